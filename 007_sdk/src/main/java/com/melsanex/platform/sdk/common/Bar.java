package com.melsanex.platform.sdk.common;

/**
 * Represents a Bar (OHLCV). Bars can be time based (e.g. 30 minute bars), tick based (e.g. 250 Tick Bars)
 * or range based.  The type of bars being used at any time is available in DataSeries.getBarSize().<br><br>
 * some notes: <br>
 *  - the "start" time of a bar is always the lower time bounds of the bar <br>
 *  - the "end" time of a bar is always the upper time bounds of the bar <br>
 *  - currently active bars (partial bars) have start times set, however their end times
 *    are set to -1, indicating that the bar is still in progress.
*/
public interface Bar {
  /** Get the bar size for this Bar **/
  public BarSize getBarSize();

  /** Start time of the bar in milliseconds **/
  public long getStartTime();

  /** The end time of the bar in milliseconds or -1 if the bar is still in progress **/
  public long getEndTime();

  /** The Open value of the bar **/
  public float getOpen();
  /** The High value of the bar **/
  public float getHigh();
  /** The Low value of the bar **/
  public float getLow();
  /** The Close value of the bar **/
  public float getClose();

  /**
   * Return volume.  Note this is the cumulative volume of all trades records received for this bar.
   */
  public long getVolume();

  /**
   * Return volume as a float.  Some systems provide volume in float formats to accommodate certain
   * crypto bars.  This method should be used for those.  For most cases the volume is a whole number
   * which can be retrieved via {@link #getVolume()}.
   */
  public float getVolumeAsFloat();

  /** Open interest **/
  public int getOpenInterest();

  /** Get the settlement price for futures **/
  public float getSettlement();

  /** The total number of trades during this bar **/
  public int getTrades();

  /** Volume Weighted Average Price **/
  public float getVWAP();
}
