/*
 * Holds a text style (size, line, font, outline, visibility) plus an enabled flag, and converts it
 * to and from a compact CSV string that records only what differs from a default. The with methods
 * return copies with one field changed instead of altering this object. Ordering compares sizes
 * only. Both serialization and parse take a default style that fills in omitted fields.
 */
package app.info;

import com.melsanex.common.Util;
import com.melsanex.platform.common.CSV;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;

import java.util.List;

/**
 * Defines the style for the text.  This includes the size, the line, the font, the outline and whether it is visible.
 */
public class TextStyleInfo extends BaseInfo implements Comparable
{
  private double size;
  private LineInfo line;
  private Enums.TextOutline outline;
  private FontColorValue font;
  private boolean visible;

  public TextStyleInfo(double size)
  {
    this(size, null, null, null, true, true);
  }

  public TextStyleInfo(double size, LineInfo line, Enums.TextOutline outline, FontColorValue font, boolean visible, boolean enabled)
  {
    super(enabled);
    this.size = size;
    this.line = line;
    this.outline = outline;
    this.font = font;
    this.visible = visible;
    // Goes through updateKey so the base part of the key is set before buildKey appends to it; the
    // result has the form size:line:font:outline:visible followed by that base key.
    updateKey();
  }

  private void buildKey()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(size).append(":");
    sb.append((line == null ? "" : line.getKey())).append(":");
    sb.append((font == null ? "" : font.getKey())).append(":");
    sb.append((outline == null ? "" : outline.name())).append(":");
    sb.append(visible).append(getKey());
    setKey(sb.toString());
  }

  @Override
  protected void updateKey()
  {
    super.updateKey();
    buildKey();
  }

  public boolean isVisible()
  {
    return visible;
  }

  public double getSize()
  {
    return size;
  }

  public LineInfo getLine()
  {
    return line;
  }

  public FontColorValue getFont()
  {
    return font;
  }

  public Enums.TextOutline getOutline()
  {
    return outline;
  }

  public TextStyleInfo withSize(double size)
  {
    return new TextStyleInfo(size, line, outline, font, visible, isEnabled());
  }

  public TextStyleInfo withLine(LineInfo line)
  {
    return new TextStyleInfo(size, line, outline, font, visible, isEnabled());
  }

  public TextStyleInfo withOutline(Enums.TextOutline outline)
  {
    return new TextStyleInfo(size, line, outline, font, visible, isEnabled());
  }

  public TextStyleInfo withFont(FontColorValue font)
  {
    return new TextStyleInfo(size, line, outline, font, visible, isEnabled());
  }

  public TextStyleInfo withVisible(boolean visible)
  {
    return new TextStyleInfo(size, line, outline, font, visible, isEnabled());
  }

  public TextStyleInfo withEnabled(boolean enabled)
  {
    return new TextStyleInfo(size, line, outline, font, visible, enabled);
  }

  public int compareSize(TextStyleInfo o)
  {
    // A null other style is reported as larger, so this style sorts before it.
    if (o == null)
      return -1;
    return Double.compare(size, o.size);
  }
  
  @Override
  public Object toJson(BaseInfo defaultValue)
  {
    TextStyleInfo dflt = (TextStyleInfo)defaultValue;
    // Only the very same instance gives null; a copy with equal fields falls through to the
    // "Y"/"N" shortcut below.
    if (this == defaultValue)
      return null;

    // just compare the fields and use it if identical to the dflt value
    if (dflt != null && Util.isEqual(dflt.line, line) && dflt.visible == visible && Util.isEqual(dflt.font, font) && dflt.size == size && dflt.outline == outline)
      return isEnabled() ? "Y" : "N";

    // keep going and have to do a diff...
    StringBuffer buf = new StringBuffer();
    // A "N," prefix marks a disabled style. For a visible style the output stops after the size,
    // so an enabled, visible size-12 style gives "12.0".
    if (!isEnabled())
      buf.append("N,");

    buf.append(size);
    if (visible)
      return buf.toString();
     
    // Hidden styles add an N marker, then line, font and outline in that order. Each is left empty
    // when it equals the default and written as null when absent, so the positions stay fixed.
    buf.append(",N,");
    if (dflt == null || !Util.isEqual(line, dflt.line))
      buf.append(line == null ? "null" : CSV.encodeStr((String)line.toJson(dflt == null ? null : dflt.line)));

    buf.append(",");
    if (dflt == null || !Util.isEqual(font, dflt.font))
      buf.append(font == null ? "null" : CSV.encodeStr((String)font.toJson(dflt == null ? null : dflt.font)));
  
    buf.append(",");
    if (dflt == null || outline != dflt.outline)
      buf.append(outline == null ? "null" : outline.getShortCode());
    
    // Trailing ',' separators left by unchanged fields are stripped with Util.stripTrailing.
    Util.stripTrailing(buf, ',');
    return buf.toString();
  }

  public static TextStyleInfo parse(String str, TextStyleInfo defaultValue)
  {
    str = str == null ? "" : str;

    // An empty string returns the default as is, while Y or N reuse the default and change only
    // its enabled flag.
    if (defaultValue != null && str.equals(""))
      return defaultValue;

    if (str.equals("N") && defaultValue != null)
      return defaultValue.withEnabled(false);

    if (str.equals("Y") && defaultValue != null)
      return defaultValue.withEnabled(true);

    boolean enabled = !str.startsWith("N,");
    if (!enabled)
      str = str.substring(2);

    // Fields are read by position: size, visible, line, font, outline. A missing or blank field
    // takes the default's value, visible falls back to true, and the literal null gives a null
    // field.
    int i = 0;
    List parts = CSV.parse(str);

    double size = parts.size() > i && !Util.isBlank((String)parts.get(i)) ? Util.toDouble((String)parts.get(i)) : (defaultValue == null ? 0.0 : defaultValue.size);
    i++;

    boolean visible = parts.size() > i && !Util.isBlank((String)parts.get(i)) ? Util.toBoolean(parts.get(i)) : true;
    i++;

    LineInfo line = parts.size() > i && !Util.isBlank((String)parts.get(i)) ? (Util.isEqual(parts.get(i), (Object)"null") ? null : LineInfo.fromJson(parts.get(i), defaultValue == null ? null : defaultValue.line)) : (defaultValue == null ? null : defaultValue.line);
    i++;

    FontColorValue font = parts.size() > i && !Util.isBlank((String)parts.get(i)) ? (Util.isEqual(parts.get(i), (Object)"null") ? null : FontColorValue.parse(parts.get(i), defaultValue == null ? null : defaultValue.font)) : (defaultValue == null ? null : defaultValue.font);
    i++;

    Enums.TextOutline outline = parts.size() > i && !Util.isBlank((String)parts.get(i)) ? (Util.isEqual(parts.get(i), (Object)"null") ? null : (Enums.TextOutline)ChartUtil.parseEnum(Enums.TextOutline.class, (parts.get(i)))) : (defaultValue == null ? null : defaultValue.outline);
    i++;

    return new TextStyleInfo(size, line, outline, font, visible, enabled);
  }

  /* @see java.lang.Comparable#compareTo(java.lang.Object) */
  @Override
  public int compareTo(Object o)
  {
    // Casts the argument, so comparing with a non-TextStyleInfo throws ClassCastException; equal
    // sizes compare as 0 whatever the other fields hold.
    return compareSize((TextStyleInfo)o);
  }
}
