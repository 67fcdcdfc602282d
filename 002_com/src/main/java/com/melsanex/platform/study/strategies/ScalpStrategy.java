package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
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
public class ScalpStrategy extends Study {
	public enum Signals { BUY, SELL };
	enum Values { PRICE, K, D };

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
		SettingGroup markers = tab.addGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("period", "dPeriod", "oversold", "overbought");
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declareSignal(Signals.SELL, get("SELL"));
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
		series.setBoolean(index, Signals.BUY, buy);
		series.setBoolean(index, Signals.SELL, sell);
		// Signals are only raised for finished bars, so a bar still forming cannot trade twice.
		if (series.isBarComplete(index)) {
			if (buy) signal(ctx, series, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, series.getLow(index), get("BUY_PRICE", price));
			if (sell) signal(ctx, series, index, Signals.SELL, "downMarker", Enums.Position.TOP, series.getHigh(index), get("SELL_PRICE", price));
			series.setComplete(index);
		}
	}

	/** Marks the bar (when the marker is enabled) and raises the signal at the given price. */
	private void signal(DataContext ctx, DataSeries series, int index, Signals signal, String markerKey, Enums.Position pos, double y, String label)
	{
		MarkerInfo marker = getSettings().getMarker(markerKey);
		if (marker.isEnabled()) addFigure(new Marker(new Coordinate(series.getStartTime(index), y), pos, marker, label));
		ctx.signal(index, signal, label, series.getClose(index));
	}

	@Override
	public void onActivate(OrderContext ctx)
	{
		if (getSettings().isEnterOnActivate())
		{
			DataSeries series = ctx.getDataContext().getDataSeries();
			// The last finished bar decides, so a bar still forming never opens a position.
			int index = series.isLastBarComplete()?series.size()-1:series.size()-2;
			Boolean goLong = series.getBoolean(index, Signals.BUY);
			Boolean goShort = series.getBoolean(index, Signals.SELL);
			if (goLong == null || goShort == null) return;
			float pos = (int) (getSettings().getTradeLots()*ctx.getInstrument().getDefaultQuantityAsFloat());
			switch (getSettings().getPositionType())
			{
			case LONG:
				if (goLong) ctx.buy(pos);
				break;
			case SHORT:
				if (goShort) ctx.sell(pos);
				break;
			default:
				if (goLong) ctx.buy(pos);
				else if (goShort) ctx.sell(pos);
				break;
			}
		}
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		Instrument instr = ctx.getInstrument();
		float pos = ctx.getPositionAsFloat();
		float lots = getSettings().getTradeLots()*instr.getDefaultQuantityAsFloat();
		switch (getSettings().getPositionType())
		{
		case LONG:
			if (pos == 0 && signal == Signals.BUY) ctx.buy(lots); // Buy if flat
			if (pos > 0 && signal == Signals.SELL) ctx.sell(lots); // Sell to flat if long
			break;
		case SHORT:
			if (pos == 0 && signal == Signals.SELL) ctx.sell(lots); // Sell if flat
			if (pos < 0 && signal == Signals.BUY) ctx.buy(lots); // Buy to flat if short
			break;
		default:
			float total = lots+Math.abs(pos);
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(total); // Buy to reverse to long
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(total); // Sell to reverse to short
			break;
		}
	}
}
