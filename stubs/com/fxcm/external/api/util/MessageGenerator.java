// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls. Each method fills a new order message with the values it is given.
package com.fxcm.external.api.util;

import com.fxcm.fix.IOrdType;
import com.fxcm.fix.ISide;
import com.fxcm.fix.OrdTypeFactory;
import com.fxcm.fix.trade.OrderCancelReplaceRequest;
import com.fxcm.fix.trade.OrderCancelRequest;
import com.fxcm.fix.trade.OrderSingle;

public final class MessageGenerator {

	private MessageGenerator() {
	}

	public static OrderSingle generateMarketOrder(String account, double qty, ISide side, String symbol, String clOrdId) {
		return order(account, qty, side, symbol, clOrdId, OrdTypeFactory.MARKET);
	}

	public static OrderSingle generateStopLimitEntry(double price, IOrdType type, String account, double qty, ISide side,
			String symbol, String clOrdId) {
		OrderSingle order = order(account, qty, side, symbol, clOrdId, type);
		setPrice(order, type, price);
		return order;
	}

	public static OrderSingle generateCloseMarketOrder(String positionId, String account, double qty, ISide side,
			String symbol, String clOrdId) {
		OrderSingle order = order(account, qty, side, symbol, clOrdId, OrdTypeFactory.MARKET);
		order.setFXCMPosID(positionId);
		return order;
	}

	public static OrderSingle generateStopLimitClose(double price, String positionId, IOrdType type, String account,
			double qty, ISide side, String symbol, String clOrdId, int trailStep) {
		OrderSingle order = order(account, qty, side, symbol, clOrdId, type);
		order.setFXCMPosID(positionId);
		setPrice(order, type, price);
		order.setFXCMTrailStep(trailStep);
		return order;
	}

	public static OrderCancelReplaceRequest generateOrderReplaceRequest(String clOrdId, String orderId, ISide side,
			IOrdType type, double price, int trailStep, String account) {
		OrderCancelReplaceRequest request = new OrderCancelReplaceRequest();
		request.setClOrdID(clOrdId);
		request.setOrderID(orderId);
		request.setSide(side);
		request.setOrdType(type);
		if (type == OrdTypeFactory.LIMIT)
			request.setPrice(price);
		else
			request.setStopPx(price);
		request.setFXCMTrailStep(trailStep);
		request.setAccount(account);
		return request;
	}

	public static OrderCancelRequest generateOrderCancelRequest(String clOrdId, String orderId, ISide side, String account) {
		OrderCancelRequest request = new OrderCancelRequest();
		request.setClOrdID(clOrdId);
		request.setOrderID(orderId);
		request.setSide(side);
		request.setAccount(account);
		return request;
	}

	private static OrderSingle order(String account, double qty, ISide side, String symbol, String clOrdId, IOrdType type) {
		OrderSingle order = new OrderSingle();
		order.setAccount(account);
		order.setOrderQty(qty);
		order.setSide(side);
		order.setSymbol(symbol);
		order.setClOrdID(clOrdId);
		order.setOrdType(type);
		return order;
	}

	/** A limit order rests at the price; a stop order triggers at it. */
	private static void setPrice(OrderSingle order, IOrdType type, double price) {
		if (type == OrdTypeFactory.LIMIT)
			order.setPrice(price);
		else
			order.setStopPx(price);
	}
}
