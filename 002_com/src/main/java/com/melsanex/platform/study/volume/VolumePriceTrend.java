/*
 * Builds a running volume-weighted price-change total for each bar: initialize registers the
 * settings dialog, plot path, shading and exported value, and calculate adds the current bar's
 * contribution to the previous bar's stored total. Because each bar reads the total stored at
 * index-1, bars must be calculated in ascending index order for the sum to accumulate.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Volume Price Trend (VLPT) is a volume based technical indicator that is used
 * to measure the cumulative volume flowing into or out of a security based on
 * its price movement.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_VLPT",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VOLUME_PRICE_TREND",
  label="LBL_VLPT",
  desc="DESC_VLPT",
  helpLink="http://docs.example/studies/volume_price_trend.htm",
  requiresVolume=true,
  signals=false,
  overlay=false,
  studyOverlay=true)
public class VolumePriceTrend extends Study
{
  /** Names of the values that this study generates */
  enum Values { VLPT }

  /**
   * Settings keys created here ("input", "line", "topFill", "bottomFill", "ind") are the ones
   * referenced later by quick settings, the runtime descriptor and calculate.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd=createSD();
    var tab=sd.addTab(get("TAB_GENERAL"));

    var grp=tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));

    grp=tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_VLPT"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
  
    grp=tab.addGroup(get("SHADING"));
    // Both fills are anchored to the "line" path at 0.0, so positive totals get the top fill and
    // negative totals the bottom fill.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", "line", "topFill", "bottomFill");

    var desc=createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.VLPT, get("LBL_VLPT"), new String[] {"input"}));
    desc.declarePath(Values.VLPT, "line");
    desc.declareIndicator(Values.VLPT, "ind");
    desc.setRangeKeys(Values.VLPT);
    // Dashed horizontal line at zero, the same level the shading splits on.
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3}));
    
    setMinBars(20);
  }

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// Bar 0 has no previous price, so it gets no value; bar 1 then reads the 0.0 default as
		// its starting total.
		if (index < 1) return;

		var price = getSettings().getInput("input", Enums.BarInput.CLOSE);

		var ds = ctx.getDataSeries();
		double vol = ds.getVolume(index);
		double c  = ds.getDouble(index, price, 0.0);
		double pc = ds.getDouble(index - 1, price, 0.0);
		double vlpt = ds.getDouble(index - 1, Values.VLPT, 0.0);
		// Example: previous close 50, close 51, volume 1000 adds 1000*(1/50)=20, so a prior total
		// of 100 becomes 120.
		vlpt += vol * ((c-pc)/pc);
		ds.setDouble(index, Values.VLPT, vlpt);
		ds.setComplete(index);
	}
}
