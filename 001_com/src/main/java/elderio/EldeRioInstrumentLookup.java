package elderio;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.connection.DataService;

import lookup.InstrumentLookupBase;

public class EldeRioInstrumentLookup extends InstrumentLookupBase {
  public EldeRioInstrumentLookup(DataService ds) {
    super(ds);
  }

  /**
   * Attempts to resolve the instrument by looking up an Instrument with the specified type and symbol.
   * @return the looked up instrument or the original instrument if the lookup failed.
   */
  @Override
  protected MWInstrument resolveInstrument(MWInstrument instrumentProto) {
    try {
      instrumentProto = service.findInstrument(instrumentProto.getSymbol(), instrumentProto.getType(), null, null);
    } catch (Exception e) { e.printStackTrace(); }
    return instrumentProto;
  }
}
