/*
 * Holds the time-axis drawing options of a chart: axis spacing, on/off flags and one LineStyle for
 * each kind of boundary line, plus a list of TimeLineSettings. Property changes made through the
 * inherited Settings store reach onChange, which copies each named value into a typed field. The
 * getters and toV7 read only those fields. toV7 then pushes them into a CGSettings, turning each
 * LineStyle into a line info and each time line into its SDK form.
 */
package com.melsanex.platform.databean;

import app.analysis.LineStyle;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TimeAxisSettings extends Settings
{
  /**
   * This Definition is shared by every instance and is returned by getDefinition.
   */
  private static Definition definition = new RollAndSessionLineSettings();

  @Override
  protected Definition getDefinition() {
    return definition;
  }

  public TimeAxisSettings()
  {}

  public TimeAxisSettings(JSONObject holder)
  {
    fromJSON(holder);
  }

  // Copies these settings into the V7 chart settings
  public void toV7(CGSettings v7)
  {
    // Each line style is copied only when it is non-null, so a null field leaves the matching line
    // on the target untouched. lineSpacing is not copied at all.
    v7.setAxisSpacing(getAxisSpacing());
    if (getEodRthLines() != null) v7.setEodRthLine(getEodRthLines().toLineInfo());
    if (getEodEthLines() != null) v7.setEodEthLine(getEodEthLines().toLineInfo());
    if (getSodRthLines() != null) v7.setSodRthLine(getSodRthLines().toLineInfo());
    if (getSodEthLines() != null) v7.setSodEthLine(getSodEthLines().toLineInfo());
    if (getMidnightLines() != null) v7.setMidnightLine(getMidnightLines().toLineInfo());
    if (getSohLines() != null) v7.setSohLine(getSohLines().toLineInfo());
    if (getStartOfWeekLines() != null) v7.setStartOfWeekLine(getStartOfWeekLines().toLineInfo());
    if (getStartOfMonthLines() != null) v7.setStartOfMonthLine(getStartOfMonthLines().toLineInfo());
    if (getStartOfYearLines() != null) v7.setStartOfYearLine(getStartOfYearLines().toLineInfo());
    if (getRolloverLines() != null) v7.setRolloverLine(getRolloverLines().toLineInfo());

    // An empty or null list skips setTimeLines entirely, so the target keeps whatever time lines
    // it already had.
    if (!Util.isEmpty(getTimeLines()))
    {
      // LineInfo is written with its full package name because this file does not import it.
      ArrayList<com.melsanex.platform.sdk.common.LineInfo> line = new ArrayList<>();
      List<TimeLineSettings> tlines = getTimeLines();
      for (TimeLineSettings tl : tlines)
        line.add(tl.toSDK());
      v7.setTimeLines(line);
    }
    // The two flags are always copied, even when every line style was skipped.
    v7.setShowRollLines(isShowRollLines());
    v7.setShowLines(isShowLines());
  }

  // Start Property getters
  public boolean isShowRollLines() { return showRollLines; }
  public LineStyle getRolloverLines() { return rolloverLines; }
  public LineStyle getSohLines() { return sohLines; }
  public LineStyle getMidnightLines() { return midnightLines; }
  public LineStyle getSodEthLines() { return sodEthLines; }
  public LineStyle getSodRthLines() { return sodRthLines; }
  public LineStyle getEodEthLines() { return eodEthLines; }
  public LineStyle getEodRthLines() { return eodRthLines; }
  public LineStyle getStartOfWeekLines() { return startOfWeekLines; }
  public LineStyle getStartOfMonthLines() { return startOfMonthLines; }
  public LineStyle getStartOfYearLines() { return startOfYearLines; }
  public int getAxisSpacing() { return axisSpacing; }
  public int getLineSpacing() { return lineSpacing; }
  public boolean isShowLines() { return showLines; }
  public List getTimeLines() { return timeLines; }
  // End Property getters

  @Override
  protected void onChange(String prop, Object old, Object val)
  {
    // Keeps the cached fields in step with the generic property store. The property name must
    // match a case exactly, and unknown names are ignored.
    switch(prop)
    {
      case "showRollLines": showRollLines = is(prop); break;
      case "rolloverLines": rolloverLines = (LineStyle)get(prop); break;
      // The Integer casts unbox, so "axisSpacing" and "lineSpacing" must hold non-null Integer
      // values.
      case "axisSpacing": axisSpacing = (Integer)get(prop); break;
      case "showLines": showLines = is(prop); break;
      case "lineSpacing": lineSpacing = (Integer)get(prop); break;
      case "sohLines": sohLines = (LineStyle)get(prop); break;
      case "midnightLines": midnightLines = (LineStyle)get(prop); break;
      case "sodEthLines": sodEthLines = (LineStyle)get(prop); break;
      case "sodRthLines": sodRthLines = (LineStyle)get(prop); break;
      case "eodEthLines": eodEthLines = (LineStyle)get(prop); break;
      case "eodRthLines": eodRthLines = (LineStyle)get(prop); break;
      case "startOfWeekLines": startOfWeekLines = (LineStyle)get(prop); break;
      case "startOfMonthLines": startOfMonthLines = (LineStyle)get(prop); break;
      case "startOfYearLines": startOfYearLines = (LineStyle)get(prop); break;
      // The list is stored as returned by get(), so toV7 later iterates this same object.
      case "timeLines": timeLines = (List)get(prop); break;
    }
  }

  /**
   * These are the initial values, used until onChange replaces a field.
   */
  private boolean showRollLines = false;
  private boolean showLines = true;
  private int lineSpacing = 100;
  private int axisSpacing = 25;
  private List timeLines = new ArrayList();
  private LineStyle rolloverLines = new LineStyle(null, ColorConstants.GREEN, 0.5f, new float[] { 5f, 5f }, true);
  private LineStyle sohLines = new LineStyle(1.0f, new float[] { 3f, 3f }, false);
  private LineStyle midnightLines = new LineStyle(1.0f, new float[] { 3f, 3f }, false);
  private LineStyle sodEthLines = new LineStyle(1.0f, new float[] { 3f, 3f }, true);
  private LineStyle sodRthLines = new LineStyle(1.0f, new float[] { 3f, 3f }, false);
  private LineStyle eodEthLines = new LineStyle(1.0f, new float[] { 3f, 3f }, false);
  private LineStyle eodRthLines = new LineStyle(1.0f, new float[] { 3f, 3f }, false);
  private LineStyle startOfWeekLines = new LineStyle(1.0f, new float[] { 5f, 5f }, false);
  private LineStyle startOfMonthLines = new LineStyle(1.0f, new float[] { 5f, 5f }, true);
  private LineStyle startOfYearLines = new LineStyle(1.0f, new float[] { 5f, 5f }, true);
}
