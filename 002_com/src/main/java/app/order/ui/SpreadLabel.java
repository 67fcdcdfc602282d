/*
 * A label that shows the spread of the model's current ticker, as formatted by that ticker. It
 * listens for "spread" property changes on the ticker, and for the model switching tickers, in
 * which case it moves its listener from the old ticker to the new one. New text is applied through
 * UIUpdater. destroy detaches both listeners.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.cell.UIUpdater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class SpreadLabel extends Label implements Refreshable, PropertyChangeListener {
  private OrderEntryModel model;
  /**
   * Starts at -1 so that the first spread read gets formatted, since updateSpread skips a value
   * equal to the last one.
   */
  private float lastSpread = -1;

  private String spreadText = null;
  private UIUpdater.Task updateTask = () -> setText((spreadText == null ? "0.00" : spreadText));

  private ChangeListener<Ticker> tickerListener = (v, o, n) -> {
    if (o != null) o.removePropertyChangeListener(this);
    if (n != null) n.addPropertyChangeListener(this);
    updateSpread();
    UIUpdater.postAndReplace(updateTask);
  };


  public SpreadLabel(OrderEntryModel model) {
    this.model = model;
    spreadText = "0.00";
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(createInsets(1, 2, 1, 5));

    // Re-apply the text color as a style whenever the text fill or the text changes
    ChangeListener<Object> restyle = (v, o, n) -> {
      if (UIUtil.textFillFixDisabled) return;
      UIUtil.runLater(() -> {
        String s = getText();
        // Text equal to "0.00" is drawn black; any other text is drawn white.
        setStyle(Util.compare(s, "0.00") ? "-fx-text-fill: black;" : "-fx-text-fill: white;");
      });
    };
    textFillProperty().addListener(restyle);
    textProperty().addListener(restyle);

    if (this.model.getTicker() != null) this.model.getTicker().addPropertyChangeListener(this);
    this.model.tickerProperty().addListener(tickerListener);

    updateSpread();
    setText(spreadText);
  }    

    
  @Override
  public void destroy() {
    if (model.getTicker() != null) model.getTicker().removePropertyChangeListener(this);
    model.tickerProperty().removeListener(tickerListener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName() != "spread") return;
    String last = spreadText;
    updateSpread();
    // Nothing is posted when the formatted text is unchanged, for example when a new spread value
    // formats to the same digits.
    if (Util.compare(last, spreadText)) return;
    UIUpdater.postAndReplace(updateTask);
  }

  private void updateSpread() {
    Ticker ticker = model.getTicker();
    // With no ticker, the previous text is kept.
    if (ticker == null) return;
    float spread = ticker.getSpread();
    if (spread == lastSpread) return;
    lastSpread = spread;
    spreadText = ticker.format(spread);
  }    
}
