// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import com.t4login.datetime.NDateTime;
import com.t4login.definitions.priceconversion.Price;
import java.math.BigDecimal;

public class MatchedTrade {

	public String AccountID;
	public String MarketID;
	public int EntryQuantity;
	public Price AvgEntryPrice;
	public Price AvgClosePrice;
	public NDateTime EntryTime;
	public NDateTime CloseTime;
	public BigDecimal RPL;
}
