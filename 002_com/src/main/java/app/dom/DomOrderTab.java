/*
 * Builds the order tab of the DOM preferences dialog. It lays out order-entry choices (time in
 * force, expiry, exit attach method and two order combos per key modifier) above two checkboxes,
 * and merges them into one pane. The choice callbacks write time in force, expiry and attach
 * method straight into the dialog's settings object. The modifier combos are bound to the shared
 * GeneralSettings from AppConfig instead. The apply handler runs applyNodes over the setting nodes
 * gathered when apply fires.
 */
package app.dom;

import app.ui3.SettingsPanel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.service.ServiceManager;
import settings.EnumValue;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

class DomOrderTab extends SettingsPanel {
    public DomOrderTab(DomPreferencesDialog preferencesDialog){
        super("TAB_ORDER");
        // The dialog's settings must be a ComponentLayoutOptions; any other type throws
        // ClassCastException.
        ComponentLayoutOptions layoutOptions = (ComponentLayoutOptions)preferencesDialog.settings;

        GridPane gpMain = createGridPane();
        gpMain.setAlignment(Pos.CENTER_LEFT);
        // Counts grid rows. Because the TIF and expiry rows are conditional, later rows move up
        // when either one is unsupported.
        int i = 0;
        Account account = null;
        // The support checks and the lists of allowed values are all queried with the null account
        // declared above, not with any particular account.
        if (ServiceManager.supportsTif(account)) {
            gpMain.addRow(i++, label("LBL_TIF"),
                    choice(ServiceManager.getAllowedTimeInForce(account, null, null), layoutOptions.getTif(), v -> layoutOptions.setTif(v)));
        }
        if (ServiceManager.supportsExpiry(account)) {
            // Expiry is read and stored through the generic "orderExpiry" key, wrapped in an
            // EnumValue, rather than through a typed accessor like the TIF one.
            gpMain.addRow(i++, label("LBL_EXPIRES"), choice(ServiceManager.getAllowedExpiries(account, null), (Enums.OrderExpiry)layoutOptions.getEnum("orderExpiry"), v -> layoutOptions.set("orderExpiry", new EnumValue(v))));
        }
        gpMain.addRow(i++, label("LBL_EXIT_ATTACH_METHOD"), choice(Enums.ExitAttach.values(), (Enums.ExitAttach)layoutOptions.getEnum("attachMethod"), v -> layoutOptions.set("attachMethod", new EnumValue(v))));

        GeneralSettings gs = AppConfig.getGeneralSettings();
        // One array of order combos is shared by all eight selectors below.
        Enums.OrderCombo[] orderCombos = Enums.OrderCombo.getOrderCombos(null, null);
        // Each modifier row has two selectors: the base key and the key ending in 2. Both are
        // stored in GeneralSettings, not in this dialog's layout options.
        gpMain.addRow(i++, label("LBL_NO_MODIFIER"), horizontalBox(orderComboFor(gs, "domOrderNoMod", orderCombos), orderComboFor(gs, "domOrderNoMod2", orderCombos)));
        gpMain.addRow(i++, label("LBL_SHIFT_MODIFIER"), horizontalBox(orderComboFor(gs, "domOrderShiftMod", orderCombos), orderComboFor(gs, "domOrderShiftMod2", orderCombos)));
        gpMain.addRow(i++, label("LBL_CTRL_MODIFIER"), horizontalBox(orderComboFor(gs, "domOrderCtrlMod", orderCombos), orderComboFor(gs, "domOrderCtrlMod2", orderCombos)));
        gpMain.addRow(i++, label("LBL_CTRL_SHIFT_MODIFIER"), horizontalBox(orderComboFor(gs, "domOrderCtrlShiftMod", orderCombos), orderComboFor(gs, "domOrderCtrlShiftMod2", orderCombos)));

        List<CheckBox> cbs = Util.list(checkBox(layoutOptions, "doubleClickOrder", "LBL_DOM_DOUBLE_CLICK"),
                checkBox(layoutOptions, "showOrderBrackets", "LBL_DOM_SHOW_ORDER_BRACKETS"));
        // The checkboxes get their own grid with separate padding, and combinePanes then joins it
        // with the main grid.
        GridPane gpChecks = createGridPane();
        addRows(gpChecks, 0, cbs, 10);
        gpChecks.setPadding(insets(8, 50, 5, 20));

        GridPane both = combinePanes(gpMain, gpChecks);
        setCenter(both);
        // The setting nodes are collected when apply fires, not when the tab is built.
        setOnApply(() -> applyNodes(getSettingNodes()));
    }
}
