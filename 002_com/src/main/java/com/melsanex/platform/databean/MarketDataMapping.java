/*
 * Registers the market-data indicators under their keys. Ten price indicators are built through
 * IndicatorHome.of, and two are built directly as IndicatorInfo, with labels looked up through
 * Messages.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.IndicatorInfo;

class MarketDataMapping extends Settings.Definition {
    @Override
    protected void doMapping() {
        map("bid", IndicatorHome.of("bid", true, true));
        map("ask", IndicatorHome.of("ask", true, true));
        map("midpoint", IndicatorHome.of("midpoint", false));
        map("last", IndicatorHome.of("last", true, true));
        map("high", IndicatorHome.of("high", true));
        map("low", IndicatorHome.of("low", true));
        map("open", IndicatorHome.of("open", false));
        map("close", IndicatorHome.of("close", false));
        map("prevHigh", IndicatorHome.of("prevHigh", false));
        map("prevLow", IndicatorHome.of("prevLow", false));

        // avgEntry and settle pass identical constructor arguments apart from the key and the
        // message tag used for the label.
        map("avgEntry", new IndicatorInfo("avgEntry", null, null, null, true, null, true, true, null, 1.0F,
                new float[]{3.0F, 3.0F}, true, true, Messages.format("TAG_AVG_ENTRY"), null, null, false));
        map("settle", new IndicatorInfo("settle", null, null, null, true, null, true, true, null, 1.0F,
                new float[]{3.0F, 3.0F}, true, true, Messages.format("TAG_SETTLEMENT"), null, null, false));
    }
}
