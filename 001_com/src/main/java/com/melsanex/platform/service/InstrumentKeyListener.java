/*
 * Keeps BarFileStore's entry map in step with instrument changes: a renamed key moves its entry to
 * the new key, and a deleted instrument's entry is removed. The dirty flag is set only when an
 * entry was actually found.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;

class InstrumentKeyListener implements InstrumentListener {
  @Override
  public void keyUpdated(MWInstrument ti, String oldKey, String newKey) {
    BarFileEntry entry = (BarFileEntry) BarFileStore.entries.remove(oldKey);
    // A key with no entry leaves the map and the dirty flag untouched.
    if (entry != null) {
      BarFileStore.entries.put(newKey, entry);
      BarFileStore.dirty = true;
    }
  }

  @Override
  public void deleted(MWInstrument ti) {
    BarFileEntry entry = (BarFileEntry) BarFileStore.entries.remove(ti.getKey());
    if (entry != null) {
      BarFileStore.dirty = true;
    }
  }

}
