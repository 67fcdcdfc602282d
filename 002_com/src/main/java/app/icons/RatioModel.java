/*
 * A ComponentModel that also owns a RatioSet and exposes it as six boolean properties, one per
 * RatioType. At most one of them reads true, because the set holds a single type and one enabled
 * flag. The set is saved under the "ratios" key and rebuilt from that key on load. copyFrom,
 * copyTo and duplicate pass it on through RatioSet.copy, and createCopy, copy and clone all go
 * through duplicate.
 */
package app.icons;

import app.analysis.StudyBase;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ModelType;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Map;

public class RatioModel extends ComponentModel {
  RatioSet ratios;
  
  public RatioModel(String id, SettingsBase settings, RatioSet ratios) {
    super(id, settings);
    this.ratios = ratios;
  }

  public RatioModel(Map map) {super(map);}
  public RatioSet getRatios() { return ratios; }
  public void setRatios(RatioSet ratios) { this.ratios = ratios; }
  
  @Override
  public void copyFrom(ComponentModel model) {
    super.copyFrom(model);
    if (model instanceof RatioModel) {
      RatioModel m = (RatioModel)model;
      // A source with a null set clears ours; when the source is not a RatioModel, the ratios are
      // left as they are.
      if (m.ratios == null) ratios = null;
      else ratios = m.ratios.copy();
    }
  }

  @Override
  public void loadFromMap(Map map) {
    super.loadFromMap(map);
    if (map.containsKey("ratios")) {
      // The set is created with the definition's format settings before the JSON is read; without
      // the key, the current set is kept.
      ratios = new RatioSet(definition.formatSettings);
      ratios.fromJson((Map<String, Object>) map.get("ratios"));
    }
  }

  @Override
  public void saveToMap(Map map) {
    super.saveToMap(map);
    if (ratios != null) map.put("ratios", ratios.toJson());
  }

  @Override
  public ModelType getModelType() {
    return ModelType.RATIO_COMPONENT;
  }
  
  public boolean isRatioComponent() {return true; }

  @Override
  public RatioModel copyTo(StudyBase target) {
    // The type check runs before super.copyTo, so a wrong target gets nothing copied.
    if (!(target instanceof RatioModel)) throw new IllegalArgumentException("RatioModel::copyTo not a RatioModel: " + target);
    RatioModel copy = (RatioModel)target;
    super.copyTo(target);
    if (ratios != null) copy.ratios = ratios.copy();
    else copy.ratios = null;
    return copy;
  }

  public RatioModel duplicate() {
    // Starts from a new model with the same study id, a copy of the settings and no ratios, then
    // copyTo fills in the rest.
    RatioModel test = new RatioModel(definition.getStudy().getId(), 
        new SettingsBase(definition.getSettings()), null);
    copyTo(test);
    return test;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    try {
      // For a non-RatioModel, the failed cast ends in the catch block and the result is false.
      RatioModel s = (RatioModel)obj;
      return Util.compare(this.ratios, s.ratios);
    } catch (Exception ex) {
      return false;
    }    
  }

  @Override
  public Object getProperty(String key) {
    // The six ratio keys are answered as booleans; every other key goes to the base class.
    switch (key) {
      case "retracement":
      case "extension":
      case "circles":
      case "gannFan":
      case "fan":
      case "arcs":
        return getBooleanProperty(key);
        default:
          return super.getProperty(key);
    }
  }

  @Override
  public boolean getBooleanProperty(String key) {
    
    // A null set reads as disabled with no type, so every ratio key returns false.
    RatioType type = ratios == null ? null : ratios.getType(); 
    boolean enabled = ratios == null ? false : ratios.isEnabled(); 
    switch (key) {
      case "retracement":
        return enabled && type == RatioType.RETRACE;
      case "extension":
        return enabled && type == RatioType.EXT;
      case "circles":
        return enabled && type == RatioType.CIRCLE;
      case "gannFan":
        return enabled && type == RatioType.GANN_FAN;
      case "fan":
        return enabled && type == RatioType.FAN_RETRACE;
      case "arcs":
        return enabled && type == RatioType.ARC;
      default:
        return super.getBooleanProperty(key);
    }
  }

  @Override
  public void setBooleanProperty(String key, boolean val) {
    switch (key) {
      case "retracement":
        setRatioType(RatioType.RETRACE, val);
        return;
      case "extension":
        setRatioType(RatioType.EXT, val);
        return;
      case "circles":
        setRatioType(RatioType.CIRCLE, val);
        return;
      case "gannFan":
        setRatioType(RatioType.GANN_FAN, val);
        return;
      case "fan":
        setRatioType(RatioType.FAN_RETRACE, val);
        return;
      case "arcs":
        setRatioType(RatioType.ARC, val);
        return;
    }
    super.setBooleanProperty(key, val);
  }

  /**
   * Setting true creates the set from the definition when it is absent, switches its type and
   * enables it; for example, setting "fan" after "arcs" makes "arcs" read false. Setting false
   * only disables the set and keeps its type, so clearing "arcs" while the type is FAN_RETRACE
   * also turns "fan" false.
   */
  void setRatioType(RatioType type, boolean val) {
    if (val) {
      if (ratios == null) ratios = definition.buildOutput(true, true);
      ratios.setType(type);
      ratios.setEnabled(true);
    } else {
      if (ratios == null) return;
      ratios.setEnabled(false);
    }
  }

  @Override
  public boolean hasProperty(String key) {
    // Lists the same six keys as the switches above, so generic callers find them.
    if (Util.in(key, "retracement", "extension", "circles", "gannFan", "fan", "arcs")) return true;
    return super.hasProperty(key);
  }

  @Override
  public ComponentModel createCopy() { return duplicate(); }
  @Override
  public StudyBase copy() { return duplicate(); }
  @Override
  public Object clone() { return duplicate(); }
}
