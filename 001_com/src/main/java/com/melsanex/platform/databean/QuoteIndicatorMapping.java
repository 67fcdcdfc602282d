/*
 * Maps each quote field key to the indicator description used for it. Most entries come from
 * IndicatorHome.of with the key and one or two flags. avgEntry and settle are built in full with
 * identical arguments, apart from the key and the label resource they look up.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.IndicatorInfo;

class QuoteIndicatorMapping extends Settings.Definition {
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
    // The label comes from BarFactory.getString with the TAG_AVG_ENTRY key and no format
    // arguments; settle uses TAG_SETTLEMENT the same way.
    map("avgEntry", new IndicatorInfo("avgEntry", null, null, null, true, null, true, true, null, 1.0F, new float[] {3.0F, 3.0F}, true, true, BarFactory.getString("TAG_AVG_ENTRY", new Object[0]), null,
            (String)null, false));
    map("settle", new IndicatorInfo("settle", null, null, null, true, null, true, true, null, 1.0F, new float[] {3.0F, 3.0F}, true, true, BarFactory.getString("TAG_SETTLEMENT", new Object[0]), null,
            (String)null, false));
  }
}
