package com.melsanex.platform.databean;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.JournalAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDirectory
{
  private static Map<String, MWOrder> directory = new HashMap<>();
  private static ActiveRequestList listeners = new ActiveRequestList();
  private static ActiveRequestList updateListeners = new ActiveRequestList();
  private static Map<String, List<String>> clientOCOOrderMap = new HashMap<>();
  private static Map<String, List<String>> clientAttachedOrderMap = new HashMap<>();
  private static long lastOrderId=0;
  private static int colorIndex = 0, ocoTag = 0, orderTag = 0, osoTag = 0;

  /**
   * Built with new String so the lock is a distinct object and not a shared interned literal.
   */
  private static String TAG_SYNC = new String("TAG_SYNC" + System.currentTimeMillis());//synchronizeable lock for create oco / order tags

  private static List<Color> darkColors = new ArrayList<>(), lightColors = new ArrayList<>();

  // For exit strategy orders
  private static Map<String, ExitTrigger> exitTriggerOrders = new HashMap<>();

  // Copier related triggers
  private static Map<String, List<List<String>>> exit2LeadOrderId = new HashMap<>();
  private static Map<String, List<List<List<String>>>> exit2FollowerIds = new HashMap<>();
  private static Map<String, ColumnSpec> lead2FollowerIds = new HashMap<>();

  static Color getNextColor()
  {
    // Dark themes draw from the light palette and light themes from the dark palette. Each palette
    // is filled on first use.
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
        // The index wraps to 0 once it passes the end of the palette. For example, index 13 on the
        // 13 light colors returns the first color.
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
   * Removes the id from the children of every order in the directory.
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
   * The timestamp is updated before listeners run so that they see it. A listener that throws is
   * logged and the rest still run. The journal entry and the parent notification follow the
   * listeners.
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

  private static void notifyUpdate() {
    // The update listeners run on a scheduled task after 100 ms, not on the caller's thread.
    LocaleSupport.schedule(notifyUpdateTask, 100L);
  }

  /**
   * Does nothing if either order is null, either is not a client order, or the tail already shares
   * the head's non-blank OCA id. Otherwise both orders get a new OCA id.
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
   * Every order's OCA id is overwritten with the new id. An empty list still yields an id, mapped
   * to an empty group.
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
   * Members that can no longer be found are skipped. Each remaining member has its OCA id cleared
   * and is reported as modified.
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

  public static String genOCOID() {
    synchronized(TAG_SYNC)
    {
      // The time is written in base 32 and trimmed to its last 7 characters, so it repeats about
      // every 2^35 ms, roughly 398 days. The counter keeps ids distinct within the same
      // millisecond.
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      return ("OCO-" + time + "-" + ocoTag++).intern();
    }
  }

  public static String genOSOID() {
    synchronized(TAG_SYNC)
    {
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      return ("OSO-" + time + "-" + osoTag++).intern();
    }
  }

  public static String genOrderTag(MWOrder order) {
    synchronized(TAG_SYNC)
    {
      MWInstrument instr = order.getAcctInstrument();
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      // Punctuation is stripped from the symbol so that '-' only appears as a field separator.
      String tag = "MW-"+CommonUtils.stripChars(instr.getSymbol(order.getServiceType()), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`")+"-"+time+"-"+(orderTag++);
      // New orders also carry their order id at the end of the tag.
      if (order.isNew())
      {
        tag += "-" + order.getOrderId();
      }
      return tag.intern();
    }
  }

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

  public static String genPosTag(OrderFlow.PositionInfo pos) {
    synchronized(TAG_SYNC) {
      MWInstrument instr = MWInstrument.byKey(pos.getInstrumentKey());
      String time = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
      if (time.length() > 7) time = time.substring(time.length() - 7);
      String instrument = CommonUtils.stripChars(instr.getSymbol(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      // Parent and strategy are stripped the same way as the symbol.
      String parent = CommonUtils.stripChars(pos.getParent(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String strategy = CommonUtils.stripChars(pos.getStrategy(), "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
      String tag = "MW-" + instrument + "-" + time + "-" + (orderTag++) + "-" + parent + "-" + strategy;
      return tag.intern();
    }
  }

  // Order lists for attached orders
  public static void attachClientOrder(MWOrder parent, MWOrder child) {
    synchronized(clientAttachedOrderMap) {
      List<String> orderIds = clientAttachedOrderMap.get(parent.getOrderId());
      if (orderIds == null) {
        orderIds = Collections.synchronizedList(new ArrayList<>());
        clientAttachedOrderMap.put(parent.getOrderId(), orderIds);
      }
      if (!orderIds.contains(child.getOrderId()))
        orderIds.add(child.getOrderId());
    }
    child.setStatus(OrderStatus.PRE_SUBMITTED);
  }

  public static void unattachClientOrder(MWOrder parent, MWOrder child) {
    synchronized(clientAttachedOrderMap) {
      List<String> orderIds = clientAttachedOrderMap.get(parent.getOrderId());
      // If the parent has no attachment list, the child's status is left unchanged.
      if (orderIds == null) return;
      orderIds.remove(child.getOrderId());
    }
    child.setStatus(OrderStatus.NEW);
  }

  /**
   * Matches both parents, which are the map keys, and attached children.
   */
  static boolean isClientAttachedOrder(MWOrder order) {
    if (CommonUtils.isEmptyMap(clientAttachedOrderMap)) return false;
    synchronized(clientAttachedOrderMap) {
      if (clientAttachedOrderMap.containsKey(order.getOrderId())) return true;
      for(List<String> orders : clientAttachedOrderMap.values()) {
        if (orders.contains(order.getOrderId())) return true;
      }
      return false;
    }
  }

  public static void registerLead(MWOrder leadOrder, String acctId, List<MWOrder> followers) {
    // The lead's columns are the other orders in its OCA group, not the lead itself.
    synchronized(lead2FollowerIds) {
      ArrayList<String> leadIds = new ArrayList<>();
      for(MWOrder order : (List<MWOrder>) findByOCAId(leadOrder.getOCAId()))
        leadIds.add(order.getOrderId());
      leadIds.remove(leadOrder.getOrderId());
      ColumnSpec spec = lead2FollowerIds.get(leadOrder.getOrderId());
      // An existing spec gains any new followers without duplicates. Its columns are replaced only
      // when the set of ids differs.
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
   * Each lead gets a ColumnSpec whose filter ids are the other leads in its row and whose
   * followers are taken from position [i][j] of every buffered follower group. For example, leads
   * [[A,B]] with buffered groups [[[X,Y]]] give A filter [B] and followers [X], and B filter [A]
   * and followers [Y].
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
              // Groups shorter than the lead grid are logged and skipped, so a lead may end up
              // with fewer followers than there are groups.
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
    // Recording the leads here makes later registerFollowers calls pair directly instead of
    // buffering.
    synchronized(exit2LeadOrderId) {
      exit2LeadOrderId.put(trigger.getCopierLinkId(), leadIds);
    }
  }


  /**
   * Leads and followers pair by grid position: the follower at [i][j] of a group belongs to the
   * lead at [i][j]. If the leads for this link are not registered yet, the followers are buffered
   * in exit2FollowerIds for registerLeads to pick up.
   */
  public static void registerFollowers(List<List<String>> followerIds, ExitTrigger trigger) {
    List<List<String>> leadIds = null;
    synchronized(exit2LeadOrderId) {
      leadIds = exit2LeadOrderId.get(trigger.getCopierLinkId());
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

  public static void createExitTrigger(ExitTrigger trigger) {
    if (trigger == null) return;
    // Entry orders are mapped to the trigger before fills are checked, because checkExitTriggers
    // looks the trigger up by order id.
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

  public static void removeTriggerOrder(MWOrder order) {
    String orderId = order.getOrderId();
    synchronized(exitTriggerOrders) {
      ExitTrigger trigger = exitTriggerOrders.get(orderId);
      if (trigger != null) {
        // Removing the last entry order destroys the whole trigger and drops all of its mappings.
        trigger.getEntryOrderIds().remove(orderId);
        if (CommonUtils.isEmpty(trigger.getEntryOrderIds()))
          removeExitTrigger(trigger);
        else
          exitTriggerOrders.remove(orderId);
      }
    }
  }

  public static void removeExitTrigger(ExitTrigger trigger) {
    if (trigger == null) return;
    synchronized(exitTriggerOrders) {
      trigger.destroy();
      // Iterates over a copy so entries can be removed from the map inside the loop.
      for(Map.Entry<String, ExitTrigger> entry : new ArrayList<>(exitTriggerOrders.entrySet())) {
        if (entry.getValue() == trigger) exitTriggerOrders.remove(entry.getKey());
      }
    }
  }

  /**
   * An order that is created after its group was formed picks up the group's id here, before
   * listeners see it.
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

      // Running weighted average of the trigger position. Sell fills count as negative quantity.
      // For example, a position of 2 at 100 plus a fill of 3 at 110 gives (200 + 330) / 5 = 106.
      float q = trigger.getPosition();
     	float avg = order.getAvgFillPrice();

     	trigger.setPosition(q+qty);
      if (q == 0)
      	trigger.setAvgPrice(avg);
      else
      	trigger.setAvgPrice(Math.abs(order.getAcctInstrument().round(((trigger.getAvgPrice()*q) + (avg*qty)) / (q+qty))));

      if (trigger.isExitStrategy())
        trigger.setQuantity(Math.abs(qty));

     	trigger.setTradeId(order.getTradeId());

      // Hedging accounts defer activation to a position listener. Other accounts activate on a
      // separate task, outside this lock.
      if (acct.isHedging()) {
        Positions.addListener(new ExitTriggerPositionListener(trigger));
      }
      else {
      	LocaleSupport.execute(() -> trigger.activate());
      }
    }
  }

  private static boolean isExitLeg(MWOrder o) {
    return o != null && (o.hasParent() || o.getPosition() != null || o.isExitStep());
  }

  private static boolean placementAttempted(MWOrder o) {
    if (o.isRejected()) return false;
    return o.isUpdateInProgress() || !CommonUtils.isBlank(o.getTag()) || !CommonUtils.isBlank(o.getClientId());
  }

}
