/*
 * Holds the state shared by chart elements: an id, a label, four display flags, bar-size
 * visibility rules and a SettingsBase that carries all other properties. The constructor installs
 * the settings from createSettings() and attaches a listener, so settings changes reach
 * onSettingsChanged(). Name-based property access routes underlay, locked, hidden and showInfo to
 * fields and any other name to the settings. loadFromMap and writeToMap form a round trip in which
 * only non-default values are written, and duplicate() rebinds the callbacks so a copy's events
 * run on the copy.
 */
package chart.study;

import actions.Lifecycle;
import chart.drawings.ChartAnnotation;
import settings.FontSetting;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums.ModelType;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for chart elements such as studies and waves.
 */
public abstract class ChartElement implements Lifecycle, ListContainer, Destroyable {
  protected Long id;
  protected boolean underlay = false, locked = false, hidden = false, showInfo = false;
  protected String label;
  protected SettingsBase settings;
  private StudyContainer owner;
  /**
   * Returned by getEventSupport(); a clone made by duplicate() shares this same list object.
   */
  private SafeList eventSupport = new SafeList();
  /**
   * Kept in a field so each scheduleRefresh() call hands the scheduler the same Runnable instance.
   */
  private Runnable refreshTask = () -> refresh();

  /**
   * Held as a field so setSettings can pass this exact reference to removeListener when the
   * settings object is replaced.
   */
  protected Runnable settingsListener = () -> onSettingsChanged();

  // Visibility and timeframes
  protected VisibilityConfig visibility = new VisibilityConfig();
  /**
   * These three flags are stored, compared and serialized here but are not read by isVisibleOn.
   */
  protected boolean visibleCurrentBSOnly = false;
  protected boolean visibleGTECurrentBS = false, visibleLTECurrentBS = false;

  protected ChartElement() {
    // Every element therefore starts with a settings object and listener, which copyTo relies on
    // when it updates the target's settings.
    setSettings(createSettings());
  }

  @Override
  public void destroy() {
    // Only detaches the owner reference; the settings listener stays registered.
    setOwner(null);
  }

  protected SettingsBase createSettings() {
    return new SettingsBase();
  }

  /**
   * Callback called when the settings are changed.
   */
  public void onSettingsChanged() {}

  public void onDataRange(long fromIndex, long toIndex) {}

  public boolean needsRecalc() {
    return false;
  }

  public SettingsBase getSettings() {
    return settings;
  }

  protected void setSettings(SettingsBase settings) {
    // A null argument is ignored, so the element keeps its current settings and listener.
    if (settings == null) return;
    // The listener is removed from the old settings before it is attached to the new ones, so the
    // old object no longer triggers onSettingsChanged on this element.
    if (this.settings != null) this.settings.removeListener(settingsListener);
    this.settings = settings;
    this.settings.addListener(settingsListener);
  }

  @Override
  public SafeList getEventSupport() {
    return eventSupport;
  }

  @Override
  public void scheduleRefresh() {
    // Defers refresh() by 10 through TaskScheduler instead of refreshing on the caller's thread.
    TaskScheduler.schedule(refreshTask, 10L);
  }

  public final StudyContainer getOwner() {
    return owner;
  }

  public final void setOwner(StudyContainer owner) {
    this.owner = owner;
  }

  public VisibilityConfig getVisibility() {
    return visibility;
  }

  public void setVisibility(VisibilityConfig visibility) {
    this.visibility = visibility;
  }

  public void applyVisibility(Visibility visibility, BarSize size) {
    // Replaces any existing rules with a single OrderRefresher entry for the given visibility and
    // bar size.
    setVisibility(new VisibilityConfig(CommonUtil.asList(new OrderRefresher(visibility, size))));
  }

  public void increaseFontSize() {
    // Returns silently when there is no "font" setting, no FontSetting or no Font; otherwise
    // stores a new FontSetting whose font is derived at the size UIUtil.largerFontSize gives.
    if (!settings.has("font")) return;
    FontSetting fo = (FontSetting) settings.get("font");
    if (fo == null) return;
    Font f = fo.getFont();
    if (f == null) return;
    settings.set("font", fo.withFont(f.deriveFont(UIUtil.largerFontSize(f.getSize2D()))));
  }

  public void decreaseFontSize() {
    // Mirror of increaseFontSize, using UIUtil.smallerFontSize for the new size.
    if (!settings.has("font")) return;
    FontSetting fo = (FontSetting) settings.get("font");
    if (fo == null) return;
    Font f = fo.getFont();
    if (f == null) return;
    settings.set("font", fo.withFont(f.deriveFont(UIUtil.smallerFontSize(f.getSize2D()))));
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void resetId() {
    id = StudyContainer.nextId();
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public boolean isSelectable() {
    return true;
  }

  public boolean isShowInfo() {
    return showInfo;
  }

  public void setShowInfo(boolean showInfo) {
    this.showInfo = showInfo;
  }

  public boolean isUnderlay() {
    return underlay;
  }

  public void setUnderlay(boolean underlay) {
    this.underlay = underlay;
  }

  public boolean isVisibleOn(ChartContext ctx) {
    // The hidden flag takes precedence; only a shown element is checked against the visibility
    // rules for the context's bar size.
    if (isHidden()) return false; // Invisible if element hidden
    return getVisibility().isVisible(ctx.getBarSize());
  }

  public boolean isVisibleCurrentBSOnly() {
    return visibleCurrentBSOnly;
  }

  public void setVisibleCurrentBSOnly(boolean flag) {
    this.visibleCurrentBSOnly = flag;
  }

  public boolean isVisibleGTECurrentBS() {
    return visibleGTECurrentBS;
  }

  public void setVisibleGTECurrentBS(boolean flag) {
    this.visibleGTECurrentBS = flag;
  }

  public boolean isVisibleLTECurrentBS() {
    return visibleLTECurrentBS;
  }

  public void setVisibleLTECurrentBS(boolean flag) {
    this.visibleLTECurrentBS = flag;
  }

  public abstract ModelType getModelType();

  public boolean isWave() {
    return getModelType() == ModelType.WAVE;
  }

  public boolean isStudy() {
    return getModelType() == ModelType.STUDY;
  }

  public boolean getBooleanProperty(String name) {
    switch (name) {
      case "underlay":
        return underlay;
      case "locked":
        return locked;
      case "hidden":
        return hidden;
      case "showInfo":
        return showInfo;
      default:
        // Any name other than the four field-backed flags is looked up in the settings.
        return settings.is(name);
    }
  }

  public void setBooleanProperty(String name, boolean flag) {
    switch (name) {
      case "underlay":
        underlay = flag;
        break;
      case "locked":
        locked = flag;
        break;
      case "hidden":
        hidden = flag;
        break;
      case "showInfo":
        showInfo = flag;
        break;
      default:
        // Unknown names are ignored rather than added to the settings.
        if (settings.has(name)) settings.set(name, flag);
    }
  }

  public boolean hasProperty(String name) {
    if (CommonUtil.isOneOf(name, "underlay", "locked", "hidden", "showInfo")) return true;
    return settings.has(name);
  }

  public void setProperty(String name, Object v) {
    // Unlike setBooleanProperty, writes every name straight to settings, including the four names
    // that getProperty reads from fields.
    settings.set(name, v);
  }

  public Object getProperty(String name) {
    // Stays null for names the switch does not match, which sends those names on to the settings.
    Boolean p = null;
    switch (name) {
      case "underlay":
        p = underlay; break;
      case "locked":
        p = locked; break;
      case "hidden":
        p = hidden; break;
      case "showInfo":
        p = showInfo; break;
    }
    if (p != null) return p;

    return settings.get(name);
  }

  public Object getEnumProperty(String name) {
    return settings.getEnum(name);
  }

  public void loadFromMap(Map props) {
    // A missing or unconvertible id is replaced by a fresh nextId(); every other key leaves its
    // field unchanged when absent.
    id = CommonUtil.toLong(props.get("id"));
    if (id == null) id = StudyContainer.nextId();
    if (props.containsKey("label")) label = (String) props.get("label");
    if (props.containsKey("underlay")) underlay = CommonUtil.toBoolean(props.get("underlay"));
    if (props.containsKey("locked")) locked = CommonUtil.toBoolean(props.get("locked"));
    if (props.containsKey("hidden")) hidden = CommonUtil.toBoolean(props.get("hidden"));
    if (props.containsKey("showInfo")) showInfo = CommonUtil.toBoolean(props.get("showInfo"));

    if (props.containsKey("visibility")) visibility = VisibilityConfig.fromList(CommonUtil.toList(props.get("visibility")));
    if (props.containsKey("visibleCurrentBSOnly")) visibleCurrentBSOnly = CommonUtil.toBoolean(props.get("visibleCurrentBSOnly"));
    if (props.containsKey("visibleGTECurrentBS")) visibleGTECurrentBS = CommonUtil.toBoolean(props.get("visibleGTECurrentBS"));
    if (props.containsKey("visibleLTECurrentBS")) visibleLTECurrentBS = CommonUtil.toBoolean(props.get("visibleLTECurrentBS"));
  }

  public Map toMap() {
    Map map = new HashMap();
    writeToMap(map);
    return map;
  }

  public void writeToMap(Map props) {
    // Only non-default values are written; for example an element with only locked set yields just
    // id, t and locked, and loadFromMap leaves the other fields as they are.
    if (id != null) props.put("id", CommonUtil.formatId(id));
    // The type short code is left out for COMPONENT elements.
    if (getModelType() != ModelType.COMPONENT) props.put("t", getModelType().getShortCode());
    if (underlay) props.put("underlay", true);
    if (locked) props.put("locked", true);
    if (hidden) props.put("hidden", true);
    if (showInfo) props.put("showInfo", true);
    if (!CommonUtil.isBlank(label)) props.put("label", label);
    if (visibility != null && !visibility.isDefault()) props.put("visibility", visibility.toList());
    if (visibleCurrentBSOnly) props.put("visibleCurrentBSOnly", true);
    if (visibleGTECurrentBS) props.put("visibleGTECurrentBS", true);
    if (visibleLTECurrentBS) props.put("visibleLTECurrentBS", true);
  }

  public ChartElement copyTo(ChartElement se) {
    // A null owner on this element leaves the target's owner unchanged.
    if (owner != null) se.owner = owner;
    se.id = id;
    se.label = label;
    se.underlay = underlay;
    se.locked = locked;
    se.hidden = hidden;
    se.showInfo = showInfo;
    // The target receives the same VisibilityConfig object, not a copy.
    se.visibility = visibility;
    se.visibleCurrentBSOnly = visibleCurrentBSOnly;
    se.visibleGTECurrentBS = visibleGTECurrentBS;
    se.visibleLTECurrentBS = visibleLTECurrentBS;
    // The target keeps its own settings object and listener; only its values are updated from this
    // element's settings.
    if (settings != null) se.settings.update(settings);
    return se;
  }

  public ChartElement duplicate() {
    try {
      // Object.clone is shallow, so the copy's lambdas still capture the original element until
      // they are replaced below.
      ChartElement copy = (ChartElement) super.clone();
      // The new listener must be in place before setSettings so the cloned settings notify the
      // copy, not the original.
      copy.settingsListener = () -> copy.onSettingsChanged();
      copy.refreshTask = () -> copy.refresh();
      copy.setSettings(settings.clone());
      return copy;
    }
    catch (Exception ex) {
      // Any failure while cloning yields null rather than an exception.
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o == null) return false;
    try {
      // An object of another type throws ClassCastException here, which the catch turns into
      // false; owner and event support are not compared.
      ChartElement se = (ChartElement) o;
      if (!CommonUtil.isEqual((Object) id, (Object) se.id)) return false;
      if (!CommonUtil.isEqual((Object) label, (Object) se.label)) return false;
      if (underlay != se.underlay) return false;
      if (locked != se.locked) return false;
      if (hidden != se.hidden) return false;
      if (showInfo != se.showInfo) return false;
      if (!CommonUtil.isEqual(visibility, se.visibility)) return false;
      if (!CommonUtil.isEqual((Object) visibleCurrentBSOnly, (Object) se.visibleCurrentBSOnly)) return false;
      if (visibleCurrentBSOnly != se.visibleCurrentBSOnly) return false;
      if (visibleGTECurrentBS != se.visibleGTECurrentBS) return false;
      if (visibleLTECurrentBS != se.visibleLTECurrentBS) return false;
      return CommonUtil.isEqual(settings, se.settings);
    }
    catch (Exception e) {
      return false;
    }
  }

  public abstract ChartAnnotation createRenderer(DrawableArea area);

  @Override
  public Object clone() {
    return duplicate();
  }
}
