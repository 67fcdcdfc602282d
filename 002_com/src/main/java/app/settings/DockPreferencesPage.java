/*
 * A settings page for dock layout, with each control created from the shared DockSettings object
 * and one of its property names. onUpdate enables the grid-spacing spinner and the snap checkbox
 * only while the floating-grid box is ticked. Saving fires a DOCK change event.
 */
package app.settings;

import com.melsanex.common.Enums.TabLocation;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.databean.DockSettings;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class DockPreferencesPage extends BasePage {

    public DockPreferencesPage(PageContext pc) {
        super(pc, "TITLE_DOCK_PREFERENCES", "MSG_DOCK_PREFERENCES");
    }

    @Override
    protected void buildContent() {
        DockSettings ds = AppConfig.getDockSettings();

        // Both placement combos offer only the values from TabLocation.topBottom().
        addRow("LBL_TAB_PLACEMENT", createSettingCombo(ds, "tabLoc", TabLocation.topBottom()));
        addRow("LBL_PAGE_PLACEMENT", createSettingCombo(ds, "pageLoc", TabLocation.topBottom()));

        // Grid spacing ranges from 10 to 9999 in steps of 1.
        var gs = createSpinner(ds, "gridSpacing", 10, 9999, 1);
        var gd = createBoundCheckBox(ds, "floatingGrid", "LBL_SHOW_FLOATING_GRID");
        var sg = createBoundCheckBox(ds, "snapGrid", "LBL_SNAP_GRID");
        addRow("LBL_GRID_SPACING", createHBox(gs, gd));
        // An empty label keeps the checkbox in the control column.
        addRow("", sg);
        addRow("", createBoundCheckBox(ds, "tabIcons", "LBL_SHOW_TAB_ICONS"));
        addRow("", createBoundCheckBox(ds, "tabBarSize", "LBL_SHOW_TAB_BAR_SIZE"));
        addRow("", createBoundCheckBox(ds, "tabWLCount", "LBL_SHOW_TAB_WL_COUNT"));
        addRow("", createBoundCheckBox(ds, "confirmClosePage", "LBL_CONFIRM_CLOSE_PAGE"));

        onUpdate(() -> {
            gs.setDisable(!gd.isSelected());
            sg.setDisable(!gd.isSelected());
        });

        onSave(() -> {
            AppConfig.fireConfigChanged(ConfigOption.DOCK);
        });
    }
}
