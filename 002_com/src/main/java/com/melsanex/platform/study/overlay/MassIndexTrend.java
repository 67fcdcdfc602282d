/*
 * Computes a moving average of a chosen bar input over a configurable period and plots it as an
 * overlay line with a value marker. initialize builds the settings dialog and runtime descriptor,
 * tying the exported TREND value to the "line" path and "ind" indicator keys. onLoad and calculate
 * both read "period4", so the minimum bar count and the per-bar warm-up use the same period.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_MSSIT",
        rb = "com.melsanex.platform.study.nls.strings2",
        label = "LBL_MSSIT",
        name = "NAME_MASS_INDEX_TREND",
        desc = "DESC_MSSIT",
        menu = "MENU_OSCILLATORS",
        helpLink = "http://docs.example/studies/mass_index_trend.htm",
        signals = false,
        overlay = true,
        studyOverlay = true
)
public class MassIndexTrend extends Study
{
  enum Values { TREND };

  @Override
  public void initialize(Defaults defaults)
  {
	var sd = createSD();
	var tab = sd.addTab(get("TAB_GENERAL"));
	
	var grp = tab.addGroup(get("INPUTS"));
	grp.addRow(new InputDescriptor("input", get("TREND_INPUT"), Enums.BarInput.CLOSE));
	grp.addRow(new MAMethodDescriptor("method2", get("TREND_METHOD"), Enums.MAMethod.EMA));
	// Period defaults to 9, with dialog limits from 1 to 999 in steps of 1.
	grp.addRow(new IntegerDescriptor("period4", get("TREND_PERIOD"), 9, 1, 999, 1));
    
    var path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_MSSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

	sd.addQuickSettings("input", "method2");
    sd.addQuickSettings(new SliderDescriptor("period4", get("TREND_PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");
    
	var desc = createRD();
    desc.setLabelSettings("input", "method2", "period4");
    // The value carries the same three setting keys used for the label settings above.
    desc.exportValue(new ValueDescriptor(Values.TREND, get("LBL_MASSIT"), new String[] { "input", "method2", "period4" }));
    desc.declarePath(Values.TREND, "line");
    desc.setMinTick(0.1);
    desc.declareIndicator(Values.TREND, "ind");
    // TREND alone defines the plotted range.
    desc.setRangeKeys(Values.TREND);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int per = getSettings().getInteger("period4");
    // Requires as many bars as the period before the study is calculated.
    setMinBars(per);
  }

  @Override
  public void calculate(int index, DataContext ctx)
  {
    int per = getSettings().getInteger("period4");
    // Skips warm-up bars: with period 9, indices 0 through 8 return early and the first average is
    // computed at index 9.
    if (index < per) return;

    // Both lookups fall back to the dialog defaults, close and EMA, when a setting is absent.
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method2", Enums.MAMethod.EMA);

    DataSeries data = ctx.getDataSeries();
    Double trend = data.ma(method, index, per, input);
    data.setDouble(index, Values.TREND, trend);
    // A bar whose average came back null gets no value and is not marked complete.
    if (trend != null) data.setComplete(index);
  }
}
