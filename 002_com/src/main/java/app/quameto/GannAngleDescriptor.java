/*
 * Describes a Gann angle tool bound to one fixed GannAngle value. It registers the settings
 * GannAngleDrawing reads, including the hidden relLoc offset used when the end point follows the
 * start. It pairs that drawing with GannAngleHandler for placing points. Subclasses can change the
 * default extension flags and extended-line style by overriding the three default getters, which
 * initDefaults reads.
 */
package app.quameto;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.GannAngle;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

@SuppressWarnings("rawtypes")
public class GannAngleDescriptor extends ToolDescriptor {

	/**
	 * Becomes the initial value of the angle setting.
	 */
	GannAngle angle;
	/**
	 * Stays false until the constructor body runs, which keeps initDefaults from building settings
	 * while angle is still null.
	 */
	boolean initialized = false;

	public GannAngleDescriptor(String id, String name, GannAngle angle) {
		super(new ComponentDescriptor("gannAngle", id, name, PathIcon.MinusArrow, ComponentCategory.GANN));
		this.angle = angle;
		initialized = true;
		// Runs after angle and the flag are set, so an initDefaults call from here on sees the
		// real angle.
		initDescriptors();
	}

	@Override
	public boolean isMultiLine() {
		return true;
	}

	/**
	 * Feeds the default of the extended (extend right) setting.
	 */
	public boolean isExtendedByDefault() {
		return true;
	}

	public boolean isExtendLeftByDefault() {
		return false;
	}

	/**
	 * Feeds the default style of the extLine setting.
	 */
	public LineInfo getDefaultLine() {
		return new LineInfo(false);
	}

	@Override
	public void initDefaults(Defaults defaults) {
		// Skipped while the super constructor runs, before the angle is assigned
		if (!initialized) return;
		settings.clear();
		// relLoc is hidden and holds the end point's offset from the start when relEnd is on.
		// GannAngleDrawing and GannAngleHandler both write it.
		settings.addInvisible(
				new AnchorDescriptor("relLoc", "LBL_REL_LOC", new AnchorValue()));
		settings.addTab("TAB_GENERAL").add("",
				new EnumSettingDescriptor("angle", "LBL_GANN_ANGLE", angle),
				new LineSetting("line", "LBL_LINE", new LineInfo()),
				new LineSetting("extLine", "LBL_EXTENDED_LINE", getDefaultLine(), true, true, true),
				new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false),
				new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", isExtendedByDefault(), Enums.Icon.EXTEND_RIGHT),
				new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", isExtendLeftByDefault(), Enums.Icon.EXTEND_LEFT),
				new BooleanDescriptor2("relEnd", "LBL_RELATIVE_END_POINT", false));
		// The quick settings expose the angle, line style and both extension flags.
		settings.addQuickSettings("angle", "line", "extended", "extendLeft");
		// The flip item calls onStart on its argument. GannAngleDrawing.onStart swaps the vertical
		// positions of its two points.
		addMenuItems(new IconAction("LBL_FLIP", Enums.Icon.FLIP, d -> d.onStart()));
	}

	@Override
	public MultiPointDrawing createRenderer(ComponentModel f, ChartGraph c) {
		return new GannAngleDrawing(f, c);
	}

	@Override
	public ComponentTool createTool(CompositeGraph c) {
		return new GannAngleHandler(c, this);
	}
}
