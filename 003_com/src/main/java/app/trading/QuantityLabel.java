/*
 * Shows the available quantity of a trade row, read as a float from getAvailableLinks and
 * formatted for the row's instrument by the inherited setQuantityText. Each change posts the same
 * refreshTask through UIUpdater.postAndReplace. The text colour is set by an inline style: black
 * while the text is "0", white otherwise.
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

public class QuantityLabel extends Label implements Refreshable {
  private TradeContext row;
  private UIUpdater$Task refreshTask = () -> refresh();
  private ChangeListener valueListener = (obs, ov, nv) -> UIUpdater.postAndReplace(refreshTask);
  
  public QuantityLabel(TradeContext row) {
    super();
    this.row = row;
    setText("0");
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(padding(1,2,1,5));
    textFillProperty().addListener((obs, ov, nv) -> { 
      if (UIUtil.textStyleDisabled) return;
      // Only the exact text "0" counts as zero for the colour; formats such as "0.0" turn white.
      UIUtil.invokeLater(() -> this.setStyle(CommonUtil.isEqual(getText(),"0") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });
    this.row.getAvailableLinks().addListener(valueListener);
    refresh();
  }

  @Override
  public void destroy() {
    // Removes the only listener this label adds to the row.
    this.row.getAvailableLinks().removeListener(valueListener);
  }
  
  public void refresh() {
    float avail = row.getAvailableLinks().get();
  setQuantityText(this, row.getInstrument(), avail);
  if (UIUtil.textStyleDisabled) return;
  UIUtil.invokeLater(() -> this.setStyle(CommonUtil.isEqual(getText(),"0") ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
  }
}
