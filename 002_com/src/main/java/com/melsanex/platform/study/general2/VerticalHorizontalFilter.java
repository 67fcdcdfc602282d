/*
 * Computes, for each bar, the spread of the chosen input over the last period bars divided by the
 * sum of the absolute bar-to-bar changes in that window, and stores it as the VHF value.
 * initialize declares the settings (input, period, line, indicator, a dashed middle guide and two
 * fills against it) and the runtime descriptor that exports VHF and binds it to the line and
 * indicator. onLoad and calculate both read the period setting, so the minimum bar count and the
 * window always use the same period.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_VHFILT",
        rb="com.melsanex.platform.study.nls.strings2",
        label="LBL_VHFILT",
        name="NAME_VERTICAL_HORIZONTAL_FILTER",
        desc="DESC_VHFILT",
        helpLink="http://www.charting.example/studies/vertical_horizontal_filter.htm",
        signals=false,
        overlay=false,
        studyOverlay=true)
public class VerticalHorizontalFilter extends Study
{
    /**
     * Single output key, used both for the stored series value and for the path, indicator and
     * range bindings.
     */
    enum Values { VHF };	

    @Override
    public void initialize(Defaults defaults) {
        SettingsDescriptor sd = createSD();
        SettingTab tab = sd.addTab(get("TAB_GENERAL"));
        SettingGroup inputs = tab.addGroup(get("INPUTS"));
        inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
        // Period defaults to 28 and is limited to 1 through 9999 in steps of 1.
        inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 28, 1, 9999, 1));
        SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
        paths.addRow(new PathDescriptor("line", get("LBL_VHFILT"), defaults.getLineColor(), 1.0f, null, true, false, true));
        paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

        tab = sd.addTab(get("TAB_DISPLAY"));
        SettingGroup guides = tab.addGroup(get("GUIDE"));
        GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, 0.0, 999.1, 0.1, true);
        gd.setDash(new float[] {3f,3f});
        guides.addRow(gd);
        SettingGroup fills = tab.addGroup(get("SHADING"));
        // The two fills shade the area between the middle guide and the VHF line, one where the
        // line is above the guide and one where it is below.
        fills.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
        fills.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

        sd.addQuickSettings("input");
        // The quick-settings slider edits the same period key but carries its own default of 30.
        sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
        sd.addQuickSettings("line", "topFill", "bottomFill");

        RuntimeDescriptor desc = createRD();
        desc.setLabelSettings("input", "period");
        desc.exportValue(new ValueDescriptor(Values.VHF, get("LBL_VHFILT"), new String[] {"input", "period" }));
        desc.declarePath(Values.VHF, "line");
        desc.declareIndicator(Values.VHF, "ind");
        desc.setRangeKeys(Values.VHF);
    }

    @Override
    public void onLoad(Defaults defaults) {
        int period = getSettings().getInteger("period");
        setMinBars(period);
    }

    @Override
    protected void calculate(int index, DataContext ctx) {
        int period = getSettings().getInteger("period");
        // The loop reads the bar before the window start, so index must be at least period; with
        // period 28 the first computed bar is 28, which reads bars 0 through 28.
        if (index < period) return;

        Object inputs = getSettings().getInput("input", Enums.BarInput.CLOSE);
        DataSeries series = ctx.getDataSeries();
        double min = 0, max = 0, hc=0, lc=0;
        double value, prevValue;
        double sum = 0;
        // max is seeded with 0 and min_val with the largest double, so the first value always
        // replaces min_val.
        double min_val = Double.MAX_VALUE;

        // Example with period 3 at index 3 and inputs 10, 12, 11, 13: the changes are 2, 1 and 2,
        // so sum is 5; min_val is 11 and max is 13, giving 2 / 5 = 0.4.
        for( int i=index-period+1; i <= index; i++){
            value=series.getDouble(i,inputs,0);
            prevValue=series.getDouble(i-1,inputs,0);
            if(value < min_val){
                min_val=value;
            }
            if(value > max){
                max=value;
            }
            sum += Math.abs(value - prevValue);
        }
        // A window with no change leaves sum at 0, and Java double division then yields NaN or
        // infinity rather than throwing.
        series.setDouble(index, Values.VHF, (max - min_val)/sum);
        series.setComplete(index);
    }
}
