/*
 * Shows a price ladder for one ticker, with one row per price level spaced tickSize apart, built
 * around the mid or last price and painted cell by cell by a fixed set of column objects. Ticker
 * callbacks drive the state: tick() adds traded volume per price tick and marks rows dirty, and
 * bookUpdate()/updateBook() scan the depth book for per-side maxima, totals and size changes.
 * paint() repaints only dirty or hovered rows unless a full refresh is needed. updateLayout() runs
 * on every settings change and rebuilds rows only when their geometry changes, while setTicker()
 * swaps listeners and clears all per-ticker state. Working orders from the panel's account are
 * grouped by integer price tick for the order column and connector lines.
 */
package dom;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.ListModel;
import com.melsanex.common.util.MarkerShapes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.DomListener;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.ui.table.CellBounds;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.util.TextLayout;

import app.license.AppSettings;

import bars.QuoteTick;
import options.DomOptions;
import quote.Quote2;
import quote.QuoteSubscription;
import app.bars.TickSource;
import values.DoubleInfo;
import app.info.FontColorValue;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.beans.value.ChangeListener;

import org.eclipse.collections.api.block.procedure.primitive.FloatProcedure;
import org.eclipse.collections.api.map.primitive.MutableIntFloatMap;
import org.eclipse.collections.api.map.primitive.MutableIntLongMap;
import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntFloatHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntLongHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;

/**
 * Besides being a table, it registers itself with the ticker as both depth and tick listener, so
 * book and trade callbacks arrive on this object and must be removed in destroy() and setTicker().
 */
public class DomTable extends Table implements DomListener, DomOptions {
  private static final double ROW_HEIGHT_UNUSED = 24;
  /**
   * Pixel width cut from the orders cell when markers exist, so connector lines and arrows have a
   * strip beside the order labels.
   */
  private static final double LABEL_WIDTH = 16;

  DomSettings settings;
  Ticker ticker;
  /**
   * Both come from the instrument in setTicker(); formatValue() uses them when whole-volume
   * display is on.
   */
  boolean fractionalVolume = false;
  float quantityInc = 1;

  NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

  PriceBook depthBook;

  /**
   * Integer price tick to DomRow, refilled by rebuildRows(); lets ticks, book levels and orders
   * find their row without scanning the list.
   */
  MutableIntObjectMap rowsByPrice = new IntObjectHashMap();
  VolumeStats statsTracker = new VolumeStats(this);
  ListModel rowList = new ListModel();
  /**
   * Traded volume per price tick since the level was last restarted; tick() adds to it, or
   * restarts it after an idle period.
   */
  MutableIntFloatMap askVolumes = new IntFloatHashMap();
  MutableIntFloatMap bidVolumes = new IntFloatHashMap();
  /**
   * Per-tick DepthChange records built by updateBook(); the bid-side pass fills askOrderCache and
   * the ask-side pass fills bidOrderCache, and entries are removed when their level leaves the
   * tracked range.
   */
  MutableIntObjectMap bidOrderCache = new IntObjectHashMap();
  MutableIntObjectMap askOrderCache = new IntObjectHashMap();
  /**
   * Last wall-clock time in ms that a trade hit each tick on each side; tick() compares it with
   * the reset time to decide whether the level's count starts over.
   */
  MutableIntLongMap lastBidTickTime = new IntLongHashMap();
  MutableIntLongMap lastAskTickTime = new IntLongHashMap();

  float lastAskPrice = 0;
  float lastBidPrice = 0;
  /**
   * Largest value in askVolumes and bidVolumes; raising either sets fullRepaint, because every bar
   * scaled by it changes length.
   */
  float maxAskVolume = 0;
  float maxBidVolume = 0;
  /**
   * Row spacing: the instrument's min tick, multiplied by the price grouping when that is above 1;
   * priceScale is its decimal precision, used when formatting grouped prices.
   */
  float tickSize = 0;
  int priceScale = 0;
  /**
   * Book range setting as last applied (0 when disabled); updateLayout() compares against it to
   * decide whether rows must be rebuilt.
   */
  int bookRange = 0;
  DomRow highlightRow;
  
  DomRow bidRow, askRow;
  DomRow lastRow;
  /**
   * Price and running size of the latest trade; tick() adds to the size while trades stay at one
   * price and restarts it when the price moves.
   */
  float lastTradePrice = 0;
  float lastTradeSize = 0;
  boolean lastTickWasAsk = false;

  /**
   * True when any line decoration is on; paint() then does a full refresh each time, because the
   * lines cross rows that are not dirty.
   */
  boolean hasIndicators = false;  
  /**
   * Set by updateBook(): maxBidValue holds the largest ask-side size and maxAskValue the largest
   * bid-side size; updateVisibleRange() uses them as its default scale bounds.
   */
  float maxBidValue = 0;
  float maxVisibleVolume = 0;    
  float maxAskValue = 0;
  float maxVolume = 0;
  float scaleMax = 0;
  float scaleLimit = 0;
  float labelWidthBid = 0;
  float labelWidthAsk = 0;
  
  float valueAreaLow = 0;
  float valueAreaHigh = 0;
  /**
   * Maxima of the grouped volume profile, filled lazily by computeVolumeStats(); zero means not
   * yet computed, so resetMaxima() forces a recompute on the next getter call.
   */
  float maxTotalVolume = 0;
  float maxBidTotal  = 0;
  float maxAskTotal  = 0;
  float maxRowDelta  = 0;
  float minRowDelta  = 0;
  
  /**
   * Largest absolute depth change on each side from the last updateBook() pass.
   */
  float maxAskDeltaCache;
  float maxBidDeltaCache;
  int maxBidCount = 0;
  int maxAskCount = 0;

  Tick lastTick;
  /**
   * Profile updater from the last completed history replay; tick() forwards live trades to it and
   * skips this step while it is null.
   */
  ProfileUpdater activeTickHandler;
  /**
   * Re-entrancy guard for updateVolumeProfile().
   */
  boolean updatingVolumeProfile = false;
  long lastTickTime = 0;
  /**
   * Last applied depth and track time settings, starting at 5 * 60 * 1000 = 300000 ms; a change
   * makes updateLayout() replay the profile.
   */
  long lastDepthMs = 5 * 60 * 1000;
  long lastTrackMs = 5 * 60 * 1000;
  /**
   * Recomputed on every paint from the account's position: positionQty is positive when long and
   * negative when short, and positionTick is the rounded average price as an integer tick.
   */
  float positionAvgPrice = 0;
  float positionQty = 0;
  int positionTick = 0;
  /**
   * Tick of the latest quote price from the quote subscription, or 0 while no quote exists.
   */
  int lastPriceTick = 0;
  
  private QuoteSubscription quoteSubscription;
  
  TextLayout centerLabel = TimeFormat.getTextLayout("C", (TextStyle)null);

  /**
   * refreshOrderList() replaces these maps and the list as a whole instead of mutating them;
   * orderRegions is cleared and refilled by each paint with the screen area of the orders at each
   * tick.
   */
  Map ordersByPrice = new HashMap();
  Map orderPrices = new HashMap();
  List orders = new ArrayList();
  Map ordersByColor = new HashMap();
  Map orderRegions = new HashMap();
  double pendingOffset = 0;
  boolean autoCenter = false;
  List pendingRows = new ArrayList();
  
  TextLayout crossTradeLabel;
  /**
   * Merged VolumeRow for each grouped tick, filled by getVolumeRow() and updated by tick();
   * cleared whenever rows are rebuilt.
   */
  MutableIntObjectMap volumeRows = new IntObjectHashMap();
  DomPanel accountContext;
  float markerInset = 0;
  /**
   * OrderMarker values drawn as entry-to-stop and entry-to-target connectors; starts as an
   * immutable empty map.
   */
  Map markers = Collections.emptyMap();
  boolean hasMarkers = false;
  /**
   * Chosen during paint: true when the orders column's right edge lies within 10 pixels of the
   * visible width or beyond it; the connector strip is then cut from the cell's left side.
   */
  boolean markersOnRight = true;
  private boolean liveUpdates = false;
  /**
   * Mirrors the tick source's paused state; while true, updateBook() stores the book but skips all
   * level calculations.
   */
  boolean suppressUpdates = false;
  /**
   * Start of the last accepted throttle bucket in bookUpdate().
   */
  private long lastBookUpdate = 0;

  /**
   * rowOffset is derived from the rounding method in updateLayout(); priceGrouping keeps the last
   * applied grouping so a change can be detected.
   */
  int rowOffset = 0;
  int priceGrouping = 1;
  
  /**
   * Best bid and ask as integer ticks after grouping, set by updateBook().
   */
  int bestBidTick = 0;
  int bestAskTick = 0;
  
  /**
   * Static caches shared by every DomTable instance and wrapped with Collections.synchronizedMap;
   * updateLayout() on any instance clears all four.
   */
  static Map ordersCache = Collections.synchronizedMap(new HashMap());
  static Map labelCache = Collections.synchronizedMap(new HashMap());
  static Map textCache = Collections.synchronizedMap(new HashMap());
  static Map imageCache = Collections.synchronizedMap(new HashMap());
  
  /**
   * Listeners are kept in fields so destroy() can remove the same instances it registered.
   */
  private Runnable refreshOrders = () -> refreshOrderList();
  
  private Runnable reinit = () -> updateLayout();
  
  /**
   * An account change reloads the working orders, re-subscribes the quote and switches the
   * currency format.
   */
  private ChangeListener accountListener = (o, oldVal, val) -> {
    refreshOrderList();
    refreshQuote();
    updateCurrencyFormat();
  };
  
  float cachedLow = -1;
  float cachedHigh = -1;
  boolean priceMissing = false;
  
  private PropertyChangeListener tickerListener = new TickerPropertyListener(this);
  
  /**
   * Rebuilds rows around the current mid, reapplies the depth book and lays out; the finally block
   * clears the flag so a failed run does not block later scheduling.
   */
  private Runnable refreshTask = () -> {
    try {
      rebuildRows();
      updateBook(getDepthBook());
      layoutRows();
    } finally {
      refreshScheduled = false;
    }
  };
  
  private boolean refreshScheduled = false;

  /**
   * Row indexes of the best bid and best ask from the last updateBook(), or -1 when no row
   * qualified.
   */
  int bidRowIndex = -1;
  int askRowIndex = -1;
  /**
   * With lastCenterIndex, lets updateVisibleRange() skip work when the book has not changed and
   * the first visible row is the same.
   */
  boolean layoutDirty = true;
  int lastCenterIndex = -1;

  /**
   * Fixed patterns with 8 down to 4 optional fraction digits, picked by magnitude in
   * formatValue(); US symbols keep '.' as the decimal separator whatever the default locale.
   */
  DecimalFormat format8 = new DecimalFormat("##############.########",  DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat format7 = new DecimalFormat("##############.#######",  DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat format6 = new DecimalFormat("##############.######",  DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat format5 = new DecimalFormat("##############.#####",  DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat format4 = new DecimalFormat("##############.####",  DecimalFormatSymbols.getInstance(Locale.US));

  /**
   * Derived in updateTextStyles() from the MBO font and colour settings and the current row
   * height.
   */
  TextStyle labelStyle, askStyle, bidStyle, rowTextStyle, cellStyle;
  FontMetrics fontMetrics;
  Color askColor, bidColor, profileColor;
  double markerInsetValue = 0;
  double textBaseline;
  boolean textFits;
  
  /**
   * Column order here is the default column list, and each column gets this table to read shared
   * state from. updateLayout() runs before any ticker is set, so only fonts, heights and styles
   * are prepared; the ticker-dependent part returns early.
   */
  public DomTable(DomSettings settings, DataTable table) {
    super(new ArrayList<>(), 0);
    this.settings = settings;

    setColumns(CommonUtil.asList(new TableColumn2[] {
          new PriceColumn(this),
          new OrderColumn(this),
          new MarkerColumn(this),
          new PositionColumn(this),
          new BidAskColumn(this),
          new TotalColumn(this),
          new AskColumn(this),
          new VolumeCell(this),
          new AskCountColumn(this),
          new BidCountColumn(this),
          new VolumeColumn(this),
          new AtAskColumn(this),
          new AtBidColumn(this),
          new AskDeltaColumn(this),
          new BidDeltaColumn(this),
          new BidAskDeltaColumn(this),
          new ProfileColumn(this),
          new AskVolumeColumn(this),
          new StatsColumn(this),
          new LabelColumn(this),
          new LastColumn(this)
        }));
    // From here on, every settings change runs updateLayout() through reinit.
    settings.addListener(reinit);

    updateLayout();
    OrderDirectory.addListener(refreshOrders);
    updateCrossTradeLabel();

    // The pane is created before the data table is attached.
    setPane(new DomPane(this, table));
    
    setDataTable(table);
  }
  
  /**
   * The paused state is stored at once so updateBook() honours it right away; the heavier work
   * (profile replay, quote re-subscription, row refresh) runs on the scheduler. Clearing
   * updatingVolumeProfile first makes sure the replay is not skipped.
   */
  public void setTickSource(TickSource source) {
    suppressUpdates = source.isPaused();
    TaskScheduler.execute(() -> {
      if(ticker == null) return;
      updatingVolumeProfile = false;
      updateVolumeProfile();
      refreshQuote();
      scheduleRefresh();
    });
  }
  
  @Override
  public List getRows() {
    return rowList.getItems();
  }

  /**
   * Keeps the mid or last price inside a band of N rows, N being the auto-center value. If the row
   * ending the band from the first visible row is priced below the market, it scrolls so the
   * market row sits N-1 rows below the top. For N = 10 and a market row at index 50, the offset is
   * 41 rows. Otherwise it tests a band ending at the last visible row. yoff keeps the sub-row part
   * of the current scroll, so rows stay aligned the same way after the jump.
   */
  void centerOnMarket() {
    if(settings.getAutoCenter().isEnabled() == false) return;
    if(isDestroyed()) return;

    Ticker ticker = this.ticker;
    if(ticker == null) return;
    
    int visibleRows = settings.getAutoCenter().getInt();
    List list = rowList.getItems();
    
    int first = getFirstVisibleRow();
    // Clamp so a scroll position past the end of a shorter row list cannot index outside it.
    if(first >= list.size()) first = list.size() - 1;

    float last = ticker.getMidOrLast();
    DomRow row = getRowForPrice(last);
    if(row == null) return;
    
    int endIdx = first + visibleRows - 1;
    if(endIdx >= list.size()) endIdx = list.size() - 1;
    if(((DomRow)list.get(endIdx)).price < last) {
      double yoff = scrollOffset % rowHeight;
      scroll((row.index - (visibleRows  - 1)) * rowHeight  + yoff);
    } else {
      first = getLastVisibleRow() - visibleRows;
      if(first < 0) first = 0;
      if(first >= list.size()) first = list.size() - 1;
      if(((DomRow)list.get(first)).price >= last) {
        double yoff = scrollOffset % rowHeight;
        scroll((row.index - (first - getFirstVisibleRow() - 1)) * rowHeight  + yoff);
      }
    }
  }
  
  /**
   * Unregisters from everything the table subscribed to: the order directory, settings, ticker
   * property/depth/tick listeners and the panel's account property.
   */
  @Override
  public void destroy() {
    super.destroy();
    
    OrderDirectory.removeListener(refreshOrders);
    settings.removeListener(reinit);
    
    Ticker ticker = this.ticker;
    if(ticker != null) {
      ticker.removePropertyChangeListener(tickerListener);
      ticker.removeDepthListener(this);
      ticker.removeTickListener(this);
    }

    if(accountContext != null) {
      accountContext.accountProperty().removeListener(accountListener);
    }

    // The field is nulled before destroy(), so a quote callback already running sees no
    // subscription in updateQuotePrice() and stops.
    QuoteSubscription quoteSubscription = this.quoteSubscription;
    this.quoteSubscription = null;
    if(quoteSubscription != null) quoteSubscription.destroy();
  }
  
  /**
   * Requires a panel context; with no account selected it falls back to the account service's
   * default currency.
   */
  public String getBaseCurrency2() {
    return accountContext.getAccount() == null ? AccountService.getDefaultCurrency() :
        accountContext.getAccount().getLeadAccount().getBaseCurrency();
  }
  
  public DomSettings getSettings() {
    return settings;
  }
  
  /**
   * The context must be assigned before setTicker(), which reads the data feed from it. An
   * instrument change refreshes the cross-trade label, orders and quote. Toggling the view
   * settings repaints the pane and refreshes the columns.
   */
  public void setAccountContext(DomPanel l2) {
    this.accountContext = l2;
    if(l2 == null) return;
    
    updateCurrencyFormat();

    setTicker(l2.getTicker());

    l2.accountProperty().addListener(accountListener);

    l2.instrumentProperty().addListener((ChangeListener<MWInstrument>) (o, oldVal, val) -> {
      updateCrossTradeLabel();
      refreshOrderList();
      refreshQuote();
    });

    l2.getViewSettings().enabledProperty().addListener((ChangeListener<Boolean>)(o, oldVal, val) -> {
      ((DomPane)getPane()).refresh();
      refreshColumns();
    });
  }
  
  public DomPanel getAccountContext() {
    return accountContext;
  }
  
  /**
   * Label naming the panel's instrument symbol (empty when none), in bold white text; paint()
   * shows it when the chart is on a different contract.
   */
  private void updateCrossTradeLabel() {
    if(accountContext == null) return;
    MWInstrument instr = (MWInstrument)accountContext.instrumentProperty().get();
    crossTradeLabel = TimeFormat.getTextLayout(TimeFormat.getString("LBL_CROSS_TRADE", 
        new Object[] {instr == null ? "" : instr.getSymbol()}), 
        new TextStyle(FontDefaults.getBoldFont(), X11Colors.WHITE, null));
  }

  /**
   * The profile comes from the ticker for the current profile settings, so it changes when those
   * settings do.
   */
  public VolumeProfile getVolumeProfile() {
    return ticker == null ? null : ticker.getVolumeProfile(settings.getProfileSettings());
  }

  
  /**
   * Snaps a price to the row spacing. Without grouping it defers to the ticker's own rounding
   * (unchanged when no ticker). With grouping it rounds to a multiple of tickSize: for tickSize
   * 0.5 and 100.3, ROUND gives round(200.6)=201 → 100.5, UP gives 100.5 and DOWN gives 100.0.
   * UP_DOWN floors bids, ceils asks and rounds when the side is unknown. Zero stays zero, so an
   * unset price is not turned into a level, and a null method returns the value unchanged.
   */
  float roundPrice(float value, Boolean isBid) {
    if(settings.getPriceGrouping() <= 1) return ticker == null ? value : ticker.round(value); 
    if(value == 0) return 0;
    Enums.TPRMethod type = settings.getRoundingMethod();
    if(type == null) return value;
    return switch(type) {
    case ROUND -> Math.round(value / tickSize) * tickSize;
    case UP -> (float)Math.ceil(value / tickSize) * tickSize;
    case DOWN -> (float)Math.floor(value / tickSize) * tickSize;
    case UP_DOWN -> isBid == null ? Math.round(value / tickSize) * tickSize
        : isBid ? (float)Math.floor(value / tickSize) * tickSize : (float)Math.ceil(value / tickSize) * tickSize;
    };
  }

  /**
   * Uses the tick cached by the last refreshOrderList(), so the order is drawn on the same row it
   * was grouped under; otherwise it rounds the trigger price by side.
   */
  float getOrderPrice(MWOrder o) {
    Integer p = (Integer)orderPrices.get(o);
    if(p != null) return o.getInstrument().priceFromInt(p);
    return roundPrice(o.getTriggerPrice(), o.isBuy());
  }
  
  /**
   * Falls back to USD when there is no panel or no account.
   */
  private void updateCurrencyFormat() {
    Account acct = accountContext == null ? null : accountContext.getAccount();
    currencyFormat = CommonUtil.getCurrencyFormat(acct == null ? "USD" : acct.getLeadAccount().getBaseCurrency());
  }
  
  /**
   * Collects working orders of the panel's account for its instrument and sorts them newest first
   * by last modification. It groups them by integer tick of their rounded trigger price, and
   * groups by colour the active orders whose parent is missing or inactive. Because of the sort,
   * the first two entries of each colour list are its two most recently modified orders, which
   * paint() connects.
   */
  private void refreshOrderList() {
    DomPanel l2 = this.accountContext;
    if(l2 == null) return;

    Account acct = l2.getAccount();
    if(acct == null) return;

    MWInstrument instr = l2.getInstrument();
    if(instr == null) return;

    ArrayList ords = new ArrayList();
    List all = OrderDirectory.byAccount(acct, Enums.OrderStatusFilter.WORKING);
    for(Iterator iter = all.iterator(); iter.hasNext();) {
      MWOrder ord = (MWOrder)iter.next();
      // Keys are compared, not ticker objects, so an order matches even when it holds a different
      // Ticker instance for the same instrument.
      if(!CommonUtil.isEqual(ord.getTicker().getKey(), instr.getKey())) continue;
      ords.add(ord);
    }
    ords.sort((Comparator<MWOrder>)(o1, o2) -> Long.compare(o2.getLastModified(), o1.getLastModified()));

    HashMap map = new HashMap();
    HashMap prices = new HashMap();
    HashMap colors = new HashMap();

    MWInstrument depthInstr = l2.getDepthInstrument();
    // Returning here keeps the previous maps, so without a depth instrument the last known orders
    // stay on screen.
    if(depthInstr == null) return;
    
    for(Iterator iter = ords.iterator(); iter.hasNext();) {
      MWOrder order = (MWOrder)iter.next();
      float price = roundPrice(order.getTriggerPrice(), order.isBuy());

      // Ticks are computed with the depth instrument, the same kind of integer key as the rows.
      int priceTick = depthInstr.priceToInt(price);
      List ow = (List)map.get(priceTick);
      if(ow == null) map.put(priceTick, ow = new ArrayList());
      ow.add(order);

      prices.put(order, priceTick);

      Color color = order.getGroupColor();
      if(color != null && order.isActive()) {
        MWOrder po = order.getParentOrder();
        if(po == null || !po.isActive()) {
          ow = (List)colors.get(color);
          if(ow == null) colors.put(color, ow = new ArrayList());
          ow.add(order);
        }
      }
    }
    
    // All four structures are replaced only after they are fully built, so paint never reads a
    // half-filled map.
    orders = ords;
    ordersByPrice = map;
    ordersByColor = colors;
    orderPrices = prices;
    repaintAll();
  }

  /**
   * The old subscription is always destroyed first; a new one is made only when both account and
   * instrument exist, and lastPriceTick is reset so a stale price is not shown until the first
   * quote arrives.
   */
  private void refreshQuote() {
    if(quoteSubscription != null) quoteSubscription.destroy();

    Account acct = accountContext.getAccount();
    MWInstrument instr = getInstrument();
    if(acct == null || instr == null) return;
    lastPriceTick = 0;
    
    quoteSubscription = new QuoteSubscription(accountContext.getQuoteSource(), instr);
    quoteSubscription.setListener(() -> updateQuotePrice());
    updateQuotePrice();
  }
  
  /**
   * Converts the subscribed quote to a row tick. The price is first rounded to the instrument,
   * then to the row grouping; a long position rounds it as a bid (down under UP_DOWN) and any
   * other position as an ask.
   */
  private void updateQuotePrice() {
    MWInstrument instr = getInstrument();
    if(instr == null) return;

    QuoteSubscription quoteSubscription = this.quoteSubscription;
    if(quoteSubscription == null) return;
    Quote2 quote = quoteSubscription.getQuote();
    if(quote == null) {
      lastPriceTick = 0;
      return;
    }
    
    double price = instr.round(quote.getPrice());
    price = roundPrice((float)price, positionQty > 0);
    
    lastPriceTick = instr.priceToInt((float)price);
  }
  
  // *** SETTINGS ***
  @Override
  public boolean isHoverHighlight() {
    return settings.isHoverHighlight();
  }
  
  @Override
  public boolean isColumnsMovable() {
    return settings.isColumnsMovable();
  }
  
  @Override
  public boolean isHeaderVisible() {
    return settings.isHeaderVisible();
  }
  
  @Override
  public boolean isAlternateRows() {
    return settings.isAlternateRows();
  }

  @Override
  public FontColorValue getFontColor() {
    return settings.getFontColor();
  }
  
  @Override
  public List getColumnInfos() {
    return settings.getColumnInfos();
  }
  
  /**
   * Rebuilds the profile state by replaying the ticker's history through a new ProfileUpdater,
   * over the union of its depth and track index ranges. activeTickHandler is null during the
   * replay, so tick() does not feed a half-built updater, and it is set only after forEachTick
   * returns.
   */
  void updateVolumeProfile() {
    if(ticker == null) return;
    if(updatingVolumeProfile) return;
    try {
      updatingVolumeProfile = true;
      activeTickHandler = null;
      ProfileUpdater updater = new ProfileUpdater(this);
      ticker.forEachTick(Math.min(updater.trackStartIndex, updater.startIndex),
          Math.max(updater.endIndex, updater.trackEndIndex), false, updater);
      activeTickHandler = updater;
    } finally {
      updatingVolumeProfile = false;
    }
  }

  @Override
  public void updateLayout() {
    // Order matters: styles and row height are fixed first, then the row-count, height, spacing
    // and range checks below compare against the values from before this call.
    super.updateLayout();
    
    cellStyle = getFontColor().getTextStyle();
    if(cellStyle.getFont() == null) cellStyle = cellStyle.withFont(FontDefaults.getDefaultFont());
    
    // Compared before the field is overwritten, so a grouping change can clear data gathered at
    // the old levels.
    boolean reset = priceGrouping != settings.getPriceGrouping();
    priceGrouping = settings.getPriceGrouping();
    // Integer arithmetic: for grouping 4, ROUND gives -2, UP and UP_DOWN give -3 and DOWN gives 0;
    // for grouping 5 ROUND still gives -2.
    rowOffset = switch(settings.getRoundingMethod()) {
      case ROUND -> -priceGrouping / 2;
      case UP, UP_DOWN -> -(priceGrouping - 1);
      case DOWN -> 0;
    };

    setHeaderHeight(cellStyle.getFontMetrics().getHeight());
    // The row height is captured before setRowHeight() so the check further down can tell whether
    // it changed.
    double h = getRowHeight();
    // The default height is the font height plus 8 pixels of padding, unless an explicit row
    // height is enabled.
    double rowHeight = cellStyle.getFontMetrics().getHeight() + 8;
    if(settings.getRowHeightSetting().isEnabled()) rowHeight = settings.getRowHeightSetting().getDouble();
    setRowHeight(rowHeight);

    updateHeights();
    
    centerLabel = TimeFormat.getTextLayout("C", cellStyle.withColor(X11Colors.BLACK));

    resetMaxima();

    updateTextStyles();
    
    // Cached labels and images depend on fonts and sizes, so they are dropped for every instance.
    labelCache.clear();
    ordersCache.clear();
    imageCache.clear();
    textCache.clear();
    
    hasIndicators = settings.getRowLines().isEnabled() || settings.getColumnLines().isEnabled() || settings.getHighLine().isEnabled() ||
        settings.getLowLine().isEnabled() || (settings.isValueAreaEnabled() && settings.getValueAreaLine().isEnabled()) || settings.getBidLine().isEnabled()
        || settings.getOffsetLine().isEnabled() || settings.getCenterLine().isEnabled();

    Ticker ticker = this.ticker;
    if(ticker == null) return;

    MWInstrument instr = ticker.getInstrument();
    // Grouped spacing is min tick × grouping, for example 0.25 × 4 = 1.0.
    double ts = priceGrouping > 1 ? 
        instr.getMinTick() * priceGrouping : instr.getMinTick();
    int range = 0;
    if(settings.getBookRange().isEnabled()) range = settings.getBookRange().getInt();
    
    // Per-level volumes, depth changes and trade times are keyed by ticks at the old grouping, so
    // they are dropped.
    if(reset) resetCaches();
    
    // Rows are rebuilt only when their count, height, spacing or book range differs from what is
    // on screen, which keeps ordinary style changes cheap.
    if(rowList.size() != settings.getRowCount() || h != getRowHeight() ||  ts != tickSize || range != bookRange) {
      tickSize = (float)ts;
      priceScale = CommonUtil.getPrecision(tickSize);
      rebuildRows();
      volumeRows.clear();
      updateBook(getDepthBook());
    }
    
    // A change in depth or track time needs a full history replay, so it runs on the scheduler and
    // redraws afterwards.
    if(settings.getDepthTime() != lastDepthMs || settings.getTrackTime() != lastTrackMs)
      TaskScheduler.execute(() -> {
        updateVolumeProfile();
        redraw(false);
      });
    lastDepthMs = settings.getDepthTime();
    lastTrackMs = settings.getTrackTime();
  }
  
  /**
   * Prefers the book last passed to updateBook() and falls back to the ticker's own book.
   */
  PriceBook getDepthBook() {
    return depthBook == null ? (ticker == null ? null : ticker.getDepthBook()) : depthBook;
  }

  /**
   * Rewrites the stored column infos from the live column objects, in their current order, leaving
   * out invisible columns.
   */
  @Override
  public void updateColumns() {
    if(getColumns().isEmpty()) return;
    settings.getColumnInfos().clear();
    for(TableColumn2 col : (List<TableColumn2>)getColumns()) {
      ColumnInfo2 info = col.toColumnInfo();
      if(!isRowVisible(info)) continue;
      settings.getColumnInfos().add(info);
    }
  }
  
  /**
   * Scrolls so the middle row sits in the middle of the viewport: 200 rows of 20 px in a 400 px
   * view gives 100 × 20 − 200 = 1800.
   */
  private void centerScroll() {
    scroll(rowList.size() / 2 * getRowHeight() - bounds.getHeight() / 2);
    redraw(false);
  }

  
  /**
   * These getters read the profile directly without grouping. With grouping they compute lazily;
   * because zero marks a missing value, a true zero result is recomputed on each call.
   */
  double getMaxTotalVolume() {
    if(settings.getPriceGrouping() <= 1) {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxVolume();
    }
    if(maxTotalVolume == 0) computeVolumeStats();
    return maxTotalVolume;
  }

  double getMaxAskVolume() {
    if(settings.getPriceGrouping() <= 1) {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxAskVolume();
    }
    if(maxAskTotal == 0) computeVolumeStats();
    return maxAskTotal;
  }
  double getMaxBidVolume() {
    if(settings.getPriceGrouping() <= 1) {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxBidVolume();
    }
    if(maxBidTotal == 0) computeVolumeStats();
    return maxBidTotal;
  }

  double getMaxRowDelta() {
    if(settings.getPriceGrouping() <= 1) {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxRowDelta();
    }
    if(maxRowDelta == 0) computeVolumeStats();
    return maxRowDelta;
  }

  double getMinRowDelta() {
    if(settings.getPriceGrouping() <= 1) {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMinRowDelta();
    }
    if(minRowDelta == 0) computeVolumeStats();
    return minRowDelta;
  }
  
  /**
   * Sums profile rows into buckets of `grouping` min ticks and records the largest volume, bid and
   * ask totals and the smallest and largest delta. The first bucket starts at the low price's tick
   * rounded down to a multiple of the grouping (tick 401 with grouping 4 becomes 400). A row is
   * added before the boundary test, so the row that reaches the next boundary counts toward the
   * bucket it closes, and the last row always closes the final bucket.
   */
  void computeVolumeStats() {
    if(settings.getPriceGrouping() <= 1) return;
    VolumeProfile vp = getVolumeProfile();
    if(vp == null || vp.getStartTime() <= 0 || CommonUtil.isEmpty(vp.getRows())) return;
    Ticker ticker = this.ticker;
    if(ticker == null) return;
    
    double ts = ticker.getInstrument().getMinTick();
    int or = settings.getPriceGrouping();
    // Integer division on the tick does the rounding down; multiplying by the min tick turns it
    // back into a price.
    double startPrice = ticker.round(ticker.getInstrument().priceToInt(vp.getLowPrice()) / or * or * ts);
    double inc = ticker.round(or * ts);

    float maxVol = 0, maxBid = 0, maxAsk = 0, minDelta = Float.MAX_VALUE, maxDelta = -Float.MAX_VALUE;
    float vol = 0, bid = 0, ask = 0, delta = 0;
    float nextPrice = (float)ticker.round(startPrice + inc);
    VolumeRow lastRow = (VolumeRow)CommonUtil.getLast(vp.getRows());
    for(Iterator iter = vp.getRows().iterator(); iter.hasNext();) {
      VolumeRow row = (VolumeRow)iter.next();
      vol += row.getVolume();
      bid += row.getBidVolume();
      ask += row.getAskVolume();
      delta += row.getDelta();
      
      // Close the group once the next grouped price level (or the last row) is reached
      if(row.getStartPrice() >= nextPrice || row == lastRow) {
        if(vol > maxVol) maxVol = vol;
        if(bid > maxBid) maxBid = bid;
        if(ask > maxAsk) maxAsk = ask;
        if(delta < minDelta) minDelta = delta;
        if(delta > maxDelta) maxDelta = delta;
        vol = bid = ask = delta = 0;
        nextPrice = (float)ticker.round(nextPrice + inc);
      }
    }
    maxTotalVolume = maxVol;
    maxBidTotal = maxBid;
    maxAskTotal = maxAsk;
    minRowDelta = minDelta;
    maxRowDelta = maxDelta;
  }
  
  /**
   * Clears every per-ticker accumulator so that nothing from a previous instrument or grouping is
   * painted or used for scaling.
   */
  void resetCaches() {
    statsTracker.reset();
    askVolumes.clear();
    bidVolumes.clear();
    bidOrderCache.clear();
    askOrderCache.clear();
    lastBidTickTime.clear();
    lastAskTickTime.clear();
    
    lastAskPrice = 0;
    lastBidPrice = 0;
    maxAskVolume = 0;
    maxBidVolume = 0;
    lastRow = null;
    askRow = null;
    bidRow = null;
    highlightRow = null;
    lastTradePrice = 0;
    lastTradeSize = 0;
    lastTickWasAsk = false;
    maxBidValue = 0;
    maxAskValue = 0;
    maxBidCount = 0;
    maxAskCount = 0;
    maxBidDeltaCache = 0;
    maxAskDeltaCache = 0;
    lastTickTime = 0;
    resetMaxima();
  }
  
  /**
   * Zeroing marks the grouped maxima as not computed and forces the next paint to redraw
   * everything.
   */
  void resetMaxima() {
    maxRowDelta  = 0;
    minRowDelta  = 0;
    maxAskTotal  = 0;
    maxBidTotal  = 0;
    maxTotalVolume = 0;
    fullRepaint = true;
  }
  
  /**
   * Clears the traded volume counts and their maxima, then redraws.
   */
  void resetMaxVolumes() {
    askVolumes.clear();
    maxAskVolume = 0;
    bidVolumes.clear();
    maxBidVolume = 0;
    redraw(false);
  }
  
  /**
   * Clears the depth change records for both sides, then redraws.
   */
  void resetOrderCaches() {
    bidOrderCache.clear();
    askOrderCache.clear();
    redraw(false);
  }
  
  Ticker getTicker() {
    return ticker;
  }
  
  /**
   * The pane is reset even when the ticker is unchanged. For a new ticker it derives spacing and
   * precision, relays out, clears caches, rebuilds rows and reapplies the book. Listeners are
   * added only after that state is reset, so callbacks never see data from the old ticker. A panel
   * context must already be set, because the tick source is read from it.
   */
  void setTicker(Ticker ticker) {
    ((DomPane)pane).reset();
    if(ticker == this.ticker) return;
    
    if(this.ticker != null) {
      this.ticker.removePropertyChangeListener(tickerListener);
      this.ticker.removeDepthListener(this);
      this.ticker.removeTickListener(this);
    }

    this.ticker = ticker;
    MWInstrument instr = ticker == null ? null : ticker.getInstrument();
    fractionalVolume = instr == null ? false : instr.supportsFractionalVolume();
    quantityInc = instr == null ? 1 : instr.getQuantityInc();
    depthBook = null;
    double tickSize = instr == null ? 1 : instr.getMinTick();
    this.tickSize = (float)(settings.getPriceGrouping() > 1 ? tickSize * settings.getPriceGrouping() : tickSize);
    priceScale = CommonUtil.getPrecision(this.tickSize);    
    updateLayout();
    resetCaches();
    rebuildRows();
    volumeRows.clear();
    updateBook(getDepthBook());

    if(ticker != null) {
      // Marks a ticker that lacks any of ask, bid or last price at the moment it is attached.
      priceMissing = ticker.getAskPrice() == 0 || ticker.getBidPrice() == 0 || ticker.getLastPrice() == 0;
      ticker.addPropertyChangeListener(tickerListener);
      ticker.addTickListener(this);
      ticker.addDepthListener(this);
      this.lastTick = ticker.getLastTick();
    }

    updateCrossTradeLabel();
    refreshOrderList();
    setTickSource(accountContext.getDataFeed().getTickSource());    
    redraw(false);
  }

  /**
   * A null value reads as 0; any other non-Float value fails the cast with ClassCastException.
   */
  float toFloat(Object o) {
    return o == null ? 0 : (Float)o;
  }
  
  /**
   * Ungrouped prices use the instrument's short format; grouped prices are formatted with the
   * grouped tick size and its precision, then cleaned.
   */
  String formatPrice(float price) {
    if(ticker == null) return "" + price; 
    if(settings.getPriceGrouping() <= 1) {
      return ticker.getInstrument().formatShort(price);
    } 
    return CommonUtil.cleanNumber(ticker.getInstrument().formatPriceWith(
        price, tickSize, priceScale));
  }

  /**
   * With a panel, the active ticker is the panel's chart ticker, which may differ from the
   * ladder's own ticker.
   */
  Ticker getActiveTicker() {
    return accountContext == null ? ticker : accountContext.getChartTicker();
  }
  
  MWInstrument getInstrument() {
    DomPanel l2 = this.accountContext;
    if(l2 == null) return ticker == null ? null : ticker.getInstrument();
    return l2.getInstrument();
  }
  
  /**
   * Detects the first real sizing (width not yet positive) before super.resize() changes it, then
   * applies the book and centres once the FX thread runs the queued task.
   */
  @Override
  public void resize(double width, double height) {
    int w = size.getWidth() <= 0 ? 1 : 0;  // First time
    super.resize(width, height);
    if(w != 0) UIUtil.runLater(() -> {
      updateBook(getDepthBook());
      centerScroll();
    });
  }
  
  /**
   * Per-symbol store kept in the settings, keyed by ticker key ("" when none) and created on
   * demand so callers always get a map; inner keys are integer price ticks and values are lists of
   * DomCellSettings.
   */
  Map getSymbolMap() {
    String symbol = ticker == null ? "" : ticker.getKey();
    Map map = settings.getOrderMap();
    Map m = (Map)map.get(symbol);
    if(m == null) map.put(symbol, m = new HashMap());
    return m;
  }
  
  /**
   * The last entry in a tick's list is the one in effect.
   */
  DomCellSettings getOrderAt(int price) {
    return (DomCellSettings)CommonUtil.getLast((List)getSymbolMap().get(price));
  }
  
  /**
   * Removes the entry in effect and drops the tick's key once its list is empty.
   */
  DomCellSettings removeOrderAt(int price) {
    List list = (List)getSymbolMap().get(price);
    DomCellSettings o = (DomCellSettings)CommonUtil.getLast(list);
    if(o == null) return null;
    list.remove(o);
    if(list.isEmpty()) getSymbolMap().remove(price);
    return o;
  }
  
  @Override
  public boolean isRowVisible(ColumnInfo2 info) {
    return info != null && info.isVisible();
  }


  /**
   * Removing and then re-adding moves an existing entry to the end, making it the one getOrderAt()
   * returns; the parameter shadows the settings field.
   */
  void setOrderAt(int price, DomCellSettings settings) {
    List list = (List)getSymbolMap().get(price);
    if(list == null) getSymbolMap().put(price, list = new ArrayList());
    list.remove(settings);
    if(settings != null) list.add(settings);
  }
  
  /**
   * Clears the stored entries for the current symbol only, then repaints and refreshes the panel.
   */
  void resetOrders() {
    getSymbolMap().clear();
    repaintAll();
    accountContext.refresh();
  }
  
  /**
   * Without grouping it returns the profile's own row. With grouping it merges, and caches by
   * tick, the profile rows of each min tick in the row's bucket. For grouping 4 and tick 403 the
   * bucket is ticks 400–403, spanning 400×ts to 404×ts. If the merged row goes past the cached
   * maxima, the maxima are reset so they are recomputed.
   */
  VolumeRow getVolumeRow(DomRow row) {
    VolumeProfile vp = getVolumeProfile();
    if(vp == null || vp.getStartTime() <= 0 || ticker == null) return null;
    if(settings.getPriceGrouping() <= 1) return vp.find(row.price);
    
    VolumeRow vr = (VolumeRow)volumeRows.get(row.tick);
    if(vr != null) return vr;
    double ts = ticker.getInstrument().getMinTick();
    
    // Merge the profile rows that fall into this grouped price level
    int start = row.tick / priceGrouping * priceGrouping;
    double low = ticker.round(start * ts);
    double high = ticker.round((start + priceGrouping) * ts);
    VolumeRow ir;
    for(int i = 0; i < priceGrouping; i++) {
      ir = vp.find((float)(low + (ts * i)));
      if(ir == null) continue;
      if(vr == null) vr = new VolumeRow(vp, (float)low, (float)high);
      vr.addFrom(ir);
    }
    // A row is cached only when at least one level had data, so empty buckets are looked up again
    // on later calls.
    if(vr != null) volumeRows.put(row.tick, vr);

    if(vr != null && maxTotalVolume != 0) {
      if(vr.getVolume() > maxTotalVolume || 
          (minRowDelta != 0 && vr.getDelta() < minRowDelta) ||
          (maxRowDelta != 0 && vr.getDelta() > maxRowDelta)) resetMaxima(); 
    }
    return vr;
  }
  
  /**
   * Pixel position of the first visible row's top relative to the scrolled viewport.
   */
  public double getOffsetY() {
    return getFirstVisibleRow() * getRowHeight() - scrollOffset;
  }
  
  /**
   * With a scale of 1 the create/scale branches in paint() are skipped.
   */
  @Override
  public double getRowScale() {
    return 1;
  }

  /**
   * Precedence: the table's own background setting, then the platform table setting, then the
   * window theme.
   */
  @Override
  public Color getBackground() {
    Color c = PlatformSettings.getTableSettings().getBackground();
    if(settings.getBackgroundSetting().isEnabled()) c = settings.getBackgroundSetting().getValue();
    return c == null ? AppSettings.getWindowTheme().getTableBg() : c;
  }
  
  /**
   * With an own background set, odd rows use that colour shaded by 0.2.
   */
  @Override
  public Color getAlternateBackground() {
    Color c = PlatformSettings.getTableSettings().getOddRowBackground();
    if(settings.getBackgroundSetting().isEnabled()) c = UIUtil.shade(settings.getBackgroundSetting().getValue(), .2);
    return c == null ? AppSettings.getWindowTheme().getTableOddRow() : c;
  }
  
  @Override
  public synchronized void paint(FXGraphics2D graphics) {
    Ticker t = ticker;
    MWInstrument instr = getInstrument();

    if(t == null || instr == null) return;

    // A full refresh is forced by a pending full repaint, a layout change or enabled line
    // decorations; later checks add position changes and visible orders.
    boolean refresh = this.fullRepaint || 
        layoutChanged || layoutChanged || hasIndicators;

    // Run first so the scale and label widths the columns read are current.
    updateVisibleRange();
    
    if(settings.isValueAreaEnabled()) {
      VolumeProfile profile = getVolumeProfile();
      if(profile != null && profile.getStartTime() >= 0) {
        // The value area is recomputed on every paint, with its low rounded as a bid and its high
        // as an ask so both line up with row prices.
        int[] range = profile.getValueArea(settings.getValueAreaPercent() / 100.0);
        valueAreaLow = roundPrice(profile.getVALow(range), true);
        valueAreaHigh = roundPrice(profile.getVAHigh(range), false);
      }
    }

    // The position is read fresh each paint, and any change in average price or quantity forces a
    // full refresh because position cells and highlights move.
    float oldAvg = positionAvgPrice;
    float oldQty = positionQty;
    positionQty = 0;
    positionAvgPrice = 0;
    positionTick = 0;
    Account account = accountContext.getAccount();
    if(account != null) {
      PositionSummary ps = Positions.getSummary(instr, account);
      if(ps != null) {
        positionAvgPrice = roundPrice(ps.getAvgPrice(), ps.getQuantity() > 0);
        positionQty = ps.getQuantity();
        positionTick = t.getInstrument().priceToInt(positionAvgPrice);
        if(ps.getQuantity() > 0) {
          positionQty = Math.abs(positionQty);
        } else {
          positionQty = -1 * Math.abs(positionQty);
        }
      }
      if(oldAvg != positionAvgPrice || oldQty != positionQty) refresh = true;
    }
    
    // When orders exist and an orders column is present, the whole table is refreshed, since order
    // labels and connectors can span rows that are not dirty.
    if(!refresh && !ordersByPrice.isEmpty()) {
      for(Iterator iter = getColumns().iterator(); iter.hasNext();) {
        if(CommonUtil.isEqual(((TableColumn2)iter.next()).getKey(), "orders")) {
          refresh = true;
          break;
        }
      }
    }
    
    orderRegions.clear();

    double rowHeight = getRowHeight();
    List rows = rowList.getItems();

    int start = getFirstVisibleRow();
    int end = getLastVisibleRow();
    if(end >= rows.size()) end = rows.size() - 1;
    if(start >= rows.size()) start = rows.size() - 1;
    Color bg = getBackground();
    // Top of the first visible row relative to the viewport; the scroll offset rarely falls on a
    // row boundary.
    double y = start * rowHeight - scrollOffset;
    double axisY = 0;
    // When the first visible row is dirty, the header is repainted as well at the end.
    boolean autoCenterUnused = rows.isEmpty() ? false : ((DomRow)rows.get(start)).dirty;
    double sx = this.horizontalScroll;
    double sy = bounds.getMinY();
    double w = this.size.getTotalWidth() + sx;
    Rectangle2D rect = UIUtil.rect(0, 0, w, rowHeight);

    double rowScale = getRowScale();
    if(rowScale != 1) {
      graphics = (FXGraphics2D)graphics.create();
    }
    
    // Shifting by the horizontal scroll lets columns be placed at their content positions; sy
    // moves drawing to the table's top inside the canvas.
    graphics.translate(-sx, 0);
    graphics.translate(0, sy);
    if(rowScale != 1) {
      graphics.scale(rowScale, rowScale);
    }
    try {
      
      // Fill in the background
      boolean ordersPainted = false;
      double startX = -1, endX = -1;

      boolean altRows = isHoverHighlight();
      Rectangle2D highlightRect = getHoverBounds();
      graphics.setColor(bg);

      // A full refresh clears the whole area at once; otherwise only dirty or hovered rows are
      // cleared, leaving the rest of the canvas as it was.
      if(refresh) {
        graphics.fill(UIUtil.rect(0, 0, w, bounds.getHeight()));
      } else {
        double ky = start * rowHeight - scrollOffset;        
        for(int i = start; i < end; i++) {
          DomRow r = (DomRow)rows.get(i);
          if(r.dirty || isRowHighlighted(altRows, highlightRect, ky + sy, rowHeight)) {
            graphics.translate(0, ky);
            graphics.fill(rect);
            graphics.translate(0, -ky);
          }
          ky += rowHeight;
        }
      }
      
      // Paint the alternate background colors on top of odd rows
      if(isAlternateRows()) {
        graphics.setColor(getAlternateBackground());
        double ky = start * rowHeight - scrollOffset;
        for(int i = start; i < end; i++) {
          if(i % 2 == 0) {
            ky += rowHeight;
            continue;             
          }
          DomRow r = (DomRow)rows.get(i);
          if(refresh ||
              r.dirty ||
              isRowHighlighted(altRows, highlightRect, ky + sy, rowHeight)) {
            graphics.translate(0, ky);
            graphics.fill(rect);
            graphics.translate(0, -ky);
          }
          ky += rowHeight;
        }
      }

      
      // Connectors are needed if any order is OCO, any active order has a parent, or any marker
      // has a stop or target price.
      Map markers = this.markers;
      hasMarkers = false;
      for(Iterator iter = orders.iterator(); iter.hasNext();) {
        MWOrder o = (MWOrder)iter.next();
        if(o.isOCO()) {
          hasMarkers = true;
          break;
        }
        MWOrder po = o.getParentOrder();
        if(po != null && o.isActive()) {
          hasMarkers = true;
          break;
        }
      }
      if(!hasMarkers) for(Iterator iter = markers.values().iterator(); iter.hasNext();) {
        OrderMarker om = (OrderMarker)iter.next();
        if(om.stopPrice == 0 && om.targetPrice == 0) continue;
        hasMarkers = true;
        break;
      }

      // Paint the data in the various cells
      for(int i = start; i < end; i++) {
        DomRow r = (DomRow)rows.get(i);
        if(!refresh && !r.dirty && !isRowHighlighted(altRows, highlightRect, y + sy, rowHeight)) {
          y += rowHeight;
          continue;
        }
        graphics.translate(0, y);
        try {
          // HIGHLIGHT LAST ROW
          if(settings.getLastHighlight().isEnabled()) {
            float lastPrice = lastTradePrice;
            if(lastPrice == 0) lastPrice = roundPrice(t.getLastPrice(), null);
            if(r.price == lastPrice) {
              graphics.setColor(settings.getLastHighlight().getColor());
              graphics.fill(rect);
            }
          }
  
          double sumX = 0;
          for(TableColumn2 tc : (List<TableColumn2>)getColumns()) {
            double cellWidth = tc.getWidth();
            // Columns entirely left of the horizontal scroll are skipped but still advance the x
            // position.
            if(sumX + cellWidth < sx) {
              sumX += cellWidth;
              continue;
            }
            // The orders cell bounds are worked out on the first row only and reused for all rows;
            // the connector strip is taken from the side facing away from the viewport edge.
            if(CommonUtil.isEqual(tc.getKey(), "orders")) {
              if(!ordersPainted) {
                ordersPainted = true;
                startX = sumX;
                endX = startX + cellWidth;
                markersOnRight = (endX + 10 - sx > bounds.getWidth());
                if(hasMarkers) {
                  if(markersOnRight) startX += LABEL_WIDTH;
                  else endX -= LABEL_WIDTH;
                }
              }
              // Regions are stored in canvas coordinates (sx removed, sy added), not the
              // translated drawing space.
              List ords = (List)ordersByPrice.get(r.tick);
              if(ords != null) 
                orderRegions.put(r.tick, new OrderRegion(ords, UIUtil.rect(startX - sx, y + sy, 
                    endX - startX, rowHeight)));
            }
            graphics.translate(sumX, 0);
            try {
              tc.paint(graphics, r, null, i, new CellBounds(cellWidth, rowHeight));
            } finally {
              graphics.translate(-sumX, 0);
            }
            sumX += cellWidth;
            // Stops once the next column would start past the visible width.
            if(sumX - sx > bounds.getWidth()) break;
          }
  
        } finally {
          graphics.translate(0, -y);
        }
  
        y += rowHeight;
      }

      
      // Each painted row gets a line along its top edge.
      if(settings.getRowLines().isEnabled()) {
        y = start * rowHeight  - scrollOffset;        
        for(int i = start; i < end; i++) {
          DomRow r = (DomRow)rows.get(i);
          if(!refresh && !r.dirty && !isRowHighlighted(altRows, highlightRect, y + sy, rowHeight)) {
            y += rowHeight;
            continue;             
          }
          graphics.translate(0, y);
          try {
            settings.getRowLines().apply(graphics);
            graphics.drawLine(0, 0, w, 0);
          } finally {
            graphics.translate(0, -y);
          }
          y += rowHeight;
        }
      }
      

      y = start * rowHeight  - scrollOffset;

      // Paint the center point and the price level lines
      for(int i = start; i < end; i++) {
        DomRow r = (DomRow)rows.get(i);
        if(!refresh && !r.dirty && !isRowHighlighted(altRows, highlightRect, y + sy, rowHeight)) {
          y += rowHeight;
          continue;             
        }
        graphics.translate(0, y);
        try {
          // The centre row is the middle of the row list, not of the viewport; offset lines sit
          // recenter-value rows above and below it.
          int mid = rows.size() / 2;
          int midOffset = settings.getRecenterSetting().getInt();
          if(settings.isValueAreaEnabled() && settings.getValueAreaLine().isEnabled()) {
            settings.getValueAreaLine().apply(graphics);
            // The value area low is marked at the bottom of its row and the high at the top, so
            // the lines enclose the area.
            if(r.price == valueAreaLow) graphics.drawLine(0, rowHeight, w, rowHeight);
            if(r.price == valueAreaHigh) graphics.drawLine(0, 0, w, 0);
          }
          if(settings.getLowLine().isEnabled() && r.price == roundPrice(t.getLow(), true)) {
            settings.getLowLine().apply(graphics);
            graphics.drawLine(0, rowHeight, w, rowHeight);
          }
          // Bid, high, offset and centre lines form an else-if chain, so a row shows at most one
          // of them; the low line is checked separately.
          if(settings.getBidLine().isEnabled() && r.price == roundPrice(t.getBidPrice(), true)) {
            settings.getBidLine().apply(graphics); 
            graphics.drawLine(0, 0, w, 0);
          } else if(settings.getHighLine().isEnabled() && r.price == roundPrice(t.getHigh(), false)) {
            settings.getHighLine().apply(graphics);
            graphics.drawLine(0, 0, w, 0);
          } else if(settings.getOffsetLine().isEnabled() && settings.getRecenterSetting().isEnabled() && 
              (i == mid + midOffset || i == mid - midOffset)) {
            settings.getOffsetLine().apply(graphics);
            graphics.drawLine(0, 0, w, 0);
          } else if(settings.getCenterLine().isEnabled() && i == mid) {
            settings.getCenterLine().apply(graphics);
            graphics.drawLine(0, 0, w, 0);
          }
        } finally {
          graphics.translate(0, -y);
        }
        // Dirty flags are cleared only in this last row pass, so every earlier pass still saw
        // them.
        r.dirty = false;
        y += rowHeight;
      }

      // Paint vertical lines between columns
      if(settings.getColumnLines().isEnabled()) {
        double x = 0;
        settings.getColumnLines().apply(graphics);
        for(Iterator iter = getColumns().iterator(); iter.hasNext();) {
          TableColumn2 c = (TableColumn2)iter.next();
          x += c.getWidth();
          graphics.drawLine(x, 0, x, bounds.getHeight());
        }
      }
      // Connect related orders (parent/child, OCO groups and markers) beside the orders column
      if(ordersPainted && hasMarkers) {
        double lastY = end * rowHeight + rowHeight - scrollOffset;
        double lineStart = endX + 1;
        double lineEnd = endX + LABEL_WIDTH - 1;
        double centerX = endX;

        // When markersOnRight is set, the strip was taken from the cell's left side, so the lines
        // run leftward from startX and the arrows point the other way.
        if(markersOnRight) {
          lineStart = startX - 2;
          lineEnd = startX - LABEL_WIDTH + 1;
          centerX = startX + 1;
        }
        
        ChartTheme theme = ChartTheme.getTheme();
        for(Iterator iter = orders.iterator(); iter.hasNext();) {
          MWOrder o = (MWOrder)iter.next();
          MWOrder po = o.getParentOrder();
          if(po == null) continue;
          if(!po.isActive()) continue;
          double oy = getYForPrice(getOrderPrice(o));
          double poy = getYForPrice(getOrderPrice(po));
          if((oy < 0 && poy < 0) || (oy > lastY && poy > lastY)) continue;

          graphics.setColor(o.isBuy() ? theme.BLUE_LINE : theme.RED_LINE);
          graphics.setStroke(LineStyles.SOLID_LINE_2PT);
          if(oy >= 0 && oy <= lastY) 
            graphics.drawLine(lineStart, oy, lineEnd, oy);
          graphics.drawLine(lineEnd, clamp(oy, 0, lastY), lineEnd, clamp(poy, 0, lastY));
          if(poy >= 0 && poy <= lastY) 
            graphics.drawLine(lineStart, poy, lineEnd, poy);
          // The arrow marks the parent order's row.
          graphics.fill(MarkerShapes.createArrow(com.melsanex.common.Enums.Size.SMALL, 
              markersOnRight ? 0 : Math.PI, centerX, poy + 0.5)); 
        }
        // Colour groups with at least two orders join their first two entries, which are the most
        // recently modified because of the sort in refreshOrderList().
        for(Iterator iter = ordersByColor.entrySet().iterator(); iter.hasNext();) {
          Map.Entry e = (Map.Entry)iter.next();
          List l = (List)e.getValue();
          if(l.size() <= 1) continue;
          graphics.setColor((Color)e.getKey());
          graphics.setStroke(LineStyles.SOLID_LINE_2PT);
          double oy = getYForPrice(getOrderPrice((MWOrder)l.get(0)));
          double poy = getYForPrice(getOrderPrice((MWOrder)l.get(1)));
          if((oy < 0 && poy < 0) || (oy > lastY && poy > lastY)) continue;
          if(oy >= 0 && oy <= lastY) 
            graphics.drawLine(lineStart, oy, lineEnd, oy);
          graphics.drawLine(lineEnd, clamp(oy, 0, lastY), lineEnd, clamp(poy, 0, lastY));
          if(poy >= 0 && poy <= lastY) 
            graphics.drawLine(lineStart, poy, lineEnd, poy);
        }
        
        // Stop connectors run from entry to stop, with an arrow at the stop; target connectors
        // after this loop have no arrow.
        for(Iterator iter = markers.values().iterator(); iter.hasNext();) {
          OrderMarker marker = (OrderMarker) iter.next();
          if(marker.stopPrice == 0) continue;
          double y1 = getYForPrice(marker.entryPrice);
          double y2 = getYForPrice(marker.stopPrice) - 1;
          if((y1 < 0 && y2 < 0) || (y1 > lastY && y2 > lastY)) continue;
          graphics.setColor(marker.buy ? theme.BLUE_LINE : theme.RED_LINE);
          graphics.setStroke(LineStyles.SOLID_LINE_2PT);
          if(y1 >= 0 && y1 <= lastY) 
            graphics.drawLine(lineStart, y1, lineEnd, y1);
          graphics.drawLine(lineEnd, clamp(y1, 0, lastY), lineEnd, clamp(y2, 0, lastY));
          if(y2 >= 0 && y2 <= lastY) 
            graphics.drawLine(lineStart, y2, lineEnd, y2);
          graphics.fill(MarkerShapes.createArrow(com.melsanex.common.Enums.Size.SMALL,
              markersOnRight ? 0 : Math.PI, centerX, y2 + .5));
        }
        for(Iterator iter = markers.values().iterator(); iter.hasNext();) {
          OrderMarker marker = (OrderMarker) iter.next();
          if(marker.targetPrice == 0) continue;
          double y1 = getYForPrice(marker.entryPrice);
          double y2 = getYForPrice(marker.targetPrice);
          if((y1 < 0 && y2 < 0) || (y1 > lastY && y2 > lastY)) continue;
          graphics.setColor(marker.buy ? theme.BLUE_LINE : theme.RED_LINE);
          graphics.setStroke(LineStyles.SOLID_LINE_2PT);
          if(y1 >= 0 && y1 <= lastY) 
            graphics.drawLine(lineStart, y1, lineEnd, y1);
          graphics.drawLine(lineEnd, clamp(y1, 0, lastY), lineEnd, clamp(y2, 0, lastY));
          if(y2 >= 0 && y2 <= lastY) 
            graphics.drawLine(lineStart, y2, lineEnd, y2);
        }
      }
      drawBars(graphics);
    } finally {
      graphics.translate(0, -sy);
      try {
        if(refresh || autoCenterUnused) paintHeader(graphics);
        
        paintBorder(graphics);
      } finally {
        graphics.translate(sx, 0);
      }
      
      if(rowScale != 1) {
        graphics.scale(1 / rowScale, 1 / rowScale);
      }
    }

    // The cross-trade label appears when the active chart ticker is on another instrument whose
    // key does not match this ticker's active contract, and no chart is linked.
    boolean curInstr = true;
    Ticker at = getActiveTicker();
    if(at.getInstrument() != t.getInstrument()) {
      MWInstrument ai = t.getInstrument().getActiveContract();
      curInstr = CommonUtil.isEqual(at.getInstrument().getKey(), ai.getKey());
    }
    
    if(!curInstr && accountContext.getLinkedChart() == null) {
      graphics.translate(0, sy);        
      try {
        graphics.setColor(UIUtil.gray(60));
        graphics.fill(UIUtil.roundRect(2, 2, crossTradeLabel.getWidth() + 4, crossTradeLabel.getHeight() + 4, 2));
        crossTradeLabel.draw(graphics, 4, 4, null);
      } finally {
        graphics.translate(0, -sy);
      }
    }

    // Cleared only after a successful paint, so a failed paint leaves the next one as a full
    // refresh.
    fullRepaint = false;
  }
  
  /**
   * Only vertical overlap counts: the highlight's own x and width are reused, so a row matches
   * whenever its band crosses the hover rectangle.
   */
  boolean isRowHighlighted(boolean altRows, Rectangle2D highlight, double ky, double rowHeight) {
    if(!altRows || highlight == null) return false;
    return highlight.intersects(highlight.getX(), ky, highlight.getWidth(), rowHeight);
  }
  
  
  double clamp(double v, double min, double max) {
    return Math.max(Math.min(v, max), min);
  }
  
  /**
   * Turns a y pixel into a price by interpolating inside the row at the scroll position. With row
   * height 20, tickSize 0.25, no scroll or header and the first row at 100, y = 9 gives 100 +
   * 0.125 − 10 × 0.0125 = 100.0.
   */
  double getPriceAt(double y) {
    List list = rowList.getItems();
    if(list.isEmpty()) return 0;
    double offset = scrollOffset;
    if(isHeaderVisible()) offset -= getHeaderHeight();
    double rh = getRowHeight();
    double row = offset / rh;
    int i = (int)Math.floor(row);
    if(i >= list.size()) i = list.size() - 1;
    if(i < 0) i = 0;
    double price = ((DomRow)list.get(i)).price - 
        tickSize * (row - i) + (tickSize / 2) - ((y + 1) * (tickSize / rh));
    return price;
  }
  
  /**
   * Returns the centre y of the row for a price, counted from the first row's price. With the
   * first row at 100, tickSize 0.25 and row height 20, 99.5 is row 2 → 50. An empty table returns
   * -999, which paint's range checks treat as off-screen.
   */
  public double getYForPrice(double price) {
    List list = rowList.getItems();
    if(list.isEmpty()) return - 999;
    int i = (int)Math.round((((DomRow)list.get(0)).price - price) / tickSize);
    double rh = getRowHeight();
    return i * rh - scrollOffset + rh / 2;
  }
  
  /**
   * Does nothing when the target offset is negative or already current; the header height is added
   * when the header is shown.
   */
  public void scrollToPrice(double price) {
    List list = rowList.getItems();
    if(list.isEmpty()) return;
    double row = (((DomRow)list.get(0)).price - price) / tickSize;
    double rh = getRowHeight();
    double offset = row * rh + rh / 2;
    if(isHeaderVisible()) offset += getHeaderHeight();
    if(offset < 0 || offset == scrollOffset) return;
    scroll(offset);
    repaintAll();
  }
  
  /**
   * The update interval setting is reported as the tick precision.
   */
  @Override
  public int getTickPrecision() {
    return settings.getUpdateInterval();
  }
  
  /**
   * Accepts at most one book per interval bucket. The time is floored to the interval (interval
   * 100, 12345 → 12300), and an update whose bucket starts less than one interval after the last
   * accepted one is dropped. With live updates the book is applied by the scheduled refresh
   * instead of at once.
   */
  @Override
  public void bookUpdate(PriceBook pb) {
    // Throttle book updates to the configured interval
    int interval = settings.getUpdateInterval();
    long timestamp = System.currentTimeMillis() / interval * interval;
    if(lastBookUpdate > timestamp - interval) return;
    lastBookUpdate = timestamp;
    
    if(liveUpdates) scheduleRefresh();
    else updateBook(pb);
  }


  /**
   * The price is converted with the instrument but not regrouped, so it only finds a row when it
   * already sits on a row level.
   */
  DomRow getRowForPrice(float price) {
    Ticker t = this.ticker;
    if(t == null) return null;
    MWInstrument i = t.getInstrument();
    return (DomRow)rowsByPrice.get(i.priceToInt(price));
  }
  
  void markRowForPrice(float price) {
    Ticker t = this.ticker;
    if(t == null) return;
    MWInstrument i = t.getInstrument();
    DomRow r = (DomRow)rowsByPrice.get(i.priceToInt(price));
    if(r != null) r.dirty = true;
  }

  void markRowForTick(int tick) {
    DomRow r = (DomRow)rowsByPrice.get(tick);
    if(r != null) r.dirty = true;
  }
  
  /**
   * Handles one trade. It feeds the profile updater, then adds the size to the side's per-level
   * volume, restarting the count after an idle period, and moves the last-trade marker. It then
   * marks affected rows dirty, triggers a rebuild when the market drifts too far from the ladder's
   * centre, and re-centres the view.
   */
  @Override
  public synchronized void tick(QuoteTick tick) {
    
    List list = rowList.getItems();
    // A first trade before any rows exist builds them from the book.
    if(list.isEmpty()) updateBook(getDepthBook());
    MWInstrument instr = ticker.getInstrument();
    lastTick = tick;
    long time = System.currentTimeMillis();

    ProfileUpdater updater = activeTickHandler;
    if(updater != null) {
      updater.onTick(tick);
      // The updater's change flag is cleared at most once every 200 ms.
      if(updater.changed && time - lastTickTime > 200) {
        lastTickTime = time;
        updater.changed = false;
      }
    }
    
    boolean isAsk = tick.isAskTick();
    float p = roundPrice(tick.getPrice(), null);
    int tickPrice = instr.priceToInt(p);
    boolean fast = false;

    // A trade at a level that was idle longer than the reset time starts a new volume count
    MutableIntLongMap lastTickTimeMap = isAsk ? lastAskTickTime : lastBidTickTime;
    long lastTime = lastTickTimeMap.getIfAbsent(tickPrice, 0L);
    if(lastTime != 0 && time - lastTime > settings.getResetTime()) fast = true;
    lastTickTimeMap.put(tickPrice, time);

    DomRow row = (DomRow)rowsByPrice.get(tickPrice);
    
    // The cached grouped profile row is updated live; if it goes past the cached maxima, they are
    // reset and recomputed.
    if(settings.getPriceGrouping() > 1) {
      VolumeRow vol = (VolumeRow)volumeRows.get(tickPrice);
      if(vol != null) {
        vol.onTick(tick);
        if(maxTotalVolume != 0 && (vol.getVolume() > maxTotalVolume || 
            (minRowDelta != 0 && vol.getDelta() < minRowDelta) || 
            (maxRowDelta != 0 && vol.getDelta() > maxRowDelta))) resetMaxima(); 
      }
    }
    
    float qty = tick.getVolumeAsFloat();
    // Trades reporting no size are counted as 1.
    if(qty <= 0) qty = 1;
    float vol = 0;
    
    if(isAsk) {
      vol = askVolumes.getIfAbsent(tickPrice, 0);
      // A restart happens only when the level was idle and the trade moved off the previous ask
      // trade price; otherwise the size adds to the running count.
      boolean c = fast && lastAskPrice != p;
      lastAskPrice = p;
      float value = c ? qty : vol + qty;
      askVolumes.put(tickPrice, value);
      // If the restarted level held the maximum, the maximum is rescanned over all levels. For
      // example, a level at 50 equal to the max restarts at 3 and the scan finds the next largest.
      // The Max holder lets the lambda update a value, which a local variable cannot.
      if(c && vol >= maxAskVolume) {
        Max max = new Max(value);
        askVolumes.forEachValue((FloatProcedure & Serializable)(v) -> {
          if(v > max.value) max.value = v;
        });
        maxAskVolume = max.value;
      }
      if(value > maxAskVolume) {
        maxAskVolume = value;
        fullRepaint = true;
      }
    } else {
      vol = bidVolumes.getIfAbsent(tickPrice, 0);
      boolean c = fast && lastBidPrice != p;
      lastBidPrice = p;
      float value = c ? qty : vol + qty;
      bidVolumes.put(tickPrice, value);
      if(c && vol >= maxBidVolume) {
        Max max = new Max(value);
        bidVolumes.forEachValue((FloatProcedure & Serializable)(v) -> {
          if(v > max.value) max.value = v;
        });
        maxBidVolume = max.value;
      }
      if(value > maxBidVolume) {
        maxBidVolume = value;
        fullRepaint = true;
      }
    }

    DomRow oldTrade = null;
    // When the trade price moves, the side marker is cleared from the previous trade's row and set
    // on the new one.
    if(lastTradePrice != 0 && lastTradePrice != p) {
      oldTrade = (DomRow)rowsByPrice.get(instr.priceToInt(lastTradePrice));
      if(oldTrade != null) oldTrade.lastAsk = null;
      if(row != null) row.lastAsk = isAsk;
    }
    if(p == lastTradePrice) lastTradeSize += tick.getVolumeAsFloat();
    else {
      lastTradeSize = tick.getVolumeAsFloat();
      lastTradePrice = p;
    }
    lastTickWasAsk = tick.isAskTick();
    if(oldTrade != null) oldTrade.dirty = true;
    if(row != null) row.dirty = true;
    
    if(!list.isEmpty()) {
      if(!refreshScheduled) {
        if(liveUpdates) { 
          scheduleRefresh();
        } else {
          // Distance in rows between the ladder's middle price and the market: first row 110, last
          // 90, tickSize 0.25, mid 102 → (100 − 102) / 0.25 → 8 rows, which rebuilds the ladder if
          // the recenter value is below 8.
          int diff = Math.round(Math.abs(
              (roundPrice((((DomRow)list.get(0)).price + ((DomRow)list.get(list.size() - 1)).price) / 2, null) - ticker.getMidOrLast())
              / tickSize));
          if(settings.getRecenterSetting().isEnabled() && diff > settings.getRecenterSetting().getDouble()) {
            // With pause-on-hover, the mouse check runs on the FX thread and the rebuild is
            // skipped while the pointer is over the canvas.
            if(settings.isPauseOnHover()) {
              UIUtil.runOnFxThread(() -> {
                if(!UIUtil.isMouseOver(canvas)) {
                  scheduleRefresh();
                }
              });
            } else scheduleRefresh();
          }
        }
      }
    } 
    
    if(settings.isPauseOnHover()) {
      UIUtil.runOnFxThread(() -> {
        if(!UIUtil.isMouseOver(canvas)) centerOnMarket();
      });
    } else centerOnMarket();
    
    // Marking rows dirty above lets this repaint touch only the rows that changed.
    repaint(false);
  }
  
  /**
   * Coalesces refresh requests: the first one schedules the task 50 ms ahead and later calls are
   * ignored until the task clears the flag.
   */
  public void scheduleRefresh() {
    if(refreshScheduled) return;
    refreshScheduled = true;
    TaskScheduler.schedule(refreshTask, 50);
  }
  
  /**
   * Builds rowCount rows downward from mid + tickSize × (rowCount / 2), so with 40 rows, tickSize
   * 0.25 and mid 100 the top row is 105.0. Nothing is built until the ticker has some price and
   * the mid is valid for the instrument. The list is replaced at the end and the view re-centred.
   */
  final void rebuildRows() {
    ((DomPane)pane).reset();
    Ticker t = ticker;
    if(t == null) return;
    if(t.getLastPrice() == 0 && t.getAskPrice() == 0 && t.getBidPrice() == 0) return;

    float mid = t.getMidOrLast();
    if(!t.getInstrument().isValueValid(mid)) return;
    if(liveUpdates) {
      rowList.clear();
      rowsByPrice.clear();
    }
    float price = tickSize;
    price = roundPrice(mid + price * (settings.getRowCount() / 2), null);

    List rowData = new ArrayList();
    rowsByPrice.clear();
    for(int i = 0; i < settings.getRowCount(); i++) {
      DomRow row = new DomRow(this, price, i);
      rowData.add(row);
      rowsByPrice.put(row.tick, row);
      // If grouped rounding returns the same or a higher level (UP can ceil back to the current
      // price), plain subtraction is used so each row is lower than the last.
      float next = t.round(roundPrice(price - tickSize, null)); 
      if(next >= price) next = t.round(price - tickSize);
      price = next;
    }
    rowList.setItems(rowData);
    
    centerScroll();
    repaintAll();
  }
  
  /**
   * Applies a depth book to the rows. Rows at or below the best bid and rows from the best ask
   * upward are scanned for largest size and count, totals and depth changes for the first
   * maxLevels levels. The results set the scale maxima, stats totals and best bid and ask indexes;
   * a change in any maximum forces a full repaint.
   */
  private synchronized void updateBook(PriceBook book) {
    Ticker ticker = this.ticker;
    if(ticker == null) return;
    // Rows are built first, so even a null book leaves a ladder on screen.
    if(rowList.isEmpty()) rebuildRows();
    if(book == null) return;
    this.depthBook = book;
    // While the source is paused the book is kept for later but nothing is recomputed.
    if(suppressUpdates) return;

    MWInstrument instr = ticker.getInstrument();
    int bidTick = instr.priceToInt(roundPrice(ticker.getBidPrice(), true));
    int askTick = instr.priceToInt(roundPrice(ticker.getAskPrice(), false));
    float maxBid = 0, maxAsk = 0, bidTotal = 0, askTotal = 0;
    int maxBidCnt = 0, maxAskCnt = 0, bidCountTotal = 0, askCountTotal = 0;
    boolean deltaEnabled = settings.getDeltaSetting().isEnabled();
    int deltaValue = settings.getDeltaSetting().getInt();
    long time = System.currentTimeMillis();
    int maxLevels = settings.getDeltaLevels().isEnabled() ? settings.getDeltaLevels().getInt() : Integer.MAX_VALUE;
    DoubleInfo range = settings.getBookRange();
    bookRange = range.isEnabled() ? range.getInt() : 0;
    bestBidTick = instr.priceToInt(roundPrice(this.ticker.getBidPrice(), true));
    bestAskTick = instr.priceToInt(roundPrice(this.ticker.getAskPrice(), false));
    List list = rowList.getItems();
    int bidIndex = -1;
    int askIndex = -1;
    int bidLevels = 0;
    float maxBidDelta = 0;

    // Bid side: rows at or below the best bid
    for(int i = 0; i < list.size(); i++) {
      DomRow row = (DomRow)list.get(i);
      int tick = row.tick;
      row.flagged = false;
      row.selected = false;
      if(row.tick >= bidTick) bidIndex = i;
      if(row.tick >= askTick) askIndex = i;
      else bidOrderCache.remove(tick);
      if(row.tick <= bidTick) {
        int count = row.getBidCount();
        float size = row.getBidSize();
        if(size > maxBid) maxBid = size;
        bidTotal += size;
        if(count > maxBidCnt) maxBidCnt = count;
        bidCountTotal += count;
        bidLevels++;
        // Every row below the bid counts toward the level limit, empty ones included; non-empty
        // levels within it get a change record, which is created with the current size on first
        // sight and updated after that.
        if(size != 0 && bidLevels <= maxLevels) {
          DepthChange change = (DepthChange)askOrderCache.get(tick);
          if(change == null) askOrderCache.put(tick, new DepthChange(0, size));
          else change.update(size, time, deltaEnabled, deltaValue);
          if(change != null && Math.abs(change.delta) > maxBidDelta) maxBidDelta = Math.abs(change.delta);
        } else askOrderCache.remove(tick);
      } else askOrderCache.remove(tick);
    }
    maxAskDeltaCache = maxBidDelta;

    // Ask side: walk up from the best ask
    int askLevels = 0;
    float maxAskDelta = 0;
    // Walks upward from the best ask row toward index 0; with askIndex -1 no row qualifies and the
    // loop is skipped.
    for(int i = askIndex; i >= 0; i--) {
      DomRow row = (DomRow)list.get(i);
      int tick = row.tick;
      int count = row.getAskCount();
      float size = row.getAskSize();
      if(size > maxAsk) maxAsk = size;
      askTotal += size;
      if(count > maxAskCnt) maxAskCnt = count;
      askCountTotal += count;
      askLevels++;
      if(size != 0 && askLevels <= maxLevels) {
        DepthChange change = (DepthChange)bidOrderCache.get(tick);
        if(change == null) bidOrderCache.put(tick, new DepthChange(0, size));
        else change.update(size, time, deltaEnabled, deltaValue);
        if(change != null && Math.abs(change.delta) > maxAskDelta) maxAskDelta = Math.abs(change.delta);
      } else bidOrderCache.remove(tick);
    }
    maxBidDeltaCache = maxAskDelta;
    bidRowIndex = bidIndex;
    askRowIndex = askIndex;
    // Any change in these maxima rescales the bars across the table, so a full repaint is
    // requested.
    if(maxBidValue != maxAsk || maxAskValue != maxBid || maxBidCount != maxBidCnt || maxAskCount != maxAskCnt) fullRepaint = true;
    maxBidValue = maxAsk;
    maxAskValue = maxBid;
    maxBidCount = maxBidCnt;
    maxAskCount = maxAskCnt;
    statsTracker.update(bidTotal, bidCountTotal, askTotal, askCountTotal);
    // Makes the next paint recompute the visible range from the new sizes.
    layoutDirty = true;
    markChanged();
    repaint(false);
  }

  /**
   * Recomputes the largest bid and ask sizes among visible rows, the label widths for them (text
   * width + 8 px) and the bar scale. A fixed scale overrides everything; otherwise visible scaling
   * uses the largest visible size and the max scale caps both bounds. With visible scaling, a
   * visible max of 120 and a cap of 100, scaleLimit becomes 100.
   */
  void updateVisibleRange() {
    int oldIndex = getFirstVisibleRow();
    if(!layoutDirty && oldIndex == lastCenterIndex) return;
    layoutDirty = false;
    lastCenterIndex = oldIndex;
    
    float askSum = 0, bidSum = 0;

    int end = getLastVisibleRow();
    // Returning here leaves the previous scale in place even though the dirty flag is already
    // cleared.
    if(end <= 0) return;
    List list = rowList.getItems();
    for(int i = oldIndex; i <= end && i < list.size(); i++) {
      DomRow cell = (DomRow)list.get(i);
      float ask = cell.getBidSize();
      if(ask > askSum) askSum = ask;
      float bid = cell.getAskSize();
      if(bid > bidSum) bidSum = bid;
    }
    float max = Math.max(bidSum, askSum);
    if(max != maxVolume) fullRepaint = true;
    
    maxVisibleVolume = max;
    maxVolume = max;
    
    labelWidthAsk = (float)cellStyle.strWidth(formatValue(askSum)) + 8;
    labelWidthBid = (float)cellStyle.strWidth(formatValue(bidSum)) + 8;

    float scaleMax = maxAskValue;
    float scaleMin = maxBidValue;
    if(settings.getFixedScale().isEnabled()) scaleMax = scaleMin = settings.getFixedScale().getFloat();
    else {
      if(settings.isVisibleScale() && end > 0) {
        scaleMax = maxVolume;
        scaleMin = maxVisibleVolume;
      }
      if(settings.getMaxScale().isEnabled()) {
        float max2 = settings.getMaxScale().getFloat();
        if(scaleMax > max2) scaleMax = max2;
        if(scaleMin > max2) scaleMin = max2;
      }
    }
    // The local scaleMax shadows the field; the field and scaleLimit both get the larger bound.
    scaleLimit = this.scaleMax = Math.max(scaleMin, scaleMax);
  }

  /**
   * Zero formats as an empty string, so cells without volume stay blank. Without whole-volume
   * display the number of fraction digits depends on magnitude: up to 8 for |v| < 0.001, down to 4
   * for |v| ≥ 1, with trailing zeros dropped by the '#' patterns. Whole volume uses the quantity
   * format for fractional instruments; otherwise it rounds, so 1234.6 shows as 1235, and values of
   * 10000 or more go through the volume format.
   */
  String formatValue(double value) {
    if(value == 0) return "";
    if(settings.isWholeVolume() == false) {
      if(value < 0.001 && value > -0.001)
        return format8.format(value);
      if(value < 0.01 && value > -0.01)
        return format7.format(value);
      if(value < 0.1 && value > -0.1)
        return format6.format(value);
      if(value < 1 && value > -1)
        return format5.format(value);
      return format4.format(value);
    }
    if(fractionalVolume) {
      return TimeFormat.formatQuantity((float)value, quantityInc);
    } else {
      long lp = Math.round(value);
      if(lp < 10000 && lp > -10000) return "" + lp;
      return TimeFormat.formatVolume(lp);
    }
  }
  
  /**
   * Rebuilds the label styles and colours from the MBO settings, falling back to the small font
   * and theme colours. textFits needs the font enabled and an ascent smaller than the row height.
   * The baseline offset centres the label in the row. Side-specific contrasting text colours are
   * derived only when the label style has no colour of its own.
   */
  void updateTextStyles() {
    double rh = getRowHeight();
    
    this.labelStyle = settings.getMboFont().getTextStyle();
    if(labelStyle.getFont() == null) labelStyle = labelStyle.withFont(FontDefaults.getSmallFont());
    fontMetrics = labelStyle.getFontMetrics();
    if(settings.getAskMboColor().isEnabled()) askColor = settings.getAskMboColor().getColor();
    else askColor = Colors.domAskMBO();

    if(settings.getBidMboColor().isEnabled()) bidColor = settings.getBidMboColor().getColor();
    else bidColor = Colors.domBidMBO();
    
    textFits = settings.getMboFont().isEnabled() && fontMetrics.getAscent() < rh;
    textBaseline = (rh - labelStyle.getHeight()) / 2;
    markerInsetValue = settings.getMarkerInset().isEnabled() ? settings.getMarkerInset().getDouble() : 0;
    
    rowTextStyle = askStyle = bidStyle = labelStyle;
    profileColor = settings.getProfileColor().getColor();
    if(labelStyle.getColor() == null) {
      bidStyle = labelStyle.withColor(TableColumn2.getContrastColor(bidColor, labelStyle.getColor()));
      askStyle = labelStyle.withColor(TableColumn2.getContrastColor(askColor, labelStyle.getColor()));
      rowTextStyle = labelStyle.withColor(TableColumn2.getContrastColor(profileColor, labelStyle.getColor()));
    }
  }
}
