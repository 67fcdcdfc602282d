/*
 * Describes how a chart line is drawn (name, color, width, dash pattern and an enabled flag) and
 * converts it to the SDK LineInfo and PathInfo types, to and from JSON, and from XML element
 * attributes. Normal and highlight strokes are built lazily from width and dash and cached. The
 * setters for width and dash, fromJSON and loadFromElement all drop both caches, and copies start
 * without them.
 */
package app.analysis;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.JSONUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PathInfo;

import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class LineStyle implements Identifiable, JSONSerializable, JSONUtil, Cloneable {
  private String name;
  /**
   * Width 1 with null name, dash and color and enabled true is the state isDefault reports as
   * default and fromJSON(null) restores.
   */
  private float width = 1;
  private float[] dash = null;
  private Color color = null;
  private boolean enabled = true;
  /**
   * Both caches depend only on width and dash; null means not built yet.
   */
  private Stroke cachedStroke;
  private Stroke cachedHighlightStroke;
  
  public LineStyle() {
  }
  
  public LineStyle(float width) {
    this.width = width;
  }
  
  public LineStyle(Color color) {
    this(null, color, 1, null, true);
  }
  
  public LineStyle(float w, float[] dash, boolean enabled) {
    this(null, null, w, dash, enabled);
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
  
  /**
   * Every delegating constructor ends here with a null name and, where omitted, width 1 and
   * enabled true; the float-only and no-argument constructors keep the field defaults.
   */
  public LineStyle(String name, Color color, float width, float[] dash, boolean enabled) {
    this.name = name;
    this.color = color;
    this.width = width;
    this.dash = dash;
    this.enabled = enabled;
  }
  
  public LineStyle(JSONObject json) {
    fromJSON(json);
  }
  
  public LineInfo toLineInfo() {
    return new LineInfo(getColor(), getWidth(), getDash(), isEnabled());
  }
  
  public PathInfo toPathInfo() {
    return (PathInfo)new PathInfo(getColor(), isEnabled()).setDash(getDash()).setStrokeWidth(getWidth());
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  
  public float getWidth() { return width; }
  public void setWidth(float width) { this.width = width; cachedHighlightStroke = null; cachedStroke = null; }
  
  public float[] getDash() { return dash; }
  public void setDash(float[] dash) { this.dash = dash; cachedHighlightStroke = null; cachedStroke = null; }
  
  public Color getColor() { return color; }
  /**
   * Color plays no part in either stroke, so the caches stay.
   */
  public void setColor(Color color) { this.color = color; }
  
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public Stroke getStroke() {
    if (cachedStroke != null) return cachedStroke;
    cachedStroke = UIUtil.createStroke(width, dash);
    return cachedStroke;
  }

  public Stroke getHighlightStroke() {
    if (cachedHighlightStroke != null) return cachedHighlightStroke;
    // One unit wider than the normal stroke with the same dash, e.g. width 2 gives a highlight
    // width of 3.
    cachedHighlightStroke = UIUtil.createStroke(getWidth()+1, getDash());
    return cachedHighlightStroke;
  }

  @Override
  public void fromJSON(JSONObject json) {
    cachedHighlightStroke = null;
    cachedStroke = null;
    
    // Without JSON, reset to the defaults
    if (json == null) {
      name = null;
      width = 1;
      color = null;
      dash = null;
      enabled = true;
      return;
    }

    name = json.str("name");
    color = json.getColor("color");
    width = json.getFloat("width", 1);
    dash = json.getDash("dash");
    enabled = json.is("enabled");
  }
  
  public LineInfo toFullLineInfo() {
    return new LineInfo(0, color, width, dash, enabled);
  }
  
  @Override
  public String toJSON() {
    // A default style yields an empty string rather than an object.
    if (isDefault()) return "";
    float w = width;
    // A zero or negative width is written as 1, e.g. -2 is saved as 1; the field itself is left
    // unchanged.
    if (w <= 0) w = 1;
    return jsonObject(jsonString("name", name), jsonField("color", color), jsonField("width", w, 1), jsonField("dash", dash), jsonField("enabled", enabled));
  }
  
  public void loadFromElement(Element node) {
    // getAttribute returns an empty string for a missing attribute, so only attributes that are
    // present and non-empty overwrite fields.
    String str = node.getAttribute("name");
    if (!Util.isEmpty(str)) name = str;
    str = node.getAttribute("color");
    if (!Util.isEmpty(str)) {
      List<String> tokens = Util.tokenize(str, ',');
      // Color needs exactly four comma-separated integers, passed in order to UIUtil.rgba, e.g.
      // "255,0,0,128"; any other count leaves the color unchanged.
      if (tokens.size() == 4) color = UIUtil.rgba(Util.toInt(tokens.get(0)), Util.toInt(tokens.get(1)), Util.toInt(tokens.get(2)), Util.toInt(tokens.get(3)));
    }
    str = node.getAttribute("width");
    if (!Util.isEmpty(str)) width = Util.toFloat(str);
    str = node.getAttribute("dash");
    if (!Util.isEmpty(str)) {
      List<String> tokens = Util.tokenize(str, ',');
      if (!Util.isEmpty(tokens)) {
        dash = new float[tokens.size()];
        // Each comma-separated token becomes one dash entry, e.g. "4,2" gives {4, 2}.
        for(int i=0,sz=tokens.size();i<sz;i++) dash[i] = Util.toFloat(tokens.get(i));
      }
    }
    str = node.getAttribute("enabled");
    if (!Util.isEmpty(str)) enabled = Util.toBoolean(str);
    // Width or dash may have changed, so both strokes are rebuilt on next use.
    cachedHighlightStroke = null;
    cachedStroke = null;
  }

  public LineStyle copy() {
    try {
      // Object.clone copies fields shallowly, so the copy shares the dash array with this style;
      // only the stroke caches are reset.
      LineStyle copy = (LineStyle)super.clone();
      copy.cachedHighlightStroke = null;
      copy.cachedStroke = null;
      return copy;
    } catch(Exception exc) {}
    return null;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    try {
      // An argument of another type fails this cast and ends in the catch, returning false; the
      // cached strokes take no part in equality.
      LineStyle other = (LineStyle)obj;
      if (!Util.compare(name, other.name)) return false;
      if (width != other.width) return false;
      if (enabled != other.enabled) return false;
      if (!Util.compare(color, other.color)) return false;
      if (!Util.compare(dash, other.dash)) return false;
      return true;
    } catch(Exception exc) {}
    return false;
  }
  
  public boolean isDefault() {
    return name == null && width == 1 && dash == null && color == null && enabled;
  }
  
  @Override
  public Object clone() { return copy(); }
}
