/*
 * Holds a user-defined drawing tool made of an id, an optional display name, a component model and
 * a list of icon colors, one per icon path. Instances come from three places. The public
 * constructor builds one from a live component and its icon. fromJson2 reads either the
 * uniqueId/colors/model layout or a layout keyed by id and baseTool that is resolved through
 * stored defaults. copy and the with* methods return altered copies. toJson writes the
 * uniqueId/colors/model layout, and the ActionItem members expose the id, name, icon and category,
 * most of them read from the component's definition.
 */
package ratio;

import app.drawing.Arrow;
import figures.BoxFigure;
import app.drawing.CalloutTool;
import app.drawing.ChannelTool;
import app.drawing.ComponentModel;
import app.drawing.FibExpansionTool;
import app.drawing.ForkTool;
import app.drawing.GartleyPattern;
import figures.LabelLine;
import figures.LineFigure;
import app.drawing.MarkerDrawing;
import app.drawing.NoteDrawing;
import app.drawing.PriceLabelDrawing;
import app.drawing.PriceLevelTool;
import app.drawing.RegressionTool;
import app.drawing.SupportResistTool;
import app.drawing.TextDrawing;
import app.drawing.TimeLabelFigure;
import figures.TimelineFigure;
import app.drawing.TpoTool;
import app.drawing.VolumeProfile2;
import app.drawing.Vwap;
import app.drawing.WaveMarkerTool;
import app.drawing.WaveTool;

import chart.fibonacci.WaveModel;

import menu.ActionItem;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Defaults;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import app.icons.RatioModel;

public class CustomTool implements ListContainer, ActionItem
{
  /**
   * Identity returned by getId, used by hashCode and written under the uniqueId key.
   */
  String toolId;
  String name;
  ComponentInstance component;
  /**
   * Raw list of java.awt.Color where index i colours icon path i; entries may be null.
   */
  List colors;

  /**
   * Used only by fromJson2, which fills every field itself.
   */
  private CustomTool() {}

  public CustomTool(String uniqueId, ComponentInstance component)
  {
    this.toolId = uniqueId;
    this.component = component;

    // Starts from the icon's own colors, then pads or fills them so each path index has an entry.
    DoubleInfo info = component.getDefinition().getInfo();
    name = info.getName();
    FXIcon icon = info.getIcon();
    colors = new ArrayList(icon.getColors());
    java.util.List paths = icon.getPaths();
    for(int i=0; i<paths.size(); i++)
    {
      Path2D path = (Path2D)paths.get(i);
      // Indexes beyond the icon's color list get null for a null path and the default color for
      // that index otherwise. For example, 1 icon color and 3 non-null paths give index 1
      // defaultColor(1) and index 2 defaultColor(2).
      if (i >= colors.size())
      {
        if (path == null)
          colors.add(null);
        else
          colors.add(UIUtil.normalizeColor(UIUtil.defaultColor(i)));
      }
      else if (colors.get(i) == null)
        colors.set(i, UIUtil.normalizeColor(UIUtil.defaultColor(i)));
    }
  }

  /**
   * Parses "r,g,b" or "r,g,b,a" into a Color, for example "255,0,0" goes to rgbColor with 255, 0
   * and 0, and a fourth part goes to rgbaColor as alpha. A null or empty string, or any other
   * count of parts, yields null.
   */
  private static Color parseRgbColor(String colorStr)
  {
    if (CommonUtil.isNullOrEmpty(colorStr))
      return null;
    List colorItems = CommonUtil.split(colorStr, ',');
    if (colorItems == null || colorItems.size() < 3 || colorItems.size() > 4)
      return null;
    Color clr = null;
    if (colorItems.size() == 4)
    {
      clr = UIUtil.rgbaColor(CommonUtil.parseComponent((String)colorItems.get(0)), 
        CommonUtil.parseComponent((String)colorItems.get(1)), CommonUtil.parseComponent((String)colorItems.get(2)),
        CommonUtil.parseComponent((String)colorItems.get(3)));
    }
    else
      clr = UIUtil.rgbColor(CommonUtil.parseComponent((String)colorItems.get(0)), 
        CommonUtil.parseComponent((String)colorItems.get(1)), CommonUtil.parseComponent((String)colorItems.get(2)));
    return clr;
  }

  /**
   * Returns null when the map cannot be turned into a tool, which happens when the model is
   * missing, the base tool is unhandled, or an exception is thrown.
   */
  public static CustomTool fromJson2(Map map)
  {
    CustomTool customTool = new CustomTool();

    String name = (String)map.get("name");
    if (!CommonUtil.isNullOrEmpty(name))
      customTool.name = name;
    customTool.colors = new ArrayList(); 
    // Unless the map has both id and baseTool, it is read as the layout toJson writes: uniqueId,
    // colors and model.
    if (!map.containsKey("id") || !map.containsKey("baseTool"))
    {
      customTool.toolId = (String)map.get("uniqueId");
      // A missing id gets a generated one so the tool still has an identity.
      if (CommonUtil.isNullOrEmpty(customTool.toolId))
        customTool.toolId = String.valueOf(CommonUtil.generateId());
      List colorList = (List)map.get("colors");
      if (!CommonUtil.isNullOrEmpty(colorList))
      {
        for (Iterator it = colorList.iterator(); it.hasNext(); )
        {
          // An unparseable color string becomes white, so the list keeps one entry per saved
          // string.
          Color clr = UIUtil.parseColor((String)it.next());
          customTool.colors.add(clr == null ? Colors.white : clr);
        }
      }
      Map modelMap = (Map)map.get("model");
      if (modelMap == null)
      {
        CommonUtil.logger.warning("CustomTool::fromJson() unable to convert custom tool: " + map);
        return null;
      }
      ComponentInstance instance;
      Enums.ModelType type;
      // The model's t key picks the model class, and without it a plain ComponentInstance is built
      // from the map.
      if (modelMap.containsKey("t"))
      {
        type = (Enums.ModelType)TimeFormat.parseValue(Enums.ModelType.class, modelMap.get("t"));
      }
      else
        type = Enums.ModelType.COMPONENT;
      if (type == Enums.ModelType.RATIO_COMPONENT)
        instance = new RatioModel(modelMap);
      else if (type == Enums.ModelType.WAVE)
        instance = new WaveModel(modelMap);
      else
        instance = new ComponentInstance(modelMap);

      customTool.component = instance;
      return customTool;
    }

    // In this layout the id also keys the stored defaults read further down.
    customTool.toolId = (String)map.get("id");

    if (map.containsKey("color1"))
    {
      Color clr1 = parseRgbColor((String)map.get("color1"));
      if (clr1 != null)
        customTool.colors.add(clr1);
    }
    if (map.containsKey("color2"))
    {
      // Pads with nulls so color2 lands at index 1 even when color1 was absent or unparseable. For
      // example, only color2 present gives [null, color2]; color3 and color4 are padded the same
      // way to indexes 2 and 3.
      for(int i=customTool.colors.size(); i < 1; i++)
        customTool.colors.add(null);
      Color clr2 = parseRgbColor((String)map.get("color2"));
      if (clr2 != null)
        customTool.colors.add(clr2);
    }

    if (map.containsKey("color3"))
    {
      for(int i=customTool.colors.size(); i < 2; i++)
        customTool.colors.add(null);
      Color clr3 = parseRgbColor((String)map.get("color3"));
      if (clr3 != null)
        customTool.colors.add(clr3);
    }

    if (map.containsKey("color4"))
    {
      for(int i=customTool.colors.size(); i < 3; i++)
        customTool.colors.add(null);
      Color clr4 = parseRgbColor((String)map.get("color4"));
      if (clr4 != null)
        customTool.colors.add(clr4);
    }

    try
    {
      // valueOf throws on an unknown or missing name, and the catch below turns that into a null
      // result.
      Enums.Tool baseTool = Enums.Tool.valueOf((String)map.get("baseTool"));
      ComponentModel instance = null;
      // Maps the base tool to a drawing model, with several tools sharing one class; for example,
      // every Fibonacci ratio tool listed here uses LineFigure. A constant not listed leaves
      // instance null.
      switch(baseTool)
      {
        case LINE_TOOL: case HORIZONTAL_LINE_TOOL:
          instance = new LineFigure(); break;
        case ARROW_TOOL:
          instance = new Arrow(); break;
        case BOX_TOOL: case ROUNDED_BOX_TOOL:
          instance = new BoxFigure(); break;
        case BOX_CALLOUT_TOOL: case LINE_CALLOUT_TOOL:
          instance = new CalloutTool(); break;
        case CIRCLE_MARKER_TOOL: case SQUARE_MARKER_TOOL: case DIAMOND_MARKER_TOOL: case OCTOGON_MARKER_TOOL:
        case TRIANGLE_UP_MARKER_TOOL: case TRIANGLE_DOWN_MARKER_TOOL: case ARROW_UP_MARKER_TOOL: case ARROW_DOWN_MARKER_TOOL:
        case PRICE_MARKER_TOOL:
          instance = new MarkerDrawing(); break;
        case PRICE_LABEL_TOOL:
          instance = new PriceLabelDrawing(); break;
        case TIME_LABEL_TOOL:
          instance = new TimeLabelFigure(); break;
        case NOTE_TOOL:
          instance = new NoteDrawing(); break;
        case TEXT_TOOL:
          instance = new TextDrawing(); break;
        case FORK_TOOL:
          instance = new ForkTool(); break;
        case WAVE1_MARKER_TOOL: case WAVE2_MARKER_TOOL: case WAVE3_MARKER_TOOL: case WAVE4_MARKER_TOOL: case WAVE5_MARKER_TOOL:
        case WAVEA_MARKER_TOOL: case WAVEB_MARKER_TOOL: case WAVEC_MARKER_TOOL: case WAVED_MARKER_TOOL: case WAVEE_MARKER_TOOL:
        case WAVEF_MARKER_TOOL: case WAVEG_MARKER_TOOL: case WAVEH_MARKER_TOOL: case WAVEI_MARKER_TOOL: case WAVEW_MARKER_TOOL:
        case WAVEX_MARKER_TOOL: case WAVEY_MARKER_TOOL: case WAVEZ_MARKER_TOOL:
          instance = new WaveMarkerTool(); break;
        case IMPULSE_TOOL:
          instance = new WaveTool(Enums.Wave.IMPULSE); break;
        case LEADING_DIAGONAL_TOOL:
          instance = new WaveTool(Enums.Wave.LEADING_DIAGONAL); break;
        case ENDING_DIAGONAL_TOOL:
          instance = new WaveTool(Enums.Wave.ENDING_DIAGONAL); break;
        case CORRECTION_TOOL:
          instance = new WaveTool(Enums.Wave.CORRECTION); break;
        case TRIANGLE_TOOL:
          instance = new WaveTool(Enums.Wave.TRIANGLE); break;
        case COMBINATION_TOOL:
          instance = new WaveTool(Enums.Wave.COMBINATION); break;
        case AUTO_WAVE_TOOL:
          instance = new WaveTool(Enums.Wave.IMPULSE); break;
        case VOLUME_PROFILE_TOOL:
          instance = new VolumeProfile2(); break;
        case TPO_TOOL:
          instance = new TpoTool(); break;
        case VWAP_TOOL:
          instance = new Vwap(); break;
        case SUPPORT_TOOL: case RESIST_TOOL:
          instance = new SupportResistTool(); break;
        case CHANNEL_TOOL:
          instance = new ChannelTool(); break;
        case PL1_BUY_TOOL: case PL1_SELL_TOOL: case PL2_BUY_TOOL: case PL2_SELL_TOOL: case PL3_BUY_TOOL: case PL3_SELL_TOOL:
          instance = new PriceLevelTool(); break;
        case ANNOTATION_TOOL: case CURLY_ANNOTATION_TOOL:
          instance = new CalloutTool();  break;
        case REGRESSION_TOOL: case REG_CHANNEL_TOOL: case REG_CHANNEL_STD_TOOL:
          instance = new RegressionTool(); break;
        case LABELLED_LINE_TOOL:
          instance = new LabelLine(); break;
        case FIB_EXP_TOOL:
          instance = new FibExpansionTool(); break;
        case FIB_RETRACE_TOOL: case FIB_EXT_TOOL: case FIB_RATIO_TOOL: case FIB_FAN_TOOL: case FIB_ARC_TOOL: case FIB_CIRCLE_TOOL:
          instance = new LineFigure(); break;
        case FIB_TIME_TOOL:
          instance = new TimelineFigure(); break;
        case AUTO_HARMONIC_TOOL: case AUTO_ABCD_TOOL: case ABCD_TOOL:
        case ALT_BAT_TOOL:
        case GARTLEY_TOOL:
        case BAT_TOOL:
        case BUTTERFLY_TOOL:
        case CRAB_TOOL:
        case DEEP_CRAB_TOOL:
        case THREE_DRIVES_TOOL:
        case FIVE_0_TOOL:
          instance = new GartleyPattern(); break;
      }

      if (instance == null)
      {
        System.err.println("ComponentTool::fromJson() unhandled base tool: " + baseTool);
        return null;
      }

      // Without stored defaults for this id the model keeps its constructor settings; a message is
      // printed and loading continues.
      if (CommonUtil.isNullOrEmpty(Defaults.get(customTool.toolId)))
      {
        System.err.println("ComponentTool::fromJson() defaults not found! " + baseTool + " " + customTool.toolId);
      }
      else
        instance.readFromDefaults2(customTool.toolId);

      // The tool's component is the renderer made from the configured model; if that renderer is
      // not a ComponentInstance the cast throws and the catch returns null.
      customTool.component = (ComponentInstance)instance.createDefaultRenderer();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }

    return customTool;
  }

  /**
   * Writes the layout that fromJson2's first branch reads back. A null component produces an empty
   * model map, and each color goes through toJsonColor in list order.
   */
  public Map toJson()
  {
    Map compMap = new HashMap();
    if (component != null)
      component.save(compMap);
    List jsonColors = new ArrayList();
    for(Iterator it = colors.iterator(); it.hasNext(); )
    {
      Color clr = (Color)it.next();
      jsonColors.add(UIUtil.toJsonColor(clr));
    }

    Map json = new HashMap();
    json.put("uniqueId", toolId);
    if (!CommonUtil.isNullOrEmpty(name))
      json.put("name", name);
    json.put("colors", jsonColors);
    json.put("model", compMap);

    return json;
  }

  /**
   * An empty or missing name falls back to the name on the component's definition.
   */
  public String getName() { return CommonUtil.isNullOrEmpty(name) ? getDefinition().getInfo().getName() : name; }
  public void setName(String name) { this.name = name; }

  /**
   * Read-only view; changes go through setColors or withColors.
   */
  public List getColors() { return Collections.unmodifiableList(colors); }
  /**
   * Stores the caller's list itself, so later changes to that list show through.
   */
  public void setColors(List colors) { this.colors = colors; }

  public ComponentInstance getComponent() { return component; }
  public void setComponent(ComponentInstance comp) { this.component = comp; }

  public ActionDefinition getDefinition() { return component == null ? null : component.getDefinition(); }
  public DoubleInfo getDescriptor() { return getDefinition() == null ? null : getDefinition().getInfo(); }

  public String getToolId() { return toolId; }

  /**
   * Builds the definition's icon recoloured with this tool's colors, which relies on a non-null
   * component.
   */
  public FXIcon getIcon()
  {
    FXIcon icon = (FXIcon)component.getDefinition().getInfo().getIcon();
    return icon.createIcon(colors);
  }

  /**
   * Returns a copy with only the name changed, leaving this tool untouched.
   */
  public CustomTool withName(String name)
  {
    CustomTool tool = copy();
    tool.name = name;
    return tool;
  }

  public CustomTool withComponent(ComponentInstance cmp)
  {
    CustomTool tool = copy();
    tool.component = cmp;
    return tool;
  }

  /**
   * The copy keeps the passed list itself rather than a duplicate of it.
   */
  public CustomTool withColors(List newColors)
  {
    CustomTool tool = copy();
    tool.colors = newColors;
    return tool;
  }


  /**
   * Clones the fields, then gives the copy its own component copy and color list so edits to it do
   * not reach this tool. Any exception is printed and yields null.
   */
  public CustomTool copy()
  {
    try
    {
      CustomTool o = (CustomTool)super.clone();
      o.component = component.copy();
      o.colors = new ArrayList(colors);
      return o;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public String getId()
  {
    return toolId;
  }

  @Override
  public String getLongName()
  {
    return getName();
  }

  @Override
  public javafx.scene.Node getGraphic()
  {
    return getIcon().getNode();
  }

  @Override
  public boolean isAllowed()
  {
    // Checks the running build edition against the editions listed on the component's definition.
    return BuildEdition.isAllowed(component.getDefinition().getInfo().getEditions());
  }

  @Override
  public Object getCategory()
  {
    // The first category listed on the definition is used as the menu category.
    return component.getDefinition().getInfo().getCategories().get(0);
  }

  /**
   * Compares id, name, built icon and component. An argument that is not a CustomTool fails the
   * cast, and the catch returns false.
   */
  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    if (o == this)
      return true;
    try
    {
      CustomTool ci = (CustomTool)o;
      return CommonUtil.isEqual(getId(), ci.getId()) &&
             CommonUtil.isEqual(getName(), ci.getName()) &&
             CommonUtil.isEqual(getIcon(), ci.getIcon()) &&
             CommonUtil.isEqual(component, ci.component);
    }
    catch(Exception ex) { }
    return false;
  }

  /**
   * Hashes only the id, which equals also compares, so equal tools hash alike.
   */
  public int hashCode()
  {
    return getId().hashCode();
  }

  /**
   * Delegates to copy, so a clone gets its own component and color list.
   */
  public Object clone()
  {
    return copy();
  }
}
