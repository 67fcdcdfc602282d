/*
 * Figure model for a horizontal price guide or a vertical time guide: a styled line at one value,
 * with an optional indicator and label. The value lives in a JavaFX property outside the settings
 * map, holding a double for price guides and a long time for time guides. It is added to JSON,
 * compared in equals and copied in clone separately from the settings. createDefaultRenderer picks
 * the component by orientation, and applyTo translates indicator, label, colour and value into the
 * component's keys. fromJSON also folds flat keys such as showIndicator and labelFont into the
 * FontInfo settings.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.ColorConstants;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.json.JSONObject;

import app.analysis.StudyBase;
import app.cloud.AppSettings;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import settings.DoubleValueInfo;
import settings.EndTimeSetting;
import settings.EnumValue;
import settings.FontSetting;

public class GuideFigure extends FigureModel {

  public GuideFigure() {
    super();
  }

  /**
   * The line colour comes from the app guide settings, and the value is stored boxed as a Double.
   */
  public GuideFigure(String name, double value) {
    this();
    setLineColor(AppConfig.getGuideSettings().getLineColor2());
    setName(name);
    this.value.set(value);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ToolDescriptor t = isHorizontal() ? new PriceGuideDescriptor() : new TimeGuideComponent();
    ComponentModel renderer = t.createDrawing((ChartGraph)null);
    applyTo(renderer);
    renderer.onSettingsChanged();
    return renderer;
  }

  /**
   * The indicator is written only when has() reports one of its three keys, and it is drawn with
   * no line, no dash and width 1. Label settings are written only while the label is shown, and
   * the lblColor flag is the inverse of lblUseLineColor.
   */
  @Override
  protected void applyTo(StudyBase renderer) {
    super.applyTo(renderer);

    SettingsBase settings = renderer.getSettings();
    if (has("indFont") || has("indColor") || has("indUseLineColor")) {
      IndicatorInfo info = new IndicatorInfo("indicator", getIndicatorColor(), getIndicatorTextColor(), true, true);
      if (getIndicatorFont().isEnabled()) info = info.setFont(getIndicatorFont().getFont());
      settings.set("indicator", info.setShowLine(false).setLineDash(null).setLineWidth(1f));
    }
    settings.set("color", new ColorInfo(getLineColor2(), isUseLineColor()));
    if (isShowLabel()) {
      settings.set("lblEnabled", true);
      settings.set("lblText", getLabelText());
      if (getLabelFont().isEnabled()) settings.set("lblStyle", new FontSetting(getLabelFont().getValue()));
      if (has("lblAlign")) settings.set("lblAlign", new EnumValue(getLabelAlign()));
      if (has("lblColor")) settings.set("lblColor", new ColorInfo(getLabelColor(), !isLabelUseLineColor()));
    }
    // A horizontal guide sends the value as a double under "value" and a vertical one as a long
    // under "time"; a null value sends neither.
    if (getValue3() != null) {
      if (isHorizontal()) {
        settings.set("value", new DoubleValueInfo(Util.toDouble(getValue3())));
      } else {
        settings.set("time", new EndTimeSetting(Util.toLong(getValue3())));
      }
    }
  }

  @Override
  public String getTypeId() {
    return "guide";
  }

  /**
   * Name and orientation are saved before the reload and restored after it. While the flag is set,
   * fromJSON skips reading the value, so the current value is not replaced there.
   */
  @Override
  public void reloadFromJSON(JSONObject json) {
    String name = getName3();
    boolean horizontal = isHorizontal();
    fromJsonInProgress = true;
    super.reloadFromJSON(json);
    fromJsonInProgress = false;
    setName(name);
    setHorizontal(horizontal);
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  /**
   * Black unless the indicator font is enabled and carries a colour.
   */
  public Color getIndicatorTextColor() {
    FontInfo fnt = getIndicatorFont();
    Color c = fnt.isEnabled() ? fnt.getColor() : null;
    return c == null ? ColorConstants.BLACK : c;
  }

  /**
   * Keeps the line readable against the background. A white line with dark false becomes black, a
   * black line with dark true becomes white, and a null line colour becomes white when dark and
   * black otherwise.
   */
  public Color getContrastColor(boolean dark) {
    Color color = getLineColor2();
    if (color == null) color = dark ? ColorConstants.WHITE : ColorConstants.BLACK;
    if (Util.compare(color, ColorConstants.WHITE) && !dark) color = ColorConstants.BLACK;
    if (Util.compare(color, ColorConstants.BLACK) && dark) color = ColorConstants.WHITE;
    return color;
  }

  /**
   * Uses the contrast-adjusted line colour when indUseLineColor is on, and otherwise the stored
   * indicator colour, which may be null.
   */
  public Color getEffectiveColor(boolean dark) {
    return isUseLineColor() ? getContrastColor(dark) : getIndicatorColor();
  }

  /**
   * Holds a Long after setTimeValue, a Double after setNumericValue, the two-argument constructor
   * or fromJSON, and null when never set.
   */
  public Object getValue3() {
    return value.get();
  }

  public void setTimeValue(long value) {
    this.value.set(value);
  }

  public void setNumericValue(double value) {
    this.value.set(value);
  }

  public ObjectProperty getValueProperty() {
    return value;
  }

  public double getValueAsDouble() {
    return Util.toDouble(getValue3());
  }

  public String getName3() {
    return (String)get("name");
  }

  public void setName(String name) {
    set("name", name);
  }

  public boolean isUseLineColor() {
    return is("indUseLineColor");
  }

  public void setUseLineColor(boolean b) {
    set("indUseLineColor", b);
  }

  public Color getIndicatorColor() {
    return (Color)get("indColor");
  }
  public void setIndicatorColor(Color c) {
    set("indColor", c);
  }

  /**
   * Rebuilds the indicator font with only the enabled flag replaced; the colour setter below does
   * the same for the text colour.
   */
  public void setIndicatorFontEnabled(boolean enabled) {
    FontInfo fnt = getIndicatorFont();
    set("indFont", new FontInfo(fnt.getFont(), fnt.getColor(), fnt.getBgColor(), enabled));
  }

  public void setIndicatorFontColor(Color c) {
    FontInfo fnt = getIndicatorFont();
    set("indFont", new FontInfo(fnt.getFont(), c, fnt.getBgColor(), fnt.isEnabled()));
  }

  public FontInfo getIndicatorFont() {
    return (FontInfo)get("indFont");
  }

  public boolean isHorizontal() {
    return is("horizontal");
  }

  public void setHorizontal(boolean horizontal) {
    set("horizontal", horizontal);
  }

  public boolean isShowLabel() {
    return is("showLbl");
  }

  public void setShowLabel(boolean showLabel) {
    set("showLbl", showLabel);
  }

  public String getLabelText() {
    return (String)get("lblText");
  }

  public void setLabelText(String s) {
    set("lblText", s);
  }

  public void setLabelAlign(Enums.Align align) {
    set("lblAlign", align);
  }

  public Enums.Align getLabelAlign() {
    return (Enums.Align)get("lblAlign");
  }

  public FontInfo getLabelFont() {
    return (FontInfo)get("lblFont");
  }

  public void setLabelFont(FontInfo fontInfo) {
    set("lblFont", fontInfo);
  }

  public Color getLabelColor() {
    return (Color)get("lblColor");
  }

  public void setLabelColor(Color c) {
    set("lblColor", c);
  }
  public boolean isLabelUseLineColor() {
    return is("lblUseLineColor");
  }


  /**
   * Copies only the listed style and display keys; name, orientation and the value are left as
   * they are.
   */
  public void copySettingsFrom(GuideFigure fig) {
    setFrom(fig, "line", "underlay", "indFont", "indColor", "indUseLineColor", "showLbl", "lblFont", "lblText", "lblAlign", "lblColor", "lblUseLineColor",
        "vexps", "visibleCurrentBSOnly", "visibleGTECurrentBS", "visibleLTECurrentBS");
  }

  @Override
  public List getNVPs() {
    List<String> p = super.getNVPs();
    p.add(pair("value", getValue3()));
    return p;
  }


  /**
   * Clears the dash before the base read; the value is read as a double except while
   * reloadFromJSON has the flag set.
   */
  @Override
  public void fromJSON(JSONObject json) {
    setDash(null);
    super.fromJSON(json);
    if (!fromJsonInProgress) value.set(json.getDouble("value"));
    // Flat keys are folded in one at a time, each rebuilding from the current font so earlier
    // steps are kept. showIndicator and textColor set the indicator font's flag and colour, and
    // labelTextColor and labelFillColor set the label font's colour and background. labelFont sets
    // the label font's face, and labelUseIndFont true disables the label font.
    if (json.has("showIndicator")) {
      FontInfo fnt = getIndicatorFont();
      set("indFont", new FontInfo(fnt.getFont(), fnt.getColor(), fnt.getBgColor(), json.is("showIndicator")));
    }
    if (json.has("textColor")) {
      FontInfo fnt = getIndicatorFont();
      set("indFont", new FontInfo(fnt.getFont(), json.getColor("textColor"), fnt.getBgColor(), fnt.isEnabled()));
    }
    if (json.has("labelTextColor")) {
      FontInfo fnt = getLabelFont();
      setLabelFont(new FontInfo(fnt.getFont(), json.getColor("labelTextColor"), fnt.getBgColor(), fnt.isEnabled()));
    }
    if (json.has("labelFillColor")) {
      FontInfo fnt = getLabelFont();
      setLabelFont(new FontInfo(fnt.getFont(), fnt.getColor(), json.getColor("labelFillColor"), fnt.isEnabled()));
    }
    if (json.has("labelUseIndFont")) {
      FontInfo fnt = getLabelFont();
      setLabelFont(new FontInfo(fnt.getFont(), fnt.getColor(), fnt.getBgColor(), !json.is("labelUseIndFont")));
    }
    if (json.has("labelFont")) {
      FontInfo fnt = getLabelFont();
      setLabelFont(new FontInfo(json.getFont("labelFont"), fnt.getColor(), fnt.getBgColor(), fnt.isEnabled()));
    }
  }

  /**
   * The copy gets its own property holding the same value, so setting one figure's value leaves
   * the other's alone; any failure returns null.
   */
  @Override
  public GuideFigure clone() {
    try {
      GuideFigure clone = (GuideFigure)super.clone();
      clone.value = new SimpleObjectProperty();
      clone.value.set(value.get());
      return clone;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Equal only when the base comparison holds, the other object is a GuideFigure and both values
   * compare equal through Util.compare.
   */
  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) && obj instanceof GuideFigure) {
      return Util.compare(getValue3(), ((GuideFigure)obj).getValue3());
    } else {
      return false;
    }
  }

  /**
   * Switching to vertical replaces the indicator font with the time-axis font, black on white and
   * enabled; switching back to horizontal keeps whatever font is set.
   */
  @Override
  protected void onChange(String key, Object oldVal, Object newVal) {
    super.onChange(key, oldVal, newVal);
    if (Util.compare(key, "horizontal")) {
      if (!isHorizontal()) set("indFont", new FontInfo(AppSettings.getTimeAxisFont(), ColorConstants.BLACK, ColorConstants.WHITE, true));
    }
  }

  /**
   * Set only while reloadFromJSON runs its base reload.
   */
  private boolean fromJsonInProgress = false;
  private ObjectProperty value = new SimpleObjectProperty();
  private static Settings.Definition definition = new GuideDefinition();

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

}
