/*
 * Builds the settings page for the window, chart and bar themes, the buy/sell color scheme and two
 * dock colors, each written through its control's callback. A listener on the chart theme combo
 * rebuilds the bar theme list so it matches the dark or light variant. refreshThemes reloads both
 * combos from the current theme lists and sets updatingThemes so that listener does not rebuild
 * mid-reload. save persists AppSettings and the THEMES section of AppConfig after the base save.
 */
package app.settings;

import app.cloud.AppSettings;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.scene.control.ComboBox;

/**
 * This page controls the window, chart and bar themes, the buy/sell colors and the active colors.
 *
 */
public class ThemeSettingsPage extends BasePage {
  /**
   * Kept as fields so refreshThemes and the chart-theme listener can reach them; they stay null
   * until buildContent runs.
   */
  private ComboBox winTheme, theme, barTheme;
  /**
   * True only while refreshThemes is repopulating the combos, so the chart-theme listener ignores
   * those changes.
   */
  private boolean updatingThemes = false;

  public ThemeSettingsPage(PageContext pctx) {
    super(pctx, "TITLE_EDIT_THEME", "MSG_EDIT_THEME");
  }

  @Override
  protected void buildContent() {
    winTheme = createArrayCombo(WindowTheme.values(), AppSettings.getWindowTheme(), (v) -> {
      AppSettings.setWindowTheme(v);
    });
    theme = createCombo(ChartTheme.getThemes(), ChartTheme.getTheme(), (v) -> {
      ChartTheme.setTheme(v);
    });

    // The first bar theme list is filtered by whether the current chart theme is dark.
    barTheme = createCombo(BarTheme.getThemes(ChartTheme.getTheme().isDark()), BarTheme.getTheme(), (v) -> {
      BarTheme.setTheme(v);
    });
    var buysell = createArrayCombo(new Boolean[] {true, false}, AppConfig.isBsGreen(), (b) -> {
      AppConfig.getQuoteSettings().set("bsGreen", b);
    });
    // Shows the stored boolean as a label: true displays the red/green text and false the red/blue
    // text.
    createComboBox(buysell, (b) -> {
      return Util.toBoolean(b) ? getText("LBL_RED_GREEN") : getText("LBL_RED_BLUE");
    });

    // With no stored color, the default is the accent color on a dark theme or RGB 187, 210, 228
    // otherwise.
    var buysellDefault = AppConfig.getDockActiveChartColor() == null ? (UIUtil.darkTheme ? Colors.getAccentColor() : UIUtil.getColor(187, 210, 228)) : AppConfig.getDockActiveChartColor();
    var btnChartActive = createColorButton(buysellDefault, (c) -> {
      // Picking the default color stores null, so the setting stays unset and the default is
      // computed from the theme again on the next build.
      AppConfig.setDockActiveChartColor(Util.compare(c, buysellDefault) ? null : c);
    });

    var ddef = createCheckBox("LBL_USE_DEFAULT", AppConfig.isUseDefaultDockColors(), (p) -> {
      AppConfig.setUseDefaultDockColors(p);
    });
    
    // Same scheme for the active color: dark default is RGB 43, 50, 57 and light default is RGB
    // 205, 212, 216.
    var btnActive = AppConfig.getDockActiveColor() == null ? (UIUtil.darkTheme ? UIUtil.getColor(43, 50, 57) : UIUtil.getColor(205, 212, 216)) : AppConfig.getDockActiveColor();
    var btnSwitchBarFg = createColorButton(btnActive, (c) -> {
      AppConfig.setDockActiveColor(Util.compare(c, btnActive) ? null : c);
    });

    var selDefDefault = createCheckBox("LBL_USE_DEFAULT", AppConfig.isUseDefaultActiveColor(), (p) -> {
      AppConfig.setUseDefaultActiveColor(p);
    });
    // Each color button is disabled while its matching "use default" box is ticked.
    setRefreshAction(() -> {
      btnChartActive.setDisable(ddef.isSelected());
      btnSwitchBarFg.setDisable(selDefDefault.isSelected());
    });


    addRow("LBL_WINDOW_THEME", winTheme);
    addRow("LBL_CHART_THEME", theme);
    addRow("LBL_BAR_THEME", barTheme);
    addRow("LBL_BUY_SELL_COLORS", buysell);

    addRow("LBL_ACTIVE_CHART_COLOR", createHBox(btnChartActive, ddef));

    addRow("LBL_ACTIVE_COLOR", createHBox(btnSwitchBarFg, selDefDefault));
    winTheme.valueProperty().addListener((ov, v0, v1) -> {
      showMessage("TITLE_RESTART_REQUIRED", "MSG_WINDOW_THEME_RESTART_REQUIRED");
    });

    theme.valueProperty().addListener((ov, v0, v1) -> {
      if (updatingThemes) return;
      ChartTheme ct = (ChartTheme)theme.getValue();
      // A null chart theme is treated as dark.
      var items = BarTheme.getThemes(ct == null ? true : ct.isDark());
      barTheme.getItems().setAll(items);
      // Keeps the current bar theme if the new list contains it; otherwise it selects the first
      // entry.
      if (items.contains(BarTheme.getTheme())) barTheme.setValue(BarTheme.getTheme());
      else barTheme.getSelectionModel().select(0);
    });
  }

  @Override
  protected void save() {
    super.save();
    AppSettings.saveSettings();
    AppConfig.saveConfig(ConfigOption.THEMES);
  }

  public void refreshThemes() {
    // Returns early when buildContent has not created the combos yet.
    if (theme == null) return;
    updatingThemes = true;
    try {
      var ct = (ChartTheme)theme.getValue();
      // Falls back to the active chart theme if the selected one is no longer listed.
      if (!ChartTheme.getThemes().contains(ct)) ct = ChartTheme.getTheme();
      theme.getItems().setAll(ChartTheme.getThemes());
      theme.setValue(ct);

      var t = (BarTheme)barTheme.getValue();
      if (!BarTheme.getThemes().contains(t)) t = BarTheme.getTheme();
      // Membership is checked against the full bar theme list, but the combo is filled only with
      // themes matching the chart theme's darkness.
      barTheme.getItems().setAll(BarTheme.getThemes(ct.isDark()));
      barTheme.setValue(t);
    } finally {
      // Reset in finally so a failure cannot leave the listener muted.
      updatingThemes = false;
    }
  }
}
