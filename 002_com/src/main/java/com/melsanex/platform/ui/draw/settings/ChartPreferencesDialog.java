/*
 * Opens the preferences dialog for one chart, or brings forward the one already open for it.
 * Otherwise it loads and prepares the chart's settings, creates the dialog, records it in a static
 * map keyed by chart and shows it. The map entry is removed again in destroy. The dialog adds tabs
 * for chart defaults, theme, labels, watermark and, for eligible continuous instruments, rollover.
 * Its defaults menu saves, applies or resets the application-wide defaults.
 */
package com.melsanex.platform.ui.draw.settings;

import app.settings.PreferencesDialog;

import ui.panels.SettingsDialog;

import settings.SettingsPanel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.MenuButton;

public class ChartPreferencesDialog extends SettingsDialog {
	CompositeGraph chart;
	protected ChartDefaultSettings sourceSettings, sourceUpdater;
	// At most one open dialog per chart
	static Map openDialogs = Collections.synchronizedMap(new HashMap());

	public static void show(CompositeGraph chart) {
		show(chart, null);
	}

	public static void show(CompositeGraph chart, String tab) {
		ChartPreferencesDialog d = (ChartPreferencesDialog)openDialogs.get(chart);
		if (d != null) {
			// For a dialog already open, this only switches to the requested tab and brings it
			// forward; its settings are not reloaded.
			if (!Util.isEmpty(tab)) d.focusSetting(tab);
			d.requestFocus();
			d.toFront();
			return;
		}

		CGSettings.loadFor(chart.getGraphContext().getActiveInstrument());
		ChartDefaultSettings.buildSettings(chart.getGraphContext().getActiveInstrument());
		CGSettings settings = chart.getGraphContext().getSettings();
		// Outside square scaling the pixel scale is derived from the price axis as range times
		// zoom divided by axis length and then by interval, e.g. range 200, zoom 1, length 400 and
		// interval 0.5 give 200 / 400 / 0.5 = 1.0.
		if (settings.getScaling() != Enums.Scaling.SQUARE) {
			ChartAxis axis = chart.getPriceGraph().getPriceScale();
			settings.setPixelScale(axis.getRange()*chart.getGraphContext().getZoomFactor()/axis.getAxisLength()/axis.getInterval());
		}

		d = new ChartPreferencesDialog(chart);
		// Registered before showing, so a second show call for the same chart finds this dialog
		// instead of opening another.
		openDialogs.put(chart, d);
		if (!Util.isEmpty(tab)) d.focusSetting(tab);
		d.show();
	}

	private ChartPreferencesDialog(CompositeGraph chart) {
		super(chart.getGraphContext().getSettings(), "TITLE_CHART_PREFERENCES");
		this.chart = chart;
		setWidth(getPreferredWidth());
		setHeight(getPreferredHeight());
		// Chart-default editing is offered only when the chart has a chart context; otherwise both
		// fields stay null, and the preview tab and the default-settings steps of the menu actions
		// are skipped.
		sourceSettings = chart.getChartContext()==null?null:AppConfig.getChartDefaults();
		sourceUpdater = sourceSettings == null ? null : sourceSettings.getSettings();
		initPanel();
	}

	@Override
	public void destroy() {
		super.destroy();
		openDialogs.remove(chart);
	}

	@Override
	protected void addButtons() {
		MenuButton mb = new MenuButton(getString("BTN_DEFAULTS"));
		addMenuItem(mb.getItems(), "BTN_SAVE_DEFAULTS", event -> {
			saveSettings();
			// Current edits are saved first, so the cloned original settings include them before
			// becoming the application defaults.
			AppConfig.setCgSettings((CGSettings)originalSettings.clone());
			if (sourceSettings != null) AppConfig.setChartDefaults(sourceSettings.getSettings());
		});
		addMenuItem(mb.getItems(), "BTN_APPLY_DEFAULTS", event -> {
			// Replaces the working settings with a clone of the stored defaults, saves them and
			// rebuilds the panels so every tab reads the new values.
			settings = AppConfig.getCgSettings().clone();
			if (sourceUpdater != null) sourceUpdater.update(AppConfig.getChartDefaults());
			saveSettings();
			initPanel();
		});
		addMenuItem(mb.getItems(), "BTN_RESET_DEFAULTS", event -> {
			// Stores fresh default objects globally, then applies them the same way the
			// apply-defaults action does.
			AppConfig.setCgSettings(new CGSettings());
			AppConfig.setChartDefaults(new ChartDefaultSettings());
			settings = AppConfig.getCgSettings().clone();
			if (sourceUpdater != null) sourceUpdater.update(AppConfig.getChartDefaults());
			saveSettings();
			initPanel();
		});

		setBottomButtons(
				okButton,
				cancelButton,
				mb,
				createButton("BTN_ALL_CHARTS", event -> PreferencesDialog.open("TITLE_CHART_PREFERENCES", (CompositeGraph)null)));
	}

	public int getPreferredWidth() {
		return 900;
	}

	public int getPreferredHeight() {
		return 700;
	}

	@Override
	protected void onPanelCreated(SettingsPanel tabs) {
		if (sourceSettings != null) tabs.addExtraPanel(new ChartPreviewTab(this, sourceSettings, sourceUpdater));
		tabs.addExtraPanel(new ThemeTab(this));
		tabs.addExtraPanel(new ChartLabelsTab(this));
		tabs.addExtraPanel(new WatermarkTab(this));

		MWInstrument instrument = chart.getGraphContext().getActiveInstrument();
		// By operator precedence the last condition means: continuous data is supported, or a
		// continuous service exists and bar-chart continuous data is switched on.
		if ((instrument.isFuture() || instrument.isCustomContinuous()) && !SymbolUtil.isRolloverExcluded(instrument) &&
        		(ServiceManager.supportsContinuous(instrument) || ServiceManager.hasContinuousService(instrument) && AppConfig.getHistDataSettings().isBarChartContinuous())) {
			tabs.addExtraPanel(new RolloverTab(this));
		}
	}
}
