package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.List;
import java.util.TimeZone;

/**
 * The DataContext provides access to the current data, settings, and objects for the chart, strategy, or alert.
 */
public interface DataContext {

  /**
   * Returns the DataSeries associated with the data context. This method may return null if the data context does not have a primary DataSeries.
   */
  public DataSeries getDataSeries();

  /**
   * Returns the BarSize of the chart for this data context.
   */
  public BarSize getChartBarSize();

  /**
   * Returns the DataSeries for the given time period (bar size). This method may return null if the data series for the requested bar size does
   * not exist.
   */
  public DataSeries getDataSeries(BarSize period);


  /**
   * Returns the Instrument associated with the data context. This method may return null if the data context does not have a primary
   * Instrument.
   */
  public Instrument getInstrument();

  /**
   * Returns the Instrument associated with the data context that's used for sending paper trade orders.
   */
  public Instrument getTradeInstrument();

  /**
   * Returns the List of Instruments associated with the data context.
   */
  public List getInstruments();

  /**
   * Fires a signal.
   */
  void signal(int signalId, Object extra, String message, Object price);

  /**
   * Clears a signal that was fired earlier through signal with the same id.
   */
  void clearSignal(int signalId, Object object);

  boolean isSignalEnabled(Object info);

  /**
   * Returns true if regular trading hours (RTH) is enabled.
   */
  public boolean isRTH();

  /**
   * Returns the current time in milliseconds.
   */
  long getCurrentTime();

  /** Returns the current time zone information for the context. */
  TimeZone getTimeZone();

  /**
   * The Defaults object contains default colors, fonts & font sizes.
   */
  public Defaults getDefaults();

  /**
   * Returns true while historical data is loading.
   */
  boolean isLoadingData();

  /**   Returns true if we are running a study in REPLAY mode. This mode is used to simulate live trading by "replaying" a previous market session. */
  boolean isReplayMode();

  /**
   * Adds a note to price & time (current) on the chart.
   *
   * @param price : region to display on
   * @param text  : text pops up on page (text wraps)
   * @param style : style customization object
   */
  Object addNote(float price, String text, TextStyle style);

  /**
   * Adds a note to price & time (current) on the chart, styled with the given color.
   *
   * @param price : region to display on
   * @param text  : text pops up on page (text wraps)
   * @param color : color of the note style
   */
  default Object addNote(float price, String text, Color color) {
    // Only the color is set on the new TextStyle; the other two arguments are null.
    return addNote(price, text, new TextStyle(null, null, color));
  }

  /**   Updates the contents of a note.
   *
   * @param note  : an object returned by addNote() (not a string)
   * @param price : region to display on
   * @param str   : text pops up on page (text wraps)
   */
  boolean updateNote(Object note, float price, String str, TextStyle style);

  /**    Removes a note.
   *
   * @param note : an object returned by addNote() (not a string)
   * @return true if the note was removed or false if the method could not find the note
   */
  boolean removeNote(Object note);

  /** Removes all previously added notes. */
  public void removeAllNotes();

  /**
   * Drops every bar width override set by setBarWidthAt.
   */
  void clearBarWidths();

  /**
   *   Overrides the width value of a price bar (candle or ohlc).
   *   @param index : the series index value
   *   @param width : the override width in pixels
   */
  void setBarWidthAt(int index, double width);

  /**
   * Returns the width override for the bar at this series index.
   */
  double getBarWidthAt(int index);
}
