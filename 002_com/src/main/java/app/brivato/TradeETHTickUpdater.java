/*
 * Copies the day volume, last price and last size from a brivaTo TradeETH event onto a ticker,
 * each narrowed to float.
 */
package app.brivato;

import com.brivato.event.market.TradeETH;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

class TradeETHTickUpdater extends TickUpdater {
    TradeETH tradeEth;

    TradeETHTickUpdater(LiveTicker ticker, TradeETH tradeEth) {
        super(ticker);
        this.tradeEth = tradeEth;
    }

    /**
     * Fields equal to zero are skipped, so a zero day volume, price or size leaves the ticker's
     * previous value in place.
     */
    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        if (tradeEth.getDayVolumeAsDouble() != 0) {
            ticker.update(TickType.VOLUME, (float)tradeEth.getDayVolumeAsDouble());
        }
        if (tradeEth.getPrice() != 0) {
            ticker.update(TickType.LAST_PRICE, (float) tradeEth.getPrice());
        }
        if (tradeEth.getSizeAsDouble() != 0) {
            ticker.update(TickType.LAST_SIZE, (float) tradeEth.getSizeAsDouble());
        }
    }
}
