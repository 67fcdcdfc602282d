/*
 * Follows two session schedules from the instrument: a primary one and an alt one, from
 * getStartOfDay with true and false. For each it records the open, high and low of the whole
 * session, plus the high and low of an opening range from the session start to start plus a
 * settings offset. Ticks come in through onTick in time order. A tick past the session end rolls
 * that schedule forward, and the next tick inside resets its values. Every value is NaN until its
 * first tick, and changed is set whenever any value moves.
 */
package app.dom;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class SessionRangeTracker implements TickOperation {
  final DomTable study;

  long sessionStart, altSessionStart;
  long sessionEnd, altSessionEnd;
  long sessionRangeEnd, altSessionRangeEnd;
  boolean rangePending, altRangePending;
  boolean sessionPending, altSessionPending;
  boolean changed;
  float rangeHigh, rangeLow, altRangeHigh, altRangeLow;
  float sessionOpen, altSessionOpen;
  float sessionLow, altSessionLow;
  float sessionHigh, altSessionHigh;

  SessionRangeTracker(DomTable study) {
    this.study = study;
    long time = study.ticker.getCurrentTime();
    MWInstrument instrument = study.ticker.getInstrument();
    sessionStart = instrument.getStartOfDay(time, true);
    altSessionStart = instrument.getStartOfDay(time, false);

    // If today's session has not begun yet, the previous one is used, so the tracked session
    // contains the current time.
    if (sessionStart > time)
      sessionStart = instrument.getStartOfPreviousDay(time, true);
    if (altSessionStart > time)
      altSessionStart = instrument.getStartOfPreviousDay(time, false);

    sessionRangeEnd = sessionStart + study.settings.getSessionStartOffset();
    altSessionRangeEnd = altSessionStart + study.settings.getAltSessionStartOffset();
    // The session end is looked up from a point 2 h after the start for the primary schedule and 6
    // h after it for the alt one.
    sessionEnd = instrument.getEndOfDay(sessionStart+7200000L, true);
    altSessionEnd = instrument.getEndOfDay(altSessionStart+21600000L, false);   

    // NaN marks "no tick yet". Readers such as PriceColumn fall back to ticker values while a
    // field is NaN.
    sessionHigh = sessionLow = altSessionHigh = altSessionLow = rangeHigh = rangeLow = altRangeLow = altRangeHigh = altSessionOpen = sessionOpen = Float.NaN;
    rangePending = altRangePending = sessionPending = altSessionPending = true;
    changed = false;
  }

  @Override
  public void onTick(Tick tick) {
    long time = tick.getTime();
    float price = tick.getPrice();

    // Alt Range
    if (time >= altSessionStart && time <= altSessionRangeEnd) {
      // The first tick in the window seeds both bounds. After that, a tick can move at most one
      // bound, hence the else-if.
      if (altRangePending) {
        altRangeLow = altRangeHigh = price;
        changed = true;
        altRangePending = false;
      } else {
        if (price > altRangeHigh) {
          altRangeHigh = price;
          changed = true;
        } else if (price < altRangeLow) {
          altRangeLow = price;
          changed = true;
        }
      }
    }

    // Range
    if (time >= sessionStart && time <= sessionRangeEnd) {
      if (rangePending) {
        rangeLow = rangeHigh = price;
        changed = true;
        rangePending = false;
      } else {
        if (price > rangeHigh) {
          rangeHigh = price;
          changed = true;
        } else if (price < rangeLow) {
          rangeLow = price;
          changed = true;
        }
      }
    }

    // Session
    while (time > sessionEnd) {
      MWInstrument instrument = study.ticker.getInstrument();
      sessionPending = rangePending = true;
      sessionStart = instrument.getStartOfNextDay(sessionStart, true);
      sessionRangeEnd = sessionStart + study.settings.getSessionStartOffset();
      sessionEnd = instrument.getEndOfDay(sessionStart+7200000L, true);
    }
    if (time >= sessionStart && time < sessionEnd) {
      if (sessionPending) {
        sessionHigh = sessionLow = sessionOpen = price;
        changed = true;
        sessionPending = false;
      } else {
        if (price > sessionHigh) {
          sessionHigh = price;
          changed = true;
        } else if (price < sessionLow) {
          sessionLow = price;
          changed = true;
        }
      }
    }

    // Alt Session
    while (time >= altSessionEnd) {
      MWInstrument instrument = study.ticker.getInstrument();
      altRangePending = altSessionPending = true;
      altSessionStart = instrument.getStartOfNextDay(altSessionStart+7200000L, false);
      altSessionRangeEnd = altSessionStart + study.settings.getAltSessionStartOffset();
      altSessionEnd = instrument.getEndOfDay(altSessionStart+21600000L, false); 
    }
    if (time >= altSessionStart && time < altSessionEnd) {
      if (altSessionPending) {
        altSessionHigh = altSessionLow = altSessionOpen = price;
        changed = true;
        altSessionPending = false;
      } else {
        if (price > altSessionHigh) {
          altSessionHigh = price;
          changed = true;
        } else if (price < altSessionLow) {
          altSessionLow = price;
          changed = true;
        }
      }
    }
  }
}
