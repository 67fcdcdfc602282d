package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums$OrderStatus;
import com.melsanex.platform.common.Enums$OrderType;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.WarningMessagePane;
import zalmevik.model.CopyAccount;
import zalmevik.model.CopyInfo;
import zalmevik.model.CopyRule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;
import app.ui3.Refreshable;

public class ServiceManager {
	private static Map connCache = Collections.synchronizedMap(new HashMap());
	// set while one of the client warning prompts is being shown
	private static boolean loaded;
	private static Map cache = Collections.synchronizedMap(new HashMap());
	private static Map nameCache = Collections.synchronizedMap(new HashMap());
	private static boolean initialized;
	private static boolean initialized2;
	private static FileCacheLock lock = new FileCacheLock();

	@SneakyThrows
	public static void placeOrder(MWOrder order, Refreshable refreshable) {
		if (!isTradingEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
		// Exit steps and null orders are ignored without an error.
		if (order == null || order.isExitStep()) return;
		if (!checkSimTradeOnly(order.getAccount(), refreshable)) return;
		if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled()) {
			Util.log.warning("ServiceHome::placeOrder() update/cancel is already in progress: " + order);
			return;
		}
		CopyAccount copyAcct;
		Account acct = getAccountById(order.getAccountId());
		if (acct != null && acct instanceof CopyAccount) {
			copyAcct = (CopyAccount)acct;
			if (!copyAcct.isCopyEnabled()) throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);
			CopyInfo copyInfo = copyAcct.getCopyInfo();
			Account leadAcct = getAccountById(copyInfo.getName());
			if (leadAcct == null) throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.format(copyInfo.getName()));
			MWInstrument instrument = order.getInstrument().getAcctInstrument(leadAcct);
			ExitTrigger et = OrderDirectory.getExitTrigger(order.getOrderId());
			ExitStrategy strat = et == null ? null : et.getExitStrategy();

			MWOrder leadOrder = order.clone();
			leadOrder.setInstrument(instrument);
			leadOrder.setAccountId(copyInfo.getName());
			MWOrder limit = leadOrder.getLimitOrder();
			if (limit != null) {
				limit.setInstrument(instrument);
				limit.setAccountId(copyInfo.getName());
				limit.setParentId(leadOrder.getOrderId());
			}
			MWOrder trail = leadOrder.getStopTrailOrder();
			if (trail != null) {
				trail.setInstrument(instrument);
				trail.setAccountId(copyInfo.getName());
				trail.setParentId(leadOrder.getOrderId());
			}

			// The original order and its bracket legs leave the directory, so only the lead clone
			// and the follower clones stay tracked.
			OrderDirectory.removeTriggerOrder(order);
			OrderDirectory.removeOrder(order);
			OrderDirectory.removeOrder(order.getStopTrailOrder());
			OrderDirectory.removeOrder(order.getLimitOrder());

			// Captured before the lead is placed. Every rule scales its follower quantity from
			// this value.
			float leadQty = leadOrder.getAdjustedQuantity();
			// One link id ties the lead's exit trigger to every follower's exit trigger from this
			// placement.
			String linkId = Util.newGUID();
			if (strat != null) {
				ExitTrigger newEt = strat.attach(refreshable, leadOrder.getAdjustedTif(), leadOrder);
				if (newEt != null) {
					newEt.setCopierLead(true);
					newEt.setCopierLinkId(linkId);
					newEt.setCopierAccountId(acct.getAccountID());
				}
			}

			Util.log.info("ServiceHome::placeOrder() trade copier acct: " + copyAcct.getAccountName());
			Util.log.info("ServiceHome::placeOrder() lead account: " + leadAcct.getAccountName());
			try {
				// Recursive call: the lead account takes the normal path below unless it is itself
				// a copy account. Follower orders are built only after the lead has been placed.
				placeOrder(leadOrder, refreshable);
				// A rejected lead stops the whole copy: no follower orders are created or placed.
				if (!Util.isEmpty(leadOrder.getRejectCode())) {
					if (refreshable != null) {
						String acctStr = leadOrder.getAccount().getAccountName();
						refreshable.showWarning(getString("TITLE_ORDER_REJECTED", acctStr + ": " + leadOrder.getRejectCode()),
								getString("MSG_ORDER_REJECTED", acctStr + ": " + leadOrder.getRejectCode(), leadOrder.getRejectReason()));
					}
					return;
				}

				List followerMsgs = new ArrayList();
				List childOrders2 = new ArrayList();
				List childLimits2 = new ArrayList();
				List childTrails2 = new ArrayList();
				// Disabled rules are skipped. A missing follower account or an unusable quantity
				// adds a warning and moves on without aborting the other followers.
				for (Iterator it = copyInfo.getRules().iterator(); it.hasNext();) {
					CopyRule rule = (CopyRule)it.next();
					if (!rule.isEnabled()) continue;
					String acctId = rule.getAccountId();
					Account follower = getAccountById(acctId);
					if (follower == null) {
						followerMsgs.add(getString("W_FOLLOWER_ACCT_NOT_FOUND", acctId));
						continue;
					}
					Util.log.info("ServiceHome::placeOrder() follower account: " + follower.getAccountName());
					MWInstrument acctInstr = instrument.getAcctInstrument(follower);
					// The micro instrument is used only when a conversion exists. Otherwise the
					// follower keeps the full-size instrument.
					if (rule.isUseMicro()) {
						MWInstrument mini = SymbolUtil.toMicroInstrument(acctInstr);
						if (mini != null) acctInstr = mini;
					}
					MWOrder childOrder = leadOrder.clone();
					// The tag is cleared on each follower clone, so it stays with the lead only.
					childOrder.setTag(null);
					childOrder.setAccountId(acctId);
					childOrder.setInstrument(acctInstr);

					// A zero quantity skips this follower with a warning instead of sending an
					// empty order.
					float adjQty = rule.calcQuantity(leadQty, childOrder);
					if (adjQty == 0) {
						followerMsgs.add(getString("W_FOLLOWER_INVALID_QUANTITY", acctId));
						continue;
					}
					childOrder.setQuantity(adjQty);
					childOrder.setAdjustedQuantity(adjQty);
					MWOrder childTrailOrder = childOrder.getStopTrailOrder();
					if (childTrailOrder != null) {
						childTrailOrder.setAccountId(acctId);
						childTrailOrder.setInstrument(acctInstr);
						childTrailOrder.setQuantity(adjQty);
						childTrailOrder.setAdjustedQuantity(adjQty);
						// Set the correct trail amount or trigger depending on trading account restrictions
						if (trail != null) {
							// If only the follower is restricted, the lead's trail offset becomes
							// the aux price. If only the lead is restricted, its trigger price is
							// used. Otherwise the lead's adjusted aux price is copied.
							if (childTrailOrder.isTrail() && isRestrictedAccount(follower) && !isRestrictedAccount(leadAcct))
								childTrailOrder.setAuxPrice(trail.getTrailOffsetAmount());
							else if (childTrailOrder.isTrail() && !isRestrictedAccount(follower) && isRestrictedAccount(leadAcct)) {
								childTrailOrder.setAuxPrice(trail.getTriggerPrice());
							}
							else
								childTrailOrder.setAuxPrice(trail.getAdjustedAuxPrice());
							if (childTrailOrder.isTrail() && !isTradingHalted(follower)) {
								followerMsgs.add(getString("W_FOLLOWER_TRAIL_ORDER_NOT_SUPPORTED", acctId));
								childTrailOrder.setType(Enums$OrderType.STP);
								childTrailOrder.setAuxPrice(trail.getTriggerPrice());
								childTrailOrder.setAdjustedAuxPrice(trail.getTriggerPrice());
							}
						}
						childTrails2.add(childTrailOrder);
					}
					MWOrder childLimitOrder = childOrder.getLimitOrder();
					if (childLimitOrder != null) {
						childLimitOrder.setAccountId(acctId);
						childLimitOrder.setInstrument(acctInstr);
						childLimitOrder.setQuantity(adjQty);
						childLimitOrder.setAdjustedQuantity(adjQty);
						childLimits2.add(childLimitOrder);
					}
					// The follower's limit and stop legs must share one OCA id. A fresh id is
					// generated when the limit has none or it differs from the trail's.
					if (childTrailOrder != null && childLimitOrder != null &&
							(Util.isEmpty(childLimitOrder.getOCAId()) || !Util.compare(childLimitOrder.getOCAId(), childTrailOrder.getOCAId()))) {
						String oco = OrderDirectory.genOCOID();
						childLimitOrder.setOCAId(oco);
						childTrailOrder.setOCAId(oco);
					}
					if (strat != null) {
						ExitTrigger newEt = strat.attach(refreshable, childOrder.getAdjustedTif(), childOrder);
						newEt.setCopierLead(false);
						newEt.setCopierAccountId(acct.getAccountID());
						newEt.setCopierLinkId(linkId);
					}
					childOrders2.add(childOrder);
				}
				// All followers are placed in one batch after every rule has been processed.
				placeOrders(childOrders2, refreshable);
				if (refreshable != null) {
					// Iterates over a copy because rejected orders are removed from childOrders2
					// inside the loop.
					List childOrders = new ArrayList(childOrders2);
					for (Iterator it = childOrders.iterator(); it.hasNext();) {
						MWOrder o = (MWOrder)it.next();
						if (!Util.isEmpty(o.getRejectCode())) {
							String acctStr = o.getAccount().getAccountName();
							followerMsgs.add(getString("MSG_ORDER_REJECTED", acctStr + ": " + o.getRejectCode(), o.getRejectReason()));
							childOrders2.remove(o);
						}
					}
					if (!followerMsgs.isEmpty()) {
						refreshable.showWarning("TITLE_COPY_TRADE_WARNINGS", getString("MSG_COPY_TRADE_WARNINGS", Util.separate(followerMsgs, "\n")));
					}
				}
				// Each lead leg (entry, limit, stop/trail) is registered with the follower list
				// for the same leg.
				OrderDirectory.registerLead(leadOrder, copyAcct.getAccountID(), childOrders2);
				if (leadOrder.getLimitOrder() != null)
					OrderDirectory.registerLead(leadOrder.getLimitOrder(), copyAcct.getAccountID(), childLimits2);
				if (leadOrder.getStopTrailOrder() != null)
					OrderDirectory.registerLead(leadOrder.getStopTrailOrder(), copyAcct.getAccountID(), childTrails2);
			}
			catch (Exception e) {
				if (!(e instanceof MWException)) e.printStackTrace();
				if (e instanceof MWException) throw (MWException)e;
			}
		}
		else {
			if (!isAccountConnected(acct)) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
			if (Util.isEmpty(order.getAccountId())) {
				Util.log.warning("ServiceHome::placeOrder() account id not set for order!");
				Util.printStackTrace();
				throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
			}
			if (acct == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
			checkLiveTrading(acct);
			MWOrder stopTrailOrder = order.getStopTrailOrder();
			MWOrder limitOrder = order.getLimitOrder();
			// All three legs are flagged as updating before anything is registered, and the
			// finally block clears them on every exit path, including the early returns and thrown
			// errors. While set, a second call for the same order stops at the in-progress check
			// near the top.
			order.setUpdateInProgress(true);
			if (stopTrailOrder != null) stopTrailOrder.setUpdateInProgress(true);
			if (limitOrder != null) limitOrder.setUpdateInProgress(true);
			try {
				OrderDirectory.register(order);
				OrderDirectory.register(order.getLimitOrder());
				OrderDirectory.register(order.getStopTrailOrder());
				// Clears reject state left from an earlier attempt before resubmitting.
				order.setRejectCode(null);
				order.setRejectReason(null);
				order.setRejected(false);
				// Simulated orders, and any order on a simulated account, never reach a broker
				// connection.
				if (order.isSimulatedOrder() || acct.isSimulatedAccount()) {
					submitSimulatedOrder(order, refreshable);
					return;
				}
				if (order.isReplay()) {
					applyReplayOrder(order, refreshable);
					return;
				}
				if (order.isClientMITOrder()) {
					order.submitClientMIT();
					showClientMitWarning(refreshable);
				}
				else {
					ServiceConnection conn = getConnectionForAccount(acct);
					if (conn == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
					ServiceEvent service = conn.getService();
					if (service == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
					if (!service.isConnected()) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
					MWOrder parent = order.getParentOrder();
					// A child whose parent is still live (not cancelled, filled or rejected) is
					// held on the client and attached to the parent instead of being sent, unless
					// the broker handles OCO natively.
					boolean clientAttach = parent != null && !parent.isCancelled() && !parent.isFilled() && !parent.isRejected();
					Enums$ServiceType type = service.getServiceType();
					boolean nativeOco = service.getInfo().supportsNativeOco();
					// A parent forced to client attachment overrides native OCO support, so its
					// children are always held locally.
					if (parent != null && parent.isForceClientAttached()) nativeOco = false;
					if (!clientAttach || nativeOco) {
						try {
							// Cancelling the preview returns quietly. The order has already been
							// discarded.
							if (!confirmOrderWithBroker(service, order, refreshable)) return;
							order.clearRejectFlags();
							// Without native OCO, the bracket legs are attached and held on the
							// client before the entry goes to the broker.
							if (!nativeOco) {
								if (limitOrder != null) {
									OrderDirectory.attachClientOrder(order, limitOrder);
									limitOrder.commitChanges();
									OrderDirectory.orderModified(limitOrder.getOrderId());
								}
								if (stopTrailOrder != null) {
									OrderDirectory.attachClientOrder(order, stopTrailOrder);
									stopTrailOrder.commitChanges();
									OrderDirectory.orderModified(stopTrailOrder.getOrderId());
								}
							}
							Util.log.info("ServiceHome::placeOrder() placing order: " + order);
							service.placeOrder(order);
							// If the broker rejects or cancels the entry at once, the client-held
							// legs are detached again.
							if (order.isRejected() || order.isCancelled()) {
								if (limitOrder != null) {
									OrderDirectory.unattachClientOrder(order, limitOrder);
									OrderDirectory.orderModified(limitOrder.getOrderId());
								}
								if (stopTrailOrder != null) {
									OrderDirectory.unattachClientOrder(order, stopTrailOrder);
									OrderDirectory.orderModified(stopTrailOrder.getOrderId());
								}
								return;
							}
							// Warns only when legs are held on the client and the entry is still
							// working.
							if (!order.isFilled() && !nativeOco && (limitOrder != null || stopTrailOrder != null)) {
								showClientAttachWarning(refreshable);
							}
						}
						catch (MWException e) {
							Util.log.warning("ServiceHome::placeOrder() error placing order: " + order.getOrderId() +
								" symbol: " + order.getAcctInstrument().getSymbol(type) + " exchange: " +
								order.getAcctInstrument().getExchange(type) + " error: " + e.getMessage());
							throw e;
						}
					}
					else {
						OrderDirectory.attachClientOrder(parent, order);
						order.commitChanges();
						OrderDirectory.orderModified(order.getOrderId());
						showClientAttachWarning(refreshable);
					}
				}
			}
			finally {
				order.setUpdateInProgress(false);
				if (stopTrailOrder != null) stopTrailOrder.setUpdateInProgress(false);
				if (limitOrder != null) limitOrder.setUpdateInProgress(false);
			}
		}
	}

	/**
	 * Returns false only when the user cancels a preview dialog. It returns true when previews are
	 * off, the service is not a ServiceBase, or no preview is available.
	 */
	private static boolean confirmOrderWithBroker(ServiceEvent service, MWOrder order, Refreshable refreshable) throws MWException {
		if (service.getInfo().isPreviewOrders() && service instanceof ServiceBase) {
			OrderPreview preview = ((ServiceBase)service).getOrderPreview(order);
			if (preview == null) return true;
			ResultHolder rh = new ResultHolder();
			// runAndWait blocks until the dialog is built on the UI thread, so rh.value is set
			// before it is read.
			UIUtil.runAndWait(() -> rh.setValue(new OrderConfirmDialog(refreshable == null ? UIUtil.getMainFrame() : refreshable.getWindow(), order, preview)));
			if (((OrderConfirmDialog)rh.value).isCancelled()) {
				OrderDirectory.discardOrder(order);
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Only one client warning prompt is queued at a time. The flag is reset in finally so a
	 * failing prompt does not block later ones. Ticking "do not show again" turns the config
	 * switch off.
	 */
	private static void showClientAttachWarning(Refreshable refreshable) {
		if (!AppConfig.get().isShowClientAttachWarning()) return;
		if (loaded) return;
		loaded = true;
		UIUtil.runLater(() -> {
			try {
				WarningMessagePane wmp = ChartUtil.showWarningMessage(refreshable, "TITLE_CLIENT_ATTACH_WARNING", "MSG_CLIENT_ATTACH_WARNING");
				AppConfig.get().setShowClientAttachWarning(!wmp.isDoNotShowAgain());
			}
			finally {
				loaded = false;
			}
		});
	}

	private static void showClientMitWarning(Refreshable refreshable) {
		if (!AppConfig.get().isShowClientMitWarning()) return;
		if (loaded) return;
		loaded = true;
		UIUtil.runLater(() -> {
			try {
				WarningMessagePane wmp = ChartUtil.showWarningMessage(refreshable, "TITLE_CLIENT_MIT_WARNING", "MSG_CLIENT_MIT_WARNING");
				AppConfig.get().setShowClientMitWarning(!wmp.isDoNotShowAgain());
			}
			finally {
				loaded = false;
			}
		});
	}

	private static void showClientOcoWarning(Refreshable refreshable) {
		if (!AppConfig.get().isShowClientOcoWarning()) return;
		if (loaded) return;
		loaded = true;
		UIUtil.runLater(() -> {
			try {
				WarningMessagePane wmp = ChartUtil.showWarningMessage(refreshable, "TITLE_CLIENT_OCO_WARNING", "MSG_CLIENT_OCO_WARNING");
				AppConfig.get().setShowClientOcoWarning(!wmp.isDoNotShowAgain());
			}
			finally {
				loaded = false;
			}
		});
	}

	/**
	 * A simulated order always gets a new id. A market order fills immediately when immediate
	 * market fills are enabled and it is not attached to an active parent. Bracket legs are placed
	 * after the entry in both cases.
	 */
	private static void submitSimulatedOrder(MWOrder order, Refreshable refreshable) {
		OrderDirectory.assignNewOrderId(order, Account.genUniqueID());
		MWOrder stopTrailOrder = order.getStopTrailOrder();
		MWOrder limitOrder = order.getLimitOrder();
		List oco = new ArrayList();
		if (stopTrailOrder != null) oco.add(stopTrailOrder);
		if (limitOrder != null) oco.add(limitOrder);
		Ticker t = order.getTicker();
		MWOrder parent = order.getParentOrder();
		boolean attachToParent = parent != null && parent.isActive();
		if (order.isMarket() && Account.isFillMarketImmediate() && !attachToParent) {
			order.commitChanges();
			// The absolute quantity is used, so a negative quantity still gives a positive fill
			// count.
			order.setFilled(Math.abs(order.getQuantity()));
			order.setStatus(Enums$OrderStatus.FILLED);
			// Buys fill at the ticker's buy price and sells at its sell price, stamped with the
			// last tick time.
			float price = order.isBuy() ? t.getBuyPrice() : t.getSellPrice();
			order.setLastFillPrice(price);
			order.setAvgFillPrice(price);
			order.setLastFillTime(t.getLastTimestamp());
			order.setCommission(order.getAcctInstrument().calcCommission(order.getQuantity()));
			OrderDirectory.orderFilled(order.getOrderId());
			if (!Util.isEmpty(oco)) placeOCOOrders(oco, refreshable);
		}
		else {
			// An order attached to an active parent skips price validation and stays with the
			// parent.
			if (attachToParent) {
				OrderDirectory.attachClientOrder(parent, order);
			}
			else {
				validateOrderPrices(order);
				order.setStatus(Enums$OrderStatus.SUBMITTED);
			}
			order.commitChanges();
			OrderDirectory.orderModified(order.getOrderId());
			order.createHandler();
			if (!Util.isEmpty(oco)) placeOCOOrders(oco, refreshable);
		}
	}

	@SneakyThrows
	private static void validateOrderPrices(MWOrder order) {
		Ticker t = order.getTicker();
		if (t.getBuyPrice() == 0 || t.getSellPrice() == 0) return;
		if (t.getInstrument().isStock() || t.getInstrument().isFuture()) return;
		// A buy stop may equal the buy price, but a buy trail may not. For example, with a buy
		// price of 100.25, a buy stop at 100.25 passes, a buy trail at 100.25 fails, and a buy
		// stop at 100.00 fails.
		if (order.isStop()) {
			float price = order.getAdjustedAuxPrice();
			if (order.isBuy() && price < t.getBuyPrice()) throw new MWException(ErrorCodes.E_ORDER_BUY_STOP_INVALID_PRICE, t.getBuyPrice(), t.getSymbol());
			if (order.isSell() && price > t.getSellPrice()) throw new MWException(ErrorCodes.E_ORDER_SELL_STOP_INVALID_PRICE, t.getSellPrice(), t.getSymbol());
		}
		else if (order.isTrail()) {
			float price = order.getAdjustedTrailPrice();
			if (order.isBuy() && price <= t.getBuyPrice()) throw new MWException(ErrorCodes.E_ORDER_BUY_TRAIL_INVALID_PRICE, t.getBuyPrice(), t.getSymbol());
			if (order.isSell() && price >= t.getSellPrice()) throw new MWException(ErrorCodes.E_ORDER_SELL_TRAIL_INVALID_PRICE, t.getSellPrice(), t.getSymbol());
		}
		else if (order.isLimit()) {
			float price = order.getAdjustedLimitPrice();
			if (order.isBuy() && price > t.getBuyPrice()) throw new MWException(ErrorCodes.E_ORDER_BUY_LIMIT_INVALID_PRICE, t.getSellPrice(), t.getSymbol());
			if (order.isSell() && price < t.getSellPrice()) throw new MWException(ErrorCodes.E_ORDER_SELL_LIMIT_INVALID_PRICE, t.getBuyPrice(), t.getSymbol());
		}
	}

}
