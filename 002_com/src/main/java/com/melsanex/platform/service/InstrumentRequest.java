package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import replay.DataContext2;

/**
 * A bar request for one instrument, the name the history loaders and services use for
 * {@link BarRequest}; a request made from another one keeps it as its parent.
 */
public class InstrumentRequest extends BarRequest
{
  public InstrumentRequest(BarRequest parent, int interval)
  {
    super(parent, interval);
  }

  public InstrumentRequest(BarRequest parent, int interval, boolean historical)
  {
    super(parent, interval, historical);
  }

  public InstrumentRequest(BarRequest parent, MWInstrument instrument)
  {
    super(parent, instrument);
  }

  public InstrumentRequest(DataContext2 context, MWInstrument instrument, int barInterval, boolean historical)
  {
    super(context, instrument, barInterval, historical);
  }

  public InstrumentRequest(DataContext2 context, MWInstrument instrument, BarSize barSize, boolean historical)
  {
    super(context, instrument, barSize, historical);
  }
}
