/*
 * Turns one-minute bars into a scaled momentum value and raises sell or buy signals when that
 * value crosses configured upper or lower guide levels. For each bar not yet complete, it takes
 * the open a chosen number of bars back minus the current open, multiplies by a factor, and stores
 * the result as Z. It then compares Z with the previous bar's Z against the top and bottom guides
 * and marks the bar complete. onBarClose reruns the whole pass, and the completion flag is the
 * state shared between passes that keeps earlier bars from being recomputed or signalled again. On
 * any bar size other than one minute nothing is computed.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_MULTI_LEVEL",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_MULTI_LEVEL_INDICATOR",
		label="LBL_MULTL",
		desc="DESC_MULTL",
		helpLink="http://www.studyhelp.example/studies/multi_level_indicator.htm",
		overlay=false,
		signals=true)
public class MultiLevelInd extends com.melsanex.platform.sdk.study.Study
{
	/**
	 * Z holds the scaled level that the path draws and that the fills shade against the middle
	 * guide.
	 */
	enum Values { Z, C };
	
	public enum Signals { SELL, BUY };
	
	/**
	 * Each option must keep exactly two leading digits, because calculateValues parses the first
	 * two characters; a label such as "5 min" would make that parse throw.
	 */
	static final String[] TIME_FRAMES = new String[] {
        "05 min",
        "15 min",
        "30 min",
        "60 min",
    };

	boolean enabled = true;
	   
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("SIGNAL_LEVEL_TIME_FRAME"), TIME_FRAMES, TIME_FRAMES[0]));		
		// The factor scales price differences into guide units: with the default 10000, an
		// open-to-open move of 0.0010 becomes 10.
		inputs.addRow(new IntegerDescriptor("period", get("FACTOR"), 10000, 1, 99999, 1));
		
		SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
		paths.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
		
		SettingTab tab2 = sd.addTab(get("TAB_DISPLAY"));
		SettingGroup guides = tab2.addGroup(get("GUIDES"));
		// calculateValues reads the guide values on every bar, so these defaults of 10 and -10 are
		// the signal thresholds; the top guide cannot go below 0 and the bottom guide cannot go
		// above 0.
		GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 10.0, 0, 999.1, 0.1, true);
		gd.setLineColor(defaults.getRed());
		guides.addRow(gd);
		gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, 0, 999.1, 0.1, true);
		gd.setDash(new float[] { 3, 3 });
		guides.addRow(gd);
		gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -10.0, -999.1, 0, 0.1, true);
		gd.setLineColor(defaults.getGreen());
		guides.addRow(gd);

		SettingGroup filling = tab2.addGroup(get("SHADING"));
		// The fills are drawn between the middle guide and the Z path, one above it and one below
		// it.
		filling.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		filling.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		SettingGroup marks = tab2.addGroup(get("MARKERS"));
		marks.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), 
				Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		marks.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), 
				Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		
		sd.addQuickSettings("input");
		sd.addQuickSettings(new SliderDescriptor("period", get("FACTOR"), 10000, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line", "topFill", "bottomFill");
	    
		RuntimeDescriptor desc = createRD();
		desc.exportValue(new ValueDescriptor(Values.Z, get("LBL_MULTL"), new String[] { "input", "period" } ));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
	    desc.declareSignal(Signals.SELL, get("SELL"));
	    desc.declareSignal(Signals.BUY, get("BUY"));
		desc.setLabelSettings("input", "period");
		desc.declarePath(Values.Z, "line");
		desc.declareIndicator(Values.Z, "ind");
		desc.setRangeKeys(Values.Z);
		// The sixty-bar minimum is a fixed count that does not depend on the chosen time frame.
		setMinBars(60);
	}
	
	@Override
	public void onBarClose(DataContext ctx) 
	{
		// Every closed bar triggers a pass over the whole series, skipping bars already complete.
		// Cost therefore grows with series size on each close.
		calculateValues(ctx);
	}
	
	@Override
	protected void calculateValues(DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		// only works on 1 minute bars
		int intervalMinutes = series.getBarSize().getIntervalMinutes();
		if (intervalMinutes != 1) {
			return;
		}
		// the time frame option starts with its minute count, e.g. "05 min"
		int signalLevelTimeFrame = Integer.valueOf(((String)getSettings().getInput("input")).substring(0, 2));
		int factor = getSettings().getInteger("period");
		int size = series.size();
		// This also guards the loop start, since i begins at the offset and so i minus the offset
		// is never negative.
		if (size < signalLevelTimeFrame)
			return;
		double closePrice = 0, growth = 0, center = 0, levelSignal = 0;
		for (int i = signalLevelTimeFrame; i < size; i++) {
			if (series.isComplete(i)) continue;

			closePrice = series.getClose(i); 
			// The close terms cancel, leaving open[i - offset] minus open[i]. Example: offset 5,
			// an earlier open of 100.00 and a current open of 100.02 give -0.02, and with the
			// factor 10000 that becomes -200.
			growth = (closePrice - series.getOpen(i)) - (closePrice - series.getOpen(i- signalLevelTimeFrame));
			levelSignal = growth*factor;
			series.setDouble(i, Values.Z, levelSignal);

			double topGuide = getSettings().getGuide("topGuide").getValue();
			double bottomGuide = getSettings().getGuide("bottomGuide").getValue();

			// When the previous value comes from the fallback argument, which is levelSignal
			// itself, both strict crossing tests fail and no signal fires.
			double lastLevelSignal = series.getDouble(i - 1, Values.Z, levelSignal);
			// A signal fires only on the crossing bar: sell when Z moves from below to above the
			// top guide, buy when it moves from above to below the bottom guide. With the example
			// -200 and a previous Z of -5, buy is true against the default -10 guide.
			boolean sell = lastLevelSignal < topGuide && levelSignal > topGuide;
			boolean buy = lastLevelSignal > bottomGuide && levelSignal < bottomGuide;
			series.setBoolean(i, Signals.BUY, buy);
			series.setBoolean(i, Signals.SELL, sell);
			if (sell)
			{
				// The marker is placed at the Z value, while the signal raised below carries the
				// close price.
				Coordinate c = new Coordinate(series.getStartTime(i), levelSignal);
				MarkerInfo m = getSettings().getMarker("downMarker");
				String msg = get("SELL_CLOSE_Z", Util.round(closePrice, 2), Util.round(levelSignal, 3));
				if (m.isEnabled()) {
					addFigure(new Marker(c, Enums.Position.TOP, m, msg));
				}
				ctx.signal(i, Signals.SELL, msg, closePrice);
			}
			if (buy)
			{
				Coordinate c = new Coordinate(series.getStartTime(i), levelSignal);
				MarkerInfo m = getSettings().getMarker("upMarker");
				String msg = get("BUY_CLOSE_Z", Util.round(closePrice, 2), Util.round(levelSignal, 3));
				if (m.isEnabled()) {
					addFigure(new Marker(c, Enums.Position.BOTTOM, m, msg));
				}
				ctx.signal(i, Signals.BUY, msg, closePrice);
			}

			// Each computed bar is marked complete, so later passes skip it.
			series.setComplete(i);
		}

	}
}
