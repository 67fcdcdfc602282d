package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Globals;

import java.util.Objects;

/** Recreates the quote reader batches every 10 minutes while the service supports trading. */
class QuoteRefreshTask implements Runnable {
    final TradeStationQuoteManager manager;

    QuoteRefreshTask(TradeStationQuoteManager tsQuoteManager) {
        manager = Objects.requireNonNull(tsQuoteManager);
    }

    @Override
    public void run() {
        // The rebatch only runs while trading is supported, but the next run is still scheduled.
        if (manager.connection.supportsTrading())
            manager.rebatchAll();
        Globals.schedule(this, 10*60000);  // Schedule our next run in 10 minutes
    }
}
