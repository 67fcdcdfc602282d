/*
 * Applies a brivaTo daily summary to a ticker: previous and current close, high, low, open, open
 * interest and previous-day volume.
 */
package app.brivato;

import com.brivato.event.market.PriceType;
import com.brivato.event.market.Summary;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

class SummaryTickUpdater extends TickUpdater {
    Summary summary;

    SummaryTickUpdater(LiveTicker ticker, Summary summary) {
        super(ticker);
        this.summary = summary;
    }

    /**
     * Closes marked FINAL go to SETTLE and all others go to CLOSE. The previous day's close is
     * applied first, so when both closes are nonzero and of the same kind, the current day's value
     * is the one left.
     */
    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        if (summary.getPrevDayClosePrice() != 0) {
            if (summary.getPrevDayClosePriceType() == PriceType.FINAL) {
                ticker.update(TickType.SETTLE, (float) summary.getPrevDayClosePrice());
            }
            else {
                ticker.update(TickType.CLOSE, (float) summary.getPrevDayClosePrice());
            }
        }
        if (summary.getDayClosePrice() != 0) {
            if (summary.getDayClosePriceType() == PriceType.FINAL) {
                ticker.update(TickType.SETTLE, (float)summary.getDayClosePrice());
            }
            else {
                ticker.update(TickType.CLOSE, (float) summary.getDayClosePrice());
            }
        }
        if (summary.getDayHighPrice() != 0) ticker.update(TickType.HIGH, (float)summary.getDayHighPrice());
        if (summary.getDayLowPrice() != 0) ticker.update(TickType.LOW, (float)summary.getDayLowPrice());
        if (summary.getDayOpenPrice() != 0) ticker.update(TickType.OPEN, (float)summary.getDayOpenPrice());
        // Open interest is cast to int, and previous-day volume is published as yesterday's
        // volume. Zero values are skipped throughout this method.
        if (summary.getOpenInterest() != 0) ticker.update(TickType.OPEN_INTEREST, (int)summary.getOpenInterest());
        if (summary.getPrevDayVolume() != 0) ticker.update(TickType.YESTERDAY_VOLUME, (float)summary.getPrevDayVolume());
    }
}
