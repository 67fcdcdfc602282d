package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Target strategy: enters when the close crosses its moving average and leaves at the profit
 * target or the stop loss, both a percent from the entry price.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_TARGETST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_TARGET_STRATEGY",
		label="LBL_TARGETST",
		desc="DESC_TARGET_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://www.melsanex.com/strategies/target_strategy.htm",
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
public class TargetStrategy extends SignalStudy {
	public enum Signals { BUY, SELL };
	enum Values { MA, SIDE, ENTRY };

	public TargetStrategy()
	{
		super(Signals.BUY, Signals.SELL);
	}

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
		inputs.addRow(new DoubleDescriptor("target", get("PROFIT_TARGET"), 1.0, 0.01, 99.1, 0.01));
		inputs.addRow(new DoubleDescriptor("stop", get("STOP_LOSS"), 0.5, 0.01, 99.1, 0.01));
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("MA"), defaults.getLineColor(), 1.0f, null, true, false, true));
		addMarkers(tab, defaults);

		sd.addQuickSettings("line");
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("method", "period", "target", "stop");
		desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] {"method", "period", "target", "stop"}));
		declareSignals(desc);
		desc.declarePath(Values.MA, "line");
		desc.setRangeKeys(Values.MA);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The average covers period bars.
		setMinBars(getSettings().getInteger("period") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		int period = getSettings().getInteger("period");
		if (index < period) return;
		Double ma = series.ma(getSettings().getMAMethod("method"), index, period, Enums.BarInput.CLOSE);
		if (ma == null) return;
		series.setDouble(index, Values.MA, ma);
		Double prevMa = series.getDouble(index - 1, Values.MA);
		double close = series.getClose(index), prevClose = series.getClose(index - 1);
		// The open trade is carried bar to bar: 1 long, -1 short, 0 flat, with its entry price.
		int side = (int) series.getDouble(index - 1, Values.SIDE, 0);
		double entry = series.getDouble(index - 1, Values.ENTRY, 0);
		double target = getSettings().getDouble("target") / 100, stop = getSettings().getDouble("stop") / 100;
		boolean buy = false, sell = false;
		if (side > 0 && (close >= entry * (1 + target) || close <= entry * (1 - stop))) { sell = true; side = 0; }
		else if (side < 0 && (close <= entry * (1 - target) || close >= entry * (1 + stop))) { buy = true; side = 0; }
		else if (side == 0 && prevMa != null) {
			if (prevClose <= prevMa && close > ma) { buy = true; side = 1; entry = close; }
			else if (prevClose >= prevMa && close < ma) { sell = true; side = -1; entry = close; }
		}
		series.setDouble(index, Values.SIDE, (double) side);
		series.setDouble(index, Values.ENTRY, entry);
		double price = close;
		signals(ctx, series, index, buy, sell, price);
	}
}
