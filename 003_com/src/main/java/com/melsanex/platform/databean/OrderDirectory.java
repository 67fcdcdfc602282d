/*
 * Holds every known order in static maps keyed by order id, and is the place where orders are
 * created, looked up, merged from broker snapshots, filled, cancelled, rejected and removed.
 * Broker updates arrive through update(). It matches each incoming order to an existing one by id,
 * original id, tag or chain id, registers it through putOrder, and then runs the fill, cancel,
 * create, modify and reject paths. Each of those paths tells the registered OrderListeners and
 * schedules a delayed update signal. Beside the main map it keeps side tables for client OCO
 * groups, client attached orders, exit triggers, trade-copier lead-to-follower links, permanent
 * ids and last-clear times, and write() and read() persist these as JSON. Locking is mostly on the
 * directory map, with separate monitors for the side tables, and most listener calls are made
 * after the directory lock is released.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Errors;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformConfig;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.PriceLevel;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.ChartWindow;
import copier.CopierFollower;
import copier.CopierFollowers;
import copier.TradeCopierSettings;
import app.data.ManagedOrder;
import app.data.PositionInfo;
import app.email.EmailUtil;
import listener.OrderListener;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.stage.Stage;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * OrderDirectory keeps the in-memory state of all orders. It is used to
 * locate orders and its state can be written to and restored from disk.
 */
public class OrderDirectory
{
  /**
   * Color handed out for each OCO key by getOCOColor. Entries are only ever added, so a key keeps
   * the first color it was given.
   */
  private static Map ocoColors = new HashMap();
  /**
   * Main map from an order's current id to its MWOrder. putOrder is the only method that adds
   * entries, and most readers lock on this map while they iterate it.
   */
  private static Map directory = new HashMap();
  /**
   * Active limit orders, kept apart from the directory so that queue-position updates and
   * findLimitOrders scan only limit orders. putOrder adds to it, and the remove, update, cancel,
   * fill and reject paths take orders out.
   */
  private static SafeList activeLimitOrders = new SafeList();
  /**
   * Second id-to-order map that putOrder fills alongside the directory. removeOrder and
   * refreshOrders leave it alone, so findOldOrder can still return an order after it has left the
   * directory. Only clearOrders removes entries from it.
   */
  private static Map oldDirectory = Collections.synchronizedMap(new HashMap());
  /**
   * Unique ids of fully filled orders, used by orderFilled to drop a second full-fill report for
   * the same order. write() keeps the newest 1000 entries and read() restores them. Every access
   * in this class is made while holding this list's lock.
   */
  private static List filledOrderIds = new ArrayList();
  private static SafeList listeners = new SafeList(); // Order status listeners
  private static SafeList updateListeners = new SafeList(); // Update listeners
  private static Map clientOCOOrderMap = new HashMap(); // Mapping of orders to client side OCO ids
  private static Map clientAttachedOrderMap = new HashMap(); // Mapping of orders to client side Attached Orders ids
  /**
   * Counter behind getNextOrderId. The JSON branch of read() only raises it, so ids already issued
   * in this run are not handed out again.
   */
  private static long lastOrderId = 0;
  /**
   * Shared cursor into whichever color palette getNextColor is using. It wraps to 0 once it
   * reaches that list's size.
   */
  private static int colorIndex=0;
  /**
   * Per-run counters appended to generated OCO, order and OSO tags, so that two tags made in the
   * same millisecond still differ.
   */
  private static int ocoTag=0, orderTag=0, osoTag=0;
  /**
   * Monitor held by every gen* tag builder while it reads the clock and bumps its counter.
   */
  private static String TAG_SYNC = new String("TAG_SYNC" + System.currentTimeMillis());

  /**
   * Palettes are filled lazily by getNextColor on first use. The dark list serves light themes and
   * the light list serves dark themes.
   */
  private static List darkColors = new ArrayList();
  private static List lightColors = new ArrayList();

  /**
   * One ExitTrigger can sit under several entry ids. createExitTrigger puts it under each of them,
   * and removeExitTrigger drops every key that points to it.
   */
  private static Map exitTriggerOrders = new HashMap(); // Keyed on entry orderId

  /**
   * Maps an order id to its permanent id, but only when the two differ. putOrder fills it,
   * getPermId reads it, and write() persists at most 1000 entries.
   */
  private static Map permIdMap = new HashMap();

  /**
   * Serializes the whole directory with write() and saves it as orders.json in the workspace's
   * orders folder.
   */
  public static void saveAll()
  {
    File orderFile = new File(Workspace.findDir("orders"), "orders.json");
    CommonUtil.saveFile(orderFile, write());
  }

  /** Write orders to the specified file */
  public static void write(File dest)
  {
    // Writes the same JSON that saveAll produces, but to a file the caller chooses.
    CommonUtil.writeFile(dest, write());
  }

  /**
   * Schedules a PIQUpdateTask for the ticker 100 ms later. Tickers that do not report
   * market-by-order support are left alone.
   */
  public static void updatePIQ(final LiveTicker ticker)
  {
    if (!ticker.supportsMBO()) return;

    TaskScheduler.schedule(new PIQUpdateTask(ticker), 100);
  }

  /**
   * Seeds an order's estimated queue position from the depth book, treating the full size at its
   * limit price on its own side as the quantity ahead of it. Only live limit orders qualify.
   * Example: a buy at 100.25 with 40 on the bid at that level gets an estimate of 40.
   */
  public static void setEstPositionInQueue(MWOrder order)
  {
    if (order==null || !order.isLimit() || order.isReplay() || order.isSimulatedOrder()) return;
    // -1 marks "no estimate". It stays in place when the order has an active parent, or when no
    // ticker, book or price level is found. updateEPIQ treats any negative value as unset.
    order.setEstPositionInQueue(-1);

    MWOrder parent = order.getParentOrder();
    // An order attached to a still-active parent keeps the -1 marker.
    if (parent!=null && parent.isActive()) return;

    Ticker ticker = order.getTicker();
    if (ticker==null) return;
    PriceBook book = ((LiveTicker)ticker).getDepthBook();
    if (book==null) return;

    PriceLevel level = (order.isBuy()) ? book.getBidLevel(order.getLimitPrice()) : book.getAskLevel(order.getLimitPrice());
    if (level!=null) order.setEstPositionInQueue(level.getSize());
  }

  /**
   * Adjusts the queue estimate of every active limit order at this price and instrument after a
   * depth change. diffQty is newQty minus changeQty. When it is negative, only the share of the
   * drop matching the order's place in the old size comes off its estimate. The result is clamped
   * to the range 0 to origSize and to no more than newQty.
   */
  public static void updateEPIQ(MWInstrument instrument, float price, float newQty, float changeQty)
  {
    // A level size of zero returns at once, leaving every estimate unchanged.
    if (newQty==0) return;
    float diffQty = newQty - changeQty;

    for (MWOrder order : (List<MWOrder>)activeLimitOrders.getList()) {
      if (order.getLimitPrice()!=price || !order.isActive() || !order.isInstrument(instrument)) continue;
      float origSize = order.getEstPositionInQueue();
      // Unset estimate: the whole new level size is taken as the quantity ahead.
      if (origSize<0) {
        order.setEstPositionInQueue(newQty);
      } else if (diffQty < 0 && origSize>0) {
        // The estimate is capped at changeQty, which keeps the ratio at or below 1 for a positive
        // changeQty.
        if (origSize > changeQty) origSize = changeQty;

        // see how far we are down in the queue based on the original estimate
        float ratio = origSize / (float)changeQty;
        if (ratio>1) ratio=1f;
        // Only adjust the percentage of the size that is ahead of us in the queue
        float newSize = origSize + Math.round(diffQty*ratio);

        if (newSize<0) newSize=0;
        if (newSize > origSize) newSize=origSize;
        if (newSize > newQty) newSize=newQty;
        order.setEstPositionInQueue(newSize);
      } else if (origSize>newQty) {
        order.setEstPositionInQueue(newQty);
      }
    }
  }

  /**
   * Same adjustment as the instrument overload, applied to a list the caller supplies. Orders are
   * checked by price only, not by instrument or active state. Unlike that overload it also returns
   * on an empty list and when diffQty is 0.
   */
  public static void updateEPIQ(List orders, float price, float newQty, float changeQty)
  {
    if (newQty==0 || orders.isEmpty()) return;
    float diffQty = newQty - changeQty;
    if (diffQty==0) return;
    for (MWOrder order : (List<MWOrder>)orders) {
      if (order.getLimitPrice()!=price) continue;
      float origSize = order.getEstPositionInQueue();
      if (origSize<0) {
        order.setEstPositionInQueue(newQty);
      } else if (diffQty < 0 && origSize>0) {
        if (origSize>changeQty) origSize=changeQty;
        // see how far we are down in the queue based on the original estimate
        float ratio = origSize / (float)changeQty;
        if (ratio>1) ratio=1f;
        // Only adjust the percentage of the size that is ahead of us in the queue
        float newSize = origSize + Math.round(diffQty*ratio);

        if (newSize<0) newSize=0;
        if (newSize > origSize) newSize=origSize;
        if (newSize > newQty) newSize=newQty;
        order.setEstPositionInQueue(newSize);
      } else if (origSize>newQty) {
        order.setEstPositionInQueue(newQty);
      }
    }
  }

  /**
   * Update the directory from the ManagedOrder collection. This method will
   * generate all appropriate listener events for consumers of the directory.
   */
  public static void update(List mOrders, ConnectionID cid)
  {
    // Merges a broker snapshot of ManagedOrders into the directory while holding the
    // AccountService read lock. Matched orders are updated in place and re-registered, and
    // unmatched ones become new MWOrders. Events are collected into five lists and fired only
    // after every order is registered and linked. While accounts are not loaded yet, it returns
    // without any change.
    if (AccountService.getAccounts()==null) return; // Not loaded yet, can't process

    AccountService.readLock();
    try {
      // An existing order always lands in modified, and may also land in one of the status lists.
      List<MWOrder> created = new ArrayList<MWOrder>();
      List<MWOrder> filled = new ArrayList<MWOrder>();
      List<MWOrder> canceled = new ArrayList<MWOrder>();
      List<MWOrder> modified = new ArrayList<MWOrder>();
      List<MWOrder> rejected = new ArrayList<MWOrder>();

      // Put orders without a parent id first
      List list = new ArrayList();
      for (Iterator iter = mOrders.iterator(); iter.hasNext();) {
        ManagedOrder mo = (ManagedOrder)iter.next();
        if (!CommonUtil.isBlank(mo.getParentId())) continue;
        list.add(mo);
      }

      for (Iterator iter = mOrders.iterator(); iter.hasNext();) {
        ManagedOrder mo = (ManagedOrder)iter.next();
        if (CommonUtil.isBlank(mo.getParentId())) continue;
        list.add(mo);
      }

      List mOrders2 = new ArrayList();

      // Skip cancel updates for orders that have a cancel/replace in progress
      for (Iterator iter = list.iterator(); iter.hasNext();) {
        ManagedOrder mo = (ManagedOrder)iter.next();
        if (CommonUtil.isOneOf(mo.getStatus(), new Object[] { Enums.OrderStatus.CANCELED, Enums.OrderStatus.PENDING_CANCEL })) {
          MWOrder order = findOrder(mo.getAccountId(), mo.getOrderId());
          // Only cancel-type statuses are dropped for an order with a cancel/replace in progress;
          // every other status for it still goes through.
          if (order!=null && order.isCancelReplaceInProgress())
          {
            continue;
          }
        }
        mOrders2.add(mo);
      }

      list = mOrders2;
      // If every update was filtered out, nothing below runs and no listener is told.
      if (list.isEmpty()) return;

      List<MWOrder> orders = new ArrayList<MWOrder>();
      for (Iterator iter = list.iterator();iter.hasNext();) {
        ManagedOrder order = (ManagedOrder)iter.next();
        MWInstrument acctInstrument = PlatformUtil.findInstrument(order.getInstrumentKey());
        // Updates for instruments the platform cannot resolve are logged and skipped.
        if (acctInstrument==null) {
          CommonUtil.log.warning("OrderDirectory::update() instrument not found: "+order.getInstrumentKey());
          continue;
        }

        // A filled update that is not newer than the last removeFilledOrders for this instrument
        // and account is dropped, so a full sync does not bring back fills it just cleared. The
        // key is the instrument key, a colon and the account id.
        if (order.isFilled()) {
          Long lastUpdate = (Long)instr2LastClear.get(acctInstrument.getKey()+":"+order.getAccountId());
          if (lastUpdate!=null && lastUpdate>=order.getLastUpdate()) continue;
        }

        MWOrder o = findOrder(order.getAccountId(), order.getOrderId());
        // Fallback lookups, tried in order: original id, then tag, then chain id. The first hit
        // wins.
        if (o==null && !CommonUtil.isBlank(order.getOrigOrderId())) o = findOrder(order.getAccountId(), order.getOrigOrderId());
        if (o==null && !CommonUtil.isBlank(order.getTag())) o = findByTag(order.getTag());
        if (o==null && !CommonUtil.isBlank(order.getChainId())) o = findByChainId(order.getChainId());
        if (o!=null) {
          // Remove from active limit order list and add again after the update
          synchronized (directory) {
            // The entry is removed under its old id. register() below adds it back under its
            // current id, and puts it back in activeLimitOrders only if it is still an active
            // limit order.
            MWOrder removed = (MWOrder)directory.remove(o.getOrderId());
            if (removed!=null && removed.isLimit()) activeLimitOrders.remove(removed);
          }

          // State before updateFrom, compared with the state after it to decide which event lists
          // the order joins.
          float prevFilled = o.getFilled();
          boolean prevFill = o.getStatus()==Enums.OrderStatus.FILLED;
          boolean prevCanceled = o.getStatus()==Enums.OrderStatus.CANCELED;
          boolean prevRejected = o.isRejected();
          o.updateFrom(order);
          // The broker reported a different id for a matched order. assignNewOrderId rekeys the
          // directory and moves the child, OCO, attached, trigger and copier references to the new
          // id.
          if (!CommonUtil.isEqual((Object)o.getOrderId(), (Object)order.getOrderId())) assignNewOrderId(o, order.getOrderId());
          o.setStatus(order.getStatus());

          // Rejected orders go to the reject list. For a first-time reject the flag is cleared
          // here so that orderRejected, which skips orders already flagged, still does the full
          // reject handling later.
          if (o.isRejected()) {
            rejected.add(o);
            if (!prevRejected) o.setRejected(false); // revert until we set it later
          }
          else if (o.getStatus()==Enums.OrderStatus.FILLED && !prevFill) filled.add(o);
          else if (o.getStatus()==Enums.OrderStatus.PARTIALLY_FILLED && prevFilled!=o.getFilled()) filled.add(o);
          else if (o.getStatus()==Enums.OrderStatus.CANCELED && !prevCanceled) canceled.add(o);

          // Every matched order is reported as modified, even when it also joined a status list.
          modified.add(o);
        } else {
          // A new order that arrives partially filled counts as a fill, since there is no earlier
          // filled quantity to compare against.
          o = new MWOrder(order);

          created.add(o);
          if (o.isRejected()) {
            rejected.add(o);
            o.setRejected(false); // revert until we set it later
          } else if (o.getStatus() == Enums.OrderStatus.FILLED) filled.add(o);
          else if (o.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED) filled.add(o);
        }

        // register() puts the order into the directory without notifying anyone; listeners are
        // told in the loops below.
        register(o);
        orders.add(o);
      }

      // Closing-order links are resolved on the parent when there is one, otherwise on the order
      // itself. This runs only after every order from the snapshot is registered.
      for(MWOrder o : orders) {
        MWOrder parent = o.getParentOrder();
        if (parent!=null) parent.resolveClosingOrders();
        else o.resolveClosingOrders();
      }

      // Status events run before create and modify events. Cancels are forced because the status
      // was already set to CANCELED above, which cancelOrder would otherwise treat as done.
      for(MWOrder o : filled) orderFilled(o.getOrderId());
      for (MWOrder o : canceled) cancelOrder(o.getOrderId(), true);

      for(MWOrder o : created) notifyCreated(o);
      for(MWOrder o : modified) orderModified(o.getOrderId());
      for(MWOrder o : rejected) {
        // newReject is true only for orders whose flag was cleared above, that is, first-time
        // rejects. Only those get a warning dialog.
        boolean newReject = !o.isRejected();
        orderRejected(o.getOrderId());

        if (newReject) {
          // The warning goes to the active chart window, or to the console when the active stage
          // is not a chart window.
          Stage w = UIUtil.getActiveStage();
          if (w==null || !(w instanceof ChartWindow)) w = Console.getInstance();
          if (w!=null) {
            String code = CommonUtil.toDisplayString(o.getRejectCode());
            ((ChartWindow)w).showWarning(PlatformUtil.format("TITLE_ORDER_REJECTED", new Object[] { code }),
                PlatformUtil.format("MSG_ORDER_REJECTED", code, o.getRejectReason()));
          }
        }
      }
    } finally {
      // The read lock is released on every path, including the early return on an empty list.
      AccountService.readUnlock();
    }
  }

  /**
   * Serialize the order directory
   */
  private static String write()
  {
    // Builds the persisted JSON state from several parts. These are client-side orders that exist
    // only locally, client OCO and attached groups, live exit triggers, copier lead links,
    // lastOrderId, recent filled ids, permanent ids and last-clear times. As a side effect, stale
    // ids are pruned from the OCO and attached lists and from lead2FollowerIds.
    JsonWriter serializer = new JsonWriter();
    List list = CommonUtil.toList(new String[0]); // top level settings

    List orderList = CommonUtil.toList(new MWOrder[0]);

    // Works on a snapshot copy, so the directory lock is not held during this loop.
    List<MWOrder> tmpList = getAllOrders();
    for (MWOrder o : tmpList) {
      // Only pending client orders are written; filled, new, replay, cancelled and exit-step
      // orders are skipped. Simulated orders, and MIT orders whose service lacks MIT support, are
      // kept. Otherwise submitted orders are skipped, and an order is kept only if it has a parent
      // whose service cannot hold attached orders.
      if (!o.isClientOrder()) continue;
      if (o.isFilled() || o.isNew() || o.isReplay() || o.isCancelled() || o.isExitStep()) continue; // Skip replay orders too
      if (o.isSimulatedOrder()) {
        orderList.add(o);
        continue;
      }
      if (o.getType()==Enums.OrderType.MIT && !o.supportsMITOrders()) {
        orderList.add(o);
        continue;
      }
      if (o.getStatus()==Enums.OrderStatus.SUBMITTED) continue;
      if (!o.hasParent() || o.supportsAttachedOrders()) continue;
      orderList.add(o);
    }
    list.add(serializer.listField("clientOrders", orderList));

    // OCO Orders
    List ocoList = CommonUtil.toList(new String[0]);
    Set keySet = clientOCOOrderMap.keySet();
    for (Iterator iter = keySet.iterator(); iter.hasNext();) {
      String key = (String)iter.next();
      // Ids of orders that are no longer in the directory are removed from the stored list (the
      // loop runs over a copy), and groups left empty are not written.
      List ocaOrders = (List)clientOCOOrderMap.get(key);
      List list2 = new ArrayList(ocaOrders);
      for (Iterator iter2 = list2.iterator(); iter2.hasNext();) {
        String orderId = (String)iter2.next();
        MWOrder order = findOrder(orderId);
        if (order == null) {
          ocaOrders.remove(orderId);
        }
      }
      if (CommonUtil.isEmpty(ocaOrders)) continue;

      // Each group is stored as its id plus a comma-joined list of ids, the form read() splits on
      // ','.
      ocoList.add(serializer.object(new String[] {
          serializer.stringField("id", key)
          ,serializer.stringField("orders", CommonUtil.join(ocaOrders, ","))
          }));

    }
    list.add(serializer.listField("ocoOrders", ocoList));

    // The directory lock is held for the rest of serialization, so trigger validity checks and
    // lookups see a stable map.
    synchronized (directory) {
      // Attached Orders
      List attachedList = CommonUtil.toList(new String[0]);
      keySet = clientAttachedOrderMap.keySet();
      for (Iterator iter = keySet.iterator(); iter.hasNext();) {
        String key = (String)iter.next();
        List attachedOrders = (List)clientAttachedOrderMap.get(key);
        List list2 = new ArrayList(attachedOrders);
        for (Iterator iter2 = list2.iterator(); iter2.hasNext();) {
          String orderId = (String)iter2.next();
          MWOrder order = findOrder(orderId);
          if (order == null) {
            attachedOrders.remove(orderId);
          }
        }
        if (CommonUtil.isEmpty(attachedOrders)) continue;

        attachedList.add(serializer.object(new String[] {
            serializer.field("id", key)
            ,serializer.field("orders", CommonUtil.join(attachedOrders, ","))
        }));

      }
      list.add(serializer.listField("attachedOrders", attachedList));


      List attachedList2 = CommonUtil.toList(new JsonSerializable[0]);
      // A trigger is written only if at least one of its entry orders is still in the directory.
      // An exception from one trigger is printed and only that trigger is skipped.
      for (ExitTrigger trigger : (Collection<ExitTrigger>)exitTriggerOrders.values()) {
        try {
          boolean valid = false;
          for (String orderId : (List<String>)trigger.getEntryOrderIds()) {
            if (directory.containsKey(orderId)) {
              valid = true;
              break;
            }
          }
          if (!valid) {
            CommonUtil.log.info("OrderDirectory::writeSettings() trigger is no longer valid: "+trigger.toJSON());
            continue;
          }
          attachedList2.add(trigger);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      list.add(serializer.listField("triggers", attachedList2));

      // Submitted orders for the trade copier (lead orders)
      if (AccountService.isConnected()) {
        // While connected, lead entries whose order is gone or no longer active are removed from
        // lead2FollowerIds before the map is written. When disconnected, the map is written as it
        // is.
        synchronized (lead2FollowerIds) {
          List<String> delList = new ArrayList(lead2FollowerIds.keySet());
          for (String orderId : delList) {
            MWOrder order = findOrder(orderId);
            if (order == null || !order.isActive()) {
              CommonUtil.log.info("OrderDirectory::refreshOrder() removing lead order: "+orderId);
              lead2FollowerIds.remove(orderId);
              continue;
            }
          }
        }
      }
      list.add(serializer.mapField("leadOrders", lead2FollowerIds));

      list.add(serializer.longField("lastOrderId", lastOrderId));

      List tmpList2 = new ArrayList();
      // Simulated and replay ids are never persisted. The copy is taken while holding the list's
      // lock.
      synchronized (filledOrderIds) {
        for (String o : (List<String>)filledOrderIds) {
          if (o.startsWith("simulated:")) continue;
          if (o.startsWith("REPLAY-")) continue;
          tmpList2.add(o);
        }
      }
      // Only keep the last 1000 entries
      if (tmpList2.size()>1000) tmpList2 = tmpList2.subList(tmpList2.size()-1000, tmpList2.size());
      // Example: with 1500 eligible ids, entries 500 to 1499 are written, which are the most
      // recently appended ones.
      list.add(serializer.listField("filledIds", tmpList2));

      Map tmp = permIdMap;
      // Above 1000 entries, only the first 1000 in HashMap iteration order are written, so which
      // entries survive does not depend on age. The live map itself is not trimmed.
      if (tmp.size() > 1000) {
        CommonUtil.log.warning("OrderDirectory::write() permIdMap.size() > 1000 trimming");
        tmp = new HashMap();
        Iterator iter = permIdMap.entrySet().iterator();
        while (iter.hasNext()) {
          Map.Entry me = (Map.Entry)iter.next();
          tmp.put((String)me.getKey(), (String)me.getValue());
          if (tmp.size()>=1000) break;
        }
      }
      list.add(serializer.mapField("permIds", tmp));

      // Written only when the map is non-empty. read() leaves instr2LastClear untouched when the
      // key is missing.
      if (!instr2LastClear.isEmpty()) list.add(serializer.mapField("instr2LastClear", instr2LastClear));
    }

    return serializer.toJson(list);
  }

  /** Restore Orders */
  public static void read()
  {
    // Restores from the workspace orders file; read(File) holds the JSON and legacy paths.
    read(Workspace.findFile("orders"));
  }
  private static void read(File f)
  {
    // With the order file disabled by configuration nothing is restored, not even through the
    // legacy path.
    if (!PlatformConfig.isOrderFileEnabled()) return;

    // JSON path. The method returns after this block whether or not parsing succeeds, so the
    // legacy XML branch runs only when the file is absent.
    if (f!=null && f.exists()) {
      try {
        JSONObject tree = new JSONObject(CommonUtil.readFile(f));
        long id = tree.getLong("lastOrderId");
        // lastOrderId only moves forward here, so ids already issued in this session are not
        // reused.
        if (id>lastOrderId) lastOrderId = id;

        if (tree.has("filledIds")) {
          synchronized (filledOrderIds) {
            for (String orderId : (List<String>)tree.getStringList("filledIds")) {
              if (orderId.startsWith("simulated:")) continue;
              if (orderId.startsWith("REPLAY-")) continue;
              filledOrderIds.add(orderId);
            }
          }
        }

        if (tree.has("permIds")) {
          Map map = new HashMap();
          JSONObject obj = tree.obj("permIds");
          // permIdMap is replaced as a whole, not merged with existing entries.
          for (String key : (Set<String>)obj.keySet()) {
            map.put(key, obj.str(key));
          }
          permIdMap = map;
        }

        List list = new ArrayList();
        // Load client orders (draft orders)
        for (JSONObject oObj : (List<JSONObject>)tree.getObjList("clientOrders")) {
          MWOrder order = new MWOrder(oObj);
          if (order.isCancelled()) continue; // Don't try and restore

          // Client MIT orders get their MIT handler after everything is loaded
          if (order.isClientMITOrder() && order.getStatus()== Enums.OrderStatus.SUBMITTED) list.add(order);
          // Submitted orders that are neither simulated nor client MIT orders are not put in the
          // directory. Submitted client MIT orders are both queued above and created here.
          if (!order.isSimulatedOrder() && order.getStatus()==Enums.OrderStatus.SUBMITTED && !order.isClientMITOrder()) continue;

          createOrder(order);
          // createHandler runs only for orders actually added to the directory.
          order.createHandler();
        }

        // Load client OCA orders
        clientOCOOrderMap.clear();
        // OCO groups are loaded after the orders, so resolveClientOCOId can set each restored
        // order's OCA id from them.
        for (JSONObject oObj : (List<JSONObject>)tree.getObjList("ocoOrders")) {
          clientOCOOrderMap.put(oObj.str("id"), CommonUtil.split(oObj.str("orders"), ','));
        }

        Collection<MWOrder> orders = getValues();
        for (Iterator iter = orders.iterator();iter.hasNext();) {
          MWOrder order = (MWOrder)iter.next();
          resolveClientOCOId(order); // lookup mapping
        }

        // Load Client Attached Orders
        clientAttachedOrderMap.clear();
        for (JSONObject oObj : (List<JSONObject>)tree.getObjList("attachedOrders")) {
          clientAttachedOrderMap.put(oObj.str("id"), CommonUtil.split(oObj.str("orders"), ','));
        }

        // Load Exit Triggers
        exitTriggerOrders.clear();
        // Triggers are restored after the orders, so createExitTrigger can find entry orders and
        // activate the ones already filled. Invalid triggers are skipped.
        for (JSONObject oObj : (List<JSONObject>)tree.getObjList("triggers")) {
          ExitTrigger trigger = new ExitTrigger(oObj);
          if (!trigger.isValid()) continue;
          createExitTrigger(trigger);
        }

        // lead2FollowerIds is cleared even when the file has no leadOrders key.
        lead2FollowerIds.clear();
        if (tree.has("leadOrders")) {
          JSONObject tmp = tree.obj("leadOrders");
          for (String key : (Set<String>)tmp.keySet()) {
            lead2FollowerIds.put(key, LeadOrderInfo.parse(tmp.str(key)));
          }
        }

        for (Iterator iter = list.iterator(); iter.hasNext();) {
          MWOrder order = (MWOrder)iter.next();
          order.createMITHandler();
        }

        // Restore the last clear times
        if (tree.has("instr2LastClear")) {
          instr2LastClear.clear();
          JSONObject tmp = tree.obj("instr2LastClear");
          for (String key : (Set<String>)tmp.keySet()) {
            instr2LastClear.put(key, tmp.getLong(key));
          }
        }
      } catch (Exception ex) {
        // A parse failure is printed and restoring stops at that point. Whatever was already
        // loaded stays in place.
        ex.printStackTrace();
      }
      return;
    }

    // Legacy use case, load up from workspace as XML
    try {
      // Legacy path, reading workspace values and XML. It restores no triggers, lead links or fill
      // history, and here lastOrderId is set directly rather than only raised.
      String str = Workspace.get("lastOrderId");
      if (!CommonUtil.isBlank(str)) {
        lastOrderId = CommonUtil.parseLong(str);
      }

      str = Workspace.get("clientOrders");
      // Without stored client orders only lastOrderId is restored.
      if (CommonUtil.isBlank(str)) return;
      Element root = XmlUtils.parse(str).getDocumentElement();
      if (root==null) return;

      Element node = XmlUtils.getChild("child_orders", root);
      if (node!=null) {
        List orders = XmlUtils.getChildren("order", node);
        for (Iterator iter = orders.iterator();iter.hasNext();) {
          MWOrder order = MWOrder.read((Element)iter.next());
          createOrder(order);
        }
      }

      // Load OCO orders
      Element ocoNode = XmlUtils.getChild("oco_orders", root);
      if (ocoNode!=null) {
        List orders = XmlUtils.getChildren("oco", ocoNode);
        for (Iterator iter = orders.iterator();iter.hasNext();) {
          Element tmp = (Element)iter.next();
          String id = tmp.getAttribute("id");
          clientOCOOrderMap.put(id, CommonUtil.split(tmp.getAttribute("orders"), ','));
        }

        Collection<MWOrder> orders2 = getValues();
        for (Iterator iter = orders2.iterator();iter.hasNext();) {
          MWOrder order = (MWOrder)iter.next();
          resolveClientOCOId(order); // lookup mapping
        }
      }


      // Load Attached Orders
      Element attachedNode = XmlUtils.getChild("attached_orders", root);
      if (attachedNode!=null) {
        List orders = XmlUtils.getChildren("parent_order", attachedNode);
        for (Iterator iter = orders.iterator();iter.hasNext();) {
          Element tmp = (Element)iter.next();
          String id = tmp.getAttribute("id");
          clientAttachedOrderMap.put(id, CommonUtil.split(tmp.getAttribute("orders"), ','));
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Guards refreshOrders against reentry; a call made while a refresh is running returns at once.
   */
  private static boolean refreshInProgress = false;

  /** Clear existing orders except for client draft orders and refresh from the platform services.  */
  public static void refreshOrders()
  {
    // Rebuilds the directory from the order services in five steps. It saves unfilled client
    // orders, clears the directory and limit list, tells listeners to drop everything, and stops
    // active feeds. It then registers, links and re-creates the saved client orders, firing create
    // events. It does nothing when no provider has an order service.
    if (refreshInProgress) return;
    try {
      refreshInProgress = true;

      List services = CommonUtil.toList(new Service[0]);
      for (ConnectionProvider provider : (List<ConnectionProvider>)AccountService.getProviders()) {
        if (provider.getOrderService()!=null) services.add(provider.getOrderService());
      }
      if (CommonUtil.isEmpty(services)) return;

      // Save any client orders
      List clientOrders = CommonUtil.toList(new MWOrder[0]);
      List<MWOrder> tmp = getValues();
      for (MWOrder order : tmp) {
        // Exit-step orders attached to a parent are dropped; every other unfilled client order is
        // kept.
        if (order.isExitStep() && order.hasParent()) continue;
        if (!order.isClientOrder() || order.isFilled()) continue;
        clientOrders.add(order);
      }

      // Clear the directory, the client orders are added back in below
      synchronized (directory) {
        directory.clear();
        activeLimitOrders.clear();
      }
      notifyRemoveAll();

      // Stop all 'Active' services
      for (Iterator iter = services.iterator(); iter.hasNext();) {
        Service service = (Service)iter.next();
        if (!service.isActive()) continue;
        try {
          // A stopFeed failure is printed and the remaining services are still stopped.
          service.stopFeed();
        } catch (MWException ex) {
          ex.printStackTrace();
        }
      }

      // Get a list of all orders before we start adding client orders back in
      List orders = getAllOrders();

      // register client orders
      for (Iterator iter = clientOrders.iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        // createOrder() checks exists, so reset it before registering
        order.setExists(false);
        register(order);
      }

      // Resolve the client orders so the closing orders are updated
      for (Iterator iter = clientOrders.iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        order.resolveClosingOrders();
        resolveClientOCOId(order);
      }

      // Now we 'create' the orders
      for (Iterator iter = clientOrders.iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        // The notify call here runs only when createOrder returns false. In that branch
        // createOrder did not notify.
        // register() sets exists again, so reset it for createOrder()
        order.setExists(false);
        if (!createOrder(order)) notifyCreated(order);
      }

      // These are the orders captured before the client orders came back. Their closing-order
      // links are resolved again now that the client orders are registered.
      for (Iterator iter = orders.iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        order.resolveClosingOrders();
      }
    } finally {
      refreshInProgress = false;
    }
  }

  /** Clear all non-client, non-filled orders for the given service. */
  public static void clearOrders(Service service)
  {
    // Removes every unfilled, non-client order whose primary service is this one, from both the
    // directory and oldDirectory. Listeners are then told and each order is destroyed, outside the
    // lock. The first loop deletes from oldDirectory before the second loop copies it, so an order
    // held in both maps is collected once.
    List removed = new ArrayList();
    synchronized (directory) {
      List list = new ArrayList(directory.values());
      for (Iterator iter2 = list.iterator(); iter2.hasNext();) {
        MWOrder order = (MWOrder)iter2.next();
        if (order==null || order.isFilled() || order.isClientOrder()) continue;
        // Services are compared by object identity.
        if (order.getPrimaryService()!=service) continue;
        MWOrder o = (MWOrder)directory.remove(order.getOrderId());
        oldDirectory.remove(order.getOrderId());
        if (order.isLimit()) activeLimitOrders.remove(o);
        removed.add(order);
      }

      // Make sure we clear from old orders as well
      list = new ArrayList(oldDirectory.values());
      for (Iterator iter2 = list.iterator(); iter2.hasNext();) {
        MWOrder order = (MWOrder)iter2.next();
        if (order==null || order.isFilled() || order.isClientOrder()) continue;
        if (order.getPrimaryService()!=service) continue;
        oldDirectory.remove(order.getOrderId());
        removed.add(order);
      }
    }

    for (Iterator iter2 = removed.iterator(); iter2.hasNext();) {
      MWOrder order = (MWOrder)iter2.next();
      notifyRemoved(order);
      order.destroy();
    }
  }

  /** Clear all active orders without a position */
  public static void removeNonPositionOrders(Account a)
  {
    // Removes the account's open orders that have no position. Net-close, simulated and replay
    // orders are kept, and a null account does nothing.
    if (a==null) return;
    List orders = getOpenOrders();
    for (Iterator iter2 = orders.iterator(); iter2.hasNext();) {
      MWOrder order = (MWOrder)iter2.next();
      if (!a.isAccount(order.getAccountId())) continue;
      if (order.getPosition()!=null || order.isNetClose() || order.isSimulatedOrder() || order.isReplay()) continue;
      removeOrder(order);
    }
  }

  /** Remove and destroy an order that is part of the directory */
  public static void removeOrder(MWOrder order)
  {
    // Takes the order out of the directory and the limit list under the lock, then notifies and
    // destroys it outside the lock. Listeners are told when the order's own exists flag is set.
    // destroy runs only if the directory actually held it, so a repeated call does not destroy the
    // order again. The removed flag is set either way.
    if (order==null) return;
    boolean exists = false;
    synchronized (directory) {
      MWOrder o = (MWOrder)directory.remove(order.getOrderId());
      exists = (o!=null);
      if (o!=null && o.isLimit()) activeLimitOrders.remove(o);
    }
    if (order.exists()) notifyRemoved(order);
    order.removed = true; // flag for handler to cleanup on next pass
    if (exists) order.destroy();
  }

  /**
   * Last full-sync clear time per instrument and account, keyed as instrument key, a colon and
   * account id. update() drops fills at or before it, and ignoreFill drops fills strictly before
   * it.
   */
  static private Map instr2LastClear = new HashMap();

  /** Remove all filled orders from a full sync */
  public static void removeFilledOrders(MWInstrument acctInstrument, String accountId)
  {
    // Clear filled Orders
    List tmp = getValues();
    // Iterates a snapshot, because removeOrder changes the directory. accountId only forms the
    // clear-time key, so filled orders of every account on the instrument are removed. A null
    // instrument removes filled orders for all instruments and records no time.
    Iterator iter = tmp.iterator();
    while(iter.hasNext()) {
      MWOrder o = (MWOrder)iter.next();
      if (o==null || o.getAcctInstrument()==null) continue;
      if (!o.isFilled()) continue;
      if (acctInstrument!=null && !o.isInstrument(acctInstrument)) continue;
      removeOrder(o);
    }

    if (acctInstrument!=null) {
      instr2LastClear.put(acctInstrument.getKey()+":"+accountId, AccountService.currentTime());
    }
  }

  /** Remove all orders for the specified account */
  public static void removeByAccount(String accountId)
  {
    // Removes every order of the account, then drops filled ids that start with the account id
    // followed by a colon.
    for (Iterator iter = getValues().iterator(); iter.hasNext();) {
      MWOrder o = (MWOrder)iter.next();
      if (CommonUtil.isEqual((Object)o.getAccountId(), (Object)accountId)) removeOrder(o);
    }

    synchronized (filledOrderIds) {
      String tmp = accountId+":";
      // Iterates a copy, because entries are removed from the list being scanned.
      for (String id : new ArrayList<String>(filledOrderIds)) {
        if (id.startsWith(tmp)) filledOrderIds.remove(id);
      }
    }
  }

  /** Return all open (non-filled, non-cancelled, non-rejected) orders for the specified instrument that are managed by the order directory. */
  public static List getOpenOrders(MWInstrument i)
  {
    // Like the other list getters below, this builds a new list while holding the directory lock,
    // so the caller may change the result freely.
    List list = new ArrayList();
    synchronized (directory) {
      Collection orders = directory.values();
      Iterator iter = orders.iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o==null || !o.isInstrument(i)) continue;
        if (o.isFilled() || o.isCancelled() || o.isRejected()) continue;
        list.add(o);
      }
    }

    return list;
  }

  /**
   * Returns a list of non-filled orders that are available to be cancelled. Orders
   * that have already received a Cancelled status are excluded.
   */
  public static List getCancellableOrders(MWInstrument i)
  {
    // Unlike getOpenOrders, rejected orders are included here.
    List list = new ArrayList();
    synchronized (directory) {
      Iterator iter = directory.values().iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o==null || !o.isInstrument(i)) continue;
        if (o.isFilled() || o.isCancelled()) continue;
        list.add(o);
      }
    }

    return list;
  }

  /** Returns a list of non-filled/non-cancelled orders that are available to be cancelled.  */
  public static List getCancellableOrders()
  {
    // All instruments; only filled and cancelled orders are excluded.
    List list = new ArrayList();
    synchronized (directory) {
      Iterator iter = directory.values().iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o==null || o.isFilled() || o.isCancelled()) continue;
        list.add(o);
      }
    }
    return list;
  }

  /** Return all open (non-filled, non-cancelled) orders for all instruments. */
  public static List getOpenOrders()
  {
    // Rejected orders count as open here.
    List list = new ArrayList();
    synchronized (directory) {
      Collection orders = directory.values();
      Iterator iter = orders.iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o==null || o.isFilled() || o.isCancelled()) continue;
        list.add(o);
      }
    }
    return list;
  }

  /** Return all filled orders. */
  public static List getFilled()
  {
    // Filled orders still in the directory, across all accounts and instruments.
    List list = new ArrayList();
    synchronized (directory) {
      Collection orders = directory.values();
      Iterator iter = orders.iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o==null || !o.isFilled()) continue;
        list.add(o);
      }
    }
    return list;
  }

  /** Return all open (non-filled, non-cancelled) orders for the specified account */
  public static List getOpenOrders(String accountId)
  {
    // Account ids are compared with CommonUtil.isEqual, the same comparison used by the other
    // account filters in this class.
    List list = new ArrayList();
    synchronized (directory) {
      Collection orders = directory.values();
      Iterator iter = orders.iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o==null || !CommonUtil.isEqual((Object)o.getAccountId(), (Object)accountId)) continue;
        if (o.isFilled() || o.isCancelled()) continue;
        list.add(o);
      }
    }
    return list;
  }

  /** Return all orders in the directory. */
  public static List getAllOrders()
  {
    return getValues();
  }

  /** Returns the current Order the specified orderId */
  public static MWOrder findOrder(String orderId)
  {
    // Plain map lookup without the directory lock. An unknown id gives null.
    return (MWOrder)directory.get(orderId);
  }

  /** Returns the old Order if it exists */
  public static MWOrder findOldOrder(String orderId)
  {
    return (MWOrder)oldDirectory.get(orderId);
  }

  /** Returns the current Order the specified orderId */
  public static MWOrder findOrder(String accountId, String orderId)
  {
    // A blank account falls back to the id-only lookup.
    if (CommonUtil.isBlank(accountId)) return findOrder(orderId);

    MWOrder order = (MWOrder)directory.get(orderId);
    if (order==null) return null;
    // Fast path: the keyed entry belongs to the requested account.
    if (CommonUtil.isEqual((Object)accountId, (Object)order.getAccountId())) return order;

    // Otherwise every entry is scanned for one whose account and current id both match. Returns
    // null when none does.
    synchronized (directory) {
      for (Iterator iter = directory.values().iterator(); iter.hasNext();) {
        order = (MWOrder)iter.next();
        if (CommonUtil.isEqual((Object)accountId, (Object)order.getAccountId())) {
          if (CommonUtil.isEqual((Object)order.getOrderId(), (Object)orderId)) return order;
        }
      }
    }
    return null;
  }

  /** Returns the currently managed Order/OrderLeg that has the given tag */
  public static MWOrder findByTag(String tag)
  {
    // Returns the first match in map iteration order. A blank tag gives null without scanning.
    if (CommonUtil.isBlank(tag)) return null;
    synchronized(directory)
    {
      Iterator iterator = directory.values().iterator();
      while(iterator.hasNext()) {
        MWOrder order = (MWOrder)iterator.next();
        if (CommonUtil.isEqual((Object)order.getTag(), (Object)tag)) return order;
      }
    }
    return null;
  }

  /** Returns the OCO Orders for an order, this currently searches the directory */
  public static List findOCOOrders(String ocoId, MWInstrument instrument)
  {
    // Scans a snapshot; a blank OCO id gives an empty list.
    List list = new ArrayList();
    if (CommonUtil.isBlank(ocoId)) return list;
    Collection orders = getValues();
    for (Iterator iter = orders.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (CommonUtil.isEqual((Object)order.getOCAId(), (Object)ocoId) && order.isInstrument(instrument)) list.add(order);
    }
    return list;
  }

  /** Find all active LMT orders for the specified instrument */
  public static List findLimitOrders(MWInstrument instrument)
  {
    // Reads activeLimitOrders while holding the directory lock and rechecks isActive on each
    // entry. When nothing matches it returns the shared immutable empty list, so the result must
    // not be added to.
    List list = null;
    synchronized (directory) {
      Iterator i = activeLimitOrders.getList().iterator();
      while(i.hasNext()) {
        MWOrder order = (MWOrder)i.next();
        if (order.isActive() && order.isInstrument(instrument)) {
          if (list==null) list = new ArrayList();
          list.add(order);
        }
      }
      if (list==null) list = Collections.EMPTY_LIST;
    }
    return list;
  }

  /** Returns all net close orders for the specified instrument */
  public static List findNetOrders(MWInstrument instrument)
  {
    // Net-close orders in any state are returned, including filled and cancelled ones.
    List list = new ArrayList();

    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder order = (MWOrder)i.next();
        if (order.isNetClose() && order.isInstrument(instrument)) {
          list.add(order);
        }
      }
    }
    return list;
  }

  /** Returns all orders for the specified instrument */
  public static List findOrders(MWInstrument instrument)
  {
    // Every order on the instrument, whatever its status.
    List list = new ArrayList();

    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder order = (MWOrder)i.next();
        if (order.isInstrument(instrument)) {
          list.add(order);
        }
      }
    }

    return list;
  }

  /** Returns the active Stop/Trail order for the specified tradeId. Null if none exists */
  public static MWOrder findActiveStopTrailOrder(String tradeId)
  {
    // Only the filled check applies here, so a cancelled or rejected stop or trail order with this
    // trade id can still be returned.
    if (CommonUtil.isBlank(tradeId)) return null;

    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder obj = (MWOrder)i.next();
        if (CommonUtil.isEqual((Object)obj.getTradeId(), (Object)tradeId) && obj.isStopOrTrail() && !obj.isFilled()) return obj;
      }
    }

    return null;
  }

  /**
   * Copy of the directory's values taken under the lock. It is used wherever a loop calls methods
   * that change the directory.
   */
  private static List getValues()
  {
    synchronized (directory) {
      List list = new ArrayList(directory.values());
      return list;
    }
  }

  /** Find child orders that have a specific parent order id */
  public static List findChildOrders(String tradeId)
  {
    // Matches on parent id, and includes children in any state.
    List list = new ArrayList();
    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder obj = (MWOrder)i.next();
        if (CommonUtil.isEqual((Object)obj.getParentId(), (Object)tradeId)) list.add(obj);
      }
    }

    return list;
  }

  /** Returns the active Limit order for the specified tradeId. Null if none exists.  */
  public static MWOrder findActiveLimitOrder(String tradeId)
  {
    // Scans a snapshot. As in findActiveStopTrailOrder, only filled orders are excluded.
    if (CommonUtil.isBlank(tradeId)) return null;

    Iterator i = getValues().iterator();
    while(i.hasNext()) {
      MWOrder obj = (MWOrder)i.next();
      if (CommonUtil.isEqual((Object)obj.getTradeId(), (Object)tradeId) && obj.isLimit() && !obj.isFilled()) return obj;
    }
    return null;
  }

  /** Returns the net close resting limit order for the specified instrument and account (any account if none given). */
  public static MWOrder findNetLimitOrder(MWInstrument instrument, String acctId)
  {
    // With a blank account id, the first match in any account is returned.
    synchronized (directory) {
      for(Iterator i = directory.values().iterator();i.hasNext();) {
        MWOrder obj = (MWOrder)i.next();
        if (!obj.isNetClose() || obj.isFilled()) continue;
        if (!obj.isInstrument(instrument) || !obj.isLimit()) continue;
        if (CommonUtil.isBlank(acctId)) return obj;
        if (CommonUtil.isEqual((Object)obj.getAccountId(), (Object)acctId)) return obj;
      }
    }
    return null;
  }

  /** Returns the net close resting stop order for the specified instrument and account (any account if none given). */
  public static MWOrder findNetStopOrder(MWInstrument instrument, String acctId)
  {
    // Same search as findNetLimitOrder, but for stop or trail orders.
    synchronized (directory) {
      for(Iterator i = directory.values().iterator();i.hasNext();) {
        MWOrder obj = (MWOrder)i.next();
        if (!obj.isNetClose() || obj.isFilled()) continue;
        if (!obj.isInstrument(instrument) || (!obj.isStop() && !obj.isTrail())) continue;
        if (CommonUtil.isBlank(acctId)) return obj;
        if (CommonUtil.isEqual((Object)obj.getAccountId(), (Object)acctId)) return obj;
      }
    }
    return null;
  }

  /** Returns a list of all non-filled/non-cancel-in-process orders that have the specified tradeId. */
  public static List findActiveByTradeId(String tradeId)
  {
    // Orders with a cancel in progress are left out as well as cancelled ones.
    List list = new ArrayList();
    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder obj = (MWOrder)i.next();
        if (obj.isFilled() || obj.isCancelInProgress() || obj.isCancelled()) continue;
        if (CommonUtil.isEqual((Object)obj.getTradeId(), (Object)tradeId)) list.add(obj);
      }
    }
    return list;
  }

  /**
   * Returns all active opposite sided orders for the specific position.
   * All type of orders are returned, that will close the position.
   */
  public static List findClosingOrders(Position p)
  {
    // Ticket-based, non-simulated accounts match by trade id: first the position's ticket, then
    // its transaction id when that finds nothing and the two differ. Other accounts are scanned
    // for orders that are still working and in the same account. They must also be on a related
    // instrument, on the opposite side, and no larger than the position.
    List list = new ArrayList();
    if (p==null) return list;

    if (!AccountService.isSimAccount(p.getAccount()) && AccountService.isTicketBased(p.getAccount())) {
      List tmp = findActiveByTradeId(p.getTicket());
      if (CommonUtil.isEmpty(tmp) && !CommonUtil.isBlank(p.getTransactionId()) && !CommonUtil.isEqual((Object)p.getTicket(), (Object)p.getTransactionId())) {
        tmp = findActiveByTradeId(p.getTransactionId());
      }
      return tmp;
    }

    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder o = (MWOrder)i.next();
        if (!CommonUtil.isEqual((Object)p.getAccountId(), (Object)o.getAccountId())) continue;
        if (o.isFilled() || o.isCancelled() || o.isCancelInProgress()) continue;
        if (o.hasParent()) {
          // Skip attached orders that are not yet active
          MWOrder parent = o.getParentOrder();
          // An attached order counts only once its parent is gone or filled. If it is still
          // pre-submitted, it counts only when its service type reports isIB().
          if (parent==null || parent.isFilled()) {
            if (o.isPreSubmitted()) {
              Enums.ServiceType type = o.getServiceType();
              if (type==null || !type.isIB()) continue;
            }
          } else continue;
        }

        if (!MWInstrument.isRelated(p.getInstrument(), o.getAcctInstrument()) && !o.isInstrument(p.getInstrument())) continue;
        // Example: for a long of 3, buy orders are skipped and a sell of 5 is skipped as larger
        // than the position, while a sell of 2 is kept.
        if (p.getQuantity()>0 && o.isBuy()) continue;
        if (p.getQuantity()<0 && o.isSell()) continue;
        if (Math.abs(o.getQuantity())>Math.abs(p.getQuantity())) continue;
        list.add(o);
      }
    }

    return list;
  }

  /**
   * Returns all active opposite sided orders for the specific position.
   * All type of orders are returned, that will close the position.
   */
  public static List findClosingOrders(PositionInfo p)
  {
    // Same rules as the Position overload. The account and instrument are looked up from the
    // info's ids, and the instrument lookup is repeated for each order.
    List list = new ArrayList();
    if (p==null) return list;

    Account account = AccountService.findAccount(p.getAccountId());
    if (!AccountService.isSimAccount(account) && AccountService.isTicketBased(account)) {
      List tmp = findActiveByTradeId(p.getTicket());
      if (CommonUtil.isEmpty(tmp) && !CommonUtil.isBlank(p.getTransactionId()) && !CommonUtil.isEqual((Object)p.getTicket(), (Object)p.getTransactionId())) {
        tmp = findActiveByTradeId(p.getTransactionId());
      }
      return tmp;
    }

    synchronized (directory) {
      Iterator i = directory.values().iterator();
      while(i.hasNext()) {
        MWOrder o = (MWOrder)i.next();
        if (!CommonUtil.isEqual((Object)p.getAccountId(), (Object)o.getAccountId())) continue;
        if (o.isFilled() || o.isCancelled() || o.isCancelInProgress()) continue;
        if (o.hasParent()) {
          // Skip attached orders that are not yet active
          MWOrder parent = o.getParentOrder();
          if (parent==null || parent.isFilled()) {
            if (o.isPreSubmitted()) {
              Enums.ServiceType type = o.getServiceType();
              if (type==null || !type.isIB()) continue;
            }
          } else continue;
        }

        MWInstrument instrument = MWInstrument.byKey(p.getInstrumentKey());
        if (!MWInstrument.isRelated(instrument, o.getAcctInstrument()) && !o.isInstrument(instrument)) continue;
        if (p.getQuantity()>0 && o.isBuy()) continue;
        if (p.getQuantity()<0 && o.isSell()) continue;
        if (Math.abs(o.getQuantity())>Math.abs(p.getQuantity())) continue;
        list.add(o);
      }
    }

    return list;
  }

  /**
   * Returns a list of all dependent orders associated with the given order.
   * This includes the parent, children (stop & target), active net close orders, and
   * any orders sharing the same OCAId.
   */
  public static List findDependentOrders(MWOrder order)
  {
    // The parent is found by id or original id and included only if it is not filled. In the scan,
    // a net-close order collects other net-close orders on its instrument. Any order also collects
    // orders with the same OCA id, or else its children by id or original id. One order can meet
    // both tests and be added twice.
    List list = new ArrayList();
    if (order==null) return list;

    // Find Parent
    if (!CommonUtil.isBlank(order.getParentId())) {
      MWOrder parent = findOrder(order.getParentId());
      if (parent==null) parent = findByOrigId(order.getParentId());
      if (parent!=null && !parent.isFilled()) {
        list.add(parent);
      }
    }

    synchronized (directory) {
      Iterator iter = directory.values().iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (order==o) continue;
        if (o.isFilled()) continue;
        if (order.isNetClose() && o.isNetClose() && order.isInstrument(o.getInstrument())) {
          list.add(o);
        }
        if (!CommonUtil.isBlank(order.getOCAId()) && CommonUtil.isEqual((Object)order.getOCAId(), (Object)o.getOCAId())) {
          list.add(o);
        } else if (CommonUtil.isEqual((Object)o.getParentId(), (Object)order.getOrderId())) {
          list.add(o);
        } else if (!CommonUtil.isBlank(order.getOrigOrderId()) && CommonUtil.isEqual((Object)o.getParentId(), (Object)order.getOrigOrderId())) {
          list.add(o);
        }
      }
    }

    return list;
  }

  private static void resolveStopLimit(MWOrder order)
  {
  }

  /** returns a list of active orders for the specified account. The account can be null to return ALL orders */
  public static List byAccount(Account account)
  {
    // The overloads default to the ALL filter and no instrument key.
    return byAccount(account, Enums.OrderStatusFilter.ALL, (String)null);
  }
  /** returns a list of active orders for the specified account. The account can be null to return ALL orders */
  public static List byAccount(Account account, Enums.OrderStatusFilter filter)
  {
    return byAccount(account, filter, (String)null);
  }
  /** returns a list of active orders for the specified account. The account can be null to return ALL orders */
  public static List byAccount(Account account, String instrumentKey)
  {
    return byAccount(account, Enums.OrderStatusFilter.ALL, instrumentKey);
  }

  /** returns a list of active orders for the specified account. The account can be null to return ALL orders */
  public static List byAccount(Account account, Enums.OrderStatusFilter filter, String instrumentKey)
  {
    // For a trade-copier account with a lead account, the lead's matching orders are appended to
    // the result.
    List orders = _byAccount(account, filter, instrumentKey);

    if (account!=null && account.isTradeCopier() && account.getLeadAccount()!=null) {
      orders.addAll(_byAccount(account.getLeadAccount(), filter, instrumentKey));
    }

    return orders;
  }

  /**
   * Collects orders that have a ticker, filtered by ticker key and account id when these are
   * given, and that pass the status filter. A null filter means ALL.
   */
  private static List _byAccount(Account account, Enums.OrderStatusFilter filter, String instrumentKey)
  {
    List list = new ArrayList();
    if (filter==null) filter = Enums.OrderStatusFilter.ALL;
    synchronized (directory) {
      Iterator iter = directory.values().iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (o.getTicker()==null) continue;
        if (instrumentKey==null || CommonUtil.isEqual((Object)instrumentKey, (Object)o.getTicker().getKey())) {
          if (account==null || CommonUtil.isEqual((Object)o.getAccountId(), (Object)account.getAccountID())) {
            if (!filter.matches(o)) continue;
            if (list.contains(o)) continue;
            list.add(o);
          }
        }
      }
      // For simulated accounts, also include orders on the instrument mapped to each service type
      if (instrumentKey!=null && account!=null && account.isSimulatedAccount()) {
        // The mapped-instrument pass runs under the directory lock and reads getValues copies. An
        // unknown instrument key returns what has been found so far. A mapping equal to the
        // primary instrument, or null, is skipped.
        MWInstrument ai = MWInstrument.byKey(instrumentKey);
        if (ai==null) return list;
        List l = new ArrayList();
        for (ConnectionProvider p : (List<ConnectionProvider>)AccountService.getProviders()) {
          for (Service service : (List<Service>)p.getServices()){
            if (!l.contains(service.getServiceType())) l.add(service.getServiceType());
          }
        }
        for (Enums.ServiceType type : (List<Enums.ServiceType>)l) {
          MWInstrument ai2 = ai.getInstrument(type, false);
          if (ai2==ai || ai2==null) continue;
          for (MWOrder o : (List<MWOrder>)getValues()) {
            if (CommonUtil.isEqual((Object)ai2.getKey(), (Object)o.getTicker().getKey())) {
              if (account==null || CommonUtil.isEqual((Object)o.getAccountId(), (Object)account.getAccountID())) {
                if (!filter.matches(o)) continue;
                if (list.contains(o)) continue;
                list.add(o);
              }
            }
          }
        }
      }
    }
    return list;
  }

  /** Returns a list of orders that have the specified OCA Id */
  public static List findByOCAId(String id)
  {
    List list = new ArrayList();
    if (CommonUtil.isBlank(id)) return list;
    synchronized (directory) {
      Collection orders = directory.values();
      Iterator iter = orders.iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (CommonUtil.isEqual((Object)o.getOCAId(), (Object)id)) list.add(o);
      }
    }
    return list;
  }

  /** Returns the currently managed Order that has the given original orderId */
  public static MWOrder findByOrigId(String id)
  {
    // First match in map iteration order; a blank id gives null.
    if (CommonUtil.isBlank(id)) return null;
    synchronized(directory)
    {
      for (Iterator iter = directory.values().iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        if (CommonUtil.isEqual((Object)order.getOrigOrderId(), (Object)id)) return order;
      }
    }
    return null;
  }

  /** Returns the currently managed Order that has the given chainId */
  public static MWOrder findByChainId(String id)
  {
    // First match in map iteration order; a blank id gives null. findAllByChainId returns every
    // match.
    if (CommonUtil.isBlank(id)) return null;
    synchronized(directory)
    {
      for (Iterator iter = directory.values().iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        if (CommonUtil.isEqual((Object)order.getChainId(), (Object)id)) return order;
      }
    }
    return null;
  }

  /** Returns the currently managed Order that has the given clientId */
  public static MWOrder findByClientId(String id)
  {
    // First match in map iteration order; a blank id gives null.
    if (CommonUtil.isBlank(id)) return null;
    synchronized(directory)
    {
      for (Iterator iter = directory.values().iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        if (CommonUtil.isEqual((Object)order.getClientId(), (Object)id)) return order;
      }
    }
    return null;
  }

  /** Returns a list of all orders that have the same chainId, includes filled and cancelled orders */
  public static List findAllByChainId(String id)
  {
    // Collects every chained order, whatever its status.
    List list = new ArrayList();
    if (CommonUtil.isBlank(id)) return list;

    synchronized(directory)
    {
      for (Iterator iter = directory.values().iterator(); iter.hasNext();) {
        MWOrder order = (MWOrder)iter.next();
        if (CommonUtil.isEqual((Object)order.getChainId(), (Object)id)) list.add(order);
      }
    }
    return list;
  }

  /** Rebuilds the child order ids of the given order from the directory */
  public static void resolveChildren(MWOrder order)
  {
    // Only orders already in the directory are rebuilt. The child list is cleared and refilled
    // with every order whose parent id equals this order's id or original id.
    if (!order.exists()) return;
    order.removeAllChildren();
    synchronized(directory)
    {
      Iterator iter = directory.values().iterator();
      while(iter.hasNext()) {
        MWOrder o = (MWOrder)iter.next();
        if (CommonUtil.isBlank(o.getParentId())) continue;
        if (CommonUtil.isEqual((Object)order.getOrderId(), (Object)o.getParentId())) {
          order.addChild(o.getOrderId());
        } else if (!CommonUtil.isBlank(order.getOrigOrderId()) && CommonUtil.isEqual((Object)order.getOrigOrderId(), (Object)o.getParentId())) {
          order.addChild(o.getOrderId());
        }
      }
    }
  }

  /** Create a new generic order */
  public static MWOrder createOrder(String accountId, Ticker ticker, Enums.OrderAction action, float qty, Enums.OrderType type, Enums.TIF tif)
  {
    // Each create method follows the same steps. It builds the MWOrder, sets its fields, stores it
    // and marks it as existing under the lock, then notifies listeners outside the lock. Because
    // the order is stored before listeners run, a listener can look it up.
    MWOrder order = new MWOrder(accountId, ticker, action, type);
    // Defaults are applied first, so the TIF and quantity given here override them.
    order.setFromDefaults();
    order.setTif(tif);
    order.setQuantity(qty);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Returns true if a new order was created. False means it already exists */
  public static boolean createOrder(MWOrder order)
  {
    // Returns false for null, or for an order that is already stored and flagged as existing.
    // Otherwise it registers the order, rebuilds its children, notifies listeners, and refreshes
    // the placeholder orders of any exit trigger keyed on its id.
    if (order==null) return false;

    // Both tests must hold to skip. refreshOrders clears the exists flag so that registered orders
    // pass through here again.
    if (directory.containsKey(order.getOrderId()) && order.exists()) {
      return false;
    }
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    resolveChildren(order);
    resolveStopLimit(order);
    notifyCreated(order);

    ExitTrigger trigger = getExitTrigger(order.getOrderId());
    if (trigger!=null) trigger.updatePlaceholderOrders();
    return true;
  }

  /** Create a new OCO order pair. */
  public static List createOCO(Enums.OrderCombo combo, String accountId, MWInstrument instrument, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float qty, float cutover2, float target, Ticker efInstrument)
  {
    // Builds two orders for the combo, both with this quantity and TIF and the optional expiry:
    // the first at cutover2 and the second at target. Only OCO_LIMIT and OCO_STOP reverse the side
    // of the second order. No OCA id is set here, and an unlisted combo gives an empty list.
    List list = new ArrayList();
    MWOrder o= null;
    switch (combo) {
      case OCO_LIMIT:
        o = createLimitOrder(accountId, efInstrument, action, tif, qty, cutover2);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        o = createLimitOrder(accountId, efInstrument, action.reverse(), tif, qty, target);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        break;
      case OCO_LIMIT_MIT:
        o = createLimitOrder(accountId, efInstrument, action, tif, qty, cutover2);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        o = createMITOrder(accountId, efInstrument, action, tif, qty, target);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        break;
      case OCO_STOP:
        o = createStopOrder(accountId, efInstrument, action, tif, qty, cutover2);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        o = createStopOrder(accountId, efInstrument, action.reverse(), tif, qty, target);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        break;
      case OCO_LIMIT_STOP:
        o = createLimitOrder(accountId, efInstrument, action, tif, qty, cutover2);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        o = createStopOrder(accountId, efInstrument, action, tif, qty, target);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        break;
      case OCO_LIMIT_TRAIL:
        o = createLimitOrder(accountId, efInstrument, action, tif, qty, cutover2);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        o = createTrailOrder(accountId, efInstrument, action, tif, qty, target);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        break;
      case OCO_LIMIT_SL:
        o = createLimitOrder(accountId, efInstrument, action, tif, qty, cutover2);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        o = createStopLimitOrder(accountId, efInstrument, action, tif, qty, target);
        if (expiry!=null) o.setExpiryDate(expiry.toLong());
        list.add(o);
        break;
      default:
        break;
    }
    return list;
  }

  /** Create a new order with the given combo type and attach the combo's exit orders */
  public static MWOrder createOrder(Enums.OrderCombo combo, String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float qty, float price)
  {
    // Creates the primary order from the combo's primary type, registers and announces it, then
    // attaches the combo's exit orders through OrderUtil. Market primaries are built by
    // createMarketOrder.
    Enums.OrderType type = combo.getPrimaryType();

    MWOrder o = null;
    if (type == Enums.OrderType.MKT) {
      o = createMarketOrder(accountId, ticker, action, tif, qty);
    } else {
      o = new MWOrder(accountId, ticker, action, type);
      o.setTif(tif);
      if (expiry!=null) o.setExpiryDate(expiry.toLong());
      o.setQuantity(qty);
      // A stop-limit primary uses price as both its stop and its limit.
      if (type == Enums.OrderType.STPLMT) {
        o.setStopLimitPrice(price);
        o.setStopPrice(price);
      } else if (type == Enums.OrderType.TRAIL) {
        // For a trail primary, when pips apply (by platform setting or by account), price becomes
        // a distance from the last price. Example: price 98.50 with a last price of 100.00 gives
        // an aux price of 1.50 after rounding. Otherwise price itself is the aux value.
        boolean usePips = AccountService.usesPlatformTrailSettings(o.getAccount()) ? PlatformSettings.isTrailPips() : AccountService.usesTrailPips(
            o.getAccount());
        float p = price;
        if (usePips) p = ticker.round(Math.abs(price-ticker.getLastPrice()));
        o.setAuxPrice(p);
      } else {
        if (type.isLimit()) o.setLimitPrice(price);
        else if (type.isStop()) o.setStopPrice(price);
      }
    }

    synchronized (directory) {
      putOrder(o); // set placeholder during the callback
      o.setExists(true);
    }
    notifyCreated(o);
    resolveStopLimit(o);
    // The combo's suffix picks which exit OrderUtil attaches; unlisted combos attach nothing.
    switch (combo) {
      case STOP_S: case MKT_S: case LIMIT_S:
        OrderUtil.attachStop(o);
        break;
      case LIMIT_MIT: case MKT_MIT:
        OrderUtil.attachMIT(o);
        break;
      case STOP_T: case LIMIT_T: case MKT_T:
        OrderUtil.attachTrail(o);
        break;
      case STOP_SL: case LIMIT_SL: case MKT_SL:
        OrderUtil.attachStopLimit(o);
        break;
      case MKT_ML: case LIMIT_ML:
        OrderUtil.attachMITLimit(o);
        break;
      case STOP_TL: case LIMIT_TL: case MKT_TL:
        OrderUtil.attachTrailLimit(o);
        break;
      default:
        break;
    }
    return o;
  }

  /** Create a new Limit order */
  public static MWOrder createLimitOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty, float price)
  {
    return createLimitOrder(accountId, ticker, action, tif, null, qty, price);
  }

  /** Create a new Limit order with a specific expiration */
  public static MWOrder createLimitOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float qty, float price)
  {
    // An expiry is applied only when it is given; the three-argument overload passes null.
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.LMT);
    order.setTif(tif);
    order.setQuantity(qty);
    order.setLimitPrice(price);
    if (expiry!=null) order.setExpiryDate(expiry.toLong());
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Create a Stop order */
  public static MWOrder createStopOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty, float price)
  {
    return createStopOrder(accountId, ticker, action, tif, null, qty, price);
  }

  /** Create a MIT order */
  public static MWOrder createMITOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty, float price)
  {
    return createMITOrder(accountId, ticker, action, tif, null, qty, price);
  }

  /** Create a Stop order with an explicit expiry date */
  public static MWOrder createStopOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float qty, float price)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.STP);
    order.setTif(tif);
    if (expiry!=null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(qty);
    order.setStopPrice(price);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Create a MIT order with an explicit expiry date */
  public static MWOrder createMITOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float qty, float price)
  {
    // The MIT trigger price is stored in the aux price field.
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.MIT);
    order.setTif(tif);
    if (expiry!=null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(qty);
    order.setAuxPrice(price);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Create a StopLimit order */
  public static MWOrder createStopLimitOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty, float price)
  {
    // Stop and limit are both set to price.
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.STPLMT);
    order.setTif(tif);
    order.setQuantity(qty);
    order.setStopPrice(price);
    order.setLimitPrice(price);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Create a new Trailing Stop order */
  public static MWOrder createTrailOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty, float price)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.TRAIL);
    order.setTif(tif);
    order.setQuantity(qty);
    // The aux price is the raw price unless the account uses trail offsets or pips, in which case
    // it is the rounded distance from the last price. Simulated accounts count as using pips
    // unless platform trail settings apply. Example: price 95 with a last price of 100 gives 5.
    boolean usePips = AccountService.usesPlatformTrailSettings(order.getAccount()) ? PlatformSettings.isTrailPips() : AccountService.usesTrailPips(
        order.getAccount()) || order.getAccount().isSimulatedAccount();
    float p = price;
    if (AccountService.usesTrailOffset(order.getAccount())) p = ticker.round(Math.abs(price-ticker.getLastPrice()));
    if (usePips) p = ticker.round(Math.abs(price-ticker.getLastPrice()));
    order.setAuxPrice(p);

    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    return order;
  }

  /**
   * Create a new Market order. NOTE: always creates in New state.
   */
  public static MWOrder createMarketOrder(Account a, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty)
  {
    // A null account falls back to the default account for the instrument. Null is returned when
    // there is none.
    if (a == null) a = AccountService.getDefaultAccount(ticker.getInstrument());
    if (a == null) return null;
    return createMarketOrder(a.getAccountID(), ticker, action, tif, qty);
  }

  /**
   * Create a new Market order. NOTE: always creates in New state. This method
   * creates a general market order, not a close market order. For an order
   * to close a TradeId then see createCloseMarket below.
   */
  public static MWOrder createMarketOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float qty)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.MKT);
    order.setTif(tif);
    order.setQuantity(qty);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /**
   * Create a new Market order which will close an existing trade/position.
   * This method creates a CloseMarket order not a general Market order.
   */
  public static MWOrder createCloseMarket(String accountId, Ticker ticker, String tradeId, Enums.OrderAction action, Enums.TIF tif, float qty)
  {
    // The trade being closed becomes both parent id and trade id, and the order is marked as not
    // an entry.
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.MKT);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
    order.setTif(tif);
    order.setQuantity(qty);
    order.setEntryOrder(false);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Create an order from an external source. */
  public static MWOrder createOrder(String accountId, Ticker ticker, String origOrderId,
                            Enums.OrderAction action, float qty, float limitPrice, float stopPrice, Enums.OrderType type, Enums.TIF tif, Date expiration, boolean usePips)
  {
    // The original order id becomes both parent id and trade id, and a non-blank one marks the
    // order as not an entry. stopPrice is stored in the aux price field.
    MWOrder order = new MWOrder(accountId, ticker, action, type);
    order.setParentId(origOrderId);
    order.setTradeId(origOrderId);
    order.setTif(tif);
    order.setGTD(expiration);
    order.setQuantity(qty);
    order.setLimitPrice(limitPrice);
    order.setAuxPrice(stopPrice);
    order.setUsePips(usePips);
    if (!CommonUtil.isBlank(origOrderId)) order.setEntryOrder(false);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /** Create an order from an external source. */
  public static MWOrder createOrder(String accountId, Ticker ticker, String origOrderId,
                          Enums.OrderAction action, float qty, float limitPrice, float stopPrice, Enums.OrderType type, Enums.TIF tif, Date expiration, boolean usePips,
                          boolean entry, boolean netClose)
  {
    // Like the overload above, but the entry and net-close flags come from the caller.
    MWOrder order = new MWOrder(accountId, ticker, action, type);
    order.setParentId(origOrderId);
    order.setTradeId(origOrderId);
    order.setTif(tif);
    order.setGTD(expiration);
    order.setQuantity(qty);
    order.setLimitPrice(limitPrice);
    order.setAuxPrice(stopPrice);
    order.setUsePips(usePips);
    order.setEntryOrder(entry);
    order.setNetClose(netClose);
    synchronized (directory) {
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /**
   * Pre-increments, so with lastOrderId at 41 the next id is "42".
   */
  public static String getNextOrderId()
  {
    return (++lastOrderId)+"";
  }

  /** Assigns a new unused order id to the order. */
  public static void assignNewOrderId(MWOrder order)
  {
    String id = getNextOrderId();
    assignNewOrderId(order, id);
  }

  public static void assignNewOrderId(MWOrder order, String newId)
  {
    // Blank ids, and ids equal to the current one, are ignored.
    if (CommonUtil.isBlank(newId)) return;
    String orderId = order.getOrderId();
    if (CommonUtil.isEqual((Object)orderId, (Object)newId)) return;
    assignNewOrderId(order, orderId, newId);
  }

  /**
   * Rekeys the order from origId to newOrderId and moves every reference to it: children, exit
   * orders, client OCO and attached lists, the attached-map key, the exit trigger key and the
   * copier maps. Listeners then get orderIdChanged. If a different order already holds the new id,
   * this order is removed instead and nothing is rekeyed.
   */
  public static void assignNewOrderId(MWOrder order, String origId, String newOrderId)
  {
    MWOrder existingOrder = findOrder(newOrderId);
    if (existingOrder!=null && existingOrder!=order) {
      CommonUtil.log.warning("assignNewOrderId() order already exists!");
      removeOrder(order);
      order.setExists(false);
      return;
    }

    // The id is set before putOrder, so the entry is stored under the new key.
    order.setOrderId(newOrderId);
    synchronized (directory) {
      directory.remove(origId);
      putOrder(order); // set placeholder during the callback
      order.setExists(true);
    }

    // Point the children at the new orderId
    List children = findChildOrders(origId);
    // The children still carry the old id as their parent id, which is how they were found; each
    // one now points at the new id.
    for (Iterator iter = children.iterator(); iter.hasNext();) {
      MWOrder o = (MWOrder)iter.next();
      o.setParentId(newOrderId);
      o.setTradeId(newOrderId);
    }
    order.resolveClosingOrders(children); // update and reregister children with new orderId

    // Alter TradeIds for exit orders
    MWOrder exitOrder = order.getLimitOrder();
    MWOrder stopOrder = order.getStopTrailOrder();
    if (exitOrder!=null) {
        exitOrder.setParentId(newOrderId);
        exitOrder.setTradeId(newOrderId);
    }
    if (stopOrder!=null) {
        stopOrder.setParentId(newOrderId);
        stopOrder.setTradeId(newOrderId);
    }


    // Fix OCA orders client orders
    synchronized (clientOCOOrderMap) {
      Collection c = clientOCOOrderMap.values();
      for (Iterator iter = c.iterator();iter.hasNext();) {
        List data = (List)iter.next();
        // The id is replaced by removing it and appending the new one, so its position in the list
        // changes.
        if (data.contains(origId)) {
          data.remove(origId);
          data.add(newOrderId);
        }
      }
    }

    // Fix attached client orders
    synchronized (clientAttachedOrderMap) {
      Collection c = clientAttachedOrderMap.values();
      for (Iterator iter = c.iterator();iter.hasNext();) {
        List data = (List)iter.next();
        if (data.contains(origId)) {
          data.remove(origId);
          data.add(newOrderId);
        }
      }
    }

    // Check for order client attached orders
    synchronized (clientAttachedOrderMap) {
      // An attached group owned by this order moves to the new key.
      if (clientAttachedOrderMap.containsKey(origId)) {
        clientAttachedOrderMap.put(newOrderId, clientAttachedOrderMap.remove(origId));
      }
    }

    // Fix ExitTrigger reference
    synchronized (exitTriggerOrders) {
      // The trigger's own entry list swaps the id too, keeping it in step with the map key.
      ExitTrigger trigger = (ExitTrigger)exitTriggerOrders.remove(origId);
      if (trigger!=null) {
        exitTriggerOrders.put(newOrderId, trigger);
        trigger.getEntryOrderIds().remove(origId);
        trigger.getEntryOrderIds().add(newOrderId);
      }
    }
    assignNewCopierOrderId(origId, newOrderId);
    // Listeners receive the old id and the order's current id.
    for (OrderListener cl : (List<OrderListener>)listeners.getList()) {
      cl.orderIdChanged(origId, order.getOrderId());
    }

    notifyUpdate();
  }

  /**
   * Replaces origId with newOrderId across the copier maps: as a lead key, inside each lead's OCO
   * and follower lists, and in the exit lead and follower id grids. The two grid passes return
   * from the method at the first cell they change. The lead map is iterated over a copy because a
   * matching key is moved.
   */
  public static void assignNewCopierOrderId(String origId, String newOrderId)
  {
    synchronized (lead2FollowerIds) {
      List<Map.Entry<String, LeadOrderInfo>> list = new ArrayList(lead2FollowerIds.entrySet());
      for (Map.Entry<String, LeadOrderInfo> data : list) {
        String key = data.getKey();
        LeadOrderInfo ids = data.getValue();
        if (CommonUtil.isEqual((Object)key, (Object)origId)) {
          lead2FollowerIds.put(newOrderId, ids);
          lead2FollowerIds.remove(key);
          continue;
        }

        // A matching key moves its entry and, through continue, skips scanning that entry's own
        // lists.
        for (int i=0; i<ids.ocoIds.size(); i++) {
          if (CommonUtil.isEqual((Object)ids.ocoIds.get(i), (Object)origId)) {
            ids.ocoIds.set(i, newOrderId);
          }
        }

        for (int i=0; i<ids.followerIds.size(); i++) {
          if (CommonUtil.isEqual((Object)ids.followerIds.get(i), (Object)origId)) {
            ids.followerIds.set(i, newOrderId);
          }
        }
      }
    }

    synchronized (exit2LeadOrderId) {
      for (Map.Entry<String, List> entry : (Set<Map.Entry<String, List>>)exit2LeadOrderId.entrySet()) {
        for (List<String> ids : (List<List<String>>)entry.getValue()) {
          int index = ids.indexOf(origId);
          if (index>=0) {
            ids.set(index, newOrderId);
            return;
          }
        }
      }
    }

    synchronized (exit2FollowerIds) {
      for (Map.Entry<String, List> entry : (Set<Map.Entry<String, List>>)exit2FollowerIds.entrySet()) {
        for (List<List<String>> rows : (List<List<List<String>>>)entry.getValue()) {
          for(List<String> data : rows) {
            int index = data.indexOf(origId);
            if (index>=0) {
              data.set(index, newOrderId);
              return;
            }
          }
        }
      }
    }
  }

  /** Cancels an order by orderId. */
  public static void cancelOrder(String orderId)
  {
    cancelOrder(orderId, false);
  }


  /** Cancels an order by orderId. Already cancelled orders are skipped unless forced. */
  public static void cancelOrder(String orderId, boolean force)
  {
    // Marks a local order cancelled and cascades: the parent's link is cleared, attached orders
    // are cancelled, the id leaves every child list and listeners are told. A trade-copier lead
    // also cancels its followers, and the order is removed about two seconds later. It leaves
    // activeLimitOrders even when it turns out to be already cancelled.
    MWOrder order = null;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) activeLimitOrders.remove(order);
    }

    if (order==null) return;
    if (!force && order.isCancelled()) return;

    // If this is a cancel of a step order, then disable the matching step for each follower
    if (order.isExitStep()) {
      ExitTrigger trigger = getExitTrigger(order.getParentId());
      if (trigger==null) {
        CommonUtil.log.warning("cancelOrder() exit trigger not found: "+order.getParentId());
        return;
      }
      ExitStrategy es = trigger.getExitStrategy();
      if (es==null) return;

      // From here on, the lead trigger's placeholder orders are refreshed on every exit from this
      // block, including the early returns.
      try {
        LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.get(order.getParentId());
        if (obj==null) return;
        List<String> ids = obj.followerIds;
        if (ids==null || ids.isEmpty()) return;
        ExitStep targetStep = order.getExitStep();
        int index = es.getSteps().indexOf(targetStep);
        if (index<0) {
          CommonUtil.log.warning("OrderDirectory::orderModified() exit step not found! "+orderId);
          return;
        }

        for (String id : ids) {
          MWOrder childOrder = findOrder(id);
          if (childOrder==null) {
            CommonUtil.log.warning("OrderDirectory::orderModified() order for follower order not found: "+id);
            continue;
          }

          ExitTrigger childTrigger = getExitTrigger(id);
          if (childTrigger==null) {
            CommonUtil.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: "+id);
            continue;
          }

          ExitStrategy childStrategy = childTrigger.getExitStrategy();
          if (childStrategy==null) {
            CommonUtil.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: "+id);
            continue;
          }

          // Find child exit step to update using the index
          List steps = childStrategy.getSteps();
          if (CommonUtil.isEmpty(steps) || index>=steps.size()) {
            CommonUtil.log.warning("OrderDirectory::orderModified() exit step for follower order not found: "+id+" "+index+" "+steps.size());
            continue;
          }

          ExitStep childStep = (ExitStep)steps.get(index);
          // A stop or trail step turns off the follower's stop; a limit step turns off its target.
          if (order.isStopOrTrail()) childStep.setStopEnabled(false);
          else if (order.isLimit()) childStep.setTargetEnabled(false);
          childTrigger.updatePlaceholderOrders(); // update the hidden orders
        }
      } finally {
        trigger.updatePlaceholderOrders(); // update the hidden orders
      }

      return;
    }

    MWOrder parent = order.getParentOrder();
    if (parent!=null) {
      // The parent will remove all of its children, so this must be set first!
      if (order.isStopOrTrail() || order.isMIT()) parent.setStopTrailOrder(null);
      else if (order.isLimit()) parent.setLimitOrder(null);
    }

    order.discardChanges();
    order.setStatus(Enums.OrderStatus.CANCELED);
    // Attached orders are cancelled through cancelOrder before this id is removed from the child
    // lists.
    cancelAttachedOrders(order);
    removeAsChild(orderId);

    notifyCancelled(order);
    // Follower cancellation is skipped while this order or its parent has a cancel/replace in
    // progress.
    if (!order.isCancelReplaceInProgress() && (parent==null || !parent.isCancelReplaceInProgress())) {
      // If this is a lead order then cancel its follower orders
      List<MWOrder> orders = null;
      List<String> oldOCOIds = null;
      synchronized (lead2FollowerIds) {
        // The lead entry is removed even when it has no followers. Its OCO sibling ids, minus this
        // one, decide below whether the followers are cancelled.
        LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.remove(orderId);
        if (obj!=null) {
          oldOCOIds = new ArrayList<String>(obj.ocoIds);
          oldOCOIds.remove(orderId);

          List<String> ids = obj.followerIds;
          if (ids!=null && !ids.isEmpty()) {
            orders = new ArrayList<MWOrder>();
            for (String id : ids) {
              MWOrder childOrder = findOrder(id);
              if (childOrder == null) {
                CommonUtil.log.warning("OrderDirectory::cancelOrder() follower order not found: " + id);
                continue;
              }
              // Followers already cancelling or cancelled are not sent again. Each remaining
              // follower's children are flagged as cancel-in-progress before it is queued.
              if (childOrder.isCancelInProgress() || childOrder.isCancelled()) continue;
              for (MWOrder ord : (List<MWOrder>)childOrder.getChildOrders()) {
                ord.setCancelInProgress(true);
              }
              orders.add(childOrder);
            }
          }
        }
      }

      if (orders!=null && !orders.isEmpty()) {
        boolean execute = true;

        // Part of an OCO set: skip if one of the other orders was filled
        if (oldOCOIds!=null && !oldOCOIds.isEmpty()) {
          // If any OCO sibling of the lead is already filled, the followers are not cancelled. For
          // a lead that is not pre-submitted, the check runs again 500 ms later in a task that
          // cancels them only if no sibling has filled by then. The immediate cancel is then
          // skipped.
          for (String oldId : oldOCOIds) {
            MWOrder tmp = findOrder(oldId);
            if (tmp!=null && tmp.isFilled()) execute=false;
          }
          if (execute && !order.isPreSubmitted()) {
            execute = false;
            final List ids = oldOCOIds;
            final List l = orders;
            TaskScheduler.runLater(new Runnable() {
              public void run() {
                try {
                  for (Iterator iter = ids.iterator(); iter.hasNext();) {
                    String oldId = (String)iter.next();
                    MWOrder tmp = findOrder(oldId);
                    if (tmp != null && tmp.isFilled()) return;
                  }
                  AccountService.cancelOrders(l);
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            }, 500);
          }
        }
        // Immediate path: the follower cancel is handed to the scheduler with no delay, and the
        // followers are logged first.
        if (execute) {
          CommonUtil.log.warning("OrderDirectory::cancelOrder() cancelling follower orders: ");
          for (MWOrder tmp : orders) CommonUtil.log.warning("  -> "+tmp);
          final List l = orders;
          TaskScheduler.runLater(new Runnable() {
            public void run() {
              try {
                AccountService.cancelOrders(l);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }, 0);
        }
      }
    }
    // The cancelled order stays in the directory for about two seconds before removeOrder runs.
    removeLater(order);
  }

  /**
   * Client attached orders, taken out of the map, are cancelled by id. Only when there are none
   * are the server-side stop/trail and limit children cancelled.
   */
  private static void cancelAttachedOrders(MWOrder order)
  {
    if (order==null) return;
    String orderId = order.getOrderId();

    List orders = null;
    synchronized (clientAttachedOrderMap) {
      orders = (List)clientAttachedOrderMap.remove(orderId);
    }

    if (!CommonUtil.isEmpty(orders)) {
      // We have a client attached order
      for (Iterator iter = orders.iterator(); iter.hasNext();) {
        String id = (String)iter.next();
        cancelOrder(id);
      }
    } else {
      // Check for server attached orders
      if (order.getStopTrailOrder()!=null) cancelOrder(order.getStopTrailOrder().getOrderId());
      if (order.getLimitOrder()!=null) cancelOrder(order.getLimitOrder().getOrderId());
    }
  }

  /**
   * Discard the order settings and restore from what is defined in the order
   * cache or OMS. New orders are cancelled.
   */
  public static void discardOrder(MWOrder order)
  {
    // New orders are cancelled together with their stop/trail and limit children, after the
    // parent's link to them is cleared. Existing orders drop their local edits and cancel/replace
    // flags, and so do their bracket children.
    if (order==null) return;

    if (order.isNew()) {
      MWOrder parent = order.getParentOrder();
      if (parent!=null) {
        // The parent will remove all of its children, so this must be set first!
        if (order.isStopOrTrail() || order.isMIT()) parent.setStopTrailOrder(null);
        else if (order.isLimit()) parent.setLimitOrder(null);
      }

      if (order.getStopTrailOrder()!=null) cancelOrder(order.getStopTrailOrder().getOrderId());
      if (order.getLimitOrder()!=null) cancelOrder(order.getLimitOrder().getOrderId());
      cancelOrder(order.getOrderId());
    } else {
      order.setCancelInProgress(false);
      clearCancelReplace(order);
      order.discardChanges();

      // If this is a bracket order, then we also need to reset the children
      if (order.getStopTrailOrder()!=null) order.getStopTrailOrder().discardChanges();
      if (order.getLimitOrder()!=null) order.getLimitOrder().discardChanges();
    }
  }

  /** Returns true if the specified order has any client attached orders */
  public static boolean hasClientAttachedOrders(String orderId)
  {
    synchronized (clientAttachedOrderMap) {
      return clientAttachedOrderMap.containsKey(orderId);
    }
  }

  /** Submits all client attached orders */
  private static void submitAttachedOrders(String orderId)
  {
    // Runs after a parent fills. It takes the parent's client attached list out of the map, so a
    // second call finds nothing, and reprices offset orders from the parent's fill. It then
    // submits each OCO group together and the rest as plain orders with their parent id cleared,
    // and reports rejects. Missing, cancelled, filled and rejected orders are skipped.
    List orders = null;
    synchronized (clientAttachedOrderMap) {
      orders = (List)clientAttachedOrderMap.remove(orderId);
      if (CommonUtil.isEmpty(orders)) return;
    }

    CommonUtil.log.info("OrderDirectory::submitAttachedOrders() parent order: "+orderId);
    MWOrder parent = findOrder(orderId);

    List tmp = new ArrayList();
    List ocaIds = new ArrayList();

    for (Iterator iter = orders.iterator(); iter.hasNext();) {
      String id = (String)iter.next();
      MWOrder order = findOrder(id);
      if (order==null) {
        CommonUtil.log.warning("OrderDirectory::submitAttachedOrders() attached order not found: "+id);
        continue;
      }

      if (order.isCancelled() || order.isFilled() || order.isRejected()) {
       CommonUtil.log.warning("OrderDirectory::submitAttachedOrders() invalid order status: "+id+" status: "+order.getStatus());
       continue;
      }

      // Calculate the price from the parent fill price
      if (parent!=null && parent.getAvgFillPrice()!=0 && !order.isRithmic()) {
        // The offset is counted in ticks from the parent's average fill price. The side depends on
        // whether the attached order's trigger is below the parent's. Example: fill 100.00, tick
        // 0.25 and offset 8 give 102.00, or 98.00 when the attached trigger is lower. A zero
        // offset keeps the price as set.
        int offset = Math.abs(order.getOffsetTicks());
        if (offset!=0) {
          float triggerPrice = parent.getTriggerPrice();
          Ticker ticker = parent.getTicker();
          float avgFillPrice = parent.getAvgFillPrice();

          float newprice = (float)(avgFillPrice + offset * ticker.getTickSize());
          if (order.getTriggerPrice() < triggerPrice) newprice = (float)(avgFillPrice - offset * ticker.getTickSize());

          // A stop order receives the price through both setStopTrailOrderPrice and setStopPrice.
          if (order.isStopOrTrail()) order.setStopTrailOrderPrice(newprice);
          else if (order.isLimit()) order.setLimitPrice(newprice);
          if (order.isStop()) order.setStopPrice(newprice);
        }
      }

      tmp.add(order);
      if (!CommonUtil.isBlank(order.getOCAId()) && !ocaIds.contains(order.getOCAId())) ocaIds.add(order.getOCAId());
    }
    if (CommonUtil.isEmpty(tmp)) {
      CommonUtil.log.warning("OrderDirectory::submitAttachedOrders() no attached orders found: "+CommonUtil.join(orders, ","));
      return;
    }

    // Place OCO orders first
    for (Iterator iter = ocaIds.iterator(); iter.hasNext();) {
      // The orders with each OCA id are moved out of tmp and submitted as one group. A failure
      // shows an error and the next group is still tried.
      String ocaId = (String)iter.next();
      // Find orders with matching OCA Id. We modify tmp so have to loop over a copy
      List matches = new ArrayList();
      List tmp2 = new ArrayList(tmp);
      for (Iterator iter2 = tmp2.iterator(); iter2.hasNext();) {
        MWOrder order = (MWOrder)iter2.next();
        if (CommonUtil.isEqual((Object)order.getOCAId() , (Object)ocaId)) {
          matches.add(order);
          tmp.remove(order);
        }
      }

      try {
        CommonUtil.log.info("OrderDirectory::submitAttachedOrders() placing OCO orders: "+CommonUtil.join(ocaIds, ","));
        AccountService.submitOCOOrders(matches, Console.getInstance());
      } catch (Exception ex) {
        ex.printStackTrace();
        Console.getInstance().showError("TITLE_E_SUBMIT_ATTACHED_ORDER", ex.getMessage());
      }
    }

    if (CommonUtil.isEmpty(tmp)) return;

    // The remaining orders lose their parent id before they are submitted.
    for (Iterator iter = tmp.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      order.setParentId(null);
    }

    try {
      CommonUtil.log.info("OrderDirectory::submitAttachedOrders() placing attached orders:");
      for (Iterator iter = tmp.iterator(); iter.hasNext();) {
        MWOrder o = (MWOrder)iter.next();
        CommonUtil.log.info("  -> ID: "+o.getOrderId() + " OCAID: "+o.getOCAId());
      }

      AccountService.submitOrders(tmp, null);
    } catch (Exception ex) {
      ex.printStackTrace();
      Console.getInstance().showError("TITLE_E_SUBMIT_ATTACHED_ORDER", ex.getMessage());
    }


    // Reject reasons of the non-OCO orders are gathered after submission, one per line, into a
    // single error dialog.
    String msg = "";
    for (Iterator iter = tmp.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      if (order.isRejected()) msg+="\n"+order.getRejectReason();
    }
    if (!CommonUtil.isBlank(msg)) Console.getInstance().showError(
        "TITLE_ERROR_PLACING_ORDERS", Errors.E_PLACE_ORDERS.format(msg));
  }

  /***
   * Marks order as rejected so it cannot be opened.
   */
  public static void orderRejected(String orderId)
  {
    orderRejected(orderId, false);
  }

  /***
   * Marks order as rejected so it cannot be opened.
   */
  public static void orderRejected(String orderId, boolean force)
  {
    // Marks the order rejected and cascades as a cancel does. Edits and cancel/replace flags are
    // cleared, attached orders are cancelled, the id leaves the child lists, listeners are told,
    // and the order is removed after two seconds. An order already rejected is skipped unless
    // forced, but it still leaves activeLimitOrders.
    MWOrder order = null;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) activeLimitOrders.remove(order);
    }

    if (order==null) return;
    if (!force && order.isRejected()) return; // Skip if already rejected

    CommonUtil.log.info("OrderDirectory::orderRejected() order: "+order);
    order.discardChanges();
    clearCancelReplace(order);
    order.setRejected(true);
    order.setStatus(Enums.OrderStatus.REJECTED);
    cancelAttachedOrders(order);
    removeAsChild(orderId);

    notifyRejected(order);
    removeLater(order);
  }

  private static void clearCancelReplace(MWOrder order)
  {
    // Clears the cancel/replace flag on the order, on its limit and stop/trail children and on its
    // parent. Fill, reject, modify and discard call it once the change has settled.
    if (order==null) return;
    order.setCancelReplaceInProgress(false);

    MWOrder exitOrder = order.getLimitOrder();
    if (exitOrder!=null) {
      exitOrder.setCancelReplaceInProgress(false);
    }

    MWOrder stopOrder = order.getStopTrailOrder();
    if (stopOrder!=null) {
      stopOrder.setCancelReplaceInProgress(false);
    }

    MWOrder parent = order.getParentOrder();
    if (parent!=null) parent.setCancelReplaceInProgress(false);
  }

  /** Remove order after a 2s delay */
  private static void removeLater(final MWOrder order)
  {
    if (order==null) return;
    TaskScheduler.runLater(new Runnable() {
      public void run() {
        removeOrder(order);
      }
    }, 2000);
  }

  public static void register(MWOrder order)
  {
    // Adds or replaces the directory entry without notifying listeners. putOrder also sets the
    // exists flag.
    if (order==null) return;
    synchronized (directory) {
      putOrder(order);
    }
  }

  /**
   * True for a live (non-replay, non-simulated) order whose last fill time is before the last
   * clear for its instrument and account, so fills that a full sync already cleared are not
   * replayed. An order with no fill time is not ignored.
   */
  private static boolean ignoreFill(MWOrder order)
  {
    if (order!=null && !order.isReplay() && !order.isSimulatedOrder()) {
      if (order.getAcctInstrument()!=null && order.getLastFillTime()>0) {
        Long lastUpdate = (Long)instr2LastClear.get(order.getAcctInstrument().getKey()+":"+order.getAccountId());
        if (lastUpdate!=null && lastUpdate>order.getLastFillTime()) return true;
      }
    }
    return false;
  }

  /** Notification for child service that an order has been filled */
  public static void orderFilled(MWOrder order)
  {
    // Entry point for a service reporting a fill on an order object. It sets FILLED or
    // PARTIALLY_FILLED from the remaining quantity and drops a full fill whose unique id is
    // already recorded. It then registers the order if needed and runs the id-based fill handling.
    if (order==null) return;
    if (ignoreFill(order)) return;

    order.discardChanges();
    boolean partialFill = (order.getRemaining()>0);
    order.setStatus(partialFill ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);
    if (!partialFill) {
      synchronized (filledOrderIds) {
        // Only a complete fill is checked against the history; partial fills always continue.
        if (filledOrderIds.contains(order.getUniqueId())) return;
      }
    }
    createOrder(order);
    orderFilled(order.getOrderId());
  }

  /**
   * Returns the live list, not a copy. This class locks on the list for every access.
   */
  public static List getFilledOrderIds()
  {
    return filledOrderIds;
  }

  /** Notification for child service that an order has been filled */
  public static void orderFilled(String orderId)
  {
    // Central fill handling. It takes the order out of activeLimitOrders, drops fills older than
    // the last clear, clears cancel/replace flags and sets the fill status. Simulated and replay
    // fills then update positions locally. For live orders, the service may be refreshed
    // afterwards.
    MWOrder order = null;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) activeLimitOrders.remove(order);
    }

    // An unknown id is logged with a stack dump and otherwise ignored.
    if (order==null) {
      CommonUtil.log.warning("OrderDirectory::orderFilled() order not found: "+orderId);
      CommonUtil.dumpStack();
      return;
    }
    if (ignoreFill(order)) return;

    clearCancelReplace(order);

    order.discardChanges();
    boolean partialFill = order.getRemaining()>0;
    order.setStatus((partialFill) ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);
    Account account = order.getAccount();

    // For a full fill on an account whose isIB() is true, the unique id is recorded. A repeat is
    // removed from the directory and not processed again.
    if (!partialFill && account!=null && account.isIB()) {
      boolean skip = false;
      synchronized (filledOrderIds) {
        if (filledOrderIds.contains(order.getUniqueId())) {
          skip = true;
          CommonUtil.log.info("OrderDirectory::orderFilled() (2) order: "+order+" has already been filled! "+order.getUniqueId());
          removeOrder(order);
        } else {
          filledOrderIds.add(order.getUniqueId());
        }
      }

      // Don't fill the same order a 2nd time
      if (skip) return;
    }

    // Here ib is true for simulated and replay orders. Their positions are computed by
    // processSimPosition, and the method returns before the service refresh.
    boolean ib = order.isSimulatedOrder() || order.isReplay();
    CommonUtil.log.info("OrderDirectory::orderFilled()"
      + " order: "
      + order
      + " fill price: "
      + order.getAvgFillPrice()
      + " "
      + order.getFilled()
      + " remaining: "+order.getRemaining()
      +" partial: "+order.isPartiallyFilled());

    if (ib) processSimPosition(order);
    // Listeners hear of the fill before attached orders are submitted. Attached orders go out only
    // on a complete fill, in a background task.
    notifyFilled(order);

    // Submit client attached orders after parent order is filled
    if (hasClientAttachedOrders(orderId) && !partialFill) TaskScheduler.runInBackground(new Runnable() {
                                                                            public void run() {
                                                                              submitAttachedOrders(orderId);
                                                                            }
                                                                          });

    if (ib) return;

    ConnectionProvider cp = AccountService.getProvider(order.getAccount());
    if (cp==null) return;
    ServiceConnection cc = cp.getConnection();
    Service service = order.getPrimaryService();
    if (service==null) return;

    // Skip fills older than 5 minutes
    if (AccountService.currentTime() - order.getLastFillTime()> 5*60*1000) {
      return;
    }

    // Don't refresh more than once every 10 seconds
    if (System.currentTimeMillis() - lastAccountRefresh < 10000) {
      return;
    }

    // lastAccountRefresh is shared by all services, so a fill on one service within 10 s of a
    // refresh for another is also skipped. Example: refresh at t, a fill at t+4 s is skipped, a
    // fill at t+12 s refreshes. Fills more than 300000 ms old were already skipped above.
    lastAccountRefresh = System.currentTimeMillis();
    // The connection flags pick the action. With both flags the timeout is reset and the session
    // reloaded; with refresh alone only the timeout is reset; with reload alone only the session
    // is reloaded.
    if (cc.isReloadOnFill() && cc.isRefreshOnFill()) {
      TaskScheduler.submit(new Task() {
        public void run() {
          service.setTimeout(0L);
          service.reloadSession();
        }
      });
    } else if (cc.isRefreshOnFill()) {
      TaskScheduler.submit(new Task() {
        public void run() {
          service.setTimeout(0L);
        }
      });
    } else if (cc.isReloadOnFill()) {
      TaskScheduler.submit(new Task() {
        public void run() {
          service.reloadSession();
        }
      });
    }
  }

  /**
   * Wall-clock time of the last refresh triggered by a fill. It is compared with
   * System.currentTimeMillis, not with the account service clock.
   */
  private static long lastAccountRefresh=0;

  /**
   * Lookup by entry order id; exit-step orders pass their parent id.
   */
  public static ExitTrigger getExitTrigger(String parentId)
  {
    return (ExitTrigger)exitTriggerOrders.get(parentId);
  }

  public static void orderModified(String orderId)
  {
    // Handles a confirmed modification. It discards local edits and notifies, unless the order is
    // cancelled, and refreshes any exit trigger on the order. It then mirrors exit-step offsets to
    // followers, clears cancel/replace flags and updates the depth book for active limit orders.
    // For copier lead orders it updates the followers in the background.
    MWOrder order;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
    }

    if (order != null && !order.isCancelled()) {
      order.discardChanges();
      notifyModified(order);
    }

    // The trigger refresh runs even when the order is unknown; a missing order is logged only
    // afterwards.
    ExitTrigger trigger = getExitTrigger(orderId);
    if (trigger!=null) trigger.updatePlaceholderOrders();
    if (order == null) {
      CommonUtil.log.warning("OrderDirectory::orderModified() order not found: "+orderId);
      return;
    }

    // Modify related exit orders of the followers
    if (order.isExitStep()) {
      // Exit-step changes are copied by index: the step's position in the lead strategy picks the
      // follower step, which takes the lead's stop and target offsets. The method then returns
      // without clearing cancel/replace flags or calling updateFollowerOrders.
      LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.get(order.getParentId());
      if (obj==null) return;
      List<String> ids = obj.followerIds;
      if (ids==null || ids.isEmpty()) return;

      ExitTrigger parentTrigger = getExitTrigger(order.getParentId());
      if (parentTrigger==null) return;
      ExitStrategy es = parentTrigger.getExitStrategy();
      if (es==null) return;

      ExitStep exitStep = order.getExitStep();
      int index = es.getSteps().indexOf(exitStep);
      if (index<0) {
        CommonUtil.log.warning("OrderDirectory::orderModified() exit step not found! "+orderId);
        return;
      }
      for (String id : ids) {
        MWOrder childOrder = findOrder(id);
        if (childOrder==null) {
          CommonUtil.log.warning("OrderDirectory::orderModified() order for follower order not found: "+id);
          continue;
        }

        ExitTrigger childTrigger = getExitTrigger(id);
        if (childTrigger==null) {
          CommonUtil.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: "+id);
          continue;
        }

        ExitStrategy childStrategy = childTrigger.getExitStrategy();
        if (childStrategy==null) {
          CommonUtil.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: "+id);
          continue;
        }

        // Find child exit step to update using the index
        List steps = childStrategy.getSteps();
        if (CommonUtil.isEmpty(steps) || index>=steps.size()) {
          CommonUtil.log.warning("OrderDirectory::orderModified() exit step for follower order not found: "+id+" "+index+" "+steps.size());
          continue;
        }

        ExitStep childStep = (ExitStep)steps.get(index);
        childStep.setStopOffset(exitStep.getStopOffset());
        childStep.setTargetOffset(exitStep.getTargetOffset());
        childTrigger.updatePlaceholderOrders(); // update the hidden orders
      }

      return;
    }

    // This order modification is complete
    clearCancelReplace(order);

    // Update the order in the depth book
    if (order.isActive() && order.isLimit()) {
      Ticker ticker = order.getTicker();
      if (ticker!=null && ticker instanceof LiveTicker) {
        PriceBook book = ((LiveTicker)ticker).getDepthBook();
        if (book!=null) book.updateOrder(order);
      }
    }

    // If this is a lead order for the trade copier then update the followers
    LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.get(order.getOrderId());
    // Only registered copier lead orders continue, and their follower update runs in a background
    // task.
    if (obj==null) return;

    TaskScheduler.runInBackground(new Runnable() {
      public void run() {
        updateFollowerOrders(order);
      }
    });
  }

  /**
   * Ids of lead orders whose follower update is running. It is used to refuse overlapping updates
   * for the same lead, and for children of a lead that is being updated.
   */
  private static Set leadOrderUpdatesInProgress = Collections.synchronizedSet(new HashSet());

  public static void updateFollowerOrders(MWOrder order)
  {
    // Copies a lead order's quantity, TIF, prices and expiry to its followers and sends a single
    // batch modify. Leads pending replace or new, leads already in progress, and children of a
    // lead in progress are skipped.
    try {
      if (CommonUtil.isOneOf(order.getStatus(), new Object[] { Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW })) return;

      if (leadOrderUpdatesInProgress.contains(order.getOrderId())) {
        CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() unable to update follower orders.  Follower update still in progress: " + order.getOrderId());
        return;
      }

      // if there is a parent order update in progress then wait for the parent
      MWOrder parent = order.getParentOrder();
      if (parent != null && leadOrderUpdatesInProgress.contains(parent.getOrderId())) {
        CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() ignoring child order update.  Parent update is still in progress.  Parent: " + parent.getOrderId() + " Child: " + order.getOrderId());
        return;
      }
      // The lead is marked only after the checks above. From here on, every exit clears the mark
      // through the outer finally block.
      leadOrderUpdatesInProgress.add(order.getOrderId());
      LeadOrderInfo obj;
      List<String> ids;
      List<FollowerUpdate> orders;
      synchronized (lead2FollowerIds) {
        obj = (LeadOrderInfo) lead2FollowerIds.get(order.getOrderId());
        if (obj == null) return;
        ids = obj.followerIds;
        if (ids == null || ids.isEmpty()) return;
        Account leadAccount = AccountService.findAccount(obj.accountId);
        if (leadAccount == null || !(leadAccount instanceof TradeCopierSettings)) {
          CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() trade copier account not found: " + obj.accountId);
          return;
        }
        orders = new ArrayList<FollowerUpdate>();
        CopierFollowers ds = ((TradeCopierSettings) leadAccount).getFollowers();
        for (String id : ids) {
          MWOrder childOrder = findOrder(id);
          if (childOrder == null) {
            CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() follower order not found: " + id);
            continue;
          }

          CopierFollower ca = ds.findFollower(childOrder.getAccountId());
          if (ca == null) {
            CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() follower account not found: " + childOrder.getAccountId());
            continue;
          }

          // Update child order with values from parent order
          float qty = ca.calcQuantity(order.getAdjustedQuantity(), childOrder);
          FollowerUpdate info = new FollowerUpdate(childOrder);
          if (qty != childOrder.getQuantity() && !order.hasParent() && !order.isPartiallyFilled()) info.quantity = qty;
          if (order.getAdjustedTif() != childOrder.getTif()) info.tif = order.getAdjustedTif();
          if (order.getAdjustedLimitPrice() != childOrder.getLimitPrice()) info.limitPrice = order.getAdjustedLimitPrice();
          // Trail aux values are converted between account conventions. A trail lead copied to a
          // non-trail follower, or from an offset account to a non-offset one, sends the lead's
          // trigger price. From a non-offset account to an offset one it sends the trail offset
          // amount. Otherwise the adjusted aux price is copied.
          if (order.getAdjustedAuxPrice() != childOrder.getAuxPrice()) {
            if (order.isTrail() && !childOrder.isTrail()) info.auxPrice = order.getTriggerPrice();
            else if (order.isTrail() && AccountService.usesTrailOffset(order.getAccount()) && !AccountService.usesTrailOffset(childOrder.getAccount())) info.auxPrice = order.getTriggerPrice();
            else if (order.isTrail() && !AccountService.usesTrailOffset(order.getAccount()) && AccountService.usesTrailOffset(childOrder.getAccount())) info.auxPrice = order.getTrailOffsetAmount();
            else info.auxPrice = order.getAdjustedAuxPrice();
          }
          if (!CommonUtil.isEqual(order.getAdjustedGTD(), childOrder.getAdjustedGTD())) info.gtd = order.getAdjustedGTD();

          if (info.hasChanges()) orders.add(info);
        }
      }
      if (CommonUtil.isEmpty(orders)) return;
      final ArrayList<MWOrder> ordersToBeUpdated = new ArrayList<MWOrder>();
      try {
        for (FollowerUpdate info : orders) {
          // apply writes the changes into the follower. Only followers that end up adjusted and
          // are not already updating are sent.
          info.apply();
          if (! info.order.isAdjusted() || info.order.isUpdateInProgress()) {
            continue;
          }
          ordersToBeUpdated.add(info.order);
        }

        if (ordersToBeUpdated.isEmpty()) {
          return;
        }

        // remove any orders that have been cancelled
        List<MWOrder> o = new ArrayList<MWOrder>(ordersToBeUpdated);
        for (MWOrder order1 : o) {
          if (order1.isCancelled()) {
            CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() removing cancelled order: " + order1);
            ordersToBeUpdated.remove(order1);
          }
        }

        CommonUtil.log.warning("OrderDirectory::updateFollowerOrders() modifying follower orders:");
        for (MWOrder tmp : ordersToBeUpdated) CommonUtil.log.warning("  -> " + tmp);

        // Child updates are suppressed on the sent orders during modifyOrders and enabled again in
        // the finally block, failure included.
        for (MWOrder tmp : ordersToBeUpdated) tmp.setIgnoreChildUpdate(true); // don't allow child updates during this update

        AccountService.modifyOrders(ordersToBeUpdated);

      } catch (Exception ex) {
        // A failed batch triggers a full refreshOrders to resync from the services, then an error
        // is shown.
        ex.printStackTrace();
        refreshOrders();
        Console.getInstance().showError("E_MODIFY_FOLLOWER_ORDERS", PlatformUtil.format("MSG_MODIFY_FOLLOWER_ORDERS", new Object[] { ex.getMessage() }));
      } finally {
        for (MWOrder tmp : ordersToBeUpdated) tmp.setIgnoreChildUpdate(false);
      }
    } finally {
      leadOrderUpdatesInProgress.remove(order.getOrderId());
    }
  }

  public static void updateFollowerAttached(final MWOrder order)
  {
    // Mirrors a lead's limit and stop/trail children onto each follower. Each child is cloned and
    // moved to the follower's account, instrument and quantity, and priced from the lead child's
    // adjusted values. The clones are then attached in the background and registered as leads.
    if (CommonUtil.isOneOf(order.getStatus(), new Object[] { Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW })) return;

    synchronized (lead2FollowerIds) {
      LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.get(order.getOrderId());
      if (obj==null) return;
      List<String> ids = obj.followerIds;
      if (ids==null || ids.isEmpty()) return;

      for (String id : ids) {
        final MWOrder childOrder = findOrder(id);
        if (childOrder==null) {
          CommonUtil.log.warning("OrderDirectory::updateFollowerAttached() follower order not found: "+id);
          continue;
        }

        final MWOrder limitOrder = order.getLimitOrder();
        final MWOrder stopOrder = order.getStopTrailOrder();
        MWOrder exitOrder = null, trailOrder = null;
        if (limitOrder!=null) {
          exitOrder = limitOrder.clone();
          exitOrder.setAccountId(childOrder.getAccountId());
          exitOrder.setInstrument(childOrder.getAcctInstrument());
          exitOrder.setQuantity(childOrder.getQuantity());
          exitOrder.setLimitPrice(limitOrder.getAdjustedLimitPrice());
        }
        if (stopOrder!=null) {
          trailOrder = stopOrder.clone();
          trailOrder.setAccountId(childOrder.getAccountId());
          trailOrder.setInstrument(childOrder.getAcctInstrument());
          trailOrder.setQuantity(childOrder.getQuantity());
          trailOrder.setAuxPrice(stopOrder.getAdjustedAuxPrice());
          // Trail aux values are converted when the follower and lead accounts use different
          // offset conventions. A follower account without trail support gets a stop at the lead's
          // current trigger price instead.
          if (trailOrder.isTrail() && AccountService.usesTrailOffset(childOrder.getAccount()) && !AccountService.usesTrailOffset(order.getAccount()))
            trailOrder.setAuxPrice(stopOrder.getTrailOffsetAmount());
          else if (trailOrder.isTrail() && !AccountService.usesTrailOffset(childOrder.getAccount()) && AccountService.usesTrailOffset(order.getAccount()))
            trailOrder.setAuxPrice(stopOrder.getTriggerPrice());
          if (trailOrder.isTrail() && !AccountService.supportsTrailOrders(childOrder.getAccount())) {
            trailOrder.setType( Enums.OrderType.STP);
            trailOrder.setAuxPrice(stopOrder.getTriggerPrice()); // use the current trigger price as the stop price
            trailOrder.setAdjustedAuxPrice(stopOrder.getTriggerPrice());
          }
        }

        final MWOrder finalExitOrder = exitOrder;
        final MWOrder finalTrailOrder = trailOrder;
        TaskScheduler.runInBackground(new Runnable() {
          public void run() {
            try {
              AccountService.attachOrders(childOrder, finalTrailOrder, finalExitOrder, Console.getInstance());

              // Each lead child is registered with its cloned follower, so later orderModified
              // calls on the lead child reach that follower.
              if (limitOrder != null)
                OrderDirectory.registerLead(limitOrder, obj.accountId, CommonUtil.toList(new MWOrder[] { finalExitOrder }));
              if (stopOrder != null)
                OrderDirectory.registerLead(stopOrder, obj.accountId, CommonUtil.toList(new MWOrder[] { finalTrailOrder }));
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        });
      }
    }
  }

  /**
   * Blank keys get null. A new key takes the next palette color and keeps it, even if the theme
   * changes later.
   */
  static Color getOCOColor(String key)
  {
    if (CommonUtil.isBlank(key)) return null;

    Color c = (Color)ocoColors.get(key);
    if (c==null) {
      c = getNextColor();
      ocoColors.put(key, c);
    }
    return c;
  }

  /**
   * Dark themes draw from the 13 light colors and light themes from the 15 dark ones. colorIndex
   * is shared, so after a theme switch it continues from the same value, wrapping to 0 at the
   * current list's size. Example: index 13 on the light list returns LIGHT_GREEN and leaves the
   * index at 1.
   */
  static Color getNextColor() {
    if (ChartTheme.getTheme().isDark()) {
      synchronized (lightColors) {
        if (CommonUtil.isEmpty(lightColors)) {
          lightColors.add(Colors.LIGHT_GREEN);
          lightColors.add(Colors.PINK);
          lightColors.add(Colors.MEDIUM_TURQUOISE);
          lightColors.add(Colors.KHAKI);
          lightColors.add(Colors.SILVER);
          lightColors.add(Colors.VIOLET);
          lightColors.add(Colors.ORANGE_RED);
          lightColors.add(Colors.ROSY_BROWN);
          lightColors.add(Colors.PALE_GREEN);
          lightColors.add(Colors.LIGHT_BLUE);
          lightColors.add(Colors.LEMON_CHIFFON);
          lightColors.add(Colors.AQUAMARINE);
          lightColors.add(Colors.RED);
        }

        if (colorIndex >= lightColors.size()) colorIndex = 0;
        Color c= (Color) lightColors.get(colorIndex++);
        return c;
      }
    } else {
      synchronized (darkColors) {
        if (CommonUtil.isEmpty(darkColors)) {
          darkColors.add(Colors.GREEN);
          darkColors.add(Colors.TOMATO);
          darkColors.add(Colors.TURQUOISE);
          darkColors.add(Colors.DARK_KHAKI);
          darkColors.add(Colors.LIGHT_SLATE_GRAY);
          darkColors.add(Colors.PURPLE);
          darkColors.add(Colors.ORANGE_RED);
          darkColors.add(Colors.SADDLE_BROWN);
          darkColors.add(Colors.OLIVE);
          darkColors.add(Colors.BLUE);
          darkColors.add(Colors.GOLD);
          darkColors.add(Colors.ORCHID);
          darkColors.add(Colors.TEAL);
          darkColors.add(Colors.ROSY_BROWN);
          darkColors.add(Colors.STEEL_BLUE);
        }

        if (colorIndex >= darkColors.size()) colorIndex = 0;
        Color c= (Color) darkColors.get(colorIndex++);
        return c;
      }
    }
  }

  /**
   * Removes the id from the child list of every order in the directory, while holding the lock.
   */
  private static void removeAsChild(String id)
  {
    synchronized (directory) {
      Iterator iter = directory.values().iterator();
      while(iter.hasNext()) {
        MWOrder tOrder = (MWOrder)iter.next();
        tOrder.removeChild(id);
      }
    }
  }

  public static long getLastOrderId()
  {
    return lastOrderId;
  }

  public static void setLastOrderId(long l)
  {
    lastOrderId=l;
  }

  /**
   * OrderListeners get per-order events; Runnable listeners registered below get only the delayed
   * update signal.
   */
  public static void addListener(OrderListener l)
  {
    listeners.add(l);
  }

  public static void removeListener(OrderListener l)
  {
    listeners.remove(l);
  }

  /**
   * Runnable listeners are run by notifyUpdateTask, 100 ms after each change.
   */
  public static void addListener(Runnable l)
  {
    updateListeners.add(l);
  }

  public static void removeListener(Runnable l)
  {
    updateListeners.remove(l);
  }

  /** Notify Listeners of an Order Modified event */
  public static void notifyModified(MWOrder order)
  {
    // Stamps the modification time and cancels the client OCO siblings of a partially filled
    // order. It then tells listeners, where one failing listener does not stop the rest, and
    // schedules the update signal. Finally it journals the change and tells listeners about the
    // order's children.
    order.updateLastModified();
    if (order.getStatus()==Enums.OrderStatus.PARTIALLY_FILLED) cancelClientOCO(order);

    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.orderModified(order);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_MODIFIED, PlatformUtil.format("JRNL_ORDER_MODIFIED", new Object[] { order.toString() }));
    notifyParentModified(order);
  }

  /**
   * One shared Runnable calls every update listener. Each exception is printed and the loop goes
   * on.
   */
  private static Runnable notifyUpdateTask = new Runnable() { public void run() {
    for (Runnable r : (List<Runnable>)updateListeners.getList()) {
      try {
        r.run();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }};
  private static void notifyUpdate()
  {
    // Every change schedules this task 100 ms later; whether close calls merge depends on
    // TaskScheduler.schedule.
    TaskScheduler.schedule(notifyUpdateTask, 100); // Delay slightly
  }

  public static void updateClientOCO(MWOrder o1, MWOrder o2)
  {
    // Puts two client orders into a new OCO group. Nothing happens for nulls or non-client orders,
    // or when o2 already shares o1's non-blank OCA id. Groups the two belonged to before are left
    // in the map.
    if (o1==null || o2==null || !o1.isClientOrder() || !o2.isClientOrder()) return;

    // Both orders are already in the same OCO group
    if (!CommonUtil.isBlank(o2.getOCAId()) && CommonUtil.isEqual((Object)o2.getOCAId(), (Object)o1.getOCAId())) return;

    // Create the OCA Group
    List orders = CommonUtil.toList(new MWOrder[] { o1, o2});
    createClientOCO(orders);
  }

  public static String createClientOCO(List orders)
  {
    // Gives every order the new OCA id and records their current ids under it. assignNewOrderId
    // later rewrites those ids when an order is renamed.
    String id = genOCOID();
    List list = new ArrayList();
    for (Iterator iter = orders.iterator(); iter.hasNext();) {
      MWOrder o = (MWOrder)iter.next();
      list.add(o.getOrderId());
      o.setOCAId(id);
    }

    synchronized (clientOCOOrderMap) {
      clientOCOOrderMap.put(id, list);
    }
    return id;
  }

  /** Removes a client oca assignment */
  public static void removeClientOCO(String id)
  {
    // Clears the OCA id of each group member still in the directory and announces it as modified,
    // all while holding the map's lock.
    if (CommonUtil.isBlank(id)) return;
    synchronized (clientOCOOrderMap) {
      List list = (List)clientOCOOrderMap.remove(id);
      if (CommonUtil.isEmpty(list)) return;

      for (Iterator iter = list.iterator(); iter.hasNext();) {
        String orderId = (String)iter.next();
        MWOrder order = findOrder(orderId);
        if (order==null) continue;
        order.setOCAId(null);
        notifyModified(order);
      }
    }
  }

  /** Returns new unique tag to be used for an OCO order. */
  public static String genOCOID()
  {
    // Builds "OCO-<time>-<n>": the current millis in upper-case base 32, cut to its last 7
    // characters, plus a per-run counter. Example: a 9-character time string loses its first two
    // characters. The result is interned.
    synchronized (TAG_SYNC) {
      String timeStr = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (timeStr.length()>7) {
        timeStr = timeStr.substring(timeStr.length()-7);
      }
      String tagName = "OCO"+"-"+timeStr+"-"+(ocoTag++);
      return tagName.intern();
    }
  }

  /** Returns new unique tag to be used for an OSO order. */
  public static String genOSOID()
  {
    // Same scheme as genOCOID, with the OSO prefix and its own counter.
    synchronized (TAG_SYNC) {
      String timeStr = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (timeStr.length()>7) {
        timeStr = timeStr.substring(timeStr.length()-7);
      }
      String tagName = "OSO"+"-"+timeStr+"-"+(osoTag++);
      return tagName.intern();
    }
  }


  /** Returns new unique tag to be used for an order. */
  public static String genOrderTag(MWOrder order)
  {
    // Builds "MW-<symbol>-<time>-<n>" from the service-specific symbol with punctuation removed.
    // New orders get "-<orderId>" appended. The counter is shared with the other order and
    // position tag builders.
    synchronized (TAG_SYNC) {
      MWInstrument instrument = order.getAcctInstrument();
      String timeStr = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (timeStr.length()>7) {
        timeStr = timeStr.substring(timeStr.length()-7);
      }

      // Build a shorter symbol name with special characters stripped
      String symbol = instrument.getSymbol(order.getServiceType());
      symbol = CommonUtil.removeChars(symbol, "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");

      // build the tag
      String tagName = "MW"+"-"+symbol+"-"+timeStr+"-"+(orderTag++);
      if (order.isNew()) tagName+="-"+order.getOrderId(); // include orderId
      return tagName.intern();
    }
  }

  /** Returns new unique tag to be used for an order. */
  public static String genOrderTag(ManagedOrder order)
  {
    // Same as the MWOrder overload, but uses the instrument's default symbol, found by key.
    synchronized (TAG_SYNC) {
      MWInstrument instrument = MWInstrument.byKey(order.getInstrumentKey());
      String timeStr = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (timeStr.length()>7) {
        timeStr = timeStr.substring(timeStr.length()-7);
      }

      // Build a shorter symbol name with special characters stripped
      String symbol = instrument.getSymbol();
      symbol = CommonUtil.removeChars(symbol, "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");

      // build the tag
      String tagName = "MW"+"-"+symbol+"-"+timeStr+"-"+(orderTag++);
      if (order.isNew()) tagName+="-"+order.getOrderId(); // include orderId
      return tagName.intern();
    }
  }

  /**
   * Same scheme, always ending with the cleaned account id and ticket.
   */
  public static String genPosTag(PositionInfo pos)
  {
    synchronized (TAG_SYNC) {
      MWInstrument instrument = MWInstrument.byKey(pos.getInstrumentKey());
      String timeStr = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (timeStr.length()>7) {
        timeStr = timeStr.substring(timeStr.length()-7);
      }

      // Strip special characters
      String symbol = instrument.getSymbol();
      symbol = CommonUtil.removeChars(symbol, "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String accountId = CommonUtil.removeChars(pos.getAccountId(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String tradeId = CommonUtil.removeChars(pos.getTicket(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      // build the tag
      String tagName = "MW"+"-"+symbol+"-"+timeStr+"-"+(orderTag++);

      tagName+="-"+accountId+"-"+tradeId;
      return tagName.intern();
    }
  }

  /**
   * Adds the child's id to the parent's client attached list once, creating a synchronized list on
   * first use. The child is marked PRE_SUBMITTED until submitAttachedOrders sends it.
   */
  public static void attachClientOrder(MWOrder parentOrder, MWOrder attachedOrder)
  {
    synchronized (clientAttachedOrderMap) {
      List list = (List)clientAttachedOrderMap.get(parentOrder.getOrderId());
      if (list==null) {
        list = Collections.synchronizedList(new ArrayList());
        clientAttachedOrderMap.put(parentOrder.getOrderId(), list);
      }
      if (!list.contains(attachedOrder.getOrderId())) list.add(attachedOrder.getOrderId());
    }
    attachedOrder.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
  }

  /**
   * Takes the id out of the parent's list and sets the child back to NEW. An emptied list stays
   * under the parent's key, so hasClientAttachedOrders still reports true for that parent.
   */
  public static void unattachClientOrder(MWOrder parentOrder, MWOrder attachedOrder)
  {
    synchronized (clientAttachedOrderMap) {
      List list = (List)clientAttachedOrderMap.get(parentOrder.getOrderId());
      if (list==null) return;
      list.remove(attachedOrder.getOrderId());
    }
    attachedOrder.setStatus(Enums.OrderStatus.NEW);
  }

  /**
   * True when the order is a parent key or appears in any attached list. The empty-map check runs
   * before the lock is taken.
   */
  static boolean isClientAttachedOrder(MWOrder order)
  {
    if (CommonUtil.isMapEmpty(clientAttachedOrderMap)) return false;
    synchronized (clientAttachedOrderMap) {
      if (clientAttachedOrderMap.containsKey(order.getOrderId())) return true;
      for (Iterator iter = clientAttachedOrderMap.values().iterator(); iter.hasNext();) {
        if (((List)iter.next()).contains(order.getOrderId())) return true;
      }
    }

    return false;
  }

  /** Register a lead order with the ids of its follower orders */
  public static void registerLead(MWOrder parent, String tcAccountId, List followerOrders)
  {
    // Records follower ids for a lead. Its OCO siblings are the current ids sharing its OCA id,
    // minus its own. A lead already known only gains new followers, and its sibling list is
    // replaced if it changed.
    synchronized (lead2FollowerIds) {
      List<String> l = new ArrayList<String>();
      List list2 = findByOCAId(parent.getOCAId()); // fresh list of OCO orders
      for (Iterator iter = list2.iterator(); iter.hasNext();) {
        MWOrder o2 = (MWOrder)iter.next();
        l.add(o2.getOrderId());
      }
      l.remove(parent.getOrderId());

      LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.get(parent.getOrderId());
      if (obj!=null) { // already registered, just add the followers
        for (Iterator iter = followerOrders.iterator(); iter.hasNext();) {
          MWOrder o = (MWOrder)iter.next();
          if (!obj.followerIds.contains(o.getOrderId())) obj.followerIds.add(o.getOrderId());
        }

        if (!CommonUtil.isSameList(obj.ocoIds, l)) obj.ocoIds = l;
        return;
      }

      List<String> followers = new ArrayList<String>();
      for (Iterator iter = followerOrders.iterator(); iter.hasNext();) {
        MWOrder o = (MWOrder)iter.next();
        followers.add(o.getOrderId());
      }
      obj = new LeadOrderInfo(tcAccountId, l, followers);
      lead2FollowerIds.put(parent.getOrderId(), obj);
    }
  }

  /**
   * Copier link id mapped to a grid of lead order ids, indexed by row and position, set by
   * registerLeads.
   */
  private static Map exit2LeadOrderId = new HashMap(); // leadOrder[][]
  /**
   * Copier link id mapped to the follower id grids from registerFollowers calls made before the
   * leads were known.
   */
  private static Map exit2FollowerIds = new HashMap(); // list of followerOrders[][]
  /**
   * Lead order id mapped to LeadOrderInfo, which holds the copier account id, OCO sibling ids and
   * follower ids. write() persists it.
   */
  private static Map lead2FollowerIds = new HashMap(); // lead orderId -> LeadOrderInfo

  /** Register one or more Lead Orders with the id of the related follower orders */
  public static void registerLeads(List leadOrder, ExitTrigger trigger)
  {
    // For each lead id at row i, position j that is not yet known, collects the id at [i][j] from
    // every follower grid waiting under the link id. Shapes that do not line up are logged and
    // skipped. Example: leads [[A,B]] with waiting grids [[F1,F2]] and [[G1,G2]] give B the
    // followers F2 and G2 and the sibling A.
    synchronized (lead2FollowerIds) {
      for (int i=0; i<leadOrder.size(); i++) {
        List l = (List)leadOrder.get(i);

        for (int j=0; j<l.size(); j++) {
          String leadOrderId = (String)l.get(j);

          // Already registered
          if (lead2FollowerIds.containsKey(leadOrderId)) continue;

          // Get follower orders
          List follower2d = (List)exit2FollowerIds.get(trigger.getCopierLinkId());
          List followerOrders = new ArrayList();

          if (!CommonUtil.isEmpty(follower2d)) {
            for (Iterator iter = follower2d.iterator(); iter.hasNext(); ) {
              List tmp = (List)iter.next();
              if (tmp.size()<=i) {
                CommonUtil.log.warning("registerLeads() unable to find corresponding follower id: "+leadOrderId);
                continue;
              }
              List tmp2 = (List)tmp.get(i);
              if (tmp2.size()<=j) {
                CommonUtil.log.warning("registerLeads() unable to find corresponding follower id(2): "+leadOrderId);
                continue;
              }
              followerOrders.add(tmp2.get(j));
            }
          }

          List others = new ArrayList(l);
          others.remove(leadOrderId);
          LeadOrderInfo obj = new LeadOrderInfo(trigger.getCopierAccountId(), others, followerOrders);

          lead2FollowerIds.put(leadOrderId, obj);
        }
      }
    }

    synchronized (exit2LeadOrderId) {
      exit2LeadOrderId.put(trigger.getCopierLinkId(), leadOrder);
    }
  }

  /** Called when ExitStrategy orders are confirmed. This only applies to trade copier ids */
  public static void registerFollowers(List followerOrder, ExitTrigger trigger)
  {
    // When the link's leads are known, follower [i][j] is added to lead [i][j], and a missing lead
    // entry is created with the rest of row i as siblings. Otherwise the whole follower grid is
    // queued under the link id for registerLeads.
    List leadOrder = null;
    synchronized (exit2LeadOrderId) {
      leadOrder = (List)exit2LeadOrderId.get(trigger.getCopierLinkId());
    }
    if (!CommonUtil.isEmpty(leadOrder)) {
      synchronized (lead2FollowerIds) {
        for (int i=0; i<leadOrder.size(); i++) {
          List l = (List)leadOrder.get(i);
          for (int j=0; j<l.size(); j++) {
            String leadOrderId = (String)l.get(j);

            if (followerOrder.size()<=i) {
              CommonUtil.log.warning("registerFollower() unable to find corresponding follower id: "+leadOrderId);
              continue;
            }
            List tmp2 = (List)followerOrder.get(i);
            if (tmp2.size()<=j) {
              CommonUtil.log.warning("registerFollower() unable to find corresponding follower id(2): "+leadOrderId);
              continue;
            }
            String followerOrderId = (String)tmp2.get(j);
            LeadOrderInfo obj = (LeadOrderInfo)lead2FollowerIds.get(leadOrderId);

            if (obj!=null) { // already exists, just add the follower order
              if (!obj.followerIds.contains(followerOrderId)) obj.followerIds.add(followerOrderId);
            } else {
              List others = new ArrayList(l);
              others.remove(leadOrderId);
              obj = new LeadOrderInfo(trigger.getCopierAccountId(), others, CommonUtil.toList(new String[] { followerOrderId }));
              lead2FollowerIds.put(leadOrderId, obj);
            }
          }
        }
      }
    } else {
      // Lead orders are not registered yet, keep the followers until they are
      synchronized (exit2FollowerIds) {
        List l = (List)exit2FollowerIds.get(trigger.getCopierLinkId());
        if (l!=null) {
          l.add(followerOrder);
        } else {
          l = new ArrayList();
          l.add(followerOrder);
          exit2FollowerIds.put(trigger.getCopierLinkId(), l);
        }
      }
    }
  }

  /** Add Exit Trigger for an Entry Order */
  public static void createExitTrigger(ExitTrigger trigger)
  {
    // Registers the trigger under every entry id, activates it for entries that are already
    // filled, then refreshes its placeholder orders. Missing and rejected entries are logged and
    // skipped.
    if (trigger==null) return;
    synchronized (exitTriggerOrders) {
      for (String id : (List<String>)trigger.getEntryOrderIds()) {
        exitTriggerOrders.put(id, trigger);
      }
    }
    for (String id : (List<String>)trigger.getEntryOrderIds()) {
      MWOrder order = findOrder(id);
      if (order==null) {
        CommonUtil.log.warning("OrderDirectory::createExitTrigger() order not found: "+id);
        continue;
      }
      if (order.isRejected()) {
        CommonUtil.log.warning("OrderDirectory::createExitTrigger() order was rejected: "+id);
        continue;
      }
      if (order.isFilled()) checkExitTriggers(order, order.getOrderId());
    }
    trigger.updatePlaceholderOrders();
  }

  /** Remove Exit Trigger for an Entry Order */
  public static void removeTriggerOrder(MWOrder order)
  {
    // Detaches an entry order from its trigger. The trigger is destroyed once it has no entries
    // left; otherwise only this id's mapping is removed.
    String id = order.getOrderId();
    synchronized (exitTriggerOrders) {
      ExitTrigger old = (ExitTrigger)exitTriggerOrders.get(id);
      if (old!=null) {
        old.getEntryOrderIds().remove(id);
        if (CommonUtil.isEmpty(old.getEntryOrderIds())) removeExitTrigger(old);
        else exitTriggerOrders.remove(id);
      }
    }
  }

  /** Destroy the Exit Trigger and remove it for all entry orders */
  public static void removeExitTrigger(ExitTrigger trigger)
  {
    // Destroys the trigger and removes every map key whose value is this trigger, compared by
    // identity.
    if (trigger==null) return;
    synchronized (exitTriggerOrders) {
      trigger.destroy();
      List l = new ArrayList(exitTriggerOrders.entrySet());
      Iterator iter = l.iterator();
      while(iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        Object obj = entry.getValue();
        if (obj==trigger) {
          exitTriggerOrders.remove(entry.getKey());
        }
      }
    }
  }

  /**
   * Sets the OCA id from the client OCO group that lists the order's id. If several groups list
   * it, the last one in key order wins. An order in no group keeps its current OCA id.
   */
  private static void resolveClientOCOId(MWOrder order)
  {
    synchronized (clientOCOOrderMap) {
      for (Iterator iter = clientOCOOrderMap.keySet().iterator(); iter.hasNext();) {
        String ocoId = (String)iter.next();
        if (((List)clientOCOOrderMap.get(ocoId)).contains(order.getOrderId())) order.setOCAId(ocoId);
      }
    }
  }

  /** Notify Listeners of an Order Create event */
  private static void notifyCreated(MWOrder order)
  {
    // The client OCO id is restored before listeners see the order.
    resolveClientOCOId(order);
    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.orderCreated(order);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
  }

  /** Updates the exit trigger of the given entry order with the fill and activates it */
  public static void checkExitTriggers(MWOrder order, String parentId)
  {
    // Folds the order's total filled quantity into the trigger keyed on parentId. The position
    // moves by the signed quantity and the average price is volume-weighted. The trigger is then
    // activated in the background, or handed to a position listener on hedging accounts. Example:
    // 2 at 100.00 plus a buy of 1 at 103.00 gives 3 at 101.00.
    Account account = order.getAccount();
    ExitTrigger trigger = getExitTrigger(parentId);
    if (trigger == null) return;

    synchronized (trigger) {
      float qtyFilled = order.getFilled();
      if (order.isSell()) qtyFilled *= -1;

      float position = trigger.getPosition();
      float avgPrice = order.getAvgFillPrice();

      trigger.setPosition(position+qtyFilled);
      if (position == 0) trigger.setAvgPrice(avgPrice);
      else trigger.setAvgPrice(Math.abs(order.getAcctInstrument().round((trigger.getAvgPrice()*position+(avgPrice*qtyFilled))/(position+qtyFilled))));
      // Exit-strategy triggers take their quantity from this order's filled amount alone.
      if (trigger.isExitStrategy()) trigger.setQuantity(Math.abs(qtyFilled));

      trigger.setTradeId(order.getTradeId());

      if (account.isHedging()) Positions.addListener(new ExitTriggerPositionListener(trigger));
      else TaskScheduler.runInBackground(new Runnable() { public void run() { trigger.activate(); } });
    }
  }

  /** Cancels all linked OCO orders unless the order has been filled */
  private static void cancelClientOCO(MWOrder order)
  {
    // Removes every client OCO group holding the order and cancels the other members still
    // working, leaving pre-submitted ones alone, in a background task. New and replay members are
    // cancelled locally, the others through AccountService. Does nothing while the order has a
    // cancel/replace in progress.
    if (CommonUtil.isBlank(order.getOCAId())) return;
    if (order.isCancelReplaceInProgress()) return;

    final List orders = new ArrayList();
    synchronized (clientOCOOrderMap) {
      List tmp = new ArrayList(clientOCOOrderMap.keySet());
      Iterator iter = tmp.iterator();
      while(iter.hasNext()) {
        String ocoId = (String)iter.next();
        List l = (List)clientOCOOrderMap.get(ocoId);
        if (l.contains(order.getOrderId())) {
          clientOCOOrderMap.remove(ocoId);
          for (Iterator iter2 = l.iterator(); iter2.hasNext();) {
            String orderId = (String)iter2.next();
            if (CommonUtil.isEqual((Object)orderId, (Object)order.getOrderId())) continue;
            MWOrder tmpOrder = findOrder(orderId);
            if (!(tmpOrder==null || tmpOrder.isCancelled() || tmpOrder.isFilled() ||
                  tmpOrder.getStatus() == Enums.OrderStatus.PRE_SUBMITTED)) {
              // add to list if it doesn't already exist
              if (!orders.contains(tmpOrder)) orders.add(tmpOrder);
            }
          }
        }
      }
    }
    if (CommonUtil.isEmpty(orders)) return;

    TaskScheduler.runInBackground(new Runnable() { public void run() { try {
      for (Iterator iter = orders.iterator(); iter.hasNext();) {
        MWOrder tmpOrder = (MWOrder)iter.next();
        if (tmpOrder.isFilled()) continue;
        // New or replay orders are cancelled locally, others are cancelled with the service
        if (tmpOrder.getStatus() == Enums.OrderStatus.NEW || tmpOrder.isReplay()) {
          cancelOrder(tmpOrder.getOrderId());
        } else if (!tmpOrder.isCancelInProgress() && !tmpOrder.isCancelled()) {
          AccountService.cancelOrder(tmpOrder);
        }
      }
    } catch (MWException ex) {
      CommonUtil.log.severe("OrderDirectory::cancelClientOCO() error cancelling dependent orders: "+ex.getMessage());
      ex.printStackTrace();
      Console.getInstance().showError("TITLE_E_CANCEL_OCO_ORDER", ex.getMessage());
    }}});
  }

  /**
   * Client OCO siblings are cancelled and the exit trigger detached before listeners are told. The
   * change is then journaled and the children announced.
   */
  private static void notifyCancelled(MWOrder order)
  {
    order.updateLastModified();
    cancelClientOCO(order);
    removeTriggerOrder(order);
    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.orderCancelled(order);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_CANCELLED,
      PlatformUtil.format("JRNL_ORDER_CANCELLED", new Object[] { order.toString() }));
    notifyParentModified(order);
  }

  private static void notifyRemoved(MWOrder order)
  {
    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.orderRemoved(order);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
  }

  /**
   * Same cascade as a cancel, plus an optional email sent from a task when emailing on reject is
   * on and an address is set. Replay orders do not send.
   */
  private static void notifyRejected(MWOrder order)
  {
    order.updateLastModified();
    cancelClientOCO(order);
    removeTriggerOrder(order);
    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.orderRejected(order);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_REJECTED,
      PlatformUtil.format("JRNL_ORDER_REJECTED", new Object[] { order.getRejectReason() }));
    notifyParentModified(order);

    // Send email notification
    final PlatformSettings ps = PlatformSettings.getInstance();
    if (!ps.isEmailOnReject() || order.isReplay()) return;
    if (CommonUtil.isBlank(PlatformSettings.getEmailAddress())) {
      CommonUtil.log.warning("OrderDirectory::notifyRejected() unable to send email, email address is not configured");
      return;
    }
    CommonUtil.log.warning("OrderDirectory::notifyRejected() sending email notification to: "+PlatformSettings.getEmailAddress()+" order: "+order);

    // The price shown is MKT for market orders, the limit price for limit orders and the aux price
    // otherwise. The quantity is the filled amount.
    TaskScheduler.submit(new Task() { public void run() {
      String subject = "";
      String qty = "";
      String price = "";
      MWInstrument i = order.getAcctInstrument();
      if (order.isMarket()) price = "MKT";
      else if (order.isLimit()) price = i.formatValue(order.getLimitPrice());
      else price = i.formatValue(order.getAuxPrice());
      qty = PlatformUtil.formatQuantity(order.getFilled(), i);

      subject = Messages.get("EMAIL_ORDER_REJECTED_SUBJECT")+
          " "+i.getSymbolDisplay()+" "+order.getAction()+" "+qty+"@"+price;

      String serviceName = "";
      ConnectionProvider cp = AccountService.getProvider(order.getAccount());
      if (cp!=null) serviceName = cp.getConnection().getName();
      String date = CommonUtil.formatDateTime(AccountService.currentTime());
      String body = Messages.get("EMAIL_ORDER_REJECTED_BODY", date, serviceName, order.getAccountId(),
        order.getOrderId(), order.getType(), i.getSymbolDisplay(),
        order.getAction(), qty, price, order.getTif());

      EmailUtil.sendEmail2(PlatformSettings.getEmailAddress(), subject, body);
    }});
  }

  /**
   * On a full fill it also activates exit triggers and calls onFilled before listeners run.
   * Partial fills only cancel client OCO siblings and notify.
   */
  private static void notifyFilled(MWOrder order)
  {
    order.updateLastModified();
    cancelClientOCO(order);
    if (order.isFilled()) {
      checkExitTriggers(order, order.getOrderId());
      order.onFilled();
    }
    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.orderFilled(order);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_FILLED, PlatformUtil.format("JRNL_ORDER_FILLED", new Object[] { order }));
    notifyParentModified(order);

    // Send email notification
    final PlatformSettings ps = PlatformSettings.getInstance();
    if (!ps.isEmailOnFill() || order.isReplay()) return;
    if (CommonUtil.isBlank(PlatformSettings.getEmailAddress())) {
      CommonUtil.log.warning("OrderDirectory::notifyFilled() unable to send email, email address is not configured");
      return;
    }
    CommonUtil.log.warning("OrderDirectory::notifyFilled() sending email notification to: "+PlatformSettings.getEmailAddress()+" order: "+order);
    TaskScheduler.submit(new Task() { public void run() {
      MWInstrument i = order.getAcctInstrument();
      String bs = order.isBuy() ? Messages.get("LBL_BOUGHT") : Messages.get("LBL_SOLD");
      String price = i.formatValue(order.getAvgFillPrice());
      String qty = PlatformUtil.formatQuantity(order.getFilled(), i);
      String subject = Messages.get("EMAIL_ORDER_FILLED_SUBJECT")+
          " "+i+" "+bs+" "+qty+"@"+price;

      String serviceName = "";
      ConnectionProvider cp = AccountService.getProvider(order.getAccount());
      if (cp!=null) serviceName = cp.getConnection().getName();
      // The fill time falls back to now when missing, or when a live fill is more than 86,400,000
      // ms (24 hours) old.
      long lastFillTime = order.getLastFillTime();
      if (lastFillTime==0) lastFillTime = AccountService.currentTime();
      if (!order.isReplay() && lastFillTime < AccountService.currentTime()-24*60*60*1000) lastFillTime = AccountService.currentTime();
      String date = CommonUtil.formatDateTime(lastFillTime);
      String body = Messages.get("EMAIL_ORDER_FILLED_BODY", date, serviceName, order.getAccountId(),
        order.getOrderId(), order.getType(), i.getSymbolDisplay(),
        order.getAction(), qty, price, order.getTif());

      EmailUtil.sendEmail2(PlatformSettings.getEmailAddress(), subject, body);
    }});
  }


  private static void notifyRemoveAll()
  {
    for (OrderListener l : (List<OrderListener>)listeners.getList()) {
      try {
        l.removeAllOrders();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    notifyUpdate();
  }

  /** Notify listeners about the child orders of an updated parent */
  private static void notifyParentModified(MWOrder order)
  {
    // Each child id is resolved by current id or original id; children that cannot be found are
    // skipped.
    List listeners1 = listeners.getList();
    List<String> children = (List<String>)order.getChildren();
    for (String id : children) {
      MWOrder child = findOrder(id);
      if (child==null) child = findByOrigId(id);
      if (child==null) continue;
      for (OrderListener l : (List<OrderListener>)listeners1) {
        try {
          l.parentOrderModified(child);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Applies a simulated or replay fill to positions and executions, with qty signed so that sells
   * are negative. Without a position a new one opens. A fill that reaches or crosses zero closes
   * the position, and any excess reverses it. Any other opposite fill reduces the position, and a
   * same-side fill averages in. An included commission is taken from the account up front.
   */
  private static void processSimPosition(MWOrder order)
  {
    Account account = order.getAccount();
    if (account==null) return;
    float qty = Math.abs(order.getFilled());
    if (order.isSell()) qty *= -1;

    MWInstrument i = order.getAcctInstrument();
    Position pos = Positions.findByInstrument(i, order.getAccountId());
    // Falls back to a position on the order's full instrument, and then uses that instrument for
    // P&L.
    if (pos==null) { // No exact match, try for the full instrument
      pos = Positions.findByInstrument(order.getInstrument(), order.getAccountId());
      if (pos!=null) i = order.getInstrument();
    }

    Execution buyExec=null;
    float closeQty=0;
    double pnl = 0, fee=0;

    if (account.isIncludeCommission()) fee = order.getCommission();
    account.adjustAccount(-1*fee);

    Ticker efInstrument = order.getTicker();
    if (order.isReplay() || order.getInstrument()==order.getAcctInstrument()) {
      // Nothing to do
    } else {
      efInstrument = LiveTicker.get(order.getAcctInstrument());
    }

    // New position: its id comes from the replay or live generator, it opens at the fill price and
    // time with the full fee, and an opening execution is registered.
    if (pos==null) {
      pos = new Position((order.isReplay()) ? Account.genUniqueReplayID() : Account.genUniqueID(), order.getAccountId(), order.getOrderId(),
                             efInstrument,
                            true, null);
      pos.setAvgPrice(order.getAvgFillPrice());
      pos.setOpenTime(order.getLastFillTime());
      pos.setQuantity(qty);
      pos.setTransactionId(pos.getId());
      pos.setCommission(fee);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      String tradeId = pos.getId();
      Positions.created(pos);
      buyExec = Executions.register(order.getOrderId(), tradeId, order, true, qty, order.getAvgFillPrice(), pnl);
      account.calcPnl();
      return;
    }

    // Closing Pos
    if ((pos.getQuantity()<0 && qty>0) || (pos.getQuantity()>0 && qty<0)) {
      // closeQty takes the position's sign and is capped at its size. Example: long 5 and sell 8
      // give closeQty 5; short 5 and buy 3 give closeQty -3.
      closeQty = Math.abs(qty);
      if (pos.getQuantity()<0) closeQty*=-1;

      if (Math.abs(closeQty)>Math.abs(pos.getQuantity())) closeQty = pos.getQuantity();
      pnl = i.calcPnLAndConvert(pos.getAvgPrice(), order.getAvgFillPrice(), closeQty, account.getBaseCurrency());
    }

    float newPos = pos.getQuantity()+qty;
    String tradeId = pos.getId();
    // Close path, taken when the position goes flat or the fill exceeds it. Example: long 5 and
    // sell 8 give newPos -3, closing 5 and opening a short of 3. The commission is split 5/8 to
    // the closed position and 3/8 to the new one.
    if (newPos==0 || (closeQty!=0 && Math.abs(qty)>Math.abs(closeQty))) {
      // Cancel any stop/limit orders
      try {
        // The position's exit orders are cancelled unless this fill is one of them. Failures are
        // printed and the close continues.
        if (!order.is(pos.getStopTrailOrder())) AccountService.cancelOrder(pos.getStopTrailOrder());
        if (!order.is(pos.getLimitOrder())) AccountService.cancelOrder(pos.getLimitOrder());
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      // Close Position
      pos.setPnl(pos.getPnl()+pnl);
      pos.setQuantity(0);
      if (closeQty!=0) pos.setClosedQuantity(pos.getClosedQuantity()+closeQty);
      pos.setCloseTime(order.getLastFillTime());
      pos.setCloseOrderId(order.getOrderId());
      pos.setOpen(false);
      pos.setAvgClosePrice(order.getAvgFillPrice());
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      pos.setCommission(pos.getCommission()+fee*Math.abs(closeQty)/Math.abs(qty));
      Positions.updated(pos);
      Positions.closed(pos);

      account.adjustAccount(pnl);
      account.calcPnl();

      buyExec = Executions.register(order.getOrderId(), tradeId, order, false, closeQty, order.getAvgFillPrice(), pnl);
      // Link the closing execution with the open executions of the position
      List execs = Executions.byPosition(tradeId);
      if (!CommonUtil.isEmpty(execs)) {
        // fillqty carries the order's sign, and each open execution absorbs part of it until
        // nothing is left. Any execution that absorbed some is linked both ways with the closing
        // one.
        float fillqty = closeQty*-1;
        for (Iterator iter = execs.iterator();iter.hasNext();) {
          Execution exec2 = (Execution)iter.next();
          float tmp = fillqty;
          fillqty = exec2.fill(fillqty, order.getLastFillPrice());
          if (tmp!=fillqty) {
            exec2.setLinkedTrade(buyExec);
            buyExec.setLinkedTrade(exec2);
          }
          if (fillqty==0) break;
        }
      }

      // Open a reverse position with the remaining quantity
      if (Math.abs(qty)>Math.abs(closeQty)) {
        float openQtys = Math.abs(qty)-Math.abs(closeQty);
        if (order.isSell()) openQtys *= -1;

        pos = new Position((order.isReplay()) ? Account.genUniqueReplayID() : Account.genUniqueID(), order.getAccountId(), order.getOrderId(),
                               efInstrument,
                              true, null);
        pos.setAvgPrice(order.getAvgFillPrice());
        pos.setOpenTime(order.getLastFillTime());
        pos.setQuantity(openQtys);
        pos.setTransactionId(pos.getId());
        pos.setCommission(fee*Math.abs(openQtys)/Math.abs(qty));
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        tradeId = pos.getId();
        Positions.created(pos);

        // The reversing execution uses the order id plus ":1", so its id differs from the closing
        // execution's.
        buyExec = Executions.register(order.getOrderId()+":1", tradeId, order, true, openQtys, order.getAvgFillPrice(), 0);
      }

      return;
    }

    // Adding to Pos
    if ((qty<0 && newPos<0) || (qty>0 && newPos>0)) {
      // Weighted average: long 2 at 100.00 plus a buy of 2 at 102.00 gives 4 at 101.00, rounded by
      // the instrument.
      pos.setAvgPrice(i.round((float)(((pos.getAvgPrice()*pos.getQuantity())+(order.getAvgFillPrice()*qty))/(pos.getQuantity()+qty))));
      pos.setQuantity(pos.getQuantity()+qty);
      pos.setCommission(pos.getCommission()+fee);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      Positions.updated(pos);
      buyExec = Executions.register(order.getOrderId(), tradeId, order, true, qty, order.getAvgFillPrice(), 0);
    } else { // Reducing Pos
      // Reducing: realized P&L is added, the quantity drops to newPos and the account is credited.
      pos.setPnl(pos.getPnl()+pnl);
      pos.setQuantity(newPos);
      if (closeQty!=0) pos.setClosedQuantity(pos.getClosedQuantity()+closeQty);
      pos.setCommission(pos.getCommission()+fee);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      Positions.updated(pos);

      account.adjustAccount(pnl);
      account.calcPnl();

      buyExec = Executions.register(order.getOrderId(), tradeId, order, false, Math.abs(qty), order.getAvgFillPrice(), pnl);

      // Link the closing execution with the open executions of the position
      List execs = Executions.byPosition(tradeId);
      if (!CommonUtil.isEmpty(execs)) {
        float fillqty = qty;
        for (Iterator iter = execs.iterator();iter.hasNext();) {
          Execution exec2 = (Execution)iter.next();
          float tmp = fillqty;
          fillqty = exec2.fill(fillqty, order.getLastFillPrice());
          if (tmp!=fillqty) {
            exec2.setLinkedTrade(buyExec);
            buyExec.setLinkedTrade(exec2);
          }
          if (fillqty==0) break;
        }
      }
    }
  }

  /**
   * Stores the order under its current id in both maps, records a differing permanent id, sets
   * exists, and adds it to activeLimitOrders if it is an active limit order. A warning is logged
   * when an active order replaces an inactive one under the same id. Callers already holding the
   * directory lock simply re-enter it.
   */
  private static void putOrder(MWOrder order)
  {
    if (order==null) return;
    synchronized (directory) {
      MWOrder old = (MWOrder)directory.get(order.getOrderId());
      if (old!=null && !old.isActive() && order.isActive()) {
        CommonUtil.log.warning("OrderDirectory::putOrder() existing order is not active: \n"+order+"\n"+old);
      }
      directory.put(order.getOrderId(), order);
      oldDirectory.put(order.getOrderId(), order);
      if (!CommonUtil.isBlank(order.getPermanentId()) && !CommonUtil.isEqual((Object)order.getOrderId(), (Object)order.getPermanentId())) {
        permIdMap.put(order.getOrderId(), order.getPermanentId());
      }
      order.setExists(true);
      if (order.isActive() && order.isLimit()) {
        activeLimitOrders.add(order);
      }
    }
  }

  /**
   * Null when no differing permanent id was recorded for this id.
   */
  public static String getPermId(String orderId)
  {
    synchronized (directory) {
      return (String)permIdMap.get(orderId);
    }
  }
}
