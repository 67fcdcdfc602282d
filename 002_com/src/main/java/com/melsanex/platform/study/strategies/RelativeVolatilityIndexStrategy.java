/*
 * Turns the relative volatility index study into an automated strategy. On activation it registers
 * BUY and SELL through SignalTrader, and each signal becomes an order chosen by the position type
 * setting.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.RelativeVolatilityIndex;

@StudyHeader(namespace="com.melsanex", id="ID_RVIST", rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RELATIVE_VOLATILITY_INDEX_STRATEGY", label="LBL_RVIST", desc="DESC_RVI", menu="MENU_GENERAL", 
    overlay=false, signals=true, strategy=true, autoEntry=true, manualEntry=false, supportsUnrealizedPL=true,
    supportsRealizedPL=true, supportsTotalPL=true, supportsPositionType=true,
    helpLink="http://www.charting.example/strategies/relative_volatility_index_strategy.htm")
public class RelativeVolatilityIndexStrategy extends RelativeVolatilityIndex {
  
  @Override
  public void onActivate(OrderContext ctx) {
    SignalTrader.onActivate(ctx, getSettings(), Signals.BUY, Signals.SELL);
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal) {
    Instrument instrument = ctx.getInstrument();
    float pos = ctx.getPositionAsFloat();
    // Order size is trade lots times the instrument's default quantity, e.g. 2 lots of 100 gives
    // 200.
    float quantity = getSettings().getTradeLots()*instrument.getDefaultQuantityAsFloat();
    switch(getSettings().getPositionType()) {
      // LONG opens only from flat on BUY and sells the whole long on SELL.
      case LONG: 
        if(pos==0 && signal==Signals.BUY) ctx.buy(quantity);
        if(pos>0 && signal==Signals.SELL) ctx.sell(pos);
        break;
      // SHORT mirrors LONG, buying back the absolute short size on BUY.
      case SHORT:
        if(pos==0 && signal==Signals.SELL) ctx.sell(quantity);
        if(pos<0 && signal==Signals.BUY) ctx.buy(Math.abs(pos));
        break;
      default:
        // Any other type trades the fixed quantity, so a BUY at position -200 with quantity 100
        // leaves -100.
        if(pos<=0 && signal==Signals.BUY) ctx.buy(quantity);
        if(pos>=0 && signal==Signals.SELL) ctx.sell(quantity);
    }
  }
}
