package app.analysis;

import app.chart.bars.ChartFigure;
import app.core.StudyItem;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import settings.FontSetting;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for the objects shown on a chart.  Derived classes provide the model type and must override
 * {@link #createPainter(DrawableArea)} to render the model.
 */
public abstract class StudyBase implements StudyItem, Identifiable, Copyable {
  /**
   * Null until assigned; loadFromMap fills a missing id from StudyCollection.generateId(), and
   * saveToMap writes no "id" key while it is null.
   */
  protected Long id;
  protected boolean underlay = false;
  protected boolean locked = false;
  protected boolean hidden = false;
  protected boolean showInfo = false;
  /**
   * Starts as an empty rule set; saveToMap skips it while empty or null, so an empty set and no
   * set both round-trip to no "visibility" key.
   */
  protected BarSizeRules visibility = new BarSizeRules();

  protected String label;
  protected SettingsBase settings;
  private StudyCollection collection;
  private FileCacheLock notifier = new FileCacheLock();
  /**
   * Held as one field so every scheduleRefresh call submits the same Runnable instance.
   */
  private Runnable refreshTask = () -> refresh();
  /**
   * Held as one field so setSettings can remove exactly the listener it added earlier; a fresh
   * lambda would not match on removal.
   */
  protected Runnable settingsListener = () -> onSettingsChanged();
  
  protected boolean visibleCurrentBSOnly = false;
  protected boolean visibleGTECurrentBS = false;
  protected boolean visibleLTECurrentBS = false;
  

  /**
   * Calls the overridable createSettings during construction, so a subclass override runs before
   * that subclass's own field initializers.
   */
  protected StudyBase() {
    setSettings(createSettings());
  }

  @Override
  public void destroy() {
    setCollection(null);
  }

  protected SettingsBase createSettings() {
    return new SettingsBase();
  }

  public void onSettingsChanged() {}

  public SettingsBase getSettings() {
    return settings;
  }
  
  /**
   * A null argument is ignored and keeps the current settings. The listener moves from the old
   * object to the new one, so only the current settings notify this object.
   */
  protected void setSettings(SettingsBase settings) {
    if (settings == null) return;
    if (this.settings != null) this.settings.removeListener(settingsListener);
    this.settings = settings;
    this.settings.addListener(settingsListener);
  }

  /** Gets the file cache lock. */
  @Override
  public FileCacheLock getNotifier() {
    return notifier;
  }

  /**
   * Tells the collection that holds this object that it changed: the collection marks it updated
   * and sends its pending changes to its listeners, so the charts showing it redraw. An object in
   * no collection has nobody to tell.
   */
  public void refresh() {
    StudyCollection c = collection;
    if (c == null) return;
    c.onStudyAdded(this);
    c.clearStudies();
  }

  /** Schedules a refresh of this object after a short delay. */
  @Override
  public void scheduleRefresh() {
    Globals.submitUpdateDelayed(refreshTask, 10);
  }

  public final StudyCollection getCollection() {
    return collection;
  }

  public final void setCollection(StudyCollection collection) {
    this.collection = collection;
  }

  /**
   * The object as its collection holds it under this id: the state that an undo edit (ChangeEdit)
   * of a change goes back to. Null while it is in no collection or not stored there yet (a
   * drawing still being made), when a change has no undo to record.
   */
  public StudyBase getInitialState() {
    StudyCollection c = collection;
    if (c == null || id == null) return null;
    return c.getStudyById(id);
  }

  public BarSizeRules getVisibility() { return visibility; }
  public void setVisibility(BarSizeRules visibility) { this.visibility = visibility; }
  public void setBarSizeRules(BarSizeRules rules) { setVisibility(rules); }
  /**
   * Replaces any existing rules with a single rule for the given visibility and bar size.
   */
  public void setVisibilityForBarSize(Enums.Visibility v, BarSize bs) { setVisibility(new BarSizeRules(Util.list(new BarSizeRule(v, bs)))); }
  /** Same as {@link #setVisibilityForBarSize}: one rule for the given visibility and bar size. */
  public void setVisibility(Enums.Visibility v, BarSize bs) { setVisibilityForBarSize(v, bs); }

  /** Increases the font size for this study or drawing. */
  public void increaseFontSize() {
    // Returns silently when there is no "font" setting, no FontSetting value, or no Font, so
    // objects without a font ignore this.
    if (!settings.has("font")) return;
    FontSetting f = (FontSetting)settings.get("font");
    if (f == null) return;
    Font font = f.getFont();
    if (font == null) return;
    // A new FontSetting is stored instead of mutating the old one, so settings.set sees a changed
    // value.
    settings.set("font", f.withFont(font.deriveFont(UIUtil.largerFontSize(font.getSize2D()))));
  }

  /** Reduces the font size for this study or drawing. */
  public void decreaseFontSize() {
    // Same guards as increaseFontSize; the derived size comes from UIUtil.smallerFontSize instead of UIUtil.largerFontSize.
    if (!settings.has("font")) return;
    FontSetting f = (FontSetting)settings.get("font");
    if (f == null) return;
    Font font = f.getFont();
    if (font == null) return;
    settings.set("font", f.withFont(font.deriveFont(UIUtil.smallerFontSize(font.getSize2D()))));
  }
  
  /** 
   * Returns the unique identifier assigned to this object.  A new id can be obtained by calling
   * {@link StudyCollection#generateId()}.
   */
  public Long getId() { return id; }

  /** Assigns the unique identifier for this object. */
  public void setId(Long id) { this.id = id; }

  /** Assigns a new unique identifier to this object. */
  public void assignNewId() {
    this.id = StudyCollection.generateId();
  }

  /** Returns the label assigned to this object. */
  public String getLabel() { return label; }

  /** Assigns the label for this object. */
  public void setLabel(String label) { this.label = label; }

  /** Returns if this object should be hidden. */
  public boolean isHidden() { return hidden; }
  
  /**
   * Assigns if this object should be hidden.
   *
   * @param hidden {@literal true} to exclude this object from rendering
   */
  public void setHidden(boolean hidden) {this.hidden = hidden; }

  /** Returns if this object is locked. */
  public boolean isLocked() { return locked; }

  /** Assigns the locked state for this object. */
  public void setLocked(boolean locked) { this.locked = locked; }

  /** Returns if this object is considered editable. */
  public boolean isEditable() { return true; }

  /** Returns true if the information for this object should be shown. */
  public boolean isShowInfo() {return showInfo;  }

  /**
   * Assigns if the information for this object should be shown.
   *
   * @param showInfo {@literal true} to show the info.
   */
  public void setShowInfo(boolean showInfo) { this.showInfo = showInfo; }

  /** Returns true if this object should be rendered below others such that it doesn't cover them. */
  public boolean isUnderlay() { return underlay; }

  /** Assigns if this object should be rendered below other objects that could be covered by this one. */
  public void setUnderlay(boolean underlay) { this.underlay = underlay; }

  public boolean isVisibleCurrentBSOnly() { return visibleCurrentBSOnly; }
  public void setVisibleCurrentBSOnly(boolean visibleCurrentBSOnly) { this.visibleCurrentBSOnly = visibleCurrentBSOnly; }

  public boolean isVisibleGTECurrentBS() { return visibleGTECurrentBS; }
  public void setVisibleGTECurrentBS(boolean visibleGTECurrentBS) { this.visibleGTECurrentBS = visibleGTECurrentBS; }

  public boolean isVisibleLTECurrentBS() { return visibleLTECurrentBS; }
  public void setVisibleLTECurrentBS(boolean visibleLTECurrentBS) { this.visibleLTECurrentBS = visibleLTECurrentBS; }

  
  /** Returns true if this object is a wave model. */
  public boolean isWave() {
    return getModelType() == Enums.ModelType.WAVE;
  }

  /** Returns true if this object is a study model. */
  public boolean isStudy() {
    return getModelType() == Enums.ModelType.STUDY;
  }
  
  /**
   * Hidden objects are never drawn, whatever their bar size rules say.
   */
  public boolean isDrawnOn(ChartModel model) {
    if (isHidden()) return false;
    return getVisibility().matches(model.getBarSize());
  }
  
  public abstract Enums.ModelType getModelType();

  /**
   * The four built-in flags are read from fields; every other name is answered by the settings.
   */
  public boolean getBooleanProperty(String name) {
    switch(name) {
      case "underlay":
        return underlay;
      case "locked":
        return locked;
      case "hidden":
        return hidden;
      case "showInfo":
        return showInfo;
    }
    return settings.is(name);
  }

  /**
   * The built-in flags are set directly. Other names are written only if the settings already have
   * that key, so unknown names are dropped silently.
   */
  public void setBooleanProperty(String propName, boolean value) {
    switch(propName) {
      case "underlay":
        underlay = value;
        return;
      case "locked":
        locked = value;
        return;
      case "hidden":
        hidden = value;
        return;
      case "showInfo":
        showInfo = value;
        return;
    }
    if (settings.has(propName)) settings.set(propName, value);
  }

  public boolean hasProperty(String propName) {
    if (Util.in(propName, "underlay", "locked", "hidden", "showInfo")) return true;
    return settings.has(propName);
  }

  /**
   * Unlike setBooleanProperty, this always writes to the settings, even for the built-in flag
   * names and for keys not present yet.
   */
  public void setProperty(String propName, Object value) {
    settings.set(propName, value);
  }

  /** Writes the value to the settings under the key, as the drawing menus do (see setProperty). */
  public void update(String key, Object value) {
    setProperty(key, value);
  }

  public Object getProperty(String name) {
    switch(name) {
      case "underlay":
        return underlay;
      case "locked":
        return locked;
      case "hidden":
        return hidden;
      case "showInfo":
        return showInfo;
    }
    return settings.get(name);
  }

  public Object getEnumProperty(String name) {
    return settings.getEnum(name);
  }


  /**
   * A missing or unreadable id gets a fresh generated id. Other fields are only overwritten when
   * their key is present, so absent keys keep the current values.
   */
  public void loadFromMap(Map objMap) {
    id = Util.readId(objMap.get("id"));
    if (id == null) id = StudyCollection.generateId();
    if (objMap.containsKey("label")) label = (String)objMap.get("label");
    if (objMap.containsKey("underlay")) underlay = Util.toBoolean(objMap.get("underlay"));
    if (objMap.containsKey("locked")) locked = Util.toBoolean(objMap.get("locked"));
    if (objMap.containsKey("hidden")) hidden = Util.toBoolean(objMap.get("hidden"));
    if (objMap.containsKey("showInfo")) showInfo = Util.toBoolean(objMap.get("showInfo"));
    if (objMap.containsKey("visibility")) visibility = BarSizeRules.parse(Util.toString(objMap.get("visibility")));
    if (objMap.containsKey("visibleCurrentBSOnly")) visibleCurrentBSOnly = Util.toBoolean(objMap.get("visibleCurrentBSOnly"));
    if (objMap.containsKey("visibleGTECurrentBS")) visibleGTECurrentBS = Util.toBoolean(objMap.get("visibleGTECurrentBS"));
    if (objMap.containsKey("visibleLTECurrentBS")) visibleLTECurrentBS = Util.toBoolean(objMap.get("visibleLTECurrentBS"));
  }
 
  public Map toMap() {
    Map<String, Object> map = new HashMap<>();
    saveToMap(map);
    return map;
  }
  
  /**
   * Only non-default values are written: false flags, empty labels and empty visibility are left
   * out, and loadFromMap restores them from the field defaults. The model type code "t" is left
   * out for COMPONENT.
   */
  public void saveToMap(Map map) {
    if (id != null) map.put("id", Util.writeId(id));
    if (getModelType() != Enums.ModelType.COMPONENT) map.put("t", getModelType().getShortCode());
    if (underlay) map.put("underlay", true);
    if (locked) map.put("locked", true);
    if (hidden) map.put("hidden", true);
    if (showInfo) map.put("showInfo", true);
    if (!Util.isEmpty(label)) map.put("label", label);
    if (visibility != null && !visibility.isEmpty()) map.put("visibility", visibility.serialize());
    if (visibleCurrentBSOnly) map.put("visibleCurrentBSOnly", true);
    if (visibleGTECurrentBS) map.put("visibleGTECurrentBS", true);
    if (visibleLTECurrentBS) map.put("visibleLTECurrentBS", true);
  }
  
  /**
   * The visibility rules object is shared with the target, not copied. The target keeps its own
   * collection when this one has none, and its settings object is updated in place rather than
   * replaced.
   */
  public StudyBase copyTo(StudyBase study) {
    if (collection != null) study.collection = collection;
    study.id = this.id;
    study.label = this.label;
    study.underlay = this.underlay;
    study.locked = this.locked;
    study.hidden = this.hidden;
    study.showInfo = this.showInfo;
    study.visibility = this.visibility;
    study.visibleCurrentBSOnly = this.visibleCurrentBSOnly;
    study.visibleGTECurrentBS = this.visibleGTECurrentBS;
    study.visibleLTECurrentBS = this.visibleLTECurrentBS;
    
    if (settings != null) study.settings.update(settings);
    return study;
  }

  /**
   * The shallow clone first shares this object's settings; setSettings then swaps in a cloned
   * settings object and moves the listener onto it. Returns null if cloning fails.
   */
  public StudyBase copy() {
    try {
      // The clone shares notifier; it gets its own refreshTask/settingsListener lambdas.
      StudyBase study = (StudyBase) super.clone();
      study.settingsListener = () -> study.onSettingsChanged();
      study.refreshTask = () -> study.refresh();
      study.setSettings(settings.clone());
      return study;
    }
    catch(Exception exc) {}
    return null;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o == null) return false;
    try {
      // A non-StudyBase argument throws ClassCastException here, which is caught and reported as
      // not equal.
      StudyBase other = (StudyBase)o;
      if (!Util.compare(id, other.id)) return false;
      if (!Util.compare(label, other.label)) return false;
      if (underlay != other.underlay) return false;
      if (locked != other.locked) return false;
      if (hidden != other.hidden) return false;
      if (showInfo != other.showInfo) return false;
      if (!Util.compare(visibility, other.visibility)) return false;
      if (!Util.compare(visibleCurrentBSOnly, other.visibleCurrentBSOnly)) return false;
      if (visibleCurrentBSOnly != other.visibleCurrentBSOnly) return false;
      if (visibleGTECurrentBS != other.visibleGTECurrentBS) return false;
      if (visibleLTECurrentBS != other.visibleLTECurrentBS) return false;

      if (!Util.compare(settings,  other.settings)) return false;
      
      return true;
    }
    catch(Exception exc) {}
    return false;
  }
  

  /** Returns a painter suitable for rendering this object. */
  public abstract ChartFigure createPainter(DrawableArea area);
  
  @Override
  public Object clone() { return copy(); }
}
