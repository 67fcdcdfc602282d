/*
 * Keeps the chart's order history as OrderGroup objects keyed by perm id, built from ORDER journal
 * entries for the chart's account and selected instrument, and hands them to OrderHistoryFigure
 * for drawing. calculateValues ties the study to the chart context, reads settings and performs
 * one full rebuild. After that, journal entries update the map one at a time, while account or
 * chart panel changes schedule a full rebuild. The monitor of ordersByPermId guards both the group
 * map and deltaByKey, the per-time-bucket totals that are rebuilt after every change.
 */
package com.melsanex.platform.premium_study.order_flow;

import settings.ui.DataContextImpl;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums.JournalType;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.databean.JournalEntry;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import journal.JournalListener;

@StudyHeader(
    namespace="com.melsanex",
    id="ORDER_HISTORY",
    rb="com.melsanex.platform.premium_study.nls.strings",
    name="TITLE_ORDER_HISTORY",
    desc="DESC_ORDER_HISTORY",
    overlay=true)
public class OrderHistoryStudy extends Study implements ChangeListener, JournalListener {
  /**
   * Keys shared by the setting descriptors in initialize and the reads in calculateValues; each
   * pair must match.
   */
  final static String
    BUY_PATH_KEY = "bo",
    SELL_PATH_KEY = "so",
    PRICE_LABELS_KEY = "spl",
    QUANTITY_LABELS_KEY = "sql",
    TIF_LABELS_KEY = "stl";

  DataContextImpl chartContext;
  FontInfo font;
  PathInfo buyPath, sellPath;
  boolean showPriceLabels = true;
  boolean showQuantityLabels = true;
  boolean showTifLabels = true;
  /**
   * Maps perm id to OrderGroup, and its monitor is also the lock for deltaByKey.
   */
  Map ordersByPermId = new HashMap();
  private Map deltaByKey = new HashMap();
  /**
   * Set only after a rebuild that found entries, so calculateValues keeps retrying the full
   * rebuild until orders exist.
   */
  private boolean initialized = false;

  private Figure figure;

  public OrderHistoryStudy() {
    figure = new OrderHistoryFigure(this);
  }

  @Override
  public void initialize(Defaults defaults) {

    // Declares one general tab with buy and sell order paths, three label switches and a font, and
    // lists every row in quick settings.
    SettingsDescriptor sd = createSD();

    SettingGroup gen = sd.addTab(get("TAB_GENERAL")).addGroup("", false);
    gen.addRow(new PathDescriptor(BUY_PATH_KEY, get("LBL_BUY_ORDERS"), defaults.getGreenLine(), 3.0f, null, true, false, true));
    gen.addRow(new PathDescriptor(SELL_PATH_KEY, get("LBL_SELL_ORDERS"), defaults.getRedLine(), 3.0f, null, true, false, true));
    gen.addRow(new BooleanDescriptor(PRICE_LABELS_KEY, get("LBL_SHOW_PRICE_CHANGE_LABELS"), true, false));
    gen.addRow(new BooleanDescriptor(QUANTITY_LABELS_KEY, get("LBL_SHOW_QUANTITY_CHANGE_LABELS"), true, false));
    gen.addRow(new BooleanDescriptor(TIF_LABELS_KEY, get("LBL_SHOW_TIF_CHANGE_LABELS"), true, false));
    gen.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont()));
    
    sd.addQuickSettings(BUY_PATH_KEY, SELL_PATH_KEY, PRICE_LABELS_KEY, QUANTITY_LABELS_KEY, TIF_LABELS_KEY, "font");
  }

  @Override
  public void destroy() {
    // Undoes the listener registration done in calculateValues.
    if (chartContext != null) {
      chartContext.accountProperty().removeListener(this);
      Graph g = ((DataContextImpl)chartContext).getChartPanel();
      if (g != null)
        g.getPanel().getProperty().removeListener(this);
    }
    JournalDirectory.removeListener(this);
    super.destroy();
  }

  @Override
  protected void calculateValues(DataContext ctx) {
    if (ctx instanceof DataContextImpl) {
      // Listeners move only when the context object changes, so the old context's account and
      // panel stop triggering rebuilds.
      DataContextImpl prev = chartContext;
      chartContext = (DataContextImpl)ctx;
      if (prev != chartContext) {
        if (prev != null) {
          prev.accountProperty().removeListener(this);
          prev.getChartPanel().getPanel().getProperty().removeListener(this);
        }
        chartContext.accountProperty().addListener(this);
        chartContext.getChartPanel().getPanel().getProperty().addListener(this);
      }
      JournalDirectory.addListener(this);
    }

    Settings settings = getSettings();
    buyPath = settings.getPath(BUY_PATH_KEY);
    sellPath = settings.getPath(SELL_PATH_KEY);
    font = settings.getFont("font");
    showPriceLabels = settings.is(PRICE_LABELS_KEY);
    showQuantityLabels = settings.is(QUANTITY_LABELS_KEY);
    showTifLabels = settings.is(TIF_LABELS_KEY);

    // Later calls skip the full rebuild and rely on the listeners.
    if (!initialized)
      rebuildOrders();

    addFigure(figure);
  }

  @Override
  public void changed(ObservableValue val, Object old, Object nw) {
    // The rebuild runs through TaskScheduler instead of on the thread that raised the change.
    TaskScheduler.schedule(() -> {
      rebuildOrders();
    });
  }

  @Override
  public void onJournalEntry(JournalEntry js) {
    // chartContext is read once so that a concurrent swap cannot mix two contexts within one call.
    DataContextImpl ctx = chartContext;
    if (ctx == null || ctx.getAccount() == null)
      return;
    if (isFiltered(js, ctx.getAccount().getId(), ctx.getSelectedInstrument()))
      return;

    synchronized(ordersByPermId) {
      OrderGroup group = (OrderGroup)ordersByPermId.get(js.getPermId());
      // The first entry for a perm id fixes the group's order time and side; later entries only
      // add fills.
      if (group == null) {
        group = new OrderGroup(js.getPermId());
        ordersByPermId.put(js.getPermId(), group);
        group.orderTime = js.getOrderTime();
        group.buy = js.getOrderAction().isBuy();
      }
      group.fills.add(new OrderFillEntry(js));
      // span is overwritten from this entry alone, as the later of its order time and last fill
      // time.
      group.span = CommonUtil.max(new long[] {js.getOrderTime(), js.getLastFillTime()});

      MWOrder order = OrderDirectory.findOrder(js.getOrderId());
      // An order not found in OrderDirectory counts as inactive.
      group.active = order == null ? false : order.isActive();
      // Runs under the same monitor that rebuildDeltas takes, which works because Java monitors
      // are reentrant.
      rebuildDeltas();
    }
    notifyRedraw();
  }

  private boolean isFiltered(JournalEntry js, String accId, MWInstrument inst) {
    // A true result means the entry is skipped: it is not an order, belongs to another account or
    // instrument, or has no perm id or no order time.
    if (js.getType() != JournalType.ORDER) return true;
    if (!CommonUtil.isEqual((Object)js.getAccountId(), (Object)accId)) return true;
    if (!CommonUtil.isEqual(js.getInstrument(), inst)) return true;
    if (CommonUtil.isEmpty(js.getPermId())) return true;
    if (js.getOrderTime() == 0) return true;
    return false;
  }

  private void rebuildOrders() {
    DataContextImpl ctx = chartContext;
    if (ctx == null || ctx.getAccount() == null)
      return;
    String accId = ctx.getAccount().getId();
    MWInstrument inst = ctx.getSelectedInstrument();
    List<JournalEntry> filtered = new ArrayList<>();
    for(JournalEntry js : (List<JournalEntry>)JournalDirectory.getAll())
      if (!isFiltered(js, accId, inst))
        filtered.add(js);
    // With no matching entries the map is cleared, but initialized stays false and no redraw is
    // requested.
    if (filtered.isEmpty()) {
      synchronized(ordersByPermId) {
        ordersByPermId.clear();
      }
      return;
    }

    // Sorting by order time makes each group's first entry its earliest and keeps fills in time
    // order, which the same-bucket comparison in rebuildDeltas depends on.
    Collections.sort(filtered, (a, b) -> {
      return Long.compare(a.getOrderTime(), b.getOrderTime());
    });
    // Built in a new map and copied in whole under the map's lock, so readers never see a partly
    // built set.
    Map map = new HashMap();
    for(JournalEntry js : filtered) {
      OrderGroup group = (OrderGroup)map.get(js.getPermId());
      if (group == null) {
        group = new OrderGroup(js.getPermId());
        map.put(js.getPermId(), group);
        group.orderTime = js.getOrderTime();
        group.buy = js.getOrderAction().isBuy();
      }
      group.fills.add(new OrderFillEntry(js));
      group.span = CommonUtil.max(new long[] {js.getOrderTime(), js.getLastFillTime()});
      MWOrder order = OrderDirectory.findOrder(js.getOrderId());
      group.active = order == null ? false : order.isActive();
    }
    synchronized(ordersByPermId) {
      ordersByPermId.clear();
      ordersByPermId.putAll(map);
      rebuildDeltas();
    }
    initialized = true;
    notifyRedraw();
  }

  private void rebuildDeltas() {
    HashMap map = new HashMap();
    synchronized(ordersByPermId) {
      for(OrderGroup group : (Collection<OrderGroup>)ordersByPermId.values()) {

        long lastTs = 0;
        OrderFillEntry lastFill = null;
        // Within one group, a fill in the same time bucket and with the same key as the fill just
        // before it counts only by its change from that fill: deltas 2 then 5 contribute 2 and 3,
        // so the bucket total is 5. Nonzero contributions are summed across groups under
        // "timeKey:key".
        for(OrderFillEntry fill : (List<OrderFillEntry>)group.fills) {
          long ts = CommonUtil.timeKey(fill.time);
          float delta = fill.delta;
          if (lastFill != null && ts == lastTs && fill.key == lastFill.key) {
            delta = fill.delta - lastFill.delta;
          }
          if (delta != 0) {
            String key = ts+":"+fill.key;
            map.put(key, CommonUtil.toFloat((Float)map.get(key))+delta);
          }
          lastFill = fill;
          lastTs = ts;
        }
      }
      // The finished map replaces the reference under the lock, so readers see either the old
      // totals or the new ones, never a partly built set.
      deltaByKey = map;
    }
  }

  /**
   * Returns the summed total for the fill's time bucket and key, or the fill's own delta when no
   * total exists, as when every contribution there was zero.
   */
  private float deltaFor(OrderFillEntry fill) {
    synchronized(ordersByPermId) {
      Float delta = (Float)deltaByKey.get(CommonUtil.timeKey(fill.time)+":"+fill.key);
      return delta == null ? fill.delta : delta.floatValue();
    }
  }



}
