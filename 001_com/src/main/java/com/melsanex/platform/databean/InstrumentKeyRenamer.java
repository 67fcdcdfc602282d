/*
 * When an instrument key changes, renames every key in the Positions P&L listener map and summary
 * map whose part before the first colon equals the old key, and keeps the rest of the key.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.util.ActiveRequestList;

import java.util.ArrayList;

import static com.melsanex.common.CommonUtils.isEqual;

class InstrumentKeyRenamer implements InstrumentListener
{
  @Override
  public void keyUpdated(final MWInstrument instr, final String oldKey, final String newKey)
  {
    // Each map is locked on itself, and its key set is copied first, so entries can be removed and
    // put back while the loop runs.
    synchronized(Positions.plListeners) {
      for(String key : new ArrayList<String>(Positions.plListeners.keySet())) {
        if (key.indexOf(':') < 0) continue; // key has no instrument prefix
        // For example, with oldKey ES and newKey ESZ, the key ES:acct1 becomes ESZ:acct1.
        if (!isEqual(key.substring(0, key.indexOf(':')), oldKey)) continue;
        Positions.plListeners.put(newKey + key.substring(key.indexOf(':')), (ActiveRequestList)Positions.plListeners.remove(key));
      }
    }
    synchronized(Positions.summaryDirectory) {
      for(String key : new ArrayList<String>(Positions.summaryDirectory.keySet())) {
        if (key.indexOf(':') < 0) continue; // key has no instrument prefix
        if (!isEqual(key.substring(0, key.indexOf(':')), oldKey)) continue;
        Positions.summaryDirectory.put(newKey + key.substring(key.indexOf(':')), (PositionSummary)Positions.summaryDirectory.remove(key));
        // Set to null once for each summary that moves.
        Positions.allSummaries = null;
      }
    }
  }
}
