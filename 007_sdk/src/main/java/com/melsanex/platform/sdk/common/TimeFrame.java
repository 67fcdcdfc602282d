/*
 * Holds a time window given as two int times, together with the color, dash, width and visibility
 * of its start and end lines and of the fill between them. Each field setter calls updateKey, so
 * the BaseInfo key follows every display setting. The width and dash setters also clear a cached
 * Stroke, which getStartStroke and getEndStroke rebuild lazily. toJson writes only the fields that
 * differ from a reference frame. fromJson reads such a string back and takes empty or missing
 * fields from the reference it is given, so both sides must use the same reference.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CSV;

import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

/**
 * Describes a timeframe (start and end time) along with the settings used to display it.
 */
public class TimeFrame extends BaseInfo
{
  private int startTime;
  private int endTime;

  private Color startColor;
  /**
   * The {3, 3} dash and width 1 defaults are repeated in fromJson's fallbacks for a null
   * reference; change them in both places together.
   */
  private float[] startDash = new float[] { 3f, 3f };
  private float startWidth = 1f;
  private boolean showStart = true;

  private Color endColor;
  private float[] endDash = new float[] { 3f, 3f };
  private float endWidth = 1f;
  private boolean showEnd = true;

  private Color fillColor;
  private boolean showFill = true;

  /**
   * Null means the stroke must be rebuilt from the current width and dash.
   */
  private Stroke startStroke = null, endStroke = null;

  public TimeFrame()
  {
    // The default frame runs from 0 to 0 and is disabled.
    this(0, 0, false);
  }

  public TimeFrame(int startTime, int endTime, boolean enabled)
  {
    super(enabled);
    this.startTime = startTime;
    this.endTime = endTime;
    updateKey();
  }

  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
  }

  public int getStartTime()
  {
    return startTime;
  }

  public void setStartTime(int time)
  {
    startTime = time;
    updateKey();
  }

  public int getEndTime()
  {
    return endTime;
  }

  public void setEndTime(int time)
  {
    endTime = time;
    updateKey();
  }

  public Color getStartColor()
  {
    return startColor;
  }

  public void setStartColor(Color color)
  {
    startColor = color;
    updateKey();
  }

  /**
   * Returns the live array. Editing it in place skips the stroke reset and key update that
   * setStartDash performs.
   */
  public float[] getStartDash()
  {
    return startDash;
  }

  public void setStartDash(float[] dash)
  {
    // The caller's array is stored as given, not copied.
    startDash = dash;
    startStroke = null;
    updateKey();
  }

  public float getStartWidth()
  {
    return startWidth;
  }

  public void setStartWidth(float width)
  {
    startWidth = width;
    startStroke = null;
    updateKey();
  }

  public boolean isShowStart()
  {
    return showStart;
  }

  public void setShowStart(boolean b)
  {
    showStart = b;
    updateKey();
  }

  public Color getEndColor()
  {
    return endColor;
  }

  public void setEndColor(Color color)
  {
    endColor = color;
    updateKey();
  }

  public float[] getEndDash()
  {
    return endDash;
  }

  public void setEndDash(float[] dash)
  {
    endDash = dash;
    endStroke = null;
    updateKey();
  }

  public float getEndWidth()
  {
    return endWidth;
  }

  public void setEndWidth(float width)
  {
    endWidth = width;
    endStroke = null;
    updateKey();
  }

  public boolean isShowEnd()
  {
    return showEnd;
  }

  public void setShowEnd(boolean b)
  {
    showEnd = b;
    updateKey();
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public void setFillColor(Color color)
  {
    fillColor = color;
    updateKey();
  }

  public boolean isShowFill()
  {
    return showFill;
  }

  public void setShowFill(boolean b)
  {
    showFill = b;
    updateKey();
  }

  public Stroke getStartStroke()
  {
    // Built on first use after any width or dash change, then reused.
    if (startStroke == null) startStroke = UIUtil.stroke(startWidth, startDash);
    return startStroke;
  }

  public Stroke getEndStroke()
  {
    if (endStroke == null) endStroke = UIUtil.stroke(endWidth, endDash);
    return endStroke;
  }

  /**
   * Copies every field by reference, so the dash arrays end up shared with tf. Both stroke caches
   * are then cleared and the key is rebuilt, so strokes drawn from the old settings are not
   * reused.
   */
  public void copyFrom(TimeFrame tf)
  {
    startTime = tf.startTime;
    endTime = tf.endTime;

    setEnabled(tf.isEnabled());

    startColor = tf.startColor;
    startDash = tf.startDash;
    startWidth = tf.startWidth;
    showStart = tf.showStart;

    endColor = tf.endColor;
    endDash = tf.endDash;
    endWidth = tf.endWidth;
    showEnd = tf.showEnd;

    fillColor = tf.fillColor;
    showFill = tf.showFill;

    startStroke = null;
    endStroke = null;
    updateKey();

  }

  public String toString()
  {
    // Shows only the two times; colors and flags are left out.
    return Util.formatTime(startTime)+" - "+Util.formatTime(endTime);

  }

  @Override
  protected void updateKey()
  {
    // Thirteen pipe-separated values in this order: start time, color, dash, width, show flag; end
    // time, color, dash, width, show flag; fill color, show fill, enabled. This order differs from
    // the toJson field order.
    setKey(startTime + "|" + UIUtil.color2HexNoHash(startColor) + "|" + Util.writeDash(startDash) + "|" + startWidth + "|"
        + showStart + "|" + endTime + "|" + UIUtil.color2HexNoHash(endColor) + "|" + Util.writeDash(endDash) + "|" + endWidth
        + "|" + showEnd + "|" + UIUtil.color2HexNoHash(fillColor) + "|" + showFill + "|" + isEnabled());
  }

  public TimeFrame clone()
  {
    try { return (TimeFrame) super.clone(); }
    catch (Exception e) { return null; }
  }

  // Writes only the fields that differ from the given base, comma separated
  public Object toJson(BaseInfo info)
  {
    TimeFrame base = null;
    if (info != null) base = (TimeFrame) info;
    // When equals reports this frame the same as the base, null is returned so the caller can
    // leave the entry out.
    if (equals(base)) return null;
    
    // A disabled frame that otherwise matches the base shrinks to the single token "N", which
    // fromJson expands back from the reference.
    if (!isEnabled() && base != null && startTime == base.startTime && Util.compare(startDash, base.startDash)
    && Util.compare(startColor, base.startColor) && startWidth == base.startWidth && showStart == base.showStart
    && endTime == base.endTime && Util.compare(endDash, base.endDash) && Util.compare(endColor, base.endColor)
    && endWidth == base.endWidth && showEnd == base.showEnd && Util.compare(fillColor, base.fillColor) && showFill == base.showFill) {
      return "N";
    }

    StringBuffer sb = new StringBuffer();
    // An "N," prefix marks a disabled frame. Twelve fields follow: start time, width, color, dash,
    // show flag; end time, width, color, dash, show flag; fill color, show fill. Fields that equal
    // the base are written empty.
    sb.append(isEnabled() ? "" : "N,");
    sb.append((base == null || startTime != base.startTime) ? startTime : "").append(",");
    sb.append((base == null || startWidth != base.startWidth) ? Util.formatDoubleShort(startWidth,4) : "").append(",");
    sb.append((base == null || !Util.compare(startColor, base.startColor)) ? UIUtil.color2HexNoHash(startColor) : "").append(",");
    sb.append((base == null || !Util.compare(startDash, base.startDash)) ? Util.writeDash2(startDash) : "").append(",");
    // Flags are written as Y or N.
    sb.append((base == null || !Util.compare(showStart, base.showStart)) ? (showStart ? "Y" : "N") : "").append(",");
    sb.append((base == null || endTime != base.endTime) ? endTime : "").append(",");
    sb.append((base == null || endWidth != base.endWidth) ? Util.formatDoubleShort(endWidth,4) : "").append(",");
    sb.append((base == null || !Util.compare(endColor, base.endColor)) ? UIUtil.color2HexNoHash(endColor) : "").append(",");
    sb.append((base == null || !Util.compare(endDash, base.endDash)) ? Util.writeDash2(endDash) : "").append(",");
    sb.append((base == null || !Util.compare(showEnd, base.showEnd)) ? (showEnd ? "Y" : "N") : "").append(",");
    sb.append((base == null || !Util.compare(fillColor, base.fillColor)) ? UIUtil.color2HexNoHash(fillColor) : "").append(",");
    sb.append((base == null || !Util.compare(showFill, base.showFill)) ? (showFill ? "Y" : "N") : "");
    // For example, an enabled frame whose only difference from its base is end time 900 becomes
    // ",,,,,900" once the trailing commas are stripped.
    Util.stripTrailing(sb, ',');
    return sb.toString();
  }

  public static TimeFrame fromJson(Object obj, TimeFrame ref)
  {
    String val = "";
    if (obj != null) {
      val = obj.toString();
    }
    
    // Empty or null input returns the reference instance itself, not a copy, so later changes to
    // the result also change ref.
    if (val.equals("") && ref != null) return ref;

    // "N" means a disabled copy of the reference
    if (Util.compare(val, "N") && ref != null) {
      // Rebuilt through the setters so that the key and the stroke caches match the copied values;
      // the result is the disabled twin that toJson wrote as "N".
      TimeFrame tif = new TimeFrame(ref.startTime, ref.endTime, false);
      tif.setStartWidth(ref.getStartWidth());
      tif.setStartColor(ref.getStartColor());
      tif.setStartDash(ref.getStartDash());
      tif.setShowStart(ref.showStart);
      tif.setEndWidth(ref.getEndWidth());
      tif.setEndColor(ref.getEndColor());
      tif.setEndDash(ref.getEndDash());
      tif.setShowEnd(ref.showEnd);
      tif.setShowFill(ref.showFill);
      tif.setFillColor(ref.fillColor);
      return tif;
    }
    
    boolean enabled = !val.startsWith("N,");
    // The disabled marker is removed before CSV parsing so that the field positions line up with
    // toJson's order.
    if (!enabled) val = val.substring(2);
    
    List<String> fields = CSV.parse(val);
    int index = 0;
    // Non-empty text is parsed. An empty or missing field takes the reference's value, or the
    // defaults when ref is null: time 0, width 1, no color, a {3, 3} dash and shown flags. For
    // example, ",,,,,900" read against a reference gives that reference with end time 900.
    int startTime = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toInt(fields.get(index)) : (ref == null ? 0 : ref.startTime)); index++;
    float startWidth = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toFloat(fields.get(index)) : (ref == null ? 1f : ref.startWidth)); index++;
    Color startColor = (fields.size() > index && !Util.compare(fields.get(index), "") ? UIUtil.awtColor(fields.get(index)) : (ref == null ? null : ref.startColor)); index++;
    float[] startDash = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.readDash(fields.get(index)) : (ref == null ? new float[] { 3f, 3f } :  ref.startDash)); index++;
    boolean showStart = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toBoolean(fields.get(index)) : (ref == null ? true : ref.showStart)); index++;
    int endTime = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toInt(fields.get(index)) : (ref == null ? 0 : ref.endTime)); index++;
    float endWidth = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toFloat(fields.get(index)) : (ref == null ? 1f : ref.endWidth)); index++;
    Color endColor = (fields.size() > index && !Util.compare(fields.get(index), "") ? UIUtil.awtColor(fields.get(index)) : (ref == null ? null : ref.endColor)); index++;
    float[] endDash = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.readDash(fields.get(index)) : (ref == null ? new float[] { 3f, 3f } : ref.endDash)); index++;
    boolean showEnd = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toBoolean(fields.get(index)) : (ref == null ? true : ref.showEnd)); index++;
    Color fillColor = (fields.size() > index && !Util.compare(fields.get(index), "") ? UIUtil.awtColor(fields.get(index)) : (ref == null ? null : ref.fillColor)); index++;
    boolean showFill = (fields.size() > index && !Util.compare(fields.get(index), "") ? Util.toBoolean(fields.get(index)) : (ref == null ? true : ref.showFill)); index++;

    // The setters are used so that each value updates the key and clears any stale stroke.
    TimeFrame tif = new TimeFrame(startTime, endTime, enabled);
    tif.setStartWidth(startWidth);
    tif.setStartColor(startColor);
    tif.setStartDash(startDash);
    tif.setShowStart(showStart);
    tif.setEndWidth(endWidth);
    tif.setEndColor(endColor);
    tif.setEndDash(endDash);
    tif.setShowEnd(showEnd);
    tif.setShowFill(showFill);
    tif.setFillColor(fillColor);
    return tif;
  }
}
