/*
 * A label showing the number from the model's getChartLinks value, formatted by setQuantityText
 * for the model's instrument and redrawn through UIUpdater each time that value changes; destroy
 * removes the listener.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.cell.UIUpdater;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class PositionCountLabel extends Label implements Refreshable {

  private OrderEntryModel position;
  /**
   * One task instance, so postAndReplace can replace a pending refresh instead of queuing one for
   * each change.
   */
  private UIUpdater.Task updateTask = ()-> this. refresh();
  private ChangeListener valueListener = (obs, ov, nv)-> UIUpdater.postAndReplace(updateTask);
  
  public PositionCountLabel(OrderEntryModel position) {
    this.position = position;
    setText("0");
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(insets(1, 2, 1, 5));
    // Any text-fill change is overridden: black while the label reads "0", white otherwise;
    // skipped once UIUtil.destroyed is set.
    textFillProperty().addListener((obs, ov, nv)-> {
      if (UIUtil.destroyed) return;
      UIUtil.queueOnFxThread(()-> setStyle(Util.compare(getText(), "0") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });
    this.position.getChartLinks().addListener(valueListener );
    refresh();
  }
  
  @Override
  public void destroy() {
    position.getChartLinks().removeListener(valueListener );
  }
  
  public void refresh() {
    // The style is queued onto the FX thread after the text is set, so the colour check sees the
    // new text.
    float val = this.position.getChartLinks().get(); 
    setQuantityText(this, position.getInstrument(), val);
    if (UIUtil.destroyed) return;
    UIUtil.queueOnFxThread(()-> setStyle(Util.compare(getText(), "0") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
  }
  
}
