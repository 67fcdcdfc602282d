/*
 * Shows the current ticker's spread as formatted text and follows both spread changes on that
 * ticker and replacement of the context's ticker. The label is a property-change listener on
 * whichever ticker is current and a change listener on the context's ticker property. When the
 * ticker changes, the first listener moves to the new ticker, and destroy removes both. Text
 * changes are posted through UIUpdater.postAndReplace with one shared task.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.ui.util.Refreshable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class SpreadLabel extends Label implements Refreshable, PropertyChangeListener
{
  private TradeContext context;
  /**
   * Starting at -1 makes the first real spread, zero included, differ, so it gets formatted.
   */
  private float lastSpread = -1;
  private String spreadText = null;
  private ChangeListener tickerListener;
  /**
   * The task reads spreadText when it runs, so it shows the value current at that moment, or 0.00
   * when it is null.
   */
  private UIUpdater.Task updateTask = () -> setText(spreadText == null ? "0.00" : spreadText);

  public SpreadLabel(TradeContext context)
  {
    this.context = context;
    spreadText = "0.00";
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(createInsets(1, 2, 1, 5));

    // Replace any text fill change with a fixed text color style
    textFillProperty().addListener( (e, o, n) -> 
    {
      // A global flag in UIUtil turns this style override off.
      if (UIUtil.keepTextFill)
        return;
      // Text that is exactly 0.00 gets black, and any other text gets white.
      UIUtil.runLater(() -> setStyle(CommonUtil.isEqual(getText(), "0.00") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });

    tickerListener = (e, o, n) -> onTickerChanged(e, (Ticker)o, (Ticker)n);

    if (context.getTicker() != null)
      context.getTicker().addPropertyChangeListener(this);

    context.tickerProperty().addListener(tickerListener);
    
    updateSpread();
    setText(spreadText);
  }

  @Override
  public void destroy()
  {
    if (context.getTicker() != null)
      context.getTicker().removePropertyChangeListener(this);
    context.tickerProperty().removeListener(tickerListener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    if (e.getPropertyName() != "spread")
      return;
    String oldText = spreadText;
    updateSpread();
    // Identical text means no task is posted, even if the raw spread changed but formats the same.
    if (CommonUtil.isEqual(oldText, spreadText))
      return;
    UIUpdater.postAndReplace(updateTask);
  }

  private void updateSpread()
  {
    Ticker ticker = context.getTicker();
    if (ticker == null)
      return;
    float newSpread = ticker.getSpread();
    // An unchanged spread keeps the earlier text, and a null ticker leaves both fields as they
    // were.
    if (newSpread == lastSpread)
      return;
    lastSpread = newSpread;
    spreadText = ticker.format(newSpread);
  }

  private void onTickerChanged(ObservableValue e, Ticker oldTicker, Ticker newTicker)
  {
    // Remove old listener
    if (oldTicker != null)
      oldTicker.removePropertyChangeListener(this);

    // Add the listener
    if (newTicker != null)
      newTicker.addPropertyChangeListener(SpreadLabel.this);

    updateSpread();
    // The task is posted even when the text is unchanged, so the label refreshes for the new
    // ticker.
    UIUpdater.postAndReplace(updateTask);
  }

}
