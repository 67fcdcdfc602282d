/*
 * Shows a trade row's risk amount, formatted by the inherited setAmountText. Each change of
 * riskAmountProperty posts the same refreshTask through UIUpdater.postAndReplace. The text colour
 * is set by an inline style: black while the text equals "0.00", white otherwise.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.databean.cell.UIUpdater$Task;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class PriceLabel extends Label implements Refreshable {
  private boolean destroyed = false;
  private TradeContext row;
  private UIUpdater$Task refreshTask = () -> refresh();
  private ChangeListener valueListener = (obs, ov, nv) -> UIUpdater.postAndReplace(refreshTask);
  
  public PriceLabel(TradeContext row) {
    super();
    this.row = row;
    setText("0.00");
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(padding(1,2,1,5));
    textFillProperty().addListener((obs, ov, nv) -> { 
      if (UIUtil.textStyleDisabled) return;
      // The colour test compares against the literal "0.00", so only that exact text counts as
      // zero.
      UIUtil.invokeLater(() -> this.setStyle(CommonUtil.isEqual(getText(),"0.00") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });
    this.row.riskAmountProperty().addListener(valueListener);
    refresh();
  }

  @Override
  public void destroy() {
    // Makes destroy safe to call more than once.
    if (destroyed) return;
    destroyed = true;
    this.row.riskAmountProperty().removeListener(valueListener);
  }
  
  /**
   * Public so callers can redraw without a property change.
   */
  public void refresh() {
    float riskAmt = row.riskAmountProperty().get();
  setAmountText(this, riskAmt);
  if (UIUtil.textStyleDisabled) return;
  UIUtil.invokeLater(() -> this.setStyle(CommonUtil.isEqual(getText(),"0.00") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
  }
}
