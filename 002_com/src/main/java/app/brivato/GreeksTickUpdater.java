/*
 * Publishes option greeks, implied volatility and price from a brivaTo Greeks event onto a live
 * ticker when applyTick runs.
 */
package app.brivato;

import com.brivato.event.option.Greeks;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;

class GreeksTickUpdater extends TickUpdater {
    Greeks greeks;

    GreeksTickUpdater(LiveTicker ticker, Greeks greeks) {
        super(ticker);
        this.greeks = greeks;
    }

    /**
     * Each field is sent only when it is nonzero, so a true zero is never published. The price is
     * narrowed to float and sent as the last price.
     */
    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        if (greeks.getDelta() != 0) ticker.update(TickType.DELTA, greeks.getDelta());
        if (greeks.getGamma() != 0) ticker.update(TickType.GAMMA, greeks.getGamma());
        if (greeks.getRho() != 0) ticker.update(TickType.RHO, greeks.getRho());
        if (greeks.getTheta() != 0) ticker.update(TickType.THETA, greeks.getTheta());
        if (greeks.getVega() != 0) ticker.update(TickType.VEGA, greeks.getVega());
        if (greeks.getVolatility() != 0) ticker.update(TickType.IMPLIED_VOLATILITY, greeks.getVolatility());
        if (greeks.getPrice() != 0) ticker.update(TickType.LAST_PRICE, (float)greeks.getPrice());
    }
}
