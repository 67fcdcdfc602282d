/*
 * Describes one extra vertical line on the time axis: a time value with its LineStyle, kept in
 * step with the Settings store through onChange and turned into an SDK LineInfo by toSDK.
 */
package com.melsanex.platform.databean;

import app.analysis.LineStyle;
import com.melsanex.platform.sdk.common.LineInfo;

import org.json.JSONObject;

public class TimeLineSettings extends Settings
{
  private static Definition definition = new LineTimeSettings();

  @Override
  protected Definition getDefinition() {
    return definition;
  }

  public TimeLineSettings()
  {}

  public TimeLineSettings(JSONObject holder)
  {
    fromJSON(holder);
  }

  // Start Property getters
  public int getTime() { return time; }
  public LineStyle getLine() { return line; }
  // End Property getters

  public LineInfo toSDK()
  {
    // Reads the cached fields rather than get(). The line field must be non-null, or the color and
    // width lookups fail.
    return new LineInfo(time, line.getColor(), line.getWidth(), line.getDash(), line.isEnabled());
  }

  @Override
  protected void onChange(String prop, Object old, Object val)
  {
    switch(prop)
    {
      // A "time" value must be a non-null Integer, because the cast unboxes into the int field.
      case "time": time = (Integer)get(prop); break;
      case "line": line = (LineStyle)get(prop); break;
    }
  }

  private int time = 100;
  private LineStyle line = new LineStyle(1.0f, new float[] { 3f, 3f }, false);
}
