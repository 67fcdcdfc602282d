/*
 * Holds, read-only, a bar input paired with the instrument it applies to; both are set once in the
 * constructor.
 */
package app.study;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;

public class BarSpec {
  private Enums.BarInput barInput;
  private Instrument instrument;
  
  public BarSpec(Enums.BarInput barInput, Instrument instrument) { 
    this.barInput = barInput;
    this.instrument = instrument;
  }
  
  public Instrument getInstrument() { return instrument; }
  public Enums.BarInput getBarInput() { return barInput; }
}
