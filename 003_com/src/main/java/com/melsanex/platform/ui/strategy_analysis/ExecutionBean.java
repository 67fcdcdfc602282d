/*
 * Adapts an Execution to string-keyed property access. getProperty returns the raw value for an
 * id, format returns its display text, and hasProperty reports which ids are offered. Null or
 * empty ids yield null from both getters. getProperty logs a warning and returns null for an
 * unknown id.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.service.AccountService;

public class ExecutionBean implements NonObservable, PropertyBean {
  private Execution execution;

  public ExecutionBean(Execution execution) {
    this.execution = execution;
  }

  @Override
  public Object getProperty(String id) {
    if (CommonUtil.isEmpty(id)) return null;
    switch (id) {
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
    // Reached only when no case matched, including ids that format passes on through its fallback.
    CommonUtil.log.warning("ExecBean::getProperty() unknown property: " + id);
    return null;
  }

  @Override
  public boolean hasProperty(String s) {
    // Returns true only for the ids listed here, compared as exact strings through isOneOfStrings.
    return CommonUtil.isOneOfStrings(s, "accountId", "id", "instrument",
        "referenceId", "time", "action", "quantity", "avgPrice",
        "entryPrice", "type", "pnl", "commission", "netPnl",
        "pips", "position", "bar", "maxPriceReached", "minPriceReached");
  }

  @Override
  public String format(String id) {
    if (CommonUtil.isEmpty(id)) return null;
    switch (id) {
      case "symbol": return execution.getInstrument().getSymbol();
      case "accountId": return execution.getAccountId();
      case "id": return execution.getId();
      case "time": return TimeFormat.formatDateTime(execution.getTime(), PlatformSettings.getEffectiveTimeZone());
      case "action": return CommonUtil.asString(execution.getAction());
      case "quantity": return TimeFormat.formatQuantity(execution.getQuantityAsFloat());
      // Price fields assume the instrument is a Ticker and let it format the value.
      case "avgPrice": return ((Ticker)execution.getInstrument()).formatPrice(execution.getAvgPrice());
      case "entryPrice": return ((Ticker)execution.getInstrument()).formatPrice(execution.getEntryPrice());
      case "type": return execution.getType().toString();
      // Money fields use the account currency from AccountService.
      case "pnl": return CommonUtil.formatCurrency(execution.getPnl(), AccountService.getCurrency());
      case "commission": return CommonUtil.formatCurrency(execution.getCommission(), AccountService.getCurrency());
      case "netPnl": return CommonUtil.formatCurrency(execution.getNetPnl(), AccountService.getCurrency());
      case "pips": return CommonUtil.formatNumber(execution.getPips(), 1);
      case "position": return TimeFormat.formatQuantity(execution.getPositionAsFloat());
      case "bar": return execution.getBar() + "";
      case "maxPriceReached": return ((Ticker)execution.getInstrument()).formatPrice(execution.getMaxPriceReached());
      case "minPriceReached": return ((Ticker)execution.getInstrument()).formatPrice(execution.getMinPriceReached());
    }
    // Ids without a case here, such as instrument and referenceId, fall back to getProperty's
    // value as a string; an unknown id thus logs a warning there and yields
    // CommonUtil.asString(null).
    return CommonUtil.asString(getProperty(id));
  }
}
