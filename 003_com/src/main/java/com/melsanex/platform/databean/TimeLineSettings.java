/*
 * Settings for a time line, a time value plus a line style, readable from JSON and convertible to
 * the SDK LineInfo that carries the style's color, width, dash and enabled flag.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.sdk.common.LineInfo;

import chart.study.LineStyle;

import org.json.JSONObject;

public class TimeLineSettings extends Settings
{
  public TimeLineSettings() {}
  public TimeLineSettings(JSONObject json) { fromJSON(json); }

  public int getTime() { return time; }
  public LineStyle getLine() { return line; }

  public LineInfo toSDK()
  {
    return new LineInfo(time, line.getColor(), line.getWidth(), line.getDash(), line.isEnabled());
  }

  /**
   * Mirrors the "time" and "line" entries of the generic store into the typed fields; any other
   * key is ignored.
   */
  @Override
  protected void onChange(String key, Object old, Object newValue)
  {
    switch (key)
    {
      case "time": time = (Integer)get(key); break;
      case "line": line = (LineStyle)get(key); break;
    }
  }

  /**
   * Defaults until onChange delivers a stored value.
   */
  private int time = 100;
  private LineStyle line = new LineStyle(1.0f, new float[] {3, 3}, false);

  @Override
  protected Definition getDefinition()
  {
    return definition;
  }
  /**
   * One definition object is shared by all instances.
   */
  private static Definition definition = new TimeLineSettingsDefinition();
}
