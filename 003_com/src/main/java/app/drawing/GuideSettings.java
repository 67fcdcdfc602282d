/*
 * Settings for a guide line: a horizontal price guide or a vertical time guide. Named keys come
 * from GuideSettingsDefinition, and the guide's position is held in a separate JavaFX property.
 * createDefaultRenderer chooses the price or time descriptor from the horizontal flag and copies
 * these settings into the renderer through applyRendererSettings. fromJSON reads the position and
 * folds older flat label and indicator keys into the FontInfo entries. loadFromJSON wraps it so
 * the current name, orientation and position survive. clone and equals take the position property
 * into account.
 */
package app.drawing;

import ratio.ComponentInstance;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import app.info.FontColorValue;
import app.info.LongInfo;
import chart.study.ChartElement;
import app.cloud.AppSettings;
import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideDescriptor;
import com.melsanex.platform.ui.draw.graph.GraphView;

import java.awt.Color;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.json.JSONObject;

/**
 * Guide specific settings
 */
public class GuideSettings extends ComponentModel {


  public GuideSettings() {}


  /**
   * The type string becomes the guide's name, and the double becomes its position.
   */
  public GuideSettings(String type, double value) {
    this();
    setBarSize(PlatformSettings.getBarSizeSettings());
    setName(type);
    this.value.set(value);
  }


  @Override
  public ChartElement createDefaultRenderer() {
    // The descriptor is created with a null GraphView, and its settings are applied before init.
    ComponentInstance renderer = (isHorizontal() ? new PriceGuideDescriptor() : new TimeGuideDescriptor())
        .create((GraphView) null);
    applyRendererSettings(renderer);
    renderer.init();
    return renderer;
  }


  @Override
  protected void applyRendererSettings(ChartElement e) {
    super.applyRendererSettings(e);
    SettingsBase base = e.getSettings();
    // Indicator info is built only when one of its three keys is present, and it uses the stored
    // indicator color and the indicator font color.
    if (has("indFont") || has("indColor") || has("indUseLineColor")) {
      IndicatorInfo ii = new IndicatorInfo("indicator", getIndColor(), getIndicatorColor(), true, true);
      if (getIndFont().isEnabled()) ii = ii.setFont(getIndFont().getFont());
      // The indicator is forced to draw no line, with no dash and width 1.
      ii = ii.setShowLine(false).setLineDash(null).setLineWidth(1f);
      base.set("indicator", ii);
    }
    base.set("color", new ColorInfo(getColor(), isUseLineColor()));
    if (isShowLabel()) {
      base.set("lblEnabled", true);
      base.set("lblText", getLabelText());
      if (getLabelFont().isEnabled()) base.set("lblStyle", new FontColorValue(getLabelFont().getValue()));
      if (has("lblAlign")) base.set("lblAlign", new EnumInfo(getLabelAlign()));
      if (has("lblColor")) base.set("lblColor", new ColorInfo(getLabelColor(), !isLabelUseLineColor()));
    }

    // A null position is not forwarded. Otherwise it goes out as a DoubleInfo "value" for
    // horizontal guides or a LongInfo "time" for vertical ones.
    if (getValue2() != null) {
      if (isHorizontal()) base.set("value", new DoubleInfo(CommonUtil.toDouble(getValue2())));
      else base.set("time", new LongInfo(CommonUtil.toLong(getValue2())));
    }
  }


  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }


  @Override
  public String getType() {
    return "guide";
  }


  @Override
  public void loadFromJSON(JSONObject obj) {
    // The name and orientation are saved first and restored afterwards. While loadingJSON is true,
    // fromJSON leaves the position untouched, so all three keep their current values.
    String name = getName();
    boolean isHoriz = isHorizontal();
    loadingJSON = true;
    super.loadFromJSON(obj);
    loadingJSON = false;
    setName(name);
    setHorizontal(isHoriz);
  }


  @Override
  public boolean supportsOutline() {
    return true;
  }


  /**
   * Falls back to black when the indicator font is disabled or has no color.
   */
  public Color getIndicatorColor() {
    FontInfo fi = getIndFont();
    Color c = fi.isEnabled() ? fi.getColor() : null;
    return c == null ? Colors.BLACK : c;
  }


  /**
   * Keeps the line visible against the background. A null color gives white on dark and black on
   * light, stored white on light becomes black, and stored black on dark becomes white. Any other
   * color is returned unchanged.
   */
  public Color getDefaultColor(boolean dark) {
    Color c = getColor();
    if (c == null) c = dark ? Colors.WHITE : Colors.BLACK;
    if (CommonUtil.isEqual(c, Colors.WHITE) && !dark) c = Colors.BLACK;
    if (CommonUtil.isEqual(c, Colors.BLACK) && dark) c = Colors.WHITE;
    return c;
  }


  /**
   * When indUseLineColor is set, the contrast-adjusted line color is used; otherwise the stored
   * indColor is returned, which may be null.
   */
  public Color getEffectiveColor(boolean dark) {
    return isUseLineColor() ? getDefaultColor(dark) : getIndColor();
  }

  /**
   * Set only while loadFromJSON runs, to stop fromJSON from overwriting the position.
   */
  private boolean loadingJSON = false;


  public Object getValue2() {
    return this.value.get();
  }


  public void setTime(long time) {
    this.value.set(time);
  }


  public void setNumericValue(double d) {
    this.value.set(d);
  }


  public ObjectProperty valueProperty() {
    return this.value;
  }


  public double getNumericValue() {
    return CommonUtil.toDouble(getValue2());
  }
  /**
   * Kept outside the keyed settings, so it is written by getNVPs, read by fromJSON and copied
   * separately by clone. It holds a Double or a Long depending on the setter used.
   */
  private ObjectProperty value = new SimpleObjectProperty();


  public String getName() {
    return (String) get("name");
  }


  public void setName(String name) {
    set("name", name);
  }


  public boolean isUseLineColor() {
    return is("indUseLineColor");
  }


  public void setUseLineColor(boolean set) {
    set("indUseLineColor", set);
  }


  public Color getIndColor() {
    return (Color) get("indColor");
  }


  public void setIndColor(Color c) {
    set("indColor", c);
  }


  /**
   * FontInfo is replaced with a new instance holding the copied fields rather than changed in
   * place. setIndFontColor does the same.
   */
  public void setIndFontEnabled(boolean enabled) {
    FontInfo fi = getIndFont();
    set("indFont", new FontInfo(fi.getFont(), fi.getColor(), fi.getBgColor(), enabled));
  }


  public void setIndFontColor(Color c) {
    FontInfo fi = getIndFont();
    set("indFont", new FontInfo(fi.getFont(), c, fi.getBgColor(), fi.isEnabled()));
  }


  public FontInfo getIndFont() {
    return (FontInfo) get("indFont");
  }


  public boolean isHorizontal() {
    return is("horizontal");
  }


  public void setHorizontal(boolean b) {
    set("horizontal", b);
  }


  public boolean isShowLabel() {
    return is("showLbl");
  }


  public void setShowLabel(boolean show) {
    set("showLbl", show);
  }


  public String getLabelText() {
    return (String) get("lblText");
  }


  public void setLabelText(String text) {
    set("lblText", text);
  }


  public void setLabelAlign(Enums.Align align) {
    set("lblAlign", align);
  }


  public Enums.Align getLabelAlign() {
    return (Enums.Align) get("lblAlign");
  }


  public FontInfo getLabelFont() {
    return (FontInfo) get("lblFont");
  }


  public void setLabelFont(FontInfo font) {
    set("lblFont", font);
  }


  public Color getLabelColor() {
    return (Color) get("lblColor");
  }


  public void setLabelColor(Color c) {
    set("lblColor", c);
  }


  public boolean isLabelUseLineColor() {
    return is("lblUseLineColor");
  }


  /**
   * Copies only the listed style and visibility keys. Name, orientation and position stay as they
   * are.
   */
  public void copyFrom(GuideSettings gs) {
    setFrom(gs, "line", "underlay", "indFont", "indColor", "indUseLineColor", "showLbl", "lblFont", "lblText", "lblAlign", "lblColor", "lblUseLineColor",
        "vexps", "visibleCurrentBSOnly", "visibleGTECurrentBS", "visibleLTECurrentBS");
  }


  @Override
  public List<String> getNVPs() {
    List<String> nvps = super.getNVPs();
    nvps.add(nameValuePair("value", getValue2()));
    return nvps;
  }


  @Override
  public void fromJSON(JSONObject obj) {
    setDashPattern(null);
    super.fromJSON(obj);
    // The JSON value is read with getDouble, so after loading even a time guide holds a Double.
    if (!loadingJSON) value.set(obj.getDouble("value"));
    // These older flat keys are applied after the superclass load, so each one overrides the
    // matching part of the loaded indFont or lblFont.
    if (obj.has("showIndicator")) {
      FontInfo fi = getIndFont();
      set("indFont", new FontInfo(fi.getFont(), fi.getColor(), fi.getBgColor(), obj.is("showIndicator")));
    }
    if (obj.has("textColor")) {
      FontInfo fi = getIndFont();
      set("indFont", new FontInfo(fi.getFont(), obj.getColor("textColor"), fi.getBgColor(), fi.isEnabled()));
    }
    if (obj.has("labelTextColor")) {
      FontInfo fi = getLabelFont();
      setLabelFont(new FontInfo(fi.getFont(), obj.getColor("labelTextColor"), fi.getBgColor(), fi.isEnabled()));
    }
    if (obj.has("labelFillColor")) {
      FontInfo fi = getLabelFont();
      setLabelFont(new FontInfo(fi.getFont(), fi.getColor(), obj.getColor("labelFillColor"), fi.isEnabled()));
    }
    // Inverted: labelUseIndFont true leaves the label font disabled.
    if (obj.has("labelUseIndFont")) {
      FontInfo fi = getLabelFont();
      setLabelFont(new FontInfo(fi.getFont(), fi.getColor(), fi.getBgColor(), !obj.is("labelUseIndFont")));
    }
    if (obj.has("labelFont")) {
      FontInfo fi = getLabelFont();
      setLabelFont(new FontInfo(obj.getFont("labelFont"), fi.getColor(), fi.getBgColor(), fi.isEnabled()));
    }
  }


  @Override
  protected void onChange(String name, Object oldValue, Object newValue) {
    super.onChange(name, oldValue, newValue);
    // Switching to vertical replaces the indicator font with the time-axis font, black on white
    // and enabled. Switching back to horizontal does not restore the previous font.
    if (CommonUtil.isEqual((Object) name, (Object) "horizontal") && !isHorizontal()) { // vertical
      set("indFont", new FontInfo(AppSettings.getTimeAxisFont(), Colors.BLACK, Colors.WHITE, true));
    }
  }


  /**
   * The clone gets its own property holding the same value, so the two guides do not share a
   * position. Any exception yields null.
   */
  @Override
  public GuideSettings clone() {
    try {
      GuideSettings gs = (GuideSettings) super.clone();
      gs.value = new SimpleObjectProperty();
      gs.value.set(value.get());
      return gs;
    } catch (Exception ex) {
      return null;
    }
  }


  @Override
  public boolean equals(Object obj) {
    // Equal settings are not enough: the positions must also match.
    if (super.equals(obj) && obj instanceof GuideSettings) {
      GuideSettings gs = (GuideSettings) obj;
      return CommonUtil.isEqual(getValue2(), gs.getValue2());
    }
    return false;
  }

  /**
   * Every GuideSettings instance shares this one definition.
   */
  private static Settings.Definition DEFINITION = new GuideSettingsDefinition();
}
