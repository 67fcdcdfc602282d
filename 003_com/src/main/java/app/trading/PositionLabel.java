/*
 * Shows a trade row's position as size@price, or a flat text when the size is zero, with a
 * background chosen by the sign of the size. The size is read from stopPriceProperty and the price
 * from limitPriceProperty. A change to either posts the same refreshTask through
 * UIUpdater.postAndReplace. The text colour is set by an inline style: black while flat, white
 * otherwise.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.databean.cell.UIUpdater$Task;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class PositionLabel extends Label implements Refreshable {
  private String flatText = getResourceString("LBL_FLAT");
  private TradeContext row;
  private UIUpdater$Task refreshTask = () -> refresh();
  private ChangeListener valueListener = (obs, ov, nv) -> UIUpdater.postAndReplace(refreshTask);
  
  public PositionLabel(TradeContext row) {
    super();
    this.row = row;
    setText(flatText);
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(padding(1,2,1,5));
    // Re-applies the inline colour whenever the text fill changes, deferred with invokeLater so it
    // runs after that change.
    textFillProperty().addListener((obs, ov, nv) -> { 
      if (UIUtil.textStyleDisabled) return;
      UIUtil.invokeLater(() -> this.setStyle(CommonUtil.isEqual(getText(),flatText) ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });
    this.row.stopPriceProperty().addListener(valueListener);
    this.row.limitPriceProperty().addListener(valueListener);
    refresh();
  }

  @Override
  public void destroy() {
    this.row.stopPriceProperty().removeListener(valueListener);
    this.row.limitPriceProperty().removeListener(valueListener);
  }
  
  private void refresh() {
    float stop = row.stopPriceProperty().get();
    float limit = row.limitPriceProperty().get();
    MWInstrument instr = row.getInstrument();
    
    // Zero gives a transparent background, a positive size the positive background, and a negative
    // size the negative background.
    if (stop == 0) {
      setBackground(Colors.getTransparentBG());
    } else if (stop > 0)
      setPositiveBackground(this);
    else 
      setNegativeBackground(this);
    // With a size of 2, the text is the formatted 2, then "@", then the limit rounded and
    // formatted by the instrument; the instrument is only used when the size is non-zero.
    setText(stop == 0 ? flatText : TimeFormat.formatSize(stop) + "@" + instr.formatValue(instr.round(limit)));
    if (UIUtil.textStyleDisabled) return;
    UIUtil.invokeLater(() -> this.setStyle(CommonUtil.isEqual(getText(),flatText) ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
  }
}
