/*
 * Builds the order tab of the preferences. The first grid holds combo boxes for time in force,
 * order expiry, exit attach method, and the order combos chosen for each modifier combination
 * (none, Shift, Ctrl, Ctrl+Shift). A second grid holds checkboxes. Each combo callback writes its
 * choice into the DomSettings held by the DomPreferences, or into the platform GeneralSettings for
 * the modifier rows. The two grids are stacked with layoutPanes and set as the tab's center.
 */
package dom;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.SettingsTab;
import app.info.EnumInfo;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

class OrderSettingsTab extends SettingsTab {
  public OrderSettingsTab(DomPreferences tab) {
    super("TAB_ORDER");
    // The cast expects the preferences to carry DomSettings; any other settings type throws
    // ClassCastException here.
    DomSettings domSettings = (DomSettings) tab.settings;
    // rowIndex is incremented only when a row is added, so skipped optional rows leave no gaps in
    // the grid.
    int rowIndex = 0;
    GridPane p = createGridPane();
    p.setAlignment(Pos.CENTER_LEFT);
    Enums.TIF defaultTif = domSettings.getTif();
    // Without a stored TIF, fall back to the instrument's default
    if (defaultTif == null && tab.domPanel != null) {
      MWInstrument instrument = tab.domPanel.getInstrument();
      // When domPanel is null the TIF stays null, and null is passed to the combo as the selected
      // value.
      defaultTif = (instrument == null ? Enums.TIF.GTC : instrument.getDefaultTIF());
    }
    // The TIF and expiry rows appear only when AccountService reports support with no specific
    // account, so the grid may start with the exit attach row.
    if (AccountService.isTifSupported((Account) null))
      p.addRow(rowIndex++, new Node[] {label("LBL_TIF"), createCombo(AccountService.getTifOptions(null, null, null), defaultTif, v -> {
            domSettings.setTif((Enums.TIF)v);
          })
        });
    if (AccountService.isExpirySupported((Account) null))
      p.addRow(rowIndex++, new Node[] { label("LBL_EXPIRES"),
            createCombo(AccountService.getExpiryOptions(null, null), (Enums.OrderExpiry)domSettings.getEnum("orderExpiry"), e -> {
                // Expiry and attach method are stored as EnumInfo under the same string keys that
                // getEnum reads them from.
                domSettings.set("orderExpiry", new EnumInfo((Enums.OrderExpiry)e));
            })
          });
    p.addRow(rowIndex++, new Node[] { label("LBL_EXIT_ATTACH_METHOD"),
          createCombo(Enums.ExitAttach.values(), (Enums.ExitAttach)domSettings.getEnum("attachMethod"), e -> {
            domSettings.set("attachMethod", new EnumInfo((Enums.ExitAttach)e));
          })
        });
    GeneralSettings genSettings = PlatformSettings.getGeneralSettings();
    Enums.OrderCombo[] orderCombos = Enums.OrderCombo.getOrderCombos(null, null);
    // Each modifier row holds two combos with the same options, bound to keys that differ only by
    // a trailing 2.
    p.addRow(rowIndex++, new Node[] { label("LBL_NO_MODIFIER"),
          nodeGroup(new Node[] { orderComboBox(genSettings, "domOrderNoMod", orderCombos),
            orderComboBox(genSettings, "domOrderNoMod2", orderCombos) })
        });
    p.addRow(rowIndex++, new Node[] { label("LBL_SHIFT_MODIFIER"),
          nodeGroup(new Node[] { orderComboBox(genSettings, "domOrderShiftMod", orderCombos),
            orderComboBox(genSettings, "domOrderShiftMod2", orderCombos) })
        });
    p.addRow(rowIndex++, new Node[] { label("LBL_CTRL_MODIFIER"),
          nodeGroup(new Node[] { orderComboBox(genSettings, "domOrderCtrlMod", orderCombos),
            orderComboBox(genSettings, "domOrderCtrlMod2", orderCombos) })
        });
    p.addRow(rowIndex++, new Node[] { label("LBL_CTRL_SHIFT_MODIFIER"),
          nodeGroup(new Node[] { orderComboBox(genSettings, "domOrderCtrlShiftMod", orderCombos),
            orderComboBox(genSettings, "domOrderCtrlShiftMod2", orderCombos) })
        });
    List<CheckBox> checkboxes = CommonUtil.listOf(new CheckBox[] {
          checkBox(domSettings, "doubleClickOrder", "LBL_DOM_DOUBLE_CLICK"),
          checkBox(domSettings, "showOrderBrackets", "LBL_DOM_SHOW_ORDER_BRACKETS")
        });
    GridPane pChk = createGridPane();
    addCheckBoxRows(pChk, 0, checkboxes, 10);
    pChk.setPadding(insets(8, 50, 5, 20));
    setCenter(layoutPanes(p, pChk));
    runAfterInit(() -> label(getTitle()));
  }
}
