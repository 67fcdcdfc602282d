package com.melsanex.platform.sdk.common;

import java.util.TimeZone;

/**
 * This object provides access to data and information about the chart
 *
 * @see Instrument
 * @see DataSeries
 */

public interface DataContext
{
  /**
   * Get the DataSeries object available for the current chart.
   *
   * @return a DataSeries object
   */
  public DataSeries getDataSeries();

  /**
   * Get the current bar size of the chart.
   */
  public BarSize getChartBarSize();

  /**
   * Similar to {@link #getDataSeries()}, but allows retrieving a DataSeries for a specified BarSize.
   * The new DataSeries may not be immediately available to calculate and it is possible
   * isLoadingData() will return true.
   *
   * @param size the requested bar size
   * @return a DataSeries object
   */
  public DataSeries getDataSeries(BarSize size);

  /**
   * Returns an Instrument instance containing information about the instrument which this data set
   * represents.
   *
   * @return an Instrument
   */
  public Instrument getInstrument();

  /**
   * Broadcasts a signal event that will be sent to any linked studies or strategies.
   *
   * @param eventType the type of event being fired
   * @param source identifies the originator of the signal (i.e. your feature)
   * @param message an optional message describing the event
   * @param data an optional context specific object that should accompany the message
   */
  public void signal(int eventType, Object source, String message, Object data);

  /**
   * Returns true if signals are enabled for the given source, false otherwise.
   *
   * @param source same as the source specified in {@link #signal(int, Object, String, Object)}
   * @return true if signals are enabled for this source
   * @see #signal(int, Object, String, Object)
   */
  public boolean isSignalEnabled(Object source);

  /**
   * Returns true if this data is set for Regular Trading Hours (RTH), false otherwise.
   *
   * @return boolean flag representing if it's RTH
   */
  public boolean isRTH();

  /**
   * Returns the current time from the data.
   *
   * @return current time from the data as a long
   * @see DataSeries#getStartTime()
   * @see DataSeries#getEndTime()
   */
  public long getCurrentTime();

  /** This is the current time zone of the charting session.
   * @return the current TimeZone for the charting session
   */
  public TimeZone getTimeZone();

 /**
  * Returns the defaults for the current skin (used to set default colors and other properties).
  *
  * @see Defaults
  */
  public Defaults getDefaults();

  /**
   * Returns whether the data is currently being loaded.
   *
   * @return true if loading data, false otherwise
   */
  public boolean isLoadingData();


}
