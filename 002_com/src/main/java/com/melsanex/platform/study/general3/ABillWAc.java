/*
 * Computes a two-stage moving-average oscillator. AO is MA(period1) minus MA(period2) of the
 * input, and AC is AO minus MA(period3) of AO. Each AC bar is coloured by whether it rose from the
 * previous one. SELL and BUY signals, with optional markers, fire when AC turns down above the top
 * guide or turns up below the bottom guide. lastSellValue and lastBuyValue carry signal thresholds
 * from bar to bar, so calculate depends on bars arriving in increasing index order. The saved
 * copies let a repeated pass over the same bar restart from the thresholds in effect before it.
 * onLoad sizes the minimum bar count from the three periods.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
        namespace="com.melsanex",
        rb="com.melsanex.platform.study.nls.strings2",
        id="ID_ACC_DEC_OSCILLATOR",
        name="NAME_ACCELERATOR_DECELERATOR_OSCILLATOR",
        desc="DESC_ABW_AC",
        label="LBL_BWAC",
        menu="MENU_BILL_WILLIAMS",
        helpLink="http://www.charting.example/studies/accelerator_decelerator_oscillator.htm",
        signals=true,
        overlay=false,
        studyOverlay=true)
public class ABillWAc extends Study
{
    /**
     * AO is stored only as an intermediate series, because the third moving average must read it.
     * Only AC is exported and drawn.
     */
    enum Values { AO, AC };
    public enum Signals { SELL, BUY };
    static final String period1Key = "Period1";
    static final String period2Key = "Period2";
    static final String period3Key = "Period3";
  
    /**
     * A new sell must have an AC above the AC of the previous sell. Negative infinity means any AC
     * passes, and a buy resets the threshold to it.
     */
    double lastSellValue = Double.NEGATIVE_INFINITY;
    /**
     * A new buy must have an AC below the AC of the previous buy. Double.MAX_VALUE means any AC
     * passes, and a sell resets the threshold to it.
     */
    double lastBuyValue = Double.MAX_VALUE;
    /** Bar whose thresholds were saved below, so a repeat pass on that bar starts from them. */
    private int stateIndex = -1;
    /**
     * These copies hold the two thresholds as they stood when bar stateIndex was first entered,
     * before that bar could change them.
     */
    private double savedSellValue = Double.NEGATIVE_INFINITY;
    private double savedBuyValue = Double.MAX_VALUE;

    @Override
    public void initialize(Defaults defaults) {
        SettingsDescriptor sd = createSD();
        SettingTab tab = sd.addTab(get("TAB_GENERAL"));
        SettingGroup inputs = tab.addGroup(get("INPUTS"));
        inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
        inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
        inputs.addRow(new IntegerDescriptor(period1Key, get("PERIOD1"), 5, 1, 999, 1));
        inputs.addRow(new IntegerDescriptor(period2Key, get("PERIOD2"), 34, 1, 999, 1));
        inputs.addRow(new IntegerDescriptor(period3Key, get("PERIOD3"), 5, 1, 999, 1));

        SettingGroup colors = tab.addGroup(get("COLORS"));
        colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
        colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
        colors.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

        tab = sd.addTab(get("TAB_DISPLAY"));
        SettingGroup guides = tab.addGroup(get("GUIDES"));
        // Top guide defaults to 1.5 and can range from 0 to about 100; it is the level AC must
        // exceed for a sell.
        GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1.5, 0.0, 100.001, 0.001, true);
        gd.setLineColor(defaults.getRed());
        guides.addRow(gd);
        gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -10.001, 10.001, 0.001, true);
        gd.setDash(new float[] {3f,3f});
        guides.addRow(gd);
        // Bottom guide defaults to -1.5 and can range from about -100 to 0; AC must fall below it
        // for a buy.
        gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -1.5, -100.001, 0.0, 0.001, true);
        gd.setLineColor(defaults.getGreen());
        guides.addRow(gd);

        SettingGroup marks = tab.addGroup(get("MARKERS"));
        marks.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), 
                Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
        marks.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), 
                Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

        sd.addQuickSettings("input", "method");
        sd.addQuickSettings(new SliderDescriptor(period1Key, get("PERIOD1"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
        sd.addQuickSettings(new SliderDescriptor(period2Key, get("PERIOD2"), 34, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
        sd.addQuickSettings(new SliderDescriptor(period3Key, get("PERIOD3"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
        sd.addQuickSettings("upColor", "downColor");

        RuntimeDescriptor desc = createRD();
        desc.setLabelSettings("input", "method", period1Key, period2Key, period3Key);
        desc.exportValue(new ValueDescriptor(Values.AC, get("ABWL1"), new String[] {"input", "method", period1Key, period2Key, period3Key}));
        desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
        desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));
        desc.declareSignal(Signals.SELL, get("SELL"));
        desc.declareSignal(Signals.BUY, get("BUY"));
        desc.declareBars(Values.AC);
        desc.declareIndicator(Values.AC, "ind");
        desc.setRangeKeys(Values.AC);
    }

    @Override
    public void onLoad(Defaults defaults) {
        int period1 = getSettings().getInteger(period1Key);
        int period2 = getSettings().getInteger(period2Key);
        int period3 = getSettings().getInteger(period3Key);
        // With the defaults 5, 34 and 5 this is 34 + 5 + 1 = 40 bars, matching the first index at
        // which signals are evaluated.
        setMinBars(Math.max(period1, period2) + period3 + 1);
    }

    // y = MA1(value,period1) - MA2(value,period2)
    // z = MA3(y,period3)
    // x = y - z
    public void calculate(int index, DataContext ctx) {
        int period1 = getSettings().getInteger(period1Key);
        int period2 = getSettings().getInteger(period2Key);
        int period3 = getSettings().getInteger(period3Key);
        int x = Math.max(period1, period2);
        // No moving average is attempted before the longer of the first two periods; with the
        // defaults, work starts at index 34.
        if (index < x) return;

        DataSeries series = ctx.getDataSeries();
        Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
        MAMethod method = getSettings().getMAMethod("method");

        Double ma1 = series.ma(method, index, period1, input);
        if (ma1 == null) return;
        Double ma2 = series.ma(method, index, period2, input);
        if (ma2 == null) return;
        Double y = ma1 - ma2;
        // AO must be written on this bar before the period3 average below, because that average
        // reads the AO series up to this index.
        series.setDouble(index, Values.AO, y);

        // AC needs period3 bars of AO after the first AO bar; with the defaults the first AC is at
        // index 39.
        if (index < x + period3) return;
        Double z = series.ma(method, index, period3, Values.AO);
        if (z == null) return;

        Double ac = y - z;
        series.setDouble(index, Values.AC, ac);
        // The first AC bar has no earlier AC to compare with, so colouring and signals start one
        // bar later, at index 40 by default.
        if (index < x + period3+1) return;
        // Reaching the first signal bar means a pass from the start, so the thresholds are reset
        // rather than carried from an earlier run.
        if (index == x + period3 + 1) {
            lastSellValue = Double.NEGATIVE_INFINITY;
            lastBuyValue = Double.MAX_VALUE;
        }
        else if (index == stateIndex) {
            lastSellValue = savedSellValue;
            lastBuyValue = savedBuyValue;
        }
        stateIndex = index;
        savedSellValue = lastSellValue;
        savedBuyValue = lastBuyValue;
        
        // A missing previous AC reads as 0.
        double prevValue = series.getDouble(index-1, Values.AC, 0);
        
        double topGuide = getSettings().getGuide("topGuide").getValue();
        Color upColor = getSettings().getColor("upColor");
        Color downColor = getSettings().getColor("downColor");
        // An unchanged AC counts as down and takes downColor.
        if(ac > prevValue) series.setBarColor(index, Values.AC, upColor);
        else series.setBarColor(index, Values.AC, downColor);
        
        
        double bottomGuide = getSettings().getGuide("bottomGuide").getValue();
        double low = series.getLow(index);
        double high = series.getHigh(index);


        // Sell Signal
        boolean sellSignal = ac > topGuide && prevValue > ac && ac > lastSellValue;
        // Buy Signal
        boolean buySignal = ac < bottomGuide && prevValue < ac && ac < lastBuyValue;

        // A signal already stored on the forming last bar had its marker drawn on an earlier pass.
        boolean sellSet = index == series.size() - 1 && series.getBoolean(index, Signals.SELL, false);
        // Both flags are read here, before the writes below overwrite them with this pass's
        // results.
        boolean buySet = index == series.size() - 1 && series.getBoolean(index, Signals.BUY, false);
        // Both flags are written on every evaluated bar, so a later pass that no longer sees a
        // signal clears the stored value.
        series.setBoolean(index, Signals.BUY, buySignal);
        series.setBoolean(index, Signals.SELL, sellSignal);
        if (sellSignal) {
            // A sell raises the sell threshold to this AC and clears the buy threshold so the next
            // buy is unrestricted.
            lastSellValue = ac;
            lastBuyValue = Double.MAX_VALUE;
            Coordinate coord = new Coordinate(series.getStartTime(index), ac);
            MarkerInfo marker = getSettings().getMarker("downMarker");
            String key = "SELL";
            String msg = get(key + "_HIGH_BWAC", Util.round(high, 2),  Util.round(ac, 3));
            // The marker is skipped when an earlier pass on the forming last bar already stored a
            // sell.
            if (!sellSet && marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
            // The signal is reported with the bar's high as its value.
            ctx.signal(index, Signals.SELL, msg, high);
        }
        if (buySignal) {
            lastSellValue = Double.NEGATIVE_INFINITY;
            lastBuyValue = ac;

            Coordinate coord = new Coordinate(series.getStartTime(index), ac);
            MarkerInfo marker = getSettings().getMarker("upMarker");
            String key = "BUY";
            String msg = get(key + "_LOW_BWAC", Util.round(low, 2),  Util.round(ac, 3));
            // Same duplicate-marker guard as for sells, using the buy flag read before it was
            // overwritten.
            if (!buySet && marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
            ctx.signal(index, Signals.BUY, msg, low);
        }

        // Bars that leave through any early return above are never marked complete.
        series.setComplete(index);
    }
}
