/*
 * Describes the marker drawing tool. It carries the marker type, default orientation and color,
 * builds the settings form for the tool, and creates the renderer and the click tool from itself.
 * The shorter constructors chain to the full one, filling in blue and LEFT where they are omitted.
 * The full constructor assigns the fields, then sets initialized, then calls initDescriptors.
 * initDefaults returns early while initialized is false, so it only builds settings once the
 * fields hold real values.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ConditionDependency;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import java.awt.Color;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentTool;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

public class MarkerComponentDescriptor extends ToolDescriptor
{
  final Enums.MarkerType markerType;
  final Enums.Position position;
  final Color color;
  /**
   * The field initializer runs only after the super constructor returns, so any earlier
   * initDefaults call sees false; the full constructor then sets it to true after markerType,
   * position and color are assigned.
   */
  boolean initialized = false;

  public MarkerComponentDescriptor(String id, String name, FXIcon icon, Enums.MarkerType markerType, ComponentCategory... categories)
  {
    this(id, name, icon, markerType, Enums.Position.LEFT, Colors.blue, categories);
  }

  public MarkerComponentDescriptor(String id, String name, FXIcon icon, Enums.MarkerType markerType,
      Enums.Position position, ComponentCategory... categories)
  {
    this(id, name, icon, markerType, position, Colors.blue, categories);
  }

  public MarkerComponentDescriptor(String id, String name, FXIcon icon, Enums.MarkerType markerType,
      Enums.Position position, Color color, ComponentCategory... categories)
  {
    // MARKERS is passed as the default category along with the given categories.
    super(new ComponentDescriptor("marker", id, name, icon, withDefaultCategory(categories, ComponentCategory.MARKERS)));
    this.markerType = markerType;
    this.position = position;
    this.color = color;
    // Must be true before initDescriptors runs; any initDefaults call reached before this point
    // does nothing.
    this.initialized = true;
    initDescriptors();
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    // Skipped while the super constructor runs, before the fields are set
    if (!this.initialized) return;
    // Clearing first lets initDefaults run again without duplicating tabs or entries.
    this.settings.clear();
    var sets = this.settings;
    var tab = sets.addTab("TAB_GENERAL");
    // The default marker uses this descriptor's type at MEDIUM size, and passes the descriptor
    // color for both color arguments.
    MarkerDescriptor markerDescriptor = new MarkerDescriptor("marker", "LBL_MARKER", new MarkerInfo(this.markerType, Enums.Size.MEDIUM, this.color, this.color, true), false);
    // The picker offers every marker type, not only the one this tool was created with.
    markerDescriptor.setTypes(Enums.MarkerType.values());
    markerDescriptor.setExpanded(true);
    // Orientation is limited to left, right, top or bottom, and defaults to the descriptor's
    // position.
    tab.add("", markerDescriptor, new EnumSettingDescriptor("orientation", "LBL_ORIENTATION", this.position, Enums.Position.leftRightTopBottom()));

    tab = sets.addTab("TAB_NOTE");
    // The note tab holds the note switch (off by default), its popup switch, text, font, border,
    // alignment, location and a width that starts at 150; the figure's width handle never stores a
    // value below 50.
    tab.add("", new BooleanDescriptor2("note", "LBL_ATTACH_NOTE", false),
        new BooleanDescriptor2("popup", "LBL_POPUP", true),
        new StringDescriptor("text", "LBL_TEXT", "", 400).setHeight(120),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(
            new TextStyle(AppFonts.getPlainFont12(), Colors.white, Colors.blue)), true, true, "", false),
        new LineSetting("border", "LBL_BORDER", new LineInfo(defaults.getLineColor(), false), true),
        new EnumSettingDescriptor("align", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()),
        new EnumSettingDescriptor("loc", "LBL_LOCATION", Enums.Position.TOP, Enums.Position.leftRightTopBottom()),
        new DoubleDescriptor("width", "LBL_WIDTH", 150, 50, 999, 1));

    // These two rules are mutually exclusive: orientation shows only for marker types that support
    // it, and loc only for those that don't. As a result, one placement setting applies at a time.
    sets.addDependency(new ConditionDependency("marker", "orientation", o -> ((MarkerInfo)o).getType().isSupportsOrientation()).setHideControl(true));
    sets.addDependency(new ConditionDependency("marker", "loc", o -> !((MarkerInfo)o).getType().isSupportsOrientation()).setHideControl(true));
    // Every note field depends on the note switch.
    sets.addDependency(new EnabledDependency("note", "popup", "text", "font", "border", "align", "loc", "width").setHideControl(true));
    sets.addQuickSettings("orientation", "marker");
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel comp, ChartGraph panel)
  {
    return new MarkerFigureComponent(comp, panel);
  }

  @Override
  public ComponentTool createTool(CompositeGraph parent)
  {
    // Each call makes a new click handler bound to this descriptor; the handler reads markerType
    // from it.
    return new MarkerClickHandler(parent, this);
  }
}
