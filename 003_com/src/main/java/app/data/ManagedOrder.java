/*
 * Holds an editable copy of one order together with at most one limit child and one stop child,
 * built either from a platform MWOrder or from the market, limit and stop factories. The MWOrder
 * constructor copies the order's fields, derives the stop price for simulated trailing orders, and
 * builds child copies one level deep. refreshModified and needsUpdate compare the copy and its
 * children with the order held in OrderDirectory to decide whether anything must be resent. reset
 * gives a submitted order and its children fresh ids before a resend. The limitChildPresent and
 * stopChildPresent flags change only through updateChildFlags, so needsUpdate detects an added or
 * removed child by comparing the live links with the state recorded at the last call to it.
 */
package app.data;

import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.NEW;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUSPENDED;
import static com.melsanex.platform.common.Enums.OrderType.LIT;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.MKT;
import static com.melsanex.platform.common.Enums.OrderType.MOC;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.STPLMT;
import static com.melsanex.platform.common.Enums.OrderType.TRAIL;
import static com.melsanex.platform.common.Enums.TIF.GTC;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManagedOrder {
	/**
	 * Orders created through the plain constructor or the factories start as NEW with a GTC time
	 * in force until a setter changes them.
	 */
	Enums.OrderStatus status = NEW;
	Enums.TIF tif = GTC;
	Enums.OrderType type;
	String orderId, accountId, instrumentKey;
	long createdTime;
	Enums.OrderAction action;
	boolean manual=false;
	boolean modified=false;
	/**
	 * The two child-present flags record the child links as of the last updateChildFlags call, not
	 * the current links.
	 */
	boolean outsideRth, cancelRequested=false, limitChildPresent=false, stopChildPresent=false, usePips=false;
	/**
	 * Boxed so that it can also be null, which is distinct from both true and false.
	 */
	Boolean entry;
	String stopChildId, limitChildId, tag, previousId, parentId, ocaId, memo, chainId, tradeId, remark, note, label, reference, rejectReason, errorMessage, statusText;
	/**
	 * offsetTicks holds a price difference to the parent, set by setLimitChild and setStopChild,
	 * rather than a tick count.
	 */
	float quantity, filledQuantity, commission=0, limitPrice, stopPrice, trailOffset, avgPrice=0, offsetTicks=0;
	long gtdTime, lastUpdateTime;
	double realizedPnl=0;
	/**
	 * Links to the child copies; parent is only set through setParent, and neither constructor
	 * sets it.
	 */
	ManagedOrder limitChild, stopChild, parent;
	Enums.OrderType triggerType, lastType;

	public ManagedOrder(String accountId, String orderId, String instrumentKey, Enums.OrderType type, Enums.OrderAction action, float qty) {
		this.accountId=accountId;
		this.orderId=orderId;
		this.instrumentKey=instrumentKey;
		this.type=type;
		this.action=action;
		this.quantity=qty;
	}

	/**
	 * Copies an MWOrder, taking the adjusted quantity, prices, time in force and outside-RTH flag
	 * rather than the order's raw values.
	 */
	public ManagedOrder(MWOrder order) {
		this.accountId=order.getAccountId();
		this.orderId=order.getOrderId();
		this.instrumentKey=order.getAcctInstrument().getKey();
		this.type=order.getType();
		this.action=order.getAction();
		this.quantity=order.getAdjustedQuantity();
		this.tif=order.getAdjustedTif();
		this.outsideRth=order.isAdjustedOutsideRTH();
		this.tag=order.getTag();
		this.parentId=order.getParentId();
		this.limitPrice=order.getAdjustedLimitPrice();
		this.stopPrice=order.getAdjustedAuxPrice();
		// On accounts where trailing is simulated, the aux price is the trail distance. The stop
		// price is the active parent's trigger price shifted by that distance: down for a sell, up
		// for a buy. For example, parent trigger 50 with a 1.5 offset on a sell gives a stop of
		// 48.5.
		if (order.isTrail() && AccountService.isSimulatedTrailing(accountId)) {
			// not a real trailing order, so stop order price must be calced  
			this.trailOffset=Math.abs(order.getAdjustedAuxPrice());
			MWOrder parentOrder = order.getParentOrder();
			if (parentOrder!=null && parentOrder.isActive()) {
				stopPrice = parentOrder.getAdjustedTriggerPrice()+(order.isSell()?-trailOffset:trailOffset);
			}
			else stopPrice=order.getAdjustedTriggerPrice();
		}
		this.usePips=order.isAdjustedUsePips();
		this.status=order.getStatus();
		this.ocaId=order.getOCAId();
		this.tradeId=order.getTradeId();
		this.entry=order.isEntryOrder();
		Position p = order.getPosition();
		// Falls back to the position's id only when the order carries no trade id of its own.
		if (p!=null && CommonUtil.isEmpty(tradeId)) tradeId=p.getId(); 
		
		MWOrder lc = order.getLimitOrder();
		MWOrder sc = order.getStopTrailOrder();
		// Skipping a child that is the order itself prevents endless recursion into this
		// constructor. Clearing the child's own links first means the recursive copy sees no
		// grandchildren, so the tree stops one level down. This mutates the MWOrder objects passed
		// in.
		if (lc!=null && lc!=order) {
			if (lc.getLimitOrder()!=null) {
				lc.setLimitOrder(null);
				lc.setStopTrailOrder(null);
			}
			// setLimitChild rather than linkLimitChild, so the child's offsetTicks is recomputed
			// from the reference prices.
			setLimitChild(new ManagedOrder(lc));
		}
		if (sc!=null && sc!=order) {
			if (sc.getLimitOrder()!=null || sc.getStopTrailOrder()!=null) {
				sc.setLimitOrder(null);
				sc.setStopTrailOrder(null);
			}
			setStopChild(new ManagedOrder(sc));
		}
		// Set last, so the child copies built above cannot influence it.
		modified = order.isAdjusted();
	}

	/**
	 * Factory orders have a null order id and stay NEW until something assigns an id and submits
	 * them.
	 */
	public static ManagedOrder createMarket(String accountId, String instrumentKey, Enums.OrderAction action, float qty) {
		return new ManagedOrder(accountId,null,instrumentKey,MKT,action,qty);
	}

	public static ManagedOrder createLimit(String accountId, String instrumentKey, Enums.OrderAction action, float qty, float limit) {
		return new ManagedOrder(accountId,null,instrumentKey,LMT,action,qty).setLimitPrice(limit);
	}

	public static ManagedOrder createStop(String accountId, String instrumentKey, Enums.OrderAction action, float qty, float stopPrice) {
		return new ManagedOrder(accountId,null,instrumentKey,STP,action,qty).setStopPrice(stopPrice);
	}

	public boolean isBuy() { return action==BUY; }
	public boolean isSell() { return action==SELL; }
	public boolean isNew() { return status==NEW; }
	/**
	 * True for every status except NEW, including canceled and filled orders.
	 */
	public boolean isSubmitted() { return status!=NEW; }
	public boolean isMarket() { return type==MKT || type==MOC; }
	public boolean isCanceled() { return status==CANCELED; }
	public boolean isFilled() { return status==FILLED; }
	public boolean isPartiallyFilled() { return status==PARTIALLY_FILLED; }
	public boolean hasChildren() { return limitChild!=null || stopChild!=null; } 
	/**
	 * Lists the limit child before the stop child. With no children it returns the shared
	 * immutable empty list, so callers must not add to the result.
	 */
	public List getChildren() {
		if (!hasChildren()) return Collections.EMPTY_LIST;
		List l = new ArrayList();
		if (limitChild!=null) l.add(limitChild);
		if (stopChild!=null) l.add(stopChild);
		return l;
	}

	public Enums.OrderStatus getStatus() { return status; }
	public ManagedOrder setStatus(Enums.OrderStatus status) { this.status = status; return this; }
	public Enums.TIF getTif() { return tif; }
	public ManagedOrder setTif(Enums.TIF tif) { this.tif = tif; return this; }
	public Enums.OrderType getType() { return type; }
	public ManagedOrder setType(Enums.OrderType type) { this.type = type; return this; }
	public String getOrderId() { return orderId; }
	public ManagedOrder setOrderId(String orderId) { this.orderId = orderId; return this; }
	public String getAccountId() { return accountId; }
	public ManagedOrder setAccountId(String accountId) { this.accountId = accountId; return this; }
	public String getInstrumentKey() { return instrumentKey; }
	public ManagedOrder setInstrumentKey(String instrumentKey) { this.instrumentKey = instrumentKey; return this; }
	public long getCreatedTime() { return createdTime; }
	public ManagedOrder setCreatedTime(long createdTime) { this.createdTime = createdTime; return this; }
	public Enums.OrderAction getAction() { return action; }
	public ManagedOrder setAction(Enums.OrderAction action) { this.action = action; return this; }
	public boolean isManual() { return manual; }
	public ManagedOrder setManual(boolean manual) { this.manual = manual; return this; }
	public boolean isModified() { return modified; }
	public ManagedOrder setModified(boolean modified) { this.modified = modified; return this; }
	public boolean isOutsideRth() { return outsideRth; }
	public ManagedOrder setOutsideRth(boolean outsideRth) { this.outsideRth = outsideRth; return this; }
	public boolean isCancelRequested() { return cancelRequested; }
	public ManagedOrder setCancelRequested(boolean cancelRequested) { this.cancelRequested = cancelRequested; return this; }
	public boolean isUsePips() { return usePips; }
	public ManagedOrder setUsePips(boolean usePips) { this.usePips = usePips; return this; }
	/**
	 * Reports the flag recorded by updateChildFlags, which can differ from getLimitChild() != null
	 * after the links change.
	 */
	public boolean hasLimitChild() { return limitChildPresent; }
	public boolean hasStopChild() { return stopChildPresent; }
	public String getStopChildId() { return stopChildId; }
	public ManagedOrder setStopChildId(String stopChildId) { this.stopChildId = stopChildId; return this; }
	public String getLimitChildId() { return limitChildId; }
	public ManagedOrder setLimitChildId(String limitChildId) { this.limitChildId = limitChildId; return this; }
	public String getTag() { return tag; }
	public ManagedOrder setTag(String tag) { this.tag = tag; return this; }
	public String getPreviousId() { return previousId; }
	public ManagedOrder setPreviousId(String previousId) { this.previousId = previousId; return this; }
	public String getParentId() { return parentId; }
	public ManagedOrder setParentId(String parentId) { this.parentId = parentId; return this; }
	public String getOcaId() { return ocaId; }
	public ManagedOrder setOcaId(String ocaId) { this.ocaId = ocaId; return this; }
	public String getMemo() { return memo; }
	public ManagedOrder setMemo(String memo) { this.memo = memo; return this; }
	public String getChainId() { return chainId; }
	public ManagedOrder setChainId(String chainId) { this.chainId = chainId; return this; }
	public String getTradeId() { return tradeId; }
	public ManagedOrder setTradeId(String tradeId) { this.tradeId = tradeId; return this; }
	public String getNote() { return note; }
	public ManagedOrder setNote(String note) { this.note = note; return this; }
	public String getRemark() { return remark; }
	public ManagedOrder setRemark(String remark) { this.remark = remark; return this; }
	public String getLabel() { return label; }
	public ManagedOrder setLabel(String label) { this.label = label; return this; }
	public String getReference() { return reference; }
	public ManagedOrder setReference(String reference) { this.reference = reference; return this; }
	public String getRejectReason() { return rejectReason; }
	public ManagedOrder setRejectReason(String rejectReason) { this.rejectReason = rejectReason; return this; }
	public String getErrorMessage() { return errorMessage; }
	public ManagedOrder setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; return this; }
	public String getStatusText() { return statusText; }
	public ManagedOrder setStatusText(String statusText) { this.statusText = statusText; return this; }
	public float getQuantity() { return quantity; }
	public ManagedOrder setQuantity(float quantity) { this.quantity = quantity; return this; }
	public float getFilledQuantity() { return filledQuantity; }
	public ManagedOrder setFilledQuantity(float filledQuantity) { this.filledQuantity = filledQuantity; return this; }
	public float getCommission() { return commission; }
	public ManagedOrder setCommission(float commission) { this.commission = commission; return this; }
	public float getLimitPrice() { return limitPrice; }
	public ManagedOrder setLimitPrice(float limitPrice) { this.limitPrice = limitPrice; return this; }
	public float getStopPrice() { return stopPrice; }
	public ManagedOrder setStopPrice(float stopPrice) { this.stopPrice = stopPrice; return this; }
	public float getTrailOffset() { return trailOffset; }
	public ManagedOrder setTrailOffset(float trailOffset) { this.trailOffset = trailOffset; return this; }
	public float getAvgPrice() { return avgPrice; }
	public ManagedOrder setAvgPrice(float avgPrice) { this.avgPrice = avgPrice; return this; }
	public float getOffsetTicks() { return offsetTicks; }
	public ManagedOrder setOffsetTicks(float offsetTicks) { this.offsetTicks = offsetTicks; return this; }
	public long getGtdTime() { return gtdTime; }
	public ManagedOrder setGtdTime(long gtdTime) { this.gtdTime = gtdTime; return this; }
	public long getLastUpdateTime() { return lastUpdateTime; }
	public ManagedOrder setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; return this; }
	public Boolean getEntry() { return entry; }
	public ManagedOrder setEntry(Boolean entry) { this.entry = entry; return this; }
	public ManagedOrder getParent() { return parent; }
	public ManagedOrder setParent(ManagedOrder parent) { this.parent = parent; return this;}
	public ManagedOrder getLimitChild() { return limitChild; }
	/**
	 * Sets the child's offsetTicks to this order's absolute reference price minus the child's
	 * reference price. For example, a parent limit of 100 with a stop child at 98 gives 2. A null
	 * child only clears the link.
	 */
	public ManagedOrder setLimitChild(ManagedOrder child) {
		limitChild=child;
		if (child!=null) child.setOffsetTicks(Math.abs(getReferencePrice())-child.getReferencePrice());
		return this;
	}
	/**
	 * Sets the link without touching the child's offsetTicks, unlike setLimitChild.
	 */
	public ManagedOrder linkLimitChild(ManagedOrder child) {
		limitChild=child;
		return this;
	}
	public ManagedOrder getStopChild() { return stopChild; }
	public ManagedOrder setStopChild(ManagedOrder child) {
		stopChild=child;
		if (child!=null) child.setOffsetTicks(Math.abs(getReferencePrice())-child.getReferencePrice());
		return this;
	}
	/**
	 * Sets the link without recomputing offsetTicks, unlike setStopChild.
	 */
	public ManagedOrder linkStopChild(ManagedOrder child) {
		stopChild=child;
		return this;
	}

	public boolean isLimitLike() { 
		// Wider than isLimit: it also accepts MIT and LIT, the same set loadChildren treats as
		// limit children.
		return CommonUtil.isOneOf(type, new Object[]{LMT, MIT, LIT});
	}

	public boolean isStopLike() {
		return type.isStop() || type.isTrail();
	}

	public boolean isTrail() { return type.isTrail(); } 

	public boolean isLimit() {
		return type.isLimit();
	}

	public boolean isStopOrTrail() {
		return type.isStopOrTrail();
	}

	/**
	 * The trigger check runs before the limit check, so a type for which both hold yields the stop
	 * price.
	 */
	public float getReferencePrice() {
		// return the most accurate market price or trigger price for a given 
		// limit or stop order
		if (type.isTrigger()) return getStopPrice();
		if (type.isLimit()) return getLimitPrice();
		// market order
		LiveTicker ticker = LiveTicker.byKey(instrumentKey);
		// With no live ticker a market order's reference price is 0, which then feeds straight
		// into the offsetTicks arithmetic.
		if (ticker==null) return 0;
		// A buy is priced at the ask and a sell at the bid; a zero quote falls back to the mid or
		// last price.
		float price = isBuy()?ticker.getAskPrice():ticker.getBidPrice();
		if (price==0) price=ticker.getMidOrLast();
		return price;
	}

	public double getRealizedPnl() {
		return realizedPnl;
	}

	public ManagedOrder setRealizedPnl(double pnl) {
		this.realizedPnl = pnl;
		return this;
	}

	public Enums.OrderType getTriggerType() {
		return triggerType;
	}

	public ManagedOrder setTriggerType(Enums.OrderType type) {
		this.triggerType = type;
		return this;
	}

	public Enums.OrderType getLastType() {
		return lastType;
	}

	public ManagedOrder setLastType(Enums.OrderType type) {
		this.lastType = type;
		return this;
	}

	/**
	 * Nothing happens for an order still in NEW status; the children are reset only when the
	 * parent is.
	 */
	public void reset() {
		// called before resending an existing order to reset fields as neccesary
		if (isNew()) return;
		
		ManagedOrder sc, lc;
		lc=limitChild;
		sc=stopChild;

		status = NEW;
		// The parent takes its new id before the children, so their parentId points at the new id
		// rather than the old one. Filled quantity, prices and the other fields are left as they
		// were.
		orderId = OrderDirectory.getNextOrderId();
		tag = "";
		rejectReason=null;
		// Grandchildren are not reset, matching the one-level trees the MWOrder constructor
		// builds.
		if (sc!=null) {
			sc.status = NEW;
			sc.orderId = OrderDirectory.getNextOrderId();
			sc.tag = "";
			sc.rejectReason = null;
			sc.parentId = orderId;
		}
		if (lc!=null) {
			lc.status = NEW;
			lc.orderId = OrderDirectory.getNextOrderId();
			lc.tag = "";
			lc.rejectReason = null;
			lc.parentId = orderId;
		}
	}

	/**
	 * The local variables shadow the fields. If several directory children share a kind, the last
	 * one listed wins, and types outside both sets are ignored.
	 */
	public void loadChildren() {
		ManagedOrder limitChild = null;
		ManagedOrder stopChild = null;
		
		List<MWOrder> members = OrderDirectory.findChildOrders(orderId);
		for (MWOrder order : members) {
			if (CommonUtil.isOneOf(order.getType(), new Object[]{LMT, LIT, MIT})) {
				limitChild = new ManagedOrder(order);
			} else if (CommonUtil.isOneOf(order.getType(), new Object[]{STP, STPLMT, TRAIL})) {
				stopChild = new ManagedOrder(order);
			}
		}
		// When no child of a kind is found, null is passed, which clears any existing link of that
		// kind.
		setLimitChild(limitChild);
		setStopChild(stopChild);
	}

	/**
	 * Ids are only overwritten when a child exists, so after a child is removed the old id stays
	 * in limitChildId or stopChildId.
	 */
	public void updateChildFlags() {
		limitChildPresent = limitChild!=null;
		if (limitChildPresent) limitChildId = limitChild.orderId;
		stopChildPresent = stopChild!=null;
		if (stopChildPresent) stopChildId = stopChild.orderId;
	}

	public boolean isWorking() {
		// NEW counts as working even though it has not been sent yet.
		return CommonUtil.isOneOf(status, new Object[]{NEW, SUBMITTED, PRE_SUBMITTED, SUSPENDED});
	}

	/**
	 * Recurses into the children first so that their modified flags are current before needsUpdate
	 * reads them. For a NEW order, or one missing from the directory, modified keeps its previous
	 * value.
	 */
	void refreshModified() {
		if (limitChild!=null) limitChild.refreshModified();
		if (stopChild!=null) stopChild.refreshModified();

		if (isNew()) return;
		
		MWOrder order = OrderDirectory.findOrder(accountId, orderId);
		if (order==null) return;

		// Exact float and enum comparisons against the directory copy; the local stopPrice is
		// compared with the directory order's stop-trail price.
		modified = order.getQuantity()!=quantity
			 || order.getTif()!=tif
			 || order.getLimitPrice()!=limitPrice
			 || order.getStopTrailOrderPrice()!=stopPrice
			 || order.getTrailOffsetAmount()!=trailOffset
			 || order.getGTDTime()!=gtdTime
			 || order.getOffsetTicks()!=offsetTicks
			 || order.getType()!=type
			 || order.isOutsideRTH()!=outsideRth;
	}
	
	/**
	 * Checks run in this order: own changes, then new or changed children, then children added or
	 * removed since the last updateChildFlags call.
	 */
	public boolean needsUpdate() {
		// check self
		refreshModified();
		if (modified) return true;

		// check for modified children
		if (limitChild!=null && (limitChild.isNew() || limitChild.modified)) return true;
		if (stopChild!=null && (stopChild.isNew() || stopChild.modified)) return true;

		// check for changed children
		if (limitChildPresent != (limitChild != null)) return true;
		if (stopChildPresent != (stopChild != null)) return true;
		// no changes detected
		return false;
	}

	public String formatPrice(float price) {
		MWInstrument instrument = MWInstrument.byKey(instrumentKey);
		// Without a known instrument the price falls back to plain Java float formatting.
		return instrument==null?""+price:instrument.formatPrice(price);
	}

	public String formatValue(float value) {
		MWInstrument instrument = MWInstrument.byKey(instrumentKey);
		return instrument==null?""+value:instrument.formatValueNormalized(value);
	}

	/**
	 * Without an instrument or preset, the quantity is truncated toward zero, so 2.7 prints as 2.
	 * Otherwise the number of decimals comes from CommonUtil.getDecimalPlaces applied to the
	 * preset's quantity increment, and no decimals are used when the increment is 0 or below.
	 */
	public String formatQuantity(float qty) {
		MWInstrument instrument = MWInstrument.byKey(instrumentKey);
		if (instrument==null) return ""+(int)qty;
		OrderPreset preset = instrument.getOrderPreset();
		if (preset==null) return ""+(int)qty;
		int dp=0;
		float qtyInc = preset.getQuantityInc();
		if (qtyInc>0) dp = CommonUtil.getDecimalPlaces(qtyInc);
		return CommonUtil.formatDecimal(qty,dp);
	}

	/**
	 * Identifies an order by its content rather than its id, so two orders with the same fields
	 * share a key. The suffix checks are independent, so a type that is both a limit and a stop
	 * type gets both prices appended.
	 */
	public String toKey() {
		// %f prints six decimals in the default locale, so, for example, a quantity of 2 with a
		// limit of 101.5 ends in ":2.000000:101.500000".
		String s = "%s:%s:%s:%s:%s:%f".formatted(instrumentKey, accountId, type.name(), action.name(), tif.name(), quantity);
		if (type.isLimit()) s+=":%f".formatted(limitPrice);
		if (type.isStop()) s+=":%f".formatted(stopPrice);
		if (type.isTrail()) s+=":%f".formatted(trailOffset);
        return s;
	}

	@Override
	public String toString() {
		// offsetTicks is printed under the label parentOffset.
		return "%s prevId: %s tag: %s chainId: %s parentId: %s accountId: %s instr: %s status: %s side: %s type: %s qty: %s limit: %s stop: %s trailOffset: %s tif: %s parentOffset: %s filled: %s".formatted(orderId, previousId, tag, chainId, parentId, accountId, instrumentKey, status, action, type, quantity, limitPrice, stopPrice, trailOffset, tif, offsetTicks, filledQuantity);
	}
}
