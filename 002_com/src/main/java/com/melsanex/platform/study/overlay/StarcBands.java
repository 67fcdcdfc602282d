/*
 * Computes two band sets over a chosen bar input, plots them, and raises alternating buy and sell
 * signals. The first set is a moving average plus and minus a multiple of the average true range;
 * the second is Bollinger bands. initialize builds the settings and declares the exported values,
 * paths, indicators and signals. onLoad sets the bar minimum from the three periods. calculate
 * runs per bar index, writes all five values into the data series and then tests the signal rules.
 * The canBuy and canSell fields persist between calls, so which signals fire depends on the order
 * in which bars are calculated.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_STARC_BANDS",
		rb = "com.melsanex.platform.study.nls.strings2",
		name = "NAME_STARC_BANDS",
		menu = "MENU_BANDS",
		desc = "DESC_STARC",
		label = "LBL_STARC",
		helpLink = "http://www.trading-docs.example/studies/starc_bands.htm",
		overlay = true,
		signals = true,
		studyOverlay = true)
public class StarcBands extends Study
{
	/**
	 * These keys are used both when the descriptors are built and when settings are read back in
	 * calculate, so a key must stay identical in both places.
	 */
	final static String atrMultKey = "atrMult", bbMultKey = "bbMult", bbBottPathKey = "Path5";
	final static String starcBottIndicatorKey = "Ind3", bbTopIndicatorKey = "Ind4", bbBottIndicatorKey = "Ind5";
	/**
	 * Each constant keys one stored series value, and the exportValue, declarePath and
	 * declareIndicator calls below bind it to its label, path and indicator.
	 */
	enum Values { ST_TOP, MA, ST_BOTT, BB_TOP, BB_BOTT };
	public enum Signals { BUY, SELL };

	// Signals alternate: after a sell only a buy may follow, and vice versa
	private boolean canBuy = true, canSell = true;

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		// The three periods feed onLoad and calculate: period drives the moving average, period2
		// the true range and period3 the Bollinger bands.
		grp.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 6, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("STARC_PERIOD"), 15, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period3", get("BB_PERIOD"), 6, 1, 999, 1));
		grp.addRow(new DoubleDescriptor(atrMultKey, get("ATR_MULTIPLER"), 2.0, 0.1, 999, 0.1));
		grp.addRow(new DoubleDescriptor(bbMultKey, get("BB_MULTIPLER"), 2.0, 0.1, 999, 0.1));

		grp = tab.addGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));
		grp = tab.addGroup(get("PATHS"));
		grp.addRow(new PathDescriptor("line", get("STARC_TOP"), defaults.getRed(), 1.0f, null, true, true, true));
		grp.addRow(new PathDescriptor("line2",get("MA"), defaults.getBlue(), 1.0f, new float[] { 3, 3 }, true, true, true));
		grp.addRow(new PathDescriptor("line3",get("STARC_BOTT"), defaults.getGreen(), 1.0f, null, true, true, true));
		grp.addRow(new PathDescriptor("line4",get("BB_TOP"), defaults.getLineColor(), 1.0f, new float[] { 5, 5 }, true, true, true));
		grp.addRow(new PathDescriptor(bbBottPathKey,get("BB_BOTT"), defaults.getLineColor(), 1.0f, new float[] { 5, 5 }, true, true, true));

		grp = tab.addGroup(get("INDICATORS"));
		grp.addRow(new IndicatorDescriptor("ind", get("STARC_TOP"), defaults.getRed(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getLineColor(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(starcBottIndicatorKey, get("STARC_BOTT"), defaults.getGreen(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(bbTopIndicatorKey, get("BB_TOP"), defaults.getLineColor(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(bbBottIndicatorKey, get("BB_BOTT"), defaults.getLineColor(), null, false, true, true));

		// Quick settings refer to rows by the same keys used in the tabs above, so renaming a key
		// means updating it here too.
		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(new SliderDescriptor("period", get("MA_PERIOD"), 6, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period2", get("STARC_PERIOD"), 15, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period3", get("BB_PERIOD"), 6, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(atrMultKey, bbMultKey, "line", "line2",
				"line3", "line4", bbBottPathKey);

		var desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2", "period3", atrMultKey, bbMultKey);
		desc.exportValue(new ValueDescriptor(Values.ST_TOP, get("STARC_TOP"), new String[] { "input", "method", "period", "period2" }));
		desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] { "input", "method", "period2" }));
		desc.exportValue(new ValueDescriptor(Values.ST_BOTT, get("STARC_BOTT"), new String[] { "input", "method", "period", "period2" }));
		desc.exportValue(new ValueDescriptor(Values.BB_TOP, get("BB_TOP"), new String[] { "input", "period3", bbMultKey }));
		desc.exportValue(new ValueDescriptor(Values.BB_BOTT, get("BB_BOTT"), new String[] { "input", "period3", bbMultKey }));

		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[0]));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[0]));

		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));

		desc.declarePath(Values.ST_TOP, "line");
		desc.declarePath(Values.MA, "line2");
		desc.declarePath(Values.ST_BOTT, "line3");
		desc.declarePath(Values.BB_TOP, "line4");
		desc.declarePath(Values.BB_BOTT, bbBottPathKey);

		desc.declareIndicator(Values.ST_TOP, "ind");
		desc.declareIndicator(Values.MA, "ind2");
		desc.declareIndicator(Values.ST_BOTT, starcBottIndicatorKey);
		desc.declareIndicator(Values.BB_TOP, bbTopIndicatorKey);
		desc.declareIndicator(Values.BB_BOTT, bbBottIndicatorKey);

		// The four bands set the value range; the moving average always lies between the two ATR
		// bands, so it needs no entry.
		desc.setRangeKeys(Values.ST_TOP, Values.ST_BOTT, Values.BB_TOP, Values.BB_BOTT);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		int period = getSettings().getInteger("period");
		int period2 = getSettings().getInteger("period2");
		int period3 = getSettings().getInteger("period3");
		// With the defaults 6, 15 and 6 this asks for 16 bars, matching the guards at the start of
		// calculate.
		setMinBars(Math.max(Math.max(period, period2), period3)+1);
	}

	@Override
	public void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		// Each guard returns before anything is written or setComplete is called, so with the
		// defaults the first bar computed is index 16.
		if (index < period+1) return;
		int period2 = getSettings().getInteger("period2");
		if (index < period2+1) return;
		int period3 = getSettings().getInteger("period3");
		if (index < period3+1) return;

		Enums.MAMethod method = getSettings().getMAMethod("method");
		double atrMult = getSettings().getDouble(atrMultKey);
		double bbMult = getSettings().getDouble(bbMultKey);
		var input = getSettings().getInput("input");

		var series = ctx.getDataSeries();
		// A null average ends the bar with no values stored, no signal tested and the bar left
		// incomplete.
		Double ma = series.ma(method, index, period, input);
		if (ma == null) return;

		// With an average of 100, a true range of 1.5 and a multiplier of 2, the bands come out at
		// 103 and 97.
		double atr = series.atr(index, period2);
		atr *= atrMult;
		double ub = ma+atr;
		double lb = ma-atr;

		series.setDouble(index, Values.MA, ma);
		series.setDouble(index, Values.ST_TOP, ub);
		series.setDouble(index, Values.ST_BOTT, lb);

		// [0] is the upper band, [1] the lower band
		double[] bb = BarIndexUtil.bollingerBands(series, index, period3, bbMult, bbMult, input);
		series.setDouble(index, Values.BB_TOP, bb[0]);
		series.setDouble(index, Values.BB_BOTT, bb[1]);

		// Signals compare the bar's extremes, not the input value, against the bands.
		double low = series.getLow(index);
		double high = series.getHigh(index);

		// If the previous bar has no stored average, 0.0 is used, so on the first computed bar any
		// positive average counts as rising.
		var prevMa = series.getDouble(index-1, Values.MA, 0.0);
		// A sell needs a falling average, a high above both upper bands, and no sell since the
		// last buy. A buy mirrors this with a rising average and a low below both lower bands.
		boolean sell = prevMa > ma && high > bb[0] && high > ub && canSell;
		boolean buy = prevMa < ma && low < bb[1] && low < lb && canBuy;

		// Both flags are written on every fully computed bar, so bars without a signal hold false
		// rather than no value.
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);

		// The two average tests exclude each other, so at most one of the blocks below runs per
		// bar.
		if (sell)
		{
			// Flipping both flags blocks a second sell until a buy has fired, and reopens buying.
			canSell = false;
			canBuy = true;
			Coordinate c = new Coordinate(series.getStartTime(index), high);
			MarkerInfo markerInfo = getSettings().getMarker("downMarker");
			// The message shows the high to 2 decimals and the band to 3.
			String msg = get("SELL_LOW_STARC_UPPER_BAND", Util.round(high, 2), Util.round(ub, 3));
			// A disabled marker skips only the drawing; the signal below is still raised.
			if (markerInfo.isEnabled())
				addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg));

			// The signal carries the high as its price, the same point the marker is drawn at.
			ctx.signal(index, Signals.SELL, msg, high);
		}
		if (buy)
		{
			// As with a sell, this blocks repeat buys until the next sell.
			canBuy = false;
			canSell = true;
			Coordinate c = new Coordinate(series.getStartTime(index), low);
			MarkerInfo markerInfo = getSettings().getMarker("upMarker");
			String msg = get("BUY_HIGH_STARC_LOWER_BAND", Util.round(low, 2), Util.round(lb, 3));
			if (markerInfo.isEnabled())
				addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg));

			// The buy signal is priced at the bar's low, where its marker sits.
			ctx.signal(index, Signals.BUY, msg, low);
		}

		// Only bars that passed every guard reach this point and are marked complete.
		series.setComplete(index);
	}
}
