/*
 * Holds a named exit strategy (steps, offset type, break-even and risk settings) in the inherited
 * key-value store and turns it into stop and target exit orders. There are three paths. attach()
 * links child orders straight to one entry order or hands several entries to an ExitTrigger.
 * execute() splits an open position's quantity across the steps and submits orders at once.
 * createPlaceHolderOrders() builds PRE_SUBMITTED orders paired by OCA id without sending them.
 * Every price offset goes through calcOffset, in ticks or in percent of a reference price. A
 * static list shared by all instances holds every strategy; it is loaded by read(), saved as JSON,
 * and its mutators notify static listeners.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.AppSettings;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.service.TradeService;
import com.melsanex.platform.ui.component.WarningDialog;
import com.melsanex.platform.ui.util.Refreshable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitStrategy extends Settings {
	/**
	 * Registry shared by every instance. register, remove, setAll and clear notify listeners; the
	 * load inside read() and its built-in defaults do not.
	 */
	private static SafeList all = new SafeList();
	/**
	 * Receivers of notifyUpdate(), called in list order.
	 */
	private static SafeList listeners = new SafeList();

	/**
	 * A new strategy starts with only a generated id; the other keys are filled by fromJSON or
	 * setters.
	 */
	public ExitStrategy() {
		set("id", Util.generateId());
	}

	/**
	 * Used by read() to build the built-in strategies with fixed ids.
	 */
	private ExitStrategy(String id, String name, List steps) {
		set("id", id);
		set("name", name);
		set("steps", steps);
	}

	public String getId() {
		return (String)get("id");
	}

	public String getName() {
		return (String)get("name");
	}

	public Enums.ExitOffset getOffsetType() {
		return (Enums.ExitOffset)get("offsetType");
	}

	public boolean isBeEnabled() {
		return is("beEnabled");
	}

	public double getBeTrigger() {
		return ((Double)get("beTrigger")).doubleValue();
	}

	public double getBeOffset() {
		return ((Double)get("beOffset")).doubleValue();
	}

	public List getSteps() {
		return (List)get("steps");
	}

	public double getRiskAmount() {
		return ((Double) get("riskAmount")).doubleValue();
	}

	public Enums.RiskType getRiskType() {
		return (Enums.RiskType) get("riskType");
	}

	/**
	 * True only when the flag is set, every step has a stop, and step percentages sum to 100 after
	 * rounding. For example 33+33+34 passes, 33+33+33 fails, and an empty step list totals 0 and
	 * fails.
	 */
	public boolean isRiskEnabled() {
		if(!is("riskEnabled")) return false;
		double total = 0;
		for(ExitStep step : (List<ExitStep>)getSteps()) {
			total += step.getQtyPer();
			if(!step.isStopEnabled())
				return false;
		}
		return Math.round(total) == 100;
	}

	/**
	 * Stop offsets averaged with each step's quantity percent as weight, skipping steps without a
	 * stop. Steps 50% at 10 and 50% at 20 give (500+1000)/100 = 15. With no stop-enabled step this
	 * is 0/0, which yields NaN.
	 */
	public double getAvgStopOffset() {
		double totalPer = 0, weighted = 0;
		for(ExitStep step : (List<ExitStep>)getSteps()) {
			if(!step.isStopEnabled()) continue;
			totalPer += step.getQtyPer();
			weighted += step.getStopOffset() * step.getQtyPer();
		}
		return weighted / totalPer;
	}

	/**
	 * Returns null when there are no steps and also after linking directly. It returns an
	 * ExitTrigger only through the list overload.
	 */
	public ExitTrigger attach(Refreshable container, Enums.TIF tif, MWOrder order) {
		List<ExitStep> steps = getSteps();
		if(Util.isEmpty((Collection)steps)) return null;
		// The direct path needs exactly one step, a non-market entry and break-even off; anything
		// else goes through the trigger below.
		if(steps.size() == 1 && !order.isMarket() && !isBeEnabled() ) {
			ExitStep step = (ExitStep)getSteps().get(0);
			Ticker ticker = order.getTicker();
			// The exit side is the opposite of the entry side.
			Enums.OrderAction action = order.isBuy()?Enums.OrderAction.SELL:Enums.OrderAction.BUY;
			boolean isBuy = (action == Enums.OrderAction.BUY);
			// Offsets are measured from the entry's trigger price, not from a live quote.
			float trigPrice = order.getTriggerPrice(), qty = order.getQuantity();
			Account acct = order.getAccount();
			String accountId = acct.getAccountID();
			if(step.isTargetEnabled()) {
				// A sell exit puts the target above the trigger and a buy exit below it. A long
				// entry at 100 with tick 0.25 and a 10-tick offset gives a SELL LMT at 102.5.
				float maxLoss = calcOffset(step.getTargetOffset(), ticker, trigPrice);
				MWOrder tgt = new MWOrder(accountId, ticker, action, step.getTargetType() == Enums.ExitTarget.MIT?Enums.OrderType.MIT:Enums.OrderType.LMT, qty, 
						tif, ticker.round(isBuy ? trigPrice - maxLoss : trigPrice + maxLoss), Enums.OrderStatus.NEW);
				// Stores the same offset converted to ticks alongside the computed price.
				tgt.setOffsetTicks(offsetTicks(step.getTargetOffset(), ticker, trigPrice));
				OrderDirectory.register(tgt);
				OrderUtil.linkOrders(order, tgt);
				order.setLimitOrder(tgt);
			}
			if(step.isStopEnabled()) {
				// The stop sits on the loss side: below the trigger for sell exits, above it for
				// buy exits.
				float maxLoss = calcOffset(step.getStopOffset(), ticker, trigPrice);
				MWOrder sl = null;
				// Type falls through: TRAIL if supported, then STOP_LIMIT if supported, then STP
				// unless MIT was asked for, else MIT. MIT therefore also covers an account that
				// supports none of the requested types.
				if(step.getStopType() == Enums.ExitStop.TRAIL && TradeService.supportsTrail(acct)) {
					sl = new MWOrder(accountId, ticker, action, Enums.OrderType.TRAIL);
					sl.setQuantity(qty);
					sl.setTif(tif);
					// The trail amount takes one of three forms, chosen by account: an absolute
					// price from the quote, a plain amount, or a tick count.
					if(TradeService.trailUsesPrice(acct)) {
						float ref = isBuy?ticker.getAskPrice():ticker.getBidPrice();
						// Falls back to mid or last when that quote side is zero.
						if(ref == 0) ref = ticker.getMidOrLast();
						sl.setAuxPrice(ticker.round(isBuy ? ref + maxLoss : ref - maxLoss));
					} else if(TradeService.trailUsesAmount(acct)) 
						sl.setAuxPrice(Math.abs(maxLoss));
					else 
						sl.setAuxPrice(maxLoss / (float)ticker.getTickSize());			

				} else if(step.getStopType() == Enums.ExitStop.STOP_LIMIT && TradeService.supportsStopLimit(acct, ticker.getInstrument())) {
					float price = isBuy ? trigPrice + maxLoss : trigPrice - maxLoss;
					sl = new MWOrder(accountId, ticker, action, Enums.OrderType.STPLMT, qty, tif, ticker.round(price), Enums.OrderStatus.NEW);
				} else if(step.getStopType() != Enums.ExitStop.MIT && TradeService.supportsStop(acct, ticker.getInstrument())) {
					sl = new MWOrder(accountId, ticker, action, Enums.OrderType.STP, qty, tif, ticker.round(isBuy ? trigPrice + maxLoss : trigPrice - maxLoss), Enums.OrderStatus.NEW);
				} else 
					sl = new MWOrder(accountId, ticker, action, Enums.OrderType.MIT, 
							qty, tif, ticker.round(isBuy ? trigPrice + maxLoss : trigPrice - maxLoss), Enums.OrderStatus.NEW);
				sl.setOffsetTicks(offsetTicks(step.getStopOffset(), ticker, trigPrice));
				OrderDirectory.register(sl);
				OrderUtil.linkOrders(order, sl);
				order.setStopTrailOrder(sl);
			}
		} else {
			// Multi-step, market-entry and break-even cases wrap the single order in a list.
			return attach(container, tif, Util.toList(new MWOrder[] { order }));
		}
		return null;
	}



	/**
	 * Lets only one warning dialog be queued at a time. It is set on the calling thread and
	 * cleared on the UI thread when the dialog closes.
	 */
	private static boolean showingWarning = false;
	public ExitTrigger attach(Refreshable container, Enums.TIF tif, List orders) {
		if(AppSettings.getInstance().isShowExitStrategyWarning() && !showingWarning) {
			showingWarning = true;
			UIUtil.invokeLater((Runnable)(()->{
				try {
					WarningDialog dialog = Messages.showWarning(container, "TITLE_EXIT_STRATEGY_WARNING", "MSG_EXIT_STRATEGY_WARNING");
					// Ticking "do not show again" turns the setting off for later calls.
					AppSettings.getInstance().setShowExitStrategyWarning(!dialog.isDoNotShowAgain());
				} finally {
					showingWarning = false;
				}
			}));
		}

		// orders must be non-empty: get(0) below reads the first entry, which alone supplies
		// account, ticker and quantity.
		List<String> orderIds = new ArrayList<String>();
		for(MWOrder order : (List<MWOrder>)orders)
			orderIds.add(order.getOrderId());
		
		MWOrder order = (MWOrder)orders.get(0);		
		ExitTrigger trigger = new ExitTrigger(this, orderIds);

		trigger.setAccountID(order.getAccountId());
		trigger.setTicker(order.getTicker());
		trigger.setContainer(container);
		trigger.setQuantity(order.getAdjustedQuantity());
		trigger.setTif(tif);

		// The trigger is registered with the directory before its placeholder orders are built.
		OrderDirectory.createExitTrigger(trigger);
		
		trigger.updatePlaceholderOrders();
		
		return trigger;
	}

	/**
	 * Returns one order list per step whose submission succeeded. A step whose submit throws
	 * MWException gets an error shown and is left out.
	 */
	public List execute(Refreshable container, Ticker ticker, String acctId, String groupId, boolean isLong, float avgEntryPrice, float qty, Enums.TIF tif) {
		Util.logger.warning("ExitStrategy::execute() name: "+getName()+" "+ticker.getSymbol()+" acct: "+acctId+" tradeId: "+groupId+" long: "+isLong+" avgEntryPrice: "+avgEntryPrice+" totalQty: "+qty+" tif: "+tif);
		Account acct = TradeService.getAccount(acctId);
		MWInstrument instrument = ticker.getInstrument();

		// A null TIF falls back to the instrument default.
		if(tif == null) tif = instrument.getDefaultTIF();

		// Keep only the positions on the side being exited
		List<Position> positions = Positions.getOpen(instrument, acctId);
		// Iterates a copy so removing from positions does not break the loop.
		for(Position p : new ArrayList<Position>(positions)) {
			if(p.getQuantity() < 0 && isLong)
				positions.remove(p);
			else if(p.getQuantity() > 0 && !isLong)
				positions.remove(p);
		}
		// Largest positions first, newest first on equal size
		Collections.sort(positions, (Position p1, Position p2) -> {
			if(p1 == p2) return 0;
			if(Math.abs(p1.getQuantity()) > Math.abs(p2.getQuantity())) return -1;
			if(Math.abs(p1.getQuantity()) == Math.abs(p2.getQuantity()) && p1.getOpenTime() > p2.getOpenTime()) return -1;
			return 1;
		});

		Enums.OrderAction action = isLong?Enums.OrderAction.SELL:Enums.OrderAction.BUY;
		boolean isBuy = (action == Enums.OrderAction.BUY);
		
		double per = 0;
		for(ExitStep step : (List<ExitStep>)getSteps())
			per += step.getQtyPer();
		// With a full 100% split, the last step takes whatever quantity is left, not its own
		// rounded share. For quantity 10 and steps 33/33/34, if the first two round to 3 each, the
		// last gets 4.
		boolean fullPer = Math.round(per) == 100;
		// Short quantities may arrive negative; all step math below uses the magnitude.
		qty = Math.abs(qty);
		// sQty is the quantity not yet given to a step. pQty is what remains of the position
		// currently being consumed.
		float sQty = qty, pQty = 0;		
		List<ExitStep> steps = getSteps();		

		ArrayList result = new ArrayList();
		for(int i = 0; i < steps.size(); i++) {
			ExitStep step = steps.get(i);
			float stepQty = Math.abs(instrument.roundQty(qty * (float)(step.getQtyPer() / 100.0)));
			if(i == steps.size()-1 && fullPer)
				stepQty = sQty;
			// Zero-quantity steps consume nothing and send no orders.
			if(stepQty == 0) {
				Util.logger.warning("ExitStrategy::execute() name: "+getName()+" quantity is 0 for step: "+(i+1)+" ignoring.");
				continue;
			}
			sQty -= stepQty;

			Position position = null;
			if(!Util.isEmpty((Collection)positions)) {
				if(acct.isHedging()) {
					for(Position p : positions) {
						// In hedging accounts, a position whose size equals the step quantity
						// exactly is preferred. If several match, the first one wins.
						if(Math.abs(p.getQuantity()) == stepQty) {
							position = p;
							// pQty is read only when zero, so a position partly used by an earlier
							// step keeps its remaining count.
							if(pQty == 0) pQty = Math.abs(position.getQuantity());
							break;
						}
					}
				}
				if(position == null) {
					// With no exact match, or in a netting account, the largest position from the
					// sorted list is used.
					position = positions.get(0);
					if(pQty == 0) pQty = Math.abs(position.getQuantity());
				}
			}
			String ticket = position == null?null:position.getTicket();

			// The caller's group id wins; otherwise the position ticket serves as trade id, which
			// can stay null.
			String tradeId = groupId;
			if(Util.isNullOrEmpty(tradeId)) tradeId = ticket;

			List orders = new ArrayList();
			MWOrder stop = null;
			if(step.isStopEnabled()) {
				// Unlike attach(), offsets here are measured from the average entry price.
				float maxLoss = calcOffset(step.getStopOffset(), ticker, avgEntryPrice);
				if(step.getStopType() == Enums.ExitStop.TRAIL && TradeService.supportsTrail(acct)) {
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.TRAIL);
					stop.setQuantity(stepQty);
					stop.setTif(tif);
					// The trailing price uses the live quote: ask for buy exits, bid for sell
					// exits.
					if(TradeService.trailUsesPrice(acct)) {
						float ref = isBuy?ticker.getAskPrice():ticker.getBidPrice();
						if(ref == 0) ref = ticker.getMidOrLast();
						stop.setAuxPrice(instrument.round(isBuy ? ref + maxLoss : ref - maxLoss));
					} else if(TradeService.trailUsesAmount(acct)) 
						stop.setAuxPrice(Math.abs(maxLoss));
					else 
						stop.setAuxPrice(maxLoss / (float)ticker.getTickSize());			

				} else if(step.getStopType() == Enums.ExitStop.STOP_LIMIT && TradeService.supportsStopLimit(acct, ticker.getInstrument())) {
					float price = isBuy ? avgEntryPrice + maxLoss : avgEntryPrice - maxLoss;
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.STPLMT, stepQty, tif, instrument.round(price), Enums.OrderStatus.NEW);
				} else if(step.getStopType() != Enums.ExitStop.MIT && TradeService.supportsStop(acct, ticker.getInstrument())) {
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.STP, stepQty, tif, instrument.round(isBuy ? avgEntryPrice + maxLoss : avgEntryPrice - maxLoss), Enums.OrderStatus.NEW);
				} else 
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.MIT, stepQty, tif, instrument.round(isBuy ? avgEntryPrice + maxLoss : avgEntryPrice - maxLoss), Enums.OrderStatus.NEW);
				orders.add(stop);
			}

			if(step.isTargetEnabled()) {
				float tgtOffset = calcOffset(step.getTargetOffset(), ticker, avgEntryPrice);
				// The target is on the profit side. A long entry at 100 with a 2.5 offset gives a
				// SELL target at 102.5.
				orders.add(new MWOrder(acctId, ticker, action, step.getTargetType() == Enums.ExitTarget.MIT?Enums.OrderType.MIT:Enums.OrderType.LMT, 
						stepQty, tif, instrument.round(isBuy ? avgEntryPrice - tgtOffset : avgEntryPrice + tgtOffset), Enums.OrderStatus.NEW));
			}

			// Warn if any order is already on the wrong side of the current price
			float lastPrice = isLong ? ticker.getBidPrice() : ticker.getAskPrice();
			if(lastPrice == 0) lastPrice = ticker.getMidOrLast();
			// A zero price leaves the orders unchecked. A buy stop must be above and a sell stop
			// below the price; limits are the reverse. Failing orders are logged and the loop
			// continues to submission.
			if(lastPrice != 0) {
				boolean valid = true;
				for(MWOrder o : (List<MWOrder>)orders) {
					if(o.isStop() || o.isTrail()) {
						if(o.isBuy() && o.getTriggerPrice() <= lastPrice) valid = false;
						else if(o.isSell() && o.getTriggerPrice() >= lastPrice) valid = false;
					} else if(o.isLimit()) {
						if(o.isBuy() && o.getTriggerPrice() >= lastPrice) valid = false;
						else if(o.isSell() && o.getTriggerPrice() <= lastPrice) valid = false;
					}
					if(!valid) break;
				}
				if(!valid) {
					Util.logger.warning("ExitStrategy::execute() unable to execute exit strategy, 1 or more orders are invalid (price: "+lastPrice+")");
					for(MWOrder o : (List<MWOrder>)orders)
						Util.logger.warning(o.toString());
				}
			}
			// Cleanup prior to sending orders
			for(MWOrder o : (List<MWOrder>)orders) {
				// Does the account use position ids to close a multi-order position?
				if(TradeService.usesPositionIds(acct)) {
					o.setParentId(ticket);
					o.setTradeId(tradeId);
					o.setUsePips(false);
					o.setEntryOrder(false);
					o.setNetClose(false);
				}
				// Each order is registered with the directory before it is submitted.
				OrderDirectory.createOrder(o);
			}
			// partial closure of a position
			if(acct.isHedging() && position != null && pQty >= stepQty) {								
				for(MWOrder o : (List<MWOrder>)orders) {
					o.setTradeId(tradeId);
					o.setParentId(position.getTicket());
				}
			}
			// Once a position is used up it is dropped, so the next step falls to the next-largest
			// one. For example, pQty 6 with step 5 leaves 1; a further step of 5 goes to -4, is
			// clamped to 0 and removes it.
			pQty -= stepQty;
			if(pQty <= 0) {
				pQty = 0;
				positions.remove(position);
			}
			if(Util.isEmpty((Collection)orders))
				Util.logger.warning("EntryExitStrategy::doExit() no orders!");
			else
				try {
					// One order goes out alone; several go in a single batch.
					if(orders.size() == 1)
						TradeService.submitOrder((MWOrder)orders.get(0), container);
					else 
						TradeService.submitOrders(orders, container);
					// Break-even is set up only after a successful submit and only for a step with
					// a stop. For a long entry at 100, tick 0.25, beTrigger 8 and beOffset 1 ticks
					// give prices 102 and 100.25.
					if(stop != null && isBeEnabled()) {		
						Util.logger.warning("ExitStrategy::execute() creating break even trigger: "+stop);
						float beTrig = calcOffset((Double)get("beTrigger"), ticker, avgEntryPrice);
						float beOffset = calcOffset((Double)get("beOffset"), ticker, avgEntryPrice);
						OrderAction beAction = new OrderAction(OrderAction.ActionType.BREAK_EVEN, stop, 
							instrument.round(isBuy ? avgEntryPrice - beTrig : avgEntryPrice + beTrig), 
								instrument.round(isBuy ? avgEntryPrice - beOffset : avgEntryPrice + beOffset));
						beAction.activate(ticker);
					}
					result.add(orders);
				} catch(MWException e) {
					OrderUtil.showError(e, container);
				}
		}
		return result;
	}

	/**
	 * Splits quantity across steps as execute() does, but measures from the entry's trigger price
	 * and only builds PRE_SUBMITTED orders. Each order carries its step and the entry's order id
	 * as parent.
	 */
	public List createPlaceHolderOrders(MWOrder order) {
		Enums.OrderAction action = order.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
		Ticker ticker = order.getTicker();
		Account acct = order.getAccount();
		Enums.TIF tif = order.getTif();
		boolean isBuy = (action == Enums.OrderAction.BUY);
		List<ExitStep> steps = getSteps();
		
		double per = 0;
		for(ExitStep step : steps) 
			per += step.getQtyPer();
		boolean fullPer = Math.round(per) == 100;
		MWInstrument instrument = ticker.getInstrument();			
		String acctId = acct.getAccountID();
		float sQty = Math.abs(order.getQuantity()), qty = sQty;
		float trigPrice = order.getTriggerPrice();
		float pQty = 0;		

		List result = new ArrayList();
		for(int i = 0; i < steps.size(); i++) {
			ExitStep step = steps.get(i);
			float stepQty = Math.abs(instrument.roundQty(qty * (float)(step.getQtyPer() / 100.0)));
			if(i == steps.size()-1 && fullPer)
				stepQty = sQty;
			if(stepQty == 0) 
				continue;
			sQty -= stepQty;

			MWOrder stop = null, tgt = null;
			if(step.isStopEnabled()) {
				float maxLoss = calcOffset(step.getStopOffset(), ticker, trigPrice);
				if(step.getStopType() == Enums.ExitStop.TRAIL && TradeService.supportsTrail(acct)) {
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.TRAIL, Enums.OrderStatus.PRE_SUBMITTED);
					stop.setQuantity(stepQty);
					stop.setTif(tif);
					if(TradeService.trailUsesPrice(acct)) {
						// The trailing reference is the entry trigger price, not a live quote.
						float ref = trigPrice;
						stop.setAuxPrice(instrument.round(isBuy ? ref + maxLoss : ref - maxLoss));
					} else if(TradeService.trailUsesAmount(acct)) 
						stop.setAuxPrice(Math.abs(maxLoss));
					else 
						stop.setAuxPrice(maxLoss / (float)ticker.getTickSize());	
				} else if(step.getStopType() == Enums.ExitStop.STOP_LIMIT && TradeService.supportsStopLimit(acct, ticker.getInstrument())) {
					float price = instrument.round(isBuy ? trigPrice + maxLoss : trigPrice - maxLoss);
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.STPLMT, stepQty, tif, price, Enums.OrderStatus.PRE_SUBMITTED);
				} else if(step.getStopType() != Enums.ExitStop.MIT && TradeService.supportsStop(acct, ticker.getInstrument())) 
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.STP, stepQty, tif, instrument.round(isBuy ? trigPrice + maxLoss : trigPrice - maxLoss), Enums.OrderStatus.PRE_SUBMITTED);
				else 
					stop = new MWOrder(acctId, ticker, action, Enums.OrderType.MIT, stepQty, tif, instrument.round(isBuy ? trigPrice + maxLoss : trigPrice - maxLoss), Enums.OrderStatus.PRE_SUBMITTED);
				stop.setExitStep(step);
				stop.setParentId(order.getOrderId());
				result.add(stop);
			}
			if(step.isTargetEnabled()) {
				float tgtOffset = calcOffset(step.getTargetOffset(), ticker, trigPrice);
				tgt = new MWOrder(acctId, ticker, action, step.getTargetType() == Enums.ExitTarget.MIT?Enums.OrderType.MIT:Enums.OrderType.LMT, 
						stepQty, tif, instrument.round(isBuy ? trigPrice - tgtOffset : trigPrice + tgtOffset), Enums.OrderStatus.PRE_SUBMITTED);
				tgt.setParentId(order.getOrderId());
				tgt.setExitStep(step);
				result.add(tgt);
			}
			// A step with both a stop and a target gives the pair one OCA id, so one filling
			// cancels the other.
			if(tgt != null && stop != null) {
				String ocaId = OrderDirectory.genOCOID();
				tgt.setOCAId(ocaId);
				stop.setOCAId(ocaId);
			}
			pQty -= stepQty;
			if(pQty <= 0) 
				pQty = 0;
		}
		return result;
	}

	/**
	 * In PERCENT mode the rounded price share is converted to ticks and truncated by the int cast.
	 * Price 200 at 1% with tick 0.25 gives 2.0/0.25 = 8. Tick mode truncates the offset itself.
	 */
	int offsetTicks(double offset, Ticker ticker, float price) {
		if(getOffsetType() == Enums.ExitOffset.PERCENT) {
			float pct = (float)(offset / 100);
			float priceDiff = ticker.round(price * pct);
			return (int)(priceDiff / ticker.getTickSize());
		} else 
			return (int)offset;
	}

	/**
	 * PERCENT gives a rounded share of price, so 1% of 200 is 2.0. Tick mode multiplies by tick
	 * size, so 10 ticks at 0.25 is 2.5.
	 */
	public float calcOffset(double offset, Ticker ticker, float price) {
		if(getOffsetType() == Enums.ExitOffset.PERCENT) {
			float pct = (float)(offset / 100);
			return ticker.round(price * pct);
		} else {
			return ticker.round((float)(offset * ticker.getTickSize()));
		}
	}		

	/**
	 * Same rule as above, but using the instrument's minimum tick and rounding.
	 */
	public float calcOffset(double offset, MWInstrument instrument, float price) {
		if(getOffsetType() == Enums.ExitOffset.PERCENT) {
			float pct = (float)(offset / 100);
			return instrument.round(price * pct);
		} else {
			return instrument.round((float)(offset * instrument.getMinTick()));
		}
	}		

	/**
	 * One definition shared by every instance.
	 */
	private static Settings.Definition def = new ExitStrategyDef();
	@Override
	public Settings.Definition getDefinition() {
		return def;
	}

	@Override
	public ExitStrategy clone() {
		try {
			return (ExitStrategy)super.clone();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void addListener(UpdateListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(UpdateListener listener) {
		listeners.remove(listener);
	}

	public static void read() {
		// clear notifies listeners before loading. Empty file text or a file that fails to parse
		// leaves the list empty.
		clear();
		File file = Workspace.findFile("exit_strategies");
		// Without a saved file, three built-in strategies with 100, 50/50 and 33/33/34 percent
		// splits are added, with no listener notification.
		if(file != null && file.exists()) {
			String text = Util.readFile(file);
			if(Util.isNullOrEmpty(text)) return;
			try {
				ArrayList list = new ArrayList();
				for(JSONObject obj : (List<JSONObject>)new JSONArray(text).asObjList()) {
					try {
						ExitStrategy strategy = new ExitStrategy();
						strategy.fromJSON(obj);
						list.add(strategy);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				// The list is replaced once every entry has been read; entries that fail to parse are skipped.
				all.setAll(list);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			all.add(new ExitStrategy("bracket1", Messages.get("LBL_BRACKET_EXIT_1"), Util.toList(new ExitStep[] { new ExitStep(100, 10, 10) })));
			all.add(new ExitStrategy("bracket2", Messages.get("LBL_BRACKET_EXIT_2"), Util.toList(new ExitStep[] { new ExitStep(50, 10, 10), new ExitStep(50, 10, 20) })));
			all.add(new ExitStrategy("bracket3", Messages.get("LBL_BRACKET_EXIT_3"), Util.toList(new ExitStep[] { new ExitStep(33, 10, 10), new ExitStep(33, 10, 20), new ExitStep(34, 10, 30) })));
		}
	}

	public static void saveAll() {
		// Writes into the workspace directory found for exit strategies; the overload below writes
		// into a given directory.
		Util.writeFile(new File(Workspace.findDir("exit_strategies"), "exit_strategies.json"), write());
	}

	public static void saveAll(File dir) {
		Util.saveFile(new File(dir, "exit_strategies.json"), write());
	}
	
	private static String write() {
		return new BarFieldWriter().write(all.getList());			
	}
	
	public static void register(ExitStrategy s) {
		all.add(s);
		notifyUpdate();
	}

	/**
	 * Removes every strategy in the given list, then notifies once.
	 */
	public static void remove(List s) {
		all.removeAll(s);
		notifyUpdate();
	}
   
   public static void setAll(List s) {
      all.setAll(s);
      notifyUpdate();
   }


   public static void clear() {
      all.clear();
      notifyUpdate();
   }
   
   public static List getAll() {
      return all.getList();
   }
   
   /**
    * Linear search by id; a null or empty id returns null without searching.
    */
   public static ExitStrategy getById(String id) {
   	if(Util.isNullOrEmpty(id)) return null;
   	for(ExitStrategy strategy : (List<ExitStrategy>)all.getList()) {
   		if(Util.safeEquals((Object)id, (Object)strategy.getId())) return strategy;
   	}
   	return null;
   }
   

   
   public static void notifyUpdate() {
		List<UpdateListener> list = listeners.getList();
		for(UpdateListener listener : list)
			listener.updated();
   }

}
