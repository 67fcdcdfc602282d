/*
 * Keeps one process-wide, static registry of platform orders keyed by order id, plus side maps for
 * client-managed OCO groups, client-held attached orders, exit triggers and trade-copier
 * lead/follower links. Service reports enter through update(), which matches each TradeOrder to an
 * existing MWOrder or makes a new one, registers it through putOrder, and only then dispatches the
 * fill, cancel, create, modify and reject handlers. Those handlers cascade to attached, OCO,
 * trigger and follower orders and notify OrderDirectoryListeners plus delayed Runnable update
 * listeners. Locally built orders come from the create* factories, which put the order and mark it
 * existing before notifying. write()/saveAll() persist the locally held state as JSON and read()
 * restores it, with a fallback to XML kept in workspace properties; scans of the main map run
 * under its lock or on a snapshot copy.
 */
package com.melsanex.platform.databean;

import app.ui3.WindowFrame;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderStatusFilter;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.console.Console;

import zalmevik.model.CopyAccount;
import zalmevik.model.CopyInfo;
import zalmevik.model.CopyRule;
import com.melsanex.platform.databean.OrderDirectoryListener;
import mail.EmailSender;
import app.trade.PositionInfo;
import app.trade.TradeOrder;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.stage.Stage;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Directory of all orders created/opened via the platform
 */
public class OrderDirectory
{
  /**
   * Limit orders that were active when put into the directory; updateEPIQ and findLimitOrders walk
   * this smaller set instead of the whole map. Fill, cancel, reject and removal paths take the
   * order out, and update() removes it before re-registering so putOrder re-adds it only if it is
   * still active.
   */
  private static FileCacheLock activeLimitOrders = new FileCacheLock();
  /**
   * OrderDirectoryListener instances that receive per-order events (created, modified, filled,
   * cancelled, rejected, removed, id changed, parent modified, remove-all); each call is wrapped
   * so one failing listener does not stop the rest, except the orderIdChanged calls in
   * assignNewOrderId.
   */
  private static FileCacheLock listeners = new FileCacheLock();
  /**
   * Plain Runnable listeners that only learn that something changed; notifyUpdateTask runs all of
   * them after each 100 ms delayed submission made by notifyUpdate.
   */
  private static FileCacheLock updateListeners = new FileCacheLock();

  /**
   * Maps a local order id to its permanent id, filled by putOrder only when the two differ;
   * getPermId reads it, write() persists at most 1000 entries and read() replaces it wholesale.
   */
  private static Map permIdMap = new HashMap();
  /**
   * The live map from order id to MWOrder. The key must match the order's current getOrderId(),
   * which is why update() removes the old key before updateFrom and assignNewOrderId rekeys the
   * entry. Most readers synchronize on this map, and the same monitor also guards changes to
   * activeLimitOrders.
   */
  private static Map directory = new HashMap();
  /**
   * Every order put into the directory is stored here too, and removeOrder does not clear it, so
   * findOldOrder still resolves orders that left the live map; only clearOrders deletes from it.
   * The synchronized wrapper makes single calls atomic without an outer lock.
   */
  private static Map oldDirectory = Collections.synchronizedMap(new HashMap());
  /**
   * Unique ids of completed fills already handled, used to drop repeated full-fill notices;
   * orderFilled(String) adds ids only for accounts whose isIB() is true, while
   * orderFilled(MWOrder) checks the list for any order. write() keeps the newest 1000
   * non-simulated, non-replay entries, and removeByAccount drops entries that start with the
   * account id and a colon.
   */
  private static List filledOrderIds = new ArrayList();
  /**
   * The lists are stored mutable: assignNewOrderId swaps ids in place, write() prunes ids no
   * longer in the directory, and cancelClientOCO removes a whole group as soon as any member is
   * filled, partially filled, cancelled or rejected.
   */
  private static Map clientOCOOrderMap = new HashMap(); // key: oca id value: list of order ids
  /**
   * Children listed here are held locally until the parent is completely filled;
   * submitAttachedOrders then removes the entry and places them, while cancelAttachedOrders
   * cancels them when the parent is cancelled or rejected. Lists created by attachClientOrder are
   * synchronized lists.
   */
  private static Map clientAttachedOrderMap = new HashMap(); // key parent id, value: list of child ids

  /**
   * Indexed by position: entry i of the outer list holds the lead order ids of one group, and
   * registerFollowers pairs the follower id at [i][j] with the lead id at [i][j].
   */
  private static Map exit2LeadOrderId = new HashMap(); // key: exit link id value: 2 dimensional list of ids
  /**
   * Holds follower id structures that arrived through registerFollowers before any lead ids were
   * stored for the copier link; registerLeads later reads them to build lead records. Each element
   * has the same [i][j] shape as the lead lists.
   */
  private static Map exit2FollowerIds = new HashMap(); // key: exit link id value: list of 2 dimensional List of
                                                       // ids for entries of Lists ids for steps
  private static Map lead2FollowerIds = new HashMap(); // key: lead order id, value: TwoListRecord of copier and follower ids
  /**
   * Written by removeFilledOrders with the current service time; update() then ignores filled
   * reports created at or before that time and ignoreFill ignores fills older than it, so fills
   * that were cleared are not brought back by later reports.
   */
  private static Map instr2LastClear = new HashMap(); // key: Instrument.key:account value: time of the last clear

  /**
   * One index shared by both palettes in getNextColor; it wraps to 0 when it reaches the size of
   * whichever palette is in use.
   */
  private static int colorIndex = 0;

  /**
   * Source of local order ids: getNextOrderId pre-increments it, read() only ever raises it from
   * the saved value, and setLastOrderId overwrites it.
   */
  private static long lastOrderId = 0;
  /**
   * Sequence numbers appended to generated OCO, order and OSO ids so two ids made within the same
   * millisecond still differ; they start at 0 each run and only change while TAG_SYNC is held.
   */
  private static int ocoTag = 0;
  private static int orderTag = 0;
  private static int osoTag = 0;
  /**
   * Monitor for all gen* id methods, so reading the clock and bumping a counter happen as one
   * step; new String gives a private instance rather than an interned literal.
   */
  private static String TAG_SYNC = new String("TAG_SYNC" + System.currentTimeMillis());
  /**
   * Maps each entry order id of an ExitTrigger to that trigger, so one trigger appears under
   * several keys; removeExitTrigger finds all of them by identity.
   */
  private static Map exitTriggerOrders = new HashMap();
  /**
   * Filled on demand by getOCOColor, so a given OCO id keeps the color it was first given even if
   * the theme changes later.
   */
  private static Map ocoColors = new HashMap();
  /**
   * Palettes filled on first use by getNextColor: lightColors is used on dark themes and
   * darkColors on light ones.
   */
  private static List darkColors = new ArrayList();
  private static List lightColors = new ArrayList();

  /**
   * Save the order directory to disk (orders.json)
   */
  public static void saveAll()
  {
    // Writes the JSON from write() to orders.json inside the workspace "orders" directory through
    // Util.compareAndWrite.
    Util.compareAndWrite(new File(Workspace.findDir("orders"), "orders.json"), write());
  }

  public static void write(File file)
  {
    // Same JSON document as saveAll, written to a caller-chosen file through Util.writeFile.
    Util.writeFile(file, write());
  }

  public static void updatePIQ(final LiveTicker ticker)
  {
    // Queue positions are refreshed only for tickers whose supportsMBO() is true; the work runs
    // 100 ms later as a PriceScale task via Globals.submitUpdateDelayed.
    if (!ticker.supportsMBO()) return;
    Globals.submitUpdateDelayed(new PriceScale(ticker), 100);
  }

  /** The delayed queue-position refresh of updatePIQ: each open order of the ticker's instrument is placed in its book level. */
  private static class PriceScale implements Runnable
  {
    private final LiveTicker ticker;

    PriceScale(LiveTicker ticker)
    {
      this.ticker = ticker;
    }

    public void run()
    {
      // The depth book is fetched when the task runs, not when it was scheduled; if none exists
      // nothing happens, otherwise every order that getOpenOrders reports for the ticker's
      // instrument is passed to the book's updatePositionInQueue.
      com.melsanex.platform.service.OrderBook book = ticker.getDepthBook();
      if (book == null) return;
      for (MWOrder order : (List<MWOrder>)getOpenOrders(ticker.getInstrument()))
        book.updatePositionInQueue(order);
    }
  }

  public static void setEstPositionInQueue(MWOrder order)
  {
    // Only live limit orders get a queue estimate: null, non-limit, replay and simulated orders
    // are left untouched.
    if (order == null || !order.isLimit() || order.isReplay() || order.isSimulatedOrder()) return;
    // -1 marks the estimate as unknown; updateEPIQ treats any negative value as "take the new
    // level total", and the value stays -1 whenever a later step below returns early.
    order.setEstPositionInQueue(-1);
    MWOrder parent = order.getParentOrder();
    // A child whose parent is still active keeps -1, as does an order without a ticker or depth
    // book.
    if (parent != null && parent.isActive()) return;
    Ticker ticker = order.getTicker();
    if (ticker == null) return;
    // The ticker is cast to LiveTicker here, so this path expects live tickers.
    OrderBook book = ((LiveTicker)ticker).getDepthBook();
    if (book == null) return;
    // Buys look up the bid level and sells the ask level at the order's limit price; the level's
    // full size becomes the estimate, e.g. a buy at 100.25 with 40 lots on that bid level starts
    // at 40, behind everything already shown.
    DomLevel level = order.isBuy() ? book.getBidLevel(order.getLimitPrice()) : book.getAskLevel(order.getLimitPrice());
    if (level != null) order.setEstPositionInQueue(level.getSize());
  }

  // Estimates the position in queue of the active limit orders at the given price
  public static void updateEPIQ(MWInstrument instrument, float price, float newTotal, float oldTotal)
  {
    // A level that has emptied (newTotal 0) leaves every estimate unchanged; otherwise chg is the
    // signed size change of the level, and the loop looks only at active limit orders of the given
    // instrument at exactly this float price.
    if (newTotal == 0) return;
    float chg = newTotal - oldTotal;
    for (MWOrder order : (List<MWOrder>)activeLimitOrders.getItems())
    {
      if (order.getLimitPrice() == price && order.isActive() && order.isInstrument(instrument))
      {
        float prevPos = order.getEstPositionInQueue();
        // An unknown (negative) estimate takes the whole new level size as its position.
        if (prevPos < 0)
          order.setEstPositionInQueue(newTotal);
        else
        {
          // On a decrease, the part of the drop credited to this order is proportional to its
          // share of the queue: ratio = prevPos/oldTotal and new = prevPos + round(chg * ratio).
          // Example: prevPos 30, oldTotal 50, newTotal 40 gives chg -10, ratio 0.6, round(-6) =
          // -6, so the estimate becomes 24.
          if (chg < 0 && prevPos > 0) // adjust position only if the volume has decreased
          {
            // A previous estimate larger than the old total is first cut to oldTotal, which keeps
            // ratio at most 1.
            if (prevPos > oldTotal) prevPos = oldTotal;
            float temp = prevPos;

            float ratio = prevPos/oldTotal;
            if (ratio > 1) ratio = 1;
            float returnValue = prevPos + Math.round(chg*ratio);
            // The clamps keep the result between 0 and the previous position and never above the
            // new level size; when the level grows instead, the else branch only pulls an estimate
            // down to newTotal if it exceeds it, so growth never moves an order back.
            if (returnValue < 0) returnValue = 0;
            if (returnValue > temp) returnValue = temp;
            if (returnValue > newTotal) returnValue = newTotal;
            order.setEstPositionInQueue(returnValue);
          }
          else if (prevPos > newTotal)
            order.setEstPositionInQueue(newTotal);
        }
      }
    }
  }

  // Estimates the position in queue of the given orders at the given price
  public static void updateEPIQ(List orders, float price, float newTotal, float oldTotal)
  {
    // Same arithmetic as the instrument overload, applied to a caller-supplied list without the
    // active and instrument checks; an empty list, an emptied level or an unchanged level size
    // (chg == 0) returns at once. Example of growth: prevPos 10, oldTotal 20, newTotal 25 leaves
    // 10, because only a decrease moves the estimate.
    if (newTotal == 0 || orders.isEmpty()) return;
    float chg = newTotal - oldTotal;
    if (chg == 0) return;
    for (MWOrder order : (List<MWOrder>)orders)
    {
      // Orders at other prices are skipped; the comparison is exact float equality, so the price
      // must be the same float value the book reports.
      if (order.getLimitPrice() != price) continue;
      float prevPos = order.getEstPositionInQueue();
      if (prevPos < 0)
        order.setEstPositionInQueue(newTotal);
      else
      {
        if (chg < 0 && prevPos > 0) // adjust position only if the volume has decreased
        {
          // keep the estimate within the bounds of the previous position and the new total
          if (prevPos > oldTotal) prevPos = oldTotal;
          float temp = prevPos;

          float ratio = prevPos/oldTotal;
          if (ratio > 1) ratio = 1;
          float returnValue = prevPos + Math.round(chg*ratio);
          if (returnValue < 0) returnValue = 0;
          if (returnValue > temp) returnValue = temp;
          if (returnValue > newTotal) returnValue = newTotal;
          order.setEstPositionInQueue(returnValue);
        }
        else if (prevPos > newTotal)
          order.setEstPositionInQueue(newTotal);
      }
    }
  }

  /**
   * Merges a batch of order updates from a service into the directory. Each incoming order is
   * matched to an existing MWOrder by order id, then previous id, then tag, then chain id; an
   * order that matches nothing becomes new. Notifications are sent only after all orders are
   * registered, so listeners see a consistent directory. The whole method runs inside
   * ServiceManager.suspendUpdates/resumeUpdates.
   */
  public static void update(List orders, ConnectionID cid)
  {
    // Nothing is processed until a workspace is loaded.
    if (ServiceManager.getWorkspace() == null) return;

    // Service-side updates are suspended for the whole merge; resumeUpdates sits in finally so an
    // exception or the early return below cannot leave them suspended.
    ServiceManager.suspendUpdates();
    try
    {
      List newOrders = new ArrayList();
      List filledOrders = new ArrayList();
      List canceledOrders = new ArrayList();
      List updatedOrders = new ArrayList();
      List rejectedOrders = new ArrayList();

      // Process the parent orders before their children
      List parentOrders = new ArrayList();
      // The first pass takes orders with no parent id and the second the rest, each in input
      // order; parentOrders ends up holding every order, with parents registered before any child
      // of the same batch.
      for (TradeOrder tradeOrder: (List<TradeOrder>)orders)
      {
        if (Util.isEmpty(tradeOrder.getParentId()))
          parentOrders.add(tradeOrder);
      }

      for (TradeOrder tradeOrder: (List<TradeOrder>)orders)
      {
        if (!Util.isEmpty(tradeOrder.getParentId()))
          parentOrders.add(tradeOrder);
      }
      List tradeOrders = parentOrders;

      // Skip canceled and pending cancel notices for orders that have a cancel/replace in progress
      List orderList = new ArrayList();
      for (TradeOrder tradeOrder : (List<TradeOrder>)tradeOrders)
      {
        if (Util.in(tradeOrder.getStatus(), Enums.OrderStatus.CANCELED, Enums.OrderStatus.PENDING_CANCEL))
        {
          // Only notices for orders already known with a cancel/replace running are dropped;
          // cancel notices for unknown orders pass through.
          MWOrder mwOrder = findOrder(tradeOrder.getAccountId(), tradeOrder.getOrderId());
          if (!(mwOrder != null && mwOrder.isCancelReplaceInProgress()))
            orderList.add(tradeOrder);
        }
        else
          orderList.add(tradeOrder);
      }

      tradeOrders = orderList; // filtered list of orders
      // A batch with nothing left returns here; the finally block still resumes updates.
      if (tradeOrders.isEmpty()) return;

      List replayOrders = new ArrayList();
      for (TradeOrder tradeOrder: (List<TradeOrder>)tradeOrders)
      {
        // Orders whose instrument key cannot be resolved are dropped with a warning and never
        // enter the directory.
        MWInstrument instr = ChartUtil.findInstrument(tradeOrder.getInstrumentKey());
        if (instr == null)
        {
          Util.log.warning("OrderDirectory::update() instrument not found: " + tradeOrder.getInstrumentKey());
          continue;
        }
        if (tradeOrder.isFilled())
        {
          // The clear key is instrument key, ":" and account id. Example: a clear recorded at time
          // 1000 drops a filled report created at 1000 or 900, while one created at 1500 is kept.
          Long t = (Long)instr2LastClear.get(instr.getKey() + ":" + tradeOrder.getAccountId());
          if (t != null && t>=tradeOrder.getCreatedTime()) continue; // we cleared all filled orders for this instr at time t
        }

        // Matching tries, in order, the account-scoped order id, the previous id, the tag and the
        // chain id; the first hit wins and later keys are not consulted.
        MWOrder order = findOrder(tradeOrder.getAccountId(), tradeOrder.getOrderId());
        if (order == null && !Util.isEmpty(tradeOrder.getPreviousId()))
        {
          order = findOrder(tradeOrder.getAccountId(), tradeOrder.getPreviousId());
        }

        if (order == null && !Util.isEmpty(tradeOrder.getTag()))
          order = findByTag(tradeOrder.getTag());

        if (order == null && !Util.isEmpty(tradeOrder.getChainId()))
          order = findByChainId(tradeOrder.getChainId());

        if (order != null)
        {
          // The entry is removed under its current key before updateFrom because the incoming data
          // may carry a different id; register() below puts it back under whatever id the order
          // ends with, and putOrder re-adds it to the limit set only if it is still active.
          synchronized(directory)
          {
            MWOrder oldOrder = (MWOrder)directory.remove(order.getOrderId());
            if (oldOrder != null && oldOrder.isLimit()) activeLimitOrders.remove(oldOrder);
          }
          // State before the merge, used to report each transition once: a fill only when the
          // order was not already FILLED, a partial fill only when the filled quantity moved, a
          // cancel only when it was not already CANCELED.
          float prevFilled = order.getFilled();
          boolean prevFilledFlag = order.getStatus() == Enums.OrderStatus.FILLED;
          boolean prevCanceledFlag = order.getStatus() == Enums.OrderStatus.CANCELED;
          boolean prevRejected = order.isRejected();

          order.updateFrom(tradeOrder);
          // Keep the directory key in sync with the service's order id
          if (!Util.compare(order.getOrderId(), tradeOrder.getOrderId()))
          {
            // assignNewOrderId also rewires children, bracket legs, OCO and attached lists, exit
            // triggers and copier links from the old id to the new one.
            assignNewOrderId(order, tradeOrder.getOrderId());
          }
          // The incoming status is applied explicitly after updateFrom.
          order.setStatus(tradeOrder.getStatus());

          // A new rejection has its flag reset to false so orderRejected, which returns early for
          // already-rejected orders unless forced, runs its full path below and the error dialog
          // is shown; an order that was already rejected keeps the flag, so it is neither
          // reprocessed nor shown again.
          if (order.isRejected())
          {
            rejectedOrders.add(order);
            if (!prevRejected)
              order.setRejected(false);
          }
          else if (order.getStatus() == Enums.OrderStatus.FILLED && !prevFilledFlag)
          {
            // The categories are exclusive through the else-if chain, but every matched order also
            // lands in updatedOrders and gets a modified notification.
            filledOrders.add(order);
          }
          else if (order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED && prevFilled != order.getFilled())
          {
            filledOrders.add(order); // partial fills
          }
          else if (order.getStatus() == Enums.OrderStatus.CANCELED && !prevCanceledFlag)
          {
            canceledOrders.add(order);
          }

          updatedOrders.add(order);
        }
        else
        {
          // An unmatched report becomes a new MWOrder; a new order that already arrives CANCELED
          // is not put in canceledOrders, only created.
          order = new MWOrder(tradeOrder);
          newOrders.add(order);
          if (order.isRejected())
          {
            rejectedOrders.add(order);
            order.setRejected(false);
          }
          else if (order.getStatus() == Enums.OrderStatus.FILLED)
          {
            filledOrders.add(order);
          }
          else if (order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED)
          {
            filledOrders.add(order); // partial fills
          }
        }
        // register() puts the order under its current id without any listener notification;
        // notifications wait until the whole batch is in.
        register(order);
        replayOrders.add(order);
      }

      // Closing-order links are resolved from the parent when there is one, and only after every
      // order of the batch is registered, so the whole batch is present when they are resolved.
      for (MWOrder order : (ArrayList<MWOrder>)replayOrders)
      {
        MWOrder parent = order.getParentOrder();
        if (parent != null)
          parent.resolveClosingOrders();
        else
          order.resolveClosingOrders();
      }

      // Dispatch order is fills, cancels, creations, modifications, then rejections, with ids read
      // now, after any reassignment above. A new order that arrived filled therefore goes through
      // orderFilled before listeners get its orderCreated event.
      for (MWOrder order : (ArrayList<MWOrder>)filledOrders) orderFilled(order.getOrderId());
      for (MWOrder order : (ArrayList<MWOrder>)canceledOrders) cancelOrder(order.getOrderId(), true);
      for (MWOrder order : (ArrayList<MWOrder>)newOrders) notifyCreated(order);
      for (MWOrder order : (ArrayList<MWOrder>)updatedOrders) orderModified(order.getOrderId());
      for (MWOrder order : (ArrayList<MWOrder>)rejectedOrders)
      {
        // Captured before orderRejected sets the flag, so only rejections that were new in this
        // batch (flag reset above) raise a dialog.
        boolean alreadyRejected = order.isRejected();
        orderRejected(order.getOrderId());
        if (!alreadyRejected)
        {
          Stage frame = UIUtil.getActiveStage();
          // Falls back to the console window when the active stage is missing or not a
          // WindowFrame; the reject code goes into both title and message.
          if (frame == null || !(frame instanceof WindowFrame)) frame = Console.getInstance();
          if (frame != null)
          {
            final String reason = Util.toString(order.getRejectCode());
            final String msg = ChartUtil.format("TITLE_ORDER_REJECTED", reason);
            ((WindowFrame)frame).showError(msg, ChartUtil.format("MSG_ORDER_REJECTED", reason, order.getRejectReason()));
          }
        }
      }
    }
    finally
    {
      ServiceManager.resumeUpdates();
    }
  }

  /**
   * Generate a JSON document representing the current state of the order directory.
   */
  private static String write()
  {
    // Each section below becomes one field string from writer, and document() joins them at the
    // end.
    MarkerCommonA writer = new MarkerCommonA();
    List sections = Util.list();

    List clientOrders = Util.list();
    for (MWOrder order : getAllOrders())
    {
      // Only client orders still pending locally are saved: filled, new, replay, cancelled and
      // exit-step orders are skipped, simulated orders are always kept, and a live order is kept
      // only when it is an MIT order its service cannot hold or an attached child not yet
      // SUBMITTED whose service lacks attached orders.
      if (!order.isClientOrder() || order.isFilled() || order.isNew() || order.isReplay() || order.isCancelled() || order.isExitStep()) continue;

      if (order.isSimulatedOrder())
        clientOrders.add(order);
      else
      {
        if (order.getType() == Enums.OrderType.MIT && !order.supportsMITOrders())
        {
          clientOrders.add(order);
          continue;
        }
        if (order.getStatus() != Enums.OrderStatus.SUBMITTED && order.hasParent() && !order.supportsAttachedOrders())
          clientOrders.add(order);
      }
    }
    sections.add(writer.listField("clientOrders", clientOrders));

    List ocoOrders = Util.list();;
    // The stored list is pruned in place of ids no longer in the directory, iterating over a copy
    // so removal is allowed; groups left empty are not written but stay in the map.
    for (String ocaId : (Set<String>)clientOCOOrderMap.keySet())
    {
      List orders = (List)clientOCOOrderMap.get(ocaId);
      ArrayList list = new ArrayList(orders);
      for (String orderId : (List<String>)list)
      {
        if (findOrder(orderId) == null)
          orders.remove(orderId);
      }
      if (Util.isEmpty(orders)) continue;
      String[] se = new String[] { writer.stringField("id", ocaId), writer.stringField("orders", Util.separate(orders, ",")) };
      ocoOrders.add(writer.object(se));
    }
    sections.add(writer.listField("ocoOrders", ocoOrders));

    // The remaining sections are built while holding the directory lock.
    synchronized (directory)
    {
      List attachedOrders = Util.list();
      Set keys = clientAttachedOrderMap.keySet();
      // Attached lists get the same in-place pruning as OCO groups before writing, and empty ones
      // are skipped.
      for (String orderId : (Set<String>)keys)
      {
        List orders = (List)clientAttachedOrderMap.get(orderId);
        ArrayList list = new ArrayList(orders);
        for (String tmp : (List<String>)list)
        {
          if (findOrder(tmp) == null)
            orders.remove(tmp);
        }
        if (Util.isEmpty(orders)) continue;
        String[] se = new String[] { writer.valueField("id", orderId), writer.valueField("orders", Util.separate(orders, ",")) };
        attachedOrders.add(writer.object(se));
      }
      sections.add(writer.listField("attachedOrders", attachedOrders));

      List triggers = Util.list();
      // A trigger is saved only while at least one of its entry orders is still in the directory;
      // otherwise it is logged and left out, and an exception while checking one trigger drops
      // just that trigger.
      for (ExitTrigger trigger : (Collection<ExitTrigger>)exitTriggerOrders.values())
      {
        try
        {
          boolean found = false;
          for (String entryId : (List<String>)trigger.getEntryOrderIds())
          {
            if (directory.containsKey(entryId))
            {
              found = true;
              break;
            }
          }
          if (!found)
            Util.log.info("OrderDirectory::writeSettings() trigger is no longer valid: " + trigger.toJSON());
          else
            triggers.add(trigger);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      sections.add(writer.listField("triggers", triggers));

      // With copy trading enabled, leads whose order is missing or inactive are removed from the
      // live map here, so writing also prunes lead2FollowerIds; without the feature the map is
      // written as it is.
      if (FeatureAccess.isEnabled(Enums.Feature.COPY_TRADE))
      {
        synchronized (lead2FollowerIds)
        {
          for (String leadId : new ArrayList<String>(lead2FollowerIds.keySet()))
          {
            if (findOrder(leadId) == null || !findOrder(leadId).isActive())
            {
              Util.log.info("OrderDirectory::refreshOrder() removing lead order: " + leadId);
              lead2FollowerIds.remove(leadId);
            }
          }
        }
      }

      sections.add(writer.mapField("leadOrders", lead2FollowerIds));
      sections.add(writer.longField("lastOrderId", lastOrderId));

      // Simulated and replay ids are skipped and only the newest 1000 kept: with 1500 eligible
      // ids, positions 500 to 1499 are written.
      List filledIds = new ArrayList();
      synchronized (filledOrderIds)
      {
        for (String tmp : (List<String>)filledOrderIds)
        {
          if (!tmp.startsWith("simulated:") && !tmp.startsWith("REPLAY-"))
            filledIds.add(tmp); // skip simulated and replay fills
        }
      }
      if (filledIds.size() > 1000) filledIds = filledIds.subList(filledIds.size() - 1000, filledIds.size());
      sections.add(writer.listField("filledIds", filledIds));

      // Over 1000 entries, the first 1000 in HashMap iteration order are copied, an order the map
      // does not define; the live permIdMap keeps its full size.
      Map toSave = permIdMap;
      if (permIdMap.size() > 1000)
      {
        Util.log.warning("OrderDirectory::write() permIdMap.size() > 1000 trimming");
        toSave = new HashMap();
        for (Object o : permIdMap.entrySet())
        {
          Map.Entry e = (Map.Entry)o;
          toSave.put((String)e.getKey(), (String)e.getValue());
          if (toSave.size() >= 1000) break;
        }
      }
      sections.add(writer.mapField("permIds", toSave));
      // The clear times are written only when any exist; read() reads the section only when
      // present.
      if (!instr2LastClear.isEmpty()) sections.add(writer.mapField("instr2LastClear", instr2LastClear));
    }

    return writer.document(sections);
  }

  /**
   * Read the order directory in from the workspace.
   */
  public static void read()
  {
    // Reads the workspace file returned by Workspace.findFile("orders").
    read(Workspace.findFile("orders"));
  }

  private static void read(File f)
  {
    // Nothing is restored unless trading is enabled.
    if (!FeatureAccess.isTrade()) return;

    // With a file present, the JSON path is used and the method returns afterward even if parsing
    // failed part way; the workspace-property fallback runs only when there is no file.
    if (f != null && f.exists())
    {
      try
      {
        // An exception anywhere in this block stops loading at that point; sections already loaded
        // stay in place and the error is printed.
        JSONObject root = new JSONObject(Util.readFile(f));

        long ly = root.getLong("lastOrderId");
        // The saved counter only raises lastOrderId, so ids already handed out this session are
        // not reused.
        if (ly > lastOrderId) lastOrderId = ly;
        if (root.has("filledIds"))
        {
          synchronized (filledOrderIds)
          {
            for (String tmp : root.getStringList("filledIds"))
            {
              // Same prefixes as write(), checked again so older files cannot bring simulated or
              // replay ids back.
              if (!tmp.startsWith("simulated:") && !tmp.startsWith("REPLAY-")) // skip simulated and replay fills
                filledOrderIds.add(tmp);
            }
          }
        }

        if (root.has("permIds"))
        {
          HashMap map = new HashMap();
          JSONObject ele = root.obj("permIds");
          for (String orderId : ele.keySet())
          {
            String permId = ele.str(orderId);
            map.put(orderId, permId);
          }
          // permIdMap is replaced as a whole, not merged.
          permIdMap = map;
        }

        List mitOrders = new ArrayList();
        List<JSONObject> orders = root.getObjList("clientOrders");
        for (JSONObject ele : orders)
        {
          MWOrder order = new MWOrder(ele);
          // Cancelled orders are not restored, and SUBMITTED MIT client orders are remembered so
          // their MIT handlers start after the rest of the state is loaded.
          if (order.isCancelled()) continue;
          if (order.isClientMITOrder() && order.getStatus() == Enums.OrderStatus.SUBMITTED)
            mitOrders.add(order);

          // Skip the placed/working orders
          if (!order.isSimulatedOrder() && order.getStatus() == Enums.OrderStatus.SUBMITTED && !order.isClientMITOrder()) continue;
          // Each order reaching this point is registered through createOrder, which notifies
          // listeners unless the order is already registered, and then gets its handler; live
          // SUBMITTED orders other than MIT ones were skipped just above.
          createOrder(order);
          order.createHandler();
        }

        // The OCO groups load only after the orders were created, so notifyCreated ran before the
        // groups existed; the loop below assigns the OCA ids now.
        clientOCOOrderMap.clear();
        orders = root.getObjList("ocoOrders");
        for (JSONObject ele : orders)
        {
          clientOCOOrderMap.put(ele.str("id"), Util.tokenize(ele.str("orders"),','));
        }
        // Resolve the OCA ids of the loaded orders
        for (MWOrder order : (List<MWOrder>)getValues())
          resolveClientOCOId(order);

        clientAttachedOrderMap.clear();
        orders = root.getObjList("attachedOrders");
        for (JSONObject ele : orders)
        {
          clientAttachedOrderMap.put(ele.str("id"), Util.tokenize(ele.str("orders"), ','));
        }

        // Invalid triggers are dropped; createExitTrigger registers each valid one and processes
        // entry orders that are already filled.
        exitTriggerOrders.clear();
        orders = root.getObjList("triggers");
        for (JSONObject ele : orders)
        {
          ExitTrigger trigger = new ExitTrigger(ele);
          if (trigger.isValid()) createExitTrigger(trigger);
        }

        lead2FollowerIds.clear();
        if (root.has("leadOrders"))
        {
          JSONObject map = root.obj("leadOrders");
          for (String leadId : map.keySet())
          {
            // Each lead record is rebuilt from its stored string by TwoListRecord.parse.
            lead2FollowerIds.put(leadId, TwoListRecord.parse(map.str(leadId)));
          }
        }

        // MIT handlers start only after orders, OCO groups, attached lists, triggers and lead
        // records are all in place.
        for (MWOrder order : (ArrayList<MWOrder>)mitOrders)
          order.createMITHandler();

        if (root.has("instr2LastClear"))
        {
          // Clear times are replaced only when the file has them; otherwise the existing ones
          // stay.
          instr2LastClear.clear();
          JSONObject json = root.obj("instr2LastClear");
          for (String key : json.keySet())
          {
            Long t = json.getLong(key);
            instr2LastClear.put(key, t);
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      return;
    }

    // No orders file: read the orders from the workspace properties
    try
    {
      // Fallback for workspaces without an orders file: the counter and an XML document are read
      // from workspace properties, and a missing clientOrders property means nothing more to load.
      String tmp = Workspace.get("lastOrderId");
      if (!Util.isEmpty(tmp)) lastOrderId = Util.toLong(tmp);
      tmp = Workspace.get("clientOrders");
      if (Util.isEmpty(tmp)) return;

      Element doc = XmlUtil.parseDocument(tmp).getDocumentElement();
      if (doc == null) return;

      // Orders under child_orders are restored through MWOrder.read and createOrder without the
      // status filtering the JSON path applies.
      Element ordersDoc = XmlUtil.getChildElement("child_orders", doc);
      if (ordersDoc != null)
      {
        List list = XmlUtil.getChildElementsByName("order", ordersDoc);
        for (Object obj : list)
        {
          MWOrder order = MWOrder.read((Element)obj);
          createOrder(order);
        }
      }

      // oco_orders and attached_orders fill the same maps as the JSON sections, and OCA ids are
      // resolved after the groups load; an exception here is printed and ends loading.
      Element open = XmlUtil.getChildElement("oco_orders", doc);
      if (open != null)
      {
        List list = XmlUtil.getChildElementsByName("oco", open);
        for (Object obj : list)
        {
          Element ele = (Element)obj;
          clientOCOOrderMap.put(ele.getAttribute("id"), Util.tokenize(ele.getAttribute("orders"), ','));
        }
        // attach the orders in the directory to their OCA ids
        for (MWOrder order : (List<MWOrder>)getValues())
          resolveClientOCOId(order);
      }

      Element attached = XmlUtil.getChildElement("attached_orders", doc);
      if (attached != null)
      {
        List list = XmlUtil.getChildElementsByName("parent_order", attached);
        for (Object obj : list)
        {
          Element ele = (Element)obj;
          clientAttachedOrderMap.put(ele.getAttribute("id"), Util.tokenize(ele.getAttribute("orders"), ','));
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Re-entry guard: a call made while a refresh is running returns at once, and the flag is
   * cleared in finally on every exit.
   */
  private static boolean refreshInProgress = false;
  public static void refreshOrders()
  {
      if (refreshInProgress) return;
      try
      {
        refreshInProgress = true;

        // Only the primary service of each connection is resynced; with none, the refresh ends
        // without touching the directory.
        List services = Util.list();
        for (ServiceConnection cxn : ServiceManager.getConnections())
        {
          if(cxn.getPrimaryService() != null)
            services.add(cxn.getPrimaryService());
        }
        if (Util.isEmpty(services)) return;

        List clientOrders = Util.list();
        // Client orders are kept aside before the directory is cleared, except filled ones and
        // exit-step orders with a parent; everything else must come back from the services.
        for (MWOrder order : (List<MWOrder>)getValues())
        {
          if (order.isExitStep() && order.hasParent()) continue;
          if (!order.isClientOrder() || order.isFilled()) continue;
          clientOrders.add(order);
        }

        // The live map and limit set are emptied while oldDirectory is left as it is, and
        // listeners are told to drop all orders before any service reports arrive.
        synchronized (directory)
        {
          directory.clear();
          activeLimitOrders.clear();
        }
        notifyRemoveAll();

        for (Object o : services)
        {
          // Each connected service is asked to resend its orders; a failure on one is printed and
          // the next is tried.
          ServiceEvent event = (ServiceEvent)o;
          if (!event.isConnected()) continue;
          try
          {
            event.syncOrders();
          }
          catch (MWException ex)
          {
            ex.printStackTrace();
          }
        }

        // Snapshot of the orders the services sent, taken before client orders are put back, used
        // for the last relinking pass.
        List orders = getAllOrders();

        // add the client orders back to the directory
        for (MWOrder order : (List<MWOrder>)clientOrders)
        {
          // Three passes: every kept client order is registered first so they can find each other,
          // then closing orders and OCA ids are resolved, then each is announced.
          order.setExists(false);
          register(order);
        }
        for (MWOrder order : (List<MWOrder>)clientOrders)
        {
          order.resolveClosingOrders();
          resolveClientOCOId(order);
        }

        for (MWOrder order : (List<MWOrder>)clientOrders)
        {
          // register() sets exists again, so reset it for createOrder()
          order.setExists(false);
          // With exists reset, createOrder's duplicate check passes, so each order is put again,
          // its children resolved and listeners notified.
          if (!createOrder(order))
            notifyCreated(order);
        }

        // Service orders relink their closing orders last, once the client orders are present
        // again.
        for (MWOrder order : (List<MWOrder>)orders)
          order.resolveClosingOrders();
      }
      finally
      {
        refreshInProgress = false;
      }
  }

  /**
   * Remove the non-client, unfilled orders of the given service
   */
  public static void clearOrders(ServiceEvent serviceEvent)
  {
    // Removals are collected under the directory lock, and listener calls and destroy() happen
    // after the lock is released.
    List removed = new ArrayList();
    synchronized(directory)
    {
      // Iterates a copy so entries can be removed; only non-client, unfilled orders of this exact
      // ServiceEvent instance go, from the live map, oldDirectory and the limit set.
      List tmp = new ArrayList(directory.values());
      for (Object obj : tmp)
      {
        MWOrder order = (MWOrder)obj;
        if (order == null || order.isFilled() || order.isClientOrder()) continue;
        if (order.getPrimaryService() != serviceEvent) continue;
        MWOrder old = (MWOrder)directory.remove(order.getOrderId());
        oldDirectory.remove(order.getOrderId());
        if (order.isLimit()) activeLimitOrders.remove(old);
        removed.add(order);
      }

      // A second pass catches orders of the service left only in oldDirectory; orders taken in the
      // first pass are already gone from it, so none is collected twice.
      tmp = new ArrayList(oldDirectory.values());
      for (Object obj : tmp)
      {
        MWOrder order = (MWOrder)obj;
        if (order == null || order.isFilled() || order.isClientOrder()) continue;
        if (order.getPrimaryService() != serviceEvent) continue;
        oldDirectory.remove(order.getOrderId());
        removed.add(order);
      }
    }

    for (Object obj : removed)
    {
      MWOrder order = (MWOrder)obj;
      notifyRemoved(order);
      order.destroy();
    }
  }

  public static void removeNonPositionOrders(Account acct)
  {
    // Removes from this directory the open orders of the account that have no position and are not
    // net-close, simulated or replay orders.
    if (acct == null) return;
    for (MWOrder order : (List<MWOrder>)getOpenOrders())
    {
      if (!acct.isAccount(order.getAccountId())) continue;
      if (order.getPosition() == null && !order.isNetClose() && !order.isSimulatedOrder() && !order.isReplay())
        removeOrder(order);
    }
  }

  public static void removeOrder(MWOrder order)
  {
    // Listeners hear of the removal only if the order is marked existing, and destroy() runs only
    // if this call removed an entry under its id, so a second call on the same order does not
    // destroy it again. The removed flag is set in every case.
    if (order == null) return;
    MWOrder old = null;
    boolean notify = false;
    synchronized(directory)
    {
      old = (MWOrder)directory.remove(order.getOrderId());
      notify = old != null;
      if (old != null && old.isLimit()) activeLimitOrders.remove(old);
    }

    if (order.exists()) notifyRemoved(order);
    order.removed = true;
    if (notify) order.destroy();
  }

  public static void removeFilledOrders(MWInstrument instr, String accountId)
  {
    // Orders are matched by instrument only, and a null instrument matches every filled order;
    // accountId is used only for the clear-time key, which is recorded only when an instrument is
    // given.
    for (MWOrder order : (List<MWOrder>)getValues())
    {
      if (order == null || order.getAcctInstrument() == null || !order.isFilled()) continue;
      if (instr == null || order.isInstrument(instr)) removeOrder(order);
    }
    if (instr != null)
      instr2LastClear.put(instr.getKey() + ":" + accountId, ServiceManager.getCurrentTime());
  }
  
  public static void removeByAccount(String accountId)
  {
    // After removing the account's orders, filled ids starting with the account id and a colon are
    // dropped, iterating a copy of the list.
    for (MWOrder order : (List<MWOrder>)getValues())
    {
      if (Util.compare(order.getAccountId(), accountId))
        removeOrder(order);
    }
    synchronized(filledOrderIds)
    {
      String prefix = accountId + ":";
      for (String id : new ArrayList<String>(filledOrderIds))
      {
        if (id.startsWith(prefix))
          filledOrderIds.remove(id);
      }
    }
  }

  public static List getOpenOrders(MWInstrument instr)
  {
    // Excludes filled, cancelled and rejected orders. Each getter here returns a new list, but the
    // MWOrder objects in it are the live ones.
    List orders = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order == null || !order.isInstrument(instr)) continue;
        if (order.isFilled() || order.isCancelled() || order.isRejected()) continue;
        orders.add(order);
      }
    }
    return orders;
  }
  public static List getCancellableOrders(MWInstrument instr)
  {
    // Like getOpenOrders(instr) but rejected orders are kept.
    List orders = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order == null || !order.isInstrument(instr)) continue;
        if (order.isFilled() || order.isCancelled()) continue;
        orders.add(order);
      }
    }
      return orders;
  }
  public static List getCancellableOrders()
  {
    List orders = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order == null) continue;
        if (order.isFilled() || order.isCancelled()) continue;
        orders.add(order);
      }
    }
    return orders;
  }

  public static List getOpenOrders()
  {
    // Not filled and not cancelled, across all instruments and accounts; rejected orders count as
    // open here, unlike the instrument overload.
    List orders = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order == null) continue;
        if (order.isFilled() || order.isCancelled()) continue;
        orders.add(order);
      }
    }
    return orders;
  }

  public static List getFilled()
  {
    // Only orders whose isFilled() is true.
    List orders = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order == null || !order.isFilled()) continue;
        orders.add(order);
      }
    }
    return orders;
  }
  
  public static List getOpenOrders(String accountId)
  {
    // Open orders of one account, rejected ones included.
    List orders = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order == null || !Util.compare(order.getAccountId(), accountId)) continue;
        if (order.isFilled() || order.isCancelled()) continue;
        orders.add(order);
      }
    }
    return orders;
  }

  public static List<MWOrder> getAllOrders()
  {
    // Returns a snapshot from getValues.
    return getValues();
  }

  public static MWOrder findOrder(String orderId)
  {
    // Direct map lookup without taking the directory lock.
    return (MWOrder)directory.get(orderId);
  }

  public static MWOrder findOldOrder(String orderId)
  {
    // Finds orders even after removeOrder took them out of the live map.
    return (MWOrder)oldDirectory.get(orderId);
  }

  /**
   * Finds the order with the given id that belongs to the given account.
   */
  public static MWOrder findOrder(String accountId, String orderId)
  {
    // With no account the id alone decides. If the order under that key belongs to another
    // account, the values are scanned for one whose current id and account both match; null means
    // neither matched.
    if (Util.isEmpty(accountId)) return findOrder(orderId);

    MWOrder order = (MWOrder)directory.get(orderId);
    if (order == null) return null;

    if (Util.compare(accountId, order.getAccountId())) return order;

    synchronized(directory)
    {
      for (Object obj : directory.values())
      {
        MWOrder tmp = (MWOrder)obj;
        if (!Util.compare(accountId, tmp.getAccountId())) continue;
        if (Util.compare(tmp.getOrderId(), orderId)) return tmp;
      }
    }
    return null;
  }

  public static MWOrder findByTag(String tag)
  {
    // Returns the first match in the map's iteration order, which is unspecified when several
    // orders share a tag.
    if (Util.isEmpty(tag)) return null;
    synchronized(directory)
    {
      for (Object obj : directory.values())
      {
        MWOrder tmp = (MWOrder)obj;
        if (Util.compare(tmp.getTag(), tag)) return tmp;
      }
    }
    return null;
  }

  public static List findOCOOrders(String ocaId, MWInstrument instr)
  {
    List list = new ArrayList();
    // Works on a snapshot, so no lock is held while orders are checked; an empty OCA id gives an
    // empty list.
    if (Util.isEmpty(ocaId)) return list;
    for (MWOrder order : (List<MWOrder>)getValues())
    {
      if (Util.compare(order.getOCAId(), ocaId) && order.isInstrument(instr))
        list.add(order);
    }
    return list;
  }

  public static List findLimitOrders(MWInstrument instr)
  {
    // Returns Collections.emptyList() when nothing matches, which cannot be added to, so callers
    // must not modify the result.
    synchronized(directory)
    {
      List list = null;
      for (MWOrder order : (List<MWOrder>)activeLimitOrders.getItems())
      {
        if (order.isActive() && order.isInstrument(instr))
        {
          if (list == null) list = new ArrayList();
          list.add(order);
        }
      }
      if (list == null) list = Collections.emptyList();
      return list;
    }
  }

  public static List findNetOrders(MWInstrument instr)
  {
    // All net-close orders on the instrument, in any state.
    List list = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order.isNetClose() && order.isInstrument(instr))
          list.add(order);
      }
    }
    return list;
  }

  public static List findOrders(MWInstrument instr)
  {
    // Every order on the instrument, in any state.
    List list = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order.isInstrument(instr))
          list.add(order);
      }
    }
    return list;
  }

  public static MWOrder findActiveStopTrailOrder(String tradeId)
  {
    // First unfilled stop or trailing order with the trade id; cancelled and rejected ones are not
    // excluded.
    if (Util.isEmpty(tradeId)) return null;
    synchronized(directory)
    {
      Iterator iter = directory.values().iterator();
      while (iter.hasNext())
      {
        MWOrder order = (MWOrder)iter.next();
        if (!Util.compare(order.getTradeId(), tradeId)) continue;
        if (order.isStopOrTrail() && !order.isFilled()) return order;
      }
    }
    return null;
  }

  private static List getValues()
  {
    // make a snapshot of the orders to avoid concurrent access issues
    synchronized (directory)
    {
      // Callers that remove orders while iterating, such as removeFilledOrders and
      // removeByAccount, walk this copy rather than the live values.
      return new ArrayList(directory.values());
    }
  }

  public static List findChildOrders(String parentId)
  {
    // Orders whose parent id equals parentId, in any state.
    List list = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (Util.compare(order.getParentId(), parentId))
          list.add(order);
      }
    }
    return list;
  }

  public static MWOrder findActiveLimitOrder(String tradeId)
  {
    // First unfilled limit order with the trade id, scanned on a snapshot.
    if (Util.isEmpty(tradeId)) return null;
    for (MWOrder order : (List<MWOrder>)getValues())
    {
      if (!Util.compare(order.getTradeId(), tradeId)) continue;
      if (order.isLimit() && !order.isFilled()) return order;
    }
    return null;
  }

  public static MWOrder findNetLimitOrder(MWInstrument instr, String accountId)
  {
    // First unfilled net-close limit order on the instrument; an empty account id accepts any
    // account.
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (!order.isNetClose() || order.isFilled() || !order.isInstrument(instr) || !order.isLimit()) continue;
        if (Util.isEmpty(accountId)) return order;
        if (Util.compare(order.getAccountId(), accountId)) return order;
      }
    }
    return null;
  }

  public static MWOrder findNetStopOrder(MWInstrument instr, String accountId)
  {
    // Same as findNetLimitOrder for stop or trailing orders.
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (!order.isNetClose() || order.isFilled() || !order.isInstrument(instr)) continue;
        if (order.isStop() || order.isTrail())
        {
          if (Util.isEmpty(accountId)) return order;
          if (Util.compare(order.getAccountId(), accountId)) return order;
        }
      }
    }
    return null;
  }

  /**
   * Return a collection of all active orders that have the given trade id
   */
  public static List findActiveByTradeId(String tradeId)
  {
    // Active here means not filled, not being cancelled and not cancelled; rejected orders are
    // still returned.
    List list = new ArrayList();
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (order.isFilled() || order.isCancelInProgress() || order.isCancelled()) continue;
        if (Util.compare(order.getTradeId(), tradeId))
          list.add(order);
      }
    }
    return list;
  }

  public static List findClosingOrders(Position position)
  {
    List list = new ArrayList();
    if (position == null) return list;

    // Look up the closing orders by trade id for accounts that support it
    if (!ServiceManager.isNetting(position.getAccount()) && ServiceManager.supportsTradeIds(position.getAccount()))
    {
      List tmp = findActiveByTradeId(position.getTicket());
      // The transaction id is tried only when the ticket found nothing and the two ids differ; its
      // result is returned even if also empty.
      if (Util.isEmpty(tmp) && !Util.isEmpty(position.getTransactionId()) && !Util.compare(position.getTicket(), position.getTransactionId()))
        tmp = findActiveByTradeId(position.getTransactionId());
      return tmp;
    }

    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        // Otherwise every order of the position's account is scanned; filled, cancelled and
        // cancelling orders are skipped, and a child counts only when its parent is missing or
        // filled.
        if (!Util.compare(position.getAccountId(), order.getAccountId()) || order.isFilled() || order.isCancelled() || order.isCancelInProgress()) continue;
        if ((order.hasParent()))
        {
          MWOrder parent = order.getParentOrder();
          if (parent != null && !parent.isFilled()) continue; // a preceding order triggers this order
          if (order.isPreSubmitted())
          {
            // pre-submitted child orders are only returned for IB accounts
            Enums.ServiceType serviceType = order.getServiceType();
            if (serviceType == null || !serviceType.isIB()) continue;
          }
        }

        // The order must be on the position's instrument or a related one, on the opposite side,
        // and no larger than the position. Example: for a long 5 position a sell 3 is returned, a
        // sell 7 and a buy 2 are not; for a flat position neither side check skips, so only
        // zero-quantity orders pass the size test.
        if (MWInstrument.isRelated(position.getInstrument(), order.getAcctInstrument()) || order.isInstrument(position.getInstrument()))
        {
          if ((position.getQuantity() > 0 && order.isBuy()) ||
              (position.getQuantity() < 0 && order.isSell())) continue;

          if (Math.abs(order.getQuantity()) <= Math.abs(position.getQuantity()))
            list.add(order);
        }
      }
    }
    return list;
  }

  public static List findClosingOrders(PositionInfo position)
  {
    List list = new ArrayList();
    if (position == null) return list;

    // Look up the closing orders by trade id for accounts that support it
    Account account = ServiceManager.findAccount(position.getAccountId());
    // The account is resolved from the position's account id; otherwise the logic matches the
    // Position overload.
    if (!ServiceManager.isNetting(account) && ServiceManager.supportsTradeIds(account))
    {
      List tmp = findActiveByTradeId(position.getId());
      if (Util.isEmpty(tmp) && !Util.isEmpty(position.getTransactionId()) && !Util.compare(position.getId(), position.getTransactionId()))
        tmp = findActiveByTradeId(position.getTransactionId());
      return tmp;
    }

    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (!Util.compare(position.getAccountId(), order.getAccountId()) || order.isFilled() || order.isCancelled() || order.isCancelInProgress()) continue;
        if ((order.hasParent()))
        {
          MWOrder parent = order.getParentOrder();
          if (parent != null && !parent.isFilled()) continue; // a preceding order triggers this order
          if (order.isPreSubmitted())
          {
            // pre-submitted child orders are only returned for IB accounts
            Enums.ServiceType serviceType = order.getServiceType();
            if (serviceType == null || !serviceType.isIB()) continue;
          }
        }

        // The instrument is resolved from the position's key inside the loop, once per order.
        MWInstrument instr = MWInstrument.byKey(position.getInstrumentKey());
        if (MWInstrument.isRelated(instr, order.getAcctInstrument()) || order.isInstrument(instr))
        {
          if ((position.getQuantity() > 0 && order.isBuy()) ||
              (position.getQuantity() < 0 && order.isSell())) continue;

          if (Math.abs(order.getQuantity()) <= Math.abs(position.getQuantity()))
            list.add(order);
        }
      }
    }
    return list;
  }

  /**
   * Find all orders that the given order depends upon (its parent, its children or others in the same oca set).
   */
  public static List findDependentOrders(MWOrder order)
  {
    // The parent is looked up by id, then by original id, and included only when unfilled; the
    // scan then adds net-close orders on the same instrument when this order is net-close, members
    // of the same OCA group, and children by id or original id. The list is not deduplicated: an
    // order that is both net-close and a group member or child is added twice.
    List dependent = new ArrayList();
    if (order == null) return dependent;

    if (!Util.isEmpty(order.getParentId()))
    {
      MWOrder parent = findOrder(order.getParentId());
      if (parent == null) parent = findByOrigId(order.getParentId());
      if (parent != null && !parent.isFilled()) dependent.add(parent);
    }

    synchronized(directory)
    {
      for (MWOrder o : (Collection<MWOrder>)directory.values())
      {
        if (order == o || o.isFilled()) continue;
        if (order.isNetClose() && o.isNetClose() && order.isInstrument(o.getInstrument()))
          dependent.add(o);
        if (!Util.isEmpty(order.getOCAId()) && Util.compare(order.getOCAId(), o.getOCAId()))
          dependent.add(o);
        else if (Util.compare(o.getParentId(), order.getOrderId()))
          dependent.add(o);
        else if (!Util.isEmpty(order.getOrigOrderId()) && Util.compare(o.getParentId(), order.getOrigOrderId()))
          dependent.add(o);
      }
    }

    return dependent;
  }

  private static void resolveStopLimit(MWOrder order)
  {
  }

  /**
   * Return all orders associated with the given account.
   */
  public static List byAccount(Account acct)
  {
    // The byAccount overloads fall through to the three-argument form with ALL or no instrument
    // filter as defaults.
    return byAccount(acct, OrderStatusFilter.ALL, null);
  }

  public static List byAccount(Account acct, OrderStatusFilter filter)
  {
    return byAccount(acct, filter, null);
  }

  public static List byAccount(Account acct, String instrumentKey)
  {
    return byAccount(acct, OrderStatusFilter.ALL, instrumentKey);
  }

  public static List byAccount(Account acct, OrderStatusFilter filter, String instrumentKey)
  {
    // For a trade-copier account with a lead account, the lead account's matching orders are
    // appended after its own.
    List list = _byAccount(acct, filter, instrumentKey);
    if (acct != null && acct.isTradeCopier() && acct.getLeadAccount() != null)
      list.addAll(_byAccount(acct.getLeadAccount(), filter, instrumentKey));
    return list;
  }

  private static List _byAccount(Account acct, OrderStatusFilter filter, String instrumentKey)
  {
    List list = new ArrayList();
    // A null filter means ALL and a null instrumentKey means every instrument; an order without a
    // ticker is never returned.
    if (filter == null) filter = OrderStatusFilter.ALL;
    synchronized(directory)
    {
      // getValues takes the same lock again, which Java allows because monitors are reentrant.
      List values = getValues();
      for (Object obj : values)
      {
        MWOrder order = (MWOrder)obj;
        if (order.getTicker() == null) continue;
        if (instrumentKey != null && !Util.compare(instrumentKey, order.getTicker().getKey())) continue;
        if (acct != null && !Util.compare(order.getAccountId(), acct.getAccountID())) continue;
        if (!filter.matches(order)) continue;
        // contains() keeps each order once, at the cost of a linear check per order.
        if (!list.contains(order)) list.add(order);
      }

      // simulated accounts also include the orders on the service-specific instruments
      if (instrumentKey != null && acct != null && acct.isSimulatedAccount())
      {
        // For simulated accounts, the service-specific instrument for every service type present
        // across all connections is also checked and its orders added; an unknown base key returns
        // what was found so far.
        MWInstrument baseInstr = MWInstrument.byKey(instrumentKey);
        if (baseInstr == null) return list;

        ArrayList servicesTypes = new ArrayList();
        for (Object o : ServiceManager.getConnections())
        {
          for (ServiceEvent se : ((ServiceConnection)o).getServices())
          {
            if (!servicesTypes.contains(se.getServiceType()))
              servicesTypes.add(se.getServiceType());
          }
        }
        for (Enums.ServiceType se : (ArrayList<Enums.ServiceType>)servicesTypes)
        {
          MWInstrument specificInstr = baseInstr.getInstrument(se, false);
          if (specificInstr != baseInstr && specificInstr != null)
          {
            values = getValues();
            for (Object obj : values)
            {
              MWOrder order = (MWOrder)obj;
              if (order.getTicker() == null) continue;
              if (!Util.compare(specificInstr.getKey(), order.getTicker().getKey())) continue;
              if (acct != null && !Util.compare(order.getAccountId(), acct.getAccountID())) continue;
              if (!filter.matches(order)) continue;
              if (!list.contains(order)) list.add(order);
            }
          }
        }
      }
    }
    return list;
  }

  public static List<MWOrder> findByOCAId(String ocaId)
  {
    List list = new ArrayList();
    // An empty OCA id returns an empty list rather than the orders without a group.
    if (Util.isEmpty(ocaId)) return list;
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (Util.compare(order.getOCAId(), ocaId))
          list.add(order);
      }
    }
    return list;
  }

  public static MWOrder findByOrigId(String id)
  {
    // findByOrigId, findByChainId and findByClientId each return the first match in map order, or
    // null for an empty id.
    if (Util.isEmpty(id)) return null;
    synchronized(directory)
    {
      Iterator iter = directory.values().iterator();
      while (iter.hasNext())
      {
        MWOrder order = (MWOrder)iter.next();
        if (Util.compare(order.getOrigOrderId(), id)) return order;
      }
    }
    return null;
  }

  public static MWOrder findByChainId(String id)
  {
    if (Util.isEmpty(id)) return null;
    synchronized(directory)
    {
      Iterator iter = directory.values().iterator();
      while (iter.hasNext())
      {
        MWOrder order = (MWOrder)iter.next();
        if (Util.compare(order.getChainId(), id)) return order;
      }
    }
    return null;
  }

  public static MWOrder findByClientId(String id)
  {
    if (Util.isEmpty(id)) return null;
    synchronized(directory)
    {
      Iterator iter = directory.values().iterator();
      while (iter.hasNext())
      {
        MWOrder order = (MWOrder)iter.next();
        if (Util.compare(order.getClientId(), id)) return order;
      }
    }
    return null;
  }

  public static List findAllByChainId(String id)
  {
    List list = new ArrayList();
    // All orders sharing the chain id.
    if (Util.isEmpty(id)) return list;
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
      {
        if (Util.compare(order.getChainId(), id))
          list.add(order);
      }
    }
    return list;
  }

  public static void resolveChildren(MWOrder order)
  {
    // Skipped for orders not marked existing; otherwise the child list is rebuilt from scratch
    // from orders whose parent id equals this order's id or its original id.
    if (!order.exists()) return;
    order.removeAllChildren();
    synchronized(directory)
    {
      for (MWOrder o : (Collection<MWOrder>)directory.values())
      {
        if (Util.isEmpty(o.getParentId())) continue;
        if (Util.compare(order.getOrderId(), o.getParentId()))
          order.addChild(o.getOrderId());
        else if (!Util.isEmpty(order.getOrigOrderId()) && Util.compare(order.getOrigOrderId(), o.getParentId()))
          order.addChild(o.getOrderId());
      }
    }
  }

  public static MWOrder createOrder(String accountId, Ticker ticker, Enums.OrderAction action, float quantity, Enums.OrderType type, Enums.TIF tif)
  {
    // Defaults are applied first and then overridden by the given TIF and quantity.
    MWOrder order = new MWOrder(accountId, ticker, action, type);
    order.setFromDefaults();
    order.setTif(tif);
    order.setQuantity(quantity);
    // The factories share one sequence: build, put and mark existing while holding the lock, then
    // notify listeners outside it.
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }

    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static boolean createOrder(MWOrder order)
  {
    // A duplicate call for an order that is already registered and existing does nothing and
    // returns false.
    if (order == null || (directory.containsKey(order.getOrderId()) && order.exists())) return false;
    // After putting, children already in the directory are attached, listeners notified, and any
    // exit trigger keyed by this order id refreshes its placeholder orders.
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }

    resolveChildren(order);
    resolveStopLimit(order);
    notifyCreated(order);
    ExitTrigger trigger = (ExitTrigger)exitTriggerOrders.get(order.getOrderId());
    if (trigger != null)
      trigger.updatePlaceholderOrders();
    return true;
  }

  public static List createOCO(Enums.OrderCombo combo, String accountId, MWInstrument instr, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price1, float price2, Ticker tdr)
  {
    // Each case builds two orders through the single-order factories, so both are already
    // registered and announced before the expiry date is set on them; no OCA id is assigned here.
    // OCO_LIMIT and OCO_STOP put the second order on the reverse side, the mixed cases keep both
    // on the same side, and any other combo returns an empty list.
    List list = new ArrayList();
    MWOrder order = null, order2 = null;
    switch (combo)
    {
      case OCO_LIMIT:
        order = createLimitOrder(accountId, tdr, action, tif, quantity, price1);
        if (expiry != null) order.setExpiryDate(expiry.toLong());
        list.add(order);
        order2 = createLimitOrder(accountId, tdr, action.reverse(), tif, quantity, price2);
        if (expiry != null) order2.setExpiryDate(expiry.toLong());
        list.add(order2);
        break;
      case OCO_LIMIT_MIT:
        order = createLimitOrder(accountId, tdr, action, tif, quantity, price1);
        if (expiry != null) order.setExpiryDate(expiry.toLong());
        list.add(order);
        order2 = createMITOrder(accountId, tdr, action, tif, quantity, price2);
        if (expiry != null) order2.setExpiryDate(expiry.toLong());
        list.add(order2);
        break;
      case OCO_STOP:
        order = createStopOrder(accountId, tdr, action, tif, quantity, price1);
        if (expiry != null) order.setExpiryDate(expiry.toLong());
        list.add(order);
        order2 = createStopOrder(accountId, tdr, action.reverse(), tif, quantity, price2);
        if (expiry != null) order2.setExpiryDate(expiry.toLong());
        list.add(order2);
        break;
      case OCO_LIMIT_STOP:
        order = createLimitOrder(accountId, tdr, action, tif, quantity, price1);
        if (expiry != null) order.setExpiryDate(expiry.toLong());
        list.add(order);
        order2 = createStopOrder(accountId, tdr, action, tif, quantity, price2);
        if (expiry != null) order2.setExpiryDate(expiry.toLong());
        list.add(order2);
        break;
      case OCO_LIMIT_TRAIL:
        order = createLimitOrder(accountId, tdr, action, tif, quantity, price1);
        if (expiry != null) order.setExpiryDate(expiry.toLong());
        list.add(order);
        order2 = createTrailOrder(accountId, tdr, action, tif, quantity, price2);
        if (expiry != null) order2.setExpiryDate(expiry.toLong());
        list.add(order2);
        break;
      case OCO_LIMIT_SL:
        order = createLimitOrder(accountId, tdr, action, tif, quantity, price1);
        if (expiry != null) order.setExpiryDate(expiry.toLong());
        list.add(order);
        order2 = createStopLimitOrder(accountId, tdr, action, tif, quantity, price2);
        if (expiry != null) order2.setExpiryDate(expiry.toLong());
        list.add(order2);
        break;
      default:
        break;
    }

    return list;
  }

  public static MWOrder createOrder(Enums.OrderCombo combo, String accountId, Ticker tdr, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order = null;
    // The combo's primary type decides how the price is used: STPLMT sets it as both stop and
    // stop-limit price, TRAIL as aux price, limit types as limit price and stop types as stop
    // price.
    Enums.OrderType type = combo.getPrimaryType();
    if (type == Enums.OrderType.MKT)
      order = createMarketOrder(accountId, tdr, action, tif, quantity);
    else
    {
      order = new MWOrder(accountId, tdr, action, type);
      order.setTif(tif);
      if (expiry != null) order.setExpiryDate(expiry.toLong());
      order.setQuantity(quantity);
      if (type == Enums.OrderType.STPLMT)
      {
        order.setStopLimitPrice(price);
        order.setStopPrice(price);
      }
      else if (type == Enums.OrderType.TRAIL)
      {
        // Whether a trail is given as a distance comes from the app default for simulated accounts
        // and from the service otherwise. With a distance, the aux price becomes the rounded gap
        // to the last price: a trail price of 1.1050 with last 1.1000 gives 0.0050; without it the
        // price is used as given.
        boolean usePips = false;
        if (ServiceManager.isSimulated(order.getAccount()))
          usePips = AppConfig.usePipsByDefault();
        else
          usePips = ServiceManager.usePipsForTrail(order.getAccount());
        float auxPrice = price;

        if (usePips)
        {
          auxPrice = tdr.round(Math.abs(price - tdr.getLastPrice()));
        }
        order.setAuxPrice(auxPrice);
      }
      else if (type.isLimit())
        order.setLimitPrice(price);
      else if (type.isStop())
        order.setStopPrice(price);
    }
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);

    // Bracket legs are attached by OrderUtil only after the primary order is registered; the combo
    // picks stop, MIT or trailing legs or their OCO pair variants, and other combos attach
    // nothing.
    switch (combo)
    {
      case MKT_S:
      case STOP_S:
      case LIMIT_S:
        OrderUtil.attachStopOrder(order);
        break;
      case MKT_MIT:
      case LIMIT_MIT:
        OrderUtil.attachMitOrder(order);
        break;
      case MKT_T:
      case STOP_T:
      case LIMIT_T:
        OrderUtil.attachTrailOrder(order);
        break;
      case MKT_SL:
      case STOP_SL:
      case LIMIT_SL:
        OrderUtil.attachStopOco(order);
        break;
      case MKT_ML:
      case LIMIT_ML:
        OrderUtil.attachMitOco(order);
        break;
      case MKT_TL:
      case STOP_TL:
      case LIMIT_TL:
        OrderUtil.attachTrailOco(order);
        break;
      default:
        break;
    }

    return order;
  }

  public static MWOrder createLimitOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float limitPrice)
  {
    // Delegates with no expiry.
    return createLimitOrder(accountId, ticker, action, tif, null, quantity, limitPrice);
  }

  public static MWOrder createLimitOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float limitPrice)
  {
    // Built as a plain LMT order; expiry applies only when given.
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.LMT);
    order.setTif(tif);

    order.setQuantity(quantity);
    order.setLimitPrice(limitPrice);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createStopOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif,float quantity, float stopPrice)
  {
    return createStopOrder(accountId, ticker, action, tif, null, quantity, stopPrice);
  }

  public static MWOrder createMITOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float stopPrice)
  {
    return createMITOrder(accountId, ticker, action, tif, null, quantity, stopPrice);
  }

  public static MWOrder createStopOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float stopPrice)
  {
    // The stop price is the trigger; expiry applies only when given.
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.STP);
    order.setTif(tif);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(quantity);
    order.setStopPrice(stopPrice);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createMITOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float stopPrice)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.MIT);
    order.setTif(tif);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(quantity);
    // The MIT trigger price is stored as aux price.
    order.setAuxPrice(stopPrice);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createStopLimitOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float stopLimitPrice)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.STPLMT);
    order.setTif(tif);
    order.setQuantity(quantity);
    // The one price is used as both stop and limit price.
    order.setStopPrice(stopLimitPrice);
    order.setLimitPrice(stopLimitPrice);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createTrailOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float trailPrice)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.TRAIL);
    order.setTif(tif);
    order.setQuantity(quantity);
    boolean usePips = false;
    // Simulated accounts follow the app's pip default; other accounts use pips when the service
    // says so or the account is simulated.
    if (ServiceManager.isSimulated(order.getAccount()))
      usePips = AppConfig.usePipsByDefault();
    else
      usePips = ServiceManager.usePipsForTrail(order.getAccount()) || order.getAccount().isSimulatedAccount();
    float auxPrice = trailPrice;

    // Either condition, trail offsets or pips, turns the aux price into the rounded gap between
    // trailPrice and the last price, e.g. 95 against a last price of 100 gives 5; otherwise
    // trailPrice is used as is.
    if (ServiceManager.usesTrailOffset(order.getAccount()))
      auxPrice = ticker.round(Math.abs(trailPrice - ticker.getLastPrice()));

    if (usePips)
      auxPrice = ticker.round(Math.abs(trailPrice - ticker.getLastPrice()));
    order.setAuxPrice(auxPrice);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    return order;
  }

  public static MWOrder createMarketOrder(Account account, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    // Without an account the instrument's default account is used; if there is none, null is
    // returned and nothing is created.
    if (account == null) account = ServiceManager.getDefaultAccount(ticker.getInstrument());
    if (account == null) return null;
    return createMarketOrder(account.getAccountID(), ticker, action, tif, quantity);
  }

  public static MWOrder createMarketOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.MKT);
    order.setTif(tif);
    order.setQuantity(quantity);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createCloseMarket(String accountId, Ticker ticker, String parentId, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, Enums.OrderType.MKT);
    // The parent id doubles as trade id, and the order is marked as not an entry order.
    order.setParentId(parentId);
    order.setTradeId(parentId);
    order.setTif(tif);
    order.setQuantity(quantity);
    order.setEntryOrder(false);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createOrder(String accountId, Ticker ticker, String parentId, Enums.OrderAction action, float quantity, float limitPrice, float stopPrice, Enums.OrderType type, Enums.TIF tif, Date gtd, boolean usePips)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, type);
    // The parent id also becomes the trade id; stopPrice goes into the aux price, and only a
    // non-empty parent id marks the order as not an entry order.
    order.setParentId(parentId);
    order.setTradeId(parentId);

    order.setTif(tif);
    order.setGTD(gtd);
    order.setQuantity(quantity);

    order.setLimitPrice(limitPrice);
    order.setAuxPrice(stopPrice);
    order.setUsePips(usePips);

    if (!Util.isEmpty(parentId))
      order.setEntryOrder(false);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createOrder(String accountId, Ticker ticker, String parentId, Enums.OrderAction action, float quantity, float limitPrice, float stopPrice, Enums.OrderType type, Enums.TIF tif, Date gtd, boolean usePips, boolean exitOrder, boolean isNet)
  {
    MWOrder order = new MWOrder(accountId, ticker, action, type);
    order.setParentId(parentId);
    order.setTradeId(parentId);
    order.setTif(tif);
    order.setGTD(gtd);
    order.setQuantity(quantity);

    order.setLimitPrice(limitPrice);
    order.setAuxPrice(stopPrice);
    order.setUsePips(usePips);

    // The exitOrder flag is passed to setEntryOrder as given, and isNet marks the order as
    // net-close.
    order.setEntryOrder(exitOrder);
    order.setNetClose(isNet);

    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static String getNextOrderId()
  {
    // Pre-increment: with lastOrderId 41 the next id is "42" and the counter ends at 42.
    return ""+(++lastOrderId);
  }

  public static void assignNewOrderId(MWOrder order)
  {
    // Reserves the next local id and rekeys the order to it.
    assignNewOrderId(order, getNextOrderId());
  }

  public static void assignNewOrderId(MWOrder order, String newId)
  {
    // Empty or unchanged ids do nothing.
    if (Util.isEmpty(newId)) return;
    String oldId = order.getOrderId();
    if (Util.compare(oldId, newId)) return;
    assignNewOrderId(order, oldId, newId);
  }

  public static void assignNewOrderId(MWOrder order, String oldId, String newId)
  {
    // If another order already holds newId, this order is taken out of the directory under its old
    // id and marked non-existing, and the holder of newId stays.
    MWOrder neworder = OrderDirectory.findOrder(newId);
    if (neworder != null && neworder != order)
    {
      Util.log.warning("assignNewOrderId() order already exists!");
      removeOrder(order);
      order.setExists(false);
      return;
    }
    // The id is set before putOrder so the entry goes in under the new key after the old key is
    // dropped.
    order.setOrderId(newId);

    synchronized(directory)
    {
      directory.remove(oldId);
      putOrder(order);
      order.setExists(true);
    }
    // Children are found by the old parent id and switched to the new one for both parent and
    // trade id, then the order relinks its closing orders among them; its limit and stop/trail
    // legs get the same update.
    List children = findChildOrders(oldId);
    for (MWOrder child : (List<MWOrder>)children)
    {
      child.setParentId(newId);
      child.setTradeId(newId);
    }
    order.resolveClosingOrders(children);

    MWOrder limit = order.getLimitOrder();
    MWOrder stopTrail = order.getStopTrailOrder();
    if (limit != null)
    {
      limit.setParentId(newId);
      limit.setTradeId(newId);
    }
    if (stopTrail != null)
    {
      stopTrail.setParentId(newId);
      stopTrail.setTradeId(newId);
    }
    // In OCO and attached lists the old id is removed and the new one appended, so its position in
    // the list can change; an attached list keyed by the old id moves to the new key.
    synchronized(clientOCOOrderMap)
    {
      for (List ids : (Collection<List>)clientOCOOrderMap.values())
      {
        if (ids.contains(oldId))
        {
          ids.remove(oldId);
          ids.add(newId);
        }
      }
    }
    synchronized(clientAttachedOrderMap)
    {
      for (List ids : (Collection<List>)clientAttachedOrderMap.values())
      {
        if (ids.contains(oldId))
        {
          ids.remove(oldId);
          ids.add(newId);
        }
      }
    }
    synchronized(clientAttachedOrderMap)
    {
      if (clientAttachedOrderMap.containsKey(oldId))
        clientAttachedOrderMap.put(newId, clientAttachedOrderMap.remove(oldId));
    }
    // A trigger keyed by the old id moves to the new key and its entry id list is updated the same
    // way.
    synchronized(exitTriggerOrders)
    {
      ExitTrigger trigger = (ExitTrigger)exitTriggerOrders.remove(oldId);
      if (trigger != null)
      {
        exitTriggerOrders.put(newId, trigger);
        trigger.getEntryOrderIds().remove(oldId);
        trigger.getEntryOrderIds().add(newId);
      }
    }
    assignNewCopierOrderId(oldId, newId);

    // Listeners hear of the change with the order's current id; these calls are not wrapped in
    // try/catch.
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
      l.orderIdChanged(oldId, order.getOrderId());
    notifyUpdate();
  }

  public static void assignNewCopierOrderId(String oldId, String newId)
  {
    // Entries are iterated on a copy so the lead key can be replaced inside the loop; otherwise
    // the old id is replaced in place in the copier and follower lists of every record.
    synchronized(lead2FollowerIds)
    {
      Collection c = new ArrayList(lead2FollowerIds.entrySet());
      Iterator it = c.iterator();
      while (it.hasNext())
      {
        Map.Entry e = (Map.Entry)it.next();
        String leadId = (String)e.getKey();
        TwoListRecord r = (TwoListRecord)e.getValue();

        if (Util.compare(leadId, oldId))
        {
          lead2FollowerIds.put(newId, r);
          lead2FollowerIds.remove(leadId);
          continue;
        }

        List ids = r.copierIds;
        for (int i=0; i < ids.size(); i++)
        {
          if (Util.compare((String)ids.get(i), oldId))
            ids.set(i, newId);
        }

        ids = r.followerIds;
        for (int i=0; i < ids.size(); i++)
        {
          if (Util.compare((String)ids.get(i), oldId))
            ids.set(i, newId);
        }
      }
    }

    synchronized(exit2LeadOrderId)
    {
      for (Object o : exit2LeadOrderId.entrySet())
      {
        Map.Entry e = (Map.Entry)o;
        List l = (List)e.getValue();
        for (Object obj : l)
        {
          List ll = (List)obj;
          int idx = ll.indexOf(oldId);
          if (idx >= 0)
          {
            ll.set(idx, newId);
            return;
          }
        }
      }
    }

    synchronized(exit2FollowerIds)
    {
      loop3:
      for (Object o : exit2FollowerIds.entrySet())
      {
        Map.Entry e = (Map.Entry)o;
        List l = (List)e.getValue();
        for (Object obj : l)
        {
          List ll = (List)obj;
          for (Object obj2 : ll)
          {
            List lll = (List)obj2;
            int idx = lll.indexOf(oldId);
            if (idx >= 0)
            {
              lll.set(idx, newId);
              break loop3;
            }
          }
        }
      }
    }
  }

  public static void cancelOrder(String orderId)
  {
    // Unforced: orders already cancelled are ignored.
    cancelOrder(orderId, false);
  }

  public static void cancelOrder(String orderId, boolean force)
  {
    MWOrder order = null;
    synchronized(directory)
    {
      order = (MWOrder)directory.get(orderId);
      // The limit set loses the order even when the method returns early below.
      if (order != null && order.isLimit()) activeLimitOrders.remove(order); // remove from the active limit orders
    }
    // ignore unknown orders and orders that are already cancelled (unless forced)
    if (order == null || (!force && order.isCancelled())) return;
    // Cancelling an exit step does not change that order's own status here; it disables the
    // matching stop or target in each follower's strategy at the same step index, and the finally
    // block refreshes the lead trigger's placeholders on every exit from this branch.
    if (order.isExitStep())
    {
      ExitTrigger trigger = getExitTrigger(order.getParentId());
      if (trigger == null)
      {
        Util.log.warning("cancelOrder() exit trigger not found: " + order.getParentId());
        return;
      }
      ExitStrategy strategy = trigger.getExitStrategy();
      if (strategy == null) return;
      try
      {
        // The copier record is keyed by the parent id, which is the trigger's entry order; without
        // followers nothing else happens apart from the placeholder refresh.
        TwoListRecord r = (TwoListRecord)lead2FollowerIds.get(order.getParentId());
        if (r == null) return;
        List ll = r.followerIds;
        if (ll == null || ll.isEmpty()) return;

        ExitStep step = order.getExitStep();
        int idx = strategy.getSteps().indexOf(step);

        if (idx < 0)
        {
          Util.log.warning("OrderDirectory::orderModified() exit step not found! " + orderId);
          return;
        }

        Iterator iter = ll.iterator();
        while (iter.hasNext())
        {
          String id = (String)iter.next();
          MWOrder o = findOrder(id);
          if (o == null)
          {
            Util.log.warning("OrderDirectory::orderModified() order for follower order not found: " + id);
            continue;
          }
          ExitTrigger t = getExitTrigger(id);
          if (t == null)
          {
            Util.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: " + id);
            continue;
          }
          ExitStrategy s = t.getExitStrategy();
          if (s == null)
          {
            Util.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: " + id);
            continue;
          }
          List steps = s.getSteps();
          if (Util.isEmpty(steps) || idx >= steps.size())
          {
            Util.log.warning("OrderDirectory::orderModified() exit step for follower order not found: " + id + " " + idx + " " + steps.size());
            continue;
          }
          // A stop or trailing step disables the follower's stop, a limit step its target; each
          // follower trigger then refreshes its own placeholders.
          step = (ExitStep)steps.get(idx);
          if (order.isStopOrTrail())
            step.setStopEnabled(false);
          else if (order.isLimit())
            step.setTargetEnabled(false);

          t.updatePlaceholderOrders();

        }
        return;
      }
      finally
      {
        trigger.updatePlaceholderOrders();
      }
    }

    MWOrder parent = order.getParentOrder();

    // Detach the cancelled order from its parent
    if (parent != null)
    {
      if (order.isStopOrTrail() || order.isMIT())
        parent.setStopTrailOrder(null);
      else if (order.isLimit())
        parent.setLimitOrder(null);
    }

    // Pending edits are dropped before the status is set; attached orders are cancelled through
    // this same method, the id is removed from every order's child list, and listeners are
    // notified, which also cancels OCO partners and drops exit trigger entries.
    order.discardChanges();
    order.setStatus(Enums.OrderStatus.CANCELED);
    cancelAttachedOrders(order);
    removeAsChild(orderId);
    notifyCancelled(order);

    // Followers are not touched while this order or its parent is in a cancel/replace.
    if (!order.isCancelReplaceInProgress() && (parent == null || !parent.isCancelReplaceInProgress()))
    {
      // Cancel the follower orders of a cancelled lead order
      List followers = null;
      List copiers = null;
      synchronized(lead2FollowerIds)
      {
        // Removing the record means follower cancellation happens at most once per lead. Copier
        // ids are the lead's OCA partners recorded by registerLead, minus the lead; followers
        // already cancelling or cancelled are left out, and the child orders of the rest are
        // flagged as cancelling.
        TwoListRecord record = (TwoListRecord)lead2FollowerIds.remove(orderId);
        if (record != null)
        {
          copiers = new ArrayList(record.copierIds);
          copiers.remove(orderId);
          List ll = record.followerIds;
          if (ll != null && !ll.isEmpty())
          {
            followers = new ArrayList();
            Iterator iter = ll.iterator();
            while (iter.hasNext())
            {
              String id = (String)iter.next();
              MWOrder follower = findOrder(id);
              if (follower == null)
                Util.log.warning("OrderDirectory::cancelOrder() follower order not found: " + id);
              else if (!follower.isCancelInProgress() && !follower.isCancelled())
              {
                for (MWOrder o: follower.getChildOrders())
                  o.setCancelInProgress(true);
                followers.add(follower);
              }
            }
          }
        }
      }
      if (followers != null && !followers.isEmpty())
      {
        boolean cancelFollowers = true;
        // Any filled copier stops the follower cancellation. With copiers and none filled, a lead
        // that is not pre-submitted rechecks after 500 ms and cancels only if still no copier has
        // filled; a pre-submitted lead, or one with no copiers, falls through to an immediate
        // cancel.
        if (copiers != null && !copiers.isEmpty())
        {
          for (Object o : copiers)
          {
            String id = (String)o;
            MWOrder copier = findOrder(id);
            if (copier != null && copier.isFilled())
              cancelFollowers = false;
          }
          // wait before cancelling the followers and skip it if a copier order got filled meanwhile
          if (cancelFollowers && !order.isPreSubmitted())
          {
            cancelFollowers = false;
            final List copierLF = copiers;
            final List followersLF = followers;
            Globals.schedule(() -> {
              try
              {
                for (Object o : copierLF)
                {
                  MWOrder copier = findOrder((String)o);
                  if (copier != null && copier.isFilled()) return;
                }
                ServiceManager.cancelOrders(followersLF);
              }
              catch (Exception ex){ex.printStackTrace();}
            }
            , 500);
          }
        }
        if (cancelFollowers)
        {
          // The cancelled followers are logged at warning level; the cancel itself runs on a
          // scheduled task with no delay.
          Util.log.warning("OrderDirectory::cancelOrder() cancelling follower orders: ");
          for (MWOrder o : (List<MWOrder>)followers)
            Util.log.warning("  -> " + o);

          final List followersLF = followers;
          Globals.schedule(() -> {
            try
            {
              ServiceManager.cancelOrders(followersLF);
            }
            catch (Exception ex){ex.printStackTrace();}
          }
          , 0);
        }
      }
    }
    // The order stays findable for another 2 seconds; see removeLater.
    removeLater(order);
  }

  private static void cancelAttachedOrders(MWOrder order)
  {
    // Client-attached children take precedence: when the map holds any for this order they are
    // removed from the map and cancelled, otherwise the order's own stop/trail and limit legs are
    // cancelled. Each cancel goes through cancelOrder, so nested attachments cascade.
    if (order == null) return;
    String orderId = order.getOrderId();

    List ids = null;
    synchronized(clientAttachedOrderMap)
    {
      ids = (List)clientAttachedOrderMap.remove(orderId);
    }
    if (!Util.isEmpty(ids))
    {
      for (Object obj : ids)
        cancelOrder((String)obj);
    }
    else
    {
      if (order.getStopTrailOrder() != null)
        cancelOrder(order.getStopTrailOrder().getOrderId());
      if (order.getLimitOrder() != null)
        cancelOrder(order.getLimitOrder().getOrderId());
    }
  }

  public static void discardOrder(MWOrder order)
  {
    // Detach from parent and cancel if it was never submitted
    if (order == null) return;
    // A never-submitted order is detached from its parent and cancelled locally with its legs; a
    // submitted one only reverts pending edits on itself and its legs and clears the cancel and
    // cancel/replace flags.
    if (order.isNew())
    {
      MWOrder parent = order.getParentOrder();
      if (parent != null)
      {
        if (order.isStopOrTrail() || order.isMIT())
          parent.setStopTrailOrder(null);
        else if (order.isLimit())
          parent.setLimitOrder(null);
      }
      if (order.getStopTrailOrder() != null)
        cancelOrder(order.getStopTrailOrder().getOrderId());
      if (order.getLimitOrder() != null)
        cancelOrder(order.getLimitOrder().getOrderId());
      cancelOrder(order.getOrderId());
    }
    else
    {
      order.setCancelInProgress(false);
      clearCancelReplace(order);
      order.discardChanges();
      if (order.getStopTrailOrder() != null)
        order.getStopTrailOrder().discardChanges();
      if (order.getLimitOrder() != null)
        order.getLimitOrder().discardChanges();
    }
  }

  public static boolean hasClientAttachedOrders(String orderId)
  {
    // True only when the order is a parent with a client-attached list.
    synchronized(clientAttachedOrderMap)
    {
      return clientAttachedOrderMap.containsKey(orderId);
    }
  }

  // Submits the client attached orders of a filled parent order
  private static void submitAttachedOrders(String parentId)
  {
    // Removing the entry under the lock means a later full-fill notice finds nothing and submits
    // nothing again.
    List ids = new ArrayList();
    List ocaIds = new ArrayList();

    synchronized(clientAttachedOrderMap)
    {
      ids = (List)clientAttachedOrderMap.remove(parentId);
      if (Util.isEmpty(ids)) return;
    }

    Util.log.info("OrderDirectory::submitAttachedOrders() parent order: " + parentId);
    // The parent may be null; then no price offset is applied.
    MWOrder parent = findOrder(parentId);
    List orders = new ArrayList();
    for (Object obj : ids)
    {
      String id = (String)obj;
      MWOrder order = findOrder(id);
      if (order == null)
      {
        Util.log.warning("OrderDirectory::submitAttachedOrders() attached order not found: " + id);
        continue;
      }
      
      // Cancelled, filled or rejected children are logged and skipped.
      if (!order.isCancelled() && !order.isFilled() && !order.isRejected())
      {
        if (parent != null && parent.getAvgFillPrice() != 0 && !order.isRithmic())
        {
          // The offset is applied from the parent's average fill price, its sign taken from where
          // the child's trigger sits relative to the parent's. Example: fill 100.00, tick 0.25 and
          // offset 4 ticks give 101.00 for a child triggered at or above the parent and 99.00 for
          // one below.
          int offsetTicks = Math.abs(order.getOffsetTicks());
          // offset the attached order price from the parent's fill price
          if (offsetTicks != 0)
          {
            float parentTriggerPrice = parent.getTriggerPrice();
            Ticker ticker = parent.getTicker();
            float offsetPrice = parent.getAvgFillPrice();

            float offsettedPrice = (float)(offsetPrice + offsetTicks * ticker.getTickSize());

            if (order.getTriggerPrice() < parentTriggerPrice)
              offsettedPrice = (float)(offsetPrice - offsetTicks * ticker.getTickSize());

            // Stop and trailing children get the new stop/trail price and stop children the stop
            // price as well; limit children get the limit price.
            if (order.isStopOrTrail())
              order.setStopTrailOrderPrice(offsettedPrice);
            else if (order.isLimit())
              order.setLimitPrice(offsettedPrice);

            if (order.isStop())
              order.setStopPrice(offsettedPrice);
          }
        }
        orders.add(order);
        if (!Util.isEmpty(order.getOCAId()) && !ocaIds.contains(order.getOCAId()))
          ocaIds.add(order.getOCAId());
      }
      else
        Util.log.warning("OrderDirectory::submitAttachedOrders() invalid order status: "+id+" status: " + order.getStatus());
    }

    // When nothing survives the checks, a warning lists the ids and nothing is placed.
    if (Util.isEmpty(orders))
    {
      Util.log.warning("OrderDirectory::submitAttachedOrders() no attached orders found: " + Util.separate(ids, ","));
      return;
    }

    // send the oco orders first
    for (Object obj : ocaIds)
    {
      // Each OCA group is placed as one OCO submission before the rest, and its members are taken
      // out of orders so they are not placed twice; a failure shows an error and moves on to the
      // next group.
      String ocaId = (String)obj;
      List oco = new ArrayList();
      for (Object obj2 : new ArrayList(orders))
      {
        MWOrder order = (MWOrder)obj2;
        if (Util.compare(order.getOCAId(), ocaId))
        {
          oco.add(order);
          orders.remove(order);
        }
      }
      try
      {
        Util.log.info("OrderDirectory::submitAttachedOrders() placing OCO orders: " + Util.separate(ocaIds, ","));
        ServiceManager.placeOCOOrders(oco, Console.getInstance());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Console.getInstance().showErrorMessage("TITLE_E_SUBMIT_ATTACHED_ORDER", e.getMessage());
      }
    }

    if (Util.isEmpty(orders)) return;

    for (Object o : orders)
    {
      MWOrder order = (MWOrder)o;
      // The remaining children have their parent id cleared before placeOrders.
      order.setParentId(null);
    }
    try
    {
      Util.log.info("OrderDirectory::submitAttachedOrders() placing attached orders:");
      for (Object obj : ids)
        Util.log.info("  -> " + obj);
      ServiceManager.placeOrders(orders, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Console.getInstance().showErrorMessage("TITLE_E_SUBMIT_ATTACHED_ORDER", e.getMessage());
    }

    // Rejection reasons of the non-OCO children are gathered into one error message.
    String msg = "";
    for (Object obj : orders)
    {
      MWOrder order = (MWOrder)obj;
      if (order.isRejected()) msg += "\n" + order.getRejectReason();
    }
    if (!Util.isEmpty(msg))
      Console.getInstance().showErrorMessage("TITLE_ERROR_PLACING_ORDERS", ErrorCodes.E_PLACE_ORDERS.format(msg));
  }

  public static void orderRejected(String orderId)
  {
    // Unforced: already-rejected orders are ignored.
    orderRejected(orderId, false);
  }

  public static void orderRejected(String orderId, boolean force)
  {
    MWOrder order = null;
    synchronized(directory)
    {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) activeLimitOrders.remove(order);
    }
    // Already-rejected orders are ignored unless forced, which is why update() resets the flag for
    // new rejections. The rest mirrors a cancel: edits dropped, cancel/replace cleared, flag set
    // before attached orders are cancelled and listeners notified, then delayed removal.
    if (order == null || (order.isRejected() && !force)) return;
    Util.log.info("OrderDirectory::orderRejected() order: " + order);
    order.discardChanges();
    clearCancelReplace(order);
    order.setRejected(true);
    cancelAttachedOrders(order);
    removeAsChild(orderId);
    notifyRejected(order);
    removeLater(order);
  }

  private static void clearCancelReplace(MWOrder order)
  {
    // Clears the flag on the order, its limit and stop/trail legs and its parent, so a terminal
    // event on any part of a bracket leaves none of them flagged.
    if (order == null) return;
    order.setCancelReplaceInProgress(false);
    MWOrder tmp = order.getLimitOrder();
    if (tmp != null) tmp.setCancelReplaceInProgress(false);
    tmp = order.getStopTrailOrder();
    if (tmp != null) tmp.setCancelReplaceInProgress(false);
    tmp = order.getParentOrder();
    if (tmp != null) tmp.setCancelReplaceInProgress(false);
  }

  /**
   * Remove the order from the order directory after a short delay
   */
  private static void removeLater(final MWOrder order)
  {
    // Scheduled 2000 ms later, so lookups still find the order briefly after a cancel or reject;
    // removeOrder then notifies removal.
    if (order == null) return;
    Globals.schedule(() -> OrderDirectory.removeOrder(order), 2000);
  }

  public static void register(MWOrder order)
  {
    // Puts without notifying listeners; putOrder also marks the order existing.
    if (order == null) return;
    synchronized(directory)
    {
      putOrder(order);
    }
  }

  private static boolean ignoreFill(MWOrder order)
  {
    // Replay and simulated fills are never ignored.
    if (order == null || order.isReplay() || order.isSimulatedOrder()) return false;

    // ignore fills from before the filled orders of the instrument were cleared
    if (order.getAcctInstrument() != null && order.getLastFillTime() > 0)
    {
      // Same key as in update(). Example: a clear at 5000 ignores a fill at 4000, while a fill
      // time of 0 is never ignored.
      String key = order.getAcctInstrument().getKey() + ":" + order.getAccountId();
      Long t = (Long)instr2LastClear.get(key);
      if (t != null && t > order.getLastFillTime()) return true;
    }
    return false;
  }

  public static void orderFilled(MWOrder order)
  {
    // Sets status from the remaining quantity, drops a full fill whose unique id was already
    // recorded, registers the order if needed, then continues with the id-based handler.
    if (order == null || ignoreFill(order)) return;
    order.discardChanges();
    boolean partialFill = order.getRemaining() > 0;
    order.setStatus(partialFill ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);
    if (!partialFill)
    {
      synchronized(filledOrderIds)
      {
        if (filledOrderIds.contains(order.getUniqueId()))
          return;
      }
    }
    createOrder(order);
    orderFilled(order.getOrderId());
  }

  public static List getFilledOrderIds()
  {
    // Returns the live list itself, which this class only touches while synchronized on it.
    return filledOrderIds;
  }

  public static void orderFilled(String orderId)
  {
    MWOrder order = null;
    synchronized(directory)
    {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) activeLimitOrders.remove(order);
    }
    // Unknown ids are logged with a stack trace and ignored.
    if (order == null)
    {
      Util.log.warning("OrderDirectory::orderFilled() order not found: " + orderId);
      Util.printStackTrace();
      return;
    }

    if (ignoreFill(order)) return;

    clearCancelReplace(order);
    order.discardChanges();
    // Remaining quantity decides between PARTIALLY_FILLED and FILLED, so repeated notices of the
    // same fill set the same status.
    boolean partialFill = order.getRemaining() > 0;
    order.setStatus(partialFill ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);
    Account acct = order.getAccount();
    // IB accounts: skip orders whose fill has already been processed
    if (!partialFill && acct != null && acct.isIB())
    {
      // The first full fill records the unique id; a repeat removes the order from the directory
      // and stops before any fill handling or fill notification.
      synchronized(filledOrderIds)
      {
        if (filledOrderIds.contains(order.getUniqueId()))
        {
          Util.log.info("OrderDirectory::orderFilled() (2) order: " + order + " has already been filled! " + order.getUniqueId());
          OrderDirectory.removeOrder(order);
          return;
        }
        else
          filledOrderIds.add(order.getUniqueId());
      }
    }

    boolean sim = order.isSimulatedOrder() || order.isReplay();
    Util.log.info("OrderDirectory::orderFilled() order: " + order + " fill price: " + order.getAvgFillPrice()+" "+order.getFilled()+" remaining: " + order.getRemaining()+" partial: " + order.isPartiallyFilled());
    // Simulated and replay fills update positions here before listeners are notified, and stop
    // after attached orders are handled.
    if (sim)
      processSimPosition(order);
    notifyFilled(order);

    // Client-attached children are submitted on another thread, and only after a complete fill.
    if (hasClientAttachedOrders(orderId) && !partialFill)
    {
      Globals.execute(() -> {
          submitAttachedOrders(orderId);
      });
    }

    if (sim) return;

    ServiceConnection conn = ServiceManager.findConnection(order.getAccount());
    if (conn == null) return;
    AbstractService serv = conn.getServiceImpl();

    final ServiceEvent se = order.getPrimaryService();
    if (se == null) return;
    
    // Live fills older than 300000 ms (five minutes) of service time do not trigger a refresh.
    if (ServiceManager.getCurrentTime()-order.getLastFillTime() > 300000) return;

    // re-request the positions & balance info
    if (System.currentTimeMillis()-lastAccountRefresh < 10000) return; // don't send more than one request within 10 seconds
    // The throttle is global: fills at 0 s, 3 s and 12 s refresh at 0 s and 12 s only. Requests
    // run as background tasks and ask for both balances and positions when the service supports
    // both, otherwise whichever it supports.
    lastAccountRefresh = System.currentTimeMillis();

    if (serv.supportsPositionRequest() && serv.supportsBalanceRequest())
    {
      Globals.executeTask(() -> {
          se.requestBalances(0);
          se.requestPositions();
      });
    }
    else if (serv.supportsBalanceRequest())
    {
      Globals.executeTask(() -> se.requestBalances(0));
    }
    else if (serv.supportsPositionRequest())
    {
      Globals.executeTask(() -> se.requestPositions());
    }
  }
  /**
   * Wall-clock time of the last balance/position request sent by orderFilled.
   */
  private static long lastAccountRefresh = 0;

  public static ExitTrigger getExitTrigger(String orderId)
  {
    // Keyed by entry order id, so exit-step orders look up their trigger through their parent id.
    return (ExitTrigger)exitTriggerOrders.get(orderId);
  }

  public static void orderModified(String orderId)
  {
    MWOrder order;
    synchronized (directory)
    {
      order = (MWOrder)directory.get(orderId);
    }
    // Cancelled orders get no modified event; an exit trigger keyed by this id refreshes either
    // way, even when the order is missing.
    if (order != null && !order.isCancelled())
    {
      order.discardChanges();
      notifyModified(order);
    }
    ExitTrigger et = getExitTrigger(orderId);
    if (et != null)
      et.updatePlaceholderOrders();

    if (order == null)
    {
      Util.log.warning("OrderDirectory::orderModified() order not found: " + orderId);
      return;
    }

    // Edits of an exit-step order are copied as stop and target offsets to the step at the same
    // index in each follower's strategy, and nothing else is done for it.
    if (order.isExitStep())
    {
      // copy the step offsets to the matching steps of the follower orders
      TwoListRecord r = (TwoListRecord)lead2FollowerIds.get(order.getParentId());
      if (r == null) return;
      List ll = r.followerIds;
      if (ll == null || ll.isEmpty()) return;
      ExitTrigger t = getExitTrigger(order.getParentId());
      if (t == null) return;
      ExitStrategy s = t.getExitStrategy();
      if (s == null) return;
      ExitStep step = order.getExitStep();
      int idx = s.getSteps().indexOf(step);

      if (idx < 0)
      {
        Util.log.warning("OrderDirectory::orderModified() exit step not found! " + orderId);
        return;
      }

      Iterator iter = ll.iterator();
      while (iter.hasNext())
      {
        String id = (String)iter.next();
        MWOrder o = findOrder(id);
        if (o == null)
        {
          Util.log.warning("OrderDirectory::orderModified() order for follower order not found: " + id);
          continue;
        }
        ExitTrigger t2 = getExitTrigger(id);
        if (t2 == null)
        {
          Util.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: " + id);
          continue;
        }
        ExitStrategy s2 = t2.getExitStrategy();
        if (s2 == null)
        {
          Util.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: " + id);
          continue;
        }
        List steps = s2.getSteps();
        if (Util.isEmpty(steps) || idx >= steps.size())
        {
          Util.log.warning("OrderDirectory::orderModified() exit step for follower order not found: " + id + " " + idx + " " + steps.size());
          continue;
        }
        ExitStep followerStep = (ExitStep)steps.get(idx);
        followerStep.setStopOffset(step.getStopOffset());
        followerStep.setTargetOffset(step.getTargetOffset());
        t2.updatePlaceholderOrders();
      }
      return;
    }

    // For other orders the cancel/replace flags are cleared and an active limit on a live ticker
    // gets its queue position refreshed.
    clearCancelReplace(order);
    if (order.isActive() && order.isLimit())
    {
      Ticker ticker = order.getTicker();
      if (ticker != null && ticker instanceof LiveTicker)
      {
        OrderBook book = ((LiveTicker)ticker).getDepthBook();
        if (book != null) book.updatePositionInQueue(order);
      }
    }

    // Modifications of a lead order are passed on to its follower orders
    if (lead2FollowerIds.get(order.getOrderId()) == null) return;
    // Follower updates run on another thread, and only when this order is a lead.
    Globals.execute(() -> updateFollowerOrders(order));
  }

  public static void updateFollowerOrders(MWOrder order)
  {
    List orders = null;
    // Orders still pending replace or new are skipped.
    if (Util.in(order.getStatus(), Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW)) return;
    synchronized(lead2FollowerIds)
    {
      TwoListRecord r = (TwoListRecord)lead2FollowerIds.get(order.getOrderId());
      if (r == null) return;
      List ll = r.followerIds;
      if (ll == null || ll.isEmpty()) return;

      // Changes are computed under the lock and sent after it is released. The record's account
      // must be a CopyAccount, whose copy rules size each follower from the lead's adjusted
      // quantity.
      Account acct = ServiceManager.findAccount(r.accountId);
      if (acct == null || !(acct instanceof CopyAccount))
      {
        Util.log.warning("OrderDirectory::updateFollowerOrders() trade copier account not found: " + r.accountId);
        return;
      }
      orders = new ArrayList();
      CopyInfo ci = ((CopyAccount)acct).getCopyInfo();
      Iterator iter = ll.iterator();
      while (iter.hasNext())
      {
        String id = (String)iter.next();
        MWOrder copy = findOrder(id);
        if (copy == null)
        {
          Util.log.warning("OrderDirectory::updateFollowerOrders() follower order not found: " + id);
          continue;
        }
        CopyRule rule = ci.findRule(copy.getAccountId());
        if (rule == null)
        {
          Util.log.warning("OrderDirectory::updateFollowerOrders() follower account not found: " + copy.getAccountId());
          continue;
        }
        // Only fields that differ are set on the OrderAdjustments, and followers with no
        // differences are left out.
        float qty = rule.calcQuantity(order.getAdjustedQuantity(), copy);
        OrderAdjustments change = new OrderAdjustments(copy);
        if (qty != copy.getQuantity()) change.adjustedQuantity = qty;
        if (order.getAdjustedTif() != copy.getTif()) change.adjustedTif = order.getAdjustedTif();
        if (order.getAdjustedLimitPrice() != copy.getLimitPrice()) change.adjustedLimitPrice = order.getAdjustedLimitPrice();
        // Aux prices are translated between trail styles: a trailing lead with a non-trailing
        // follower, or an offset-based lead with a price-based follower, sends the lead's trigger
        // price; a price-based lead with an offset-based follower sends the offset amount;
        // otherwise the lead's adjusted aux price is copied.
        if (order.getAdjustedAuxPrice() != copy.getAuxPrice())
        {
          if (order.isTrail() && !copy.isTrail())
          {
            change.adjustedAuxPrice = order.getTriggerPrice();
          }
          else if (order.isTrail() && ServiceManager.usesTrailOffset(order.getAccount()) && !ServiceManager.usesTrailOffset(copy.getAccount()))
          {
            change.adjustedAuxPrice = order.getTriggerPrice();
          }
          else if (order.isTrail() && !ServiceManager.usesTrailOffset(order.getAccount()) && ServiceManager.usesTrailOffset(copy.getAccount()))
          {
            change.adjustedAuxPrice = order.getTrailOffsetAmount();
          }
          else
            change.adjustedAuxPrice = order.getAdjustedAuxPrice();
        }
        if (!Util.compare(order.getAdjustedGTD(), copy.getAdjustedGTD())) change.adjustedGTD = order.getAdjustedGTD();
        if (change.hasAdjustments()) orders.add(change);
      }
    }
    if (Util.isEmpty(orders)) return;

    try
    {
      List list = new ArrayList();
      Iterator iter = orders.iterator();
      while (iter.hasNext())
      {
        OrderAdjustments change = (OrderAdjustments)iter.next();
        // Adjustments are applied, and only followers that end up adjusted and have no update
        // running are sent; cancelled ones are dropped before sending.
        change.applyAdjustments();

        if (change.order.isAdjusted() && !change.order.isUpdateInProgress())
          list.add(change.order);
      }
      if (list.isEmpty()) return;

      for (Object o : new ArrayList(list))
      {
        MWOrder o2 = (MWOrder)o;
        if (o2.isCancelled())
        {
          Util.log.warning("OrderDirectory::updateFollowerOrders() removing cancelled order: " + o2);
          list.remove(o2);
        }
      }

      Util.log.warning("OrderDirectory::updateFollowerOrders() modifying follower orders:");
      for (Object o : list)
        Util.log.warning("  -> " + o);

      // setIgnoreChildUpdate is raised around modifyOrders and lowered afterward.
      for (Object obj : list)
        ((MWOrder)obj).setIgnoreChildUpdate(true);
      ServiceManager.modifyOrders(list);
      for (Object obj : list)
        ((MWOrder)obj).setIgnoreChildUpdate(false);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Console.getInstance().showErrorMessage("E_MODIFY_FOLLOWER_ORDERS", ChartUtil.format("MSG_MODIFY_FOLLOWER_ORDERS", ex.getMessage()));
    }
  }

  public static void updateFollowerAttached(MWOrder order)
  {
    // Skipped while the lead is pending replace or new.
    if (Util.in(order.getStatus(), Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW)) return;

    synchronized(lead2FollowerIds)
    {
      TwoListRecord r = (TwoListRecord)lead2FollowerIds.get(order.getOrderId());
      if (r == null) return;
      List ll = r.followerIds;
      if (ll == null || ll.isEmpty()) return;

      Iterator iter = ll.iterator();
      while (iter.hasNext())
      {
        String id = (String)iter.next();
        MWOrder copy = findOrder(id);
        if (copy == null)
        {
          Util.log.warning("OrderDirectory::updateFollowerAttached() follower order not found: " + id);
          continue;
        }
        // For each follower the lead's legs are cloned, moved to the follower's account,
        // instrument and quantity, and given the lead's adjusted prices.
        final MWOrder limitOrder = order.getLimitOrder();
        final MWOrder trailOrder = order.getStopTrailOrder();

        MWOrder trailReplace = null;
        MWOrder limitReplace = null;
        if (limitOrder != null)
        {
          limitReplace = limitOrder.clone();
          limitReplace.setAccountId(copy.getAccountId());
          limitReplace.setInstrument(copy.getAcctInstrument());
          limitReplace.setQuantity(copy.getQuantity());
          limitReplace.setLimitPrice(limitOrder.getAdjustedLimitPrice());
        }
        if (trailOrder != null)
        {
          trailReplace = trailOrder.clone();
          trailReplace.setAccountId(copy.getAccountId());
          trailReplace.setInstrument(copy.getAcctInstrument());
          trailReplace.setQuantity(copy.getQuantity());
          trailReplace.setAuxPrice(trailOrder.getAdjustedAuxPrice());
          // Trail aux values are translated between offset and price styles as in
          // updateFollowerOrders, and when the follower's account lacks trailing stops the clone
          // becomes a STP at the lead leg's trigger price.
          if(trailReplace.isTrail() && ServiceManager.usesTrailOffset(copy.getAccount()) && !ServiceManager.usesTrailOffset(order.getAccount()))
            trailReplace.setAuxPrice(trailOrder.getTrailOffsetAmount());
          else if(trailReplace.isTrail() && !ServiceManager.usesTrailOffset(copy.getAccount()) && ServiceManager.usesTrailOffset(order.getAccount()))
            trailReplace.setAuxPrice(trailOrder.getTriggerPrice());

          // Send a stop order when the follower account does not support trailing stops
          if (trailReplace.isTrail() && !ServiceManager.supportsTrailing(copy.getAccount()))
          {
            trailReplace.setType(Enums.OrderType.STP);
            trailReplace.setAuxPrice(trailOrder.getTriggerPrice());
            trailReplace.setAdjustedAuxPrice(trailOrder.getTriggerPrice());
          }
        }
        final MWOrder trailReplaceF = trailReplace;
        final MWOrder limitReplaceF = limitReplace;
        // The bracket change is sent on another thread; afterwards registerLead links each lead
        // leg to its replacement clone for the copier account.
        Globals.execute(() -> {
            try
            {
              ServiceManager.modifyBracketOrders(copy, copy.getStopTrailOrder(), copy.getLimitOrder(), trailReplaceF, limitReplaceF, false, null, null, Console.getInstance());
              if (limitOrder != null)
                registerLead(limitOrder, r.accountId, Util.list(limitReplaceF));
              if (trailOrder != null)
                registerLead(trailOrder, r.accountId, Util.list(trailReplaceF));
            }
            catch (Exception e){e.printStackTrace();}
        });
      }
    }
  }

  static Color getOCOColor(String id)
  {
    // An empty id gets no color; the first request for an id fixes its color for the session.
    if (Util.isEmpty(id)) return null;
    Color c = (Color)ocoColors.get(id);
    if (c == null)
    {
      c = getNextColor();
      ocoColors.put(id, c);
    }
    return c;
  }

  static Color getNextColor()
  {
    // Dark themes draw from the light palette (13 colors) and light themes from the dark palette
    // (15). Because both share colorIndex, switching theme at index 14 makes the light palette
    // wrap to 0 on the next call.
    if (ChartTheme.getTheme().isDark())
    {
      synchronized(lightColors)
      {
        if (Util.isEmpty(lightColors))
        {
          lightColors.add(ColorConstants.LIGHT_GREEN);
          lightColors.add(ColorConstants.PINK);
          lightColors.add(ColorConstants.MEDIUM_TURQUOISE);
          lightColors.add(ColorConstants.KHAKI);
          lightColors.add(ColorConstants.SILVER);
          lightColors.add(ColorConstants.VIOLET);
          lightColors.add(ColorConstants.ORANGE_RED);
          lightColors.add(ColorConstants.ROSY_BROWN);
          lightColors.add(ColorConstants.PALE_GREEN);
          lightColors.add(ColorConstants.LIGHT_BLUE);
          lightColors.add(ColorConstants.LEMON_CHIFFON);
          lightColors.add(ColorConstants.AQUAMARINE);
          lightColors.add(ColorConstants.RED);
        }

        // Wraps to 0 past the end, so colors repeat every 13 calls.
        if (colorIndex >= lightColors.size()) colorIndex = 0;
        return (Color)lightColors.get(colorIndex++);
      }
    }
    else
    {
      synchronized(darkColors)
      {
        if (Util.isEmpty(darkColors))
        {
          darkColors.add(ColorConstants.GREEN);
          darkColors.add(ColorConstants.TOMATO);
          darkColors.add(ColorConstants.TURQUOISE);
          darkColors.add(ColorConstants.DARK_KHAKI);
          darkColors.add(ColorConstants.LIGHT_SLATE_GRAY);
          darkColors.add(ColorConstants.PURPLE);
          darkColors.add(ColorConstants.ORANGE_RED);
          darkColors.add(ColorConstants.SADDLE_BROWN);
          darkColors.add(ColorConstants.OLIVE);
          darkColors.add(ColorConstants.BLUE);
          darkColors.add(ColorConstants.GOLD);
          darkColors.add(ColorConstants.ORCHID);
          darkColors.add(ColorConstants.TEAL);
          darkColors.add(ColorConstants.ROSY_BROWN);
          darkColors.add(ColorConstants.STEEL_BLUE);
        }

        // Wraps to 0 past the end, so colors repeat every 15 calls.
        if (colorIndex >= darkColors.size()) colorIndex = 0;
        return (Color)darkColors.get(colorIndex++);
      }
    }
  }

  private static void removeAsChild(String orderId)
  {
    // Drops the id from every order's child list.
    synchronized(directory)
    {
      for (MWOrder order : (Collection<MWOrder>)directory.values())
        order.removeChild(orderId);
    }
  }

  public static long getLastOrderId()
  {
    return lastOrderId;
  }

  public static void setLastOrderId(long id)
  {
    // Overwrites the counter with no check, unlike read().
    lastOrderId=id;
  }

  public static void addListener(OrderDirectoryListener l)
  {
    // Per-order event listeners.
    listeners.add(l);
  }

  public static void removeListener(OrderDirectoryListener l)
  {
    listeners.remove(l);
  }

  public static void addListener(Runnable l)
  {
    // Summary listeners that only run after a delayed update submission.
    updateListeners.add(l);
  }

  public static void removeListener(Runnable l)
  {
    updateListeners.remove(l);
  }

  public static void notifyModified(MWOrder order)
  {
    // A partial fill reported as a modification cancels the order's client OCO partners before
    // listeners hear of it; then summary listeners, the journal and the order's children are
    // notified.
    order.updateLastModified();
    if(order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED)
    {
      cancelClientOCO(order);
    }
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.orderModified(order); } catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_MODIFIED, ChartUtil.format("JRNL_ORDER_MODIFIED", order.toString()));
    notifyParentModified(order);
  }

  /**
   * One shared task runs every summary listener, each guarded so one failure does not stop the
   * rest.
   */
  private static Runnable notifyUpdateTask = () -> {
      for (Runnable l : (List<Runnable>)updateListeners.getItems())
      {
        try { l.run(); } catch (Exception ex) { ex.printStackTrace(); }
      }
  };
  private static void notifyUpdate()
  {
    // Each event submits the same task instance with a 100 ms delay through
    // Globals.submitUpdateDelayed.
    Globals.submitUpdateDelayed(notifyUpdateTask, 100);
  }

  // Links the two client orders in a new OCO group unless they already share one
  public static void updateClientOCO(MWOrder order, MWOrder order2)
  {
    // Both must be client orders, and if they already share a non-empty OCA id nothing changes.
    // Otherwise a new group is made and both OCA ids are overwritten; any group they were in
    // before stays in the map.
    if(order != null && order2 != null && order.isClientOrder() && order2.isClientOrder())
    {
      if(!Util.isEmpty(order2.getOCAId()) && Util.compare(order2.getOCAId(), order.getOCAId()))
        return;
    }
    else
      return;
    List orders = Util.list(order, order2);
    createClientOCO(orders);
  }

  public static String createClientOCO(List orders)
  {
    // Each order gets the new OCA id and the map gets a mutable list of their ids, which later id
    // changes and pruning edit in place.
    String ocaId = genOCOID();
    List ids = new ArrayList();
    for (Object o : orders)
    {
      MWOrder order = (MWOrder)o;
      ids.add(order.getOrderId());
      order.setOCAId(ocaId);
    }
    synchronized(clientOCOOrderMap)
    {
      clientOCOOrderMap.put(ocaId, ids);
    }
    return ocaId;
  }

  public static void removeClientOCO(String ocaId)
  {
    // Removes the group and clears the OCA id of each member still in the directory, notifying a
    // modification for each while holding the map lock.
    if (Util.isEmpty(ocaId)) return;
    synchronized(clientOCOOrderMap)
    {
      List ids = (List)clientOCOOrderMap.remove(ocaId);
      if (Util.isEmpty(ids)) return;
      for (Object obj : ids)
      {
        String id = (String)obj;
        MWOrder order = OrderDirectory.findOrder(id);
        if (order == null) continue;
        order.setOCAId(null);
        OrderDirectory.notifyModified(order);
      }
    }
  }

  public static String genOCOID()
  {
    synchronized (TAG_SYNC)
    {
      // The id is the current time in base 32, upper-cased, cut to its last 7 characters, plus a
      // per-run counter, then interned; the first call gives "OCO-", those 7 characters and "-0".
      String tmp = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (tmp.length() > 7)
        tmp = tmp.substring(tmp.length() - 7);
      String id = "OCO-" + tmp + "-" + ocoTag++;
      return id.intern();
    }
  }

  public static String genOSOID()
  {
    synchronized (TAG_SYNC)
    {
      // Same scheme with an "OSO-" prefix and its own counter.
      String tmp = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (tmp.length() > 7)
        tmp = tmp.substring(tmp.length() - 7);
      String id = "OSO-" + tmp + "-" + osoTag++;
      return id.intern();
    }
  }

  public static String genOrderTag(MWOrder order)
  {
    synchronized (TAG_SYNC)
    {
      // MW-<symbol>-<current time (base32/unsigned, last 7 digits)>-<order sequence>
      MWInstrument instr = order.getAcctInstrument();
      String tmp = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (tmp.length() > 7)
        tmp = tmp.substring(tmp.length() - 7);
      // Punctuation is stripped from the symbol for the order's service type; a new order also
      // gets its local order id appended.
      String id = "MW-" + Util.removeCharacters(instr.getSymbol(order.getServiceType()), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`") + "-" + tmp + "-" + orderTag++;
      if (order.isNew())
        id += "-" + order.getOrderId();
      return id.intern();
    }
  }

  public static String genOrderTag(TradeOrder tradeOrder)
  {
    synchronized (TAG_SYNC)
    {
      // MW-<symbol>-<current time (base32/unsigned, last 7 digits)>-<order sequence>
      MWInstrument instr = MWInstrument.byKey(tradeOrder.getInstrumentKey());
      String tmp = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (tmp.length() > 7)
        tmp = tmp.substring(tmp.length() - 7);
      // Same scheme for a TradeOrder, using the instrument's default symbol.
      String id = "MW-" + Util.removeCharacters(instr.getSymbol(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`") + "-" + tmp + "-" + orderTag++;
      if (tradeOrder.isNew())
        id += "-" + tradeOrder.getOrderId();
      return id.intern();
    }
  }

  public static String genPosTag(PositionInfo position)
  {
    synchronized (TAG_SYNC)
    {
      // MW-<symbol>-<current time (base32/unsigned, last 7 digits)>-<order sequence>-<account>-<position id>
      MWInstrument instr = MWInstrument.byKey(position.getInstrumentKey());
      String tmp = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (tmp.length() > 7)
        tmp = tmp.substring(tmp.length() - 7);
      // The account and position ids are stripped of the same punctuation, and the shared orderTag
      // counter advances.
      String symbol = Util.removeCharacters(instr.getSymbol(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String acctId = Util.removeCharacters(position.getAccountId(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String posId = Util.removeCharacters(position.getId(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String id = "MW-" + symbol + "-" + tmp + "-" + (orderTag++) + "-" + acctId + "-" + posId;
      return id.intern();
    }
  }


  public static void attachClientOrder(MWOrder order, MWOrder attachedOrder)
  {
    // Creates a synchronized list per parent on first use, ignores duplicates, and marks the child
    // PRE_SUBMITTED.
    List orders = null;
    synchronized(clientAttachedOrderMap)
    {
      orders = (List)clientAttachedOrderMap.get(order.getOrderId());
      if(orders == null)
      {
        orders = Collections.synchronizedList(new ArrayList());
        clientAttachedOrderMap.put(order.getOrderId(), orders);
      }
      if(!orders.contains(attachedOrder.getOrderId()))
        orders.add(attachedOrder.getOrderId());
    }
    attachedOrder.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
  }

  public static void unattachClientOrder(MWOrder order, MWOrder attachedOrder)
  {
    // Only the list entry is removed, so an empty list stays keyed under the parent; the child
    // goes back to NEW.
    List orders = null;
    synchronized(clientAttachedOrderMap)
    {
      orders = (List)clientAttachedOrderMap.get(order.getOrderId());
      if(orders == null)
        return;
      orders.remove(attachedOrder.getOrderId());
    }
    attachedOrder.setStatus(Enums.OrderStatus.NEW);
  }

  static boolean isClientAttachedOrder(MWOrder order)
  {
    // An empty map answers false before taking the lock; otherwise the result is true for a parent
    // with a list or for any order listed as a child.
    if(Util.isEmpty(clientAttachedOrderMap))
      return false;

    synchronized(clientAttachedOrderMap)
    {
      if(clientAttachedOrderMap.containsKey(order.getOrderId()))
        return true;

      Iterator iter = clientAttachedOrderMap.values().iterator();
      while (iter.hasNext())
      {
        List list = (List)iter.next();
        if(list.contains(order.getOrderId()))
          return true;
      }
    }
    return false;
  }

  public static void registerLead(MWOrder order, String copierAcctId, List orderCopies)
  {
    // Copier ids are the other orders in the lead's OCA group, empty when the lead has none. An
    // existing record gains new follower ids without duplicates and takes the new copier list only
    // if it differs; otherwise a new record is stored.
    TwoListRecord r = null;
    synchronized(lead2FollowerIds)
    {
      List copierIds = new ArrayList();
      for (MWOrder o : findByOCAId(order.getOCAId()))
        copierIds.add(o.getOrderId());
      copierIds.remove(order.getOrderId());

      r = (TwoListRecord)lead2FollowerIds.get(order.getOrderId());
      if (r != null)
      {
        for (Object o : orderCopies)
        {
          MWOrder copy = (MWOrder)o;
          if (!r.followerIds.contains(copy.getOrderId()))
            r.followerIds.add(copy.getOrderId());
        }
        if (!Util.compare(r.copierIds, copierIds)) r.copierIds = copierIds;
        return;
      }

      List stratOrderIds = new ArrayList();
      for (Object o : orderCopies)
      {
        MWOrder copy = (MWOrder)o;
        stratOrderIds.add(copy.getOrderId());
      }
      r = new TwoListRecord(copierAcctId, copierIds, stratOrderIds);
      lead2FollowerIds.put(order.getOrderId(), r);
    }
  }

  // Links the lead orders of an exit trigger to the follower ids already registered for its copier link
  public static void registerLeads(List leadIds, ExitTrigger trigger)
  {
    // Leads and buffered followers are matched by position: lead [i][j] takes the id at [i][j]
    // from each buffered follower structure, skipping ones too short with a warning. Example:
    // leads [[A, B]] with buffered [[[X, Y]], [[Z, W]]] give B the followers Y and W. Copier ids
    // are the other leads in the same inner list, and leads that already have a record are left
    // alone.
    synchronized(lead2FollowerIds)
    {
      for (int i=0; i < leadIds.size(); i++)
      {
        List ll = (List)leadIds.get(i);
        for (int j=0; j < ll.size(); j++)
        {
          String leadId = (String)ll.get(j);
          if (!lead2FollowerIds.containsKey(leadId))
          {
            List lll = (List)exit2FollowerIds.get(trigger.getCopierLinkId());
            List followerIds = new ArrayList();
            if (!Util.isEmpty(lll))
            {
              Iterator iter = lll.iterator();
              while (iter.hasNext())
              {
                List followers = (List)iter.next();
                if (followers.size() <= i)
                {
                  Util.log.warning("registerLeads() unable to find corresponding follower id: " + leadId);
                  continue;
                }
                List ids = (List)followers.get(i);
                if (ids.size() <= j)
                {
                  Util.log.warning("registerLeads() unable to find corresponding follower id(2): " + leadId);
                  continue;
                }
                followerIds.add((String)ids.get(j));
              }
            }
            List tmp = new ArrayList(ll);
            tmp.remove(leadId);
            lead2FollowerIds.put(leadId, new TwoListRecord(trigger.getCopierAccountId(), tmp, followerIds));
          }
        }
      }
    }
    // The lead ids are stored for the link so later registerFollowers calls can pair with them.
    synchronized(exit2LeadOrderId)
    {
      exit2LeadOrderId.put(trigger.getCopierLinkId(), leadIds);
    }
  }

  // Links the follower ids to the lead orders of the copier link, or keeps them until the leads are registered
  public static void registerFollowers(List followerIds, ExitTrigger trigger)
  {
    // If leads for the link are already known, follower [i][j] is added to lead [i][j]'s record,
    // or a new record is made with the other leads of that group as copiers, and too-short
    // follower lists are logged and skipped. Otherwise the whole follower structure is buffered
    // for registerLeads.
    List l = null;
    synchronized(exit2LeadOrderId)
    {
      l = (List)exit2LeadOrderId.get(trigger.getCopierLinkId());
    }
    if (!Util.isEmpty(l))
    {
      synchronized(lead2FollowerIds)
      {
        for (int i=0; i < l.size(); i++)
        {
          List ll = (List)l.get(i);
          for (int j=0; j < ll.size(); j++)
          {
            String leadId = (String)ll.get(j);
            if (followerIds.size() <= i)
            {
              Util.log.warning("registerFollower() unable to find corresponding follower id: " + leadId);
              continue;
            }
            List lll = (List)followerIds.get(i);
            if (lll.size() <= j)
            {
              Util.log.warning("registerFollower() unable to find corresponding follower id(2): " + leadId);
              continue;
            }
            String copyId = (String)lll.get(j);
            TwoListRecord r = (TwoListRecord)lead2FollowerIds.get(leadId);
            if (r != null)
            {
              if (!r.followerIds.contains(copyId))
                r.followerIds.add(copyId);
            }
            else
            {
              List tmp = new ArrayList(ll);
              tmp.remove(leadId);
              lead2FollowerIds.put(leadId, new TwoListRecord(trigger.getCopierAccountId(), tmp, Util.list(copyId)));
            }
          }
        }
      }
    }
    else
    {
      synchronized(exit2FollowerIds)
      {
        List lll = (List)exit2FollowerIds.get(trigger.getCopierLinkId());
        if (lll != null)
          lll.add(followerIds);
        else
        {
          List tmp = new ArrayList();
          tmp.add(followerIds);
          exit2FollowerIds.put(trigger.getCopierLinkId(), tmp);
        }
      }
    }
  }

  /**
   * Registers the exit trigger for each of its entry orders and checks the entry orders that are already filled.
   */
  public static void createExitTrigger(ExitTrigger trigger)
  {
    if (trigger == null) return;

    // Registered under every entry id before any fill check so checkExitTriggers can find the
    // trigger; missing and rejected entry orders are logged and skipped, filled ones are processed
    // at once, and placeholders are refreshed at the end.
    synchronized(exitTriggerOrders)
    {
      for (String entryId : (List<String>)trigger.getEntryOrderIds())
      {
        exitTriggerOrders.put(entryId, trigger);
      }
    }

    for (String entryId : (List<String>)trigger.getEntryOrderIds())
    {
      MWOrder entryOrder = findOrder(entryId);
      if (entryOrder == null)
      {
        Util.log.warning("OrderDirectory::createExitTrigger() order not found: " + entryId);
        continue;
      }

      if (entryOrder.isRejected())
      {
        Util.log.warning("OrderDirectory::createExitTrigger() order was rejected: " + entryId);
        continue;
      }

      if (entryOrder.isFilled())
      {
        checkExitTriggers(entryOrder, entryOrder.getOrderId());
      }
    }
    trigger.updatePlaceholderOrders();
  }

  public static void removeTriggerOrder(MWOrder order)
  {
    // Drops one entry id from the trigger; when none remain, the trigger is destroyed and every
    // key that maps to it is removed.
    String ordId = order.getOrderId();

    synchronized(exitTriggerOrders)
    {
      ExitTrigger trigger = (ExitTrigger)exitTriggerOrders.get(ordId);
      if(trigger != null)
      {
        trigger.getEntryOrderIds().remove(ordId);
        if(Util.isEmpty(trigger.getEntryOrderIds()))
          removeExitTrigger(trigger);
        else
          exitTriggerOrders.remove(ordId);
      }
    }

  }

  public static void removeExitTrigger(ExitTrigger trigger)
  {
    // destroy() runs first, then every key mapped to this same instance is removed, iterating a
    // copy of the entries.
    if (trigger == null) return;
    synchronized(exitTriggerOrders)
    {
      trigger.destroy();
      Iterator iter = new ArrayList(exitTriggerOrders.entrySet()).iterator();
      while (iter.hasNext())
      {
        Map.Entry e = (Map.Entry)iter.next();
        if (e.getValue() == trigger)
          exitTriggerOrders.remove(e.getKey());
      }
    }
  }

  private static void resolveClientOCOId(MWOrder order)
  {
    // If the order id appears in several groups, the group seen last in key order wins; an order
    // in no group keeps its current OCA id.
    synchronized(clientOCOOrderMap)
    {
      Iterator iter = clientOCOOrderMap.keySet().iterator();
      while (iter.hasNext())
      {
        String id = (String)iter.next();
        List list = (List)clientOCOOrderMap.get(id);
        if (list.contains(order.getOrderId()))
          order.setOCAId(id);
      }
    }
  }

  private static void notifyCreated(MWOrder order)
  {
    // The OCA id is resolved before listeners run so they see it.
    resolveClientOCOId(order);
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.orderCreated(order); } catch (Exception ex){ ex.printStackTrace();}
    }
    notifyUpdate();
  }

  public static void checkExitTriggers(MWOrder order, String ordId)
  {
    // The order's filled quantity, negative for sells, is added to the trigger's running position
    // and the average price is weighted by quantity. Example: 2 held at 100 and a buy of 3 at 106
    // give position 5 and average (200 + 318) / 5 = 103.6, rounded by the instrument; for exit
    // strategies the quantity becomes the absolute filled quantity.
    Account acct = order.getAccount();
    ExitTrigger trigger = (ExitTrigger)exitTriggerOrders.get(ordId);
    if(trigger == null) return;

    synchronized(trigger)
    {
      float qty = order.getFilled();
      if(order.isSell())
        qty *= -1;

      float oldQty = trigger.getPosition();
      float fillPrice = order.getAvgFillPrice();
      float newQty = oldQty + qty;
      trigger.setPosition(newQty);
      if(oldQty == 0)
        trigger.setAvgPrice(fillPrice);
      else
      {
        trigger.setAvgPrice(Math.abs(order.getAcctInstrument().round((trigger.getAvgPrice()*oldQty+fillPrice*qty)/(oldQty+qty))));
      }

      if(trigger.isExitStrategy())
        trigger.setQuantity(Math.abs(qty));

      trigger.setTradeId(order.getTradeId());

      // On hedging accounts activation waits on a Positions listener; otherwise the trigger
      // activates on another thread. All of this runs while synchronized on the trigger.
      if(acct.isHedging())
        Positions.addListener(new ExitTriggerListener(trigger));
      else
        Globals.execute(() -> trigger.activate());
    }
  }

  private static void cancelClientOCO(MWOrder order)
  {

    // Orders without an OCA id, or in a cancel/replace, leave their group alone.
    if (Util.isEmpty(order.getOCAId()) || order.isCancelReplaceInProgress()) return;

    final List ids = new ArrayList();
    // The whole group is removed from the map under the lock, even when the cause is a partial
    // fill, and live partners other than PRE_SUBMITTED ones are collected once each.
    synchronized(clientOCOOrderMap)
    {
      Collection keys = new ArrayList(clientOCOOrderMap.keySet());
      for (Object obj : keys)
      {
        String id = (String)obj;
        List list = (List)clientOCOOrderMap.get(id);
        if (list.contains(order.getOrderId()))
        {
          clientOCOOrderMap.remove(id);
          for (Object o : list)
          {
            id = (String)o;
            if (Util.compare(id, order.getOrderId())) continue;
            MWOrder linked = findOrder(id);
            if (linked != null && !linked.isCancelled() && !linked.isFilled() && linked.getStatus() != Enums.OrderStatus.PRE_SUBMITTED && !ids.contains(linked))
              ids.add(linked);
          }
        }
      }
    }
    if (Util.isEmpty(ids)) return;
    // Cancels run on another thread; partners filled by then are skipped and already-cancelling
    // ones are not sent again. An MWException stops the loop and shows an error.
    Globals.execute(() -> {
        try
        {
          for (Object o : ids)
          {
            MWOrder order2 = (MWOrder)o;
            if(order2.isFilled())
              continue;
            // orders that were never sent (or replay orders) are cancelled locally
            if(order2.getStatus() == Enums.OrderStatus.NEW || order2.isReplay())
            {
              cancelOrder(order2.getOrderId());
              continue;
            }
            if (order2.isCancelInProgress() || order2.isCancelled()) continue;
            ServiceManager.cancelOrder(order2);
          }
        }
        catch (MWException ex)
        {
          Util.log.severe("OrderDirectory::cancelClientOCO() error cancelling dependent orders: " + ex.getMessage());
          ex.printStackTrace();
          Console.getInstance().showErrorMessage("TITLE_E_CANCEL_OCO_ORDER", ex.getMessage());
        }
    });
  }

  private static void notifyCancelled(MWOrder order)
  {
    // The timestamp is updated first, then OCO partners are cancelled and the order's exit trigger
    // entry dropped before listeners, summary listeners, the journal and the order's children are
    // notified.
    order.updateLastModified();
    cancelClientOCO(order);
    removeTriggerOrder(order);
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.orderCancelled(order); } catch (Exception ex){ ex.printStackTrace();}
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_CANCELLED, ChartUtil.format("JRNL_ORDER_CANCELLED", order.toString()));
    notifyParentModified(order);
  }

  private static void notifyRemoved(MWOrder order)
  {
    // Removal gets no journal entry and no parent-modified event.
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.orderRemoved(order); } catch (Exception ex){ ex.printStackTrace();}
    }
    notifyUpdate();
  }

  private static void notifyRejected(MWOrder order)
  {
    // Rejection follows the cancel sequence, then sends an email when reject emails are enabled,
    // an address is configured and the order is not a replay.
    order.updateLastModified();
    cancelClientOCO(order);
    removeTriggerOrder(order);
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.orderRejected(order); } catch (Exception ex){ ex.printStackTrace();}
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_REJECTED, ChartUtil.format("JRNL_ORDER_REJECTED", order.getRejectReason()));
    notifyParentModified(order);

    if (!AppConfig.getOrderSettings().getEmailOnReject() || order.isReplay()) return;
    if (Util.isEmpty(AppConfig.getEmailAddress()))
    {
      Util.log.warning("OrderDirectory::notifyRejected() unable to send email, email address is not configured");
      return;
    }
    Util.log.warning("OrderDirectory::notifyRejected() sending email notification to: " + AppConfig.getEmailAddress() + " order: " + order);
    Globals.executeTask(() -> {
      // The email is built on a background task; the price text is "MKT" for market orders, the
      // limit price for limits and the aux price otherwise, and the quantity shown is the filled
      // quantity.
      String price = "";
      MWInstrument instr = order.getAcctInstrument();
      if (order.isMarket())
        price = "MKT";
      else if (order.isLimit())
        price = instr.formatValue(order.getLimitPrice());
      else
        price = instr.formatValue(order.getAuxPrice());
      String qty = ChartUtil.formatQuantity(order.getFilled(), instr);
      String subj = Messages.format("EMAIL_ORDER_REJECTED_SUBJECT")+" " + instr.getSymbolDisplay() + " " + order.getAction() + " " + qty + "@" + price;
      String acctName = "";
      ServiceConnection serv = ServiceManager.findConnection(order.getAccount());
      if (serv != null)
        acctName = serv.getServiceImpl().getName();
      String dt = Util.formatMMMDDHHSS(ServiceManager.getCurrentTime());
      String msg = Messages.format("EMAIL_ORDER_REJECTED_BODY", dt, acctName, order.getAccountId(), order.getOrderId(), order.getType(), instr.getSymbolDisplay(), order.getAction(), qty, price, order.getTif());
      EmailSender.send(AppConfig.getEmailAddress(), subj, msg);
    });
  }

  private static void notifyFilled(MWOrder order)
  {
    // OCO partners are cancelled on any fill, including partial ones, but exit triggers and
    // onFilled run only on a complete fill.
    order.updateLastModified();
    cancelClientOCO(order);

    if(order.isFilled())
    {
      checkExitTriggers(order, order.getOrderId());
      order.onFilled();
    }

    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.orderFilled(order); } catch (Exception ex){ ex.printStackTrace();}
    }
    notifyUpdate();
    JournalDirectory.order(order, Enums.JournalAction.ORDER_FILLED, ChartUtil.format("JRNL_ORDER_FILLED", order));
    notifyParentModified(order);

    if (!AppConfig.getOrderSettings().getEmailOnFill() || order.isReplay()) return;
    if (Util.isEmpty(AppConfig.getEmailAddress()))
    {
      Util.log.warning("OrderDirectory::notifyFilled() unable to send email, email address is not configured");
      return;
    }
    Util.log.warning("OrderDirectory::notifyFilled() sending email notification to: " + AppConfig.getEmailAddress() + " order: " + order);
    // Fill emails show the last fill time, or current service time when it is 0 or, for live
    // orders, older than 86400000 ms (one day).
    Globals.executeTask(() -> {
      MWInstrument instr = order.getAcctInstrument();
      String bs = order.isBuy() ? Messages.format("LBL_BOUGHT") : Messages.format("LBL_SOLD");
      String price = instr.formatValue(order.getAvgFillPrice());
      String qty = ChartUtil.formatQuantity(order.getFilled(), instr);
      String subj = Messages.format("EMAIL_ORDER_FILLED_SUBJECT")+" " + instr + " " + bs + " " + qty + "@" + price;
      String acctName = "";
      ServiceConnection serv = ServiceManager.findConnection(order.getAccount());
      if (serv != null)
        acctName = serv.getServiceImpl().getName();
      long t = order.getLastFillTime();
      if (t == 0) t = ServiceManager.getCurrentTime();
      if (!order.isReplay() && t < ServiceManager.getCurrentTime()-86400000)
        t = ServiceManager.getCurrentTime();
      String dt = Util.formatMMMDDHHSS(t);
      String msg = Messages.format("EMAIL_ORDER_FILLED_BODY", dt, acctName, order.getAccountId(), order.getOrderId(), order.getType(), instr.getSymbolDisplay(), order.getAction(), qty, price, order.getTif());
      EmailSender.send(AppConfig.getEmailAddress(), subj, msg);
    });
  }

  private static void notifyRemoveAll()
  {
    // Each listener's removeAllOrders call is guarded on its own.
    for (OrderDirectoryListener l : (List<OrderDirectoryListener>)listeners.getItems())
    {
      try { l.removeAllOrders(); } catch (Exception ex){ ex.printStackTrace();}
    }
    notifyUpdate();
  }

  private static void notifyParentModified(MWOrder order)
  {
    // Children are looked up by id, then by original id; missing ones are skipped, and every
    // listener receives parentModified for each child found.
    List l = listeners.getItems();

    for (String orderId : (List<String>)order.getChildren())
    {
      MWOrder child = findOrder(orderId);
      if (child == null) child = findByOrigId(orderId);
      if (child == null) continue;

      for (OrderDirectoryListener listener : (List<OrderDirectoryListener>)l)
      {
        try { listener.parentModified(child); } catch (Exception ex){ ex.printStackTrace();}
      }
    }
  }

  private static void processSimPosition(MWOrder order)
  {
    // Applies a simulated or replay fill to the account's positions: quantity is signed (buys
    // positive), the position is looked up by account instrument and then by order instrument, and
    // commission is charged to the account first when the account includes it.
    Account acct = order.getAccount();
    if (acct == null) return;

    float qty = Math.abs(order.getFilled());
    float fillPrice = order.getAvgFillPrice();
    if (order.isSell()) qty*=-1;

    MWInstrument instr = order.getAcctInstrument();
    Position pos = Positions.findByInstrument(instr, order.getAccountId());
    if (pos == null)
    {
      pos = Positions.findByInstrument(order.getInstrument(), order.getAccountId());
      if (pos != null)
      {
        instr = order.getInstrument();
      }
    }

    float qtyAdded = qty;
    float closeQty = 0;
    double rpl = 0;

    double ph = acct.isIncludeCommission() ? order.getCommission() : 0;
    acct.adjustAccount(-ph);
    Ticker ticker = order.getTicker();
    // use the ticker of the account instrument when it differs from the order instrument
    if (!order.isReplay() && order.getInstrument() != order.getAcctInstrument())
    {
      // The account instrument's live ticker is used for non-replay orders whose two instruments
      // differ.
      ticker = LiveTicker.get(order.getAcctInstrument());
    }
    // With no position a new one opens at the fill price under a new unique or replay id, and an
    // opening execution is registered.
    if (pos == null)
    {
      Position p = new Position(order.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID(), order.getAccountId(), order.getOrderId(), ticker, true, null);
      p.setAvgPrice(order.getAvgFillPrice());
      p.setOpenTime(order.getLastFillTime());
      p.setQuantity(qty);
      p.setTransactionId(p.getId());
      p.setCommission(ph);
      p.updateUnrealizedPnL();
      p.updateMarketValue();
      String tradeId = p.getId();
      Positions.created(p);
      Executions.register(order.getOrderId(), tradeId, order, true, qty, order.getAvgFillPrice(), 0);
      acct.calcPnl();
      return;
    }

    // An opposite-side fill closes up to the position size: closeQty takes the position's sign and
    // is capped at its quantity, and realized P&L is computed on that part.
    if ((pos.getQuantity()<0 && qty>0) || (pos.getQuantity()>0 && qty<0))
    {
      closeQty = Math.abs(qty);
      if (pos.getQuantity()<0) closeQty*=-1;
      if (Math.abs(closeQty)>Math.abs(pos.getQuantity()))
        closeQty = pos.getQuantity();
      rpl = instr.calcPnLAndConvert(pos.getAvgPrice(), fillPrice, closeQty, acct.getBaseCurrency());
    }

    float newQty = pos.getQuantity()+qty;
    String tradeId = pos.getId();

    // A fill that flattens or crosses the position closes it: its other bracket orders are
    // cancelled, P&L and closed quantity recorded, and the close execution registered and matched
    // against earlier ones. Example: long 3 at 100 and a sell of 5 at 102 give closeQty 3 and
    // newQty -2, so this branch runs.
    if (newQty == 0 || (closeQty != 0 && Math.abs(qty)>Math.abs(closeQty)))
    {
      try
      {
        if (!order.is(pos.getStopTrailOrder()))
          ServiceManager.cancelOrder(pos.getStopTrailOrder());
        if (!order.is(pos.getLimitOrder()))
          ServiceManager.cancelOrder(pos.getLimitOrder());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      pos.setPnl(pos.getPnl()+rpl);
      pos.setQuantity(0);
      if (closeQty != 0)
        pos.setClosedQuantity(pos.getClosedQuantity() + closeQty);
      pos.setCloseTime(order.getLastFillTime());
      pos.setCloseOrderId(order.getOrderId());
      pos.setOpen(false);
      pos.setAvgClosePrice(order.getAvgFillPrice());
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      // The commission splits by share: with ph 5 in the example, 5 * 3 / 5 = 3 goes to the closed
      // position and 2 to the new one.
      pos.setCommission(pos.getCommission() + ph * Math.abs(closeQty) / Math.abs(qty));
      Positions.updated(pos);
      Positions.closed(pos);
      acct.adjustAccount(rpl);
      acct.calcPnl();
      Execution execution = Executions.register(order.getOrderId(), tradeId, order, false, closeQty, order.getAvgFillPrice(), rpl);
      List fills = Executions.byPosition(tradeId);

      if (!Util.isEmpty(fills))
      {
        // Matching walks the position's executions in turn, passing what remains, linking both
        // sides whenever an execution takes part, and stops once nothing remains.
        float remaining = closeQty*-1;
        Iterator iter = fills.iterator();
        while (iter.hasNext())
        {
          Execution e = (Execution)iter.next();
          float lastRemaining = remaining;
          remaining = e.fill(remaining, order.getLastFillPrice());
          if (lastRemaining != remaining)
          {
            e.setLinkedTrade(execution);
            execution.setLinkedTrade(e);
          }
          if (remaining != 0) continue;
          else break;
        }
      }

      // The excess opens a new position with the fill's sign: in the example, selling 5 against
      // long 3 opens short 2, registered with execution id orderId + ":1".
      if (Math.abs(qty)>Math.abs(closeQty))
      {
        // open a new position with the quantity that exceeds the closed position
        float closeRemaining =  0;
        closeRemaining = Math.abs(qty) - Math.abs(closeQty);
        if (order.isSell())
          closeRemaining *= -1;
        Position pos2 = new Position(order.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID(), order.getAccountId(), order.getOrderId(), ticker, true, null);
        pos2.setAvgPrice(order.getAvgFillPrice());
        pos2.setOpenTime(order.getLastFillTime());
        pos2.setQuantity(closeRemaining);
        pos2.setTransactionId(pos2.getId());
        pos2.setCommission(ph * Math.abs(closeRemaining) / Math.abs(qty));
        pos2.updateUnrealizedPnL();
        pos2.updateMarketValue();
        String newTradeId = pos2.getId();
        Positions.created(pos2);
        Executions.register(order.getOrderId()+":1", newTradeId, order, true, closeRemaining, order.getAvgFillPrice(), 0);
      }
      return;
    }

    // A same-side add averages by quantity, e.g. long 2 at 100 plus a buy of 2 at 104 gives 4 at
    // 102.
    if ((qty<0 && newQty<0) || (qty>0 && newQty>0))
    {
      pos.setAvgPrice(instr.round((pos.getAvgPrice()*pos.getQuantity()+fillPrice*qty)/(pos.getQuantity()+qty)));
      pos.setQuantity(pos.getQuantity()+qty);
      pos.setCommission(pos.getCommission() + ph);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      Positions.updated(pos);
      Executions.register(order.getOrderId(), tradeId, order, true, qty, order.getAvgFillPrice(), 0);
    }
    else
    {
      // A partial reduce keeps the position open at newQty, books realized P&L to position and
      // account, and registers the execution with the absolute quantity before matching.
      pos.setPnl(pos.getPnl()+rpl);
      pos.setQuantity(newQty);
      if (closeQty != 0)
        pos.setClosedQuantity(pos.getClosedQuantity() + closeQty);
      pos.setCommission(pos.getCommission() + ph);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      Positions.updated(pos);
      acct.adjustAccount(rpl);
      acct.calcPnl();
      Execution execution = Executions.register(order.getOrderId(), tradeId, order, false, Math.abs(qty), order.getAvgFillPrice(), rpl);
      List fills = Executions.byPosition(tradeId);

      if (Util.isEmpty(fills)) return;

      float remaining = qty;
      Iterator iter = fills.iterator();
      while (iter.hasNext())
      {
        Execution e = (Execution)iter.next();
        float lastRemaining = remaining;
        remaining = e.fill(remaining, order.getLastFillPrice());
        if (lastRemaining != remaining)
        {
          e.setLinkedTrade(execution);
          execution.setLinkedTrade(e);
        }
        if (remaining != 0) continue;
        else break;
      }
    }
  }

  private static void putOrder(MWOrder order)
  {
    if (order == null) return;

    // Replacing an inactive order with an active one under the same id only logs a warning. Both
    // maps get the order, the permanent id is recorded only when it differs, the order is marked
    // existing, and active limits join the limit set.
    synchronized (directory)
    {
      MWOrder tmp = (MWOrder)directory.get(order.getOrderId());
      if (tmp != null && !tmp.isActive() && order.isActive())
        Util.log.warning("OrderDirectory::putOrder() existing order is not active: \n" + order + "\n" + tmp);

      directory.put(order.getOrderId(), order);
      oldDirectory.put(order.getOrderId(), order);
      if (!Util.isEmpty(order.getPermanentId()) && !Util.compare(order.getOrderId(), order.getPermanentId()))
        permIdMap.put(order.getOrderId(), order.getPermanentId());
      order.setExists(true);
      if (order.isActive() && order.isLimit())
        activeLimitOrders.add(order);
    }
  }

  public static String getPermId(String orderId)
  {
    // Null for unknown ids and for orders whose permanent id equals their id.
    synchronized (directory)
    {
      return (String)permIdMap.get(orderId);
    }
  }
}
