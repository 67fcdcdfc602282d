/*
 * Models one placed chart component: a ToolDescriptor found in ComponentRegistry by its cid, a
 * settings object, and a map from point label to Coordinate. Both constructors end with
 * onSettingsChanged, so the extended and extendLeft fields always start out matching the
 * "extended" and "extendLeft" settings. loadFromMap and saveToMap carry the model through a map
 * with "cid", "settings" and "coords" entries, each coordinate packed as "label,time in radix
 * 36,value". copyTo, createCopy, copy and clone all build copies through the same path. The six
 * text-format property names are served from the "font" and "align" settings rather than from the
 * base class.
 */
package app.icons;

import app.analysis.StudyBase;
import app.chart.bars.MultiPointDrawing;
import com.melsanex.common.Util;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import settings.EnumValue;
import settings.FontSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComponentModel extends StudyBase {

  protected ToolDescriptor definition;
  /**
   * Maps a point label (String) to its Coordinate; entries are replaced with new Coordinate
   * objects rather than changed in place.
   */
  protected Map coordinates = new HashMap<>();
  protected boolean extended = false;
  protected boolean extendLeft = false;

  public ComponentModel(String cid, SettingsBase settings) {
    setSettings(settings);
    definition = ComponentRegistry.getComponent(cid);
    onSettingsChanged();
  }

  public ComponentModel(Map map) {
    loadFromMap(map);
    onSettingsChanged();
  }

  @Override
  public void onSettingsChanged() {
    super.onSettingsChanged();
    extended = settings.is("extended", false);
    extendLeft = settings.is("extendLeft", false);
  }

  /** Ends an edit in place (the text editor writes into the settings directly): applies the settings. */
  public void finishEdit() {
    onSettingsChanged();
  }

  /**
   * Shifts every point vertically and keeps its time; for example, value 100.0 with delta 2.5
   * becomes 102.5. The labels are taken as a snapshot list before the entries are replaced.
   */
  public void offsetCoordinates(double delta) {
    for (String id : new ArrayList<String>(coordinates.keySet())) {
      Coordinate coord = (Coordinate) coordinates.get(id);
      if (coord != null)
        coordinates.put(id, new Coordinate(coord.getTime(), coord.getValue() + delta));
    }
  }

  public ToolDescriptor getDefinition() {
    return definition;
  }

  public Map getCoordinates() {
    return coordinates;
  }

  public Coordinate getCoordinate(String label) {
    return (Coordinate) coordinates.get(label);
  }

  public Coordinate removeCoordinate(String label) {
    return (Coordinate) coordinates.remove(label);
  }

  public void setCoordinate(String label, Coordinate coord) {
    coordinates.put(label, coord);
  }

  public void setCoordinateAt(String label, long time, double value) {
    setCoordinate(label, new Coordinate(time, value));
  }

  /**
   * Falls back to the name of the definition's study when the label is empty.
   */
  public String getDisplayName() {
    String n = getLabel();
    return Util.isEmpty(n) ? definition.getStudy().getName() : n;
  }

  public void dumpCoordinates() {
    for (Map.Entry entry : (Set<Map.Entry>) coordinates.entrySet())
      System.err.println((String) entry.getKey() + ": " + entry.getValue());
  }

  @Override
  public void loadFromMap(Map map) {
    // The base class loads its own fields first; this override then adds the definition, settings
    // and points.
    super.loadFromMap(map);
    ObjectMap objectMap = new ObjectMap(map);
    String cid = objectMap.getFirstString(new String[] { "cid" });
    // An unknown cid logs a warning and leaves the current definition in place.
    ToolDescriptor descriptor = ComponentRegistry.getComponent(cid);
    if (descriptor != null) {
      definition = descriptor;
    }
    else {
      Util.log.warning("ComponentModel.fromJson() descriptor not found for cid: " + cid);
    }
    // Settings start from the definition's defaults and only then take the stored values, so keys
    // missing from the map keep their defaults.
    settings = new SettingsBase(definition.settings);
    if (objectMap.hasAnyKey(new String[] { "settings" }))
      settings.fromJson(objectMap.getMap("settings"));
    if (objectMap.hasAnyKey(new String[] { "coords" })) {
      // each entry is "label,time in radix 36,value"
      for (Object o : objectMap.getList("coords")) {
        // For example, "A,1z,12.5" gives label A, time 1*36+35 = 71 and value 12.5. Any entry that
        // does not split into exactly three parts is logged and skipped.
        String[] parts = ((String) o).split(",");
        if (parts.length == 3) {
          long time = 0L;
          try {
            // When the time cannot be parsed the error is printed and the point is still stored,
            // with time 0.
            time = Util.fromRadix36(parts[1]);
          }
          catch (Exception exception) {
            System.err.println("ComponentModel::fromJson() invalid coordinate time: " + parts[1]);
            exception.printStackTrace();
          }
          setCoordinate(parts[0], new Coordinate(time, Util.toDouble(parts[2])));
          continue;
        }
        Util.log.warning("invalid coordinate: " + o);
      }
    }
    // The listener is attached here because settings was just replaced by a new object.
    settings.addListener(settingsListener);
  }

  @Override
  public void saveToMap(Map map) {
    super.saveToMap(map);
    // The key written here is what loadFromMap reads back as "cid".
    map.put("cid", definition.getStudy().getKey());
    Map jsonSettings = settings.toJson();
    if (!jsonSettings.isEmpty())
      map.put("settings", jsonSettings);
    // Writes the same "label,radix 36 time,value" form that loadFromMap splits, so a label that
    // contains a comma would not read back.
    if (!coordinates.isEmpty()) {
      ArrayList list = new ArrayList<>();
      for (Map.Entry entry : (Set<Map.Entry>) coordinates.entrySet())
        list.add((String) entry.getKey() + "," + Util.radix36(((Coordinate) entry.getValue()).getTime()) + "," + Util.formatDoubleShort(((Coordinate) entry.getValue()).getValue(), 10));
      map.put("coords", list);
    }
  }

  @Override
  public Enums.ModelType getModelType() {
    return Enums.ModelType.COMPONENT;
  }

  public boolean isExtended() {
    return extended;
  }

  /** Extends the drawing to the right; the flag is kept in the "extended" setting as well. */
  public void setExtended(boolean extended) {
    this.extended = extended;
    if (settings != null) settings.set("extended", extended);
  }

  public boolean isExtendLeft() {
    return extendLeft;
  }

  /**
   * Returns 0.0 for an unknown label, which cannot be told apart from a stored value of 0.0.
   */
  public double getCoordinateValue(String label) {
    Coordinate coord = (Coordinate) coordinates.get(label);
    if (coord == null)
      return 0.0;
    return coord.getValue();
  }

  /**
   * Does nothing for an unknown label; otherwise keeps the time and replaces only the value.
   */
  public void setCoordinateValue(String label, double value) {
    Coordinate coord = (Coordinate) coordinates.get(label);
    if (coord == null)
      return;
    setCoordinate(label, new Coordinate(coord.getTime(), value));
  }

  /**
   * Takes over settings and the display and visibility flags only; coordinates, definition and the
   * extension flags stay as they are.
   */
  public void copyFrom(ComponentModel other) {
    settings.update(other.settings);
    label = other.label;
    underlay = other.underlay;
    locked = other.locked;
    hidden = other.hidden;
    showInfo = other.showInfo;
    visibility = other.visibility;
    visibleCurrentBSOnly = other.visibleCurrentBSOnly;
    visibleGTECurrentBS = other.visibleGTECurrentBS;
    visibleLTECurrentBS = other.visibleLTECurrentBS;
  }

  @Override
  public ComponentModel copyTo(StudyBase study) {
    super.copyTo(study);
    ComponentModel cmodel = (ComponentModel) study;
    cmodel.settings.update(settings);
    // A new map, so later puts or removes on the copy do not reach this model; the Coordinate
    // objects themselves are shared.
    cmodel.coordinates = new HashMap<>(coordinates);
    cmodel.extended = extended;
    cmodel.extendLeft = extendLeft;
    return cmodel;
  }

  public ComponentModel createCopy() {
    // Builds a fresh model for the same key with the definition's default settings, then copyTo
    // overlays this model's settings, points and flags.
    return copyTo(new ComponentModel(definition.study.getKey(), new SettingsBase(definition.getSettings())));
  }

  @Override
  public boolean equals(Object obj) {
    // Besides the base-class equality, the coordinate maps must match; any exception during the
    // comparison counts as not equal.
    if (super.equals(obj) && obj instanceof ComponentModel) {
      try {
        ComponentModel model = (ComponentModel) obj;
        if (Util.compare(coordinates, model.coordinates))
          return true;
        return false;
      }
      catch (Exception exception) {
        return false;
      }
    }
    return false;
  }

  @Override
  public MultiPointDrawing createPainter(DrawableArea graph) {
    // Looks the descriptor up again by key instead of using definition; the area must be a
    // ChartGraph or the cast throws.
    return ComponentRegistry.getComponent(definition.study.getKey()).createRenderer(this, (ChartGraph) graph);
  }

  @Override
  public Object getProperty(String name) {
    Object ret;
    switch (name) {
    case "bold":
    case "italic":
    case "underline":
    case "textAlignLeft":
    case "textAlignHCenter":
    case "textAlignRight":
      // The six text-format names are answered by boxing getBooleanProperty; all other names go to
      // the base class.
      ret = Boolean.valueOf(getBooleanProperty(name));
      break;
    default:
      ret = super.getProperty(name);
      break;
    }
    return ret;
  }

  @Override
  public boolean getBooleanProperty(String name) {
    // Either setting may be missing or disabled, and in both cases every text-format name reads as
    // false.
    FontSetting font = (FontSetting) settings.get("font");
    EnumValue align = (EnumValue) settings.get("align");
    boolean ret;
    switch (name) {
    case "bold":
      ret = (font != null && font.isEnabled() && font.isBold());
      break;
    case "italic":
      ret = (font != null && font.isEnabled() && font.isItalic());
      break;
    case "underline":
      ret = (font != null && font.isEnabled() && font.isUnderline());
      break;
    case "textAlignLeft":
      ret = (align != null && align.isEnabled() && align.getValue() == Enums.Align.LEFT);
      break;
    case "textAlignHCenter":
      ret = (align != null && align.isEnabled() && align.getValue() == Enums.Align.MIDDLE);
      break;
    case "textAlignRight":
      ret = (align != null && align.isEnabled() && align.getValue() == Enums.Align.RIGHT);
      break;
    default:
      ret = super.getBooleanProperty(name);
      break;
    }
    return ret;
  }

  @Override
  public void setBooleanProperty(String name, boolean value) {
    // The six text-format names return here and never reach the base class; a missing or disabled
    // setting makes the call do nothing.
    FontSetting font = (FontSetting) settings.get("font");
    EnumValue align = (EnumValue) settings.get("align");
    switch (name) {
    case "bold":
      if (font != null && font.isEnabled())
        settings.set("font", font.withBold(value));
      return;
    case "italic":
      if (font != null && font.isEnabled())
        settings.set("font", font.withItalic(value));
      return;
    case "underline":
      if (font != null && font.isEnabled())
        settings.set("font", font.withUnderline(value));
      return;
    // For the alignment names the value argument is not used: any call selects that alignment.
    case "textAlignLeft":
      if (align != null && align.isEnabled())
        settings.set("align", new EnumValue(Enums.Align.LEFT));
      return;
    case "textAlignHCenter":
      if (align != null && align.isEnabled())
        settings.set("align", new EnumValue(Enums.Align.MIDDLE));
      return;
    case "textAlignRight":
      if (align != null && align.isEnabled())
        settings.set("align", new EnumValue(Enums.Align.RIGHT));
      return;
    }
    super.setBooleanProperty(name, value);
  }

  @Override
  public boolean hasProperty(String name) {
    // Must list the same six names that getProperty, getBooleanProperty and setBooleanProperty
    // handle.
    if (Util.in(name, new String[] { "bold", "italic", "underline", "textAlignLeft", "textAlignHCenter", "textAlignRight" }))
      return true;
    return super.hasProperty(name);
  }

  @Override
  public StudyBase copy() {
    return (StudyBase) createCopy();
  }

  @Override
  public Object clone() {
    return createCopy();
  }
}
