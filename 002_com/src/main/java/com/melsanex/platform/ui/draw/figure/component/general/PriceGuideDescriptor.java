/*
 * Declares the hidden price guide tool: its settings form and defaults, the renderer built for
 * each placed guide, and the mouse tool used to place one. initDefaults rebuilds the form from
 * scratch, with rows for value, solid color, indicator and line, then label text, enabled flag,
 * alignment, font and color. Two hooks keep the colors consistent. A quick-settings change to the
 * line pushes its color into "color" and the indicator. A rebuild dependency on "color" hides the
 * line and indicator background editors while a solid color is on.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.RebuildDependency;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.PriceSetting;

import java.awt.Color;

public class PriceGuideDescriptor extends ToolDescriptor {

	public PriceGuideDescriptor() {
		super(new ComponentDescriptor("price_guide", "price_guide", "CMP_HORIZONTAL_GUIDE", PathIcon.CURVED_ARROW, ComponentCategory.OTHER).withVisible(false));
	}

	@Override
	public void initDefaults(Defaults defaults) {
		// Clearing first lets initDefaults run again without duplicating rows.
		settings.clear();

		SettingsDescriptor sd = settings;
		// The default indicator id "ind" is the value PriceGuideComponent treats as no custom id,
		// replacing it with its own guide key.
		IndicatorInfo ind = new IndicatorInfo("ind", Colors.white, Colors.black, false, true).setOutlineColor(Colors.black);

		SettingGroup g = sd.addTab("TAB_GENERAL").addGroup("");
		g.addRows(
				new PriceSetting("value", "LBL_VALUE"),
				new ColorDescriptor("color", "LBL_SOLID_COLOR", new ColorInfo(defaults.getLineColor()), true),
				new IndicatorDescriptor("ind", "LBL_INDICATOR", ind, true).setSupportsLine(false).setSupportsTagAlign(true),
				new LineSetting("line", "LBL_LINE", new LineInfo(), true));
		g.addRow(new StringDescriptor("lblText", "LBL_LABEL", ""),
				new BooleanDescriptor("lblEnabled", "LBL_ENABLED", false, false));
		g.addRows(new EnumSettingDescriptor("lblAlign", "LBL_LABEL_ALIGN", Align.RIGHT, Align.leftMidRight()),
				new PairDescriptor("lblStyle", "LBL_LABEL_FONT", new FontSetting(AppFonts.getMenuFont12()), true, false),
				new ColorDescriptor("lblColor", "LBL_LABEL_COLOR", new ColorInfo(defaults.getLineColor(), false), true).setCheckBoxText("LBL_USE_LINE_COLOR", true));
		// Ties the label text, style, alignment and color rows to the lblEnabled flag.
		sd.addDependency(new EnabledDependency("lblEnabled", "lblText", "lblStyle", "lblAlign", "lblColor"));

		sd.addQuickSettings("line");
		sd.setOnQSUpdated("line", (s, key, old) -> {
			LineInfo li = (LineInfo) s.get(key);
			Color lineColor = li.getLineColor();
			// When the old and new line colors are equal, nothing changes, so edits to width or
			// style keep any custom indicator colors.
			if (old != null && Util.compare(((LineInfo)old).getLineColor(), lineColor)) return; // no changes
			Color textColor = Util.getTextColor(lineColor);
			s.set("color", new ColorInfo(lineColor));
			IndicatorInfo indCur = (IndicatorInfo) s.get("ind");
			if (indCur != null) {
				IndicatorInfo indNew = indCur.setLabelColor(lineColor).setTextColor(textColor);
				// Tag colors are changed only when the tag is shown.
				if (indNew.isShowTag()) indNew = indNew.setTagBgColor(lineColor).setTagTextColor(textColor);
				s.set("ind", indNew);
			}
		});

		// Runs when "color" changes and rebuilds the "ind" and "line" rows. With a solid color on,
		// the line and indicator background editors are hidden, and the color with a readable text
		// color is copied into both settings.
		sd.addDependency(new RebuildDependency("color", Util.list("ind", "line"), s -> {
			ColorInfo bgColor = s.getColorInfo("color");
			boolean bg = bgColor.isEnabled();
			IndicatorDescriptor id = (IndicatorDescriptor)sd.getSetting("ind");
			LineSetting ls = (LineSetting)sd.getSetting("line");
			ls.setShowLine(!bg);
			id.setSupportsBgColor(!bg);
			if (bg) {
				Color color = bgColor.getColor();
				Color textColor = Util.getTextColor(color);
				IndicatorInfo ind1 = s.getIndicator("ind");
				s.set("ind", ind1.setLabelColor(color).setTagBgColor(color).setTextColor(textColor).setTagTextColor(textColor));
				s.set("line", ((LineInfo) s.get("line")).withLineColor(color));
			}
			return true;
		}));
	}

	@Override
	public MultiPointDrawing createRenderer(ComponentModel component, ChartGraph chartPanel) {
		return new PriceGuideComponent(component, chartPanel);
	}

	@Override
	public ComponentTool createTool(CompositeGraph panel) {
		return new PriceGuideMouseHandler(panel, this);
	}
}
