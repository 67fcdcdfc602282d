/*
 * A label showing the model's risk amount through setAmountText, redrawn through a coalesced
 * UIUpdater task whenever that property changes.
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

public class PositionValueLabel extends Label implements Refreshable {
  /**
   * Lets destroy remove the listener once; later calls return at once.
   */
  private boolean destroyed = false;
  private OrderEntryModel position;
  private UIUpdater.Task updateTask = ()->refresh();
  private ChangeListener valueListener = (obs, ov, nv)-> UIUpdater.postAndReplace(updateTask);

  public PositionValueLabel(OrderEntryModel position) {
    this.position = position;
    setText("0.00");
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(insets(1, 2, 1, 5));
    // Any text-fill change is overridden: black while the label reads "0.00", white otherwise,
    // unless UIUtil.destroyed is set.
    textFillProperty().addListener((obs, ov, nv)-> {
      if (UIUtil.destroyed) return;
      UIUtil.queueOnFxThread(()-> setStyle(Util.compare(getText(), "0.00") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });
    this.position.riskAmountProperty().addListener(valueListener);
    refresh();
  }

  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    position.riskAmountProperty().removeListener(valueListener);
  }

  public void refresh() {
    double val = position.riskAmountProperty().get();
    // A zero amount stays black only if setAmountText writes it as "0.00", the string the colour
    // check compares against.
    setAmountText(this, val);
    if (UIUtil.destroyed) return;
    UIUtil.queueOnFxThread(()-> setStyle(Util.compare(getText(), "0.00") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
  }
}
