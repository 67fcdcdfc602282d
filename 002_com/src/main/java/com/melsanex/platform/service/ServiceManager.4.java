package com.melsanex.platform.service;

import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDERS;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDERS_NO_BROKER;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER_NO_BROKER;
import static com.melsanex.platform.common.ErrorCodes.E_MODIFY_ORDER_NOT_CONNECTED;
import static com.melsanex.platform.common.ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT;
import static com.melsanex.platform.common.ErrorCodes.E_MODIFY_ORDER_NO_BROKER;

import app.ui3.Refreshable;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.history.ServiceEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;

public class ServiceManager {
	/**
	 * Synchronized maps are shared across all callers.
	 */
	private static Map cache = Collections.synchronizedMap(new HashMap());
	private static Map accountCache = Collections.synchronizedMap(new HashMap());
	private static Map accountBrokers = Collections.synchronizedMap(new HashMap());
	private static boolean initialized = false;
	private static boolean initialized2 = false;
	private static FileCacheLock lock = new FileCacheLock();
	
	/**
	 * Replay orders are handled locally without a broker. The brackets are captured before the
	 * parent is committed, and they are placed after it.
	 */
	private static void applyReplayOrder(MWOrder order, Refreshable parent) {
		if (!order.isReplay()) return;
		// handle the OCO orders
		MWOrder sloss = order.getStopTrailOrder();
		MWOrder pt = order.getLimitOrder();
		List ocoOrders = new ArrayList();
		if (sloss != null) ocoOrders.add(sloss);
		if (pt != null) ocoOrders.add(pt);

		MWOrder parent2 = order.getParentOrder();
		// With an active parent, the order is attached as a client order. Otherwise its prices are
		// validated and it is submitted.
		if (parent2 != null && parent2.isActive()) {
			OrderDirectory.attachClientOrder(parent2, order);
		}
		else {
			validateOrderPrices(order);
			order.setStatus(SUBMITTED);
		}
		order.commitChanges();

		// Market orders fill immediately. Other orders get a handler and a modified notice.
		if (order.isMarket()) {
			order.fillReplay();
			if (!Util.isEmpty(ocoOrders)) placeOCOOrders2(ocoOrders, parent);
		}
		else {
			order.createHandler();
			OrderDirectory.orderModified(order.getOrderId());
			if (!Util.isEmpty(ocoOrders)) placeOCOOrders2(ocoOrders, parent);
		}
	}

	public static void placeOrModify2(MWOrder order, Refreshable parent) {
		if (order == null) return;
		
		if (!checkSimTradeOnly(order.getAccount(), parent)) return;

		if (order.isUpdateInProgress()) {
			Util.log.warning("ServiceHome::placeOrModify() update is already in progress: "+order);
			return;
		}

		// The busy flag is always cleared in the finally block.
		if (parent != null) parent.setBusy(true);

		try {
			if (order.isNew()) placeOrder6(order, parent);
			else modifyOrder5(order);

			// The broker may reject without throwing. A reject code on the order is shown to the
			// user.
			if (parent != null && !Util.isEmpty(order.getRejectCode())) {
				parent.showErrorMessage(localize("TITLE_ORDER_REJECTED", order.getRejectCode()),
						localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
			}
		}
		catch (Exception e) {
			// MWException is not printed because it is expected. Without a parent, the changes are
			// kept and the error is not reported.
			if (!(e instanceof MWException)) e.printStackTrace();
			if (parent != null) {
				order.discardChanges();
				OrderUtil.handleOrderError(e, parent);
			}
		}
		finally {
			if (parent != null) parent.setBusy(false);
		}
	}

	@SneakyThrows
	public static void modifyOrder5(MWOrder order) {
		if (order == null) return;	
		// Exit-strategy steps are applied and committed locally, with no broker call.
		if (order.isExitStep()) {
			order.applyExitStrategyUpdates();
			order.commitChanges();
			OrderDirectory.orderModified(order.getOrderId());
			return;
		}
			
		if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled()) {
			Util.log.warning("ServiceHome::modifyOrder() update/cancel is already in progress: "+order);
			return;
		}

		// The modify proceeds only if the parent or at least one bracket is adjusted or new.
		boolean hasChange = order.isAdjusted();
		MWOrder sloss = order.getStopTrailOrder();
		MWOrder pt = order.getLimitOrder();
		List orders = new ArrayList();
		if (sloss != null) orders.add(sloss);
		if (pt != null) orders.add(pt);
		
		for (Iterator iter = orders.iterator(); iter.hasNext();) {
			MWOrder o = (MWOrder)iter.next();
			if (o.isAdjusted() || o.isNew()) {
				hasChange = true;
			}
		}
		if (!hasChange) {
			Util.log.warning("ServiceHome::modifyOrder() order does not have any changes! \n"+order);
			return;
		}
		
		if (Util.isEmpty(order.getAccountId())) {
			Util.log.warning("ServiceHome::modifyOrder() account id not set for order!");
			Util.printStackTrace();
			throw new MWException(E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());
		}

		Account account = order.getAccount();
		if (account == null) throw new MWException(E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());

		checkLiveTrading(account);
		if (!checkSimTradeOnly(account, null)) return;

		// The flags are set outside the try, but every path after this point reaches the finally
		// that clears them. The early returns above leave the flags untouched.
		order.setUpdateInProgress(true);
		if (sloss != null && (sloss.isNew() || sloss.isAdjusted())) {
			sloss.setUpdateInProgress(true);
		}
		if (pt != null && (pt.isNew() || pt.isAdjusted())) {
			pt.setUpdateInProgress(true);
		}

		try {
			if (order.isReplay()) {
				MWOrder parent = order.getParentOrder();
				if (parent != null && parent.isActive()) {
					order.setStatus(PRE_SUBMITTED);
				}
				else {
					validateOrderPrices(order);
					order.setStatus(SUBMITTED);
				}
				adjustChildOrders(order);
				order.commitChanges();
				OrderDirectory.orderModified(order.getOrderId());
				// An OCO group is created only when both a stop and a limit bracket exist.
				if (orders.size()>1) OrderDirectory.createClientOCO(orders);

				for (Iterator iter = orders.iterator(); iter.hasNext();) {
					MWOrder o = (MWOrder)iter.next();
					if (o.isNew() || o.isAdjusted()) {
						OrderDirectory.attachClientOrder(order, o);
						o.commitChanges();
						OrderDirectory.orderModified(o.getOrderId());
					}
				}
				return;
			}
		
			if (order.isSimulatedOrder()) {
				Ticker t = order.getTicker();
				if (t == null) t = LiveTicker.get(order.getInstrument());
				if (order.isMarket()) {
					order.commitChanges();
					order.setFilled(Math.abs(order.getQuantity()));
					order.setStatus(FILLED);
					// A simulated market order fills in full at the current side price: the buy
					// price for buys, the sell price for sells.
					float fillPrice = order.isBuy() ? t.getBuyPrice() : t.getSellPrice();
					order.setLastFillPrice(fillPrice);
					order.setAvgFillPrice(fillPrice);
					order.setLastFillTime(t.getLastTimestamp());
					OrderDirectory.orderFilled(order.getOrderId());
				}
				else {
					MWOrder parent = order.getParentOrder();
					if (parent != null && parent.isActive()) {
						order.setStatus(PRE_SUBMITTED);
					}
					else {
						validateOrderPrices(order);
						order.setStatus(SUBMITTED);
					}
					adjustChildOrders(order);
					
					order.commitChanges();
					OrderDirectory.orderModified(order.getOrderId());
				}
				if (orders.size()>1) OrderDirectory.createClientOCO(orders);

				for (Iterator iter = orders.iterator(); iter.hasNext();) {
					MWOrder o = (MWOrder)iter.next();
					if (o.isNew()) {
						// New simulated brackets need an id before they are attached and
						// published.
						String id = Account.genUniqueID();
						OrderDirectory.assignNewOrderId(o, id);
					}
					if (o.isNew() || o.isAdjusted()) {
						OrderDirectory.attachClientOrder(order, o);
						o.setStatus(PRE_SUBMITTED);
						o.commitChanges();
						OrderDirectory.orderModified(o.getOrderId());
					}
				}
				return;
			}
			if (order.isClientOrder() && order.isAdjusted()) {
				order.commitChanges();
				OrderDirectory.orderModified(order.getOrderId());
				return;
			}
			ServiceConnection instance = getConnectionForAccount(account);
			if (instance == null) {
				throw new MWException(E_MODIFY_ORDER_NO_BROKER, order.getAccountId());
			}
	
			ServiceEvent service = instance.getService();
			if (service == null) throw new MWException(E_MODIFY_ORDER_NO_BROKER, order.getAccountId());

			if (!service.isConnected()) throw new MWException(E_MODIFY_ORDER_NOT_CONNECTED);
			try {
				order.clearRejectFlags();
				// The parent is unchanged and the broker cannot take a combined request, so each
				// adjusted bracket is sent on its own. Brackets that are not adjusted are skipped,
				// even if they are new.
				if (!order.isAdjusted() && !supportsCombinedOrders(order.getAccount())) {
					for (Iterator iter = orders.iterator(); iter.hasNext();) {
						MWOrder o = (MWOrder)iter.next();
						if (!o.isAdjusted()) continue;

						// Client-side brackets never go to the broker. They are attached and
						// committed locally.
						if (o.isClientOrder()) {
							OrderDirectory.attachClientOrder(order, o);
							o.commitChanges();
							OrderDirectory.orderModified(o.getOrderId());
							continue;
						}
						if (o.isNew()) {
							Util.log.info("ServiceHome::modifyOrder() placing order: "+order);
							service.placeOrder(o);
						}
						else {
							Util.log.info("ServiceHome::modifyOrder() modifying order(2): "+order);
							service.modifyOrder(o);
						}
					}
				}
				else {
					Util.log.info("ServiceHome::modifyOrder() modifying order: "+order);
					// The parent goes to the broker as one request. Only the client-side adjusted
					// brackets are then handled locally.
					service.modifyOrder(order);
					for (Iterator iter = orders.iterator(); iter.hasNext();) {
						MWOrder o = (MWOrder)iter.next();
						if (!o.isClientOrder() || !o.isAdjusted()) continue;

						OrderDirectory.attachClientOrder(order, o);
						o.commitChanges();
						OrderDirectory.orderModified(o.getOrderId());
					}
				}
			}
			catch (MWException e) {
				Util.log.warning("ServiceHome::modifyOrder() error modifying order: "+order.getOrderId()+
						" symbol: "+order.getAcctInstrument().getKey()+" error: "+e.getMessage());
				throw e;
			}
		}
		finally {
			order.setUpdateInProgress(false);
			// Both brackets are cleared whether or not they were flagged above.
			if (sloss != null) sloss.setUpdateInProgress(false);
			if (pt != null) pt.setUpdateInProgress(false);
		}
	}

	private static void adjustChildOrders(MWOrder order) {
		if (order.isIgnoreChildUpdate()) return;
		
		// Bracket prices follow the parent's trigger move. Example: trigger 100 adjusted to 102
		// gives +2, so a stop at 95 becomes 97 and a limit at 110 becomes 112.
		float triggerPriceAdjustment = order.getAdjustedTriggerPrice()-order.getTriggerPrice();
		
		MWOrder order2 = order.getStopTrailOrder();
		if (order2 != null) {
			// Any pending edits on the child are dropped first, so the child takes the parent's
			// adjusted quantity and TIF rather than its own.
			order2.discardChanges();
			order2.setQuantity(order.getAdjustedQuantity());
			order2.setTif(order.getAdjustedTif());
			// The trigger-price change is applied to the stop price, except for a trailing stop on
			// a restricted account, which keeps its current offset.
			if (triggerPriceAdjustment != 0.0f && (!order2.isTrail() || !isRestrictedAccount(order2.getAccount()))) {
				order2.setAuxPrice(order2.getAuxPrice()+triggerPriceAdjustment);
			}
		}
		order2 = order.getLimitOrder();
		if (order2 != null) {
			order2.discardChanges();
			order2.setQuantity(order.getAdjustedQuantity());
			order2.setTif(order.getAdjustedTif());
			if (triggerPriceAdjustment != 0.0f) {
				order2.setLimitPrice(order2.getLimitPrice()+triggerPriceAdjustment);
			}
		}
	}

	@SneakyThrows
	public static void cancelOrder7(MWOrder order, Refreshable parent) {
		if (order == null) return;
		
		// A new order was never sent, so it is only discarded.
		if (order.isNew()) {
			OrderDirectory.discardOrder(order);
			return;
		}
		
		if (order.isExitStep()) {
			order.removeExitOrder();
			OrderDirectory.cancelOrder(order.getOrderId());
			return;
		}
		
		if (Util.isEmpty(order.getAccountId())) {
			Util.log.warning("ServiceHome::cancelOrder() account id not set for order!");
			Util.printStackTrace();
			throw new MWException(E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
		}

		Account account = order.getAccount();
		// Accounts whose id starts with "REPLAY" may have no Account object and still go through.
		if (account == null && !Util.startsWithIgnoreCase(order.getAccountId(), "REPLAY")) {
			throw new MWException(E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
		}
		// Already cancelled orders return quietly, before any live-trading checks.
		if (order.isCancelled()) return;

		checkLiveTrading(account);
		if (!checkSimTradeOnly(account, parent)) return;

		if (order.isClientOrder()) {
			OrderDirectory.cancelOrder(order.getOrderId());
			return;
		}

		ServiceConnection instance = getConnectionForAccount(account);
		if (instance == null) {
			System.err.println("instance not found for account: "+account);
			throw new MWException(E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
		}
		ServiceEvent service = instance.getService();
		if (service == null) throw new MWException(E_CANCEL_ORDER_NO_BROKER, order.getAccountId());

		// The error is shown and also thrown, so a caller with a parent may report it twice.
		if (!service.isConnected()) {
			MWException e = new MWException(E_CANCEL_ORDER_NOT_CONNECTED);
			if (parent != null) {
				parent.showError("TITLE_E_CANCEL_ORDER", e.getMessage());
			}
			throw e;
		}

		MWOrder parent0 = order.getParentOrder();
		// Cancelling one leg of an active bracket rebuilds the bracket on the parent with that leg
		// set to null, rather than cancelling it directly. This is skipped on restricted accounts
		// and while the parent itself is being cancelled.
		if (parent0 != null && parent0.isActive() && !isOrderRestricted(account) && !parent0.isCancelInProgress()) {
			if (order.isLimit()) {
				// take profit order
				modifyBracketOrders(parent0, parent0.getStopTrailOrder(), order, parent0.getStopTrailOrder(), null, false, null, null, parent);
			}
			else {
				modifyBracketOrders(parent0, order, parent0.getLimitOrder(), null, parent0.getLimitOrder(), false, null, null, parent);
			}
			return;
		}

		// This is checked only after the bracket path, so a leg with a cancel in progress can
		// still trigger a rebuild.
		if (order.isCancelInProgress()) {
			Util.log.warning("ServiceHome::cancelOrder() cancel already in progress: "+order);
			return;
		}

		try {
			order.setCancelInProgress(true);
			Util.log.info("ServiceHome::cancelOrder() cancelling order: "+order);
			service.cancelOrder(order);
		}
		catch (MWException e) {
			Util.log.warning("ServiceHome::cancelOrder() error cancelling order: "+order.getOrderId()+
					" symbol: "+order.getAcctInstrument().getKey()+" error: "+e.getMessage());
			// With a parent, the error is shown and swallowed. Without one, it is rethrown.
			if (parent != null) {
				parent.showError("TITLE_E_CANCEL_ORDER", e.getMessage());
				return;
			}
			throw e;
		}
		finally {
			order.setCancelInProgress(false);
		}
	}

	public static void cancelOrder8(MWOrder order) {
		cancelOrder7(order, null);
	}

	public static void cancelOrders2(List orders, Refreshable parent) {
		if (Util.isEmpty(orders)) return;
		
		// The sim-only check uses the first order's account for the whole list.
		if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), parent)) return;
		
		try {
			cancelOrders3(orders);
		}
		catch (MWException e) {
			if (parent != null) parent.showError("TITLE_E_CANCEL_ORDER", e.getMessage());
		}
	}

	public static void cancelOrders3(List orders) throws MWException {
		if (Util.isEmpty(orders)) return;

		List allOrders = new ArrayList(orders);
		List cOrders = new ArrayList();
		// Iterates over a copy because entries are removed from allOrders inside the loop. New
		// orders are only discarded locally, and client orders are cancelled one at a time.
		for (Iterator iter = new ArrayList(allOrders).iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			if (order == null) continue;
			if (order.isNew()) {
				OrderDirectory.discardOrder(order);
				allOrders.remove(order);
				continue;
			}
			if (!order.isClientOrder()) continue;
			cOrders.add(order);
			allOrders.remove(order);
		}
		if (!Util.isEmpty(cOrders)) {
			for (Iterator iter = cOrders.iterator(); iter.hasNext();) {
				MWOrder order = (MWOrder)iter.next();
				cancelOrder8(order);
			}
		}
		if (Util.isEmpty(allOrders)) return;

		// Only the first remaining order's account is checked for live or sim-only trading.
		checkLiveTrading(((MWOrder)allOrders.get(0)).getAccount());
		if (!checkSimTradeOnly(((MWOrder)allOrders.get(0)).getAccount(), null)) return;
		
		// A single order goes through cancelOrder8, which also handles bracket legs of active
		// parents.
		if (allOrders.size() == 1) {
			cancelOrder8((MWOrder)allOrders.get(0));
			return;
		}

		Map ordersByService = new HashMap();
		for (Iterator iter = allOrders.iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			if (order == null) continue;
			ServiceEvent service = order.getPrimaryService();
			List list = (List)ordersByService.get(service);
			if (list == null) {
				ordersByService.put(service, list = new ArrayList());
			}
			list.add(order);
		}
		List<Exception> exceptions = new ArrayList<Exception>();
		// Each service is tried even if an earlier one fails. Only the first exception is
		// rethrown, and the rest are dropped.
		for (Iterator iter = ordersByService.keySet().iterator(); iter.hasNext();) {
			ServiceEvent service = (ServiceEvent)iter.next();
			try {
				cancelOrdersOnService(service, (List)ordersByService.get(service));
			}
			catch (Exception e) {
				exceptions.add(e);
			}
		}
		if (!Util.isEmpty(exceptions)) {
			Exception e = exceptions.get(0);
			if (e instanceof MWException) throw (MWException)e;
			throw new MWException(E_CANCEL_ORDERS, e.getMessage());
		}
	}

	private static void cancelOrdersOnService(ServiceEvent service, List orders) throws MWException {
		if (Util.isEmpty(orders)) return;
		
		if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), null)) return;

		// Orders already being cancelled are skipped. Parents are sent first, in one batch.
		List parentOrders = new ArrayList();
		List childOrders = new ArrayList();
		for (Iterator iter = orders.iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			if (order.isCancelInProgress()) continue;
			if (!order.hasParent()) parentOrders.add(order);
			else {
				childOrders.add(order);
			}
		}
		List<Exception> exceptions = new ArrayList<Exception>();
		if (!Util.isEmpty(parentOrders)) {
			checkLiveTrading(((MWOrder)parentOrders.get(0)).getAccount());
			try {
				Util.log.info("ServiceHome::cancelOrders() cancelling parent orders ("+parentOrders.size()+
						"): "+Util.separate(parentOrders, ","));
				service.cancelOrders(parentOrders);
			}
			catch (Exception e) {
				exceptions.add(e);
			}
		}
		// After the parent batch, children that are already cancelled, gone or inactive are
		// dropped, so they are not cancelled again.
		for (Iterator iter = new ArrayList(childOrders).iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			if (order.isCancelled() || !order.exists() || !order.isActive()) {
				childOrders.remove(order);
			}
		}
		if (!Util.isEmpty(childOrders)) {
			try {
				Util.log.info("ServiceHome::cancelOrders() cancelling child orders ("+childOrders.size()+
						"): "+Util.separate(childOrders, ","));
				service.cancelOrders(childOrders);
			}
			catch (Exception e) {
				exceptions.add(e);
			}
		}
		if (!Util.isEmpty(exceptions)) {
			Exception e = exceptions.get(0);
			if (e instanceof MWException) throw (MWException)e;
			throw new MWException(E_CANCEL_ORDERS, e.getMessage());
		}
		// For IB, waits half a second before checking the results, so that status updates have
		// time to arrive.
		if (service.getBroker().isIB()) {
			try {
				Thread.sleep(500);
			}
			catch (Exception ex) { /* do nothing */ }
		}
		List failedOrders = new ArrayList();
		// Any order that is still active and not cancelled, pending cancel or in progress counts
		// as a failure. All such orders are reported together.
		for (Iterator iter = orders.iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder)iter.next();
			if (!order.isCancelled() && !order.isPendingCancel() && !order.isCancelInProgress() &&
					order.exists() && order.isActive()) {
				failedOrders.add(order);
			}
		}

		if (!Util.isEmpty(failedOrders)) {
			Util.log.warning("ServiceHome::cancelOrders() unable to cancel the following orders: ");
			for (Iterator iter = failedOrders.iterator(); iter.hasNext();) {
				MWOrder order = (MWOrder)iter.next();
				Util.log.warning(order.toString());
			}
			throw new MWException(E_CANCEL_ORDERS_NO_BROKER, Util.separate(failedOrders, " : "));
		}
	}

}
