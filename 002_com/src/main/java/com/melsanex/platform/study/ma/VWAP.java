package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Volume Weighted Average Price: the average of the traded prices weighted by their volume, built
 * from the ticks of each period (a session by default) and started again with each new period, or
 * run from an anchor time without a restart. Bands lie one, two and three volume weighted
 * standard deviations of the bar prices above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VWAP",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_VWAP",
    label="LBL_VWAP",
    desc="DESC_VWAP",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    requiresVolume=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/vwap.htm")
public class VWAP extends Study
{
	enum Values { VWAP, TOP1, BOTTOM1, TOP2, BOTTOM2, TOP3, BOTTOM3 };

	/** The time the average runs from without a restart, or null to restart with each period. */
	Long anchorTime;
	/** True when the period bounds follow the daylight saving of the instrument's session. */
	boolean sessionTimeZone = true;
	/** True while the ticks are read; the loading figure shows it. */
	volatile boolean loading;
	/** When the ticks started loading. */
	long loadingStart;

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new BarSizeDescriptor("barSize", get("LBL_PERIOD"), BarSize.day(1)));
		inputs.addRow(new BooleanDescriptor("rth", get("LBL_RTH_ONLY"), false));

		SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("path", get("LBL_VWAP"), defaults.getLineColor(), 1.5f, null, true, false, true));
		paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

		SettingGroup bands = tab.addGroup(get("LBL_BANDS"));
		bands.addRow(new DoubleDescriptor("std1", get("LBL_STD_DEV1"), 1.0, 0.1, 10, 0.1));
		bands.addRow(new PathDescriptor("band1", get("LBL_BAND1"), defaults.getGreen(), 1.0f, new float[] {3, 3}, false, false, true));
		bands.addRow(new DoubleDescriptor("std2", get("LBL_STD_DEV2"), 2.0, 0.1, 10, 0.1));
		bands.addRow(new PathDescriptor("band2", get("LBL_BAND2"), defaults.getBlue(), 1.0f, new float[] {3, 3}, false, false, true));
		bands.addRow(new DoubleDescriptor("std3", get("LBL_STD_DEV3"), 3.0, 0.1, 10, 0.1));
		bands.addRow(new PathDescriptor("band3", get("LBL_BAND3"), defaults.getRed(), 1.0f, new float[] {3, 3}, false, false, true));

		sd.addQuickSettings("barSize");
		sd.addQuickSettings("path");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("barSize");
		desc.exportValue(new ValueDescriptor(Values.VWAP, get("LBL_VWAP"), new String[] {"barSize"}));
		desc.declarePath(Values.VWAP, "path");
		desc.declarePath(Values.TOP1, "band1");
		desc.declarePath(Values.BOTTOM1, "band1");
		desc.declarePath(Values.TOP2, "band2");
		desc.declarePath(Values.BOTTOM2, "band2");
		desc.declarePath(Values.TOP3, "band3");
		desc.declarePath(Values.BOTTOM3, "band3");
		desc.declareIndicator(Values.VWAP, "ind");
		desc.setRangeKeys(Values.VWAP);
	}

	/**
	 * Reads the ticks from the start of the series up to now into the average, then works out the
	 * bands bar by bar.
	 */
	@Override
	protected void calculateValues(DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		if (series.size() == 0) return;
		Instrument instrument = ctx.getInstrument();
		BarSize periodSize = getSettings().getBarSize("barSize");
		// The period is taken from a series of its own only when it differs from the chart's bars.
		boolean secondary = periodSize != null && !periodSize.equals(ctx.getChartBarSize());
		DataSeries periodSeries = secondary ? ctx.getDataSeries(periodSize) : series;
		int otherIndex = secondary ? Math.max(periodSeries.findIndex(series.getStartTime(0)), 0) : 0;
		if (secondary && periodSeries.size() == 0) return;

		loading = true;
		loadingStart = System.currentTimeMillis();
		VWAPLoadingFigure figure = new VWAPLoadingFigure(this);
		addFigure(figure);
		try
		{
			VWAPBarAccumulator acc = new VWAPBarAccumulator(this, 0, series, otherIndex, periodSeries, secondary);
			instrument.forEachTick(acc.barStart, ctx.getCurrentTime(), getSettings().getBoolean("rth", false), acc);
		}
		finally
		{
			loading = false;
			removeFigure(figure);
		}

		for (int i = 0; i < series.size(); i++) calculate(i, ctx);
	}

	/**
	 * The bands of the bar: the volume weighted deviation of the bar prices from the average, over
	 * the bars since the average last started.
	 */
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		Double vwap = series.getDouble(index, Values.VWAP);
		if (vwap == null) return;

		double weighted = 0, volume = 0;
		for (int i = index; i >= 0; i--)
		{
			double v = series.getVolumeAsFloat(i);
			Float price = series.getTypicalPrice(i);
			if (price != null)
			{
				weighted += v * (price - vwap) * (price - vwap);
				volume += v;
			}
			// The first bar of the period carries the path break.
			if (series.isPathBreak(i, Values.VWAP)) break;
		}
		if (volume == 0) return;
		double std = Math.sqrt(weighted / volume);

		double std1 = getSettings().getDouble("std1", 1.0);
		double std2 = getSettings().getDouble("std2", 2.0);
		double std3 = getSettings().getDouble("std3", 3.0);
		series.setDouble(index, Values.TOP1, vwap + std1 * std);
		series.setDouble(index, Values.BOTTOM1, vwap - std1 * std);
		series.setDouble(index, Values.TOP2, vwap + std2 * std);
		series.setDouble(index, Values.BOTTOM2, vwap - std2 * std);
		series.setDouble(index, Values.TOP3, vwap + std3 * std);
		series.setDouble(index, Values.BOTTOM3, vwap - std3 * std);
		if (index < series.size() - 1) series.setComplete(index);
	}
}
