/*
 * Adapts one Execution to the name-based property lookup that the report tables use. getProperty
 * returns raw values for column names, format returns display text for the same names, and
 * hasProperty answers from a fixed name list. format handles times, quantities, prices and money
 * values itself, and turns getProperty's value into text for any other name.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.service.ServiceManager;

class ExecutionBean implements NonObservable, PropertyBean {
  private Execution execution;
  
  ExecutionBean(Execution execution) {
    this.execution = execution;
  }
  
  @Override
  public Object getProperty(String name) {
    // Several names read the same field: avgPrice and entryPrice both give the price, id and
    // referenceId both give the id, and action and type both give the action.
    if (Util.isEmpty(name)) return null;
    switch (name) {
    case "action": return execution.getAction(); 
    case "accountId": return execution.getAccountId();
    case "avgPrice": return execution.getPrice();
    case "entryPrice": return execution.getPrice();
    case "commission": return execution.getCommission();
    case "id": return execution.getId();
    case "instrument": return execution.getMWInstrument();
    case "netPnl": return execution.getPnl(); // TODO - this is net
    case "pnl": return execution.getPnl();
    case "quantity": return execution.getQuantity();
    case "referenceId": return execution.getId();  
    case "symbol": return execution.getMWInstrument().getSymbol();
    case "time": return execution.getTime();
    case "type": return execution.getAction();
    default:
      // Unknown names are logged as a warning and yield null.
      Util.log.warning("ExecBean::getProperty() unknown property: " + name);
    }
    return null;
  }
  @Override
  public boolean hasProperty(String name) {
    // This list is kept apart from the switches in getProperty and format, so a new property must
    // be added in all three places.
    return Util.in(name, "accountId", "id", "instrument", "referenceId", "time", "action", "quantity", 
        "avgPrice", "entryPrice", "type", "pnl", "commission", "netPnl", 
        "pips", "position", "bar", "maxPriceReached", "minPriceReached");
  }
  @Override
  public String format(String name) { 
    if (Util.isEmpty(name)) return null;
    switch (name) {
    case "symbol": return execution.getMWInstrument().getSymbol();
    case "accountId": return execution.getAccountId();
    case "id": return execution.getId();
    case "time": return ChartUtil.formatTime(execution.getTime(), AppConfig.getEffectiveTimeZone());
    case "action": return Util.toString(execution.getAction());
    // The quantity is shown without its sign, so -5 and 5 both format as 5.
    case "quantity": return ChartUtil.formatQuantity(Math.abs(execution.getQuantity()));
    case "avgPrice": return execution.getMWInstrument().formatPrice(execution.getPrice());
    case "entryPrice": return execution.getMWInstrument().formatPrice(execution.getPrice());
    case "type": return execution.getAction().toString();
    // Money values are formatted in the currency returned by ServiceManager.
    case "pnl": return Util.formatCurrency(execution.getPnl(), ServiceManager.getCurrency());
    case "commission": return Util.formatCurrency(execution.getCommission(), ServiceManager.getCurrency());
    case "netPnl": return Util.formatCurrency(execution.getPnl(), ServiceManager.getCurrency()); // TODO - this should be net pl
    default: 
      // Other names, id-like or unknown, fall back to the raw value as text.
      return Util.toString(getProperty(name));
    }

  } 
}
