/*
 * Describes one line style (value, color, width, dash pattern and enabled flag) and converts it to
 * and from a compact comma-separated text form. toJson writes only the fields that differ from a
 * base style, and fromJson reads such text back, filling blank slots from a default style, so both
 * sides need the same base and default. Strokes for drawing are built from width and dash on first
 * use and then cached.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;

import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

/**
 * Represents a line style (color, width, etc).
 */
public class LineInfo extends BaseInfo
{
  /**
   * Numeric value carried by the line; toString prints only this, and the text form writes it in
   * the last slot.
   */
  private double value;
  private Color lineColor; // read only
  private float width = 1; // read only
  private float[] dash; // read only
  private Stroke stroke=null;
  /**
   * Built on first use and kept; width and dash are never reassigned after construction, so the
   * cached strokes keep matching them.
   */
  private Stroke selectedStroke=null;

  public LineInfo(Color color)
  {
    this(0, color, 1, null, true);
  }

  public LineInfo(double value, Color lineColor, float width, float[] dash)
  {
    this(value, lineColor, width, dash, true);
  }

  public LineInfo(double value, Color lineColor, float width, float[] dash, boolean enabled)
  {
    // The key joins value, width, dash, color and enabled flag with colons, so two styles with the
    // same fields get the same key.
    super(value+":"+width+":"+Util.toString(dash)+":"+UIUtil.color2HexNoHash(lineColor)+":"+enabled, enabled);
    this.value = value;
    this.lineColor = lineColor;
    this.width = width;
    this.dash = dash;
  }
  public LineInfo(Color lineColor, float width, float[] dash, boolean enabled)
  {
    this(0, lineColor, width, dash, enabled);
  }

  /** @return the value of this line */
  public double getValue() { return value; }

  public Color getLineColor() { return lineColor; }

  public float[] getDash() { return dash; }

  public float getWidth() { return width; }

  public Stroke getStroke()
  {
    if (stroke==null) stroke = UIUtil.stroke(getWidth(), getDash());
    return stroke;
  }
  
  public Stroke getSelectedStroke()
  {
    // The selected stroke is one unit wider than the normal one and keeps the same dash, so width
    // 2 draws as 3 when selected.
    if (selectedStroke==null) selectedStroke = UIUtil.stroke(getWidth()+1, getDash());
    return selectedStroke;
  }
  
  @Override
  public LineInfo clone()
  {
    try {
      // Shallow copy: the clone shares the dash array and any strokes already cached.
      return (LineInfo)super.clone();
    }
    catch (Exception exc) {
      return null;
    }
  }

  @Override
  public String toString() { return ""+value; }

  @Override
  public Object toJson(BaseInfo base)
  {
    LineInfo liBase = null;
    if (base != null) liBase = (LineInfo)base;
    // Slots are width, dash, color and value, each written only when it differs from the base, or
    // always when there is no base, with "N," in front for a disabled style. Example: an enabled
    // style of width 2 against a base of width 1 with all else equal gives "2,,,", which the
    // trailing-comma strip reduces to "2".
    if (equals(liBase)) return null;
    // A disabled style that matches the base in every field collapses to just "N".
    if (!isEnabled() && liBase != null && width == liBase.width &&
      Util.compare(dash, liBase.dash) && value == liBase.value && Util.compare(lineColor, liBase.lineColor)) return "N";

    StringBuffer sb = new StringBuffer();
    if (!isEnabled()) sb.append("N,");
    if (liBase == null || width != liBase.width) sb.append(Util.formatDoubleShort(width, 4));
    sb.append(",");
    if (liBase == null || !Util.compare(dash, liBase.dash)) sb.append(Util.writeDash2(dash));
    sb.append(",");
    if (liBase == null || !Util.compare(lineColor, liBase.lineColor))
      sb.append(UIUtil.color2HexNoHash(lineColor));
    sb.append(",");
    if (liBase == null && value != 0) sb.append(Util.formatDoubleShort(value, 10));
    else if (liBase == null || value != liBase.value) sb.append(Util.formatDoubleShort(value, 10));

    Util.stripTrailing(sb, ',');
    // An enabled line that differs from a disabled base only in the enabled flag writes its width.
    if (sb.length() == 0) sb.append(Util.formatDoubleShort(width, 4));
    return sb.toString();
  }

  public static LineInfo fromJson(Object obj, LineInfo def)
  {
    String line = "";
    if (obj != null) line = obj.toString();
    // Empty or null input returns the default object itself, not a copy.
    if (line.equals("") && def != null) return def;
    if (Util.compare(line, "N") && def != null)
      return new LineInfo(def.value, def.lineColor, def.width, def.dash, false);

    boolean enabled = !line.startsWith("N,");
    if (!enabled) line = line.substring(2);
    // Fields are read by position. A missing or blank slot takes the default's field, or width 1,
    // no dash, no color and value 0 when there is no default. Example: "N,2" with a default gives
    // a disabled style of width 2 with the default's dash, color and value.
    int j = 0;
    List<String> values = CSV.parse(line);
    float width = (values.size() > j && !Util.compare(values.get(j), ""))
      ? Util.toFloat(values.get(j)) : (def == null ? 1 : def.width);
    j++;
    float[] dash = (values.size() > j && !Util.compare(values.get(j), ""))
      ? Util.readDash(values.get(j)) : (def == null ? null : def.dash);
    j++;
    Color color = (values.size() > j && !Util.compare(values.get(j), ""))
      ? UIUtil.awtColor(values.get(j)) : (def == null ? null : def.lineColor);
    j++;
    double num = (values.size() > j && !Util.compare(values.get(j), ""))
      ? Util.toDouble(values.get(j)) : (def == null ? 0 : def.value);
    j++;
    return new LineInfo(num, color, width, dash, enabled);
  }
}
