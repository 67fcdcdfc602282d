package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.connection.DataService;
import app.flow.PositionInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static registry of orders; the directory map also serves as the lock for every scan, including
 * the one over activeLimitOrders.
 */
public class OrderDirectory {

    private static Map directory = new HashMap();
    private static ActiveRequestList activeLimitOrders = new ActiveRequestList();
    private static Map exitTriggerOrders = new HashMap();

    /**
     * Returns active limit orders on the instrument. When there are none, the shared immutable
     * empty list is returned, so callers must not add to the result.
     */
    public static List findLimitOrders(MWInstrument ticker) {
        synchronized (directory) {
            List list = null;
            for (MWOrder order : (List<MWOrder>) activeLimitOrders.getItems()) {
                if (order.isActive() && order.isInstrument(ticker)) {
                    if (list == null) list = new ArrayList();
                    list.add(order);
                }
            }
            if (list == null) list = Collections.EMPTY_LIST;
            return list;
        }
    }

    public static List findNetOrders(MWInstrument ticker) {
        List list = new ArrayList();
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.isNetClose() && order.isInstrument(ticker)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    public static List findOrders(MWInstrument ticker) {
        List list = new ArrayList();
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.isInstrument(ticker)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * An empty trade id returns null. Otherwise the first match in map iteration order is
     * returned, and that order is unspecified for a HashMap.
     */
    public static MWOrder findActiveStopTrailOrder(String tradeId) {
        if (CommonUtils.isEmpty(tradeId)) return null;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getTradeId(), tradeId) && order.isStopOrTrail() && !order.isFilled()) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Snapshot copy taken under the lock, so callers can iterate without holding it.
     */
    private static List getValues() {
        synchronized (directory) {
            return new ArrayList(directory.values());
        }
    }

    public static List findChildOrders(String parentId) {
        List list = new ArrayList();
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getParentId(), parentId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * Scans a snapshot, so the directory can change during the scan without disturbing iteration.
     */
    public static MWOrder findActiveLimitOrder(String tradeId) {
        if (CommonUtils.isEmpty(tradeId)) return null;
        List values = getValues();
        for (Iterator iter = values.iterator(); iter.hasNext(); ) {
            MWOrder order = (MWOrder) iter.next();
            if (CommonUtils.equal(order.getTradeId(), tradeId) && order.isLimit() && !order.isFilled()) {
                return order;
            }
        }
        return null;
    }

    /**
     * An empty account id matches any account, and the first matching order is returned.
     */
    public static MWOrder findNetLimitOrder(MWInstrument ticker, String acctId) {
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.isNetClose() && !order.isFilled() && order.isInstrument(ticker) && order.isLimit()) {
                    if (CommonUtils.isEmpty(acctId)) return order;
                    if (CommonUtils.equal(order.getAccountId(), acctId)) return order;
                }
            }
        }
        return null;
    }

    /**
     * Same account rule as findNetLimitOrder, but matches stop or trail orders.
     */
    public static MWOrder findNetStopOrder(MWInstrument ticker, String acctId) {
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.isNetClose() && !order.isFilled() && order.isInstrument(ticker) && (order.isStop() || order.isTrail())) {
                    if (CommonUtils.isEmpty(acctId)) return order;
                    if (CommonUtils.equal(order.getAccountId(), acctId)) return order;
                }
            }
        }
        return null;
    }

    /**
     * Orders that are filled, being cancelled or cancelled are left out.
     */
    public static List findActiveByTradeId(String tradeId) {
        List list = new ArrayList();
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.isFilled() || order.isCancelInProgress() || order.isCancelled()) continue;
                if (CommonUtils.equal(order.getTradeId(), tradeId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * Finds working orders that would reduce this position. Unmanaged or non-managed accounts are
     * matched by account, instrument, side and size; managed accounts are matched by trade id.
     */
    public static List findClosingOrders(Position position) {
        List list = new ArrayList();
        if (position == null) return list;
        if (AccountService.isUnmanaged(position.getAccount()) || !AccountService.isManaged(position.getAccount())) {
            synchronized (directory) {
                Iterator iter = directory.values().iterator();
                while (iter.hasNext()) {
                    MWOrder order = (MWOrder) iter.next();
                    if (!CommonUtils.equal(position.getAccountId(), order.getAccountId())) continue;
                    if (order.isFilled() || order.isCancelled() || order.isCancelInProgress()) continue;
                    // A child whose parent is still working is skipped. It is only counted once
                    // its parent is gone or filled, and a pre-submitted child then counts only on
                    // an IB service type.
                    if (order.hasParent()) {
                        MWOrder parent = order.getParentOrder();
                        if (parent == null || parent.isFilled()) {
                            if (order.isPreSubmitted()) {
                                Enums.ServiceType type = order.getServiceType();
                                if (type == null || !type.isIB()) continue;
                            }
                        } else continue;
                    }
                    // Either a related instrument or the same instrument qualifies the order.
                    if (MWInstrument.isRelated(position.getInstrument(), order.getAcctInstrument()) || order.isInstrument(position.getInstrument())) {
                        // Verify that this order and the position are going in opposite directions
                        if (position.getQuantity() > 0 && order.isBuy()) continue;
                        if (position.getQuantity() < 0 && order.isSell()) continue;

                        // An order larger than the position is excluded. For example, a short of
                        // -100 keeps a buy with 100 remaining but drops one with 150.
                        if (Math.abs(order.getRemaining()) > Math.abs(position.getQuantity())) continue;
                        list.add(order);
                    }
                }
            }
        } else {
            // Falls back to the transaction id only when the ticket finds nothing and the two ids
            // differ, so the same lookup never runs twice.
            list = findActiveByTradeId(position.getTicket());
            if (CommonUtils.isEmpty(list) && !CommonUtils.isEmpty(position.getTransactionId()) && !CommonUtils.equal(position.getTicket(), position.getTransactionId())) {
                list = findActiveByTradeId(position.getTransactionId());
            }
        }
        return list;
    }

    /**
     * Same rules as the Position overload. The account is looked up by id, and the instrument is
     * resolved from its key on every pass.
     */
    public static List findClosingOrders(PositionInfo position) {
        List list = new ArrayList();
        if (position == null) return list;

        Account account = AccountService.getAccount(position.getAccountId());
        if (AccountService.isUnmanaged(account) || !AccountService.isManaged(account)) {
            synchronized (directory) {
                Iterator iter = directory.values().iterator();
                while (iter.hasNext()) {
                    MWOrder order = (MWOrder) iter.next();
                    if (!CommonUtils.equal(position.getAccountId(), order.getAccountId())) continue;
                    if (order.isFilled() || order.isCancelled() || order.isCancelInProgress()) continue;
                    if (order.hasParent()) {
                        MWOrder parent = order.getParentOrder();
                        if (parent == null || parent.isFilled()) {
                            if (order.isPreSubmitted()) {
                                Enums.ServiceType type = order.getServiceType();
                                if (type == null || !type.isIB()) continue;
                            }
                        } else continue;
                    }
                    MWInstrument instrument = MWInstrument.byKey(position.getInstrumentKey());
                    if (MWInstrument.isRelated(instrument, order.getAcctInstrument()) || order.isInstrument(instrument)) {
                        // Verify that this order and the position are going in opposite directions
                        if (position.getQuantity() > 0 && order.isBuy()) continue;
                        if (position.getQuantity() < 0 && order.isSell()) continue;

                        if (Math.abs(order.getRemaining()) > Math.abs(position.getQuantity())) continue;
                        list.add(order);
                    }
                }
            }
        } else {
            list = findActiveByTradeId(position.getTicket());
            if (CommonUtils.isEmpty(list) && !CommonUtils.isEmpty(position.getTransactionId()) && !CommonUtils.equal(position.getTicket(), position.getTransactionId())) {
                list = findActiveByTradeId(position.getTransactionId());
            }
        }
        return list;
    }

    /**
     * Collects the unfilled orders tied to this one: its parent, net-close peers on the same
     * instrument, OCA group members, and children.
     */
    public static List findDependentOrders(MWOrder order) {
        List list = new ArrayList();
        if (order == null) return list;
        if (!CommonUtils.isEmpty(order.getParentId())) {
            MWOrder parent = findOrder(order.getParentId());
            // The parent id may hold either an order id or an original order id, so both lookups
            // are tried.
            if (parent == null) parent = findByOrigId(order.getParentId());
            if (parent != null && !parent.isFilled()) {
                list.add(parent);
            }
        }
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder o = (MWOrder) iter.next();
                // The order itself is excluded by identity, not by id.
                if (order == o) continue;
                if (o.isFilled()) continue;

                // Net close orders on the same instrument
                if (order.isNetClose() && o.isNetClose() && order.isInstrument(o.getInstrument())) {
                    list.add(o);
                }

                // Orders with the same OCA id
                if (!CommonUtils.isEmpty(order.getOCAId())) {
                    if (CommonUtils.equal(order.getOCAId(), o.getOCAId())) {
                        list.add(o);
                        // OCA members skip the child checks below, so a child sharing the OCA id
                        // is not added a second time by that branch.
                        continue;
                    }
                }
                // Child orders
                if (CommonUtils.equal(o.getParentId(), order.getOrderId())) {
                    list.add(o);
                } else if (!CommonUtils.isEmpty(order.getOrigOrderId()) && CommonUtils.equal(o.getParentId(), order.getOrigOrderId())) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private static void resolveStopLimit(MWOrder order) {
    }

    public static List byAccount(Account acct) {
        return byAccount(acct, Enums.OrderStatusFilter.ALL, null);
    }

    public static List byAccount(Account acct, Enums.OrderStatusFilter statusFilter) {
        return byAccount(acct, statusFilter, null);
    }

    public static List byAccount(Account acct, String instrumentKey) {
        return byAccount(acct, Enums.OrderStatusFilter.ALL, instrumentKey);
    }

    /**
     * For a trade copier account, the lead account's orders are appended using the same status and
     * instrument filters.
     */
    public static List byAccount(Account acct, Enums.OrderStatusFilter statusFilter, String instrumentKey) {
        List list = _byAccount(acct, statusFilter, instrumentKey);
        if (acct != null && acct.isTradeCopier() && acct.getLeadAccount() != null) {
            list.addAll(_byAccount(acct.getLeadAccount(), statusFilter, instrumentKey));
        }
        return list;
    }

    /**
     * A null account matches every account, and a null instrument key matches every instrument.
     * Orders without a ticker are never included.
     */
    private static List _byAccount(Account acct, Enums.OrderStatusFilter statusFilter, String instrumentKey) {
        List list = new ArrayList();
        if (statusFilter == null) statusFilter = Enums.OrderStatusFilter.ALL;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.getTicker() != null && (instrumentKey == null || CommonUtils.equal(instrumentKey, order.getTicker().getKey())) &&
                        (acct == null || CommonUtils.equal(order.getAccountId(), acct.getAccountID())) && statusFilter.matches(order)) {
                    // Guards against duplicates because the simulated-account expansion below adds
                    // to the same list.
                    if (!list.contains(order)) list.add(order);
                }
            }
            // Expand the list for simulated accounts
            if (instrumentKey != null && acct != null && acct.isSimulatedAccount()) {
                MWInstrument instrument = MWInstrument.byKey(instrumentKey);
                if (instrument == null) return list;
                // Include orders on the related instruments of every connected service type
                List services = new ArrayList();
                for (ServiceConnection con : (List<ServiceConnection>) AccountService.getServiceConnections()) {
                    for (DataService ds : (List<DataService>) con.getDataServices()) {
                        if (!services.contains(ds.getServiceType())) services.add(ds.getServiceType());
                    }
                }
                for (Enums.ServiceType type : (List<Enums.ServiceType>) services) {
                    MWInstrument relInstr = instrument.getInstrument(type, false);
                    // Skips the instrument itself and types with no related instrument.
                    if (relInstr != instrument && relInstr != null) {
                        // getValues re-enters the directory lock already held here. Java monitors
                        // are reentrant, so this does not block.
                        for (MWOrder order : (List<MWOrder>) getValues()) {
                            Ticker ticker = order.getTicker();
                            if (ticker == null) continue;
                            if (CommonUtils.equal(relInstr.getKey(), ticker.getKey()) && (acct == null || CommonUtils.equal(order.getAccountId(),
                                    acct.getAccountID())) && statusFilter.matches(order)) {
                                if (!list.contains(order)) list.add(order);
                            }
                        }
                    }
                }
            }
            return list;
        }
    }

    public static List findByOCAId(String ocaId) {
        List list = new ArrayList();
        if (CommonUtils.isEmpty(ocaId)) return list;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getOCAId(), ocaId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * These single-result lookups return null for an empty id and otherwise return the first match
     * found.
     */
    public static MWOrder findByOrigId(String origId) {
        if (CommonUtils.isEmpty(origId)) return null;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getOrigOrderId(), origId)) return order;
            }
        }
        return null;
    }

    public static MWOrder findByChainId(String chainId) {
        if (CommonUtils.isEmpty(chainId)) return null;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getChainId(), chainId)) return order;
            }
        }
        return null;
    }

    public static MWOrder findByClientId(String clientId) {
        if (CommonUtils.isEmpty(clientId)) return null;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getClientId(), clientId)) return order;
            }
        }
        return null;
    }

    public static List findAllByChainId(String chainId) {
        List list = new ArrayList();
        if (CommonUtils.isEmpty(chainId)) return list;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (CommonUtils.equal(order.getChainId(), chainId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * Rebuilds the child list from scratch, so stale children are dropped. If the parent does not
     * exist, its current children are left untouched.
     */
    public static void resolveChildren(MWOrder parent) {
        if (!parent.exists()) return;
        parent.removeAllChildren();
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                // Orders with no parent id are skipped before comparing, so an empty id never
                // matches.
                if (CommonUtils.isEmpty(order.getParentId())) continue;
                if (CommonUtils.equal(parent.getOrderId(), order.getParentId())) {
                    parent.addChild(order.getOrderId());
                } else if (!CommonUtils.isEmpty(parent.getOrigOrderId()) &&
                        CommonUtils.equal(parent.getOrigOrderId(), order.getParentId())) {
                    parent.addChild(order.getOrderId());
                }
            }
        }
    }

    /**
     * Creates an order from defaults, then overrides the TIF and quantity before it becomes
     * visible in the directory.
     */
    public static MWOrder createOrder(String chainId, Ticker ticker, Enums.OrderAction action, float quantity, Enums.OrderType type, Enums.TIF tif) {
        MWOrder order = new MWOrder(chainId, ticker, action, type);
        order.setFromDefaults();
        order.setTif(tif);
        order.setQuantity(quantity);
        // The put and the exists flag are set under one lock, so no locked reader sees the order
        // without the flag.
        synchronized (directory) {
            putOrder(order);
            order.setExists(true);
        }
        // Listeners are notified only after the lock is released.
        notifyCreated(order);
        resolveStopLimit(order);
        return order;
    }

    /**
     * Returns false for null or for an order already present by id and marked as existing. An
     * entry whose exists flag is false can be added again.
     */
    public static boolean createOrder(MWOrder order) {
        if (order == null || (directory.containsKey(order.getOrderId()) && order.exists())) return false;
        synchronized (directory) {
            putOrder(order);
            order.setExists(true);
        }
        // Attaches any children that were registered before this parent arrived.
        resolveChildren(order);
        resolveStopLimit(order);
        notifyCreated(order);
        // An exit trigger registered under this order id refreshes its placeholder orders now that
        // the real order exists.
        ExitTrigger trigger = (ExitTrigger) exitTriggerOrders.get(order.getOrderId());
        if (trigger != null) trigger.updatePlaceholderOrders();
        return true;
    }

    /**
     * Builds two orders, the first at price1 and the second at price2, and applies the expiry to
     * both. A combo not listed here yields an empty list.
     */
    public static List createOCO(Enums.OrderCombo combo, String chainId, MWInstrument instrument, Enums.OrderAction openAction, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price1, float price2, Ticker ticker) {
        MWOrder order;
        List list = new ArrayList();
        String ocaId = null;
        switch (combo) {
            case OCO_LIMIT:
                order = createLimitOrder(chainId, ticker, openAction, tif, quantity, price1);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                // Only OCO_LIMIT and OCO_STOP reverse the second leg's action; the other combos
                // use the same action for both legs.
                order = createLimitOrder(chainId, ticker, openAction.reverse(), tif, quantity, price2);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                break;
            case OCO_LIMIT_MIT:
                order = createLimitOrder(chainId, ticker, openAction, tif, quantity, price1);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                order = createMITOrder(chainId, ticker, openAction, tif, quantity, price2);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                break;
            case OCO_STOP:
                order = createStopOrder(chainId, ticker, openAction, tif, quantity, price1);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                order = createStopOrder(chainId, ticker, openAction.reverse(), tif, quantity, price2);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                break;
            case OCO_LIMIT_STOP:
                order = createLimitOrder(chainId, ticker, openAction, tif, quantity, price1);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                order = createStopOrder(chainId, ticker, openAction, tif, quantity, price2);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                break;
            case OCO_LIMIT_TRAIL:
                order = createLimitOrder(chainId, ticker, openAction, tif, quantity, price1);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                order = createTrailOrder(chainId, ticker, openAction, tif, quantity, price2);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                break;
            case OCO_LIMIT_SL:
                order = createLimitOrder(chainId, ticker, openAction, tif, quantity, price1);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                order = createStopLimitOrder(chainId, ticker, openAction, tif, quantity, price2);
                if (expiry != null) order.setExpiryDate(expiry.toLong());
                list.add(order);
                break;
        }
        return list;
    }


}
