package app.ib;

import com.melsanex.platform.databean.MWInstrument;

/** Callback invoked with an instrument. */
interface InstrumentCallback {
  /**
   * Called with a single instrument each time it is invoked.
   */
  public void exec(MWInstrument instrument);
}
