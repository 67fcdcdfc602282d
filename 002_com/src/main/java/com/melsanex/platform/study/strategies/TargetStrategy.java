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
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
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
public class TargetStrategy extends Study {
	public enum Signals { BUY, SELL };
	enum Values { MA, SIDE, ENTRY };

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
		SettingGroup markers = tab.addGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		sd.addQuickSettings("line");
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("method", "period", "target", "stop");
		desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] {"method", "period", "target", "stop"}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declareSignal(Signals.SELL, get("SELL"));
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
