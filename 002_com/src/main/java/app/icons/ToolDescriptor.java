/*
 * Describes a drawing tool type: its input settings, its format settings and its menu actions,
 * with overridable has/supports flags that decide which format options it offers. The constructor
 * calls initDescriptors, which clears everything and rebuilds it: initDefaults (empty here) for
 * subclass settings, then createFormatSettings, then validateDependencies, which logs dependency
 * ids that name no setting. createDrawing makes a ComponentModel from the settings; buildOutput
 * makes a RatioSet over the format settings when extension is allowed or forced. createRenderer
 * and createTool return null here.
 */
package app.icons;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.chart.bars.MultiPointDrawing;
import app.core.CoordinateMapper;
import app.study.ChartStyleContext;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolDescriptor implements CoordinateMapper
{
  /**
   * Input settings a subclass fills in initDefaults; createDrawing builds each drawing's
   * SettingsBase from them.
   */
  protected SettingsDescriptor settings = new SettingsDescriptor();
  /**
   * Built by createFormatSettings; each RatioSet from buildOutput is made from it.
   */
  protected SettingsDescriptor formatSettings = new SettingsDescriptor();
  protected ComponentDescriptor study;
  /**
   * Filled by addMenuItems and emptied on every clearSettings.
   */
  protected List<IconAction> menuItems = new ArrayList<>();
  /** Dash pattern of the dashed default lines: 3 pixels drawn, 3 left out. */
  protected static final float[] dash3 = { 3, 3 };

  /** The text of the message key, its placeholders filled with the arguments. */
  public static String localize(String key, Object... args) { return ChartUtil.localize(key, args); }

  /** The items as a list, such as the keys or values a setting dependency takes. */
  @SafeVarargs
  protected static <T> List<T> toList(T... items) { return Util.list(items); }

  protected static ComponentCategory[] withDefaultCategory(ComponentCategory[] list, ComponentCategory category)
  {
    // Null or empty gives a one-element array of the fallback; otherwise the given array itself
    // comes back.
    if (list == null || list.length == 0)
    {
      list = new ComponentCategory[] { category };
    }
    return list;
  }

  public ToolDescriptor(ComponentDescriptor study)
  {
    this.study = study;
    // Runs before a subclass's own field initializers, so overrides of initDefaults and the flags
    // can't rely on subclass fields.
    initDescriptors();
  }

  public void clearSettings()
  {
    settings.clear();
    // Menu items are emptied too, so items added before a rebuild are lost.
    menuItems.clear();
    formatSettings.clear();
  }

  public void onSettingsChanged(SettingsBase oldSettings, SettingsBase newSettings)
  {
  }

  /**
   * Copies into the target the values of the source that no setting of this tool describes (the
   * component's own state, such as its text), so the described settings keep the target's values.
   */
  public void copyFrom(SettingsBase from, SettingsBase to)
  {
    // Iterates a snapshot of the keys, so setting values in to can't disturb the loop even when
    // both are the same object.
    for (String key : new ArrayList<String>(from.getKeys()))
      if (settings.getSetting(key) == null && formatSettings.getSetting(key) == null) to.set(key, from.get(key));
  }

  public void initDescriptors()
  {
    // A fresh ChartStyleContext supplies default colours for each rebuild.
    Defaults defs = new ChartStyleContext();
    // Clearing first keeps repeated calls from stacking duplicate settings.
    clearSettings();
    initDefaults(defs);
    createFormatSettings(defs);
    validateDependencies();
  }

  public ComponentDescriptor getStudy()
  {
    return study;
  }

  // Other names callers use for the component descriptor
  public ComponentDescriptor getDescriptor()
  {
    return study;
  }

  public ComponentDescriptor getComponentType()
  {
    return study;
  }

  public ComponentDescriptor getType()
  {
    return study;
  }

  public List<IconAction> getMenuItems()
  {
    // The live list, not a copy; changes by callers affect the descriptor.
    return menuItems;
  }

  public List<IconAction> getActions()
  {
    return getMenuItems();
  }

  public void addMenuItems(IconAction... items)
  {
    // A null array is ignored; null elements are added as given.
    if (items == null) return;
    for (IconAction item : items)
      menuItems.add(item);
  }

  public SettingsDescriptor getSettings()
  {
    return settings;
  }

  public SettingsDescriptor getFormatSettings()
  {
    return formatSettings;
  }

  public boolean allowsExtension()
  {
    return false;
  }

  public boolean isRepeatable()
  {
    return false;
  }

  public RatioType[] getRatioTypes(SettingsBase settings)
  {
    // None by default; buildOutput uses the first type when getDefaultRatioType is null.
    return new RatioType[0];
  }

  public RatioType getDefaultRatioType()
  {
    return null;
  }

  public Position[] getLabelPositions()
  {
    return new Position[] { Position.LEFT, Position.CENTER, Position.RIGHT };
  }

  public Position getDefaultLabelPosition()
  {
    return Position.RIGHT;
  }

  public RatioOrigin[] getRatioOrigins()
  {
    return new RatioOrigin[] { RatioOrigin.START, RatioOrigin.END, RatioOrigin.LINE };
  }

  public RatioOrigin getDefaultRatioOrigin()
  {
    return RatioOrigin.END;
  }

  public boolean hasOrigin()
  {
    return true;
  }

  public boolean supportsOrigin()
  {
    return hasOrigin();
  }

  /**
   * Each has* flag decides whether its option becomes a visible row or an invisible entry in
   * createFormatSettings.
   */
  public boolean hasOriginOption()
  {
    return true;
  }

  public boolean hasLabelAlign()
  {
    return true;
  }

  public boolean hasSourceLines()
  {
    return true;
  }

  public boolean showSourceLinesByDefault()
  {
    // Starting value of the showSrcLines box.
    return true;
  }

  public boolean isResizable()
  {
    return true;
  }

  public boolean hasAlpha()
  {
    return true;
  }

  public boolean hasPriceOption()
  {
    return true;
  }

  public boolean hasTimeOption()
  {
    // False, so showTime is added invisibly by default.
    return false;
  }
  
  public boolean hasExtend()
  {
    return true;
  }

  public boolean hasExtended()
  {
    return true;
  }

  /** True when the level lines end the ratio set's offset X past the last point. */
  public boolean supportsOffsetX()
  {
    return false;
  }

  public boolean isMultiLine()
  {
    return false;
  }

  public Color getLineColor4(Defaults defs)
  {
    // Starting colour of the line setting in the format tab.
    return defs.getBlue();
  }

  public List<ComponentCategory> getExtraComponents()
  {
    return Collections.emptyList();
  }

  public void initDefaults(Defaults defs)
  {
  }

  public SettingsDescriptor createFormatSettings(Defaults defs)
  {
    // Cleared first, so each call rebuilds the tab rather than appending to it.
    formatSettings.clear();
    SettingTab tab = formatSettings.addTab("Format");

    // Optional descriptors are all built up front; each ends up either in a visible row or added
    // invisibly.
    EnumSettingDescriptor origin = new EnumSettingDescriptor("origin", localize("LBL_ORIGIN"), getDefaultRatioOrigin(), getRatioOrigins());
    EnumSettingDescriptor labelAlign = new EnumSettingDescriptor("labelAlign", localize("LBL_LABEL_ALIGN"), getDefaultLabelPosition(), getLabelPositions());
    BooleanDescriptor2 showSrcLines = new BooleanDescriptor2("showSrcLines", localize("LBL_SHOW_SOURCE_LINES"), showSourceLinesByDefault());
    BooleanDescriptor2 showPrice = new BooleanDescriptor2("showPrice", localize("LBL_SHOW_PRICE"), true);
    BooleanDescriptor2 showTime = new BooleanDescriptor2("showTime", localize("LBL_SHOW_TIME"), false);
    BooleanDescriptor2 extendRight = new BooleanDescriptor2("extendRight", "LBL_EXTEND_RIGHT", false, Enums.Icon.EXTEND_RIGHT);
    BooleanDescriptor2 extendLeft = new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false, Enums.Icon.EXTEND_LEFT);
    BooleanDescriptor2 showExtended = new BooleanDescriptor2("showExtended", localize("LBL_SHOW_EXTENDED"), true);

    // Line and text style head the single untitled group.
    SettingGroup group = tab.addGroup("", new LineSetting("line", localize("LBL_LINE"), new LineInfo(getLineColor4(defs))),
        new PairDescriptor("textStyle", "Text Style", new FontSetting(AppFonts.getRegularFont11()), true, true, "", true));
    // @formatter:off
    if (hasOriginOption())
      group.addRow(origin);
    if (hasLabelAlign())
      group.addRow(labelAlign);
    // Outline, alternate colours and fill alpha appear for every tool, whatever the flags.
    group.addRows(new EnumSettingDescriptor("outline", localize("LBL_LABEL_OUTLINE"), TextOutline.ROUNDED, 
        new TextOutline[] { TextOutline.NONE, TextOutline.ROUNDED, TextOutline.RECTANGLE }, false),
        new BooleanDescriptor2("altColors", localize("LBL_ALTERNATE_COLORS"), false),
        new DoubleRangeSetting("fillAlpha", localize("LBL_FILL_ALPHA"), new DoubleValueInfo(40, false), 1.0, 255, 1.0, true));
    // @formatter:on

    ArrayList<SettingDescriptor> grid = new ArrayList<>();
    if (hasPriceOption())
      grid.add(showPrice);
    if (hasTimeOption())
      grid.add(showTime);
    if (hasSourceLines())
      grid.add(showSrcLines);
    if (hasExtend())
    {
      grid.add(extendRight);
      grid.add(extendLeft);
    }
    if (hasExtended())
      grid.add(showExtended);
    // autoHide is always present and always last in the grid.
    grid.add(new BooleanDescriptor2("autoHide", localize("LBL_AUTO_HIDE_RATIOS"), true));
    group.addGrid(2, grid.toArray(new SettingDescriptor[0]));

    // Options a flag hides are still registered, invisibly, so their keys stay defined.
    if (!hasOriginOption())
      formatSettings.addInvisible(origin);
    if (!hasLabelAlign())
      formatSettings.addInvisible(labelAlign);
    if (!hasSourceLines())
      formatSettings.addInvisible(showSrcLines);
    if (!hasPriceOption())
      formatSettings.addInvisible(showPrice);
    if (!hasTimeOption())
      formatSettings.addInvisible(showTime);
    if (!hasExtend())
    {
      formatSettings.addInvisible(extendRight);
      formatSettings.addInvisible(extendLeft);
    }
    if (!hasExtended())
      formatSettings.addInvisible(showExtended);

    return formatSettings;
  }

  public void validateDependencies()
  {
    // Only logs; an unknown source or dependent is kept. Each descriptor's dependencies are
    // checked against that descriptor alone, so one naming a setting of the other is reported.
    for (InputDependency dep : settings.getDependencies())
    {
      for (String id : dep.getSources())
      {
        if (settings.getSetting(id) == null)
        {
          Util.log.warning("ComponentDesc::validate() " + study.getName() + " dependency source not found: " + id);
        }
      }
      for (String id : dep.getDependentFields())
      {
        if (settings.getSetting(id) == null)
        {
          Util.log.warning("ComponentDesc::validate() " + study.getName() + " dependency dependant not found: " + id);
        }
      }
    }
    for (InputDependency dep : formatSettings.getDependencies())
    {
      for (String id : dep.getSources())
      {
        if (formatSettings.getSetting(id) == null)
        {
          Util.log.warning("ComponentDesc::validate() " + study.getName() + " dependency source not found: " + id);
        }
      }
      for (String id : dep.getDependentFields())
      {
        if (formatSettings.getSetting(id) == null)
        {
          Util.log.warning("ComponentDesc::validate() " + study.getName() + " dependency dependant not found: " + id);
        }
      }
    }
  }

  public ComponentModel createDrawing(ChartGraph g)
  {
    // Each drawing gets its own SettingsBase from the input settings, under the descriptor's key.
    return new ComponentModel(study.getKey(), new SettingsBase(settings));
  }

  public MultiPointDrawing createRenderer(ComponentModel drawing, ChartGraph g)
  {
    return null;
  }

  public ComponentTool createTool(CompositeGraph g)
  {
    return null;
  }

  protected RatioSet createDefaultOutput()
  {
    // Null unless allowsExtension() is true, which it isn't by default.
    return buildOutput(false, allowsExtension());
  }
  
  public RatioSet buildOutput(boolean forceOutput, boolean extended)
  {
    // Returns null when extension isn't allowed unless forced; extended only sets the output's
    // flag.
    if (!allowsExtension() && !forceOutput) return null;
    RatioSet output = new RatioSet(formatSettings);
    if (isRepeatable())
      output.enableRepeat();
    if (getDefaultRatioType() != null)
      output.type = getDefaultRatioType();
    else
    {
      RatioType[] types = getRatioTypes(new SettingsBase(settings));
      if (!Util.isEmpty(types))
        output.type = types[0];
    }
    output.setExtended(extended);
    // Called after type and extended are set.
    output.onUpdated();
    return output;
  }
}
