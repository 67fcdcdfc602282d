/*
 * Builds a theme settings page covering the window theme, chart theme, bar theme, buy/sell
 * colours, and the two dock highlight colours with their "use default" toggles. Choices go
 * straight into AppSettings, ChartTheme, BarTheme and PlatformSettings through the controls'
 * callbacks. Saving writes both the app settings and the themes config. The bar theme list depends
 * on whether the chart theme is dark, so a listener on the chart theme combo reloads it.
 * refreshThemes reloads both lists from outside the page and raises the refreshing flag so that
 * this listener stays idle while it runs.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.util.ColorPickerButton;
import config.ConfigPage;
import config.PageContext;

import java.awt.Color;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class ThemeSettingsPage extends ConfigPage {
    /**
     * These are kept as fields because the listener and refreshThemes reach them after
     * buildControls. They are null until buildControls runs, which refreshThemes checks.
     */
    private ComboBox cmbWindowTheme, cmbChartTheme, cmbBarTheme;
    // set while the theme lists are reloaded so the chart theme listener leaves the bar themes alone
    private boolean refreshing = false;

    public ThemeSettingsPage(PageContext actx) {
        super(actx, "TITLE_EDIT_THEME", "MSG_EDIT_THEME");
    }

    @Override
    protected void buildControls() {
        cmbWindowTheme = createComboBox(Enums.WindowTheme.values(), app.license.AppSettings.getWindowTheme(), o -> app.license.AppSettings.setWindowTheme((Enums.WindowTheme)o));
        cmbChartTheme = createListComboBox(ChartTheme.getThemes(), ChartTheme.getTheme(), o -> { 
            ChartTheme.setTheme((ChartTheme)o); 
        });
        cmbBarTheme = createListComboBox(BarTheme.getThemes(ChartTheme.getTheme().isDark()), BarTheme.getTheme(), o -> BarTheme.setTheme((BarTheme)o));
        // Choosing true shows the red/green label and false shows the red/blue label, through the
        // formatter below. The value is stored in the quote settings under "bsGreen".
        ComboBox cmbBS = createComboBox(new Boolean[] {true, false}, PlatformSettings.isBuySellGreen(), v -> PlatformSettings.getQuoteSettings().set("bsGreen", (Boolean)v));
        setFormatter(cmbBS, o -> CommonUtil.isTrue(o) ? getText("LBL_RED_GREEN") : getText("LBL_RED_BLUE"));

        // When no custom colour is stored, the starting colour depends on the UI theme: the accent
        // colour in dark mode, otherwise RGB 187, 210, 228. The second colour falls back the same
        // way with its own pair of values.
        Color acc = (PlatformSettings.getDockActiveChartColor() == null) ? (UIUtil.darkTheme ? Colors.getAccentColor() : UIUtil.createColor(187, 210, 228)) : PlatformSettings.getDockActiveChartColor();
        Color acc2 = (PlatformSettings.getDockActiveColor() == null) ? (UIUtil.darkTheme ? UIUtil.createColor(43, 50, 57) : UIUtil.createColor(205, 212, 216)) : PlatformSettings.getDockActiveColor();
        // A pick equal to the starting colour is stored as null rather than as a colour, which the
        // lookup above reads as "no custom colour".
        ColorPickerButton cbChartColor = createColorButton(acc, v -> PlatformSettings.setDockActiveChartColor(CommonUtil.isSameColor((Color)v, acc) ? null : (Color)v));
        CheckBox cbChartDefault = createCheckBox("LBL_USE_DEFAULT", PlatformSettings.isUseDefaultActiveChartColor(), v -> PlatformSettings.setUseDefaultActiveChartColor((Boolean)v));

        ColorPickerButton cbColor = createColorButton(acc2, v -> PlatformSettings.setDockActiveColor(CommonUtil.isSameColor((Color)v, acc2) ? null : (Color)v));
        CheckBox cbDefault = createCheckBox("LBL_USE_DEFAULT", PlatformSettings.isUseDefaultActiveColor(), v -> PlatformSettings.setUseDefaultActiveColor((Boolean)v));

        addField("LBL_WINDOW_THEME", cmbWindowTheme);
        addField("LBL_CHART_THEME", cmbChartTheme);
        addField("LBL_BAR_THEME", cmbBarTheme);
        addField("LBL_BUY_SELL_COLORS", cmbBS);
        addField("LBL_ACTIVE_CHART_COLOR", createRow(cbChartColor, cbChartDefault));
        addField("LBL_ACTIVE_COLOR", createRow(cbColor, cbDefault));

        // Each colour button is greyed out while its own "use default" box is ticked.
        addUpdateAction( () -> { 
            cbChartColor.setDisable(cbChartDefault.isSelected());
            cbColor.setDisable(cbDefault.isSelected());
        });

        // Any change of window theme brings up a restart notice. The theme value itself is stored
        // by the combo's callback.
        cmbWindowTheme.valueProperty().addListener((obs, old, val) -> {
            showMessage("TITLE_RESTART_REQUIRED", "MSG_WINDOW_THEME_RESTART_REQUIRED");
        });

        cmbChartTheme.valueProperty().addListener((obs, old, val) -> {
            if (refreshing) return;
            ChartTheme ct = (ChartTheme)cmbChartTheme.getValue();
            // A null chart theme is treated as dark. The current bar theme stays selected if the
            // new list contains it; otherwise the first entry of the new list is selected.
            List themes = BarTheme.getThemes(ct == null ? true : ct.isDark());
            cmbBarTheme.getItems().setAll(themes);
            if (themes.contains(BarTheme.getTheme()))
                cmbBarTheme.setValue(BarTheme.getTheme());
            else
                cmbBarTheme.getSelectionModel().select(0);
        });
    }

    @Override
    protected void save() {
        super.save();
        // The window theme lives in AppSettings, so it is saved separately from the platform
        // THEMES config.
        app.license.AppSettings.saveSettings();
        PlatformSettings.saveConfig(Enums.ConfigOption.THEMES);
    }


    /**
     * Does nothing before buildControls has run. Each current selection is kept if it is still in
     * the reloaded list; otherwise it falls back to the active theme. The finally block clears the
     * flag even if a reload throws.
     */
    public void refreshThemes() {
        if (cmbChartTheme == null) return;
        // Calling setAll and setValue on the chart combo fires its listener, which would replace
        // the bar list and selection before curBT is restored.
        refreshing = true;
        try {
            ChartTheme curCT = (ChartTheme)cmbChartTheme.getValue();
            if (!ChartTheme.getThemes().contains(curCT))
                curCT = ChartTheme.getTheme();
            cmbChartTheme.getItems().setAll(ChartTheme.getThemes());
            cmbChartTheme.setValue(curCT);

            BarTheme curBT = (BarTheme)cmbBarTheme.getValue();
            if (!BarTheme.getThemes().contains(curBT))
                curBT = BarTheme.getTheme();
            cmbBarTheme.getItems().setAll(BarTheme.getThemes(curCT.isDark()));
            cmbBarTheme.setValue(curBT);
        } finally {
            refreshing = false;
        }
    }
}
