/*
 * When an instrument's key changes, this renames each entry in Positions.plListeners and
 * Positions.summaryDirectory whose key starts with the old key and a colon. The part from the
 * colon onward is kept.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for instrument key changes and moves the matching p&l listener and summary entries to the new key
 */
class PositionKeyRenamer implements InstrumentListener
{
  @Override
  public void keyUpdated(MWInstrument instr, String oldKey, String newKey)
  {
    synchronized (Positions.plListeners)
    {
      // The loop walks a copy of the keys because it removes and puts entries in the map itself.
      List<String> keys = new ArrayList<>(Positions.plListeners.keySet());
      for (String k : keys)
      {
        // Only the text before the first colon is compared. For example, ES:acct1 becomes
        // ESZ:acct1 when ES matches oldKey and newKey is ESZ. Keys without a colon are left alone.
        if (k.indexOf(':') >= 0 && Util.compare(k.substring(0, k.indexOf(':')), oldKey))
          Positions.plListeners.put(newKey + k.substring(k.indexOf(':')), Positions.plListeners.remove(k));
      }
    }
    // The summary map gets the same rename under its own lock.
    synchronized (Positions.summaryDirectory)
    {
      List<String> keys = new ArrayList<>(Positions.summaryDirectory.keySet());
      for (String k : keys)
      {
        if (k.indexOf(':') >= 0 && Util.compare(k.substring(0, k.indexOf(':')), oldKey))
          Positions.summaryDirectory.put(newKey + k.substring(k.indexOf(':')), Positions.summaryDirectory.remove(k));
      }
    }
  }
}
