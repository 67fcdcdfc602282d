/*
 * Exposes an order Execution to property-based code by name. getProperty returns raw values,
 * format returns display strings, and hasProperty says whether a name is recognised. Each lookup
 * reads the wrapped Execution afresh, so the bean keeps no values of its own.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.service.ServiceManager;

public class ExecutionBean implements NonObservable, com.melsanex.platform.databean.PropertyBean {
  private Execution execution;

  public ExecutionBean(Execution exec) {
    execution = exec;
  }

  @Override
  public Object getProperty(String name) {
    // An empty name returns null before the switch.
    if (Util.isEmpty(name)) return null;
    switch(name) {
      // symbol is read from the execution's instrument.
      case "symbol": return execution.getInstrument().getSymbol();
      case "accountId": return execution.getAccountId();
      case "id": return execution.getId();
      case "instrument": return execution.getInstrument();
      case "referenceId": return execution.getReferenceId();
      case "time": return execution.getTime();
      case "action": return execution.getAction();
      case "quantity": return execution.getQuantityAsFloat();
      case "avgPrice": return execution.getAvgPrice();
      case "entryPrice": return execution.getEntryPrice();
      case "type": return execution.getType();
      case "pnl": return execution.getPnl();
      case "commission": return execution.getCommission();
      case "netPnl": return execution.getNetPnl();
      case "pips": return execution.getPips();
      case "position": return execution.getPositionAsFloat();
      case "bar": return execution.getBar();
      case "maxPriceReached": return execution.getMaxPriceReached();
      case "minPriceReached": return execution.getMinPriceReached();
    }

    // Names not matched above are logged as a warning and yield null rather than an exception.
    Util.log.warning("ExecBean::getProperty() unknown property: "+name);
    return null;
  }

  @Override
  public boolean hasProperty(String name) {
    // Answers true only for the names in this list.
    return Util.in(name, "accountId", "id", "instrument", "referenceId", "time", "action", "quantity", "avgPrice",
        "entryPrice", "type", "pnl", "commission", "netPnl", "pips", "position", "bar", "maxPriceReached", "minPriceReached");
  }

  @Override
  public String format(String prop) {
    if (Util.isEmpty(prop)) return null;
    switch(prop) {
      case "symbol": return execution.getInstrument().getSymbol();
      case "accountId": return execution.getAccountId();
      case "id": return execution.getId();
      // Time is shown in the application's effective time zone. Prices are formatted through the
      // instrument cast to Ticker, money values in the service's currency, and pips to one decimal
      // place.
      case "time": return ChartUtil.fullDateTime(execution.getTime(), AppConfig.getEffectiveTimeZone());
      case "action": return Util.toString(execution.getAction());
      case "quantity": return ChartUtil.formatQuantity(execution.getQuantityAsFloat());
      case "avgPrice": return ((Ticker)execution.getInstrument()).formatPrice(execution.getAvgPrice());
      case "entryPrice": return ((Ticker)execution.getInstrument()).formatPrice(execution.getEntryPrice());
      case "type": return execution.getType().toString();
      case "pnl": return Util.formatCurrency(execution.getPnl(), ServiceManager.getCurrency());
      case "commission": return Util.formatCurrency(execution.getCommission(), ServiceManager.getCurrency());
      case "netPnl": return Util.formatCurrency(execution.getNetPnl(), ServiceManager.getCurrency());
      case "pips": return Util.formatDouble(execution.getPips(), 1);
      case "position": return ChartUtil.formatQuantity(execution.getPositionAsFloat());
      case "bar": return ""+execution.getBar();
      case "maxPriceReached": return ((Ticker)execution.getInstrument()).formatPrice(execution.getMaxPriceReached());
      case "minPriceReached": return ((Ticker)execution.getInstrument()).formatPrice(execution.getMinPriceReached());
    }
    // Names without their own case here, such as instrument and referenceId, fall back to the
    // string form of getProperty, which also logs unknown names.
    return Util.toString(getProperty(prop));
  }
}
