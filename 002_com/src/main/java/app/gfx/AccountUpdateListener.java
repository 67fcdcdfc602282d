/*
 * Copies account figures from a streaming update onto every account the service holds, one numeric
 * field at a time.
 */
package app.gfx;

import com.lightstreamer.ls_proxy.UpdateEvent;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.Account;

import java.util.Objects;

class AccountUpdateListener extends BaseUpdateListener {
	final CityIndexService service;

	AccountUpdateListener(CityIndexService service) {
		super(service);
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public void update(UpdateEvent e) {
		// Each account from service.getAccounts() receives the same values, so after one event all
		// accounts carry identical figures for the fields that were present.
		for(Account account: service.getAccounts()) {
			if(!Util.isEmpty(e.getValue("NetEquity")))
				account.setNetEquity(Util.toDouble(e.getValue("NetEquity")));
			if(!Util.isEmpty(e.getValue("OpenTradeEquity")))
				account.setOpenTradeEquity(Util.toDouble(e.getValue("OpenTradeEquity")));
			if(!Util.isEmpty(e.getValue("TotalMarginRequirement")))
				account.setTotalMarginRequirement(Util.toDouble(e.getValue("TotalMarginRequirement")));
			if(!Util.isEmpty(e.getValue("TradeableFunds")))
				account.setTradableFunds(Util.toDouble(e.getValue("TradeableFunds")));
			if(!Util.isEmpty(e.getValue("Cash")))
				account.setCashBalance(Util.toDouble(e.getValue("Cash")));
			if(!Util.isEmpty(e.getValue("Margin")))
				account.setMarginAvailable(Util.toDouble(e.getValue("Margin")));
		}
	}
}
