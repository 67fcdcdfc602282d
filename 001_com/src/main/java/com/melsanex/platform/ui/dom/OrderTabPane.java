/*
 * Builds the Order tab of the DOM preferences dialog. A grid holds combo boxes for TIF and expiry,
 * each shown only when AccountService supports it without an account, and for the exit attach
 * method; these write into the dialog's DOMSettings through change listeners. A two-column table
 * picks an order type for each modifier key; those values live in the app's GeneralSettings rather
 * than in the DOM's own settings. A second grid holds check boxes, and both grids form the tab's
 * content.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.SettingsTab;
import com.melsanex.platform.ui.util.ValueChangeListener;
import values.EnumValueSetting;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

class OrderTabPane extends SettingsTab {
  public OrderTabPane(DOMPreferencesDialog dlg) {
    super("TAB_ORDER");
    // The dialog is constructed with a DOMSettings, so this cast holds.
    DOMSettings settings = (DOMSettings)dlg.settings;

    GridPane grid = newGridPane();
    grid.setAlignment(Pos.CENTER_LEFT);

    // idx is the next grid row; each addRow advances it, so skipped optional rows leave no gaps.
    int idx = 0;
    TIF tif = settings.getTif();
    // With no saved TIF, the combo is preselected with the instrument's default TIF, or GTC when
    // there is no instrument; without a chart, tif stays null.
    if (tif == null && dlg.chart != null) {
      MWInstrument instr = dlg.chart.getInstrument();
      tif = instr == null ? TIF.GTC : instr.getDefaultTIF();
    }

    if (AccountService.supportsTif((Account)null)) {
      grid.addRow(idx++, label("LBL_TIF"), comboBox(AccountService.getTifs(null, null, null), tif,
        (ValueChangeListener)value -> settings.setTif((TIF)value)));
    }
    if (AccountService.supportsExpiry((Account)null)) {
      grid.addRow(idx++, label("LBL_EXPIRES"), comboBox(AccountService.getExpiries(null, null), (OrderExpiry)settings.getEnum("orderExpiry"),
          (ValueChangeListener)value -> settings.set("orderExpiry", new EnumValueSetting((OrderExpiry)value))));
    }
    grid.addRow(idx++, label("LBL_EXIT_ATTACH_METHOD"), comboBox(ExitAttach.values(), (ExitAttach)settings.getEnum("attachMethod"),
        (ValueChangeListener)value -> settings.set("attachMethod", new EnumValueSetting((ExitAttach)value))));

    GeneralSettings gs = AppConfig.getGeneralSettings();
    // One array of order combos feeds all eight modifier combo boxes.
    OrderCombo orderCombos[] = OrderCombo.getOrderCombos(null, null);
    grid.addRow(idx++, spacer(8));
    // The header names the two columns: the first keys apply below the bid or above the ask, and
    // the keys ending in "2" apply above the bid or below the ask.
    grid.addRow(idx++, emptyLabel(""), header("LBL_BELOW_BID_ABOVE_ASK"), header("LBL_ABOVE_BID_BELOW_ASK"));
    grid.addRow(idx++, label("LBL_NO_MODIFIER"), settingComboBox(gs, "domOrderNoMod", orderCombos), settingComboBox(gs, "domOrderNoMod2", orderCombos));
    grid.addRow(idx++, label("LBL_SHIFT_MODIFIER"), settingComboBox(gs, "domOrderShiftMod", orderCombos), settingComboBox(gs, "domOrderShiftMod2", orderCombos));
    grid.addRow(idx++, label("LBL_CTRL_MODIFIER"), settingComboBox(gs, "domOrderCtrlMod", orderCombos), settingComboBox(gs, "domOrderCtrlMod2", orderCombos));
    grid.addRow(idx++, label("LBL_CTRL_SHIFT_MODIFIER"), settingComboBox(gs, "domOrderCtrlShiftMod", orderCombos), settingComboBox(gs, "domOrderCtrlShiftMod2", orderCombos));

    // These check boxes are bound to the DOM's own settings, unlike the modifier combos above.
    List<CheckBox> cbs = CommonUtils.asList(
        checkBox(settings, "doubleClickOrder", "LBL_DOM_DOUBLE_CLICK"),
        checkBox(settings, "showOrderBrackets", "LBL_DOM_SHOW_ORDER_BRACKETS"));

    GridPane grid2 = newGridPane();
    addCheckBoxes(grid2, 0, cbs, 10);
    grid2.setPadding(insets(8, 50, 5, 20));

    setCenter(arrangeColumns(grid, grid2));
    invokeLater(() -> label(getPane()));
  }
}
