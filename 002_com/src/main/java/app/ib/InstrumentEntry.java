/*
 * Keeps one static registry of instrument entries keyed by an int context, each entry pairing an
 * instrument, its live ticker and a subscription flag.
 */
package app.ib;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InstrumentEntry {
  private static Map instances = new HashMap();

  static public InstrumentEntry get(int ctx) {
    return (InstrumentEntry) instances.get(ctx);
  }

  static public void put(int ctx, InstrumentEntry e) {
    // A later put for the same context replaces the earlier entry.
    instances.put(ctx, e);
  }

  static public Collection values() {
    return instances.values();
  }

  public MWInstrument instrument;
  public LiveTicker ticker;
  public boolean subscribed = false;
}
