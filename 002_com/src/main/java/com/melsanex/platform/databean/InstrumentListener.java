/*
 * Receives instrument creation, update, deletion and key-change events; each method defaults to
 * doing nothing, so implementers override only what they need.
 */
package com.melsanex.platform.databean;

public interface InstrumentListener {
  default void created(MWInstrument inst) { }
  default void updated(MWInstrument inst) { }
  default void deleted(MWInstrument inst) { }
  default void keyUpdated(MWInstrument inst, String oldkey, String newkey) { }
}
