/*
 * Keeps a static, in-memory registry of known orders keyed by order id, and turns batches of
 * broker order reports into status changes and listener events. update() matches each report to a
 * known order by order id, client id, tag or chain key, merges it, and only after the whole batch
 * is merged fires fill, cancel, create, modify and reject handling, all inside an AccountService
 * batch. Client-side links live in separate maps keyed by order id: OCO groups, client-held
 * attached children, exit triggers and trade copier lead/follower links, and assignNewOrderId
 * carries them across an id change through moveOrderIdLinks. The create methods build an MWOrder,
 * put it under the directory lock and announce it, while the cancel, fill and reject paths cascade
 * to OCO partners, attached orders, exit triggers and copier followers and schedule removal later.
 * write() and read() persist the client-side state as JSON, and read() falls back to older
 * workspace XML settings when there is no file.
 */
package com.melsanex.platform.databean;

import static com.melsanex.platform.common.Enums.OrderStatus.*;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.OrderFeed.Order2;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.ChartWindowHost;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javafx.stage.Stage;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.connection.DataService;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import app.flow.PositionInfo;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AttachedOrders;
import java.util.Date;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.common.Task;
import com.melsanex.common.Tasks;
import com.melsanex.platform.service.connection.ServiceSettings;
import java.awt.Color;
import com.melsanex.common.Colors;
import com.melsanex.platform.common.Enums.JournalAction;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.Messages;

/**
 * All state is static and shared by every caller; the directory map doubles as the lock for the
 * order map, the limit order index and the old directory, while the link maps are locked on
 * themselves where they are changed.
 */
public class OrderDirectory {
  /**
   * Display color per OCO group id, filled lazily by getOCOColor so every order of one group gets
   * the same color for the life of the process.
   */
  private static Map ocoColors = new HashMap();

  /**
   * Primary registry from order id to order. Entries are re-keyed whenever an order's id changes,
   * so a lookup by an old id misses; loops over it are wrapped in synchronized(directory).
   */
  private static Map<String, MWOrder> directory = new HashMap<>();
  /**
   * Index of limit orders that were active when put into the directory; updateEPIQ and
   * findLimitOrders scan it instead of the whole directory, and the cancel, fill, reject and
   * remove paths take limit orders out of it.
   */
  private static ActiveRequestList activeLimitOrders = new ActiveRequestList();
  /**
   * Every order ever put, keyed by id, kept after removeOrder drops the order from the directory
   * so findOldOrder can still resolve it.
   */
  private static Map oldDirectory = Collections.synchronizedMap(new HashMap());

  // ids of the orders reported as filled, in insertion order so the set can be bounded
  private static Set<String> filledOrderIds = new LinkedHashSet<>();
  private static final int MAX_FILLED_IDS = 20000;
 
  // filled order ids restored from the saved directory, kept apart from filledOrderIds
  private static Set restoredFilledIds = new HashSet();

  // orders whose fill has been announced; weak-keyed so the orders can still be collected
  private static final Set fillAnnounced = Collections.newSetFromMap(new WeakHashMap<>());

  /**
   * Order event listeners, called in turn on each create, modify, fill, cancel, reject and
   * removal; an exception from one listener is printed and the rest still run.
   */
  private static ActiveRequestList listeners = new ActiveRequestList();
  /**
   * Plain Runnables run by notifyUpdateTask about 100 ms after a change, for views that only need
   * to know that something changed.
   */
  private static ActiveRequestList updateListeners = new ActiveRequestList();
  /**
   * Client-side OCO groups: generated group id to the ids of its member orders. The ids in the
   * lists are rewritten by moveOrderIdLinks and moveReplacedLinks when an order gets a new id.
   */
  private static Map<String, List<String>> clientOCOOrderMap = new HashMap<>();
  /**
   * Parent order id to the ids of child orders held on the client until the parent fills;
   * submitAttachedOrders takes the entry out and places the children.
   */
  private static Map<String, List<String>> clientAttachedOrderMap = new HashMap<>();
  private static Map exit2LeadOrderId = new HashMap();  // exit order id -> lead order id
  /**
   * Copier link id to follower id grids that arrived before the matching lead ids; each grid is
   * rows of groups of ids, matched to the lead grid by position in registerLeads.
   */
  private static Map<String, List<List<List<String>>>> exit2FollowerIds = new HashMap<>();
  /**
   * Lead order id to its copier links: columnIds holds the other lead ids of the same group,
   * filterIds the follower order ids, and name the copier account id.
   */
  private static Map<String, ColumnSpec> lead2FollowerIds = new HashMap<>();
  /**
   * Ids of lead orders whose follower update is running; ids are added and removed only while
   * holding followerUpdateLock.
   */
  private static Set leadOrderUpdatesInProgress = Collections.synchronizedSet(new HashSet());
  /**
   * Orders whose follower update was asked for while another update was running; the finally block
   * of updateFollowerOrders takes them out and runs them again.
   */
  private static List pendingFollowerUpdates = new ArrayList();
  private static final Object followerUpdateLock = new Object();
  /**
   * Last client-generated order id; getNextOrderId pre-increments it, and the JSON restore only
   * moves it forward.
   */
  private static long lastOrderId = 0L;
  /**
   * colorIndex walks the color palettes; the tag counters feed genOCOID, genOrderTag and
   * genPosTag, and genOSOID, always under TAG_SYNC.
   */
  private static int colorIndex=0, ocoTag = 0, orderTag = 0, osoTag = 0;
  /**
   * A distinct String instance built at class load and used only as the monitor of the id
   * generators, so no other code holds the same lock.
   */
  private static String TAG_SYNC = new String("TAG_SYNC"+System.currentTimeMillis());

  /**
   * Palettes filled on first use; getNextColor draws from the light list on a dark theme and from
   * the dark list otherwise.
   */
  private static List<Color> darkColors = new ArrayList<>(), lightColors = new ArrayList<>();

  /**
   * Entry order id to its exit trigger; one trigger sits under several keys, one per entry order.
   */
  private static Map<String, ExitTrigger> exitTriggerOrders = new HashMap<>();
  /**
   * Order id to the order's permanent id, recorded by putOrder only when the two differ; write()
   * saves at most 1000 entries of it.
   */
  private static Map permIdMap = new HashMap();
  /**
   * Time of the last account or position refresh started by a fill, used to allow at most one such
   * refresh every 10 seconds.
   */
  private static long lastAccountRefresh=0L;

  /**
   * Key instrumentKey:accountId to the time filled orders were last cleared for it; clearing
   * reports at or before that time and fills strictly before it are ignored.
   */
  private static Map instr2LastClear = new HashMap();

  /**
   * Writes the JSON built by write() to orders.json in the workspace orders directory.
   */
  public static void saveAll() {
    CommonUtils.saveText(new File(Workspace.findDir("orders"), "orders.json"), write());
  }

  /**
   * Same JSON as saveAll, written to a file chosen by the caller.
   */
  public static void write(File file) {
    CommonUtils.writeText(file, write());
  }

  /**
   * Only tickers with market-by-order data get queue position estimates; the updater runs about
   * 100 ms later through LocaleSupport.schedule.
   */
  public static void updatePIQ(final LiveTicker lt) {
    if (!lt.supportsMBO()) return;
    LocaleSupport.schedule(new QueuePositionUpdater(lt), 100);
  }

  /**
   * Seeds an order's estimated place in the book queue from the size resting at its own price; -1
   * marks the estimate as unknown.
   */
  public static void setEstPositionInQueue(MWOrder order) {
    // Non-limit, replay and simulated orders get no estimate and keep whatever value they had.
    if (order == null || !order.isLimit() || order.isReplay() || order.isSimulatedOrder()) return;
    // Reset first so every early return below leaves the estimate unknown instead of keeping an
    // old value.
    order.setEstPositionInQueue(-1f);
    MWOrder p = order.getParentOrder();
    // A child whose parent is still active keeps the unknown value.
    if (p != null && p.isActive()) return;
    Ticker t = order.getTicker();
    if (t == null) return;
    // Any order reaching this point is expected to have a LiveTicker, as the cast requires.
    DepthBook db = ((LiveTicker)t).getDepthBook();
    if (db == null) return;

    // A buy is looked up on the bid side and a sell on the ask side; the whole size at that level
    // counts as ahead of the order, e.g. 40 lots on the bid at the order's price gives an estimate
    // of 40.
    DepthRow dr = order.isBuy()?db.getBidAt(order.getLimitPrice()):db.getAskAt(order.getLimitPrice());
    if (dr != null)
      order.setEstPositionInQueue(dr.getSize());
  }

  /**
   * Adjusts queue estimates of active limit orders at price ip on one instrument after its level
   * changed. lqsize is the level's new size and negativeDelta the size taken away; when ldelta =
   * lqsize - negativeDelta is negative, each estimate falls by ldelta scaled by the share eqp /
   * negativeDelta.
   */
  public static void updateEPIQ(MWInstrument instr, float ip, float lqsize, float negativeDelta) {
    if (lqsize == 0f) return;
    float ldelta = lqsize - negativeDelta;
    List all = activeLimitOrders.getAll();
    for (int i=0, n=all.size(); i < n; i++) {
      MWOrder o = (MWOrder)all.get(i);
      if (o.getLimitPrice() == ip && o.isActive() && o.isInstrument(instr)) {
        float eqp = o.getEstPositionInQueue();
        // A negative (unknown) estimate is set to the whole level size, i.e. the order is put at
        // the back of the queue.
        if (eqp < 0) {
          o.setEstPositionInQueue(lqsize);
        } else if (ldelta < 0.0f && eqp > 0) {
          // Worked example: lqsize 3, negativeDelta 5, so ldelta -2. An estimate of 8 is capped to
          // 5, perc is 1, the rounded delta is -2, giving 3, which also passes the caps og 5 and
          // lqsize 3. An estimate of 2 gives perc 0.4 and round(-0.8) = -1, so it becomes 1.
          eqp = eqp > negativeDelta ? negativeDelta : eqp;
          float og = eqp;

          float perc = eqp/negativeDelta;
          perc = perc>1.0f?1.0f:perc;
          float roundeddelta = Math.round(ldelta*perc);
          eqp = eqp + roundeddelta;
          eqp = eqp < 0 ? 0 : eqp;
          // The result is held between 0 and its capped starting value, so this step can only
          // lower an estimate, and never above the level size.
          eqp = eqp > og ? og : eqp;
          eqp = eqp > lqsize ? lqsize : eqp;
          o.setEstPositionInQueue(eqp);
        } else if (eqp > lqsize) {
          o.setEstPositionInQueue(lqsize);
        }
      }
    }
  }

  /**
   * Same adjustment for a caller-supplied order list; it skips the active and instrument checks
   * and returns at once when lqsize equals negativeDelta.
   */
  public static void updateEPIQ(List orders, float ip, float lqsize, float negativeDelta) {
    if (lqsize == 0f || orders.isEmpty()) return;
    float ldelta = lqsize - negativeDelta;
    if (ldelta == 0) return;
    for (int i=0, n=orders.size(); i < n; i++) {
      MWOrder o = (MWOrder)orders.get(i);
      if (o.getLimitPrice() != ip) continue;
      float eqp = o.getEstPositionInQueue();
      if (eqp < 0) {
        o.setEstPositionInQueue(lqsize);
      } else if (ldelta < 0.0f && eqp > 0) {
        eqp = eqp > negativeDelta ? negativeDelta : eqp;
        float og = eqp;
        float perc = eqp/negativeDelta;
        perc = perc>1.0f?1.0f:perc;
        float roundeddelta = Math.round(ldelta*perc);
        eqp = eqp + roundeddelta;
        eqp = eqp < 0 ? 0 : eqp;
        eqp = eqp > og ? og : eqp;
        eqp = eqp > lqsize ? lqsize : eqp;
        o.setEstPositionInQueue(eqp);
      } else if (eqp > lqsize) {
        o.setEstPositionInQueue(lqsize);
      }
    }
  }

  /**
   * Statuses that end an order without a fill, used to tell an end report from a fill report.
   */
  private static boolean isEnded(Enums.OrderStatus status) {
    return status == Enums.OrderStatus.CANCELED || status == Enums.OrderStatus.EXPIRED;
  }

  // Order ids and chain ids closed locally, with the time they were closed.
  // Entries older than STALE_ECHO_MS are swept out.
  private static final Map recentlyClosed = new ConcurrentHashMap();
  /**
   * Window in milliseconds during which a working report for a locally closed order id or chain id
   * is dropped as an echo.
   */
  public static final long STALE_ECHO_MS = 10_000;
  // Connection ids of update batches in which a working report for a just-closed order was dropped.
  private static final Set staleEchoes = ConcurrentHashMap.newKeySet();

  /**
   * If {@code id} is marked as a batch in which a stale report was dropped by update(), consume the
   * marker and return true.
   */
  public static boolean takeStaleEcho(ConnectionID id) {
    return id != null && staleEchoes.remove(id);
  }

  /**
   * Records the order's id and chain id as just closed, sweeping out entries older than the window
   * on every call, so the map is trimmed without a separate timer.
   */
  private static void markClosed(MWOrder o) {
    long now = System.currentTimeMillis();
    recentlyClosed.values().removeIf(t -> now - (Long) t > STALE_ECHO_MS);
    if (!CommonUtils.isBlank(o.getOrderId())) recentlyClosed.put(o.getOrderId(), now);
    if (!CommonUtils.isBlank(o.getChainId())) recentlyClosed.put(o.getChainId(), now);
  }

  public static boolean isRecentlyClosed(String id) {
    if (CommonUtils.isBlank(id)) return false;
    Long t = (Long)recentlyClosed.get(id);
    // Example: closed at time t, a check at t + 9999 ms is true and one at t + 10000 ms is false,
    // even while the entry has not yet been swept.
    return t != null && System.currentTimeMillis() - t < STALE_ECHO_MS;
  }

  /**
   * Statuses at which an order can still fill: the working ones plus partially filled and pending
   * cancel.
   */
  public static boolean isLive(Enums.OrderStatus status) {
    return isWorking(status) || status == Enums.OrderStatus.PARTIALLY_FILLED || status == PENDING_CANCEL;
  }

  /**
   * Accepted, triggered, pending or suspended statuses; PARTIALLY_FILLED is not among them.
   */
  public static boolean isWorking(Enums.OrderStatus status) {
    return CommonUtils.isOneOf(status, SUBMITTED, PRE_SUBMITTED, TRIGGERED, PENDING_NEW, PENDING_SUBMIT, PENDING_REPLACE, RECEIVED, SUSPENDED, NEW);
  }

  /**
   * Done means filled, cancelled, closed or expired; rejected orders are not done here, so
   * getOpenOrders(instrument) filters them separately.
   */
  private static boolean isDone(MWOrder order) {
    return order.isFilled() || order.isCancelled() || order.isClosed() || order.getStatus() == EXPIRED;
  }

  /**
   * Applies a batch of broker order reports: each report is merged into a known order or creates a
   * new one, and the follow-up events run only after the whole batch is merged. connId identifies
   * the batch for takeStaleEcho. The finally block makes endBatch run on every exit, including the
   * early returns.
   */
  public static void update(List inOrders, ConnectionID connId) {
    // Without a current account the whole batch is dropped.
    if (AccountService.getAccount() == null) return;
    AccountService.beginBatch();
    try {
      ArrayList<MWOrder> newOrders = new ArrayList();
      ArrayList<MWOrder> filledOrders = new ArrayList();
      ArrayList<MWOrder> endedOrders = new ArrayList();
      ArrayList<MWOrder> quietOorders = new ArrayList(); // known orders that were updated
      ArrayList<MWOrder> rejectedOrders = new ArrayList();

      // reports without a parent id first, then the ones with a parent id
      List orders = new ArrayList();
      // Reports without a parent id come first so a parent is registered before its children are
      // resolved against it in the same batch.
      for (Object o : inOrders) {
        if (CommonUtils.isBlank(((Order2) o).getParentId())) orders.add(o);
      }
      for (Object o : inOrders) {
        if (!CommonUtils.isBlank(((Order2) o).getParentId())) orders.add(o);
      }
      // The second pass refills the parameter variable with the reports that survive the stale
      // cancel check.
      inOrders = new ArrayList();
      for (Object o : orders) {
        Order2 o2 = (Order2) o;
        // Only cancel, pending cancel and expiry reports are checked against a known order; all
        // others go through unchanged.
        MWOrder order = CommonUtils.isOneOf(o2.getStatus(), CANCELED, PENDING_CANCEL, EXPIRED) ? findOrder(o2.getAccountId(), o2.getOrderId()) : null;
        // While a cancel-replace is in flight, a cancel report that brings no new fill is dropped,
        // so the order is not closed during its replacement.
        if (order != null && order.isCancelReplaceInProgress() && o2.getFilledQty() <= order.getFilled()) continue; // ignore stale cancels
        inOrders.add(o);
      }
  
      // A return inside the try still runs endBatch.
      if (inOrders.isEmpty()) return;

      // Every merged or created order, kept so resolveClosingOrders runs only after all orders of
      // the batch are registered.
      ArrayList<MWOrder> rdo = new ArrayList(); // orders to finish resolveClosingOrders()
      orders = inOrders;
      for (Object o : orders) {
        Order2 o2 = (Order2)o;
        MWInstrument instr = BarFactory.findInstrument(o2.getInstrumentKey());
        // Reports for instruments that cannot be found are logged and skipped; no order is created
        // for them.
        if (instr == null) {
          CommonUtils.LOG.warning("OrderDirectory::update() instrument not found: "+o2.getInstrumentKey());
          continue;
        }

        // A clearing report whose clear time is at or before the last local clear for this
        // instrument and account is skipped, e.g. last clear 1000 skips a report with clear time
        // 1000 and keeps one with 1001.
        if (o2.isClearing()) {
          Long lclear = (Long)instr2LastClear.get(instr.getKey()+":"+o2.getAccountId());
          if (lclear != null && lclear >= o2.getClearTime()) continue;
        }

        // The lookup falls back in turn to the client order id, the tag and the chain key, so a
        // report with a new broker id, or the first report for a locally created order, still
        // finds the same object.
        MWOrder order = findOrder(o2.getAccountId(), o2.getOrderId());
        if (order == null && !CommonUtils.isBlank(o2.getClientOrderId())) {
          order = findOrder(o2.getAccountId(), o2.getClientOrderId());
        }
        if (order == null && !CommonUtils.isBlank(o2.getTag())) {
          order = findByTag(o2.getTag());
        }
        if (order == null && !CommonUtils.isBlank(o2.getChainKey())) {
          order = findByChainId(o2.getChainKey());
        }
        if (order != null) {
          // Removed here and registered again below, since the order id may change
          synchronized(directory) {
            // Taken out before updateFrom because the report may carry a new id; register() below
            // puts the order back under the id it ends with.
            MWOrder rorder = (MWOrder)directory.remove(order.getOrderId());
            if (rorder != null && rorder.isLimit())
              activeLimitOrders.remove(rorder);
          }

          // Snapshot taken before the merge; these values decide below which events fire and
          // whether fill data is put back.
          float filledQty = order.getFilled();
          boolean alreadyFilled = order.getStatus() == Enums.OrderStatus.FILLED;
          boolean alreadyCanceled = order.getStatus() == Enums.OrderStatus.CANCELED || order.getStatus() == Enums.OrderStatus.EXPIRED || order.isClosed();
          boolean alreadyRejected = order.isRejected();
          boolean changedOrderId = !CommonUtils.areEqual(order.getOrderId(), o2.getOrderId());
          if (order.isClosed() && o2.getStatus() != null) {
            // A working report reopens a closed order when its id changed or the order is reopenable
            if (isWorking(o2.getStatus()) && (changedOrderId || order.isReopenable())) {
              order.setClosed(false);
            } else if (o2.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED && Math.abs(o2.getSignedQty()) > o2.getFilledQty() && order.isReopenable()) {
              // Example: signed quantity -5 with 3 filled leaves 2 open, so a reopenable order is
              // reopened by the partial fill report.
              order.setClosed(false);
            }
          }

          // The fill price and time are kept so they can be restored if the merge lowers the fill.
          float avgFillPrice = order.getAvgFillPrice();
          long lastFillTime = order.getLastFillTime();
          order.updateFrom(o2);
          if (filledQty > 0) {
            // A report with no filled quantity, or one whose status is still live, is not allowed
            // to lower a fill already seen.
            if (o2.getFilledQty() == 0 || (o2.getStatus() != null && isLive(o2.getStatus()))) {
              // keep the fill details already known when the report carries less
              if (order.getFilled() < filledQty) {
                CommonUtils.LOG.warning("OrderDirectory::update() ignoring a lower filled quantity: "+o2.getOrderId()+" "+o2.getFilledQty()+" < "+filledQty);
                // Example: quantity 10 with 4 known filled and a FILLED report carrying filled 0
                // gives fillF = max(4, 10) = 10 and remaining 0; a live report keeps fillF at 4
                // and remaining becomes 6.
                float fillF = o2.getStatus() == Enums.OrderStatus.FILLED && o2.getFilledQty() == 0 ? Math.max(filledQty, Math.abs(order.getQuantity())) : filledQty;
                order.setFilled(fillF);
                order.setRemaining(order.getQuantity()-fillF);
                order.setAvgFillPrice(avgFillPrice);
                if (lastFillTime > 0) {
                  order.setLastFillTime(lastFillTime);
                }
              } else if (order.getFilled() == filledQty && order.getAvgFillPrice() == 0 && avgFillPrice != 0f) {
                // Same filled quantity but a zero price after the merge gets the earlier average
                // price back.
                order.setAvgFillPrice(avgFillPrice);
              }
            }
          }

          // Re-keyed only after the merge, and through assignNewOrderId so OCO, attached, trigger
          // and copier links follow the new id.
          if (!CommonUtils.areEqual(order.getOrderId(), o2.getOrderId()))
            assignNewOrderId(order, o2.getOrderId());

          // A cancel or expiry report that still raised the fill becomes a fill status: quantity
          // 10 with 10 filled becomes FILLED, with 6 filled PARTIALLY_FILLED; a zero quantity
          // always gives PARTIALLY_FILLED.
          if (o2.getStatus() != null && isEnded(o2.getStatus()) && order.getFilled() > filledQty && !order.isFilled()) {
            // Calculate status from qty, guard against 0
            if (order.getQuantity() != 0 && order.getFilled() >= Math.abs(order.getQuantity()))
              order.setStatus(Enums.OrderStatus.FILLED);
            else
              order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
          } else if (o2.getStatus() != null) {
            order.setStatus(o2.getStatus());
          }

          // The event lists are chosen from the pre-merge snapshot so each transition fires its
          // event once.
          if (order.isRejected()) {
            rejectedOrders.add(order);
            // A newly rejected order has its flag cleared so the reject loop below sees it as new,
            // shows the alert, and orderRejected sets the flag again; an order already rejected
            // keeps the flag and gets no second alert.
            if (!alreadyRejected) order.setRejected(false);
          } else if (order.getStatus() == Enums.OrderStatus.FILLED && !alreadyFilled) {
            filledOrders.add(order);
            // A fill that reaches an order already closed warns the user when the order had
            // client-side protection.
            if (order.isClosed() ) warnUnprotected(order, order.hadClientProtection());
          } else if (order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED && order.getFilled() > filledQty) {
            // A partial fill counts only when the filled amount grew.
            filledOrders.add(order);
            if (order.isClosed() ) warnUnprotected(order, order.hadClientProtection());
            // A partial fill that ends with a cancel or expiry also goes to the ended list so the
            // order is closed locally.
            if (isEnded(o2.getStatus())) {
              endedOrders.add(order);
            }
          } else if (isEnded(order.getStatus()) && !alreadyCanceled) {
            endedOrders.add(order);
          } else if (isEnded(o2.getStatus()) && order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED && !order.isClosed()) {
            // A cancel or expiry report that leaves the order partially filled and still open ends
            // it as well.
            endedOrders.add(order);
          }
          // Every known order is reported as modified, whatever else fired for it.
          quietOorders.add(order);
        } else {
          // A working report for an unknown order that was just closed locally is dropped,
          // and its batch is marked as holding a stale echo.
          if (o2.getStatus() != null && isLive(o2.getStatus())
              && (isRecentlyClosed(o2.getOrderId()) || isRecentlyClosed(o2.getChainKey()))) {
            CommonUtils.LOG.warning("OrderDirectory::update() ignoring a working report for an order just closed: "+o2.getOrderId()+" "+o2.getStatus());
            // The marker lets the caller learn through takeStaleEcho that this batch held a
            // dropped report.
            if (connId != null) staleEchoes.add(connId);
            continue;
          }
          try {
            // A report that fails to build an order is printed and skipped; the rest of the batch
            // goes on.
            order = new MWOrder(o2);
            // A new order joins any saved client OCO group that already lists its id.
            resolveClientOCOId(order);
            newOrders.add(order);
            // As for known orders, the reject flag is cleared so the reject loop treats the order
            // as newly rejected.
            if (order.isRejected()) {
              rejectedOrders.add(order);
              order.setRejected(false);
            } else if (order.getStatus() == Enums.OrderStatus.FILLED) {
              filledOrders.add(order);
            } else if (order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED) {
              filledOrders.add(order);
            }
          } catch (Exception e) {
            e.printStackTrace();
            continue;
          }
        }
        // Both branches register here; putOrder also marks the order as existing and indexes it
        // when it is an active limit order.
        register(order);
        rdo.add(order);
      }

      for (MWOrder order : rdo) {
        // Closing orders are resolved on the parent when there is one, so the parent's legs are
        // resolved together.
        MWOrder pxo = order.getParentOrder();
        if (pxo != null)
          pxo.resolveClosingOrders();
        else
          order.resolveClosingOrders();
      }

      // Events run in a fixed order for the whole batch: fills, then ends, creations,
      // modifications and finally rejections.
      for (MWOrder order : filledOrders) {
        orderFilled(order.getOrderId());
      }

      for (MWOrder order : endedOrders) {
        // force is passed because the order may already read as cancelled after the status copy
        // above, which the non-forced call treats as already handled.
        cancelOrder(order.getOrderId(), true);
      }

      for (MWOrder order : newOrders) {
        notifyCreated(order);
      }

      for (MWOrder order : quietOorders) {
        orderModified(order.getOrderId());
      }

      for (MWOrder order : rejectedOrders) {
        // Read before orderRejected sets the flag; see the flag reset in the merge loop.
        boolean newlyRejected = !order.isRejected();
        orderRejected(order.getOrderId());
        if (newlyRejected) {
          Stage win = UIUtil.getActiveWindow();
          // The alert goes to the active window when it is a chart window host, else to the
          // console stage.
          if (win == null || !(win instanceof ChartWindowHost)) win = Console.getStage();
          if (win != null) {
            String text = CommonUtils.rejectText(order.getRejectCode());
            ((ChartWindowHost)win).showAlert(BarFactory.getMessage("TITLE_ORDER_REJECTED", text), BarFactory.getMessage("MSG_ORDER_REJECTED", text, order.getRejectReason()));
          }
        }
      }
    } finally {
      AccountService.endBatch();
    }
  }

	/**
	 * Guards refreshOrders against nested calls; set and cleared only by that method.
	 */
	private static boolean refreshInProgress;

	/**
	 * Builds the saved JSON: open client-side orders, OCO and attached links, exit triggers, lead
	 * orders, the last order id, recent filled ids, permanent ids and last clear times. With
	 * AccountService validation on, links whose orders are gone are left out.
	 */
	private static String write() {
		JsonBuilder s = new JsonBuilder();
		List<String> objects = com.melsanex.common.CommonUtils.createList( new String[0] );
		List<MWOrder> openOrders = com.melsanex.common.CommonUtils.createList( new MWOrder[0] );
		for( MWOrder o : (List<MWOrder>)getAllOrders() ) {
			// Only client-side orders still open are candidates, and of those only ones the
			// service cannot hold itself: simulated orders, MIT orders where MIT is unsupported,
			// and children not yet submitted where attached orders are unsupported.
			if( o.isClientOrder() && !o.isFilled() && !o.isNew() && !o.isReplay() && !o.isCancelled() && !o.isExitStep() ) {
				if( o.isSimulatedOrder() )
					openOrders.add( o );
				else if( o.getType() == OrderType.MIT && !o.supportsMITOrders() )
					openOrders.add( o );
				else if( o.getStatus() != OrderStatus.SUBMITTED && o.hasParent() && !o.supportsAttachedOrders() )
					openOrders.add( o );
			}
		}
		objects.add( s.entry( "clientOrders", openOrders ) );

		boolean validateOrders = AccountService.isValidationEnabled();
		List<String> ocoObjects = com.melsanex.common.CommonUtils.createList( new String[0] );
		// The OCO map is copied under its lock, so validation and output run without holding it
		// and the removeIf below edits only the copies.
		Map<String, List<String>> copy = new LinkedHashMap<>();

		synchronized( clientOCOOrderMap ) {
			for( Map.Entry<String,List<String>> e : ((Set<Map.Entry<String, List<String>>>)clientOCOOrderMap.entrySet()) ) {
				copy.put( e.getKey(), new ArrayList<>( e.getValue() ) );
			}
		}

		for( Map.Entry<String, List<String>> e : copy.entrySet() ) {
			List<String> ids = e.getValue();
			if( validateOrders ) {
				ids.removeIf( s1 -> findOrder( s1 ) == null );
			}
			if( !com.melsanex.common.CommonUtils.isEmpty( ids ) )
				ocoObjects.add( s.object( new String[] { s.field( "id", e.getKey() ), s.field( "orders", com.melsanex.common.CommonUtils.join( ids, "," ) ) } ) );
		}
		objects.add( s.entry( "ocoOrders", ocoObjects ) );
		synchronized (directory) {
			List<String> attachedObjects = com.melsanex.common.CommonUtils.createList( new String[0] );
			for( String key : (Set<String>)clientAttachedOrderMap.keySet() ) {
				// The id list is copied so the validation below does not edit the live map.
				List<String> ids = new ArrayList<String>((List<String>)clientAttachedOrderMap.get( key ));
				if( validateOrders ) {
					ids.removeIf( s1 -> findOrder( s1 ) == null );
				}
				if( !com.melsanex.common.CommonUtils.isEmpty( ids ) )
					attachedObjects.add( s.object( new String[] { s.entry( "id", key ), s.entry( "orders", com.melsanex.common.CommonUtils.join( ids, "," ) ) } ) );
			}
			objects.add( s.entry( "attachedOrders", attachedObjects ) );
			List triggers = com.melsanex.common.CommonUtils.createList( new JsonUtils[0] );
			for( ExitTrigger exitTrigger : (Collection<ExitTrigger>)exitTriggerOrders.values() ) {
				try {
					// With validation off every trigger is kept; with it on a trigger is kept
					// while any of its entry orders is still in the directory.
					boolean valid = !validateOrders;
					for( String id : (List<String>)exitTrigger.getEntryOrderIds() ) {
						if( directory.containsKey( id ) ) {
							valid = true;
							break;
						}
					}
					if( !valid ) 
						CommonUtils.logger.info( "OrderDirectory::writeSettings() trigger is no longer valid: " + exitTrigger.toJSON() );
					else
						triggers.add( exitTrigger );
				}
				catch( Exception ex ) {
					ex.printStackTrace();
				}
			}
			objects.add( s.entry( "triggers", triggers ) );
			
			// Lead entries whose lead order is gone or inactive are removed from the live map, not
			// only from the output.
			if( AccountService.isValidationEnabled() ) {
				synchronized( lead2FollowerIds ) {
					for( String id : new ArrayList<String>( lead2FollowerIds.keySet() ) ) {
						MWOrder prevOrder = findOrder( id );
						if( prevOrder == null || !prevOrder.isActive() ) {
							CommonUtils.logger.info( "OrderDirectory::refreshOrder() removing lead order: " + id );
							lead2FollowerIds.remove( id );
						}
					}
				}
			}

			objects.add( s.entry( "leadOrders", lead2FollowerIds ) );
			objects.add( s.entry( "lastOrderId", lastOrderId ) );

			List<String> filledOrders = new ArrayList<>();
			// Simulated and replay fills are never saved, and only the newest 5000 of the rest;
			// the set keeps insertion order so the tail is newest, e.g. 6200 ids give
			// subList(1200, 6200).
			synchronized( filledOrderIds ) {
				for( String id : filledOrderIds )
					if( !id.startsWith( "simulated:" ) && !id.startsWith( "REPLAY-" ) )
						filledOrders.add( id );
			}
			if( filledOrders.size() > 5000 )
				filledOrders = filledOrders.subList( filledOrders.size()-5000, filledOrders.size() );
			objects.add( s.entry( "filledIds", filledOrders ) );

			Map permMap = permIdMap;
			// Over 1000 entries, the first 1000 in the map's iteration order are written; the live
			// map is not trimmed.
			if( permIdMap.size() > 1000 ) {
				CommonUtils.logger.warning( "OrderDirectory::write() permIdMap.size() > 1000 trimming" );
				permMap = new HashMap();
				for( Iterator iter = permIdMap.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry m = (Map.Entry)iter.next();
					permMap.put( m.getKey(), m.getValue() );
					if( permMap.size() >= 1000 )
						break;
				}
			}
			objects.add( s.entry( "permIds", permMap ) );

			// Last clear times are written only when there are any; the JSON restore keeps its map
			// when the key is absent.
			if( !instr2LastClear.isEmpty() )
				objects.add( s.entry( "instr2LastClear", instr2LastClear ) );
		}
		return s.build( objects );
	}

	/** 
	 * Reads the saved orders, preferring the orders file over the workspace settings.
	 */
	public static void read() {
		// A null or missing file sends read(File) to the workspace settings path.
		File f = Workspace.findFile( "orders" );
		read( f );
	}

	private static void read( File f ) {
		// Nothing is restored while account features are off.
		if( !AccountFeatures.isEnabled() ) return;
		if( f != null && f.exists() ) {
			try {
				JSONObject json = new JSONObject( com.melsanex.common.CommonUtils.readFile( f ) );
				// The saved id only raises the counter, so ids handed out before the restore are
				// not reused.
				long lastId = json.getLong( "lastOrderId" );
				if( lastId > lastOrderId ) {
					lastOrderId = lastId;
				}

				if( json.has( "filledIds" ) ) {
					synchronized( filledOrderIds ) {
						// Restored ids go into both sets: filledOrderIds blocks repeat fills, and
						// restoredFilledIds lets the first repeat put the order back into the
						// directory without a new notification.
						for( String s : (List<String>)json.getStringList( "filledIds" ) ) {
							if( !s.startsWith( "simulated:" ) && !s.startsWith( "REPLAY-" ) ) {
								filledOrderIds.add( s );
								restoredFilledIds.add( s );
							}
						}
					}
				}
				if( json.has( "permIds" ) ) {
					Map map = new HashMap();
					JSONObject orders = json.obj( "permIds" );
					for( String s : (Set<String>)orders.keySet() ) {
						map.put( s, orders.str( s ) );
					}
					// The saved permanent ids replace the map as a whole.
					permIdMap = map;
				}

				List<MWOrder> list = new ArrayList<>();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "clientOrders" ) ) {
					MWOrder order = new MWOrder( o );
					// Cancelled client orders are not restored.
					if( order.isCancelled() ) continue;
					// Submitted client MIT orders are collected so their MIT handlers start only
					// after the OCO, attached and trigger maps are back.
					if( order.isClientMITOrder() && order.getStatus() == OrderStatus.SUBMITTED )
						list.add( order );
					// A non-simulated, non-MIT order saved as SUBMITTED is not recreated here.
					if( order.isSimulatedOrder() || order.getStatus() != OrderStatus.SUBMITTED || order.isClientMITOrder() ) {
						createOrder( order );
						order.createHandler();
					}
				}
				// Each map is cleared before refilling, so a restore replaces the links instead of
				// merging with them.
				clientOCOOrderMap.clear();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "ocoOrders" ) ) {
					clientOCOOrderMap.put( o.str( "id" ), com.melsanex.common.CommonUtils.split( o.str( "orders" ), ',' ) );
				}
				// Orders created above get their OCO id only now, since the OCO map was empty
				// while they were created.
				for( MWOrder order : (List<MWOrder>)getValues() ) {
					resolveClientOCOId( order );
				}

				clientAttachedOrderMap.clear();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "attachedOrders" ) ) {
					clientAttachedOrderMap.put( o.str( "id" ), com.melsanex.common.CommonUtils.split( o.str( "orders" ), ',' ) );
				}
				exitTriggerOrders.clear();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "triggers" ) ) {
					ExitTrigger exitTrigger = new ExitTrigger( o );
					// Invalid triggers are dropped; valid ones are registered under each entry
					// order id and fire at once for entry orders already filled.
					if( exitTrigger.isValid() ) {
						createExitTrigger( exitTrigger );
					}
				}
				lead2FollowerIds.clear();
				if( json.has( "leadOrders" ) ) {
					JSONObject leadOrders = json.obj( "leadOrders" );
					for( String s : (Set<String>)leadOrders.keySet() ) {
						// Each saved value string is turned back into a ColumnSpec by
						// ColumnSpec.parse.
						ColumnSpec orders = ColumnSpec.parse( leadOrders.str( s ) );
						lead2FollowerIds.put( s, orders );
					}
				}
				// MIT handlers start last, once the maps they may consult have been restored.
				for( MWOrder order : list )
					order.createMITHandler();
				if( json.has( "instr2LastClear" ) ) {
					instr2LastClear.clear();
					JSONObject lastClear = json.obj( "instr2LastClear" );
					for( String s : (Set<String>)lastClear.keySet() ) {
						instr2LastClear.put( s, lastClear.getLong( s ) );
					}
				}
			}
			catch( Exception e ) {
				// Any failure stops the restore at that point; whatever was restored before it
				// stays.
				e.printStackTrace();
			}
		}
		else {
			try {
				// Fallback path: older workspace keys, with client orders stored as XML.
				String lastOrderIdStr = Workspace.get( "lastOrderId" );
				if( !com.melsanex.common.CommonUtils.isNullOrEmpty( lastOrderIdStr ) )
					lastOrderId = com.melsanex.common.CommonUtils.parseLong( lastOrderIdStr );
				String ordersStr = Workspace.get( "clientOrders" );
				// Here lastOrderId is set outright rather than raised; without saved orders
				// nothing else is restored.
				if( com.melsanex.common.CommonUtils.isNullOrEmpty( ordersStr ) ) return;
				Document doc = XmlUtil.parseString( ordersStr );
				Element root = doc.getDocumentElement();
				if( root == null ) return;

				Element order_el = XmlUtil.getChildElement( "child_orders", root );
				if( order_el != null ) {
					for( Element el : (List<Element>)XmlUtil.getChildElementsByName( "order", order_el ) ) {
						createOrder( MWOrder.read( el ) );
					}
				}

				Element oco_el = XmlUtil.getChildElement( "oco_orders", root );
				if( oco_el != null ) {
					// Each oco element carries an id attribute and a comma-separated orders
					// attribute, e.g. orders "12,13" gives the list [12, 13].
					for( Element el : (List<Element>)XmlUtil.getChildElementsByName( "oco", oco_el ) )
						clientOCOOrderMap.put( el.getAttribute( "id" ), com.melsanex.common.CommonUtils.split( el.getAttribute( "orders" ), ',' ) );

					for( MWOrder order : (List<MWOrder>)getValues() ) {
						resolveClientOCOId( order );
					}
				}

				Element attach_el = XmlUtil.getChildElement( "attached_orders", root );
				if( attach_el != null ) {
					for( Element el : (List<Element>)XmlUtil.getChildElementsByName( "parent_order", attach_el ) )
						clientAttachedOrderMap.put( el.getAttribute( "id" ), com.melsanex.common.CommonUtils.split( el.getAttribute( "orders" ), ',' ) );
				}
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the directory around the client-side orders: it clears every order, stops streaming
	 * on connected data services, then re-registers and re-announces the unfilled client orders.
	 */
	public static void refreshOrders() {
		if( refreshInProgress ) return; // Avoid nested refreshes
		try {
			refreshInProgress = true;
			List<DataService> ds = com.melsanex.common.CommonUtils.createList( new DataService[0] );
			for( ServiceConnection sc : (List<ServiceConnection>)AccountService.getConnections() ) {
				if( sc.getDataService() != null )
					ds.add( sc.getDataService() );
			}
			// With no data service there is nothing to refresh and the directory is left
			// untouched.
			if( com.melsanex.common.CommonUtils.isEmpty( ds ) ) return;

			List<MWOrder> orderList = com.melsanex.common.CommonUtils.createList( new MWOrder[0] );
			for( MWOrder order : (List<MWOrder>)getValues() ) {
				// Exit-step orders that have a parent are left out; every other unfilled
				// client-side order is kept.
				if( (!order.isExitStep() || !order.hasParent()) ) {
					if( order.isClientOrder() && !order.isFilled() )
						orderList.add( order );
				}
			}

			// The directory is cleared only after the kept orders were collected; listeners are
			// then told to drop everything.
			synchronized( directory ) {
				directory.clear();
				activeLimitOrders.clear();
			}
			notifyRemoveAll();

			for( DataService d : ds ) {
				if( !d.isConnected2() ) continue;
				try {
					// A streaming stop failure is printed and does not stop the refresh.
					d.stopStreaming();
				}
				catch( MWException e ) {
					e.printStackTrace();
				}
			}

			List<MWOrder> allOrders = getAllOrders();
			for( MWOrder o : orderList ) {
				// register() goes through putOrder, which marks the order as existing again, so
				// createOrder below finds it, returns false, and the else branch sends the
				// creation notice.
				o.setExists( false );
				register( o );
			}

			// Resolve closing orders before re-creating the parents
			for( MWOrder o : orderList ) {
				o.resolveClosingOrders();
				resolveClientOCOId( o );
			}

			for( MWOrder o : orderList ) {
				if( !createOrder( o ) )
					notifyCreated( o );
			}

			for( MWOrder o : allOrders )
				o.resolveClosingOrders();
		}
		finally {
			// Cleared in finally so an exception or early return cannot leave refreshes blocked.
			refreshInProgress = false;
		}
	}

	/**
	 * Clears the broker orders of one data service, sparing none by id.
	 */
	public static void clearOrders( DataService ds ) {
		clearOrders( ds, null );
	}
	
	/**
	 * Removes the orders served by ds from both maps, sparing filled orders, client-side orders
	 * and any id in skipIds, where null spares none. Listeners are told and orders destroyed only
	 * after the lock is released.
	 */
	public static void clearOrders( DataService ds, Set skipIds ) {
		List orderList = new ArrayList();
		synchronized( directory ) {
			// Iterates a copy because entries are removed from the directory inside the loop.
			Collection entryList = new ArrayList( directory.values() );
			for( Iterator iter = entryList.iterator(); iter.hasNext(); ) {
				MWOrder order = (MWOrder)iter.next();
				if( order != null && !order.isFilled() && !order.isClientOrder() && (skipIds == null || !skipIds.contains( order.getOrderId() )) && order.getPrimaryService() == ds ) {
					MWOrder order2 = (MWOrder)directory.remove( order.getOrderId() );
					oldDirectory.remove( order.getOrderId() );
					if( order.isLimit() ) activeLimitOrders.remove( order2 );
					orderList.add( order );
				}
			}

			// A second pass takes matching orders that are only left in the old directory; they
			// too are announced and destroyed.
			entryList = new ArrayList( oldDirectory.values() );
			for( Iterator iter = entryList.iterator(); iter.hasNext(); ) {
				MWOrder order = (MWOrder)iter.next();
				if( order != null && !order.isFilled() && !order.isClientOrder() && (skipIds == null || !skipIds.contains( order.getOrderId() )) && order.getPrimaryService() == ds ) {
					oldDirectory.remove( order.getOrderId() );
					orderList.add( order );
				}
			}
		}
		for( Iterator iter = orderList.iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			notifyRemoved( order );
			order.destroy();
		}
	}

	/** Removes the account's open orders that have no position attached (net close, simulated and replay orders are kept). */
	public static void removeNonPositionOrders( Account acct ) {
		if( acct == null ) return;
		// Iterates the copy returned by getOpenOrders, so removeOrder can change the directory
		// inside the loop.
		for( MWOrder order : (List<MWOrder>)getOpenOrders() ) {
			if( acct.isAccount( order.getAccountId() ) && order.getPosition() == null && !order.isNetClose() && !order.isSimulatedOrder() && !order.isReplay() )
				removeOrder( order );
		}
	}
	
	/**
	 * Drops an order from the directory and the limit index. Listeners are told only if the order
	 * is marked existing, the removed flag is set in every case, and the order is destroyed only
	 * if this call actually took it out of the directory.
	 */
	public static void removeOrder( MWOrder o ) {
		if( o == null ) return;
		MWOrder order2 = null;
		boolean removed = false;
		synchronized( directory ) {
			order2 = (MWOrder)directory.remove( o.getOrderId() );
			removed = order2 != null;
			// The old directory is only cleaned up in clearOrders()
			if( order2 != null && order2.isLimit() )
				activeLimitOrders.remove( order2 );
		}
		if( o.exists() )
			notifyRemoved( o );
		// The removed flag is read by isGone() to tell a removed order from one still registered.
		o.removed = true;
		if( removed )
			o.destroy();
	}

	/**
	 * Removes filled orders of one instrument, or of every instrument when instr is null, for all
	 * accounts; accountId only forms the clear key.
	 */
	public static void removeFilledOrders( MWInstrument instr, String accountId ) {
		for( MWOrder order : (List<MWOrder>)getValues() ) {
			if( order != null && order.getAcctInstrument() != null && order.isFilled() && (instr == null || order.isInstrument( instr )) ) {
				removeOrder( order );
			}
		}
		if( instr != null ) {
			// The clear time, in AccountService time, makes later older reports and fills ignored,
			// e.g. a clear at 5000 skips a clearing report with clear time 4000 and a fill whose
			// last fill time is 4999.
			instr2LastClear.put( instr.getKey() + ":" + accountId, AccountService.getCurrentTime() );
		}
	}

	/**
	 * Removes every order of the account and forgets the remembered fills whose key starts with
	 * the account id and a colon.
	 */
	public static void removeByAccount( String accountId ) {
		for( MWOrder o : (List<MWOrder>)getValues() ) {
			if( CommonUtils.isEqual( o.getAccountId(), accountId ) )
				removeOrder( o );
		}
		synchronized( filledOrderIds ) {
			String prefix = accountId + ":";
			// Iterates a copy so the live set can be changed inside the loop.
			for( String orderId : new ArrayList<>( filledOrderIds ) ) {
				if( orderId.startsWith( prefix ) )
					filledOrderIds.remove( orderId );
			}
		}
	}
	
	/**
	 * Open orders of one instrument, without done or rejected ones, in a new list.
	 */
	public static List getOpenOrders( MWInstrument i ) {
		List done = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order != null && order.isInstrument( i ) && !isDone( order ) && !order.isRejected() )
					done.add( order );
			}
		}
		return done;
	}

	/**
	 * Like getOpenOrders(instrument), but rejected orders are kept.
	 */
	public static List getCancellableOrders( MWInstrument i ) {
		List done = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order != null && order.isInstrument( i ) && !isDone( order ) )
					done.add( order );
			}
		}
		return done;
	}

	/**
	 * Every order that is not done, across all instruments and accounts.
	 */
	public static List getCancellableOrders() {
		List done = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order != null && !isDone( order ) )
					done.add( order );
			}
		}
		return done;
	}
	
	public static List getOpenOrders() {
		ArrayList open = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order == null || isDone( order ) ) continue;
				open.add( order );
			}
		}
		return open;
	}

	public static List getFilled() {
		ArrayList filled = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order == null || !order.isFilled() ) continue;
				filled.add( order );
			}
		}
		return filled;
	}
	
	public static List getOpenOrders( String accountId ) {
		List open = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order == null || !CommonUtils.isEqual( order.getAccountId(), accountId ) ) continue;
				if( isDone( order ) ) continue;
				open.add( order );
			}
		}
		return open;
	}

	public static List getAllOrders() {
		return getValues();
	}
	
	public static MWOrder findOrder( String orderId ) {
		return (MWOrder)directory.get( orderId );
	}
	
	/**
	 * Resolves ids of orders taken out by removeOrder, which leaves the old directory as it is.
	 */
	public static MWOrder findOldOrder( String orderId ) {
		return (MWOrder)oldDirectory.get( orderId );
	}
	
	/**
	 * A blank account id makes this a plain lookup. An id held by another account's order falls
	 * back to a full scan for the same id under this account, and a missing id returns null
	 * without scanning.
	 */
	public static MWOrder findOrder( String accountId, String orderId ) {
		if( CommonUtils.isNullOrEmpty( accountId ) ) return findOrder( orderId );
		MWOrder o = (MWOrder)directory.get( orderId );
		if( o == null ) return null;
		if( CommonUtils.isEqual( accountId, o.getAccountId() ) ) return o;
		synchronized( directory ) {
			for( Iterator iter = directory.values().iterator(); iter.hasNext(); ) {
				o = (MWOrder)iter.next();
				if( CommonUtils.isEqual( accountId, o.getAccountId() ) && CommonUtils.isEqual( o.getOrderId(), orderId ) )
					return o;
			}
		}
		return null;
	}

	/** Returns the first order with the given tag. */
	public static MWOrder findByTag( String tag ) {
		if( CommonUtils.isNullOrEmpty( tag ) ) return null;
		synchronized( directory ) {
			for( Iterator iter = directory.values().iterator(); iter.hasNext(); ) {
				MWOrder o = (MWOrder)iter.next();
				if( CommonUtils.isEqual( o.getTag(), tag ) )
					return o;
			}
		}
		return null;
	}
	
	/** Finds the orders of the given OCA group for the instrument. */
	public static List findOCOOrders( String OCAId, MWInstrument instr ) {
		List list = new ArrayList();
		if( CommonUtils.isNullOrEmpty( OCAId ) ) return list;
		// Scans a snapshot from getValues, so it runs without holding the directory lock.
		for( Iterator iter = getValues().iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			if( CommonUtils.isEqual( order.getOCAId(), OCAId ) && order.isInstrument( instr ) )
				list.add( order );
		}
		return list;
	}

    /**
     * Only entries still active at call time are returned; when there are none the shared
     * immutable empty list comes back, so callers must not add to the result.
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

    /**
     * Net close orders on the instrument, whatever their status.
     */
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

    /**
     * Every order on the instrument, whatever its status or account.
     */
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
     * First unfilled stop or trail order of the trade; among several, the winner depends on map
     * iteration order.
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
     * Snapshot of the directory values taken under the lock; callers may iterate it while the
     * directory changes.
     */
    private static List getValues() {
        synchronized (directory) {
            return new ArrayList(directory.values());
        }
    }

    /**
     * Exact parent id match only; orig ids are not tried here, unlike resolveChildren.
     */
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
     * Scans a snapshot instead of holding the lock.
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
     * A blank account id takes the first matching net close limit order of any account.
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
     * Same rule as findNetLimitOrder for stop or trail net close orders.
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
     * Live orders of a trade: filled, cancelled and cancel-pending ones are skipped.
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
     * Orders that would close the position. Unmanaged or non-managed accounts are scanned by
     * account and instrument; otherwise orders are found by trade id, first the position ticket
     * and then its transaction id when the two differ and the ticket gives nothing.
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
                    // A child counts only once its parent is gone or filled; a pre-submitted child
                    // then counts only when its service type is present and passes isIB().
                    if (order.hasParent()) {
                        MWOrder parent = order.getParentOrder();
                        if (parent == null || parent.isFilled()) {
                            if (order.isPreSubmitted()) {
                                Enums.ServiceType type = order.getServiceType();
                                if (type == null || !type.isIB()) continue;
                            }
                        } else continue;
                    }
                    if (MWInstrument.isRelated(position.getInstrument(), order.getAcctInstrument()) || order.isInstrument(position.getInstrument())) {
                        // Verify that this order and the position are going in opposite directions
                        if (position.getQuantity() > 0 && order.isBuy()) continue;
                        if (position.getQuantity() < 0 && order.isSell()) continue;

                        // A closing order larger than the position does not count, e.g. for a long
                        // of 2 a sell with 3 remaining is skipped and a sell of 2 is kept.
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
     * Same rules as the Position variant, for a PositionInfo whose account and instrument are
     * looked up by id and key.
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
     * Orders affected by this one: its unfilled parent, by id or else by orig id, and among
     * unfilled orders the net close orders on the same instrument when this one is net close,
     * members of its OCA group, and children by order id or orig id.
     */
    public static List findDependentOrders(MWOrder order) {
        List list = new ArrayList();
        if (order == null) return list;
        if (!CommonUtils.isEmpty(order.getParentId())) {
            MWOrder parent = findOrder(order.getParentId());
            if (parent == null) parent = findByOrigId(order.getParentId());
            if (parent != null && !parent.isFilled()) {
                list.add(parent);
            }
        }
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder o = (MWOrder) iter.next();
                if (order == o) continue;
                if (o.isFilled()) continue;

                // Net close orders on the same instrument
                if (order.isNetClose() && o.isNetClose() && order.isInstrument(o.getInstrument())) {
                    list.add(o);
                }

                // Orders with the same OCA id
                if (!CommonUtils.isEmpty(order.getOCAId())) {
                    // continue skips the child checks, so an OCA member is added once by this
                    // rule.
                    if (CommonUtils.equal(order.getOCAId(), o.getOCAId())) {
                        list.add(o);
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
     * A trade copier account also gets its lead account's orders appended to its own.
     */
    public static List byAccount(Account acct, Enums.OrderStatusFilter statusFilter, String instrumentKey) {
        List list = _byAccount(acct, statusFilter, instrumentKey);
        if (acct != null && acct.isTradeCopier() && acct.getLeadAccount() != null) {
            list.addAll(_byAccount(acct.getLeadAccount(), statusFilter, instrumentKey));
        }
        return list;
    }

    private static List _byAccount(Account acct, Enums.OrderStatusFilter statusFilter, String instrumentKey) {
        List list = new ArrayList();
        // A null filter means all statuses.
        if (statusFilter == null) statusFilter = Enums.OrderStatusFilter.ALL;
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
                if (order.getTicker() != null && (instrumentKey == null || CommonUtils.equal(instrumentKey, order.getTicker().getKey())) &&
                        (acct == null || CommonUtils.equal(order.getAccountId(), acct.getAccountID())) && statusFilter.matches(order)) {
                    // contains() keeps the list free of repeats, which matters once the
                    // related-instrument pass below adds orders.
                    if (!list.contains(order)) list.add(order);
                }
            }
            // Expand the list for simulated accounts
            if (instrumentKey != null && acct != null && acct.isSimulatedAccount()) {
                MWInstrument instrument = MWInstrument.byKey(instrumentKey);
                // An unknown key returns what was found so far.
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
                    if (relInstr != instrument && relInstr != null) {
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

    /**
     * Unlike findOCOOrders, not limited to one instrument, and scanned under the lock.
     */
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
     * First order whose orig id matches; used where a parent or child may still be known by its
     * earlier id.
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

    /**
     * First order carrying the client id; a blank id finds nothing.
     */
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

    /**
     * Every order sharing the chain id, unlike findByChainId which stops at the first.
     */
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
     * Rebuilds the parent's child list from the directory, matching children by the parent's id or
     * its orig id; an order not marked existing is left alone.
     */
    public static void resolveChildren(MWOrder parent) {
        if (!parent.exists()) return;
        parent.removeAllChildren();
        synchronized (directory) {
            Iterator iter = directory.values().iterator();
            while (iter.hasNext()) {
                MWOrder order = (MWOrder) iter.next();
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
     * Builds an order from defaults for the ticker, registers it under its id and announces it;
     * chainId goes into the constructor's first parameter.
     */
    public static MWOrder createOrder(String chainId, Ticker ticker, Enums.OrderAction action, float quantity, Enums.OrderType type, Enums.TIF tif) {
        MWOrder order = new MWOrder(chainId, ticker, action, type);
        order.setFromDefaults();
        order.setTif(tif);
        order.setQuantity(quantity);
        synchronized (directory) {
            putOrder(order);
            order.setExists(true);
        }
        notifyCreated(order);
        resolveStopLimit(order);
        return order;
    }

    /**
     * Registers an order that was built elsewhere. It returns false and does nothing when its id
     * is already present and the order is marked existing, so callers can tell a fresh
     * registration from a repeat.
     */
    public static boolean createOrder(MWOrder order) {
        if (order == null || (directory.containsKey(order.getOrderId()) && order.exists())) return false;
        synchronized (directory) {
            putOrder(order);
            order.setExists(true);
        }
        // After registration the child links are rebuilt, listeners told, and an exit trigger
        // waiting on this id refreshes its placeholder orders.
        resolveChildren(order);
        resolveStopLimit(order);
        notifyCreated(order);
        ExitTrigger trigger = (ExitTrigger) exitTriggerOrders.get(order.getOrderId());
        if (trigger != null) trigger.updatePlaceholderOrders();
        return true;
    }

    /**
     * Creates the two legs of an OCO combo and returns them in order, the first at price1 and the
     * second at price2; the legs are registered and announced but not linked into a group here.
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
                // OCO_LIMIT and OCO_STOP flip the second leg's action; the other combos keep the
                // same action on both legs.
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

  /**
   * Create a new order as described by an order combo in the context of a ticker. This will create either a simple order or a simple order with
   * attached order(s). Be careful comparing an order combo with an order type. It should be mainly used to determine if
   * attached orders should also be created (i.e. stop loss, limit order, etc).
   */
  public static MWOrder createOrder(Enums.OrderCombo combo, String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order;
    Enums.OrderType type = combo.getPrimaryType(); // the primary order type
    if (type == Enums.OrderType.MKT)
    {
      // createMarketOrder registers and announces the order itself; the registration and notice
      // below then run on it too.
      order = createMarketOrder(acctId, ticker, action, tif, quantity);
    }
    else
    {
      order = new MWOrder(acctId, ticker, action, type);
      order.setTif(tif);
      if (expiry != null) order.setExpiryDate(expiry.toLong());
      order.setQuantity(quantity);
      // Set the proper price conventions on the order depending on the type
      if (type == Enums.OrderType.STPLMT)
      {
        // A stop-limit gets the single price as both its stop and its limit.
        order.setStopLimitPrice(price);
        order.setStopPrice(price);
      }
      else if (type == Enums.OrderType.TRAIL)
      {
        // convert the price to a distance from the last price
        if (AccountService.usesGlobalTrailSetting(order.getAccount()) ? AppConfig.isRememberLogin() : AccountService.isTrailByPrice(order.getAccount()))
          price = ticker.round(Math.abs(price-ticker.getLastPrice()));
        // For trails the aux price holds either the converted distance, e.g. price 105.25 with
        // last 104.00 gives 1.25 before rounding, or the price as given.
        order.setAuxPrice(price);
      }
      else if (type.isLimit())
        order.setLimitPrice(price);
      else if (type.isStop())
        order.setStopPrice(price);
    }
    // Register the order with the order directory
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    // Attach the orders that belong to the combo
    switch(combo)
    {
      // The combo's suffix picks which orders AttachedOrders adds to the primary; combos without a
      // case here attach nothing.
      case MKT_S:
      case STOP_S:
      case LIMIT_S:
        AttachedOrders.attachStop(order);
        break;
      case MKT_MIT:
      case LIMIT_MIT:
        AttachedOrders.attachMIT(order);
        break;
      case MKT_T:
      case STOP_T:
      case LIMIT_T:
        AttachedOrders.attachTrail(order);
        break;
      case MKT_SL:
      case STOP_SL:
      case LIMIT_SL:
        AttachedOrders.attachStopAndLimit(order);
        break;
      case MKT_ML:
      case LIMIT_ML:
        AttachedOrders.attachMITAndLimit(order);
        break;
      case MKT_TL:
      case STOP_TL:
      case LIMIT_TL:
        AttachedOrders.attachTrailAndLimit(order);
        break;
    }
    return order;
  }

  public static MWOrder createLimitOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float limitPrice)
  {
    return createLimitOrder(acctId, ticker, action, tif, null, quantity, limitPrice);
  }

  /**
   * A null duration leaves the expiry date as the constructor set it.
   */
  public static MWOrder createLimitOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry duration, float quantity, float limitPrice)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.LMT);
    order.setTif(tif);
    order.setQuantity(quantity);
    order.setLimitPrice(limitPrice);
    if (duration != null) order.setExpiryDate(duration.toLong());
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createStopOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float stopPrice)
  {
    return createStopOrder(acctId, ticker, action, tif, null, quantity, stopPrice);
  }

  public static MWOrder createMITOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float price)
  {
    return createMITOrder(acctId, ticker, action, tif, null, quantity, price);
  }

  /**
   * Stop prices go into the stop price field; an expiry is applied only when given.
   */
  public static MWOrder createStopOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.STP);
    order.setTif(tif);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(quantity);
    order.setStopPrice(price);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /**
   * MIT orders keep their touch price in the aux price.
   */
  public static MWOrder createMITOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.MIT);
    order.setTif(tif);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(quantity);
    order.setAuxPrice(price);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /**
   * Like the stop-limit combo, one price is used for both stop and limit.
   */
  public static MWOrder createStopLimitOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.STPLMT);
    order.setTif(tif);
    order.setQuantity(quantity);
    order.setStopPrice(price);
    order.setLimitPrice(price);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /**
   * Trail orders hold a distance or a price in the aux price depending on account settings; unlike
   * the other creators no resolveStopLimit step follows.
   */
  public static MWOrder createTrailOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.TRAIL);
    order.setTif(tif);
    order.setQuantity(quantity);
    // byPrice follows the global setting when the account uses it, else the account's own setting
    // or its being simulated.
    boolean byPrice = AccountService.usesGlobalTrailSetting(order.getAccount()) ? AppConfig.isRememberLogin() : AccountService.isTrailByPrice(order.getAccount()) || order.getAccount().isSimulatedAccount();

    // convert the price to a distance from the last price
    float auxPrice = price;
    // Both conditions give the same distance from the last price, e.g. 4010 against a last of 4000
    // gives 10 before rounding; either one alone applies it.
    if (AccountService.convertsTrailPrice(order.getAccount()))
      auxPrice = ticker.round(Math.abs(price-ticker.getLastPrice()));
    if (byPrice)
      auxPrice = ticker.round(Math.abs(price-ticker.getLastPrice()));

    order.setAuxPrice(auxPrice);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    return order;
  }

  /**
   * Create a market order for an instrument and if account is null then look up an account for the instrument
   */
  public static MWOrder createMarketOrder(Account account, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    if (account == null)
      account = AccountService.findAccount(ticker.getInstrument());
    if (account == null) return null; // we were not able to resolve the instrument to an account
    return createMarketOrder(account.getAccountID(), ticker, action, tif, quantity);
  }

  /**
   * Builds, registers and announces a market order for an account id that is already resolved.
   */
  public static MWOrder createMarketOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.MKT);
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

  /**
   * A market order closing a trade: the trade id is both its parent and trade id, and it is marked
   * as not being an entry order.
   */
  public static MWOrder createCloseMarket(String acctId, Ticker ticker, String tradeId, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.MKT);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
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

  /**
   * A non-blank trade id makes the order an exit rather than an entry order; a blank one keeps the
   * constructor's default.
   */
  public static MWOrder createOrder(String acctId, Ticker ticker, String tradeId, Enums.OrderAction action, float quantity, float price, float auxPrice, Enums.OrderType type, Enums.TIF tif, Date expiryDate, boolean usePips)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, type);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
    order.setTif(tif);
    order.setGTD(expiryDate);
    order.setQuantity(quantity);
    order.setLimitPrice(price);
    order.setAuxPrice(auxPrice);
    order.setUsePips(usePips);
    if (!CommonUtils.isEmpty(tradeId))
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

  /**
   * Same as the variant above, but the caller sets the entry and net close flags explicitly.
   */
  public static MWOrder createOrder(String acctId, Ticker ticker, String tradeId, Enums.OrderAction action, float quantity, float limitPrice, float auxPrice, Enums.OrderType type, Enums.TIF tif, Date expiryDate, boolean usePips, boolean entryOrder, boolean netClose)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, type);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
    order.setTif(tif);
    order.setGTD(expiryDate);
    order.setQuantity(quantity);
    order.setLimitPrice(limitPrice);
    order.setAuxPrice(auxPrice);
    order.setUsePips(usePips);
    order.setEntryOrder(entryOrder);
    order.setNetClose(netClose);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  /**
   * Example: lastOrderId 41 returns "42" and leaves the counter at 42.
   */
  public static String getNextOrderId()
  {
    return ""+(++lastOrderId);
  }

  public static void assignNewOrderId(MWOrder order)
  {
    assignNewOrderId(order, getNextOrderId());
  }

  /**
   * Assign a new order ID to an order and make all the necessary updates within the directory for oca order lookups, and through a callback to the
   * listeners.
   */
  public static void assignNewOrderId(MWOrder order, String newId)
  {
    // A blank or unchanged id is a no-op.
    if (CommonUtils.isEmpty(newId)) return;
    String oldId = order.getOrderId();
    if (CommonUtils.isEqual(oldId, newId)) return;
    assignNewOrderId(order, oldId, newId);
  }


  /**
   * Assign the broker's order id to an order. When another order already holds that id and looks like the broker's copy of this order,
   * the copy's fill state is merged into this order and the copy is removed.
   *
   * @return true when fill information was taken over from the copy
   */
  public static boolean assignBrokerOrderId(MWOrder order, String brokerOrderId)
  {
    // A null order, a blank broker id, or an order already holding that id does nothing and
    // reports no fill.
    if (order == null || CommonUtils.isEmpty(brokerOrderId) || CommonUtils.isEqual(order.getOrderId(), brokerOrderId))
      return false;

    MWOrder copy = findOrder(brokerOrderId);
     boolean reportFilled = false;
    if (isBrokerCopy(order, copy))
    {
      if (isGone(order))
      {
        // The order is gone, so the copy keeps the broker's id
        CommonUtils.log.warning("OrderDirectory::assignBrokerOrderId() order removed meanwhile, keeping the broker's copy: "+brokerOrderId);
        moveOrderIdLinks(order.getOrderId(), brokerOrderId); // those ids resolve to the copy now
        order.setExists(false);
        return false;
      }
      CommonUtils.log.warning("OrderDirectory::assignBrokerOrderId() keeping the order over the broker's copy: "+brokerOrderId);

      // Example: order quantity 5 with 0 filled and a copy with 3 filled: the order takes 3
      // filled, 2 remaining, and the copy's average price, last fill time and status.
      if (copy.getFilled() > order.getFilled())
      {
        order.setFilled(copy.getFilled());
        order.setRemaining(order.getQuantity()-copy.getFilled());
        order.setAvgFillPrice(copy.getAvgFillPrice());
        if (copy.getLastFillTime() > 0)
          order.setLastFillTime(copy.getLastFillTime());
        order.setStatus(copy.getStatus());
        reportFilled = true;
      }
      // Drop the fill remembered for the copy
      if (copy.isFilled() && forgetFill(copy, order))
        reportFilled = true;
      // The copy leaves the directory before the re-key, so assignNewOrderId finds no other holder
      // of the broker id.
      removeOrder(copy);
    }
    // Also reached when there is no copy or the holder does not match; assignNewOrderId then
    // settles any conflict.
    assignNewOrderId(order, brokerOrderId);
    return reportFilled;
  }

  /**
   * Returns true when {@link #assignBrokerOrderId} would merge the copy into the order.
   */
  public static boolean mergesBrokerCopy(MWOrder order, MWOrder copy)
  {
    return isBrokerCopy(order, copy) && !isGone(order);
  }

  /**
   * Two distinct orders are taken as the same order when they agree on account, instrument, buy/sell, type and quantity.
   */
  private static boolean isBrokerCopy(MWOrder order, MWOrder copy)
  {
    return order != null && copy != null && copy != order
        && CommonUtils.isEqual(copy.getAccountId(), order.getAccountId())
        && copy.isInstrument(order.getInstrument())
        && copy.isBuy() == order.isBuy()
        && copy.getType() == order.getType()
        && copy.getQuantity() == order.getQuantity();
  }

  /**
   * True when the order was destroyed, or was removed and is no longer registered under its own id.
   */
  private static boolean isGone(MWOrder order)
  {
    return order.isDestroyed() || (order.removed && findOrder(order.getOrderId()) != order);
  }

  /**
   * Forget the remembered fill of the order. When it was remembered, the other order is marked as having its fill announced.
   *
   * @return true when a fill was remembered for the order
   */
  public static boolean forgetFill(MWOrder order, MWOrder copy)
  {
    if (order == null) return false;
    boolean forgot;
    // The key is built from the order's current unique id and instrument, the same way
    // orderFilled(String) recorded it.
    synchronized(filledOrderIds) { forgot = filledOrderIds.remove(filledKey(order)); }
    if (forgot && copy != null)
      synchronized(fillAnnounced) { fillAnnounced.add(copy); }
    return forgot;
  }

  public static void assignNewOrderId(MWOrder order, String oldId, String newId)
  {
    // If a different order already holds newId, this order is taken as the duplicate: it is
    // removed and marked as not existing, and the id stays with the holder.
    MWOrder existingOrder = findOrder(newId);
    if (existingOrder != null && existingOrder != order)
    {
      CommonUtils.log.warning("assignNewOrderId() order already exists!");
      removeOrder(order);
      order.setExists(false);
      return;
    }
    order.setOrderId(newId);
    synchronized(directory)
    {
      // The old key goes and the new one comes in under one lock, so a reader never sees the order
      // under both ids or neither.
      directory.remove(oldId);
      putOrder(order);
      order.setExists(true);
    }

    // Re-key all the child orders (orders with the trade (parent) id equal to the old order id)
    List orders = findChildOrders(oldId);
    // Fallbacks: the children may already carry the new id, or may only be known through the
    // order's resolved child list.
    if (CommonUtils.isNullOrEmpty(orders))
      orders = findChildOrders(newId);
    if (CommonUtils.isNullOrEmpty(orders) && !CommonUtils.isNullOrEmpty(order.getChildOrders()))
      orders = order.getChildOrders(); // may be already resolved
    for(Iterator it = orders.iterator(); it.hasNext(); )
    {
      MWOrder childOrder = (MWOrder)it.next();
      childOrder.setParentId(newId);
      childOrder.setTradeId(newId);
    }
    // Closing orders are resolved against the re-keyed children.
    order.resolveClosingOrders(orders);

    // Point any embedded stop/limit orders at the new id
    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopOrder = order.getStopTrailOrder();
    if (limitOrder != null)
    {
      limitOrder.setParentId(newId);
      limitOrder.setTradeId(newId);
    }
    if (stopOrder != null)
    {
      stopOrder.setParentId(newId);
      stopOrder.setTradeId(newId);
    }

    // Client-side links move after the directory is consistent; listeners then get the old and new
    // ids and a deferred update fires.
    moveOrderIdLinks(oldId, newId);
    for(Iterator it=listeners.getAll().iterator(); it.hasNext(); )
    {
      Events.OrderDirectoryListener obl = (Events.OrderDirectoryListener)it.next();
      obl.orderIdChanged(oldId, order.getOrderId());
    }
    notifyUpdate();
  }

  /**
   * Move the client-side links from the old order id to the new one
   */
  static void moveOrderIdLinks(String oldId, String newId)
  {
    // A moved id goes to the end of its list, so member order within a group is not kept.
    synchronized(clientOCOOrderMap)
    {
      for(Iterator it=clientOCOOrderMap.values().iterator(); it.hasNext(); )
      {
        List list = (List)it.next();
        if (list.contains(oldId))
        {
          list.remove(oldId);
          list.add(newId);
        }
      }
    }
    synchronized(clientAttachedOrderMap)
    {
      for(Iterator it=clientAttachedOrderMap.values().iterator(); it.hasNext(); )
      {
        List list = (List)it.next();
        if (list.contains(oldId))
        {
          list.remove(oldId);
          list.add(newId);
        }
      }
    }
    // A parent entry is re-keyed as well, keeping its child list.
    synchronized(clientAttachedOrderMap)
    {
      if (clientAttachedOrderMap.containsKey(oldId))
        clientAttachedOrderMap.put(newId, clientAttachedOrderMap.remove(oldId));
    }
    synchronized(exitTriggerOrders)
    {
      // The trigger moves to the new key and its entry id list is updated to match.
      ExitTrigger et = (ExitTrigger)exitTriggerOrders.remove(oldId);
      if (et != null)
      {
        exitTriggerOrders.put(newId, et);
        et.getEntryOrderIds().remove(oldId);
        et.getEntryOrderIds().add(newId);
      }
    }
    // Copier links are rewritten last.
    assignNewCopierOrderId(oldId, newId);
  }

  /**
   * Move the client-side links from a cancelled order to the order that replaced it. Unlike moveOrderIdLinks, the
   * old and new ids belong to different orders, so the new id is added instead of overwritten -- both may already
   * have their own entries.
   */
  public static void moveReplacedLinks(String oldId, String newId)
  {
    // Blank or equal ids do nothing.
    if (CommonUtils.isEmpty(oldId) || CommonUtils.isEmpty(newId) || CommonUtils.isEqual(oldId, newId)) return;
    String ocaId = null;
    synchronized(clientOCOOrderMap)
    {
      for(Iterator it=clientOCOOrderMap.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)it.next();
        List ids = (List)entry.getValue();
        // In each group holding the old id the replacement takes its place unless already there;
        // the id of the last such group is kept for the replacement below.
        if (ids.remove(oldId))
        {
          if (!ids.contains(newId)) ids.add(newId);
          ocaId = (String)entry.getKey();
        }
      }
    }
    // Give the replacement the OCO group when it has none of its own
    MWOrder replacement = findOrder(newId);
    if (ocaId != null && replacement != null && CommonUtils.isEmpty(replacement.getOCAId()))
      replacement.setOCAId(ocaId);
    // Re-key the exit trigger to the replacement unless the replacement already has one;
    // in that case drop the trigger once it watches no entry orders any more.
    synchronized(exitTriggerOrders)
    {
      ExitTrigger et = (ExitTrigger)exitTriggerOrders.remove(oldId);
      if (et != null)
      {
        et.getEntryOrderIds().remove(oldId);
        if (!exitTriggerOrders.containsKey(newId))
        {
          exitTriggerOrders.put(newId, et);
          if (!et.getEntryOrderIds().contains(newId))
            et.getEntryOrderIds().add(newId);
        }
        else if (CommonUtils.isNullOrEmpty(et.getEntryOrderIds()))
          removeExitTrigger(et);
      }
    }
  }

  /**
   * Cleans up after a failed cancel-replace. When the order is no longer in the directory the
   * passed object is used instead, and an order still active is left untouched.
   */
  public static void replaceFailed(MWOrder order)
  {
    if (order == null) return;
    MWOrder existingOrder = findOrder(order.getOrderId());
    if (existingOrder == null) existingOrder = order; // the order was already removed so don't re-add it
    if (existingOrder.isActive()) return; // do not alter the original order
    // A partial fill with nothing still working may call for the unprotected warning.
    if (existingOrder.getFilled() > 0 && !existingOrder.isFilled())
      warnUnprotected(existingOrder, existingOrder.hadClientProtection() || exitTriggerOrders.containsKey(existingOrder.getOrderId()));
    existingOrder.setCancelReplaceInProgress(false);
    order.setCancelReplaceInProgress(false);
    // The order's OCO partners, exit trigger and copier followers are then cleaned up as after a
    // cancel.
    cancelClientOCO(existingOrder);
    removeTriggerOrder(existingOrder);
    cancelFollowers(existingOrder);
  }

  /**
   * Rewrites copier links after an id change: a lead key is moved, ids inside columnIds and
   * filterIds are replaced, then the first hit in the exit maps is replaced.
   */
  public static void assignNewCopierOrderId(String prevId, String newId) {
    synchronized(lead2FollowerIds) { // reassign lead2FollowerIds keys and ids
      // Iterates a copy of the entries because keys are added and removed inside the loop.
      for(Map.Entry entry : new ArrayList<Map.Entry>(lead2FollowerIds.entrySet())) {
        String key = (String)entry.getKey();
        ColumnSpec data = (ColumnSpec)entry.getValue();
        if (CommonUtils.isEqual(key, prevId)) {
          lead2FollowerIds.put(newId, data);
          lead2FollowerIds.remove(key);
        } else {
          for(int i=0; i < data.columnIds.size(); i++) {
            if (CommonUtils.isEqual(data.columnIds.get(i), prevId)) {
              data.columnIds.set(i, newId);
            }
          }
          for(int i=0; i < data.filterIds.size(); i++) {
            if (CommonUtils.isEqual(data.filterIds.get(i), prevId)) {
              data.filterIds.set(i, newId);
            }
          }
        }
      }
    }
    synchronized(exit2LeadOrderId) { // replace id in exit2LeadOrderId values
      for(Map.Entry entry : (java.util.Set<Map.Entry>)exit2LeadOrderId.entrySet()) {
        List orderIds = (List)entry.getValue();
        for(Iterator it1 = orderIds.iterator(); it1.hasNext();) {
          List ids = (List)it1.next();
          int i = ids.indexOf(prevId);
          if (i >= 0) {
            ids.set(i, newId);
            // Returns after the first replacement, so exit2FollowerIds is not visited once
            // exit2LeadOrderId held the id.
            return;
          }
        }
      }
    }
    synchronized(exit2FollowerIds) { // replace id in exit2FollowerIds values
      for(Iterator it3 = exit2FollowerIds.entrySet().iterator(); it3.hasNext();) {
        Map.Entry entry = (Map.Entry)it3.next();
        for(Iterator it4 = ((List)entry.getValue()).iterator(); it4.hasNext();) {
          for(Iterator it5 = ((List)it4.next()).iterator(); it5.hasNext();) {
            List ids = (List)it5.next();
            int i = ids.indexOf(prevId);
            if (i >= 0) {
              ids.set(i, newId);
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Non-forced cancel: an order already cancelled is ignored.
   */
  public static void cancelOrder(String orderId) {
    cancelOrder(orderId, false);
  }

  /**
   * Closes an order locally and cascades: it detaches it from its parent, marks it cancelled,
   * closed and recently closed, cancels its attached orders, drops it as a child, notifies,
   * cancels copier followers unless a cancel-replace is running, and schedules removal.
   */
  public static void cancelOrder(String orderId, boolean force) {
    MWOrder order = null;
    synchronized(directory) {
      order = (MWOrder)directory.get(orderId);
      // The limit index entry is dropped before any early return, so even an order not cancelled
      // here stops being scanned for queue estimates.
      if (order != null && order.isLimit())
        activeLimitOrders.remove(order);
    }
    // Without force an already cancelled order is ignored; closed and filled orders are always
    // ignored.
    if (order == null || (!force && order.isCancelled()))
      return;
    if (order.isClosed())
      return;
    if (order.isFilled())
      return;
    // Cancelling an exit-step order does not close it here; instead the same step is disabled on
    // each follower's exit strategy, the stop for a stop or trail leg and the target for a limit
    // leg.
    if (order.isExitStep()) {
      ExitTrigger trigger = OrderDirectory.getExitTrigger(order.getParentId());
      if (trigger == null) {
        CommonUtils.log.warning("cancelOrder() exit trigger not found: " + order.getParentId());
        return;
      }
      ExitStrategy strategy = trigger.getExitStrategy();
      if (strategy == null)
        return;
      try {
        ColumnSpec data = (ColumnSpec)lead2FollowerIds.get(order.getParentId());
        if (data == null)
          return;
        List ids = data.filterIds;
        if (ids == null || ids.isEmpty())
          return;
        ExitStep step = order.getExitStep();
        // Followers are matched by step index, e.g. cancelling step 1 of the lead strategy changes
        // step 1 of each follower strategy, and followers with fewer steps are skipped with a
        // warning.
        int idx = strategy.getSteps().indexOf(step);
        if (idx < 0) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit step not found! " + orderId);
          return;
        }
        for(Iterator it = ids.iterator(); it.hasNext();) {
          String id = (String)it.next();
          MWOrder ord = findOrder(id);
          if (ord == null) {
            CommonUtils.log.warning("OrderDirectory::orderModified() order for follower order not found: " + id);
            continue;
          }
          ExitTrigger t = OrderDirectory.getExitTrigger(id);
          if (t == null) {
            CommonUtils.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: " + id);
            continue;
          }
          strategy = t.getExitStrategy();
          if (strategy == null) {
            CommonUtils.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: " + id);
            continue;
          }
          List steps = strategy.getSteps();
          if (CommonUtils.isEmpty(steps) || idx >= steps.size()) {
            CommonUtils.log.warning("OrderDirectory::orderModified() exit step for follower order not found: " + id + " " + idx + " " + steps.size());
            continue;
          }
          ExitStep st = (ExitStep)steps.get(idx);
          if (order.isStopOrTrail()) {
            st.setStopEnabled(false);
          } else if (order.isLimit()) {
            st.setTargetEnabled(false);
          }
          t.updatePlaceholderOrders();
        }
      } finally {
        // The lead trigger's placeholders are refreshed even when an early return or error leaves
        // the block.
        trigger.updatePlaceholderOrders();
      }
      return;
    }
    MWOrder parent = order.getParentOrder();
    if (parent != null) {
      // The parent forgets this leg so it no longer holds it as its stop/trail or limit order.
      if (order.isStopOrTrail() || order.isMIT())
        parent.setStopTrailOrder(null);
      else if (order.isLimit())
        parent.setLimitOrder(null);
    }
    order.discardChanges();

    // An expired order keeps EXPIRED; every other order becomes CANCELED.
    if (order.getStatus() != OrderStatus.EXPIRED)
      order.setStatus(OrderStatus.CANCELED);
    // Taken before the close, e.g. 3 of 10 filled with no cancel-replace gives true.
    boolean partialFill = order.getFilled() > 0 && !order.isFilled() && !order.isCancelReplaceInProgress();
    // Remember whether client-side protection was attached before it is cleaned up
    order.setHadClientProtection(hasClientAttachedOrders(orderId) || exitTriggerOrders.containsKey(orderId));
    order.setClosed(true);
    markClosed(order);
    if (partialFill) {
      warnUnprotected(order, order.hadClientProtection());
    }
    cancelAttachedOrders(order); // cancel attached orders
    removeAsChild(orderId);
    notifyCancelled(order);
    // Followers are cancelled only for a plain cancel, not while this order or its parent is being
    // replaced.
    if (!order.isCancelReplaceInProgress() && (parent == null || !parent.isCancelReplaceInProgress()))
      cancelFollowers(order);
    // Removal waits 2 s and is skipped if the order is active again or its id changed by then.
    removeLater(order);
  }

  /**
   * Cancels the copier follower orders of a lead that ended; the lead's entry is removed from the
   * map in every case.
   */
  public static void cancelFollowers(MWOrder order) {
    if (order == null)
      return;
    String orderId = order.getOrderId();
    List foIds = null;
    List<MWOrder> orders = null;
    synchronized(lead2FollowerIds) {
      ColumnSpec data = (ColumnSpec)lead2FollowerIds.remove(orderId);
      if (data != null) {
        // Sibling leads of the same group, without this order; if any sibling has filled, the
        // followers are left alone.
        foIds = new ArrayList<String>(data.columnIds);
        foIds.remove(orderId);
        List followerIds = data.filterIds;
        if (followerIds == null || followerIds.isEmpty())
          return;
        orders = new ArrayList<MWOrder>();
        for(Iterator it = followerIds.iterator(); it.hasNext();) {
          String id = (String)it.next();
          MWOrder ord = findOrder(id);
          if (ord == null) {
            CommonUtils.log.warning("OrderDirectory::cancelOrder() follower order not found: " + id);
            continue;
          }
          // Followers already cancelling or no longer active are skipped.
          if (ord.isCancelInProgress() || !ord.isActive())
            continue;
          // An unfilled follower has its children marked cancel in progress before the follower is
          // cancelled.
          if (ord.getFilled() <= 0) {
            for(Iterator it3 = ord.getChildOrders().iterator(); it3.hasNext();) {
              ((MWOrder)it3.next()).setCancelInProgress(true);
            }
          }
          orders.add(ord);
        }
      }
    }
    if (orders == null || orders.isEmpty())
      return;
    boolean cancel = true;
    if (foIds != null && !foIds.isEmpty()) {
      for(Iterator it2 = foIds.iterator(); it2.hasNext();) {
        MWOrder ord = findOrder((String)it2.next());
        if (ord != null && ord.isFilled())
          cancel = false;
      }
      // With unfilled siblings and a lead that was not pre-submitted, the cancel waits 500 ms and
      // is dropped if a sibling filled meanwhile.
      if (cancel && !order.isPreSubmitted()) {
        final List f = foIds;
        final List t = orders;
        cancel = false; // schedule a cancel if needed
        LocaleSupport.runLater(() -> {
          try {
            for(Iterator it5 = f.iterator(); it5.hasNext();) {
              MWOrder ord = findOrder((String)it5.next());
              if (ord != null && ord.isFilled()) // another order filled don't cancel
                return;
            }
            AccountService.cancelOrders(t);
          } catch(Exception e) {
            e.printStackTrace();
          }
        }, 500);
      }
    }
    // Immediate path: there were no sibling leads, or the lead was pre-submitted and no sibling
    // had filled.
    if (cancel) {
      CommonUtils.log.warning("OrderDirectory::cancelOrder() cancelling follower orders: ");
      for(Iterator it1 = orders.iterator(); it1.hasNext();) {
        CommonUtils.log.warning("  -> " + it1.next());
      }
      final List f = orders;
      LocaleSupport.runLater(() -> {
        try {
          AccountService.cancelOrders(f);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }, 0);
    }
  }

  /**
   * Without a client attached list the embedded stop/trail and limit legs are cancelled, except
   * that after a partial fill a leg still live at the broker is kept and its cancel flag cleared.
   */
  private static void cancelAttachedOrders(MWOrder parentOrder) {
    if (parentOrder == null)
      return;
    String orderId = parentOrder.getOrderId();
    List ids = null;
    synchronized(clientAttachedOrderMap) {
      ids = (List)clientAttachedOrderMap.remove(orderId);
    }
    if (CommonUtils.isEmpty(ids)) {
      boolean partialFill = parentOrder.getFilled() > 0;
      MWOrder sto = parentOrder.getStopTrailOrder();
      MWOrder lto = parentOrder.getLimitOrder();
      if (sto != null && (!partialFill || !isLiveAtBroker(sto))) {
        cancelOrder(sto.getOrderId());
      } else if (sto != null)
        sto.setCancelInProgress(false);
      if (lto != null && (!partialFill || !isLiveAtBroker(lto))) {
        cancelOrder(lto.getOrderId());
      } else if (lto != null)
        lto.setCancelInProgress(false);
    } else {
      // Client-held children are cancelled one by one; their entry was already taken out above.
      for(Iterator it = ids.iterator(); it.hasNext();) {
        cancelOrder((String)it.next());
      }
    }
  }

  /**
   * An unsent order is cancelled locally together with its legs; a sent one only loses its pending
   * edits and its cancel flags.
   */
  public static void discardOrder(MWOrder order) {
    if (order == null)
      return;
    if (order.isNew()) {
      MWOrder parent = order.getParentOrder();
      if (parent != null) {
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
    } else {
      order.setCancelInProgress(false);
      clearCancelReplace(order);
      order.discardChanges();
      if (order.getStopTrailOrder() != null)
        order.getStopTrailOrder().discardChanges();
      if (order.getLimitOrder() != null)
        order.getLimitOrder().discardChanges();
    }
  }

  /**
   * True only for broker-side orders that were sent and are active.
   */
  private static boolean isLiveAtBroker(MWOrder order) {
    return order != null && !order.isClientOrder() && !order.isNew() && order.getStatus() != OrderStatus.NEW && order.isActive();
  }

  private static void warnUnprotected(MWOrder order, boolean protectionActive) {
    // A partially filled order was cancelled and its filled quantity has no protective orders: warn the user.
    if (order == null || !protectionActive)
      return;
    // The warning needs protectionActive to be true. The dialog waits 1.5 s and is skipped when
    // the position is already flat.
    float filled = Math.abs(order.getFilled());
    CommonUtils.log.warning("OrderDirectory::warnUnprotected() " + order + " filled " + filled + " of " + order.getQuantity() + ", rest cancelled: attached orders/exit strategy not placed");
    final String title = "Partial Fill - No Protective Orders";
    final String msg = "Order " + order.getSymbol() + " " + order.getAction() + " " + order.getQuantity()
      + " filled " + filled + " and the rest was cancelled.\n\n"
      + "Its attached stop/target orders and exit strategy were not placed for the filled quantity."
      + "  If you still hold this position, it has no protective orders.";
    LocaleSupport.runLater(() -> {
      try {
        // A failure of the flat check is ignored and the warning still shows.
        if (order.getAccount() != null && Positions.getPosition(order.getAcctInstrument(), order.getAccount()) == 0)
          return; // already flat
      } catch(Exception e) { }
      try {
        Stage window = UIUtil.getActiveStage();
        if (window == null || !(window instanceof ChartWindowHost))
          window = Console.getInstance();
        if (window instanceof ChartWindowHost)
          ((ChartWindowHost)window).showWarning(title, msg);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }, 1500);
  }

  /**
   * Reprices a child from the parent's average fill by the child's offset in ticks; nothing
   * happens without a fill price, a ticker or an offset.
   */
  public static void priceFromFill(MWOrder order, MWOrder childOrder) {
    if (order == null || childOrder == null || order.getAvgFillPrice() == 0)
      return;
    if (childOrder.isRithmic())
      return;
    int ticks = Math.abs(childOrder.getOffsetTicks());
    Ticker ticker = order.getTicker();
    if (ticks == 0 || ticker == null)
      return;
    // A limit child moves up for a buy parent and down for a sell, other types the reverse.
    // Example: buy filled at 100.00, tick 0.25, offset 8: a limit child goes to 102.00 and a stop
    // child to 98.00.
    boolean up = (childOrder.getType() == OrderType.LMT) == order.isBuy();
    float price = order.getAvgFillPrice();
    price = (float)(up ? (price + (ticks * ticker.getTickSize())) : (price - (ticks * ticker.getTickSize())));
    if (childOrder.isStopOrTrail())
      childOrder.setStopTrailOrderPrice(price);
    else if (childOrder.isLimit())
      childOrder.setLimitPrice(price);
    if (childOrder.isStop())
      childOrder.setStopPrice(price);
    if (childOrder.getType() == OrderType.MIT)
      childOrder.setAuxPrice(price);
    // Unsent children also get their adjusted prices set to the new prices so the two agree.
    if (childOrder.isNew()) { // check to see if we need to set adjusted prices
      if (childOrder.getType() == OrderType.LMT && childOrder.getAdjustedLimitPrice() != childOrder.getLimitPrice())
        childOrder.setAdjustedLimitPrice(childOrder.getLimitPrice());
      if ((childOrder.isStop() || childOrder.getType() == OrderType.MIT) && childOrder.getAdjustedAuxPrice() != childOrder.getAuxPrice())
        childOrder.setAdjustedAuxPrice(childOrder.getAuxPrice());
    }
  }

  public static boolean hasClientAttachedOrders(String orderId) {
    synchronized(clientAttachedOrderMap) {
      return clientAttachedOrderMap.containsKey(orderId);
    }
  }

  /**
   * Places a parent's client-held children after the parent filled. The entry is taken out first,
   * so a second call for the same parent finds nothing.
   */
  private static void submitAttachedOrders(String orderId) {
    List ids = null;
    synchronized(clientAttachedOrderMap) {
      ids = (List)clientAttachedOrderMap.remove(orderId);
      if (CommonUtils.isEmpty(ids))
        return; // No orders on this order
    }
    CommonUtils.log.info("OrderDirectory::submitAttachedOrders() parent order: " + orderId);
    List<MWOrder> orders = new ArrayList<MWOrder>();
    MWOrder parent = findOrder(orderId);
    List ocas = new ArrayList();
    for(Iterator it = ids.iterator(); it.hasNext();) {
      String id = (String)it.next();
      MWOrder ord = findOrder(id);
      if (ord == null) {
        CommonUtils.log.warning("OrderDirectory::submitAttachedOrders() attached order not found: " + id);
        continue;
      }
      if (ord.isCancelled() || ord.isFilled() || ord.isRejected()) {
        CommonUtils.log.warning("OrderDirectory::submitAttachedOrders() invalid order status: " + id + " status: " + ord.getStatus());
        continue;
      }
      // The child may be repriced from the parent's fill before it is placed.
      priceFromFill(parent, ord); // Update price based on fill from parent order
      orders.add(ord);
      if (!CommonUtils.isBlank(ord.getOCAId()) && !ocas.contains(ord.getOCAId())) {
        ocas.add(ord.getOCAId());
      }
    }
    if (CommonUtils.isEmpty(orders)) {
      CommonUtils.log.warning("OrderDirectory::submitAttachedOrders() no attached orders found: " + CommonUtils.join(ids, ","));
      return;
    }
    // Children sharing an OCA id go together through placeOCOOrders and leave the plain list, e.g.
    // a stop and a target in one group make one OCO call while a third child is placed alone.
    for(Iterator it2 = ocas.iterator(); it2.hasNext();) {
      String oca = (String)it2.next();
      List<MWOrder> orderList = new ArrayList<MWOrder>();
      // Pull out all orders in this OCO group
      for(Iterator it3 = new ArrayList<MWOrder>(orders).iterator(); it3.hasNext();) {
        MWOrder ord = (MWOrder)it3.next();
        if (CommonUtils.isEqual(ord.getOCAId(), oca)) {
          orderList.add(ord);
          orders.remove(ord);
        }
      }
      try {
        CommonUtils.log.info("OrderDirectory::submitAttachedOrders() placing OCO orders: " + CommonUtils.join(ocas, ","));
        AccountService.placeOCOOrders(orderList, Console.getInstance()); // Place OCO orders now
      } catch(Exception e) {
        e.printStackTrace();
        Console.getInstance().showError("TITLE_E_SUBMIT_ATTACHED_ORDER", e.getMessage());
      }
    }
    if (CommonUtils.isEmpty(orders))
      return;
    // Children placed outside a group lose their parent id before placeOrders.
    for(Iterator it4 = orders.iterator(); it4.hasNext();) {
      ((MWOrder)it4.next()).setParentId(null);
    }
    try {
      CommonUtils.log.info("OrderDirectory::submitAttachedOrders() placing attached orders:");
      for(Iterator it5 = orders.iterator(); it5.hasNext();) {
        MWOrder ord = (MWOrder)it5.next();
        CommonUtils.log.info("  -> ID: " + ord.getOrderId() + " OCAID: " + ord.getOCAId());
      }
      AccountService.placeOrders(orders, null);
    } catch(Exception e) {
      e.printStackTrace();
      Console.getInstance().showError("TITLE_E_SUBMIT_ATTACHED_ORDER", e.getMessage());
    }
    String error = "";
    // Reject reasons of the plain children are gathered into one error dialog.
    for(Iterator it6 = orders.iterator(); it6.hasNext();) {
      MWOrder ord = (MWOrder)it6.next();
      if (ord.isRejected())
        error += "\n" + ord.getRejectReason();
    }
    if (!CommonUtils.isBlank(error)) {
      Console.getInstance().showError("TITLE_ERROR_PLACING_ORDERS", ErrorMessages.E_PLACE_ORDERS.format(error));
    }
  }

  // After rejection remove from directory
  public static void orderRejected(String id) {
    orderRejected(id, false);
  }

  /**
   * Marks an order rejected and cascades much like a cancel; rejectHandled makes repeat calls
   * no-ops unless ignorePrevious is set.
   */
  public static void orderRejected(String id, boolean ignorePrevious) {
    MWOrder order = null;
    synchronized(directory) {
      order = (MWOrder)directory.get(id);
      if (order != null && order.isLimit())
        activeLimitOrders.remove(order);
    }
    if (order == null || (order.isRejectHandled() && !ignorePrevious))
      return;
    order.setRejectHandled(true);
    CommonUtils.log.info("OrderDirectory::orderRejected() order: " + order);
    order.discardChanges();
    MWOrder parent = order.getParentOrder();
    // Followers are not cancelled when the reject belongs to a cancel-replace of this order or of
    // its parent.
    boolean cancelReplace = order.isCancelReplaceInProgress() || (parent != null && parent.isCancelReplaceInProgress());
    clearCancelReplace(order);
    order.setRejected(true);
    order.setStatus(OrderStatus.REJECTED);
    if (!cancelReplace)
      cancelFollowers(order);
    cancelAttachedOrders(order);
    removeAsChild(id);
    notifyRejected(order);
    removeLater(order);
  }

  /**
   * Clears the cancel-replace flag on the order, its embedded limit and stop/trail legs, and its
   * parent.
   */
  private static void clearCancelReplace(MWOrder order) {
    if (order == null)
      return;
    order.setCancelReplaceInProgress(false);
    MWOrder limitOrder = order.getLimitOrder();
    if (limitOrder != null)
      limitOrder.setCancelReplaceInProgress(false);
    MWOrder triggerOrder = order.getStopTrailOrder();
    if (triggerOrder != null)
      triggerOrder.setCancelReplaceInProgress(false);
    MWOrder parent = order.getParentOrder();
    if (parent != null)
      parent.setCancelReplaceInProgress(false);
  }

  /**
   * Removes the order 2 s later, but only if it is not active again and still carries the same id;
   * a re-keyed order is left alone.
   */
  private static void removeLater(final MWOrder order) {
    if (order == null) return;
    final String orderId = order.getOrderId();
    Tasks.runLater(() -> {
      if (!order.isActive() && CommonUtils.isEqual(order.getOrderId(), orderId))
        removeOrder(order);
    }, 2000L);
  }

  /**
   * Puts or replaces the order under its current id without announcing it.
   */
  public static void register(MWOrder order) {
    if (order == null)
      return;
    synchronized (directory) {
      putOrder(order);
    }
  }

  /**
   * A live fill is ignored when its last fill time is strictly before the last clear of its
   * instrument and account; replay and simulated fills, and orders without a fill time or account
   * instrument, are never ignored.
   */
  private static boolean ignoreFill(MWOrder order) {
    if (order == null)
      return false;
    if (order.isReplay() || order.isSimulatedOrder())
      return false;

    if (order.getAcctInstrument() == null)
      return false;
    if (order.getLastFillTime() > 0) {
      Long clearTime = (Long)instr2LastClear.get(order.getAcctInstrument().getKey() + ":" + order.getAccountId());
      if (clearTime != null && clearTime > order.getLastFillTime())
        return true;
    }

    return false;
  }

  /**
   * Entry point for a fill of an order object that may not be registered yet. A full fill already
   * remembered is dropped, while a partial fill always goes through.
   */
  public static void orderFilled(MWOrder order) {
    if (order == null)
      return;

    if (ignoreFill(order))
      return;

    order.discardChanges();

    // Positive remaining means partial, e.g. 3 of 5 filled leaves 2 and gives PARTIALLY_FILLED.
    boolean partial = order.getRemaining() > 0;
    order.setStatus(partial ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);

    boolean ignore = false;
    if (!partial) {              // skip fills that have already been recorded
      synchronized (filledOrderIds) {
        if (filledOrderIds.contains(filledKey(order))) {
          ignore = true;
        }
      }
    }

    if (ignore) {
      boolean replaced;
      synchronized (filledOrderIds) {
        // The first repeat of a fill restored from disk puts the order back into the directory
        // when it is missing, without announcing the fill again.
        replaced = restoredFilledIds.remove(filledKey(order));
      }
      if (replaced) {
        MWOrder o = findOrder(order.getOrderId());
        if (o == null) {
          createOrder(order);
        }
      }
      return;
    }

    // createOrder returns false for an order already registered; the fill handling runs either
    // way.
    createOrder(order);
    orderFilled(order.getOrderId());
  }



  /**
   * Returns the live set, not a copy; the code here synchronizes on it whenever it reads or
   * changes it.
   */
  public static Set getFilledOrderIds() {
    return filledOrderIds;
  }

  /**
   * Example: unique id A7 on an account instrument with key K gives A7@K; without an account
   * instrument the key is just A7.
   */
  private static String filledKey(MWOrder order) {
    MWInstrument instr = order.getAcctInstrument();
    return order.getUniqueId() + (instr == null ? "" : "@" + instr.getKey());
  }

  /**
   * Handles a fill of a registered order: status, duplicate check, simulated position, listeners,
   * client-held children, then a throttled account refresh.
   */
  public static void orderFilled(String orderId) {
    MWOrder order = null;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) {
        activeLimitOrders.remove(order);
      }
    }
    if (order == null) {
      CommonUtils.log.warning("OrderDirectory::orderFilled() order not found: " + orderId);
      CommonUtils.dumpStack();
      return;
    }

    if (ignoreFill(order))
      return;

    clearCancelReplace(order);

    order.discardChanges();
    boolean partial = order.getRemaining() > 0;

    order.setStatus(partial ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);

    Account account = order.getAccount();
    // Full fills on accounts whose isIB() is false, outside simulation and replay, are remembered
    // once; a second call with the same key returns here, so those fills reach listeners once.
    if (!partial && account != null && !account.isIB() && !order.isSimulatedOrder() && !order.isReplay()) {
      String key = filledKey(order);
      synchronized (filledOrderIds) {
        if (!filledOrderIds.contains(key)) {
          filledOrderIds.add(key);
          // Past 20000 keys the oldest, the first in insertion order, is dropped.
          if (filledOrderIds.size() > 20000) {
            Iterator itr = filledOrderIds.iterator();
            itr.next();
            itr.remove();
          }
        }
        else {
          CommonUtils.log.info("OrderDirectory::orderFilled() (2) order: " +  order + " has already been filled! " + key);
          return;
        }
      }
    }

    boolean isSim = order.isSimulatedOrder() || order.isReplay();

    CommonUtils.log.info("OrderDirectory::orderFilled() order: " + order + " fill price: " + order.getAvgFillPrice() + " " +
        order.getFilled() + " remaining: " + order.getRemaining() + " partial: " + order.isPartiallyFilled());

    if (isSim) {
      processSimPosition(order);
    }
    notifyFilled(order);

    String orderIdFinal = orderId;
    // Client-held children are placed off the calling thread, and only once the parent has fully
    // filled.
    if (hasClientAttachedOrders(orderId)) {
      if (!partial) {
        Tasks.runAsync(() -> {
          submitAttachedOrders(orderIdFinal);
        });
      }
    }

    if (isSim)
      return;

    ServiceConnection api = AccountService.getConnection(order.getAccount());
    if (api == null)
      return;

    ServiceSettings settings = api.getSettings();
    final DataService svc = order.getPrimaryService();
    if (svc == null)
      return;
    // Fills older than 5 minutes start no refresh, and the rest at most one every 10 seconds
    // across all accounts.
    if (AccountService.getCurrentTime() - order.getLastFillTime() > 300000)
      return;
    if (System.currentTimeMillis() - lastAccountRefresh < 10000)
      return;
    lastAccountRefresh = System.currentTimeMillis();
    // With both settings the timeout is reset and the service resubscribes; otherwise only the
    // selected action runs.
    if (settings.refreshPositionsOnFill() && settings.refreshAccountOnFill()) {
      Tasks.execute((Task) () -> {
        svc.setTimeout(0L);
        svc.resubscribe();
      });
    }
    else if (settings.refreshAccountOnFill()) {
      Tasks.execute((Task) () -> svc.setTimeout(0L));
    }
    else if (settings.refreshPositionsOnFill()) {
      Tasks.execute((Task) () -> svc.resubscribe());
    }
  }

  /**
   * Looks a trigger up by one of its entry order ids.
   */
  public static ExitTrigger getExitTrigger(String orderId) {
    return (ExitTrigger)exitTriggerOrders.get(orderId);
  }

  /**
   * Publishes a modification and spreads it: exit trigger placeholders refresh, exit-step offsets
   * copy to follower strategies, limit queue positions update, and copier followers update
   * asynchronously.
   */
  public static void orderModified(String orderId) {
    MWOrder order;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
    }
    // Cancelled orders are not announced again, but their trigger still refreshes.
    if (order != null && !order.isCancelled()) {
      order.discardChanges();
      notifyModified(order);
    }

    ExitTrigger et = getExitTrigger(orderId);
    if (et != null) {
      et.updatePlaceholderOrders();
    }

    if (order == null) {
      CommonUtils.log.warning("OrderDirectory::orderModified() order not found: " + orderId);
      return;
    }

    if (order.isExitStep()) {
      ColumnSpec spec = (ColumnSpec)lead2FollowerIds.get(order.getParentId());
      if (spec == null)
        return;
      List<String> followerNames = spec.filterIds;
      if (followerNames == null || followerNames.isEmpty())
        return;
      ExitTrigger et2 = getExitTrigger(order.getParentId());
      if (et2 == null)
        return;
      ExitStrategy exitStrat = et2.getExitStrategy();
      if (exitStrat == null) {
        return;
      }

      ExitStep exitStep = order.getExitStep();
      // Followers are matched by step index, e.g. editing step 2 of the lead copies its stop and
      // target offsets into step 2 of each follower strategy.
      int stepIndex = exitStrat.getSteps().indexOf(exitStep);
      if (stepIndex < 0) {
        CommonUtils.log.warning("OrderDirectory::orderModified() exit step not found! " + orderId);
        return;
      }

      for (String followerId : followerNames) {
        MWOrder orderF = findOrder(followerId);
        if (orderF == null) {
          CommonUtils.log.warning("OrderDirectory::orderModified() order for follower order not found: " + followerId);
          continue;
        }
        ExitTrigger et2F = getExitTrigger(followerId);
        if (et2F == null) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: " + followerId);
          continue;
        }
        ExitStrategy exitStratF = et2F.getExitStrategy();
        if (exitStratF == null) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: " + followerId);
          continue;
        }
        List<ExitStep> stepsF = exitStratF.getSteps();
        if (CommonUtils.isEmpty((Collection)stepsF) || stepIndex >= stepsF.size()) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit step for follower order not found: " + followerId + " " + stepIndex + " " + stepsF.size());
          continue;
        }
        ExitStep esF = stepsF.get(stepIndex);
        esF.setStopOffset(exitStep.getStopOffset());
        esF.setTargetOffset(exitStep.getTargetOffset());
        et2F.updatePlaceholderOrders();
      }

      return;
    }


    clearCancelReplace(order);

    // Only an active limit order has a queue position to recompute.
    if (order.isActive() && order.isLimit()) {
      Ticker ticker = order.getTicker();
      if (ticker != null && ticker instanceof LiveTicker) {
        DepthBook book = ((LiveTicker)ticker).getDepthBook();
        if (book != null)
          book.updateOrderQueuePosition(order);
      }
    }

    // Only a registered lead schedules a follower update.
    if (lead2FollowerIds.get(order.getOrderId()) == null)
      return;

    Tasks.runAsync(() -> {
      updateFollowerOrders(order);
    });
  }

  /**
   * Copies a lead order's edits to its copier followers. One update per lead runs at a time; a
   * request arriving meanwhile is queued and run again once the running one finishes.
   */
  public static void updateFollowerOrders(MWOrder order) {
    // Leads still pending placement or replacement are skipped.
    if (CommonUtils.isOneOf(order.getStatus(), new Object[] { Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW }))
      return;

    MWOrder parent = order.getParentOrder();
    synchronized (followerUpdateLock) {
      // A child waits while its parent's update runs, so the parent's changes are sent first.
      if (parent != null && leadOrderUpdatesInProgress.contains(parent.getOrderId())) {
        CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() deferring child order update.  " +
            "Parent update is still in progress.  Parent: " + parent.getOrderId() + " Child: " + order.getOrderId());
        if (!pendingFollowerUpdates.contains(order))
          pendingFollowerUpdates.add(order);
        return;
      }
      // add() returns false when this lead's update is already running.
      if (!leadOrderUpdatesInProgress.add(order.getOrderId())) {
        CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() follower update still in progress, will run again after it: " + order.getOrderId());
        if (!pendingFollowerUpdates.contains(order))
          pendingFollowerUpdates.add(order);
        return;
      }
    }

    // Every return inside this try still passes the finally block that releases the lead.
    try {
      List<OrderAdjustments> items = null;
      synchronized (lead2FollowerIds) {
        ColumnSpec spec = (ColumnSpec)lead2FollowerIds.get(order.getOrderId());
        if (spec == null)
          return;
        List<String> followerNames = spec.filterIds;
        if (followerNames == null || followerNames.isEmpty())
          return;
        Account acct = AccountService.getAccount(spec.name);
        // The spec name must resolve to a copier account of the expected type.
        if (acct == null || !(acct instanceof TradeCopier.ZalmeVikAccount)) {
          CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() trade copier account not found: " + spec.name);
          return;
        }

        items = new ArrayList<OrderAdjustments>();

        TradeCopier.TradeCopierAccounts master = ((TradeCopier.ZalmeVikAccount)acct).getCopierAccounts();

        for (String followerId : followerNames) {
          MWOrder orderF = findOrder(followerId);
          if (orderF == null) {
            CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() follower order not found: " + followerId);
            continue;
          }
          TradeCopier.FollowerAccountSizer as = master.getFollower(orderF.getAccountId());
          if (as == null) {
            CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() follower account not found: " + orderF.getAccountId());
            continue;
          }
          // The follower's sizer turns the lead's adjusted quantity into the follower's quantity.
          float qty = as.getQuantity(order.getAdjustedQuantity(), orderF);

          OrderAdjustments oa = new OrderAdjustments(orderF);
          // Quantity is copied only for top-level leads without a partial fill.
          if (qty != orderF.getQuantity() && !order.hasParent() && !order.isPartiallyFilled())
            oa.quantity = qty;
          if (order.getAdjustedTif() != orderF.getTif())
            oa.tif = order.getAdjustedTif();
          if (order.getAdjustedLimitPrice() != orderF.getLimitPrice())
            oa.limitPrice = order.getAdjustedLimitPrice();
          // Trail aux prices are converted when the accounts differ: a non-trail follower, or one
          // without offsets under an offset-using lead, gets the trigger price, and an
          // offset-using follower of a non-offset lead gets the offset amount.
          if (order.getAdjustedAuxPrice() != orderF.getAuxPrice()) {
            if (order.isTrail() && !orderF.isTrail())
              oa.auxPrice = order.getTriggerPrice();
            else if (order.isTrail() && AccountService.usesTrailOffset(order.getAccount()) && !AccountService.usesTrailOffset(orderF.getAccount()))
              oa.auxPrice = order.getTriggerPrice();
            else if (order.isTrail() && !AccountService.usesTrailOffset(order.getAccount()) && AccountService.usesTrailOffset(orderF.getAccount()))
              oa.auxPrice = order.getTrailOffsetAmount();
            else
              oa.auxPrice = order.getAdjustedAuxPrice();
          }
          if (!CommonUtils.isEqual(order.getAdjustedGTD(), orderF.getAdjustedGTD()))
            oa.gtd = order.getAdjustedGTD();

          if (oa.hasChanges())
            items.add(oa);
        }
      }

      if (CommonUtils.isEmpty((Collection)items))
        return;


      ArrayList<MWOrder> orders = new ArrayList<MWOrder>();
      try {
        for (OrderAdjustments oa : items) {
          oa.applyChanges();
          // Only adjustments that took effect on orders not already being sent are kept.
          if (oa.order.isAdjusted() && !oa.order.isUpdateInProgress()) {
            orders.add(oa.order);
          }
        }

        if (orders.isEmpty())
          return;

        // for safety, check that no order has been canceled
        ArrayList<MWOrder> copy = new ArrayList<MWOrder>(orders);
        for (MWOrder o : copy) {
          if (o.isCancelled()) {
            CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() removing cancelled order: "+ o);
            orders.remove(o);
          }
        }

        CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() modifying follower orders:");
        for (MWOrder o : orders) {
          CommonUtils.log.warning("  -> " + o);
        }

        // The flag is set for the modify call and cleared in finally, even on failure.
        for (MWOrder o : orders)
          o.setIgnoreChildUpdate(true);

        AccountService.modifyOrders(orders);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // On failure the directory is rebuilt by refreshOrders and the user is told.
        refreshOrders();
        Console.getInstance().showError("E_MODIFY_FOLLOWER_ORDERS", BarFactory.getMessage("MSG_MODIFY_FOLLOWER_ORDERS", new Object[] { ex.getMessage() }));
      }
      finally {
        for (MWOrder o : orders)
          o.setIgnoreChildUpdate(false);
      }
    }
    finally {
      // Unlock update state and check if a new update has been requested.  If so, synchronize immediately
      ArrayList<MWOrder> toUpdate = new ArrayList<MWOrder>();
      synchronized (followerUpdateLock) {
        leadOrderUpdatesInProgress.remove(order.getOrderId());
        for (MWOrder o : new ArrayList<MWOrder>(pendingFollowerUpdates)) {
          // Queued requests for this lead or its children are taken out and run again
          // asynchronously.
          if (o == order || CommonUtils.isEqual(o.getOrderId(), order.getOrderId()) || o.getParentOrder() == order || CommonUtils.isEqual(o.getParentId(), order.getOrderId())) {
            pendingFollowerUpdates.remove(o);
            toUpdate.add(o);
          }
        }
      }
      for (final MWOrder o : toUpdate) {
        Tasks.runAsync(() -> {
          updateFollowerOrders(o);
        });
      }
    }
  }

  /**
   * Copies a lead's stop/trail and limit legs to each follower: legs are cloned onto the
   * follower's account, instrument and quantity, then sent off the calling thread and registered
   * as leads of the new follower legs.
   */
  public static void updateFollowerAttached(MWOrder order) {
    if (CommonUtils.isOneOf(order.getStatus(), new Object[] { Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW }))
      return;

    synchronized (lead2FollowerIds) {
      ColumnSpec spec = (ColumnSpec)lead2FollowerIds.get(order.getOrderId());
      if (spec == null)
        return;
      List<String> followerNames = spec.filterIds;
      if (followerNames == null || followerNames.isEmpty())
        return;

      for (String followerId : followerNames) {
        MWOrder orderF = findOrder(followerId);
        if (orderF == null) {
          CommonUtils.log.warning("OrderDirectory::updateFollowerAttached() follower order not found: " + followerId);
          continue;
        }
        MWOrder limitOrderL = order.getLimitOrder();
        MWOrder stopOrderL = order.getStopTrailOrder();
        MWOrder stopOrderF = null;
        MWOrder limitOrderF = null;
        if (limitOrderL != null) {
          // Prices are fitted from the lead's instrument to the follower's, then the lead's
          // adjusted limit price is set.
          limitOrderF = limitOrderL.clone();
          limitOrderF.setAccountId(orderF.getAccountId());
          limitOrderF.setInstrument(orderF.getAcctInstrument());
          limitOrderF.fitPricesTo(limitOrderL.getInstrument());
          limitOrderF.setQuantity(orderF.getQuantity());
          limitOrderF.setLimitPrice(limitOrderL.getAdjustedLimitPrice());
        }
        if (stopOrderL != null) {
          stopOrderF = stopOrderL.clone();
          stopOrderF.setAccountId(orderF.getAccountId());
          stopOrderF.setInstrument(orderF.getAcctInstrument());
          stopOrderF.fitPricesTo(stopOrderL.getInstrument());
          stopOrderF.setQuantity(orderF.getQuantity());
          // Trail aux prices are converted by trail convention as in updateFollowerOrders.
          stopOrderF.setAuxPrice(stopOrderL.getAdjustedAuxPrice());
          // Adjust the follower order the same way that we modify follower orders
          if (stopOrderF.isTrail() && AccountService.usesTrailOffset(orderF.getAccount()) && !AccountService.usesTrailOffset(order.getAccount()))
            stopOrderF.setAuxPrice(stopOrderL.getTrailOffsetAmount());
          else if (stopOrderF.isTrail() && !AccountService.usesTrailOffset(orderF.getAccount()) && AccountService.usesTrailOffset(order.getAccount()))
            stopOrderF.setAuxPrice(stopOrderL.getTriggerPrice());

          // accounts without trailing stops get a plain stop at the trigger price
          if (stopOrderF.isTrail() && !AccountService.supportsTrail(orderF.getAccount())) {
            stopOrderF.setType(Enums.OrderType.STP);
            stopOrderF.setAuxPrice(stopOrderL.getTriggerPrice());
            stopOrderF.setAdjustedAuxPrice(stopOrderL.getTriggerPrice());
          }
        }

        final MWOrder stopF = stopOrderF;
        final MWOrder limitF = limitOrderF;
        Tasks.runAsync(() -> {
          try {
            AccountService.updateAttachedOrders(orderF, stopF, limitF, Console.getInstance());
            if (limitOrderL != null) {
              registerLead(limitOrderL, spec.name, CommonUtils.toList(new MWOrder[] { limitF }));
            }
            if (stopOrderL != null) {
              registerLead(stopOrderL, spec.name, CommonUtils.toList(new MWOrder[] { stopF }));
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        });
      }
    }
  }


  /**
   * The same group id always gets the same color, and a blank id gets none.
   */
  static Color getOCOColor(String grpId) {
    Color color = null;
    if (CommonUtils.isBlank(grpId))
      return null;

    color = (Color)ocoColors.get(grpId);
    if (color == null) {
      color = getNextColor();
      ocoColors.put(grpId, color);
    }

    return color;
  }

  static Color getNextColor()
  {
    // colorIndex is shared by both lists and wraps at the size of the list in use, e.g. index 13
    // on the 13-color light list resets to 0.
    if (ChartTheme.getTheme().isDark())
    {
      synchronized(lightColors)
      {
        if (CommonUtils.isEmpty(lightColors)) {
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
        return lightColors.get(colorIndex++);
      }
    }
    else
    {
      synchronized(darkColors)
      {
        if (CommonUtils.isEmpty(darkColors)) {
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
        return darkColors.get(colorIndex++);
      }
    }
  }

  /**
   * Removes the id from every order's child list under the directory lock.
   */
  private static void removeAsChild(String orderId)
  {
    synchronized(directory) {
      for(MWOrder order : directory.values()) {
        order.removeChild(orderId);
      }
    }
  }

  public static long getLastOrderId() { return lastOrderId; }
  public static void setLastOrderId(long lastId) { lastOrderId = lastId; }

  public static void addListener(OrderEvents.OrderListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(OrderEvents.OrderListener listener)
  {
    listeners.remove(listener);
  }

  public static void addListener(Runnable listener)
  {
    updateListeners.add(listener);
  }

  public static void removeListener(Runnable listener)
  {
    updateListeners.remove(listener);
  }

  /**
   * A partially filled order cancels its client OCO partners, except for a partially filled exit
   * leg.
   */
  public static void notifyModified(MWOrder order) {
    order.updateLastModified();
    if (order.getStatus() == OrderStatus.PARTIALLY_FILLED)
      cancelClientOCO(order);
    for(OrderEvents.OrderListener listener : (List<OrderEvents.OrderListener>) listeners.getAll()) {
      try {
        listener.orderModified(order);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    notifyUpdate();
    JournalDirectory.order(order, JournalAction.ORDER_MODIFIED, BarFactory.getString("JRNL_ORDER_MODIFIED", new Object[]{order.toString()}));
    notifyParentModified(order);
  }

  /**
   * Runs every update listener, printing any failure.
   */
  private static Runnable notifyUpdateTask = () -> {
    for(Runnable runnable : (List<Runnable>) updateListeners.getAll()) {
      try {
        runnable.run();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  };

  private static final long PARTNER_PLACE_WAIT = 30000L;

  /**
   * Update listeners run about 100 ms later through LocaleSupport.schedule.
   */
  private static void notifyUpdate() {
    LocaleSupport.schedule(notifyUpdateTask, 100L);
  }

  /**
   * Links two client orders into a new OCO group, unless they already share a non-blank group id.
   */
  public static void updateClientOCO(MWOrder head, MWOrder tail) {
    if ((head == null) || (tail == null))
      return;
    if (!head.isClientOrder() || !tail.isClientOrder())
      return;
    if (!CommonUtils.isBlank(tail.getOCAId()) && CommonUtils.isEqual(tail.getOCAId(), head.getOCAId()))
      return;
    List<MWOrder> orders = CommonUtils.toList(new MWOrder[]{head, tail});
    createClientOCO(orders);
  }

  /**
   * Each order's OCA id is set to the new group id, and the group stores the orders' current ids.
   */
  public static String createClientOCO(List<MWOrder> orders) {
    String id = genOCOID();
    List<String> orderIds = new ArrayList<>();
    for(MWOrder order : orders) {
      orderIds.add(order.getOrderId());
      order.setOCAId(id);
    }
    synchronized(clientOCOOrderMap) {
      clientOCOOrderMap.put(id, orderIds);
    }
    return id;
  }

  /**
   * Dissolves a group: its members lose their OCA id and are announced as modified.
   */
  public static void removeClientOCO(String id) {
    if (CommonUtils.isBlank(id))
      return;
    synchronized(clientOCOOrderMap) {
      List<String> orderIds = clientOCOOrderMap.remove(id);
      if (CommonUtils.isEmpty(orderIds))
        return;
      for(String orderId : orderIds) {
        MWOrder order = findOrder(orderId);
        if (order == null) continue;
        order.setOCAId(null);
        notifyModified(order);
      }
    }
  }

  /**
   * Group ids are OCO-, the last seven base-32 digits of the current time in upper case, and a
   * counter, e.g. a time part followed by -0 and then -1; the counter keeps ids distinct within
   * the same millisecond.
   */
  public static String genOCOID() {
    synchronized(TAG_SYNC)
    {
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      return ("OCO-" + time + "-" + ocoTag++).intern();
    }
  }

  /**
   * Same format with the prefix OSO- and its own counter.
   */
  public static String genOSOID() {
    synchronized(TAG_SYNC)
    {
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      return ("OSO-" + time + "-" + osoTag++).intern();
    }
  }

  /**
   * Tag is MW-, the order's symbol for its service type with the listed punctuation passed to
   * stripChars, the seven-character time and a counter; unsent orders also get their order id
   * appended.
   */
  public static String genOrderTag(MWOrder order) {
    synchronized(TAG_SYNC)
    {
      MWInstrument instr = order.getAcctInstrument();
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      String tag = "MW-"+CommonUtils.stripChars(instr.getSymbol(order.getServiceType()), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`")+"-"+time+"-"+(orderTag++);
      if (order.isNew())
      {
        tag += "-" + order.getOrderId();
      }
      return tag.intern();
    }
  }

  /**
   * Same tag format for an order report, using the instrument looked up by its key.
   */
  public static String genOrderTag(OrderFlow.Order2 order) {
    synchronized(TAG_SYNC)
    {
      MWInstrument instr = MWInstrument.byKey(order.getInstrumentKey());
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      String tag = "MW-"+CommonUtils.stripChars(instr.getSymbol(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`")+"-"+time+"-"+(orderTag++);
      if (order.isNew())
      {
        tag += "-" + order.getOrderId();
      }
      return tag.intern();
    }
  }

  /**
   * The position tag adds the parent and strategy, each put through the same stripChars call.
   */
  public static String genPosTag(OrderFlow.PositionInfo pos) {
    synchronized(TAG_SYNC) {
      MWInstrument instr = MWInstrument.byKey(pos.getInstrumentKey());
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      String instrument = CommonUtils.stripChars(instr.getSymbol(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String parent = CommonUtils.stripChars(pos.getParent(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String strategy = CommonUtils.stripChars(pos.getStrategy(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String tag = "MW-" + instrument + "-" + time + "-" + (orderTag++) + "-" + parent + "-" + strategy;
      return tag.intern();
    }
  }

  // Order lists for attached orders
  public static void attachClientOrder(MWOrder parent, MWOrder child) {
    // Each parent maps to a synchronized list of child ids without repeats.
    synchronized(clientAttachedOrderMap) {
      List<String> orderIds = clientAttachedOrderMap.get(parent.getOrderId());
      if (orderIds == null) {
        orderIds = Collections.synchronizedList(new ArrayList<>());
        clientAttachedOrderMap.put(parent.getOrderId(), orderIds);
      }
      if (!orderIds.contains(child.getOrderId()))
        orderIds.add(child.getOrderId());
    }
    // The child is marked PRE_SUBMITTED while held; unattaching sets it back to NEW.
    child.setStatus(OrderStatus.PRE_SUBMITTED);
  }

  public static void unattachClientOrder(MWOrder parent, MWOrder child) {
    synchronized(clientAttachedOrderMap) {
      List<String> orderIds = clientAttachedOrderMap.get(parent.getOrderId());
      if (orderIds == null) return;
      orderIds.remove(child.getOrderId());
    }
    child.setStatus(OrderStatus.NEW);
  }

  /**
   * True for an order that is a parent key or a listed child.
   */
  static boolean isClientAttachedOrder(MWOrder order) {
    // An empty map returns false before the lock is taken.
    if (CommonUtils.isEmptyMap(clientAttachedOrderMap)) return false;
    synchronized(clientAttachedOrderMap) {
      if (clientAttachedOrderMap.containsKey(order.getOrderId())) return true;
      for(List<String> orders : clientAttachedOrderMap.values()) {
        if (orders.contains(order.getOrderId())) return true;
      }
      return false;
    }
  }

  /**
   * Registers or merges a lead's followers. columnIds becomes the ids of the other orders in the
   * lead's OCA group, and new followers are appended without repeats.
   */
  public static void registerLead(MWOrder leadOrder, String acctId, List<MWOrder> followers) {
    synchronized(lead2FollowerIds) {
      ArrayList<String> leadIds = new ArrayList<>();
      for(MWOrder order : (List<MWOrder>) findByOCAId(leadOrder.getOCAId()))
        leadIds.add(order.getOrderId());
      leadIds.remove(leadOrder.getOrderId());
      ColumnSpec spec = lead2FollowerIds.get(leadOrder.getOrderId());
      if (spec != null) {
        for(MWOrder f : followers) {
          if (!spec.filterIds.contains(f.getOrderId())) spec.filterIds.add(f.getOrderId());
        }
        if (!CommonUtils.sameItems(spec.columnIds, leadIds)) spec.columnIds = leadIds;
      }
      else {
        ArrayList<String> followerIds = new ArrayList<>();
        for(MWOrder f : followers) {
          followerIds.add(f.getOrderId());
        }

        lead2FollowerIds.put(leadOrder.getOrderId(), new ColumnSpec(acctId, leadIds, followerIds));
      }
    }
  }

  /**
   * Registers each lead of a trigger's id grid at most once, taking followers from grids already
   * queued by registerFollowers at the same row and column, e.g. leads [[A, B]] and one queued
   * grid [[X, Y]] give A with columnIds [B] and followers [X], and B with [A] and [Y].
   */
  public static void registerLeads(List<List<String>> leadIds, ExitTrigger trigger) {
    synchronized(lead2FollowerIds) {
      for (int i = 0; i < leadIds.size(); i++) {
        List<String> row = leadIds.get(i);
        for (int j = 0; j < row.size(); j++) {
          String lead = row.get(j);
          if (lead2FollowerIds.containsKey(lead)) continue; // Already registered, skip it

          // We got this far, so never seen before
          List<List<List<String>>> followerGroups = exit2FollowerIds.get(trigger.getCopierLinkId());
          List<String> followerIds = new ArrayList<>();
          if (!CommonUtils.isEmpty(followerGroups)) {
            for(List<List<String>> ids : followerGroups) {
              if (ids.size() <= i) {
                CommonUtils.log.warning("registerLeads() unable to find corresponding follower id: " + lead);
                continue;
              }
              List<String> group = ids.get(i);
              if (group.size() <= j) {
                CommonUtils.log.warning("registerLeads() unable to find corresponding follower id(2): " + lead);
                continue;
              }
              String followerId = group.get(j);
              followerIds.add(followerId);
            }
          }
          List<String> filterIds = new ArrayList<>(row);
          filterIds.remove(lead);
          lead2FollowerIds.put(lead, new ColumnSpec(trigger.getCopierAccountId(), filterIds, followerIds));
        }
      }
    }
    synchronized(exit2LeadOrderId) {
      // The lead grid is stored so followers arriving later are matched in registerFollowers.
      exit2LeadOrderId.put(trigger.getCopierLinkId(), leadIds);
    }
  }


  /**
   * Follower grids that arrive before the leads are queued under the trigger's link id; once the
   * lead grid exists, each follower is added to the lead at the same position, creating the lead's
   * entry when needed.
   */
  public static void registerFollowers(List<List<String>> followerIds, ExitTrigger trigger) {
    List<List<String>> leadIds = null;
    synchronized(exit2LeadOrderId) {
      leadIds = (List<List<String>>)exit2LeadOrderId.get(trigger.getCopierLinkId());
    }
    if (CommonUtils.isEmpty(leadIds)) {
      synchronized(exit2FollowerIds) {
        List<List<List<String>>> followers = exit2FollowerIds.get(trigger.getCopierLinkId());
        if (followers != null)
          followers.add(followerIds);
        else {
          List<List<List<String>>> groups = new ArrayList<>();
          groups.add(followerIds);
          exit2FollowerIds.put(trigger.getCopierLinkId(), groups);
        }
      }
    }
    else {
      synchronized(lead2FollowerIds) {
        for (int i = 0; i < leadIds.size(); i++) {
          List<String> row = leadIds.get(i);
          for (int j = 0; j < row.size(); j++) {
            String lead = row.get(j);
            if (followerIds.size() <= i) {
              CommonUtils.log.warning("registerFollower() unable to find corresponding follower id: " + lead);
              continue;
            }
            List<String> group = followerIds.get(i);
            if (group.size() <= j) {
              CommonUtils.log.warning("registerFollower() unable to find corresponding follower id(2): " + lead);
              continue;
            }
            String followerId = group.get(j);
            // We finally have a valid follower id
            ColumnSpec spec = lead2FollowerIds.get(lead);
            if (spec != null) {
              if (!spec.filterIds.contains(followerId))
                spec.filterIds.add(followerId);
            }
            else {
              List<String> filterIds = new ArrayList<>(row);
              filterIds.remove(lead);
              lead2FollowerIds.put(lead, new ColumnSpec(trigger.getCopierAccountId(), filterIds, CommonUtils.toList(new String[]{followerId})));
            }
          }
        }
      }
    }
  }

  /**
   * Registers the trigger under every entry id first, then fires it for entry orders already
   * filled; missing and rejected entries are only logged.
   */
  public static void createExitTrigger(ExitTrigger trigger) {
    if (trigger == null) return;
    synchronized(exitTriggerOrders) {
      for(String orderId : (List<String>) trigger.getEntryOrderIds())
        exitTriggerOrders.put(orderId, trigger);
    }
    for(String orderId : (List<String>) trigger.getEntryOrderIds()) {
      MWOrder order = findOrder(orderId);
      if (order == null) {
        CommonUtils.log.warning("OrderDirectory::createExitTrigger() order not found: "+orderId);
      }
      else if (order.isRejected()) {
        CommonUtils.log.warning("OrderDirectory::createExitTrigger() order was rejected: "+orderId);
      }
      else if (order.isFilled()) checkExitTriggers(order, order.getOrderId());
    }
    trigger.updatePlaceholderOrders();
  }

  /**
   * Detaches one entry order from its trigger; once no entries are left the trigger is destroyed
   * and every key to it removed.
   */
  public static void removeTriggerOrder(MWOrder order) {
    String orderId = order.getOrderId();
    synchronized(exitTriggerOrders) {
      ExitTrigger trigger = exitTriggerOrders.get(orderId);
      if (trigger != null) {
        trigger.getEntryOrderIds().remove(orderId);
        if (CommonUtils.isEmpty(trigger.getEntryOrderIds()))
          removeExitTrigger(trigger);
        else
          exitTriggerOrders.remove(orderId);
      }
    }
  }

  /**
   * Destroys the trigger and removes every key that points to this trigger instance.
   */
  public static void removeExitTrigger(ExitTrigger trigger) {
    if (trigger == null) return;
    synchronized(exitTriggerOrders) {
      trigger.destroy();
      for(Map.Entry<String, ExitTrigger> entry : new ArrayList<>(exitTriggerOrders.entrySet())) {
        if (entry.getValue() == trigger) exitTriggerOrders.remove(entry.getKey());
      }
    }
  }

  /**
   * If the id is listed in several groups, the last one iterated wins.
   */
  private static void resolveClientOCOId(MWOrder order) {
    synchronized(clientOCOOrderMap) {
      for(String clientOCAId : clientOCOOrderMap.keySet()) {
        List<String> orderIds = clientOCOOrderMap.get(clientOCAId);
        if (orderIds.contains(order.getOrderId())) {
          order.setOCAId(clientOCAId);
        }
      }
    }
  }

  private static void notifyCreated(MWOrder order)
  {
    resolveClientOCOId(order);
    for(OrderEvents.OrderListener listener : (List<OrderEvents.OrderListener>) listeners.getAll())
    {
      try
      {
        listener.orderCreated(order);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    notifyUpdate();
  }

  /**
   * Folds an entry fill into its trigger's position and average price, then activates it. Example:
   * position 2 at 100 and a buy fill of 1 at 103 gives position 3 and average (200 + 103) / 3 =
   * 101; sell fills count negative.
   */
  public static void checkExitTriggers(MWOrder order, String orderId)
  {
	  Account acct = order.getAccount();
    ExitTrigger trigger = exitTriggerOrders.get(orderId);
    if (trigger == null)
      return;

    synchronized(trigger) {
      float qty = order.getFilled();
      if (order.isSell())
        qty *= -1;

      float q = trigger.getPosition();
     	float avg = order.getAvgFillPrice();

     	trigger.setPosition(q+qty);
      // A flat trigger takes the fill price as it is, keeping a zero position out of the average.
      if (q == 0)
      	trigger.setAvgPrice(avg);
      else
      	trigger.setAvgPrice(Math.abs(order.getAcctInstrument().round(((trigger.getAvgPrice()*q) + (avg*qty)) / (q+qty))));

      // For exit strategies the trigger quantity is the absolute size of this fill.
      if (trigger.isExitStrategy())
        trigger.setQuantity(Math.abs(qty));

     	trigger.setTradeId(order.getTradeId());

      // Hedging accounts wait for a position listener to activate the trigger; others activate it
      // through LocaleSupport.execute.
      if (acct.isHedging()) {
        Positions.addListener(new ExitTriggerPositionListener(trigger));
      }
      else {
      	LocaleSupport.execute(() -> trigger.activate());
      }
    }
  }

  /**
   * An exit leg has a parent, a position or an exit step.
   */
  private static boolean isExitLeg(MWOrder o) {
    return o != null && (o.hasParent() || o.getPosition() != null || o.isExitStep());
  }

  /**
   * Placement counts as attempted once the order is updating or has a tag or client id, unless it
   * was rejected.
   */
  private static boolean placementAttempted(MWOrder o) {
    if (o.isRejected()) return false;
    return o.isUpdateInProgress() || !CommonUtils.isBlank(o.getTag()) || !CommonUtils.isBlank(o.getClientId());
  }

  // Cancels the OCO partners of an order that was filled, cancelled or rejected.
  // A partially filled exit leg keeps its group, and its exit leg partners are not cancelled.
  private static void cancelClientOCO(final MWOrder order)
  {
    // No group, or a cancel-replace in progress, cancels nothing.
    if (CommonUtils.isEmpty(order.getOCAId()) || order.isCancelReplaceInProgress())
      return;

    final List dependents = new ArrayList();
    synchronized (clientOCOOrderMap)
    {
      for (String ocoKey : new ArrayList<String>(clientOCOOrderMap.keySet()))
      {
        List orders = (List)clientOCOOrderMap.get(ocoKey);
        if (orders.contains(order.getOrderId()))
        {
          // Partially filled here means some but not all of the order filled.
          boolean filled = order.getFilled() > 0 && !order.isFilled();
          boolean exitOrder = filled && isExitLeg(order);
          if (exitOrder)
            continue;
          clientOCOOrderMap.remove(ocoKey);
          for (String id : (List<String>)orders)
          {
            if (CommonUtils.equal(id, order.getOrderId()))
              continue;
            MWOrder other = findOrder(id);
            // Partners already done, still pre-submitted, or exit legs spared by a partial fill
            // are not cancelled; a partner in several groups is added once.
            if (other != null && !other.isCancelled() && !other.isFilled() &&
                other.getStatus() != OrderStatus.PRE_SUBMITTED &&
                !(filled && isExitLeg(other)) && !dependents.contains(other))
              dependents.add(other);
          }
        }
      }
    }
    if (CommonUtils.isEmpty(dependents))
      return;

    // Cancels run later through LocaleSupport.runLater, since a partner may be waited on for up to
    // 30 s.
    LocaleSupport.runLater(() -> {
      try
      {
        for(MWOrder dep : (List<MWOrder>)dependents)
        {
          if (dep.isFilled())
            continue;
          boolean isReplay = order.isReplay();
          final long expiresAt = System.currentTimeMillis() + 30000;
          // A partner sent but not yet acknowledged is polled every 100 ms for up to 30 s; replay
          // skips the wait.
          if (dep.isNew() && placementAttempted(dep) && !isReplay)
          {
            // wait up to 30 seconds while the partner is still being placed
            while (dep.isNew() && placementAttempted(dep) && System.currentTimeMillis() < expiresAt)
            {
              try { Thread.sleep(100); }
              catch (InterruptedException ignore)
              { break; }
            }
            if (dep.isFilled())
              continue; // filled

            // still being placed: warn the user
            if (dep.isNew() && placementAttempted(dep))
            {
              CommonUtils.log.warning("OrderDirectory::cancelClientOCO() OCO partner still being placed, not cancelled: " + dep);
              Console.getInstance().showError("TITLE_E_CANCEL_OCO_ORDER", "The OCO order " +
                dep.getSymbol() + " " + dep.getAction() + " " + dep.getQuantity() + " was still being placed when its partner was " +
                "filled or cancelled and could not be cancelled.  Check that it is not working.");
              // A partner still updating is not cancelled; one that only has a tag or client id
              // falls through to the cancel below.
              if (dep.isUpdateInProgress())
                continue;
            }
          }
          // cancel
          if (dep.isNew() || isReplay)
            cancelOrder(dep.getOrderId());
          else
          {
            // Unsent or replay partners are cancelled locally; broker partners get a cancel
            // request unless one is pending or they are already cancelled.
            if (!dep.isCancelInProgress() && !dep.isCancelled())
              AccountService.cancel(dep);
          }
        }
      }
      catch (MWException ex)
      {
        CommonUtils.log.severe("OrderDirectory::cancelClientOCO() error cancelling dependent orders: " + ex.getMessage());
        ex.printStackTrace();
        Console.getInstance().showError("TITLE_E_CANCEL_OCO_ORDER", ex.getMessage());
      }
    });
  }

  /**
   * A cancel that belongs to a cancel-replace leaves the OCO group and the exit trigger in place.
   */
  private static void notifyCancelled(MWOrder order)
  {
    order.updateLastModified();
    if (!order.isCancelReplaceInProgress())
    {
      cancelClientOCO(order);
      removeTriggerOrder(order);
    }
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderCancelled(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    JournalDirectory.order(order, JournalAction.ORDER_CANCELLED, BarFactory.message("JRNL_ORDER_CANCELLED", new Object[] { order.toString() }));
    notifyParentModified(order);
  }

  private static void notifyRemoved(MWOrder order)
  {
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderRemoved(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
  }

  /**
   * Rejects cancel OCO partners and detach the trigger as a cancel does, then journal the reason
   * and, when enabled outside replay, email it from a background task.
   */
  private static void notifyRejected(MWOrder order)
  {
    order.updateLastModified();
    cancelClientOCO(order);
    removeTriggerOrder(order);
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderRejected(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    JournalDirectory.order(order, JournalAction.ORDER_REJECTED, BarFactory.message("JRNL_ORDER_REJECTED",
        new Object[] { order.getRejectReason() }));
    notifyParentModified(order);
    if (AppConfig.getOrderSettings().isEmailRejected() && !order.isReplay())
    {
      if (CommonUtils.isEmpty(AppConfig.getSmtpTo()))
        CommonUtils.log.warning("OrderDirectory::notifyRejected() unable to send email, email address is not configured");
      else
      {
        CommonUtils.log.warning("OrderDirectory::notifyRejected() sending email notification to: " + AppConfig.getSmtpTo() + " order: " + order);
        LocaleSupport.runTask((Task)() -> // on background thread
        {
          MWInstrument inst = order.getAcctInstrument();
          String price = "";
          if (order.isMarket())
            price = "MKT";
          else if (order.isLimit())
            price = inst.formatValue(order.getLimitPrice());
          else
            price = inst.formatValue(order.getAuxPrice());
          // The quantity shown in the reject email is the filled quantity.
          String qty = BarFactory.formatQuantity(order.getFilled(), inst);
          String subject = Messages.get("EMAIL_ORDER_REJECTED_SUBJECT") + " " + inst.getSymbolDisplay() + " " + order.getAction() + " " + qty + "@" + price;
          String user = "";
          ServiceConnection con = AccountService.getServiceConnection(order.getAccount());
          if (con != null)
            user = con.getSession().getUserEmail();
          String date = CommonUtils.formatDate(AccountService.now());
          String body = Messages.get("EMAIL_ORDER_REJECTED_BODY", date, user, order.getAccountId(), order.getOrderId(), order.getType(),
                  inst.getSymbolDisplay(), order.getAction(), qty, price, order.getTif());
          Mailer.sender.send(AppConfig.getSmtpTo(), subject, body);
        });
      }
    }
  }

  /**
   * fillAnnounced is consumed here: an order marked by forgetFill still gets OCO, trigger and
   * listener handling but no journal entry and no email.
   */
  private static void notifyFilled(MWOrder order)
  {
    // An order whose fill was already announced gets no journal entry and no email
    boolean alreadyNotified = false;
    synchronized (fillAnnounced)
    {
      alreadyNotified = fillAnnounced.remove(order);
    }
    order.updateLastModified();
    cancelClientOCO(order);
    if (order.isFilled())
    {
      // Exit triggers and onFilled run only for full fills.
      checkExitTriggers(order, order.getOrderId());
      order.onFilled();
    }
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderFilled(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    if (!alreadyNotified)
      JournalDirectory.order(order, JournalAction.ORDER_FILLED, BarFactory.message("JRNL_ORDER_FILLED", new Object[] { order }));
    notifyParentModified(order);
    if (alreadyNotified)
      return;
    if (AppConfig.getOrderSettings().isEmailFilled() && !order.isReplay())
    {
      if (CommonUtils.isEmpty(AppConfig.getSmtpTo()))
        CommonUtils.log.warning("OrderDirectory::notifyFilled() unable to send email, email address is not configured");
      else
      {
        CommonUtils.log.warning("OrderDirectory::notifyFilled() sending email notification to: " + AppConfig.getSmtpTo() +
                                " order: " + order);
        LocaleSupport.runTask((Task)() -> // on background thread
        {
          MWInstrument inst = order.getAcctInstrument();
          String action = order.isBuy() ? Messages.get("LBL_BOUGHT") : Messages.get("LBL_SOLD");
          String price = inst.formatValue(order.getAvgFillPrice());
          String qty = BarFactory.formatQuantity(order.getFilled(), inst);
          String subject = Messages.get("EMAIL_ORDER_FILLED_SUBJECT") + " " + inst + " " + action + " " + qty + "@" + price;
          String user = "";
          ServiceConnection con = AccountService.getServiceConnection(order.getAccount());
          if (con != null)
            user = con.getSession().getUserEmail();
          long lastFillTime = order.getLastFillTime();
          if (lastFillTime == 0)
            lastFillTime = AccountService.now();
          // Live fill times older than a day are replaced by the current time in the email.
          if (!order.isReplay() && lastFillTime < (AccountService.now() - 86400000L)) // older than one day
            lastFillTime = AccountService.now();
          String date = CommonUtils.formatDate(lastFillTime);

          String body = Messages.get("EMAIL_ORDER_FILLED_BODY", date, user, order.getAccountId(), order.getOrderId(), order.getType(),
                  inst.getSymbolDisplay(), order.getAction(), qty, price, order.getTif());
          Mailer.sender.send(AppConfig.getSmtpTo(), subject, body);
        });
      }
    }
  }
  /**
   * Tells listeners to drop all orders; refreshOrders calls it before announcing the kept orders
   * again.
   */
  private static void notifyRemoveAll()
  {
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.removeAllOrders(); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
  }


  /**
   * Tells listeners that each child changed; children are found by id or else by orig id.
   */
  private static void notifyParentModified(MWOrder order)
  {
    List orders = listeners.getAll();
    for (String childId : (List<String>)order.getChildren())
    {
      MWOrder child = findOrder(childId);
      if (child == null)
        child = findByOrigId(childId);
      if (child == null)
        continue;
      for (Events.OrderListener listener : (List<Events.OrderListener>)orders)
      {
        try { listener.orderChanged(child); }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
  }

  // Updates the simulated position and its executions from an order fill
  private static void processSimPosition(MWOrder order)
  {
    Account acct = order.getAccount();
    if (acct == null)
      return;
    // orderQty is the unsigned filled size and signedQty the same size signed by side.
    float orderQty = order.getFilled();
    if (orderQty < 0)
      orderQty *= -1;
    float signedQty = orderQty;
    if (order.isSell())
      signedQty *= -1;

    MWInstrument inst = order.getAcctInstrument();
    // The position is looked up on the account instrument and then on the order instrument; when
    // found there, that instrument is used for P&L.
    Position pos = Positions.findByInstrument(inst, order.getAccountId());
    if (pos == null)
    {
      pos = Positions.findByInstrument(order.getInstrument(), order.getAccountId());
      if (pos != null)
        inst = order.getInstrument();
    }
    float closedQty = 0;
    Execution closeExe = null;
    double pnl = 0;
    // Commission is charged to the account up front and later split between the closed and opened
    // parts.
    double commission = acct.isIncludeCommission() ? order.getCommission() : 0;
    acct.adjustAccount(-commission);
    Ticker ticker = order.getTicker();
    // Live orders on a mapped instrument use the account instrument's live ticker.
    if (!order.isReplay() && order.getInstrument() != order.getAcctInstrument())
      ticker = LiveTicker.get(order.getAcctInstrument());

    // No position: the fill opens one at the fill price, registers an opening execution and
    // returns.
    if (pos == null)
    {
      pos = new Position((order.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID()), order.getAccountId(), order.getOrderId(), ticker, true, null);
      pos.setAvgPrice(order.getAvgFillPrice());
      pos.setOpenTime(order.getLastFillTime());
      pos.setQuantity(signedQty);
      pos.setTransactionId(pos.getId());
      pos.setCommission(commission);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      String posId = pos.getId();
      Positions.created(pos);
      Executions.register(order.getOrderId(), posId, order, true, signedQty, order.getAvgFillPrice(), 0);
      acct.calcPnl();
      return;
    }
    
    // A fill against the position closes at most the position size, e.g. long 2 with a sell of 3
    // gives closedQty 2, and short 2 with a buy of 3 gives -2.
    if (((pos.getQuantity() < 0) && (signedQty > 0)) || ((pos.getQuantity() > 0) && (signedQty < 0)))
    {
      closedQty = Math.abs(orderQty);
      if (pos.getQuantity() < 0)
        closedQty *= -1;
      if (Math.abs(closedQty) > Math.abs(pos.getQuantity()))
        closedQty = pos.getQuantity();
      pnl = inst.calcPnLAndConvert(pos.getAvgPrice(), order.getAvgFillPrice(), closedQty, acct.getBaseCurrency());
    }

    float newQty = pos.getQuantity() + signedQty;
    String posId = pos.getId();
    // Closed when the new size is zero, flipped when the fill was bigger than what it closed: long
    // 2 sold 3 gives newQty -1, closes the long and opens a short of 1.
    if ((newQty == 0) || ((closedQty != 0) && (Math.abs(signedQty) > Math.abs(closedQty))))
    {
      // Position was Closed or flipped
      try
      {
        // The position's own stop and limit orders are cancelled unless this fill is one of them.
        if (!order.is(pos.getStopTrailOrder()))
          AccountService.cancel(pos.getStopTrailOrder());
        if (!order.is(pos.getLimitOrder()))
          AccountService.cancel(pos.getLimitOrder());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      pos.setPnl(pos.getPnl() + pnl);
      pos.setQuantity(0);
      if (closedQty != 0)
        pos.setClosedQuantity(pos.getClosedQuantity() + closedQty);
      pos.setCloseTime(order.getLastFillTime());
      pos.setCloseOrderId(order.getOrderId());
      pos.setOpen(false);
      pos.setAvgClosePrice(order.getAvgFillPrice());
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      // The closing share of the commission is closed over filled, e.g. 2 of 3 gives two thirds.
      pos.setCommission(pos.getCommission() + commission * Math.abs(closedQty) / Math.abs(orderQty));
      Positions.updated(pos);
      Positions.closed(pos);
      acct.adjustAccount(pnl);
      acct.calcPnl();
      closeExe = Executions.register(order.getOrderId(), posId, order, false, closedQty, order.getAvgFillPrice(), pnl);
      List executions = Executions.byPosition(posId);
      if (!CommonUtils.isEmpty(executions))
      {
        // Opening executions are matched against the closed amount until it is used up, and each
        // matched one is linked both ways to the closing execution.
        float dir = -1 * closedQty;
        for(Iterator iter = executions.iterator(); iter.hasNext(); )
        {
          Execution e = (Execution)iter.next();
          float orig = dir;
          dir = e.fill(dir, order.getLastFillPrice());
          if (orig != dir)
          {
            e.setLinkedTrade(closeExe);
            closeExe.setLinkedTrade(e);
          }
          if (dir == 0)
            break;
        }
      }
      if (Math.abs(orderQty) > Math.abs(closedQty))
      {
        // Flip Position
        float newSize = Math.abs(orderQty) - Math.abs(closedQty);
        // The rest opens a new position at the fill price with the remaining commission share; its
        // execution id gets the suffix :1 so it differs from the closing one.
        if (order.isSell())
          newSize *= -1;
        pos = new Position((order.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID()), order.getAccountId(), order.getOrderId(), ticker, true,
            null);
        pos.setAvgPrice(order.getAvgFillPrice());
        pos.setOpenTime(order.getLastFillTime());
        pos.setQuantity(newSize);
        pos.setTransactionId(pos.getId());
        pos.setCommission(commission * Math.abs(newSize) / Math.abs(orderQty));
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        posId = pos.getId();
        Positions.created(pos);
        Executions.register(order.getOrderId() + ":1", posId, order, true, newSize, order.getAvgFillPrice(), 0);
      }
    }
    else
    {
      // Position was increased or reduced
      if (((signedQty < 0) && (newQty < 0)) || ((signedQty > 0) && (newQty > 0)))
      {
        // Adding to the position re-averages the price, e.g. long 2 at 100 plus a buy of 1 at 103
        // gives 3 at 101.
        pos.setAvgPrice((float)((pos.getAvgPrice() * pos.getQuantity() + order.getAvgFillPrice() * signedQty) / (pos.getQuantity() + signedQty)));
        pos.setQuantity(pos.getQuantity() + signedQty);
        pos.setCommission(pos.getCommission() + commission);
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        Positions.updated(pos);
        Executions.register(order.getOrderId(), posId, order, true, signedQty, order.getAvgFillPrice(), 0);
      }
      else
      {
        // Reducing without closing books P&L for the closed part and keeps the average price.
        pos.setPnl(pos.getPnl() + pnl);
        pos.setQuantity(newQty);
        if (closedQty != 0)
          pos.setClosedQuantity(pos.getClosedQuantity() + closedQty);
        pos.setCommission(pos.getCommission() + commission);
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        Positions.updated(pos);
        acct.adjustAccount(pnl);
        acct.calcPnl();
        // The closing execution is registered with the unsigned fill size.
        closeExe = Executions.register(order.getOrderId(), posId, order, false, Math.abs(signedQty), order.getAvgFillPrice(), pnl);
        List executions = Executions.byPosition(posId);
        if (!CommonUtils.isEmpty(executions))
        {
          float dir = signedQty;
          for(Iterator iter = executions.iterator(); iter.hasNext(); )
          {
            Execution e = (Execution)iter.next();
            float orig = dir;
            dir = e.fill(dir, order.getLastFillPrice());
            if (orig != dir)
            {
              e.setLinkedTrade(closeExe);
              closeExe.setLinkedTrade(e);
            }
            if (dir == 0)
              break;
          }
        }
      }
    }
  }

  /**
   * The one place orders enter the directory: it also records the order in the old directory,
   * remembers a differing permanent id, marks the order existing and indexes active limit orders;
   * an inactive entry replaced by an active one is logged.
   */
  private static void putOrder(MWOrder order)
  {
    if (order == null)
      return;
    synchronized(directory)
    {
      MWOrder prev = (MWOrder)directory.get(order.getOrderId());
      if ((prev != null) && !prev.isActive() && order.isActive())
        CommonUtils.log.warning("OrderDirectory::putOrder() existing order is not active: \n" + order + "\n" + prev);
      directory.put(order.getOrderId(), order);
      oldDirectory.put(order.getOrderId(), order);
      if (!CommonUtils.isEmpty(order.getPermanentId()) && !CommonUtils.equal(order.getOrderId(), order.getPermanentId()))
        permIdMap.put(order.getOrderId(), order.getPermanentId());
      order.setExists(true);
      if (order.isActive() && order.isLimit())
        activeLimitOrders.add(order);
    }
  }

  /**
   * Null when the order has no differing permanent id or was never put.
   */
  public static String getPermId(String orderId)
  {
    synchronized(directory)
    {
      String id = (String)permIdMap.get(orderId);
      return id;
    }
  }
}
