/*
 * Applies a streamed account update to the service's accounts by copying each non-blank numeric
 * field onto the account, so fields missing from the event leave the earlier value in place.
 */
package gfx.feed;

import com.lightstreamer.ls_proxy.UpdateEvent;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;

class AccountListener extends ServiceListener {
  @Override
  public void update(UpdateEvent event) {
    // The event is not matched to a particular account, so every account returned by
    // service.getAccounts() receives the same values.
    for (Account base : service.getAccounts()) {
      if (!CommonUtils.isEmpty(event.getValue("NetEquity"))) {
        base.setNetEquity(CommonUtils.parseDouble(event.getValue("NetEquity")));
      }
      if (!CommonUtils.isEmpty(event.getValue("OpenTradeEquity"))) {
        base.setOpenTradeEquity(CommonUtils.parseDouble(event.getValue("OpenTradeEquity")));
      }
      if (!CommonUtils.isEmpty(event.getValue("TotalMarginRequirement"))) {
        base.setTotalMarginRequirement(CommonUtils.parseDouble(event.getValue("TotalMarginRequirement")));
      }
      if (!CommonUtils.isEmpty(event.getValue("TradeableFunds"))) {
        // The feed field is spelled "TradeableFunds" while the setter is setTradableFunds.
        base.setTradableFunds(CommonUtils.parseDouble(event.getValue("TradeableFunds")));
      }
      if (!CommonUtils.isEmpty(event.getValue("Cash"))) {
        base.setCashBalance(CommonUtils.parseDouble(event.getValue("Cash")));
      }
      if (!CommonUtils.isEmpty(event.getValue("Margin"))) {
        base.setMarginAvailable(CommonUtils.parseDouble(event.getValue("Margin")));
      }
    }
  }
  AccountListener(CurveBaseDescriptor service) {
    super(service);
    this.service = service;
  }
  final CurveBaseDescriptor service;
}
