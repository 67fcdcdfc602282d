/*
 * Picks a chart theme and a bar theme for the chart, with the bar choices limited to those
 * matching the chart theme's dark flag. Apply stores the use-defaults flag and the chosen themes'
 * ids, or null where nothing is chosen. Refresh disables every theme control while defaults are
 * used.
 */
package com.melsanex.platform.ui.draw.settings;

import app.settings.PreferencesDialog;

import app.ui3.SettingsPanel;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

class ThemeTab extends SettingsPanel {
	public ThemeTab(ChartPreferencesDialog parent) {
		super("TAB_THEME", "MSG_CHART_THEME");
		CGSettings cgs = (CGSettings)parent.settings;
		CheckBox useDefaultsBox = addCheckBox("LBL_USE_DEFAULTS", cgs.isUseDefaultTheme());
		addRow(useDefaultsBox, 3);
		ComboBox<ChartTheme> chartThemeBox = createComboBox(ChartTheme.getThemes(), cgs.getChartTheme());
		Button btn = createButton("BTN_CUSTOM", event -> {
			PreferencesDialog.showChartThemes();
			// After the theme editor closes, the list is reloaded and set to the theme stored in
			// the settings, not to the one picked in the combo before.
			chartThemeBox.getItems().setAll(ChartTheme.getThemes());
			chartThemeBox.setValue(cgs.getChartTheme());
		});
		addLabeledNodesRow("LBL_CHART_THEME", chartThemeBox, btn);
		
		ComboBox<BarTheme> barThemeBox = createComboBox(BarTheme.getThemes(cgs.getChartTheme().isDark()), cgs.getBarTheme());
		Button barBtn = createButton("BTN_CUSTOM", event -> {
			PreferencesDialog.showBarThemes();
			ChartTheme ct = chartThemeBox.getValue();
			// With no chart theme selected, the bar theme list is built as for a dark theme.
			barThemeBox.getItems().setAll(BarTheme.getThemes(ct==null?true:ct.isDark()));
			barThemeBox.setValue(cgs.getBarTheme());
		});
		addLabeledNodesRow("LBL_BAR_THEME", barThemeBox, barBtn);
		
		// Bar themes depend on whether the chart theme is dark
		chartThemeBox.setOnAction(event -> {
			ChartTheme ct = chartThemeBox.getValue();
			List<BarTheme> themes = BarTheme.getThemes(ct==null?true:ct.isDark());
			barThemeBox.getItems().setAll(themes);
			// The stored bar theme is kept when it is valid for the new chart theme; otherwise the
			// first listed bar theme is picked.
			if (themes.contains(cgs.getBarTheme())) barThemeBox.setValue(cgs.getBarTheme());
			else barThemeBox.setValue(themes.get(0));
		});

		setOnRefresh(() -> { 
			boolean useDefaults = useDefaultsBox.isSelected();
			barThemeBox.setDisable(useDefaults);
			barBtn.setDisable(useDefaults);
			chartThemeBox.setDisable(useDefaults);
			btn.setDisable(useDefaults);
		});

		setOnApply(() -> {
			cgs.setUseDefaultTheme(useDefaultsBox.isSelected());
			ChartTheme ct = chartThemeBox.getValue();
			cgs.setChartThemeId(ct == null ? null : ct.getId());
			BarTheme bt2 = barThemeBox.getValue();
			cgs.setBarThemeId(bt2 == null ? null : bt2.getId());
		});
	}
}
