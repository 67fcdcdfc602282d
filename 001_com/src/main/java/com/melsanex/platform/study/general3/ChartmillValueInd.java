/*
 * Measures each bar's open, high, low and close as distances from a moving average of the bar
 * midpoint, divided by a moving average of true range, with one method and period for both
 * averages. initialize declares the settings, four exported values and a price bar output.
 * calculate fills these bar by bar from the data series, and reads the previous bar's high and low
 * results to choose a bar color, so the color depends on the earlier bar having been calculated
 * first.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

import java.awt.Color;

/**
 * Chartmill Value Indicator: the open, high, low and close of each bar measured against a moving average
 * of the bar midpoint, in units of the averaged true range. The values are exported and also drawn as a
 * colored price bar.
 */
@StudyHeader(namespace = "com.melsanex", id = "ID_CHARTMILL_VALUE", rb = "com.melsanex.platform.study.nls.strings2", label = "LBL_CMVI", name = "NAME_CHARTMILL_VALUE_INDICATOR",
        desc = "DESC_CMVI", helpLink = "http://www.help.example/studies/chartmill_value_indicator.htm", signals = false,
        overlay = false, studyOverlay = true)
public class ChartmillValueInd extends Study
{

	/** {@inheritDoc} */
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new MAMethodDescriptor(SettingKeys.METHOD, get("METHOD"), Enums.MAMethod.SMA));
		inputs.addRow(new IntegerDescriptor(SettingKeys.PERIOD, get("PERIOD"), 5, 1, 999, 1));
		inputs.addRow(new PriceBarDescriptor(INPUT_PRICE_BAR, get("LBL_PRICE_BAR"), null, Enums.BarInput.CLOSE, true, false));

		SettingGroup guides = tab.addGroup(get("GUIDES"));
		// The guides sit at plus and minus two range units. The top is limited to 0..99 and the
		// bottom to -99..0, so each stays on its own side of the zero middle guide.
		GuideDescriptor gd = new GuideDescriptor(SettingKeys.TOP_GUIDE, get("TOP_GUIDE"), 2.0, 0, 99, 1, true);
		gd.setLineColor(defaults.getRed());
		guides.addRow(gd);
		gd = new GuideDescriptor(SettingKeys.MID_GUIDE, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
		gd.setDash(new float[]{3, 3});
		guides.addRow(gd);
		gd = new GuideDescriptor(SettingKeys.BOT_GUIDE, get("BOTTOM_GUIDE"), -2.0, -99, 0, 1, true);
		gd.setLineColor(defaults.getGreen());
		guides.addRow(gd);

		sd.addQuickSettings(SettingKeys.METHOD);
		sd.addQuickSettings(new SliderDescriptor(SettingKeys.PERIOD, get("PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(INPUT_PRICE_BAR);

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings(SettingKeys.METHOD, SettingKeys.PERIOD);
		desc.exportValue(new ValueDescriptor(Values.CMVO, get("OPEN"), new String[]{SettingKeys.METHOD, SettingKeys.PERIOD}));
		desc.exportValue(new ValueDescriptor(Values.CMVH, get("HIGH"), new String[]{SettingKeys.METHOD, SettingKeys.PERIOD}));
		desc.exportValue(new ValueDescriptor(Values.CMVL, get("LOW"), new String[]{SettingKeys.METHOD, SettingKeys.PERIOD}));
		desc.exportValue(new ValueDescriptor(Values.CMVC, get("CLOSE"), new String[]{SettingKeys.METHOD, SettingKeys.PERIOD}));
		// The price bar output reuses the INPUT_PRICE_BAR key of the setting row and the quick
		// setting, so the user's bar style choice applies to the drawn indicator bars.
		desc.declarePriceBar(Values.PRICE_BAR, INPUT_PRICE_BAR);
		// Scaling follows the high and low values, which form the outer edges of each indicator
		// bar.
		desc.setRangeKeys(Values.CMVH, Values.CMVL);
	}

	/**
	 * {@inheritDoc} We return on {@code index = PERIOD + 1}
	 */
	@Override
	public int getMinBars()
	{
		Settings s = getSettings();
		int p = s.getInteger("PERIOD1");
		Enums.MAMethod m = s.getMAMethod("METHOD1");
		// Adds one to the period and scales it by the lookback multiplier that IndicatorMath
		// returns for the method; for example, period 5 with a multiplier of 1 gives 6 bars.
		return (p + 1) * IndicatorMath.getMaLookback(m);
	}

	/** {@inheritDoc} */
	@Override
	protected void calculate(int index, DataContext ctx) {
		int per = getSettings().getInteger(SettingKeys.PERIOD);
		// The first index handled is period + 1, so with period 5, bars 0..5 are skipped.
		if (index < per+1)
		{
			return;
		}
		Enums.MAMethod m = getSettings().getMAMethod(SettingKeys.METHOD);
		DataSeries series = ctx.getDataSeries();

		float c = series.getClose(index);
		float h = series.getHigh(index);
		float l = series.getLow(index);
		float o = series.getOpen(index);

		Double mp = series.ma(m, index, per, Enums.BarInput.MIDPOINT);
		Double tr = series.ma(m, index, per, Enums.BarInput.TR);

		// A null average means there is not enough history, and a zero true range average would
		// divide by zero below. In either case the bar stores no values.
		if (mp == null || tr == null || tr == 0)
		{
			return;
		}

		float TR = tr.floatValue();
		float MP = mp.floatValue();
		// Compute the value indicators
		float co = (c - MP)/TR;
		float ho = (h - MP)/TR;
		float lo = (l - MP)/TR;
		float oo = (o - MP)/TR;

		series.setFloat(index, Values.CMVO, oo);
		series.setFloat(index, Values.CMVH, ho);
		series.setFloat(index, Values.CMVL, lo);
		series.setFloat(index, Values.CMVC, co);

		// Determine the custom PriceData colors
		float hp = series.getFloat(index - 1, Values.CMVH, ho);
		float lp = series.getFloat(index - 1, Values.CMVL, lo);
		Color color = null;
		// Later tests override earlier ones: red when open is above close, green when below, blue
		// when the high rises and the low falls versus the previous bar. The default line color
		// applies for an inside bar or when open equals close; && binds tighter than || in that
		// last test.
		if (oo > co) color = X11Colors.RED;
		if (oo < co) color = X11Colors.GREEN;
		if (ho > hp && lo < lp) color = X11Colors.BLUE; // replace red/green
		if (ho < hp && lo > lp || oo == co) color = ctx.getDefaults().getLineColor(); // reset to neutral value

		// Store the price bar built from the indicator values and custom color
		series.setValue(index, Values.PRICE_BAR, new PriceData(oo, ho, lo, co, color));
		// Completion follows the underlying bar, so a bar that is still forming is not marked
		// complete.
		series.setComplete(index, series.isBarComplete(index));
	}

	private static final String INPUT_PRICE_BAR = "priceBar";

	/**
	 * CMVO to CMVC are the exported open, high, low and close values; PRICE_BAR holds the colored
	 * PriceData.
	 */
	public static enum Values
	{
		CMVO, CMVH, CMVL, CMVC, PRICE_BAR
	}

}
