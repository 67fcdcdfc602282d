/*
 * A label showing the model's position as the formatted offset, "@" and the price, or a localized
 * flat text when the offset is zero, with long, short or transparent background to match. Changes
 * to the offset and price properties are coalesced into one UIUpdater task; destroy removes both
 * listeners.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.cell.UIUpdater;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class PositionLabel extends Label implements Refreshable {
  /**
   * Compared against the label text to pick the colour, so it must be the exact string set for a
   * zero offset.
   */
  private String flatText = localize("LBL_FLAT");
  private OrderEntryModel position;
  private UIUpdater.Task updateTask = ()->refresh();
  private ChangeListener valueListener = (obs, ov, nv)-> UIUpdater.postAndReplace(updateTask);

  public PositionLabel(OrderEntryModel position) {
    this.position = position;
    setText(flatText);
    getStyleClass().add("label-normal");
    GridPane.setHalignment(this, HPos.LEFT);
    setPadding(insets(1, 2, 1, 5));
    textFillProperty().addListener((obs, ov, nv)-> {
      if (UIUtil.destroyed) return;
      UIUtil.queueOnFxThread(()-> setStyle(Util.compare(getText(), flatText ) ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
    });
    this.position.offsetProperty().addListener(valueListener);
    this.position.priceProperty().addListener(valueListener);
    refresh();
  }

  @Override
  public void destroy() {
    position.offsetProperty().removeListener(valueListener);
    position.priceProperty().removeListener(valueListener);
  }
  
  public void refresh() {
    float offset = position.offsetProperty().get();
    float price = position.priceProperty().get();
    MWInstrument instr = position.getInstrument();
    // Zero clears the background, a positive offset gets the long style and a negative one the
    // short style.
    if (offset == 0)
      setBackground(Colors.getTransparentBG());
    else if (offset > 0)
      applyLongStyle(this);
    else
      applyShortStyle(this);
    // The instrument is read only for a non-zero offset; its price is rounded and formatted by the
    // instrument after the formatted position and "@".
    setText(offset == 0 ? flatText  : ChartUtil.formatPosition(offset)+"@"+instr.formatValue(instr.round(price)));
    if (UIUtil.destroyed) return;
    // Black while the flat text shows, white once a position is shown over the coloured
    // background.
    UIUtil.queueOnFxThread(()-> setStyle(Util.compare(getText(), flatText ) ? "-fx-text-fill: black;" : "-fx-text-fill: white;"));
  }
}
