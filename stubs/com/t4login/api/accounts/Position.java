// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import com.t4login.messages.MsgAccountPosition2;
import java.util.ArrayList;
import java.util.List;

public class Position {

	public String MarketID;
	public MsgAccountPosition2 mPosition;
	private final List<Order> orders = new ArrayList<>();

	public List<Order> getOrders() {
		return orders;
	}
}
