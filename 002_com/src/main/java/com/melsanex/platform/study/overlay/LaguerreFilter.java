/*
 * Smooths the input with a four-stage Laguerre filter weighted by the Alpha setting. It also plots
 * a fixed 1-2-2-1 weighted average of the last four inputs. calculate runs bar by bar and reads
 * the four stage values from the previous bar, so each bar depends on the one before it having
 * been computed first.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_LAGF",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_LAGF",
		name = "NAME_LAGUERRE_FILTER",
		desc = "DESC_LAGF",
		menu = "MENU_JOHN_EHLERS",
		helpLink = "http://www.charting.example/studies/laguerre_filter.htm",
		signals = false,
		overlay = true,
		studyOverlay = true)
public class LaguerreFilter extends Study 
{
	/**
	 * L0 to L3 are per-bar filter state that the next bar reads back at index-1; only FIR and FILT
	 * are drawn.
	 */
	enum Values { L0, L1, L2, L3, FIR, FILT };
	final static String alphaKey = "Alpha";
	
	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
		// Alpha runs from 0 to .99 with a default of .2; at 0, L0 just repeats its previous value,
		// and larger values make L0 follow the input faster.
		grp.addRow(new DoubleDescriptor(alphaKey, get("ALPHA"), .2, 0, .99, .01));

		grp = tab.addGroup(get("PATHS"));
		grp.addRow(new PathDescriptor("line", get("LBL_LAGF"), defaults.getLineColor(), 1, null, true, false, true));
		grp.addRow(new PathDescriptor("line2",  get("FIR"), defaults.getRed(), 1, null, true, false, true));

		grp = tab.addGroup(get("INDICATORS"));
		grp.addRow(new IndicatorDescriptor("ind",  get("LBL_LAGF"), defaults.getLineColor(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor("ind2",  get("FIR"), defaults.getRed(), null, false, true, true));

		sd.addQuickSettings("input", alphaKey, "line", "line2");

		var desc = createRD();
		desc.setLabelSettings("input", alphaKey);
		desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_LAGF"), new String[] { "input", alphaKey }));
		desc.declarePath(Values.FILT, "line");
		desc.declarePath(Values.FIR, "line2");
		desc.declareIndicator(Values.FILT, "ind");
		desc.declareIndicator(Values.FIR, "ind2");
		desc.setRangeKeys(Values.FILT, Values.FIR);
		// The minimum is a fixed 20 bars, whatever alpha is set to.
		setMinBars(20);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// The FIR average reads back to index-3, and indexes 0 to 3 all return here, so index 4 is
		// the first bar that gets values.
		if (index <= 3) return;
		var input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
		double a = getSettings().getDouble(alphaKey);
		var series = ctx.getDataSeries();
		double v = series.getDouble(index, input, 0);
		double v1 = series.getDouble(index-1, input, 0);
		double v2 = series.getDouble(index-2, input, 0);
		double v3 = series.getDouble(index-3, input, 0);
		
		// On the first computed bar no stage values exist yet at index-1, so each stage falls back
		// to the current input v.
		double l0 = series.getDouble(index-1, Values.L0, v);
		double l1 = series.getDouble(index-1, Values.L1, v);
		double l2 = series.getDouble(index-1, Values.L2, v);
		double l3 = series.getDouble(index-1, Values.L3, v);
		
		// Each later stage mixes the stage before it with its own previous value; for example,
		// with a=.2, v=10 and every previous stage at 10, L0 = 2+8 = 10 and L1 = -8+10+8 = 10, so
		// a flat input gives a flat output.
		var L0 = a*v + (1-a)*l0;
		var L1 = -(1-a)*L0 + l0 + (1-a)*l1;
		var L2 = -(1-a)*L1 + l1 + (1-a)*l2;
		var L3 = -(1-a)*L2 + l2 + (1-a)*l3;
		// The weights 1, 2, 2, 1 add up to 6, so equal stages give back that same value.
		var filt = (L0 + 2*L1 + 2*L2 + L3)/6;
		var fir = (v + 2*v1 + 2*v2 + v3)/6;

		series.setDouble(index, Values.FILT, filt);
		series.setDouble(index, Values.FIR, fir);
		// The stages are stored so the next bar can read them back as l0 to l3.
		series.setDouble(index, Values.L0, L0);
		series.setDouble(index, Values.L1, L1);
		series.setDouble(index, Values.L2, L2);
		series.setDouble(index, Values.L3, L3);

		series.setComplete(index);
	}
}
