package app.brivato;

import com.brivato.event.option.TheoPrice;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

/**
 * Applies theoretical pricing from a brivaTo TheoPrice event. Zero fields are skipped, so a real
 * zero delta or dividend is not published.
 */
class TheoPriceTickUpdater extends TickUpdater {
    TheoPrice theoPrice;

    TheoPriceTickUpdater(LiveTicker ticker, TheoPrice theoPrice) {
        super(ticker);
        this.theoPrice = theoPrice;
    }

    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        if (theoPrice.getDelta() != 0) ticker.update(TickType.DELTA, theoPrice.getDelta());
        if (theoPrice.getDividend() != 0) ticker.update(TickType.DIVIDEND_AMT, theoPrice.getDividend());
        if (theoPrice.getGamma() != 0) ticker.update(TickType.GAMMA, theoPrice.getGamma());
        if (theoPrice.getPrice() != 0) ticker.update(TickType.THEORETICAL_PRICE, theoPrice.getPrice());
    }
}
