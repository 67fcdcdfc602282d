/*
 * Holds one hit from a scan: the analysis model of the instrument, the bar size, whether regular
 * trading hours were used, an optional pattern name and score, and the bar index of the hit.
 * scanTime is stamped from the service clock when the result is built. format turns score and
 * scanTime into display text and hands every other field to getProperty.
 */
package com.melsanex.platform.databean;

import app.analysis.AnalysisModel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.PatternScore;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;

/** Represents the results of a scan */
public class ScanResult extends ObservableBean
{
  /**
   * Study scans pass null for pattern and score, with barIndex giving how many bars back from the
   * last bar the conditions held.
   */
  public ScanResult(AnalysisModel analysis, BarSize barSize, boolean rth, String pattern, PatternScore score, int barIndex)
  {
    this.analysis = analysis;
    this.score = score;
    scanTime = ServiceManager.currentTime();
    this.barSize = barSize;
    this.rth = rth;
    this.pattern = pattern;
    this.barIndex = barIndex;
  }

  @Override
  public String format(String fld)
  {
    switch (fld)
    {
      // A null score shows as an empty cell.
      case "score": return score == null ? "" : score.toString();
      case "scanTime": return ChartUtil.formatTime(scanTime, AppConfig.getEffectiveTimeZone());
    }
    return Util.toString(getProperty(fld));
  }

  public String getSymbol()
  {
    // Needs a non-null analysis with an instrument.
    return analysis.getInstrument().getSymbolDisplay();
  }

  public AnalysisModel getAnalysis()
  {
    return analysis;
  }

  public PatternScore getScore()
  {
    return score;
  }

  public long getScanTime()
  {
    return scanTime;
  }

  public BarSize getBarSize()
  {
    return barSize;
  }

  public boolean isRTH()
  {
    return rth;
  }

  public String getPattern()
  {
    return pattern;
  }

  public int getBarIndex()
  {
    return barIndex;
  }

  private AnalysisModel analysis;
  private PatternScore score;
  private long scanTime;
  private BarSize barSize;
  private boolean rth = false;
  private String pattern;
  private int barIndex = 0;
}
