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

/**
 * Static registry of orders keyed by order id, plus the bookkeeping that `update()` keeps in step
 * with it when order reports arrive.
 */
public class OrderDirectory {
  private static Map ocoColors = new HashMap();

  private static Map directory = new HashMap();
  private static ActiveRequestList activeLimitOrders = new ActiveRequestList();
  private static Map oldDirectory = Collections.synchronizedMap(new HashMap());

  // ids of the orders reported as filled, in insertion order so the set can be bounded
  private static Set filledOrderIds = new LinkedHashSet();
  private static final int MAX_FILLED_IDS = 20000;
 
  // filled order ids restored from the saved directory, kept apart from filledOrderIds
  private static Set restoredFilledIds = new HashSet();

  // orders whose fill has been announced; weak-keyed so the orders can still be collected
  private static final Set fillAnnounced = Collections.newSetFromMap(new WeakHashMap<>());

  private static ActiveRequestList listeners = new ActiveRequestList();
  private static ActiveRequestList updateListeners = new ActiveRequestList();
  private static Map clientOCOOrderMap = new HashMap();
  private static Map clientAttachedOrderMap = new HashMap();
  private static Map exit2LeadOrderId = new HashMap();  // exit order id -> lead order id
  private static Map exit2FollowerIds = new HashMap();  // exit order id -> follower order ids
  private static Map lead2FollowerIds = new HashMap();  // lead order id -> follower order ids
  private static Set leadOrderUpdatesInProgress = Collections.synchronizedSet(new HashSet());
  private static List pendingFollowerUpdates = new ArrayList();
  private static final Object followerUpdateLock = new Object();
  private static long lastOrderId = 0L;
  private static int colorIndex=0, ocoTag = 0, orderTag = 0, osoTag = 0;
  /**
   * `new String` gives an object distinct from any interned literal, and the time suffix makes the
   * text differ on each start.
   */
  private static String TAG_SYNC = new String("TAG_SYNC"+System.currentTimeMillis());

  private static List darkColors = new ArrayList();
  private static List lightColors = new ArrayList();

  private static Map exitTriggerOrders = new HashMap();
  private static Map permIdMap = new HashMap();
  private static long lastAccountRefresh=0L;

  private static Map instr2LastClear = new HashMap();

  public static void saveAll() {
    CommonUtils.saveText(new File(Workspace.findDir("orders"), "orders.json"), write());
  }

  public static void write(File file) {
    CommonUtils.writeText(file, write());
  }

  public static void updatePIQ(final LiveTicker lt) {
    if (!lt.supportsMBO()) return;
    LocaleSupport.schedule(new QueuePositionUpdater(lt), 100);
  }

  public static void setEstPositionInQueue(MWOrder order) {
    // Only live limit orders get a position. -1 marks unknown and is left in place when the parent
    // is still active or no depth is available.
    if (order == null || !order.isLimit() || order.isReplay() || order.isSimulatedOrder()) return;
    order.setEstPositionInQueue(-1f);
    MWOrder p = order.getParentOrder();
    if (p != null && p.isActive()) return;
    Ticker t = order.getTicker();
    if (t == null) return;
    // Casting assumes the order's ticker is a `LiveTicker`.
    DepthBook db = ((LiveTicker)t).getDepthBook();
    if (db == null) return;

    DepthRow dr = order.isBuy()?db.getBidAt(order.getLimitPrice()):db.getAskAt(order.getLimitPrice());
    if (dr != null)
      order.setEstPositionInQueue(dr.getSize());
  }

  /**
   * Adjusts the estimated queue position of active limit orders for `instr` resting at price `ip`
   * after the queue there changed. If lqsize=50, negativeDelta=80 and a position of 40, ldelta is
   * -30 and perc is 0.5, so the estimate moves by round(-15) to 25.
   */
  public static void updateEPIQ(MWInstrument instr, float ip, float lqsize, float negativeDelta) {
    // A size of zero would leave every estimate at zero, so the update is skipped.
    if (lqsize == 0f) return;
    float ldelta = lqsize - negativeDelta;
    List all = activeLimitOrders.getAll();
    for (int i=0, n=all.size(); i < n; i++) {
      MWOrder o = (MWOrder)all.get(i);
      if (o.getLimitPrice() == ip && o.isActive() && o.isInstrument(instr)) {
        float eqp = o.getEstPositionInQueue();
        // A negative value marks an unknown position, which starts at the back of the current
        // queue.
        if (eqp < 0) {
          o.setEstPositionInQueue(lqsize);
        } else if (ldelta < 0.0f && eqp > 0) {
          // The estimate is capped at negativeDelta so perc is at most 1 and the order loses at
          // most its share of the shrink.
          eqp = eqp > negativeDelta ? negativeDelta : eqp;
          float og = eqp;

          float perc = eqp/negativeDelta;
          perc = perc>1.0f?1.0f:perc;
          float roundeddelta = Math.round(ldelta*perc);
          eqp = eqp + roundeddelta;
          // The result is kept between zero and the old estimate and never exceeds the queue size.
          eqp = eqp < 0 ? 0 : eqp;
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
   * Same adjustment over a given list, also skipping when the size is unchanged. It does not check
   * the order's state or instrument, only its price.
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
   * Only canceled and expired count; filled or closed orders are not ended here.
   */
  private static boolean isEnded(Enums.OrderStatus status) {
    return status == Enums.OrderStatus.CANCELED || status == Enums.OrderStatus.EXPIRED;
  }

  // Order ids and chain ids closed locally, with the time they were closed.
  // Entries older than STALE_ECHO_MS are swept out.
  private static final Map recentlyClosed = new ConcurrentHashMap();
  public static final long STALE_ECHO_MS = 10_000;
  // Connection ids of update batches in which a working report for a just-closed order was dropped.
  private static final Set staleEchoes = ConcurrentHashMap.newKeySet();

  /**
   * If {@code id} is marked as a batch in which a stale report was dropped by update(), consume the
   * marker and return true.
   */
  public static boolean takeStaleEcho(ConnectionID id) {
    // `remove` returns true only if the marker was present, so each batch marker is consumed once.
    return id != null && staleEchoes.remove(id);
  }

  private static void markClosed(MWOrder o) {
    long now = System.currentTimeMillis();
    // Expired entries are swept on every close, which keeps the map bounded.
    recentlyClosed.values().removeIf(t -> now - (Long) t > STALE_ECHO_MS);
    if (!CommonUtils.isBlank(o.getOrderId())) recentlyClosed.put(o.getOrderId(), now);
    if (!CommonUtils.isBlank(o.getChainId())) recentlyClosed.put(o.getChainId(), now);
  }

  public static boolean isRecentlyClosed(String id) {
    if (CommonUtils.isBlank(id)) return false;
    Long t = (Long)recentlyClosed.get(id);
    // The age is checked again because sweeping only happens in `markClosed`.
    return t != null && System.currentTimeMillis() - t < STALE_ECHO_MS;
  }

  public static boolean isLive(Enums.OrderStatus status) {
    return isWorking(status) || status == Enums.OrderStatus.PARTIALLY_FILLED || status == PENDING_CANCEL;
  }

  public static boolean isWorking(Enums.OrderStatus status) {
    return CommonUtils.isOneOf(status, SUBMITTED, PRE_SUBMITTED, TRIGGERED, PENDING_NEW, PENDING_SUBMIT, PENDING_REPLACE, RECEIVED, SUSPENDED, NEW);
  }

  private static boolean isDone(MWOrder order) {
    return order.isFilled() || order.isCancelled() || order.isClosed() || order.getStatus() == EXPIRED;
  }

  /**
   * Applies a batch of order reports inside one account batch. `endBatch` runs in `finally`, even
   * on the early return. Notifications go out only after every report is registered: fills, then
   * cancels, creations, modifications and rejections.
   */
  public static void update(List inOrders, ConnectionID connId) {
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
      for (Object o : inOrders) {
        if (CommonUtils.isBlank(((Order2) o).getParentId())) orders.add(o);
      }
      for (Object o : inOrders) {
        if (!CommonUtils.isBlank(((Order2) o).getParentId())) orders.add(o);
      }
      inOrders = new ArrayList();
      for (Object o : orders) {
        Order2 o2 = (Order2) o;
        MWOrder order = CommonUtils.isOneOf(o2.getStatus(), CANCELED, PENDING_CANCEL, EXPIRED) ? findOrder(o2.getAccountId(), o2.getOrderId()) : null;
        // During a cancel-replace, cancel or expire reports that bring no new fill are dropped.
        if (order != null && order.isCancelReplaceInProgress() && o2.getFilledQty() <= order.getFilled()) continue; // ignore stale cancels
        inOrders.add(o);
      }
  
      if (inOrders.isEmpty()) return;

      ArrayList<MWOrder> rdo = new ArrayList(); // orders to finish resolveClosingOrders()
      orders = inOrders;
      for (Object o : orders) {
        Order2 o2 = (Order2)o;
        MWInstrument instr = BarFactory.findInstrument(o2.getInstrumentKey());
        if (instr == null) {
          CommonUtils.LOG.warning("OrderDirectory::update() instrument not found: "+o2.getInstrumentKey());
          continue;
        }

        // Clearing reports no newer than the last clear recorded for this instrument and account
        // are skipped.
        if (o2.isClearing()) {
          Long lclear = (Long)instr2LastClear.get(instr.getKey()+":"+o2.getAccountId());
          if (lclear != null && lclear >= o2.getClearTime()) continue;
        }

        // Lookup falls back from order id to client order id, tag, then chain key.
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
            MWOrder rorder = (MWOrder)directory.remove(order.getOrderId());
            if (rorder != null && rorder.isLimit())
              activeLimitOrders.remove(rorder);
          }

          // Prior state is captured before `updateFrom` overwrites it.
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
              order.setClosed(false);
            }
          }

          float avgFillPrice = order.getAvgFillPrice();
          long lastFillTime = order.getLastFillTime();
          order.updateFrom(o2);
          if (filledQty > 0) {
            if (o2.getFilledQty() == 0 || (o2.getStatus() != null && isLive(o2.getStatus()))) {
              // keep the fill details already known when the report carries less
              if (order.getFilled() < filledQty) {
                CommonUtils.LOG.warning("OrderDirectory::update() ignoring a lower filled quantity: "+o2.getOrderId()+" "+o2.getFilledQty()+" < "+filledQty);
                // A FILLED report with zero filled quantity is taken as fully filled. Known fill 4
                // on quantity -10 gives max(4, 10) = 10.
                float fillF = o2.getStatus() == Enums.OrderStatus.FILLED && o2.getFilledQty() == 0 ? Math.max(filledQty, Math.abs(order.getQuantity())) : filledQty;
                order.setFilled(fillF);
                order.setRemaining(order.getQuantity()-fillF);
                order.setAvgFillPrice(avgFillPrice);
                if (lastFillTime > 0) {
                  order.setLastFillTime(lastFillTime);
                }
              } else if (order.getFilled() == filledQty && order.getAvgFillPrice() == 0 && avgFillPrice != 0f) {
                order.setAvgFillPrice(avgFillPrice);
              }
            }
          }

          if (!CommonUtils.areEqual(order.getOrderId(), o2.getOrderId()))
            assignNewOrderId(order, o2.getOrderId());

          // A cancel or expire report that brings new fills gets a status from the quantities.
          // Zero quantity yields PARTIALLY_FILLED.
          if (o2.getStatus() != null && isEnded(o2.getStatus()) && order.getFilled() > filledQty && !order.isFilled()) {
            // Calculate status from qty, guard against 0
            if (order.getQuantity() != 0 && order.getFilled() >= Math.abs(order.getQuantity()))
              order.setStatus(Enums.OrderStatus.FILLED);
            else
              order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
          } else if (o2.getStatus() != null) {
            order.setStatus(o2.getStatus());
          }

          if (order.isRejected()) {
            rejectedOrders.add(order);
            // The flag is cleared so the reject loop sees the order as newly rejected and raises
            // the alert once.
            if (!alreadyRejected) order.setRejected(false);
          } else if (order.getStatus() == Enums.OrderStatus.FILLED && !alreadyFilled) {
            filledOrders.add(order);
            if (order.isClosed() ) warnUnprotected(order, order.hadClientProtection());
          } else if (order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED && order.getFilled() > filledQty) {
            filledOrders.add(order);
            if (order.isClosed() ) warnUnprotected(order, order.hadClientProtection());
            if (isEnded(o2.getStatus())) {
              endedOrders.add(order);
            }
          } else if (isEnded(order.getStatus()) && !alreadyCanceled) {
            endedOrders.add(order);
          } else if (isEnded(o2.getStatus()) && order.getStatus() == Enums.OrderStatus.PARTIALLY_FILLED && !order.isClosed()) {
            endedOrders.add(order);
          }
          // Every known order is reported as modified, even when also filled or ended.
          quietOorders.add(order);
        } else {
          // A working report for an unknown order that was just closed locally is dropped,
          // and its batch is marked as holding a stale echo.
          if (o2.getStatus() != null && isLive(o2.getStatus())
              && (isRecentlyClosed(o2.getOrderId()) || isRecentlyClosed(o2.getChainKey()))) {
            CommonUtils.LOG.warning("OrderDirectory::update() ignoring a working report for an order just closed: "+o2.getOrderId()+" "+o2.getStatus());
            // Stale echoes are not registered. Only the marker is kept for `takeStaleEcho`.
            if (connId != null) staleEchoes.add(connId);
            continue;
          }
          try {
            order = new MWOrder(o2);
            resolveClientOCOId(order);
            newOrders.add(order);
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
            // A report that fails to build an order is skipped and never registered.
            continue;
          }
        }
        register(order);
        rdo.add(order);
      }

      for (MWOrder order : rdo) {
        // Closing orders are resolved from the parent when there is one.
        MWOrder pxo = order.getParentOrder();
        if (pxo != null)
          pxo.resolveClosingOrders();
        else
          order.resolveClosingOrders();
      }

      for (MWOrder order : filledOrders) {
        orderFilled(order.getOrderId());
      }

      for (MWOrder order : endedOrders) {
        cancelOrder(order.getOrderId(), true);
      }

      for (MWOrder order : newOrders) {
        notifyCreated(order);
      }

      for (MWOrder order : quietOorders) {
        orderModified(order.getOrderId());
      }

      for (MWOrder order : rejectedOrders) {
        boolean newlyRejected = !order.isRejected();
        orderRejected(order.getOrderId());
        if (newlyRejected) {
          Stage win = UIUtil.getActiveWindow();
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

}
