/*
 * Per-series state: the series, its tick operation, an optional start–end window used when
 * bounded, and progress flags.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TickOperation;

class SeriesEntry
{
  InstrumentSeries series;
  boolean started = false;
  boolean finished = false;
  boolean bounded = false;
  long start, end;
  Enums.BarData barData;
  TickOperation operation;
}
