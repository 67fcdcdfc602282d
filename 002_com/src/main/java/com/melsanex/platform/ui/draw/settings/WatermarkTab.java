/*
 * Shows the watermark settings on their own tab with a live preview. The controls are not created
 * here but taken by id from the dialog's generated settings form, then laid out in this tab. Every
 * change to them reruns the preview routine, which rebuilds the preview pane and refreshes the
 * tab. Refresh enables the editors only when the watermark is on and the defaults box is off.
 */
package com.melsanex.platform.ui.draw.settings;

import app.settings.ui.ColorSettingEditor;
import app.settings.ui.EnumSettingEditor;
import app.settings.ui.FontEditor;

import app.ui3.SettingsPanel;
import app.ui3.WatermarkPane;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.ColorInfo;

import java.awt.Color;

import javafx.geometry.HPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Slider;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

class WatermarkTab extends SettingsPanel {
	/** Builds the preview from the editors (the reset action, see setOnReset). */
	private Runnable preview;

	public WatermarkTab(ChartPreferencesDialog parent) {
		super("TAB_WATERMARK", "MSG_CHART_WATERMARK");
		CGSettings cgs = (CGSettings)parent.settings;
		// The checkbox and opacity controls are boxes whose first child is the real control, so
		// this depends on that layout of the generated form.
		CheckBox defWM = (CheckBox)((HBox)parent.getSettingControl("defWM")).getChildren().get(0);
		CheckBox wmEnabled = (CheckBox)((HBox)parent.getSettingControl("wmEnabled")).getChildren().get(0);
		FontEditor symbolFont = (FontEditor)parent.getSettingControl("wmSymbolFont");
		FontEditor descFont = (FontEditor)parent.getSettingControl("wmDescFont");
		HBox opacityBox = (HBox)parent.getSettingControl("wmOpacity");
		Slider opacity = (Slider)opacityBox.getChildren().get(0);
		ColorSettingEditor wmColor = (ColorSettingEditor)parent.getSettingControl("wmColor");
		EnumSettingEditor wmLoc = (EnumSettingEditor)parent.getSettingControl("wmLoc");
		WatermarkPane watermark = new WatermarkPane();
		// These listeners can fire before the preview routine is assigned further down, which is
		// why refreshPreview checks for null.
		defWM.selectedProperty().addListener((a, b, c) -> refreshPreview());
		wmEnabled.selectedProperty().addListener((a, b, c) -> refreshPreview());
		symbolFont.valueProperty().addListener((a, b, c) -> refreshPreview());
		descFont.valueProperty().addListener((a, b, c) -> refreshPreview());
		opacity.valueProperty().addListener((a, b, c) -> refreshPreview());
		wmColor.colorInfoProperty().addListener((a, b, c) -> refreshPreview());
		wmLoc.enumInfoProperty().addListener((a, b, c) -> refreshPreview());
		ChartTheme theme = cgs.getChartTheme();
		watermark.setEnabled(theme.isDark());

		addRow(defWM, 3);
		addRow(wmEnabled, 3);
		GridPane.setMargin(watermark, createInsets(5, 0, 10, 0));
		GridPane.setHalignment(watermark, HPos.CENTER);
		addRow(watermark, 3);

		addLabeledRow("LBL_OPACITY", opacityBox);
		addLabeledRow("LBL_LOCATION", wmLoc);
		addLabeledRow("LBL_COLOR", wmColor);
		addLabeledRow("LBL_SYMBOL_FONT", symbolFont);
		addLabeledRow("LBL_DESC_FONT", descFont);

		// The slider value is cut to a whole number before dividing, e.g. 57.8 becomes an alpha of
		// 0.57.
		opacity.valueProperty().addListener((a, b, c) -> watermark.setAlpha((int)opacity.getValue()/100.0));

		setOnRefresh(() -> {
			boolean enabled = wmEnabled.isSelected() && !defWM.isSelected();
			wmEnabled.setDisable(defWM.isSelected());
			wmColor.setDisable(!enabled);
			opacity.setDisable(!enabled);
			descFont.setDisable(!enabled);
			symbolFont.setDisable(!enabled);
			wmLoc.setDisable(!enabled);
		});

		setOnReset(preview = () -> {
			watermark.setInstrument(parent.chart.getGraphContext().getActiveInstrument());
			watermark.setFont(symbolFont.getValue().getFont());
			watermark.setDescriptionFont(descFont.getValue().getFont());
			watermark.setShowSymbol(symbolFont.getValue().isEnabled());
			watermark.setShowDescription(descFont.getValue().isEnabled());
			// The colour comes from the stored setting and falls back to the theme's watermark
			// colour when the setting is missing or switched off.
			ColorInfo cf = cgs.getColorInfo("wmColor");
			Color color = cf == null || !cf.isEnabled() ? null : cf.getColor();
			if (color == null) color = theme.CHART_WATERMARK;
			watermark.setColor(color);
			// The slider runs on a percent scale here, e.g. 40 gives an alpha of 0.4.
			watermark.setAlpha(opacity.getValue()/100.0);
			watermark.setLocation((Enums.Location)cgs.getEnum("wmLoc"));
			watermark.setEnabled(wmEnabled.isSelected());
			watermark.refresh();
			// Also runs the tab's refresh, so the enabled state of the editors follows the latest
			// checkbox values.
			refresh();
		});

		// The first preview is built later on the UI thread, after the constructor has finished.
		UIUtil.runLater(() -> reset());
	}

	/** Shows the edited watermark in the preview. */
	private void refreshPreview() {
		if (preview != null) preview.run();
	}
}
