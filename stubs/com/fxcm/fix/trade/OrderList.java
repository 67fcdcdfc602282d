// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.trade;

import com.fxcm.fix.IContingencyType;
import com.fxcm.messaging.ITransportable;
import java.util.ArrayList;
import java.util.List;

public class OrderList implements ITransportable {

	private IContingencyType contingencyType;

	private final List<OrderSingle> orders = new ArrayList<>();

	public void addOrder(OrderSingle order) {
		orders.add(order);
	}

	public void setContingencyType(IContingencyType contingencyType) {
		this.contingencyType = contingencyType;
	}
}
