package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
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
    if (!getSettings().isEnterOnActivate()) return;
      
    DataSeries series = ctx.getDataContext().getDataSeries();
    // Uses the last finished bar so a signal on an open bar is never acted on.
    int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;

    Boolean buySignal = (Boolean)series.getBoolean(index, Signals.BUY);
    Boolean sellSignal = (Boolean)series.getBoolean(index, Signals.SELL);
    // If either flag is missing on that bar, nothing is entered.
    if (buySignal == null || sellSignal == null) return;
    Instrument instrument = ((OrderContext)ctx).getInstrument();
    // The quantity is the full lot quantity, as in onSignal.
    float quantity = getSettings().getTradeLots()*instrument.getDefaultQuantityAsFloat();
    switch(getSettings().getPositionType()) {
      case LONG: 
        if (buySignal) ((OrderContext)ctx).buy(quantity);
        break;
      case SHORT:
        if (sellSignal) ((OrderContext)ctx).sell(quantity);
        break;
      // Any other position type enters in the direction of the signal: a buy if the buy flag is
      // set, a sell if the sell flag is set.
      default:
        if(buySignal) ((OrderContext)ctx).buy(quantity);
        else if(sellSignal) ((OrderContext)ctx).sell(quantity);
    }
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal) {
    Instrument instrument = ((OrderContext)ctx).getInstrument();
    float pos = ((OrderContext)ctx).getPositionAsFloat();
    float quantity = getSettings().getTradeLots()*instrument.getDefaultQuantityAsFloat();
    switch(getSettings().getPositionType()) {
      case LONG: 
        // Long only: a buy opens a position only when flat, and a sell only closes an existing
        // long.
        if(pos==0 && signal==Signals.BUY) ((OrderContext)ctx).buy(quantity);
        if(pos>0 && signal==Signals.SELL) ((OrderContext)ctx).sell(pos);
        break;
      case SHORT:
        if(pos==0 && signal==Signals.SELL) ((OrderContext)ctx).sell(quantity);
        if(pos<0 && signal==Signals.BUY) ((OrderContext)ctx).buy(Math.abs(pos));
        break;
      default:
        // Any other position type reverses: a sell while long or flat sells the same quantity, and
        // a buy does the same in the other direction.
        if(pos<=0 && signal==Signals.BUY) ((OrderContext)ctx).buy(quantity);
        if(pos>=0 && signal==Signals.SELL) ((OrderContext)ctx).sell(quantity);
    }
  }
}
