/*
 * Registers the vertical time-guide component, which is disabled by default. It declares a time, a
 * solid color, an axis indicator and a line style. Two hooks keep these colors in step. A
 * line-color quick edit spreads the new color to the solid color and the indicator. When the solid
 * color is enabled, it overrides the line and indicator colors and locks their color editors. It
 * supplies TimeGuideFigure as the figure and TimeGuideDragHandler as the placement handler.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.model.DrawableComponent;
import components.ComponentDescriptor;
import components.ComponentHandler;
import components.ComponentInfo;
import components.ComponentType;
import components.ComponentData;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.RebuildDependency;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import config.DateTimeSetting;
import config.DateTimeValue;
import config.LineDescriptor;

import java.awt.Color;

public class TimeGuideDescriptor extends ComponentDescriptor {
  public TimeGuideDescriptor() {
    super(new ComponentInfo("time_guide", "time_guide", "CMP_VERTICAL_GUIDE", ComponentType.TIME_GUIDE, Enums.ComponentCategory.OTHER).setEnabledByDefault(false));
  }

  @Override
  public void initSettings(Defaults defaults) {
    settings.clear();
    // Default indicator style: "ind" is the id that TimeGuideFigure treats as no custom id.
    IndicatorInfo info = new IndicatorInfo("ind", Colors.white, Colors.black, false, true).setOutlineColor(Colors.black);
    settings.addTab("TAB_GENERAL")
        .add("",
          new DateTimeSetting("time", "LBL_DATE_TIME", new DateTimeValue(System.currentTimeMillis()), false, false),
          new ColorDescriptor("color", "LBL_SOLID_COLOR", new ColorInfo(defaults.getLineColor()), true),
          new IndicatorDescriptor("ind", "LBL_INDICATOR", info, true).setSupportsLine(false),
          new LineDescriptor("line", "LBL_LINE", new LineInfo(), true)
      );

    settings.addQuickSettings("line");

    // Runs after the line is changed through quick settings. key is "line" and oldValue is the
    // previous LineInfo, which may be null.
    settings.setOnQSUpdated("line", (data, key, oldValue) -> {
      LineInfo lineInfo = (LineInfo) data.get(key), oldLineInfo = (LineInfo) oldValue;
      Color color = lineInfo.getLineColor();
      // Colors are pushed out only when the line color actually changed, or when there was no
      // earlier line. Style-only edits leave the solid color and indicator untouched.
      if (oldLineInfo == null || !CommonUtils.isEqual(oldLineInfo.getLineColor(), color)) {
        // The contrast color keeps indicator text readable on a background of the new line color.
        Color contrastColor = CommonUtils.getContrastColor(color);
        data.set("color", new ColorInfo(color));
        IndicatorInfo indInfo = data.get("ind");
        if (indInfo != null) {
          indInfo = indInfo.setLabelColor(color).setTextColor(contrastColor);
          // Tag colors are changed only while the tag is shown; otherwise the tag keeps its own
          // colors.
          if (indInfo.isShowTag()) indInfo = indInfo.setTagBgColor(color).setTagTextColor(contrastColor);
          data.set("ind", indInfo);
        }
      }
    });

    // Rebuilds the "ind" and "line" editors whenever "color" changes, because which color fields
    // they offer depends on it.
    settings.addDependency(new RebuildDependency("color", CommonUtils.listOf("ind", "line"), (data) -> {
      ColorInfo colorInfo = data.getColorInfo("color");
      boolean solid = colorInfo.isEnabled();
      IndicatorDescriptor ind = (IndicatorDescriptor) settings.getSetting("ind");
      LineDescriptor line = (LineDescriptor) settings.getSetting("line");
      // With a solid color enabled, the line color and indicator background can no longer be
      // edited separately.
      line.setSupportsColor(!solid);
      ind.setSupportsBgColor(!solid);
      if (solid) {
        Color color = colorInfo.getColor();
        Color contrastColor = CommonUtils.getContrastColor(color);
        IndicatorInfo indicatorInfo = data.getIndicator("ind");
        // The label and tag take the solid color, and both texts take its contrast color.
        data.set("ind", indicatorInfo.setLabelColor(color).setTagBgColor(color).setTextColor(contrastColor).setTagTextColor(contrastColor));
        LineInfo lineInfo = data.get("line");
        data.set("line", lineInfo.withLineColor(color));
      }
      // Always returns true, whether or not a solid color is active.
      return true;
    }));
  }

  @Override
  public DrawableComponent createFigure(ComponentData data, BaseGraph graph) {
    return new TimeGuideFigure(data, graph);
  }

  @Override
  public ComponentHandler createHandler(ChartModel model) {
    return new TimeGuideDragHandler(model, this);
  }
}
