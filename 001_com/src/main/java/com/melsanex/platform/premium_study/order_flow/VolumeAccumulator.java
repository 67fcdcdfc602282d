/*
 * Keeps a time-ordered queue of ticks with running totals of all, ask and bid volume. add and
 * removeBefore adjust the totals by the same per-tick amount, so the totals always match the
 * queued ticks. A volume below 1 counts as 1.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;

import java.util.LinkedList;

class VolumeAccumulator {
  private final LinkedList ticks = new LinkedList();
  private double total, askVolume, bidVolume;

  void add(Tick tick) {
    int base = volumeOf(tick);
    ticks.add(tick);
    total += base;
    if (tick.isAskTick())
      askVolume += base;
    else 
      bidVolume += base;
  }

  void removeBefore(long cutoff) {
    while (!ticks.isEmpty()) {
      // Assumes ticks were added in time order; it stops at the first tick that is not older than
      // the cutoff.
      if (((Tick)ticks.getFirst()).getTime() < cutoff) {
        Tick tick = (Tick)ticks.removeFirst();
        int base = volumeOf(tick);
        total -= base;
        if (tick.isAskTick())
          askVolume -= base;
        else 
          bidVolume -= base;
      }
      else
        break;
    }
  }

  void clear() {
    ticks.clear();
    askVolume = bidVolume = total = 0;
  }

  double get(String type) {
    if (Util.isEmpty(type) || Util.compare(type, "ticks"))
      return ticks.size();
    switch(type) {
      case "bidVol": return bidVolume;
      case "askVol": return askVolume;
      // Example: ask 7 and bid 4 give 3. Any unlisted type returns the total.
      case "delta": return askVolume - bidVolume; 
      default: return total;
    }
  }

  private static int volumeOf(Tick tick) {
    int base = tick.getVolume();
    if (base < 1)
      base = 1;
    return base;
  }
}
