/*
 * Applies a brivaTo trade's day volume, price and size to a ticker as volume, last price and last
 * size.
 */
package app.brivato;

import com.brivato.event.market.Trade;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

class TradeTickUpdater extends TickUpdater {
    Trade trade;

    TradeTickUpdater(LiveTicker ticker, Trade trade) {
        super(ticker);
        this.trade = trade;
    }

    /**
     * Zero fields are not sent, so the ticker keeps its last nonzero values; the mapping is the
     * same as in the TradeETH updater.
     */
    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        if (trade.getDayVolumeAsDouble() != 0) ticker.update(TickType.VOLUME, (float)trade.getDayVolumeAsDouble());
        if (trade.getPrice() != 0) ticker.update(TickType.LAST_PRICE, (float) trade.getPrice());
        if (trade.getSizeAsDouble() != 0) ticker.update(TickType.LAST_SIZE, (float) trade.getSizeAsDouble());
    }
}
