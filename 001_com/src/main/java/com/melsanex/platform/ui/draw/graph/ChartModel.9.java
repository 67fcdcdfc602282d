package com.melsanex.platform.ui.draw.graph;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.platform.common.Enums$BarType;
import com.melsanex.platform.common.Enums$TimeSpan;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.figure.component.general.NoteFigure;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideFigure;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CompletableFuture;

import javafx.animation.AnimationTimer;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

/**
 * Composite graph component which includes the price graph along with all
 * the sub graphs.
 */
public class ChartModel implements GraphMapping.CoordinateMapper, BarHistory.BarCloseListener, DrawingModel.GraphModelListener, QueryProperty, com.melsanex.platform.service.ServiceListener, com.melsanex.platform.ui.table.MenuComponent {
  ChartContext context;
  private com.melsanex.common.util.ActiveRequestList requestList = new com.melsanex.common.util.ActiveRequestList();
  private ChartPanel mainPane;
  TimeAxis timeAxis;
  private boolean destroyed = false;
  private List cachedBarList;
  private double smoothedLag = 0.0;
  private BooleanProperty readyProperty = new SimpleBooleanProperty();
  private BooleanProperty enabledProperty = new SimpleBooleanProperty(false);
  boolean active = false;
  private boolean closed = false;
  private com.melsanex.common.util.ActiveRequestList eventQueue = new com.melsanex.common.util.ActiveRequestList();
  private ChartHost.ChartContainer chartContainer;
  StackPane rootPane;
  private ChartMouseTool mouseTool;
  private Rectangle2D bounds = createRect(0, 0, 0, 0);
  private com.melsanex.common.util.ActiveRequestList activeRequests = new com.melsanex.common.util.ActiveRequestList();

  /** Saved views, restored one at a time by undoViewChange(). */
  private Stack zoomHistory = new Stack<>();

  private Map elementsByPrice = Collections.synchronizedMap(new HashMap<>());
  private Map itemCache = new HashMap<>();
  private double rightGap = 0.0;
  private AnimationTimer animationTimer;

  public void resetContext() {
    if (chartContainer != null) chartContainer.resetContext();
  }

  public Map getItemCache() { return itemCache; }
 
  public void addColorLabel(float val, com.melsanex.platform.ui.dom.ColorLabel l) {
    List l2 = (List)itemCache.get(val);
    if (l2 != null) {
      // Each price keeps a label at most once. The last label added is the one getLastColorLabel
      // returns.
      if (!l2.contains(l)) l2.add(l);
    } else {
      itemCache.put(val, com.melsanex.common.CommonUtils.toList(new com.melsanex.platform.ui.dom.ColorLabel[]{l}));
    }
  }
 
  public com.melsanex.platform.ui.dom.ColorLabel getLastColorLabel(float val) {
    List l = (List)itemCache.get(val);
    return com.melsanex.common.CommonUtils.isEmpty((Collection)l) ? null : (com.melsanex.platform.ui.dom.ColorLabel)l.get(l.size()-1);
  }

  /** Removes the color labels (and any null entries) with the given key. */
  public void removeColorLabels(String key) {
    for (Iterator iter = itemCache.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry e = (Map.Entry)iter.next();
      List<com.melsanex.platform.ui.dom.ColorLabel> labels = (List<com.melsanex.platform.ui.dom.ColorLabel>)e.getValue();
      if (labels == null) iter.remove();
      else {
        // Iterates over a copy so that labels can be removed from the live list.
        for (com.melsanex.platform.ui.dom.ColorLabel label : new ArrayList<com.melsanex.platform.ui.dom.ColorLabel>(labels)) {
          if (label != null && !com.melsanex.common.CommonUtils.isEqual(label.getKey(), key)) continue;

          labels.remove(label);
        }
        // Empty lists are dropped so that the cache only holds prices that still have labels.
        if (labels.isEmpty()) iter.remove();
      }
    }
  }

  public void updateAllGraphs() {
    for (BaseGraph g : (List<BaseGraph>)getGraphs()) g.update();
    repaint();
  }


  public List collectItems() {
    List items = new ArrayList();
    // Only items from visible graphs are included, so guides on hidden graphs are not found.
    for (BaseGraph g : (List<BaseGraph>)getVisibleGraphs()) {
      items.addAll(g.getItems());
    }
    return items;
  }

  public TimeGuideFigure findGuideAt(double y) {
    TimeAxis axis = timeAxis;
    for (ItemModel.GraphItem item : (List<ItemModel.GraphItem>)collectItems()) {
      if (item instanceof TimeGuideFigure) {
        TimeGuideFigure f = (TimeGuideFigure)item;
        IndicatorLabel l = axis.getIndicatorLabel(f.getGuideId());
        if (l != null && l.contains(y)) return f;
      }
    }
    return null;
  }

  public boolean hasTimeGuides() {
    for (ItemModel.GraphItem item : (List<ItemModel.GraphItem>)collectItems()) {
      if (item instanceof TimeGuideFigure) return true;
    }
    return false;
  }

  public List getTimeGuides() {
    List guides = new ArrayList();
    for (ItemModel.GraphItem item : (List<ItemModel.GraphItem>)collectItems()) {
      if (item instanceof TimeGuideFigure) {
        guides.add((TimeGuideFigure)item);
      }
    }
    return guides;
  }

  /** Returns the top overlay pane, adding one if the top child is not an AnchorPane. */
  private AnchorPane ensureOverlay() {
    ObservableList c = rootPane.getChildren();
    // Returns null when the root pane has no children yet.
    if (com.melsanex.common.CommonUtils.isEmpty((Collection)c)) return null;

    Node last = (Node)c.get(c.size() - 1);
    AnchorPane p;
    if (last instanceof AnchorPane) {
      p = (AnchorPane)last;
    } else {
      // The overlay must be the last child so that it sits on top in the StackPane. Picking only
      // on its visible content lets clicks on empty areas reach the chart below. The unbounded max
      // size lets it fill the pane.
      ChartOverlayPane pane = new ChartOverlayPane(this);
      pane.setPickOnBounds(false);
      pane.setMaxHeight(Double.MAX_VALUE);
      pane.setMaxWidth(Double.MAX_VALUE);
      c.add(pane);
      pane.getChildren().addListener(new OverlayChildListener(this));
      p = pane;
    }
    return p;
  }
  
  /** Removes references to any study items for a given studyId. */
  public void removeDomItemsByStudyId(Long studyId) {   
    for (Iterator iter = elementsByPrice.entrySet().iterator(); iter.hasNext();	) {
      Map.Entry e = (Map.Entry)iter.next();
      List<com.melsanex.platform.ui.dom.DomItem> items = (List<com.melsanex.platform.ui.dom.DomItem>)e.getValue();
      if (items == null) iter.remove();
      else {
        for (com.melsanex.platform.ui.dom.DomItem item : new ArrayList<com.melsanex.platform.ui.dom.DomItem>(items)) {
          // Null entries are removed together with the matching study's items.
          if (item != null && !com.melsanex.common.CommonUtils.isEqual(item.getStudyId(), studyId)) continue;
 
          items.remove(item);
        }
        if (items.isEmpty()) iter.remove();
      }
    }  
  }
    
    /**
     * Returns the price at which an item with the given order id is stored, or null.
     */
    public Float findPriceForItem(Long orderId) {
        // Iterates over a copy of the entries.
        for (Map.Entry<Float, List<com.melsanex.platform.ui.dom.DomItem>> e : new ArrayList<Map.Entry<Float, List<com.melsanex.platform.ui.dom.DomItem>>>(elementsByPrice.entrySet())) {
            List<com.melsanex.platform.ui.dom.DomItem> l = e.getValue();
 
            if (com.melsanex.common.CommonUtils.isEmpty((Collection)l)) continue;
            for (com.melsanex.platform.ui.dom.DomItem i : l) {
                if (i != null && com.melsanex.common.CommonUtils.isEqual(i.getOrderId(), orderId)) return e.getKey();
            }
        }
        return null;
    }

  
  public com.melsanex.platform.ui.dom.DomItem takeDomItem(Long id) {
    for (Iterator iter = elementsByPrice.entrySet().iterator(); iter.hasNext();	) {
      Map.Entry e = (Map.Entry)iter.next();
      List<com.melsanex.platform.ui.dom.DomItem> items = (List<com.melsanex.platform.ui.dom.DomItem>)e.getValue();
      // Empty or null lists met during the search are removed. The search stops at the first
      // matching order.
      if (com.melsanex.common.CommonUtils.isEmpty((Collection)items)) {
        iter.remove();
      } else {
        for (com.melsanex.platform.ui.dom.DomItem item : new ArrayList<com.melsanex.platform.ui.dom.DomItem>(items)) {
          if (com.melsanex.common.CommonUtils.isEqual(item.getOrderId(), id)) {
            items.remove(item);
            if (items.isEmpty()) iter.remove();
            return item;
          }
        }
      }
    }
    return null;
  }


  public CompletableFuture setRange(Enums$TimeSpan ts) {
    // An inactive chart completes at once and does nothing.
    if (!active) return CompletableFuture.completedFuture(null);

    return CompletableFuture.supplyAsync(() -> {
      boolean rth = context.isRTH();
      MWInstrument instr = context.getInstrument();
      TradingHours th = instr.getTradingHours();
      long last = getLastBarTime();
      long start = 0;
      // The view ends one hour past the last bar.
      long end = last + 3600000L;
      
      BarSize newBarSize = null;
      switch (ts) {
        case TODAY:
          start = instr.getStartOfDay(last, rth);
          break;
        case ONE_DAY:
          start = last - 86400000L;
          while (th.getHours(start, rth) == null) start -= 86400000L;
          break;
        case TWO_DAY:
          start = last - 86400000L;
          while (th.getHours(start, rth) == null) start -= 86400000L;
          // A second trading day back, found the same way as ONE_DAY.
          start -= 86400000L;
          while (th.getHours(start, rth) == null) start -= 86400000L;
          break;
        case THIS_WEEK:
          start = th.getStartOfWeek(last, rth);
          // If the week began less than an hour before the last bar, the previous week is shown
          // instead. That week is found from a point 4 days (345600000 ms) earlier.
          if (last-start < 3600000L) start = th.getStartOfWeek(last-345600000L, rth);
          break;
        case ONE_WEEK:
          // Fixed spans in ms: 7 and 14 days. The month spans use 31, 62, 93 and 186 days, and the
          // year spans use 365.25 days each.
          start = last - 604800000L;
          break;
        case TWO_WEEKS:
          start = last - 1209600000L;
          break;
        case THIS_MONTH:
          start = instr.getStartOfMonth(last, rth);
          // If the month began less than 6 hours before the last bar, the previous month is used
          // instead. That month is found from a point 10 days (864000000 ms) earlier.
          if (last-start < 21600000L) start = instr.getStartOfMonth(last-864000000L, rth);
          break;
        case ONE_MONTH:
          start = last - 2678400000L;
          break;
        case TWO_MONTH:
          start = last - 5356800000L;
          break;
        case THREE_MONTH:
          start = last - 8035200000L;
          break;
        case SIX_MONTH:
          start = last - 16070400000L;
          break;
        case THIS_YEAR:
          start = instr.getStartOfYear(last, rth);
          break;
        case ONE_YEAR:
          start = last - 31557600000L;
          break;
        case TWO_YEAR:
          start = last - 63115200000L;
          break;
        case FIVE_YEAR:
          start = last - 157788000000L;
          break;
        case TEN_YEAR:
          start = last - 315576000000L;
          break;
        case FIFTEEN_YEAR:
          start = last - 473364000000L;
          break;
        case TWENTY_YEAR:
          start = last - 631152000000L;
          break;
        default: break;
      }
      if (start > last) start = instr.getStartOfPreviousDay(start, rth);
      int width = (int)mainPane.getBounds().getWidth();
      newBarSize = computeBarSize(start, end, width, 4, rth); 
      
      // The chart may have been destroyed while the range was computed on the executor thread.
      if (destroyed) return null;
      
      if (newBarSize != context.getBarSize()) {
        BarSize oldSize = context.getBarSize();
        // The listener is detached so that setting the property does not start a second bar size
        // change through onBarSizeChanged. This method waits for its own change and then
        // reattaches the same listener instance.
        context.barSizeProperty().removeListener(barSizeListener);
        context.barSizeProperty().set(newBarSize);
        try {
          changeBarSizeAsync(newBarSize, oldSize).get();
        } catch (Exception ex) {ex.printStackTrace();}
        replaceListener(context.barSizeProperty(), barSizeListener);
      }
  
      List l = getInteractionHandler().getBars(newBarSize, instr);
      // Without bars there is nothing to space, so the range is left unchanged.
      if (l.isEmpty()) {
        com.melsanex.common.CommonUtils.log.warning("CompositeGraph::setRange() "+ts+" no data!");
        return null;
      }
      
      int i = com.melsanex.platform.common.BarFactory.findIndex(l, start);

      // A start before the first bar is clamped to the first bar.
      if (i < 0) i = 0;
      int lastIndex = l.size()-i-1;
  
      double tw = mainPane.getBounds().getWidth();
      double scale = Math.max(com.melsanex.platform.common.AppConfig.getInstance().getScaleFactor(), 0.5);
      // Largest whole bar width whose bars fit strictly inside the pane. Example: tw=1000,
      // scale=1, lastIndex=200 gives 5, but 5*200=1000 is not below 1000, so it drops to 4.
      int scaleWidth = (int) Math.round((tw * scale) / lastIndex);
      while ((int)(scaleWidth * lastIndex) >= tw) scaleWidth--;
      if (scaleWidth < 1) scaleWidth = 1;
  
      // Leftover pixels after the bars are laid out. Example: 1000-4*200 = 200.
      double distance = tw-(scaleWidth*lastIndex);
      setBarSpacing(0.0, scaleWidth, getLastBarTime(), distance, true);
      return null;
    }, AccountService.getExecutor());
  }

  public BarSize computeBarSize(long start, long end, int size, int targetBars, boolean rth) {
    long last = getLastBarTime();
    if (end > last) {
      double scale = Math.max(com.melsanex.platform.common.AppConfig.getInstance().getScaleFactor(), 0.5);
      // Past the last bar, the usable width is shrunk by the scale factor, which is clamped to at
      // least 0.5.
      size = (int)Math.floor(size*scale); 
    }
    int defaultTargetWidth = size/targetBars;
    if (end > last) end = last;
    // Milliseconds each bar must cover. Example: width 1000 and 4 give 250, and one year
    // (31557600000) / 250 is 126230400 ms, which is 2103 minutes and so daily bars.
    long range = (end-start)/defaultTargetWidth;
    // 43200000 ms is 12 hours. At or above it, the daily, weekly or monthly sizes are used, with
    // thresholds in minutes: 2880 is 2 days, 4320 is 3 days and 5760 is 4 days.
    if (range >= 43200000L) {
      range = range / 60000L;
      if (range < 2880L) return BarSize.day(1);
      if (range < 4320L) return BarSize.day(2);
      if (range < 5760L) return BarSize.day(3);
      if (range < 20000L) return BarSize.week(1);
      if (range < 40000L) return BarSize.week(2);
      return BarSize.month(1);
    } else {
      long tradingTime = context.getInstrument().getTradingHours().calcTradingTime(start, end, rth);
      // Trading minutes per bar. Only trading hours count, so nights and weekends do not push the
      // choice toward larger bars.
      long tradingMinutes = (long)Math.ceil((tradingTime / 60000L) / defaultTargetWidth);
      BarSize size2 = BarSize.minute(1);
      // Picks the first entry in barSizes whose interval covers the needed minutes. It falls back
      // to one minute if none does.
      for (BarSize bs : barSizes) {
        if (tradingMinutes <= bs.getIntervalMinutes()) {
          size2 = bs;
          break;
        }
      }
      // Step up to larger bar sizes while the stored data starts after the requested start
      long b = com.melsanex.platform.service.BarFileStore.getFirstBarTime(context.getInstrument(), size2.getIntervalMinutes(), rth);
      if (b!= -1 && b>start) {
        // At most 20 steps. Each step moves to the first barSizes entry with a longer interval. A
        // first bar time of -1 means no stored data and ends the search.
        for (int i = 0; i < 20; i++) {
          for (BarSize bs : barSizes) {
            if (bs.getIntervalMillis() > size2.getIntervalMillis()) {
              size2 = bs;
              break;
            }
          }
          b = com.melsanex.platform.service.BarFileStore.getFirstBarTime(context.getInstrument(), size2.getIntervalMinutes(), rth);
          if (b==-1 || b<=start) break;
        }
      }
      return size2;
    }
  }

  double getDisplayScale() {
    return 1.0;
  }
  
  private void onKeyPressed(KeyEvent e) {
    if (!getScaleFromDom()) return;
        
    KeyCode c = e.getCode();
    // A modifier key pressed on its own does nothing.
    if (c.isModifierKey()) return;
    boolean modify = e.isControlDown() || e.isMetaDown();

    List list = getSelectedDrawings();
    final ItemModel.GraphItem singleFig = list.size() == 1 ? (ItemModel.GraphItem)list.get(0) : null;
    switch (c) {
      case ESCAPE:
        PricePointSeries s2 = context.getPricePointSeries();
        if (s2 != null) s2.cancel();
        e.consume();
        break;
      case ENTER:
        if (singleFig instanceof TradingFigures.OrderFigure) {
          TradingFigures.OrderFigure f = (TradingFigures.OrderFigure)list.get(0);
          MWOrder o = f.getOrder();
          // Only a single selected order that is new or adjusted is submitted. Otherwise Enter is
          // not consumed.
          if (o.isAdjusted() || o.isNew()) {
            f.submit();
            e.consume();
          }
        }
        break;
      default:
        if (c.isLetterKey() || c.isDigitKey()) {
          // An unmodified letter or digit opens the text editor, with the typed character as its
          // starting text.
          if (!modify && singleFig != null && singleFig instanceof ItemModel.DrawableComponent) {
            ItemModel.DrawableComponent comp = (ItemModel.DrawableComponent)singleFig;
            if (singleFig.isEditable()) {
              // A transaction is created only for components with a template, before the text is
              // edited. It then captures the state from before the change.
              final Transactions.TemplateTransaction transaction = comp.getTemplate() == null ? null : new Transactions.TemplateTransaction(comp.getModel());
              final ChartTools.TextEditor te = new ChartTools.TextEditor(this, comp.getModel(), comp.getTextBounds(), e.getText());
              e.consume();
              te.setOnCommit(() -> {
                DrawingModel.FigureModel m = singleFig.getGraph().getFigureModel();
                if (transaction != null) m.beginUpdate();
                if (comp instanceof NoteFigure) {
                  SettingsBase s = comp.getModel().getSettings();
                  // A note gets the note and popup settings the first time its text is edited.
                  if (!s.is("note")) {
                    s.set("note", true);
                    s.set("popup", true);
                  }
                }
                te.apply();
                if (transaction != null) m.addTransaction(transaction);
                if (transaction != null) m.endUpdate();
                else {
                  comp.applyModel(null, comp.getModel());
                  comp.setModified(true);
                  notifyUpdate(true, false);
                }
                if (comp instanceof PriceGuideComponent) getPriceGraph().updatePriceGuide((PriceGuideComponent)comp, ((PriceGuideComponent)comp).getPrice());
                UIUtil.requestFocus(getTablePane());
              }, true); 
              te.show();
            }
          }
        }
    }
  }

  private void onTickerChanged(ObservableValue o0, BarHistory.TickerSource oldVal, BarHistory.TickerSource newVal) {
    refreshReplayState();
  }
  
  private static void onLiveChanged(ObservableValue o0, Boolean o1, Boolean val) {
    com.melsanex.platform.common.AppConfig.getInstance().setLive(val.booleanValue());
  }
  
  
  /**
   * Kept in a field so that setRange can remove and reattach this exact instance.
   */
  private ChangeListener barSizeListener = (v, old, val) -> onBarSizeChanged(v, (BarSize)old, (BarSize)val);
  
  private void onHandlerChanged(ObservableValue o0, ChartTools.MouseHandler oldVal, ChartTools.MouseHandler newVal) {
    for (BaseGraph g : (List<BaseGraph>)getGraphs()) g.refreshHandler();
    mouseTool.refresh();
  }
  
  private void onIndicatorChanged(ObservableValue o0, String oldVal, String newVal) {
    applyIndicator(newVal);
  }

  private void onBarSizeChanged(ObservableValue o0, BarSize oldVal, BarSize newVal) {
    changeBarSizeAsync(newVal, oldVal);
  }

  private void onBarTypeChanged(ObservableValue o0, Enums$BarType oldVal, Enums$BarType newVal) {
    if (context.isLoading()) return;
    getPriceGraph().clearCache();
    getPriceGraph().rebuild();
    notifyUpdate(false, false);
  }

  private void onItemsChanged(ObservableValue o0, List oldVal, List newVal) {
    readyProperty.set(oldVal.size() > 0);
    notifyUpdate(false, false);
  }
  
  private void onAutoScaleChanged(ObservableValue o0, Boolean oldVal, Boolean newVal) {
    if (context.isLoading()) return;
    for (Studies.StudyWrapper study : (List<Studies.StudyWrapper>)collectDataSources()) {
      study.invalidate();
    }
      
      refreshSeries();
  }

  private void onScaleTypeChanged(ObservableValue o0, Boolean oldVal, Boolean newVal) {
    if (context.isLoading()) return;
    // A linear bar size is not affected by the scale type.
    if (context.getBarSize().isLinear()) return;
    for (Studies.StudyWrapper study : (List<Studies.StudyWrapper>)collectDataSources()) {
      study.invalidate();
    }
    refreshSeries();
  }

  public void undoViewChange() {
    if (zoomHistory.isEmpty()) return;
    ((UndoEntry)zoomHistory.pop()).restore();
    // Enabled only while there is still a view to restore.
    enabledProperty.set(!zoomHistory.isEmpty());
    notifyUpdate(true, false);
  }
 
  public void applyView(long start, long end, BarSize size, int rightx, double low, double high) {
    if (destroyed) return;
    // A snapshot of the current view is pushed before anything changes, so undoViewChange can
    // return to it.
    zoomHistory.push(new UndoEntry(this));
    enabledProperty.set(true);

    GraphScale scale = getPriceGraph().getScale();
    scale.setLow(low);
    scale.setHigh(high);
    double barSpace = computeRightGap();

    // No gap on the right unless the view ends past the last bar
    if (end <= getLastBarTime()) barSpace = 0.0d;
    
    // closed is true only while the bar size is being set here.
    closed = true; 
    BarSize oldSize = context.getBarSize();
    context.setBarSize(size);
    closed = false;
    // The order matters: the bar size change must finish before scrolling to the end time, and the
    // final offset is applied last.
    try {
      changeBarSizeAsync(size, oldSize).get();
      scrollToTimeAsync(end).get();
      scrollTo(rightx, end, barSpace);
      context.setRightOffset(rightx);
    } catch (Exception ex) {ex.printStackTrace();}
  }

  /** Space between the last bar and the right edge of the price graph. */
  final double computeRightGap() {
    // Zero when the last bar is scrolled out of view.
    if (!timeAxis.isLastBarVisible()) return 0.0;
    return mainPane.getBounds().getMaxX() - timeAxis.getX(timeAxis.getLastTime());
  }
 
}
