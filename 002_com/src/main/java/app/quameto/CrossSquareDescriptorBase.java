/*
 * Describes the cross square tool. It fills the settings that CrossSquareDrawing reads back in
 * refreshState: line, fill, rows, cols, crossLines and invert. It pairs that drawing with
 * CrossSquareHandler, which places the two control points, and reports the tool as multi-line.
 */
package app.quameto;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.LineSetting;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class CrossSquareDescriptorBase extends ToolDescriptor {

	CrossSquareDescriptorBase(String id, String name, FXIcon icon, Enums.ComponentCategory... substitutes) {
		// The component type is always cross_square, whatever id is passed. The extra categories
		// go through withDefaultCategory with GANN as the default.
		super(new ComponentDescriptor("cross_square", id, name, icon, withDefaultCategory(substitutes, Enums.ComponentCategory.GANN)));
	}

	@Override
	public void initDefaults(Defaults d) {
		// Clearing first means a repeated call rebuilds the settings instead of appending a second
		// copy of each one.
		settings.clear();
		// Rows and columns both default to 2 and are limited to whole values from 2 to 99. Cross
		// lines start on and invert starts off.
		settings.addTab("TAB_GENERAL").add("",
				new LineSetting("line", "LBL_LINE", new LineInfo()),
				new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(d.getFillColor(), false), true),
				new DoubleRangeSetting("rows", "LBL_ROWS", new DoubleValueInfo(2d), 2d, 99d, 1d),
				new DoubleRangeSetting("cols", "LBL_NUM_COLUMNS", new DoubleValueInfo(2d), 2d, 99d, 1d),
				new BooleanDescriptor2("crossLines", "LBL_SHOW_CROSS_LINES", true),
				new BooleanDescriptor2("invert", "LBL_INVERT", false)
		);
		// Only fill and line appear as quick settings; the grid size and flags stay in the general
		// tab.
		settings.addQuickSettings("fill", "line");
	}

	@Override
	public boolean isMultiLine() {
		return true;
	}

	@Override
	public MultiPointDrawing createRenderer(ComponentModel m, ChartGraph c) {
		return new CrossSquareDrawing(m, c);
	}

	@Override
	public ComponentTool createTool(CompositeGraph c) {
		return new CrossSquareHandler(c, this);
	}
}
