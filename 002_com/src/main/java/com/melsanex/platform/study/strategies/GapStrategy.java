package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Gap strategy: buys a bar that opens above the previous high by at least the minimum gap (a
 * percent of the previous close) and holds above it at the close, and sells the mirror gap down.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_GAPST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_GAP_STRATEGY",
		label="LBL_GAPST",
		desc="DESC_GAP_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://www.melsanex.com/strategies/gap_strategy.htm",
		overlay=true,
		signals=true,
		strategy=true,
		autoEntry=true,
		manualEntry=false,
		supportsUnrealizedPL=true,
		supportsRealizedPL=true,
		supportsTotalPL=true,
		supportsPositionType=true
)
public class GapStrategy extends SignalStudy {
	public enum Signals { BUY, SELL };
	enum Values { PRICE };

	public GapStrategy()
	{
		super(Signals.BUY, Signals.SELL);
	}

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new DoubleDescriptor("minGap", get("MIN_GAP_PERCENT"), 0.25, 0, 99.1, 0.01));
		addMarkers(tab, defaults);

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("minGap");
		declareSignals(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// Each bar compares with the previous one.
		setMinBars(2);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		if (index < 1) return;
		DataSeries series = ctx.getDataSeries();
		double prevClose = series.getClose(index - 1), prevHigh = series.getHigh(index - 1), prevLow = series.getLow(index - 1);
		double open = series.getOpen(index), close = series.getClose(index);
		double minGap = prevClose * getSettings().getDouble("minGap") / 100;
		double price = close;
		// The gap must show at the open and still be open at the close.
		boolean buy = open - prevHigh >= minGap && open > prevHigh && close > prevHigh;
		boolean sell = prevLow - open >= minGap && open < prevLow && close < prevLow;
		signals(ctx, series, index, buy, sell, price);
	}
}
