package app.brivato;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.history.ServiceBase;

/**
 * Base handler that binds a ticker; subclasses apply one brivaTo event to it.
 */
class TickUpdater implements TickHandler {
    LiveTicker ticker;

    TickUpdater(LiveTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public void applyTick(LiveTicker ticker, ServiceBase service) {
        // updates handled by sub-classes
    }

    @Override
    public LiveTicker getTicker() {
        return ticker;
    }

    @Override
    public void setTicker(LiveTicker ticker) {
        this.ticker = ticker;
    }
}
