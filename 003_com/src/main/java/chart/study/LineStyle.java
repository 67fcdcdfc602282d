/*
 * Describes how a chart line is drawn: name, width, optional dash pattern, color and an enabled
 * flag. It converts this style into the platform's LineInfo and PathInfo, reads it from JSON or
 * XML attributes, and writes it back as JSON. Strokes are built lazily and cached, and every
 * change to width or dash clears both cached strokes so the next getStroke call rebuilds them.
 */
package chart.study;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PathInfo;

import java.awt.Color;
import java.awt.Stroke;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class LineStyle implements ListContainer, JsonSerializable {
  private String name;
  private float width = 1f;
  private float[] dash = null;
  private Color color = null;
  private boolean enabled = true;

  /**
   * Derived only from width and dash, so the color and enabled setters have no need to clear them.
   */
  private Stroke stroke, highlightStroke;

  public LineStyle() {}

  public LineStyle(float width) {
    this.width = width;
  }

  public LineStyle(Color c) {
    this(null, c, 1f, null, true);
  }

  public LineStyle(float width, float[] dash, boolean enabled) {
    this(null, null, width, dash, enabled);
  }

  public LineStyle(Color color, float width, float[] dash) {
    this(null, color, width, dash, true);
  }

  public LineStyle(Color color, float width, float[] dash, boolean enabled) {
    this(null, color, width, dash, enabled);
  }

  public LineStyle(String name, Color color, float width, float[] dash) {
    this(name, color, width, dash, true);
  }

  public LineStyle(String name, Color color, float width, float[] dash, boolean enabled) {
    this.name = name;
    this.color = color;
    this.width = width;
    this.dash = dash;
    this.enabled = enabled;
  }

  public LineInfo toLineInfo() {
    return new LineInfo(getColor(), getWidth(), getDash(), isEnabled());
  }

  public PathInfo toPathInfo() {
    return (PathInfo) new PathInfo(getColor(), isEnabled()).setDash(getDash()).setStrokeWidth(getWidth());
  }

  public LineStyle(JSONObject jo) {
    fromJSON(jo);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
    // Both cached strokes depend on width, so they are dropped here.
    highlightStroke = null;
    stroke = null;
  }

  public float[] getDash() {
    return dash;
  }

  public void setDash(float[] dash) {
    this.dash = dash;
    highlightStroke = null;
    stroke = null;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public Stroke getStroke() {
    if (stroke != null) return stroke;
    return stroke = UIUtil.createStroke(width, dash);
  }

  public Stroke getHighlightStroke() {
    if (highlightStroke != null) return highlightStroke;
    // The highlight stroke is one unit wider than the normal one; width 2 gives a highlight stroke
    // of width 3.
    return highlightStroke = UIUtil.createStroke(getWidth() + 1f, getDash());
  }

  @Override
  public void fromJSON(JSONObject jo) {
    highlightStroke = null;
    stroke = null;
    // A null object resets every field to the no-argument constructor's defaults, making
    // isDefault() true.
    if (jo == null) {
      name = null;
      width = 1f;
      color = null;
      dash = null;
      enabled = true;
      return;
    }
    name = jo.str("name");
    color = jo.getColor("color");
    // A missing width falls back to 1.
    width = jo.getFloat("width", 1f);
    dash = jo.getDash("dash");
    enabled = jo.is("enabled");
  }

  public LineInfo toSimpleLineInfo() {
    return new LineInfo(0.0, this.color, this.width, this.dash, this.enabled);
  }

  @Override
  public String toJSON() {
    // A default style serializes to the empty string.
    if (isDefault()) return "";
    float w = width;
    // A zero or negative width is written as 1; the field itself is not changed.
    if (w <= 0) w = 1f;
    return joinJsonObjectFields(
      quotedNameValue("name", name),
      colorNameValue("color", color),
      floatNameValueIfChanged("width", w, 1f),
      floatArrayNameValue("dash", dash),
      booleanNameValue("enabled", enabled));
  }

  public void loadFromXml(Element e) {
    String attVal;
    attVal = e.getAttribute("name");
    // Each attribute that is blank leaves its field unchanged.
    if (!CommonUtil.isBlank(attVal)) this.name = attVal;

    attVal = e.getAttribute("color");
    if (!CommonUtil.isBlank(attVal)) {
      List temp = CommonUtil.split(attVal, ',');
      // The color is applied only when the attribute has exactly four comma-separated integers, as
      // in "10,20,30,40"; any other count leaves the color unchanged.
      if (temp.size() == 4) {
        this.color = UIUtil.toColor(
          CommonUtil.parseInt((String) temp.get(0)),
          CommonUtil.parseInt((String) temp.get(1)),
          CommonUtil.parseInt((String) temp.get(2)),
          CommonUtil.parseInt((String) temp.get(3)));
      }
    }

    attVal = e.getAttribute("width");
    if (!CommonUtil.isBlank(attVal)) {
      this.width = CommonUtil.parseFloat(attVal);
    }

    attVal = e.getAttribute("dash");
    if (!CommonUtil.isBlank(attVal)) {
      List temp = CommonUtil.split(attVal, ',');
      if (!CommonUtil.isEmpty((Collection) temp)) {
        // Each comma-separated part becomes one dash entry, so "4,2" gives the array {4, 2}.
        this.dash = new float[temp.size()];
        for (int i = 0; i < temp.size(); i++)
          this.dash[i] = CommonUtil.parseFloat((String) temp.get(i));
      }
    }

    attVal = e.getAttribute("enabled");
    if (!CommonUtil.isBlank(attVal)) this.enabled = CommonUtil.toBoolean((Object) attVal);
    // Cleared after the width and dash may have changed.
    highlightStroke = null;
    stroke = null;
  }

  public LineStyle duplicate() {
    try {
      LineStyle copy = (LineStyle) super.clone();
      // The shallow clone shares the dash array with the original; the cached strokes are cleared
      // so the copy builds its own.
      copy.highlightStroke = copy.stroke = null;
      return copy;
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    try {
      LineStyle copy = (LineStyle) o;
      return CommonUtil.isEqual((Object) name, (Object) copy.name) &&
        width == copy.width &&
        enabled == copy.enabled &&
        CommonUtil.isEqual(color, copy.color) &&
        CommonUtil.isEqual(dash, copy.dash);
    }
    catch (Exception ex) {
      return false;
    }
  }

  public boolean isDefault() {
    // True only when every field holds its no-argument constructor value: no name, width 1, no
    // dash, no color, enabled.
    return name == null && width == 1 && dash == null && color == null && enabled;
  }

  @Override
  public Object clone() {
    return duplicate();
  }
}
