/*
 * Keeps the long and short position values and counts and works out each side's P&L only when
 * asked. The P&L uses the instrument's calcPnLAndConvert at the ticker's mid or last price,
 * converted to the study's base currency. A cached value of -1.0 means "stale". setPositions marks
 * a side stale only when its value really changes, so repeated identical updates reuse the cache.
 */
package app.dom;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

class PositionPnl {
  final DomTable study;

  double longValue, cachedLongPnl;
  double shortValue, cachedShortPnl;
  int longQuantity, shortQuantity;

  PositionPnl(DomTable study) {
    this.study = study;
    // The caches start at 0, not -1.0, so longPnl and shortPnl return 0 until setPositions first
    // changes a value.
    longValue = shortValue = cachedLongPnl = cachedShortPnl = 0;
    longQuantity = shortQuantity = 0;
  }

  double longPnl() {
    // -1.0 is the stale marker, so a P&L that comes out at exactly -1.0 is never kept and is
    // recomputed on every call.
    if (cachedLongPnl != -1.0)
      return cachedLongPnl;
    Ticker ticker = study.getActiveTicker();
    MWInstrument inst = study.getInstrument();
    if (inst == null)
      return 0;
    return (cachedLongPnl=inst.calcPnLAndConvert(ticker.getMidOrLast(), (float)longValue, study.getBaseCurrency2()));
  }

  double shortPnl() {
    if (cachedShortPnl != -1.0)
      return cachedShortPnl;
    Ticker ticker = study.getActiveTicker();
    MWInstrument inst = study.getInstrument();
    if (inst == null)
      return 0;
    return (cachedShortPnl=inst.calcPnLAndConvert(ticker.getMidOrLast(), (float)shortValue, study.getBaseCurrency2()));
  }

  double longShortRatio() {
    // Long 300 against short 150 gives 2.0. When there is no short value, the result is 0 instead
    // of a division by zero.
    return (shortValue == 0 ? 0 : longValue / shortValue);
  }

  double netDifference() {
    return longValue - shortValue;
  }

  double shortLongRatio() {
    return (longValue == 0 ? 0 : shortValue / longValue);
  }

  double reverseDifference() {
    return shortValue - longValue;
  }

  void setPositions(double longValue, int longCount, double shortValue, int shortCount) {
    if (longValue != this.longValue) {
      this.longValue = longValue;
      cachedLongPnl = -1.0;
    }
    if (shortValue != this.shortValue) {
      this.shortValue = shortValue;
      cachedShortPnl = -1.0;
    }
    // Counts are stored on every call, because they take no part in the cached P&L.
    longQuantity = longCount;
    shortQuantity = shortCount;
  }

  void reset() {
    // Clearing the caches to 0 rather than -1.0 makes both P&L getters return 0 until new values
    // arrive.
    cachedShortPnl = shortValue = cachedLongPnl = longValue = 0;
    shortQuantity = longQuantity = 0;
  }
}
