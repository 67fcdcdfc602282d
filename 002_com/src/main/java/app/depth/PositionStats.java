/*
 * Collects long and short position figures, plus book size and value totals, for a DepthBookTable,
 * which reads ratios, differences and P&L from them.
 */
package app.depth;

import com.melsanex.platform.databean.Ticker;

class PositionStats {

    final DepthBookTable owner;
    double longValue;
    double shortValue;
    double longPnl;
    double shortPnl;
    int longCount;
    int shortCount;
    /** Running sums of the book's bid and ask sizes and values, kept by the table as rows are added. */
    double bidTotal;
    double askTotal;
    double bidValueTotal;
    double askValueTotal;

    PositionStats(DepthBookTable depthBookTable) {
        this.owner = depthBookTable;
        longValue = 0.00D;
        shortValue = 0.00D;
        longPnl = 0.00D;
        shortPnl = 0.00D;
        longCount = 0;
        shortCount = 0;
    }

    /**
     * A P&L of -1 marks a value still to be computed. It is then taken from the owner's effective
     * ticker at its mid or last price, converted to the owner's currency, and cached. With no
     * ticker, 0 is returned and nothing is cached.
     */
    double getLongPnl() {
        if (longPnl != -1) {
            return longPnl;
        }
        Ticker ticker = this.owner.getEffectiveTicker();
        return ticker == null ? 0.00D : (longPnl = ticker.getInstrument().calcPnLAndConvert(ticker.getMidOrLast(), (float) longValue, this.owner.getCurrency()));
    }

    double getShortPnl() {
        if (shortPnl != -1) {
            return shortPnl;
        }
        Ticker ticker = this.owner.getEffectiveTicker();
        return ticker == null ? 0.00D : (shortPnl = ticker.getInstrument().calcPnLAndConvert(ticker.getMidOrLast(), (float) shortValue, this.owner.getCurrency()));
    }

    /**
     * With long 300 and short 150 the ratio is 2.0 and the inverse ratio 0.5; a zero divisor
     * yields 0 instead of dividing.
     */
    double getRatio() {
        return shortValue == 0.00D ? 0.00D : (longValue / shortValue);
    }

    /**
     * With the same figures the difference is 150 and the reverse difference -150.
     */
    double getDifference() {
        return longValue - shortValue;
    }

    double getInverseRatio() {
        return longValue == 0.00D ? 0.00D : (shortValue / longValue);
    }

    double getReverseDifference() {
        return shortValue - longValue;
    }

    double bidValue() {
        return bidValueTotal;
    }

    double askValue() {
        return askValueTotal;
    }

    /**
     * Zeroes every value, P&L and count, including the book totals.
     */
    void reset() {
        shortPnl = 0.00D;
        shortValue = 0.00D;
        longPnl = 0.00D;
        longValue = 0.00D;
        shortCount = 0;
        longCount = 0;
        bidTotal = askTotal = bidValueTotal = askValueTotal = 0.00D;
    }
}
