// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

import com.t4login.datetime.NDateTime;
import com.t4login.definitions.priceconversion.Price;

public class MsgAccountPosition2 extends Message {

	public String AccountID;
	public String MarketID;
	public int Buys;
	public int Sells;
	public Price AverageOpenPrice;
	public NDateTime TradeDate;
	public double Margin;
	public double FeesAndCommissions;

	public MsgAccountPosition2() {
		super(MessageType.AccountPosition2);
	}
}
