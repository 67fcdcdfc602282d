package com.melsanex.platform.service;

import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;

/**
 * Keeps HistData's local data sources, kept by instrument key, in step with the instruments: a new
 * key takes over the sources of the old one, and a deleted instrument's sources are dropped. Each
 * change marks the sources to be saved.
 */
class InstrumentChangeListener implements InstrumentListener
{
  @Override
  public void keyUpdated(MWInstrument inst, String oldkey, String newkey)
  {
    Object sources = HistData.syncCache.remove(oldkey);
    if (sources == null) return;
    HistData.syncCache.put(newkey, sources);
    HistData.initialized = true;
  }

  @Override
  public void deleted(MWInstrument inst)
  {
    if (HistData.syncCache.remove(inst.getKey()) != null) HistData.initialized = true;
  }
}
