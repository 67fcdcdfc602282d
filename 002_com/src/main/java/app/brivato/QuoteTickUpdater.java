/*
 * Holds one brivaTo quote for a ticker and copies its changed bid and ask prices and sizes onto
 * that ticker when applied.
 */
package app.brivato;

import com.brivato.event.market.Quote;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

/**
 * Applies bid and ask from a brivaTo Quote.
 */
class QuoteTickUpdater extends TickUpdater {
    Quote quote;

    QuoteTickUpdater(LiveTicker ticker, Quote quote) {
        super(ticker);
        this.quote = quote;
    }

    /**
     * A value is published only when it is nonzero and differs from the ticker's current float
     * value, so a repeated quote causes no updates. For example, an ask of 10.5 is skipped when
     * the ticker already shows 10.5. Sizes are read as doubles and narrowed to float before the
     * comparison.
     */
    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        float ask = (float)quote.getAskPrice();
        float askSize = (float)quote.getAskSizeAsDouble();
        float bid = (float)quote.getBidPrice();
        float bidSize = (float)quote.getBidSizeAsDouble();
        if (ask != 0 && ask != ticker.getAskPrice())
            ticker.update(TickType.ASK_PRICE, ask);
        if (askSize != 0 && askSize != ticker.getAskSizeAsFloat())
            ticker.update(TickType.ASK_SIZE, askSize);
        if (bid != 0 && bid != ticker.getBidPrice())
            ticker.update(TickType.BID_PRICE, bid);
        if (bidSize != 0 && bidSize != ticker.getBidSizeAsFloat())
            ticker.update(TickType.BID_SIZE, bidSize);
    }
}
