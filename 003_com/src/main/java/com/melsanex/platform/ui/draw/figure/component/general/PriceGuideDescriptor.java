/*
 * Defines the horizontal price guide: its component info, marked not selectable, its settings form
 * with defaults, and the drawing and tool it creates. initSettings rebuilds the form with value,
 * colour, indicator, line and label rows and the rules that tie them together. The label rows
 * follow lblEnabled, and a quick line change recolours the colour and indicator. An enabled solid
 * colour overrides the indicator and line colours and hides their own colour choices.
 * createDrawing returns a PriceGuideComponent that reads these same keys, and createTool returns a
 * PriceGuideInteraction that places a guide on click.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Fonts;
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
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.Color;

public class PriceGuideDescriptor extends ratio.ActionDefinition {
  public PriceGuideDescriptor() {
    super(new framework.ComponentInfo("price_guide", "price_guide", "CMP_HORIZONTAL_GUIDE", framework.ComponentIcons.HORIZONTAL_GUIDE, Enums.ComponentCategory.OTHER).setSelectable(false));
  }

  @Override
  public void initSettings(Defaults defaults) {
    // Clearing first keeps repeated calls from adding duplicate rows and dependencies.
    descriptor.clear();

    SettingsDescriptor sd = this.descriptor;
    // The default indicator id "ind" is one that PriceGuideComponent does not use as a series id,
    // so it keeps its generated one.
    IndicatorInfo ind = new IndicatorInfo("ind", Colors.white, Colors.black, false, true).setOutlineColor(Colors.black);

    SettingGroup settings = sd.addTab("TAB_GENERAL").addGroup("");
    settings.addRows(new values.PriceDescriptor("value", "LBL_VALUE"),
                     new ColorDescriptor("color", "LBL_SOLID_COLOR", new ColorInfo(defaults.getLineColor()), true),
                     new IndicatorDescriptor("ind", "LBL_INDICATOR", ind, true).setSupportsLine(false).setSupportsTagAlign(true),
                     new values.LineInfoDescriptor("line", "LBL_LINE", new LineInfo(), true));

    settings.addRow(new StringDescriptor("lblText", "LBL_LABEL", ""),
        new BooleanDescriptor("lblEnabled", "LBL_ENABLED", false, false));
    settings.addRows(new values.AlignDescriptor("lblAlign", "LBL_LABEL_ALIGN", Enums.Align.RIGHT, Enums.Align.leftMidRight()),
        new values.LabelStyleDescriptor("lblStyle", "LBL_LABEL_FONT", new values.LabelStyle(Fonts.getDefaultFont()), true, false),
        new ColorDescriptor("lblColor", "LBL_LABEL_COLOR", new ColorInfo(defaults.getLineColor(), false), true).setCheckBoxText("LBL_USE_LINE_COLOR", true));
    // Label text, style, align and colour depend on lblEnabled.
    sd.addDependency(new EnabledDependency("lblEnabled", new String[]{"lblText", "lblStyle", "lblAlign", "lblColor"}));

    sd.addQuickSettings(new String[]{ "line" });
    sd.setOnQSUpdated("line", (sb, k1, v1) -> {
      LineInfo line = (LineInfo)sb.get(k1);
      Color lc = line.getLineColor();
      // Returns early when the previous line colour equals the new one, so a line change that
      // keeps its colour leaves the colour and indicator untouched.
      if (v1 != null && Util.isEqual(((LineInfo)v1).getLineColor(), lc))
        return;
      // Example: a new line colour becomes the solid colour and the indicator label colour, with
      // contrasting text; the tag colours change only when the tag is shown.
      Color tc = Util.contrastColor(lc);
      sb.set("color", new ColorInfo(lc));
      IndicatorInfo tind = (IndicatorInfo)sb.get("ind");
      if (tind != null) {
        tind = tind.setLabelColor(lc).setTextColor(tc);
        if (tind.isShowTag())
        tind = tind.setTagBgColor(lc).setTagTextColor(tc);
        sb.set("ind", tind);
      }
    });

    sd.addDependency(new RebuildDependency("color",
        Util.asList(new String[]{"ind", "line"}), base -> {
        ColorInfo c = base.getColorInfo("color");
        boolean useBg = c.isEnabled();
        IndicatorDescriptor ind2 = (IndicatorDescriptor)sd.getSetting("ind");
        values.LineInfoDescriptor line2 = (values.LineInfoDescriptor)sd.getSetting("line");
        // An enabled solid colour hides the line's and indicator's own colour choices and forces
        // both to that colour with contrasting text; a disabled one only shows those choices
        // again.
        line2.setSupportsColor(!useBg);
        ind2.setSupportsBgColor(!useBg);
        if (useBg) {
          Color bg = c.getColor();
          Color fg = Util.contrastColor(bg);
          base.set("ind", base.getIndicator("ind").setLabelColor(bg).setTagBgColor(bg).setTextColor(fg).setTagTextColor(fg));
          base.set("line", ((LineInfo)base.get("line")).withLineColor(bg));
        }
        return true;
    }));
  }

  @Override
  public chart.drawings.PointGroupDrawing createDrawing(ratio.ComponentInstance ins, Graph graph) {
    return new PriceGuideComponent(ins, graph);
  }

  @Override
  public ratio.DrawTool createTool(CompositeGraph parent) {
    return new PriceGuideInteraction(parent, this);
  }
}
