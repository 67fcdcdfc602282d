package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Scalp strategy: a fast stochastic %K crossing its %D; a cross up from below the oversold level
 * buys and a cross down from above the overbought level sells.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_SCALPST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_SCALP_STRATEGY",
		label="LBL_SCALPST",
		desc="DESC_SCALP_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://www.melsanex.com/strategies/scalp_strategy.htm",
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
public class ScalpStrategy extends SignalStudy {
	public enum Signals { BUY, SELL };
	enum Values { PRICE, K, D };

	public ScalpStrategy()
	{
		super(Signals.BUY, Signals.SELL);
	}

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 5, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("dPeriod", get("D_PERIOD"), 3, 1, 999, 1));
		inputs.addRow(new DoubleDescriptor("oversold", get("OVERSOLD"), 20, 0, 100.1, 0.1));
		inputs.addRow(new DoubleDescriptor("overbought", get("OVERBOUGHT"), 80, 0, 100.1, 0.1));
		addMarkers(tab, defaults);

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("period", "dPeriod", "oversold", "overbought");
		declareSignals(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The stochastic and its average.
		setMinBars(getSettings().getInteger("period") + getSettings().getInteger("dPeriod"));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		int period = getSettings().getInteger("period");
		if (index < period) return;
		Double k = series.stochasticK(index, period);
		if (k == null) return;
		series.setDouble(index, Values.K, k);
		Double d = series.sma(index, getSettings().getInteger("dPeriod"), Values.K);
		if (d == null) return;
		series.setDouble(index, Values.D, d);
		Double prevK = series.getDouble(index - 1, Values.K), prevD = series.getDouble(index - 1, Values.D);
		if (prevK == null || prevD == null) return;
		double price = series.getClose(index);
		boolean buy = prevK <= prevD && k > d && prevK < getSettings().getDouble("oversold");
		boolean sell = prevK >= prevD && k < d && prevK > getSettings().getDouble("overbought");
		signals(ctx, series, index, buy, sell, price);
	}
}
