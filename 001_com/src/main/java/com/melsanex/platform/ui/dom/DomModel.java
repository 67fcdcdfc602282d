/*
 * Depth-of-market ladder model: a Table of DomRow price rows, one per tick step, centred on the
 * ticker's mid or last price and fed by book updates (bookUpdate into updateDepth) and trades
 * (tick). setTickerContext and setTicker attach listeners and rebuild state, refreshStyles
 * recomputes the row step and rebuilds rows when layout inputs change, and scheduleRebuild merges
 * row rebuilds into one delayed pool task. Row lists, per-tick volume maps, fade trackers, the
 * order snapshot and profile caches are written by tick, updateDepth and rebuilds and read by
 * paint, which draws rows in passes, then order link lines, icebergs and labels. When the tick
 * multiplier is above 1, prices are bucketed through roundPrice and volume profile statistics are
 * aggregated here rather than taken from the profile.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Enums.Size;
import com.melsanex.common.ThreadPool;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OrderStatusFilter;
import com.melsanex.platform.common.Enums.TPRMethod;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.AggregatedFill;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.BookListener;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.LabelLayout;
import events.TickListener;
import replay.TickerSource;
import positions.PositionFeed;
import positions.PositionSnapshot;
import props.TextInfo;
import skin.SkinManager;
import gfx.tick.MarketTick;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.beans.value.ChangeListener;

import org.eclipse.collections.api.block.procedure.primitive.FloatProcedure;
import org.eclipse.collections.api.map.primitive.MutableFloatObjectMap;
import org.eclipse.collections.api.map.primitive.MutableIntFloatMap;
import org.eclipse.collections.api.map.primitive.MutableIntLongMap;
import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.FloatObjectHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntFloatHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntLongHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;
import app.dom.DomPanel;

/**
 * One instance is the table, the depth-book listener and the trade listener at once; setTicker
 * registers it with the ticker and destroy or a ticker change removes it.
 */
public class DomModel extends Table implements BookListener, TickListener {
  private static final double ROW_MIN_HEIGHT = 24.0;
  /**
   * Upper limit, in pixels, for the iceberg icon side; shorter rows shrink it to the cell height
   * minus 2, and a side under 4 pixels is not drawn at all.
   */
  private static final double ICON_SIZE = 16.0;

  DOMSettings settings;
  /**
   * Methods copy this into a local before use, because setTicker can replace it while ticks or
   * pool-thread tasks are still running.
   */
  volatile Ticker ticker;
  boolean fractionalVolume = false;
  float quantityIncrement = 1f;
  NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
  /**
   * Holds the book last passed to updateDepth; getDepthBook prefers it over the ticker's own book,
   * and setTicker resets it to null.
   */
  DepthBook depthBookOverride;
  /**
   * Active icebergs per tick index, refilled on every paint by updateIcebergs; when two fills
   * share a tick the later one in the ticker's list replaces the earlier.
   */
  private final Map<Integer, AggregatedFill> bidIcebergs = new HashMap<>();
  private final Map<Integer, AggregatedFill> askIcebergs = new HashMap<>();
  AggregatedFill icebergFill;
  Rectangle2D icebergBounds;
  /**
   * Rebuilt together with rowModel in rebuildRows; lookups go through priceToInt, so a price that
   * is not on a row step finds no row.
   */
  MutableIntObjectMap<DomRow> rowsByPrice = new IntObjectHashMap<>(); // keyed by tick index
  PositionPnl rowLayout = new PositionPnl(this);
  ActiveRequestList<DomRow> rowModel = new ActiveRequestList<>();
  /**
   * Traded volume per tick index, summed by tick(): ask trades into askVolumes and all others into
   * bidVolumes, restarting at a tick when the volume reset time has passed and the price moved.
   */
  MutableIntFloatMap askVolumes = new IntFloatHashMap();
  MutableIntFloatMap bidVolumes = new IntFloatHashMap();
  /**
   * FadeTracker per tick index: updateDepth creates one when a row first shows size and updates it
   * on later passes, and drops it when the size is zero or the row is beyond the fade row limit.
   */
  MutableIntObjectMap<FadeTracker> bidFades = new IntObjectHashMap<>();
  MutableIntObjectMap<FadeTracker> askFades = new IntObjectHashMap<>();
  /**
   * Time in ms of the last trade per tick index; ask ticks write bidLastTick and the rest
   * askLastTick, and the previous value decides whether tick() restarts the accumulated volume.
   */
  MutableIntLongMap askLastTick = new IntLongHashMap();
  MutableIntLongMap bidLastTick = new IntLongHashMap();
  float lastAskPrice = 0f, lastBidPrice = 0f;
  float peakAskVolume = 0f, peakBidVolume = 0f, tickSize = 0f;
  int priceScale = 0, mboThreshold = 0;
  DomRow lastBidRow, lastAskRow, lastBidTradeRow, lastAskTradeRow;
  float lastTradePrice = 0, lastTradeVolume = 0;
  boolean lastTickAsk = false;
  boolean hasOverlays = false;
  /**
   * depthMax* come from the whole book in updateDepth, visibleMax from visible rows in
   * updateMaxVolumes, and scaleMax is the final scale after the fixed, same-scale and max-scale
   * settings are applied.
   */
  float depthMaxAsk = 0f, visibleMax = 0f, depthMaxBid = 0f, lastVisibleMax = 0f, scaleMax = 0f, scaleMaxSaved = 0f;
  float askLabelWidth = 0f, bidLabelWidth = 0f;
  float valueAreaLow = 0f, valueAreaHigh = 0f;
  /**
   * Aggregated profile statistics used only when the tick multiplier is above 1; 0 means not
   * computed, so the getters call computeProfileStats lazily and invalidateProfileStats sets them
   * back to 0.
   */
  double maxVolume = 0, maxBidVolume = 0, maxAskVolume = 0, maxRowDelta = 0, minRowDelta = 0;
  float maxAskDelta, maxBidDelta;
  int maxUpperCount = 0, maxLowerCount = 0;
  Tick lastTick;

  /**
   * Result of the last finished scanVisibleTicks run; null while a scan is running, and fed each
   * new trade by tick().
   */
  SessionRangeTracker visibleTickScan;
  boolean scanning = false;
  long lastScanTime = 0;
  /**
   * 5 * 60 * 1000 is 300000 ms, the same as profileWindowMs; refreshStyles compares settings
   * against these last applied values to decide whether a rescan is needed.
   */
  long volumeWindowMs = 5 * 60 * 1000;
  long profileWindowMs = 300000L;

  // Track position price
  float positionPrice = 0, positionQty = 0;
  /**
   * positionTickIndex is recomputed on every paint; pendingTickIndex comes from the position feed
   * snapshot and is 0 when there is no feed or no snapshot.
   */
  int positionTickIndex = 0, pendingTickIndex = 0;
  private PositionFeed tradeSubscription;
  LabelLayout centerLabel = BarFactory.createLabel("C", (TextStyle) null);
  /**
   * Replaced as a whole by rebuildOrderSnapshot; paint and getOrderPrice read the field once, so
   * they see one consistent set of order maps.
   */
  volatile DomSnapshot orderSnapshot = new DomSnapshot(new ArrayList<>(), new IntObjectHashMap<>(), new HashMap<>(), new HashMap<>());
  /**
   * Both cleared and refilled on every paint: summaries for rows painted in the orders column, and
   * limit orders grouped by their rounded limit-price tick.
   */
  MutableIntObjectMap<OrderSummary> orderSummaries = new IntObjectHashMap<>();
  MutableIntObjectMap<List<MWOrder>> limitOrdersByTick = new IntObjectHashMap<>();
  double lastLevel = 0;
  boolean pendingUpdate = false;
  List<MWOrder> pendingList = new ArrayList<>();
  LabelLayout crossTradeLabel;
  /**
   * Per-tick caches for multiplied rows: the aggregated VolumeRow built by getVolumeRow, and
   * running {volume, delta} pairs updated by tick(); both are cleared when the profile or row
   * layout changes.
   */
  MutableIntObjectMap<VolumeRow> volumeRowsByTick = new IntObjectHashMap<>();
  MutableIntObjectMap<double[]> volumeStatsByTick = new IntObjectHashMap<>();
  /**
   * Tick index of the aggregated bucket with the most volume, or Integer.MIN_VALUE while unknown.
   */
  int maxVolumeTick = Integer.MIN_VALUE;
  static final int UNSET_INDEX = Integer.MIN_VALUE;
  private VolumeProfile volumeProfile;
  DomPanel tickerContext;
  float unusedLevelWidth = 0;
  Map<Integer, OrderMarker> orderMarkers = Collections.emptyMap();
  boolean hasLinkedOrders = false, labelsOnLeft = true;
  private boolean rowsStale = false;
  boolean live = false;
  private long lastBookUpdateMs = 0;

  int centerOffset = 0;
  /**
   * Copied from settings in refreshStyles; above 1, each row covers this many minimum ticks.
   */
  int tickMultiplier = 1;
  int bidTickIndex = 0, askTickIndex = 0;
  private TPRMethod tprMethod;
  /**
   * Cleared on every refreshStyles call.
   */
  MutableFloatObjectMap maxAskTracker = new FloatObjectHashMap().asSynchronized();
  MutableFloatObjectMap maxBidTracker = new FloatObjectHashMap().asSynchronized();

  /**
   * Kept in fields so destroy can remove the same instances that were added.
   */
  private Runnable orderDirectoryRefresh = this::rebuildOrderSnapshot;
  private Runnable settingsRefresh = this::refreshStyles;
  /**
   * An account change rebuilds the order snapshot, the position feed and the currency format for
   * the new account.
   */
  private ChangeListener accountListener = (v, o, n) -> {
    rebuildOrderSnapshot();
    rebuildPositionFeed();
    updateCurrencyFormat();
  };
  /**
   * An instrument change refreshes the cross-trade label symbol, the order snapshot and the
   * position feed.
   */
  private ChangeListener instrumentListener = (v, o, n) -> {
    updateCrossTradeLabel();
    rebuildOrderSnapshot();
    rebuildPositionFeed();
  };
  /**
   * When the context's options visibility flips, the settings editor is refreshed and the table
   * laid out again.
   */
  private ChangeListener visibleListener = (v, o, n) -> {
    ((SettingsEditor) getEditor()).refresh();
    relayout();
  };
  float prevX = -1, prevY = -1;
  boolean quotesMissing = false;
  private PropertyChangeListener tickerPropertyListener = new TickerPropertyHandler(this);
  /**
   * Does nothing while the canvas is hidden; tick() posts it to the FX thread when deferred
   * updates are enabled.
   */
  private Runnable centerRunnable = () -> {
    if (!UIUtil.isHidden(canvas)) recenterOnMid();
  };
  private Runnable recenterRunnable = () -> {
    if (!UIUtil.isHidden(canvas)) scheduleRebuild();
  };
  /**
   * Rows and depth are rebuilt while holding the model lock, which paint and tick also take, so
   * neither sees a half-built row list; the flag is cleared in finally so a failed rebuild does
   * not block later ones.
   */
  private Runnable rebuildRunnable = () -> {
    try {
      synchronized (this) {
        rebuildRows();
        updateDepth(getDepthBook());
      }
      updateView();
    } finally {
      rebuildPending = false;
    }
  };
  private boolean rebuildPending = false;
  /**
   * Row positions found by updateDepth for the bid and ask ticks; -1 when no row reaches them.
   */
  int bidBoundIndex = -1, askBoundIndex = -1;
  /**
   * Set by updateDepth so updateMaxVolumes rescans visible rows even if the first visible row did
   * not move.
   */
  boolean rangeDirty = true;
  int lastRangeStart = -1;

  // These are for volume
  DecimalFormat priceFormatLarge = new DecimalFormat("##############.########", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatMedium = new DecimalFormat("##############.#######", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatSmall = new DecimalFormat("##############.######", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatTiny = new DecimalFormat("##############.#####", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatMicro = new DecimalFormat("##############.####", DecimalFormatSymbols.getInstance(Locale.US));

  /**
   * Derived in updateTextStyles: the MBO text style, plus per-side and centre copies given a
   * contrasting colour when the style has none.
   */
  TextStyle textStyle, askMboTextStyle, bidMboTextStyle, centerTextStyle, baseTextStyle;
  FontMetrics textMetrics;
  Color askMboColor;
  Color bidMboColor, centerColor;
  double rowPadding = 0;
  double textBaseline;
  boolean compactText;

  /**
   * Columns are created in a fixed order, each holding this model; refreshStyles runs with no
   * ticker yet, so it sets text, row height and overlay flags and returns before building rows.
   */
  public DomModel(DOMSettings settings, TablePane tablePane) {
    super(new ArrayList<>(), 0d);
    this.settings = settings;
    List<TableColumn2> columns =
      CommonUtils.asList(new TableColumn2[] {
        new PnlColumn(this),
        new PnlPriceColumn(this),
        new LastTradeColumn(this),
        new PriceColumn(this),
        new SizeColumn(this),
        new OrdersColumn(this),
        new TotalColumn(this),
        new SpreadColumn(this),
        new AskCountColumn(this),
        new BidCountColumn(this),
        new VolumeColumn(this),
        new AtAskColumn(this),
        new AtBidColumn(this),
        new AskDeltaColumn(this),
        new BidDeltaColumn(this),
        new BidAskDeltaColumn(this),
        new BidVolumeColumn(this),
        new AskVolumeColumn(this),
        new DeltaVolumeColumn(this),
        new NotesColumn(this),
        new MarketMakerColumn(this)});

    setColumns(columns);
    // These two listeners are registered here and removed only in destroy.
    settings.addListener(settingsRefresh);
    refreshStyles();
    OrderDirectory.addListener(orderDirectoryRefresh);
    updateCrossTradeLabel();

    setEditor(new SettingsEditor(this, tablePane));
    setTablePane(tablePane);
  }

  /**
   * live is set at once so updateDepth sees it, while the rescan, position feed rebuild and row
   * rebuild run on the pool; scanning is forced false first so a leftover flag cannot make
   * scanVisibleTicks skip.
   */
  public void onTickerSourceChanged(TickerSource newSource) {
    live = newSource.isLive();
    ThreadPool.execute(() -> {
      if (ticker == null) return;
      scanning = false;
      scanVisibleTicks();
      rebuildPositionFeed();
      scheduleRebuild();
    });
  }

  @Override
  public List<DomRow> getRows() {
    return rowModel.getItems();
  }

  /**
   * Keeps the mid price at least `limit` rows inside the visible edges; a mid outside the built
   * rows schedules a rebuild instead. Example: limit 3 and first visible row 10 test rows[12]; if
   * its price is below mid, the mid row is moved to the third visible slot, keeping the
   * partial-row scroll offset.
   */
  void recenterOnMid() {
    if (!settings.getAutoCenter().isEnabled() || isDestroyed()) return; // Only center if "center" option
    Ticker ticker = this.ticker;
    if (ticker == null) return;
    int limit = settings.getAutoCenter().getInt();
    List<DomRow> rows = rowModel.getItems();
    if (rows.isEmpty()) return;
    int baseIdx = getFirstVisibleRow();
    if (baseIdx >= rows.size()) baseIdx = rows.size() - 1;
    float mid = ticker.getMidOrLast();
    // Rows run from the highest price at index 0 to the lowest at the end.
    if (mid > rows.get(0).price || mid < rows.get(rows.size() - 1).price) {
      scheduleRebuild(); // need to expand
      return;
    }
    DomRow row = getRowAtPrice(mid);
    if (row == null) return;
    int lowIdx = baseIdx + limit - 1;
    if (lowIdx >= rows.size()) lowIdx = rows.size() - 1;
    if (lowIdx < 0) lowIdx = 0;
    if (lowIdx >= rows.size()) return;
    DomRow lowRow = rows.get(lowIdx);
    if (lowRow.price < mid) {
      double y = scrollY;
      double yOff = y % cellHeight;
      setScrollY((row.index - (limit - 1)) * cellHeight + yOff);
    } else {
      int highIdx = getLastVisibleRow() - limit;
      if (highIdx >= rows.size()) highIdx = rows.size() - 1;
      if (highIdx < 0) highIdx = 0;
      if (highIdx >= rows.size()) return;
      DomRow highRow = rows.get(highIdx);
      if (highRow.price >= mid) {
        double y = scrollY;
        double yOff = y % cellHeight;
        setScrollY((row.index - (highIdx - getFirstVisibleRow() - 1)) * cellHeight + yOff);
      }
    }
  }

  /**
   * Removes the listeners added by the constructor, setTicker and setTickerContext, then destroys
   * the editor and the position feed.
   */
  @Override
  public void destroy() {
    super.destroy();
    OrderDirectory.removeListener(orderDirectoryRefresh);
    settings.removeListener(settingsRefresh);
    Ticker ticker = this.ticker;
    if (ticker != null) {
      ticker.removePropertyChangeListener(tickerPropertyListener);
      ticker.removeDepthListener(this);
      ticker.removeTickListener(this);
    }
    if (tickerContext != null) {
      tickerContext.accountProperty().removeListener(accountListener);
      tickerContext.instrumentProperty().removeListener(instrumentListener);
      tickerContext.getOptions().visibleProperty().removeListener(visibleListener);
    }
    if (editor instanceof SettingsEditor) {
      ((SettingsEditor) editor).destroy();
    }
    if (tradeSubscription != null) {
      tradeSubscription.destroy();
      tradeSubscription = null;
    }
  }

  /**
   * Falls back to the account service default currency when the context has no account;
   * tickerContext must be set.
   */
  public String getBaseCurrency2() {
    return tickerContext.getAccount() == null ? AccountService.getDefaultCurrency() : tickerContext.getAccount()
      .getLeadAccount().getBaseCurrency();
  }

  public DOMSettings getSettings() {
    return settings;
  }

  /**
   * The old context's instrument and visibility listeners are removed first; the new context's
   * ticker is then applied through setTicker, and its listeners are added afterwards.
   */
  public void setTickerContext(DomPanel context) {
    if (this.tickerContext != null) {
      this.tickerContext.instrumentProperty().removeListener(instrumentListener);
      this.tickerContext.getOptions().visibleProperty().removeListener(visibleListener);
    }
    this.tickerContext = context;
    if (tickerContext == null) return;
    updateCurrencyFormat();
    setTicker(tickerContext
      .getTicker());
    tickerContext.accountProperty().addListener(accountListener);
    tickerContext.instrumentProperty().addListener(instrumentListener);
    tickerContext.getOptions().visibleProperty().addListener(visibleListener);
  }

  public DomPanel getTickerContext() {
    return tickerContext;
  }
  /**
   * Rebuilt on each call so the label names the context's current instrument symbol, or an empty
   * symbol when there is none.
   */
  private void updateCrossTradeLabel() {
    if (tickerContext == null) return;
    MWInstrument instr = tickerContext.getInstrument();
    crossTradeLabel = BarFactory.createLabel(BarFactory.getString("LBL_CROSS_TRADE", new Object[] {instr == null ? "" : instr.getSymbol()}), new TextStyle(AppFonts.getPlainFont12(), X11Colors.WHITE, null));
  }

  public VolumeProfile getVolumeProfile() {
    return ticker == null ? null : ticker.getVolumeProfile(settings.isRTHOnly());
  }

  /**
   * With no multiplier the ticker's own rounding is used; otherwise the price snaps to multiples
   * of the multiplied tickSize by TPR method, and UP_DOWN floors for buys, ceils for sells and
   * rounds when the side is null. Example: tickSize 0.5 and price 10.3 give 10.5 for ROUND and UP,
   * and 10.0 for DOWN and for a buy.
   */
  float roundPrice(final float price, Boolean buy) {
    if (settings.getTickMultiplier() <= 1) return ticker == null ? price : ticker.round(price);
    if (price == 0) return 0;
    var tprMethod = settings.getTPRMethod();
    if (tprMethod == null) return price;
    return switch (tprMethod) {
      case ROUND -> Math.round(price / tickSize) * tickSize;
      case UP -> (float) Math.ceil(price / tickSize) * tickSize;
      case DOWN -> (float) Math.floor(price / tickSize) * tickSize;
      case UP_DOWN -> (buy == null ? ( Math.round(price / tickSize)) * tickSize : buy ? (float) Math.floor(price / tickSize) * tickSize : (float) Math.ceil(price / tickSize) * tickSize);
    };
  }

  /**
   * Uses the tick stored for the order in the current snapshot, so lines drawn for an order match
   * the row it is listed on; orders missing from the snapshot fall back to rounding their trigger
   * price by side.
   */
  float getOrderPrice(MWOrder o) {
    Integer tickIndex = (Integer) orderSnapshot.tickByOrder.get(o);
    if (tickIndex != null) {
      return o.getInstrument().priceFromInt(tickIndex);
    }
    return roundPrice(o.getTriggerPrice(), o.isBuy());
  }

  private void updateCurrencyFormat() {
    Account account = tickerContext == null ? null : tickerContext.getAccount();
    currencyFormat = CommonUtils.getCurrencyFormat(account == null ? "USD" : account.getLeadAccount().getBaseCurrency());
  }

  /**
   * Collects the account's working orders for the context instrument, then fills intMap (orders
   * per rounded trigger tick), tickByOrder (each order's tick) and priceMap (active coloured
   * orders without an active parent, grouped by colour). When the account, instrument or found
   * instrument is missing, the old snapshot is kept.
   */
  private void rebuildOrderSnapshot() {
    DomPanel context = tickerContext;
    if (context == null) return;
    Account account = context.getAccount();
    if (account == null) return;
    MWInstrument inst = context.getInstrument();
    if (inst == null) return;
    List<MWOrder> orders = new ArrayList<>();
    for (MWOrder order : (List<MWOrder>) OrderDirectory.byAccount(account, OrderStatusFilter.WORKING)) {
      if (!CommonUtils.isEqual(order.getTicker().getKey(), inst.getKey())) continue;
      orders.add(order);
    }
    // Most recently modified first, so each tick list and colour group starts with the newest
    // order.
    orders.sort((a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
    MutableIntObjectMap<List<MWOrder>> orderMap = new IntObjectHashMap<>();
    Map<MWOrder, Integer> keyMap = new HashMap<>();
    Map<Color, List<MWOrder>> priceMap = new HashMap<>();
    MWInstrument aInst = context.findInstrument();
    if (aInst == null) return;
    for (MWOrder o : orders) {
      int tick = aInst.priceToInt(roundPrice(o.getTriggerPrice(), o.isBuy()));

      List<MWOrder> orderList = orderMap.get(tick);
      if (orderList == null) orderMap.put(tick, orderList = new ArrayList<>());
      orderList.add(o);
      keyMap.put(o, tick);

      Color c = o.getGroupColor();
      if (c != null && o.isActive()) {
        MWOrder parent = o.getParentOrder();
        // Children of an active parent are kept out of colour groups; paint joins them to their
        // parent with separate lines.
        if (parent != null && parent.isActive()) continue;
        List<MWOrder> list = priceMap.get(c);
        if (list == null) priceMap.put(c, list = new ArrayList<>());
        list.add(o);
      }
    }
    // Published in one assignment after every map is filled, then redrawn.
    orderSnapshot = new DomSnapshot(orders, orderMap, keyMap, priceMap);
    redraw();
  }

  /**
   * The old feed is destroyed before a new one is made; pendingTickIndex is zeroed first, so a
   * missing account or instrument leaves no old marker behind.
   */
  private void rebuildPositionFeed() {
    if (tradeSubscription != null) {
      tradeSubscription.destroy();
      tradeSubscription = null;
    }
    Account account = tickerContext.getAccount();
    MWInstrument instrument = getActiveInstrument();
    pendingTickIndex = 0;
    if (account == null || instrument == null) return;
    tradeSubscription = new PositionFeed(tickerContext.getConnection(), instrument);
    tradeSubscription.addListener(this::updatePendingTick);
    updatePendingTick();
  }

  /**
   * Converts the feed snapshot price into a row tick, rounding as a buy when the position quantity
   * is positive and as a sell otherwise.
   */
  private void updatePendingTick() {
    MWInstrument instrument = getActiveInstrument();
    if (instrument == null) return;
    PositionFeed feed = tradeSubscription;
    if (feed == null) return;
    PositionSnapshot snap = feed.getSnapshot();
    if (snap == null) {
      pendingTickIndex = 0;
      return;
    }
    pendingTickIndex = instrument.priceToInt(roundPrice(instrument.round(snap.getPrice()), positionQty > 0));
  }

  @Override
  public boolean isShowingIcons() {
    return settings.isShowIcons();
  }

  @Override
  public boolean isShowingVolume() {
    return settings.isShowVolume();
  }

  @Override
  public boolean isFractional() {
    return settings.isFractional();
  }

  @Override
  public boolean isAltRowShaded() {
    return settings.isAltRowShading();
  }

  @Override
  public TextInfo getStyleSet() {
    return settings.getStyleSet();
  }

  @Override
  public List<ColumnInfo> getColumns() {
    return settings.getColumnInfos();
  }

  /**
   * Runs a fresh SessionRangeTracker over the ticks from the earlier of its two start times to the
   * later of its two end times and publishes it only once the pass ends; the scanning flag makes
   * overlapping calls return at once.
   */
  void scanVisibleTicks() {
    Ticker ticker = this.ticker;
    if (ticker == null) return;
    if (scanning) return;
    try {
      scanning = true;
      visibleTickScan = null;
      SessionRangeTracker tracker = new SessionRangeTracker(this);
      ticker.forEachTick(Math.min(tracker.secondStart, tracker.firstStart),
        Math.max(tracker.firstEnd, tracker.secondEnd), false, tracker);
      visibleTickScan = tracker;
    } finally {
      scanning = false;
    }
  }

  @Override
  public void refreshStyles() {
    super.refreshStyles();
    baseTextStyle = getStyleSet().getStyle();
    if (baseTextStyle.getFont() == null) baseTextStyle = baseTextStyle.withFont(AppFonts.getPlainFont13());

    // Before we set the new multiplier and tpr method, see whether either has changed.
    // If so, we'll need to recompute volume row info
    boolean recompVolume = (tickMultiplier != settings.getTickMultiplier()) || (tprMethod != settings.getTPRMethod());
    tickMultiplier = settings.getTickMultiplier();
    tprMethod = settings.getTPRMethod();
    // Example with multiplier 4: ROUND gives -2, UP and UP_DOWN give -3, DOWN gives 0.
    centerOffset = switch (tprMethod) {
      case ROUND -> -tickMultiplier/2;
      case UP, UP_DOWN -> -(tickMultiplier-1);
      case DOWN -> 0;
    };
    setTextHeight(baseTextStyle.getFontMetrics().getHeight());
    // Read before setRowHeight so the rebuild check further down can see a height change.
    double prevRowHeight = rowHeight();
    // Default height is the font height plus 8 pixels unless a fixed row height setting is
    // enabled.
    double rh = baseTextStyle.getFontMetrics().getHeight() + 8;
    if (settings.getRowHeightSetting().isEnabled()) rh = settings.getRowHeightSetting().getDouble();

    setRowHeight(rh);
    layoutColumns();
    centerLabel = BarFactory.createLabel("C", baseTextStyle.withColor(X11Colors.BLACK));
    invalidateProfileStats();updateTextStyles();

    // Clear the max tracker maps
    maxBidTracker.clear();
    maxAskTracker.clear();

    // Any enabled line overlay makes every paint a full repaint, since the lines cross rows the
    // partial repaint would skip.
    hasOverlays = settings.getRowLine().isEnabled()
        || settings.getColumnLine().isEnabled()
        || settings.getHighLine().isEnabled()
        || settings.getLowLine().isEnabled()
        || (settings.isShowValueArea() && settings.getValueAreaLine().isEnabled())
        || settings.getBidLine().isEnabled()
        || settings.getCenterRangeLine().isEnabled()
        || settings.getCenterLine().isEnabled();

    Ticker ticker = this.ticker;
    if (ticker == null) return;
    MWInstrument instrument = ticker.getInstrument();
    // Example: a minimum tick of 0.25 with multiplier 4 gives a row step of 1.0.
    double tickSize = tickMultiplier > 1 ? tickMultiplier*instrument.getMinTick() : instrument.getMinTick();
    int mboThreshold = settings.getMBOThreshold().isEnabled() ? settings.getMBOThreshold().getInt() : 0;
    if (recompVolume) resetVolumes();
    // Compares against the stored tickSize and mboThreshold before they are replaced, so a change
    // in any input triggers one rebuild.
    if (recompVolume || rowModel.size() != settings.getRowCount() || prevRowHeight != rowHeight() || tickSize != this.tickSize || mboThreshold != this.mboThreshold) {
      this.tickSize = (float) tickSize;
      priceScale = CommonUtils.getDecimals(this.tickSize);
      rebuildRows();

      volumeRowsByTick.clear();
      volumeStatsByTick.clear();
      updateDepth(getDepthBook());
    }

    // Compared before the fields are updated below; the rescan and refresh run off the calling
    // thread.
    if (settings.getVolumeWindow() != volumeWindowMs || settings.getProfileWindow() != profileWindowMs) {
      ThreadPool.execute(() -> {
        scanVisibleTicks();
        refresh(false);
      });
    }
    volumeWindowMs = settings.getVolumeWindow();
    profileWindowMs = settings.getProfileWindow();

    // Update VP POC
    VolumeProfile volumeProfile = getVolumeProfile();
    // Recomputes the profile's point of control after settings such as RTH-only may have switched
    // which profile is used.
    if (volumeProfile != null) volumeProfile.updatePOC();
  }

  /**
   * The stored book wins over the ticker's, and null is returned with no ticker.
   */
  DepthBook getDepthBook() {
    DepthBook depth = depthBookOverride;
    if (depth != null) return depth;
    Ticker ticker = this.ticker;
    return ticker == null ? null : ticker.getDepthBook();
  }

  /**
   * shownColumns is rebuilt from the table columns' infos. Each entry for which isRowHidden is
   * true is then put back at its old position, clamped to the list end.
   */
  @Override
  public void reorderColumns() {
    if (getTableColumns().isEmpty()) return;
    List<ColumnInfo> shownColumns = settings.getColumnInfos();
    List<ColumnInfo> hiddenColumns = new ArrayList<>();
    List<Integer> hiddenIndexes = new ArrayList<>();
    for (int i = 0; i < shownColumns.size(); i++) {
      ColumnInfo col = shownColumns.get(i);
      if (isRowHidden(col)) {
        hiddenColumns.add(col);
        hiddenIndexes.add(i);
      }
    }
    List<ColumnInfo> allColumns = new ArrayList<>();
    for (TableColumn2 c : (List<TableColumn2>) getTableColumns()) {
      allColumns.add(c.getInfo());
    }
    for (int i = 0; i < hiddenColumns.size(); i++) {
      // Clamping keeps the insert index valid when fewer entries remain; a hidden entry from index
      // 7 with 5 entries present goes to index 5, the end.
      int index = Math.min(hiddenIndexes.get(i), allColumns.size());
      allColumns.add(index, hiddenColumns.get(i));
    }
    shownColumns.clear();
    shownColumns.addAll(allColumns);
  }

  /**
   * Integer division picks the middle row: with 41 rows, row height 24 and view height 480,
   * scrollY is 20*24 - 240 = 240.
   */
  private void centerScroll() {
    setScrollY(rowModel.size() / 2 * rowHeight() - viewBounds.getHeight() / 2);
    refresh(false); // this will force a repaint
  }

  /**
   * Without a multiplier the value comes from the profile; otherwise the cached aggregate is used
   * and recomputed while it is 0, so a true zero recomputes on each call.
   */
  double getMaxVolume() {
    if (settings.getTickMultiplier() <= 1) {
      VolumeProfile profile = getVolumeProfile();
      return profile == null ? 0 : profile.getMaxVolume();
    }
    if (maxVolume == 0) computeProfileStats();
    return maxVolume;
  }

  double getMaxAskVolume() {
    if (settings.getTickMultiplier() <= 1) {
      VolumeProfile profile = getVolumeProfile();
      return profile == null ? 0 : profile.getMaxAskVolume();
    }
    if (maxAskVolume == 0) computeProfileStats();
    return maxAskVolume;
  }

  double getMaxBidVolume() {
    if (settings.getTickMultiplier() <= 1) {
      VolumeProfile profile = getVolumeProfile();
      return profile == null ? 0 : profile.getMaxBidVolume();
    }
    if (maxBidVolume == 0) computeProfileStats();
    return maxBidVolume;
  }

  double getMaxRowDelta() {
    if (settings.getTickMultiplier() <= 1) {
      VolumeProfile profile = getVolumeProfile();
      return profile == null ? 0 : profile.getMaxRowDelta();
    }
    if (maxRowDelta == 0) computeProfileStats();
    return maxRowDelta;
  }

  double getMinRowDelta() {
    if (settings.getTickMultiplier() <= 1) {
      VolumeProfile profile = getVolumeProfile();
      return profile == null ? 0 : profile.getMinRowDelta();
    }
    if (minRowDelta == 0) computeProfileStats();
    return minRowDelta;
  }

  /**
   * Buckets profile rows by rounding each start price to a row tick and sums {volume, bid, ask},
   * then finds the maxima, the delta range (ask minus bid) and the point-of-control tick, with
   * ties going to the lower tick. Example: 100 with {50,20,30} and 101 with {50,10,40} give point
   * of control 100 and deltas 10 and 30.
   */
  void computeProfileStats() {
    // Reset first so every early return leaves the point of control unknown.
    maxVolumeTick = Integer.MIN_VALUE;
    if (settings.getTickMultiplier() <= 1) return;
    VolumeProfile profile = getVolumeProfile();
    // Registers the profile so caches built from an older profile are dropped.
    setVolumeProfile(profile);
    if (profile == null || profile.getStartTime() <= 0 || CommonUtils.isEmpty(profile.getRows())) return;
    Ticker ticker = this.ticker;
    if (ticker == null) return;
    MWInstrument inst = ticker.getInstrument();
    MutableIntObjectMap<double[]> totals = new IntObjectHashMap<>();
    for (VolumeRow row : (List<VolumeRow>) profile.getRows()) {
      int tickIndex = inst.priceToInt(roundPrice(row.getStartPrice(), null));
      double[] v = totals.get(tickIndex);
      if (v == null) totals.put(tickIndex, v = new double[3]);
      v[0] += row.getVolume();
      v[1] += row.getBidVolume();
      v[2] += row.getAskVolume();
    }

    double mV = 0, mBV = 0, mAV = 0, mnD = Double.MAX_VALUE, mxD = -Double.MAX_VALUE;
    double pocVol = -1; int pocTick = Integer.MIN_VALUE;
    for (var kv : totals.keyValuesView()) {
      double[] ary = kv.getTwo();
      double delta = ary[2] - ary[1];
      if (ary[0] > mV) mV = ary[0];
      if (ary[1] > mBV) mBV = ary[1];
      if (ary[2] > mAV) mAV = ary[2];
      if (delta < mnD) mnD = delta;
      if (delta > mxD) mxD = delta;
      if (ary[0] > pocVol || (ary[0] == pocVol && kv.getOne() < pocTick)) { pocVol = ary[0]; pocTick = kv.getOne(); }
    }
    maxVolumeTick = pocTick;
    maxVolume = mV;
    maxBidVolume = mBV;
    maxAskVolume = mAV;
    minRowDelta = mnD;
    maxRowDelta = mxD;
  }
  /**
   * Clears all trade-volume, fade, last-trade, depth-maximum and per-tick profile state, then
   * invalidates the profile statistics.
   */
  void resetVolumes() {
    rowLayout.reset();
    askVolumes.clear(); bidVolumes.clear(); bidFades.clear(); askFades.clear();
    askLastTick.clear(); bidLastTick.clear();
    lastAskPrice = 0; lastBidPrice = 0;
    peakAskVolume = 0; peakBidVolume = 0;
    lastAskTradeRow = null; lastBidTradeRow = null;
    lastAskRow = null; lastBidRow = null;
    lastTradePrice = 0; lastTradeVolume = 0; lastTickAsk = false;
    depthMaxAsk = 0;
    depthMaxBid = 0;
    maxUpperCount = 0;maxLowerCount=0;
    maxBidDelta = 0; maxAskDelta = 0;
    lastScanTime = 0;
    volumeRowsByTick.clear(); volumeStatsByTick.clear();
    invalidateProfileStats();
  }

  /**
   * Does nothing for the same instance, so callers can call it on every access; a new instance
   * clears the per-tick caches and statistics.
   */
  synchronized void setVolumeProfile(VolumeProfile profile) {
    if (profile == volumeProfile) return;
    // Clear cache
    volumeRowsByTick.clear();
    volumeStatsByTick.clear();
    maxVolumeTick = Integer.MIN_VALUE;
    volumeProfile = profile;
    invalidateProfileStats();
  }

  /**
   * Zeroed values make the getters recompute lazily; repaintAll makes the next paint redraw every
   * row.
   */
  void invalidateProfileStats() {
    maxRowDelta = 0;
    minRowDelta = 0;
    maxAskVolume = 0;
    maxBidVolume = 0;
    maxVolume = 0;
    repaintAll = true;
  }


  /**
   * Computes the statistics first when maxVolume is 0, so the tick is current.
   */
  int getMaxVolumePrice() {
    if (maxVolume == 0) computeProfileStats();
    return maxVolumeTick;
  }

  void resetVolumeState() {
    askVolumes.clear(); peakAskVolume = 0; bidVolumes.clear(); peakBidVolume = 0;
    refresh(false);
  }

  void clearBidFades() { bidFades.clear(); askFades.clear(); refresh(false); }

  Ticker getTicker() { return ticker; }

  /**
   * The editor is cleared even when the ticker is unchanged. For a new ticker, listeners move off
   * the old one, instrument fields and the row step are reset, styles, volumes, rows and depth are
   * rebuilt, and listeners are added; tickerContext must be set for the playback source lookup.
   */
  void setTicker(final Ticker ticker) {
    ((SettingsEditor) editor).clear();
    if (ticker == this.ticker) return;
    if (this.ticker != null) {
      this.ticker.removePropertyChangeListener(tickerPropertyListener);
      this.ticker.removeDepthListener(this);
      this.ticker.removeTickListener(this);
    }
    this.ticker = ticker;
    MWInstrument instr = ticker == null ? null : ticker.getInstrument();
    fractionalVolume = instr == null ? false : instr.supportsFractionalVolume();
    quantityIncrement = instr == null ? 1.0f : instr.getQuantityInc();
    depthBookOverride = null;
    double tickSize = instr == null ? 1.0 : instr.getMinTick();
    // Example: a minimum tick of 0.01 with multiplier 5 gives a row step of 0.05.
    this.tickSize = (float) (settings.getTickMultiplier() > 1 ? settings.getTickMultiplier()*tickSize : tickSize);
    priceScale = CommonUtils.getDecimals(this.tickSize);

    refreshStyles();
    resetVolumes();
    rebuildRows();
    volumeRowsByTick.clear(); volumeStatsByTick.clear();
    updateDepth(getDepthBook());
    if (ticker != null) {
      // True when any of ask, bid or last price is still 0.
      quotesMissing = ticker.getAskPrice() == 0 || ticker.getBidPrice() == 0 || ticker.getLastPrice() == 0;
      ticker.addPropertyChangeListener(tickerPropertyListener);
      ticker.addTickListener(this);
      ticker.addDepthListener(this);
      lastTick = ticker.getLastTick();
    }
    updateCrossTradeLabel();
    rebuildOrderSnapshot();
    onTickerSourceChanged(tickerContext
      .getPlayback().getSource());
    refresh(false);
  }

  /**
   * A null object reads as 0; any other object must be a Float.
   */
  float toFloat(Object obj) { return obj == null ? 0 : (Float) obj; }

  /**
   * Multiplied rows are formatted to the row step's decimals and stripped of trailing zeros.
   */
  String formatPrice(float price) {
    if (ticker == null) return price + "";
    if (settings.getTickMultiplier() <= 1) return ticker.getInstrument().formatShort(price);
    return CommonUtils.stripTrailingZeros(ticker
      .getInstrument().formatPriceWith(price, tickSize, priceScale));
  }

  Ticker getActiveTicker() {
    return tickerContext == null ? ticker : tickerContext.getActiveTicker();
  }

  /**
   * Prefers the context's instrument; with no context it falls back to the ticker's instrument, or
   * null.
   */
  MWInstrument getActiveInstrument() {
    DomPanel ctxt = tickerContext;
    if (ctxt == null) return ticker == null ? null : ticker.getInstrument();
    return ctxt.getInstrument();
  }

  /**
   * The first show is detected by a non-positive previous height; depth update and centring are
   * then deferred with runLater so they use the new size.
   */
  @Override
  public void setSize(double width, double height) {
    boolean firstShow = tableSize.getHeight() <= 0;
    super.setSize(width, height);
    if (firstShow) UIUtil.runLater(() -> {
      updateDepth(getDepthBook());
      centerScroll();
    });
  }

  /**
   * Without a multiplier the match is exact; otherwise p must round into the row's bucket: with
   * step 1.0 and ROUND, 10.4 matches row 10.0 and 10.6 does not.
   */
  boolean priceMatches(DomRow row, float p) {
    if (tickMultiplier <= 1) return p == row.price;
    return roundPrice(p, null) == row.price;
  }

  float getMidPriceRounded() {
    Ticker ticker = this.ticker;
    return ticker == null ? 0 : roundPrice(ticker.getMidpoint(), null);
  }

  /**
   * Direct lookup by the row's tick first; with a multiplier, every key is scanned for a tick that
   * rounds into this row and the first non-empty list found is returned, so map order decides
   * among several. Returns null on an empty map or no match.
   */
  List<DomItem> getOrdersForRow(DomRow row) {
    Map<Integer, List<DomItem>> orderMap = getOrderMap();
    if (orderMap.isEmpty()) return null;
    List<DomItem> list = orderMap.get(row.tickIndex);
    if (CommonUtils.isEmpty(list) && tickMultiplier > 1) {
      Ticker ticker = this.ticker;
      if (ticker == null) return null;
      MWInstrument inst = ticker.getInstrument();
      for (var entry : orderMap.entrySet()) {
        if (CommonUtils.isEmpty(entry.getValue())) continue;
        float price = inst.priceFromInt(entry.getKey());
        if (priceMatches(row, price)) {
          return entry.getValue();
        }
      }
      return null;
    }
    return list;
  }

  /**
   * Same search as getOrdersForRow but returns the matching key, and the row's own tick when
   * nothing matches.
   */
  int getRowTickKey(DomRow row) {
    Map<Integer, List<DomItem>> orderMap = getOrderMap();
    if (orderMap.isEmpty() || tickMultiplier <= 1) return row.tickIndex;
    List<DomItem> list = orderMap.get(row.tickIndex);
    if (!CommonUtils.isEmpty(list)) return row.tickIndex;
    Ticker ticker = this.ticker;
    if (ticker == null) return row.tickIndex;
    MWInstrument inst = ticker.getInstrument();
    for (var entry : orderMap.entrySet()) {
      if (CommonUtils.isEmpty(entry.getValue())) continue;
      float price = inst.priceFromInt(entry.getKey());
      if (priceMatches(row, price)) {
        return entry.getKey();
      }
    }
    return row.tickIndex;
  }

  /**
   * Exact level lookup first; with a multiplier, the template is scanned for a price that rounds
   * into this row and the first label of that entry is returned.
   */
  ColorLabel getRowColorLabel(DomRow row) {
    DomPanel ctxt = tickerContext;
    if (ctxt == null) return null;
    ColorLabel label = ctxt.findLevel(row.price);
    if (label == null && tickMultiplier > 1) {
      Map<Float, List<ColorLabel>> template = ctxt.getChartTemplate();
      if (template == null || template.isEmpty()) return null;
      for (var e: template.entrySet()) {
        if (CommonUtils.isEmpty(e.getValue())) continue;
        float price = e.getKey();
        if (priceMatches(row, price)) return (ColorLabel) CommonUtils.first(e.getValue());
      }
      return null;
    }
    return label;
  }

  /**
   * Item lists live in settings keyed by ticker key, an empty string when there is no ticker; the
   * map is created on first access so callers can change the returned map.
   */
  Map<Integer, List<DomItem>> getOrderMap() {
    String key = ticker == null ? "" : ticker.getKey();
    Map<String, Map<Integer, List<DomItem>>> orderMaps = settings.getItemMaps();
    Map<Integer, List<DomItem>> orderMap = orderMaps.get(key);
    if (orderMap == null) {
      orderMaps.put(key, orderMap = new HashMap<>());
    }
    return orderMap;
  }

  DomItem getBidOrder(int tkIndex) {
    Map<Integer, List<DomItem>> orderMap = getOrderMap();
    return (DomItem) CommonUtils.first(orderMap.get(tkIndex));
  }

  /**
   * Removes the first item at the tick and drops the key once its list is empty, so empty lists do
   * not stay in settings.
   */
  DomItem pollBidOrder(int tkIndex) {
    Map<Integer, List<DomItem>> orderMap = getOrderMap();
    List<DomItem> orders = orderMap.get(tkIndex);
    DomItem order = (DomItem) CommonUtils.first(orders);
    if (order == null) return null;
    orders.remove(order);
    if (orders.isEmpty()) {
      orderMap.remove(tkIndex);
    }
    return order;
  }

  @Override
  public boolean isRowHidden(ColumnInfo c) {
    return c != null && c.isHidden();
  }

  /**
   * Removing before adding keeps an item at most once per tick and moves it to the end; passing
   * null just makes sure the list exists.
   */
  void putOrder(int tkIndex, DomItem order) {
    Map<Integer, List<DomItem>> orderMap = getOrderMap();
    List<DomItem> orders = orderMap.get(tkIndex);
    if (orders == null) orderMap.put(tkIndex, orders = new ArrayList<>());
    orders.remove(order);
    if (order != null) orders.add(order);
  }

  /**
   * Needs tickerContext, which is told to update its orders after the map is cleared.
   */
  void clearOrderMap() { getOrderMap().clear(); redraw(); tickerContext.updateOrders(); }

  /**
   * For multiplied rows, finds the first and last minimum-tick prices within ±multiplier ticks
   * that round into this row, then sums up to multiplier profile rows from the first. Example: min
   * tick 0.25, multiplier 4, DOWN, row 10.0: prices 10.0 to 10.75 match, giving start 10.0 and end
   * 11.0.
   */
  VolumeRow getVolumeRow(DomRow row) {
    VolumeProfile profile = getVolumeProfile();
    if (profile == null || profile.getStartTime() <= 0 || ticker == null) return null;
    if (tickMultiplier <= 1) {
      return profile.find(row.price);
    } else {
      setVolumeProfile(profile);
      VolumeRow agg = volumeRowsByTick.get(row.tickIndex);
      if (agg != null) return agg;
      Ticker ticker = this.ticker;
      double tickSize = ticker.getInstrument().getMinTick();
      var start = Float.NaN;
      var end = Float.NaN;
      for (int i = -tickMultiplier; i <= tickMultiplier; i++) {
        float next = (float) ticker.round(row.price + (tickSize*i));
        if (priceMatches(row, next)) {
          if (Float.isNaN(start)) {
            start = next;
          }
          end = (float) ticker.round(next+tickSize);
        }
      }
      if (Float.isNaN(start)) return null;
      var curr = start;
      VolumeRow result = null;
      for (int i = 0; i < tickMultiplier; i++) {
        VolumeRow r = profile.find(curr);
        curr = (float) ticker.round(curr+tickSize);
        if (r == null) continue;
        if (result == null) result = new VolumeRow(profile, start, end);
        result.addFrom(r);
      }
      if (result != null) {
        volumeRowsByTick.put(row.tickIndex, result);
      }
      // Cached statistics become invalid once this row exceeds the known maximum volume or lies
      // outside the delta range.
      if (result != null && maxVolume != 0) {
        if (result.getVolume() > maxVolume
          || (minRowDelta != 0 && result.getDelta() < minRowDelta)
          || (maxRowDelta != 0 && result.getDelta() > maxRowDelta)) {
          invalidateProfileStats();
        }
      }
      return result;
    }
  }

  /**
   * Vertical distance between the top of the first visible row and the scroll position.
   */
  public double getCenterOffset() {
    return (getFirstVisibleRow() * rowHeight()) - scrollY;
  }

  @Override
  public double getScale() {
    return 1.0;
  }

  @Override
  public Color getBackgroundColor() {
    Color rc = AppConfig.getTableSettings().getBackground();
    if (settings.getTableBackground().isEnabled()) rc = settings.getTableBackground().getValue();
    return rc == null ? SkinManager.getSkin().getTableBg() : rc;
  }

  /**
   * A custom background is shaded by 0.2 for odd rows; otherwise table settings, then the skin,
   * supply the colour.
   */
  @Override
  public Color getOddRowColor() {
    Color rc = AppConfig.getTableSettings().getOddBackground();
    if (settings.getTableBackground().isEnabled()) rc = UIUtil.shade(settings.getTableBackground().getValue(), 0.2);
    return rc == null ? SkinManager.getSkin().getTableOddRow() : rc;
  }


  /**
   * If paintRows throws, the finally sets repaintAll so the next paint redraws every row; the
   * exception still propagates.
   */
  @Override
  public synchronized void paint(FXGraphics2D gc) {
    boolean painted = false;
    try {
      paintRows(gc);
      painted = true;
    } finally {
      if (!painted) repaintAll = true; // force a full repaint after a failed paint
    }
  }

  /**
   * Refreshes icebergs, visible maxima, value area and position, then draws row backgrounds, cell
   * text, row lines, price lines, column lines and order link lines, then icebergs, highlights,
   * the cross-trade label and the last iceberg fill label.
   */
  private void paintRows(FXGraphics2D gc) {
    Ticker t = ticker;
    MWInstrument inst = getActiveInstrument();
    if (t == null || inst == null) return;
    updateIcebergs(t);
    DomSnapshot snapshot = orderSnapshot;
    // Partial paints redraw only rows flagged changed or under the hover bounds; any of these
    // flags forces a full repaint.
    boolean fullUpdate = repaintAll || sizeChanged || columnsChanged || hasOverlays;
    repaintAll = false;
    updateMaxVolumes();

    if (settings.isShowValueArea()) {
      VolumeProfile vp = getVolumeProfile();
      if (vp != null && vp.getStartTime() >= 0) {
        int[] ary = vp.getValueArea(settings.getValueAreaPercent() / 100.0);
        valueAreaLow = roundPrice(vp.getVALow(ary), true);
        valueAreaHigh = roundPrice(vp.getVAHigh(ary), false);
      }
    }
    // Position is recomputed from the summary each paint, and a change in price or quantity forces
    // a full repaint.
    float prevPrice = positionPrice, prevQty = positionQty;
    positionQty = 0; positionPrice = 0; positionTickIndex = 0;
    Account account = tickerContext.getAccount();
    if (account != null) {
      PositionSummary ps = Positions.getSummary(inst, account);
      if (ps != null) {
        positionPrice = roundPrice(ps.getAvgPrice(), ps.getQuantity() > 0);
        positionQty = ps.getQuantity();
        positionTickIndex = t.getInstrument().priceToInt(positionPrice);
        // Stored as a magnitude with a sign: positive for a positive summary quantity, negative
        // otherwise.
        if (ps.getQuantity() > 0) positionQty = Math.abs(positionQty);
        else positionQty = -1f*Math.abs(positionQty);
      }
    }
    if (prevPrice != positionPrice || prevQty != positionQty) fullUpdate = true;
    // Order summaries are only built for painted rows, so with orders present and an orders column
    // every row must be painted to keep them complete.
    if (!fullUpdate && !snapshot.intMap.isEmpty()) {
      for (TableColumn2 col : (List<TableColumn2>) getTableColumns()) {
        if (CommonUtils.isEqual(col.getName(), "orders")) {
          fullUpdate = true;
          break;
        }
      }
    }
    orderSummaries.clear();
    limitOrdersByTick.clear();
    for (MWOrder o : (List<MWOrder>) snapshot.rows) {
      if (!o.isLimit()) continue;
      int tkIndex = inst.priceToInt(roundPrice(o.getLimitPrice(), o.isBuy()));
      List<MWOrder> list = limitOrdersByTick.get(tkIndex);
      if (list == null) limitOrdersByTick.put(tkIndex, list = new ArrayList<>());
      list.add(o);
    }
    double rh = rowHeight();
    List<DomRow> rows = rowModel.getItems();
    int firstRow = getFirstVisibleRow();
    int lastRow = getLastVisibleRow();
    if (lastRow >= rows.size()) lastRow = rows.size() - 1;
    if (firstRow >= rows.size()) firstRow = rows.size() - 1;
    if (firstRow < 0) firstRow = 0;
    // When fewer than half a screen of rows is visible while more rows exist than fit, rows are
    // marked stale for the next book update or tick. Example: height 480 and row height 24 give
    // maxRows 20.
    int maxRows = (int) Math.ceil(viewBounds.getHeight() / rh);
    if (lastRow - firstRow < maxRows / 2 && rows.size() > maxRows) rowsStale = true;

    Color bgColor = getBackgroundColor();
    // Top of the first visible row in view coordinates; it moves down one row per loop step.
    double v_y = firstRow * rh - scrollY;
    // Read before the passes clear the changed flags, since it decides whether icebergs are
    // repainted.
    boolean highlightRow = rows.isEmpty() ? false : rows.get(firstRow).changed;
    double v_x = scrollX, v_y1 = viewBounds.getMinY();
    double w = this.tableSize.getWidth() + v_x; // 'w' is the width of the table
    double h = w;
    double scale = getScale();
    if (scale != 1.0) {
      gc = (FXGraphics2D) gc.create();
    }
    gc.translate(-v_x, 0);
    gc.translate(0, v_y1);
    if (scale != 1.0) gc.scale(scale, scale);
    try {
      boolean findOrdersCol = false;
      double orderColX1 = -1, orderColX2 = -1;
      boolean icons = isShowingIcons();
      Rectangle2D bounds = getHoverBounds();

      // Now paint all the row backgrounds & alternating row colors
      gc.setColor(bgColor);
      if (fullUpdate) {
        gc.fillRect(0,  0, w, viewBounds.getHeight());
      } else {
        double draw_y = firstRow * rh - scrollY;
        for (int i = firstRow; i <= lastRow; i++) {
          DomRow row = rows.get(i);
          if (row.changed || isRowInView(icons, bounds, draw_y+v_y1, rh)) {
             gc.translate(0, draw_y);
             gc.fillRect(0, 0, w, rh);
             gc.translate(0, -draw_y);
          }
          draw_y += rh;
        }
      }
      if (isAltRowShaded()) {
        gc.setColor(getOddRowColor());
        double draw_y = firstRow*rh - scrollY;
        for (int i = firstRow; i <= lastRow; i++) {
          // only odd rows are shaded
          if (i%2 != 0 && (fullUpdate || rows.get(i).changed
            || isRowInView(icons, bounds, draw_y+v_y1, rh))) {
            gc.translate(0, draw_y);
            gc.fillRect(0, 0, w, rh);
            gc.translate(0, -draw_y);
          }
          draw_y += rh;
        }
      }

      // Linked-order lines are drawn if any order is OCO or has a parent while active, or any
      // marker has a non-zero offset or spread.
      Map<Integer, OrderMarker> markers = orderMarkers;
      hasLinkedOrders = false;
      for (MWOrder o : (List<MWOrder>) snapshot.rows) {
        if (o.isOCO()) { hasLinkedOrders = true; break; }
        if (o.getParentOrder() != null && o.isActive()) {
          hasLinkedOrders = true;
          break;
        }
      }
      if (!hasLinkedOrders) for (OrderMarker marker : markers.values()) {
        if (marker.offset == 0 && marker.spread == 0) continue;
        hasLinkedOrders = true; break;
      }

      // PASS 1 Draw the text of the columns
      for (int r = firstRow; r <= lastRow; r++) {
        DomRow row = rows.get(r);
        // If we decide not to repaint this row... then skip it
        if (!fullUpdate && !row.changed && !isRowInView(icons, bounds, v_y+v_y1, rh)) {
          v_y += rh;
          continue;
        }
        gc.translate(0, v_y);
        try {
          // Before any trade tick, the ticker's last price, rounded, stands in for the last trade.
          if (settings.getLastTradeHighlight().isEnabled()) {
            float p = lastTradePrice; if (p == 0) p = roundPrice(t.getLastPrice(), null);
            if (row.price == p) {
              gc.setColor(settings.getLastTradeHighlight().getColor());
              gc.fillRect(0, 0, w, rh);
            }
          }
          // Draw the text for the fixed cols, note x & y are the upper left
          double x = 0, colWidth;
          for (TableColumn2 col : (List<TableColumn2>) getTableColumns()) {
            colWidth = col.getWidth();
            // Columns wholly left of the horizontal scroll are skipped but still add to x.
            if (x + colWidth < v_x) {
              x += colWidth;
              continue;
            }
            // Paint the order column separately
            if (CommonUtils.isEqual(col.getName(), "orders")) {
              if (!findOrdersCol) {
                findOrdersCol = true;
                orderColX1 = x;
                orderColX2 = x + colWidth;
                // Labels move to the left when the orders column's end plus 10 pixels passes the
                // view width; linked orders take a 16 pixel strip from that side.
                labelsOnLeft = orderColX2+10-v_x > viewBounds.getWidth();
                if (hasLinkedOrders) {
                if (labelsOnLeft) orderColX1 += 16; else orderColX2 -= 16;
                }
              }
              List<MWOrder> list = (List<MWOrder>) snapshot.intMap.get(row.tickIndex);
              if (list != null) {
                // Summary bounds are stored in view coordinates so hover handling can hit-test
                // them without the paint translation.
                OrderSummary sum = new OrderSummary(list, UIUtil.rect(orderColX1-v_x, v_y+viewBounds.getMinY(), orderColX2-orderColX1, rh));
                orderSummaries.put(row.tickIndex, sum);
              }
            }
            gc.translate(x, 0);
            try {
              col.paint(gc, row, null, r, colWidth, rh);
            } finally {
              gc.translate(-x, 0);
            }
            x += colWidth;
            // Stops once x passes the right edge of the view.
            if (x - v_x > viewBounds.getWidth()) break; // done with all visible cols
          }
        } finally {
          gc.translate(0, -v_y);
        }
        v_y += rh;
      }

      if (settings.getRowLine().isEnabled()) {
        double draw_y = firstRow * rh - scrollY;
        for (int r = firstRow; r <= lastRow; r++) {
          DomRow row = rows.get(r);
          // If we decide not to repaint this row... then skip it
          if (!fullUpdate && !row.changed && !isRowInView(icons, bounds, draw_y+v_y1, rh)) {
            draw_y += rh;
            continue;
          }
          gc.translate(0, draw_y);
          try {
            settings.getRowLine().apply(gc);
            gc.drawLine(0, 0, w, 0);
          } finally {
            gc.translate(0, -draw_y);
          }
          draw_y += rh;
        }
      }

      double cell_y = firstRow * rh - scrollY;
      // Final pass is for lines
      for (int r = firstRow; r <= lastRow; r++) {
        DomRow row = rows.get(r);
        if (!fullUpdate && !row.changed && !isRowInView(icons, bounds, cell_y+v_y1, rh)) {
          cell_y += rh;
          continue;
        }
        gc.translate(0, cell_y);
        try {
          // The centre line sits on the middle index and range lines on mid±offset: 41 rows with
          // offset 5 give lines at rows 15, 20 and 25.
          int mid = rows.size() / 2, offset = settings.getRecenterRange().getInt();
          if (settings.isShowValueArea() && settings.getValueAreaLine().isEnabled()) {
            settings.getValueAreaLine().apply(gc);
            // The value-area low line is drawn along the row's bottom edge, the high line along
            // its top edge.
            if (row.price == valueAreaLow) gc.drawLine(0, rh, h, rh);
            if (row.price == valueAreaHigh) gc.drawLine(0, 0, h, 0);
          }
          if (settings.getLowLine().isEnabled() && row.price == roundPrice(t.getLow(), true)) {
            settings.getLowLine().apply(gc);
            gc.drawLine(0, rh, h, rh);
          }
          // Only one top-edge line is drawn per row, with bid, high, centre range and centre tried
          // in that order.
          if (settings.getBidLine().isEnabled() && row.price == roundPrice(t.getBidPrice(), true)) {
            settings.getBidLine().apply(gc);
            gc.drawLine(0, 0, h, 0);
          } else if (settings.getHighLine().isEnabled() && row.price == roundPrice(t.getHigh(), false)) {
            settings.getHighLine().apply(gc);
            gc.drawLine(0, 0, h, 0);
          } else if (settings.getCenterRangeLine().isEnabled() && settings.getRecenterRange().isEnabled() && (r == mid+offset || r == mid-offset)) {
            settings.getCenterRangeLine().apply(gc);
            gc.drawLine(0, 0, h, 0);
          } else if (settings.getCenterLine().isEnabled() && r == mid) {
            settings.getCenterLine().apply(gc);
            gc.drawLine(0, 0, h, 0);
          }
        } finally {
          gc.translate(0, -cell_y);
        }
        // Cleared only here, after every pass has read it.
        row.changed = false;
        cell_y += rh;
      }
      if (settings.getColumnLine().isEnabled()) {
        double x = 0;
        settings.getColumnLine().apply(gc);
        for (TableColumn2 col : (List<TableColumn2>) getTableColumns()) {
          x += col.getWidth();
          gc.drawLine(x, 0, x, viewBounds.getHeight());
        }
      }
      // Next we paint any order lines
      if (findOrdersCol && hasLinkedOrders) {
        // Paint the bounding lines
        double inset = 16;
        // Bottom of the last visible row; link lines are clipped between 0 and this value.
        double y1 = lastRow * rh + rh - scrollY;
        double x1a = orderColX2 + 1, x2a = orderColX2 + inset - 1;
        double x1b = orderColX2;
        if (labelsOnLeft) {
          x1a = orderColX1 - 2; x2a = orderColX1 - inset + 1;
          x1b = orderColX1 + 1;
        }
        ChartTheme theme = ChartTheme.getTheme();
        // Joins each child order to its active parent, with an arrow at the parent end.
        for (MWOrder o : (List<MWOrder>) snapshot.rows) {
          var parent = o.getParentOrder();
          if (parent == null || !parent.isActive()) continue;
          double yo = priceToY(getOrderPrice(o));
          double yp = priceToY(getOrderPrice(parent));
          // Skipped when both ends are off the same edge of the view.
          if ((yo < 0 && yp < 0) || (yo > y1 && yp > y1)) continue;
          gc.setColor(o.isBuy() ? theme.BLUE_LINE : theme.RED_LINE);
          gc.setStroke(LineStyles.SOLID_LINE_2PT);
          if (yo >= 0 && yo <= y1) gc.drawLine(x1a, yo, x2a, yo);
          gc.drawLine(x2a, clamp(yo, 0, y1), x2a, clamp(yp, 0, y1));
          if (yp >= 0 && yp <= y1) gc.drawLine(x1a, yp, x2a, yp);
          gc.fill(GeometryUtil.createArrow(Size.SMALL, labelsOnLeft ? 0.0 : Math.PI, x1b, yp+0.5));
        }
        // Colour groups with a single order are skipped; only the first two orders of a group are
        // joined.
        for (Map.Entry<Color, List<MWOrder>> entry : ((Map<Color, List<MWOrder>>) snapshot.priceMap).entrySet()) {
          var list = entry.getValue();
          if (list.size() <= 1) continue;
          gc.setColor(entry.getKey());
          gc.setStroke(LineStyles.SOLID_LINE_2PT);
          double y1a = priceToY(getOrderPrice(list.get(0)));
          double y2a = priceToY(getOrderPrice(list.get(1)));
          if ((y1a < 0 && y2a < 0) || (y1a > y1 && y2a > y1)) continue;
          if (y1a >= 0 && y1a <= y1) gc.drawLine(x1a, y1a, x2a, y1a);
          gc.drawLine(x2a, clamp(y1a, 0, y1), x2a, clamp(y2a, 0, y1));
          if (y2a >= 0 && y2a <= y1) gc.drawLine(x1a, y2a, x2a, y2a);
        }
        // Marker offset lines end with an arrow; spread lines below are drawn without one.
        for (OrderMarker marker: markers.values()) {
          if (marker.offset == 0f) continue;
          double y1a = priceToY(marker.price);
          double y2a = priceToY(marker.offset) - 1; // Offset to account for round bullet
          if ((y1a < 0 && y2a < 0) || (y1a > y1 && y2a > y1)) continue;
          gc.setColor(marker.buy ? theme.BLUE_LINE : theme.RED_LINE);
          gc.setStroke(LineStyles.SOLID_LINE_2PT);
          if (y1a >= 0 && y1a <= y1) gc.drawLine(x1a, y1a, x2a, y1a);
          gc.drawLine(x2a, clamp(y1a, 0, y1), x2a, clamp(y2a, 0, y1));
          if (y2a >= 0 && y2a <= y1) gc.drawLine(x1a, y2a, x2a, y2a);
          gc.fill(GeometryUtil.createArrow(Size.SMALL, labelsOnLeft ? 0.0 : Math.PI, x1b, y2a+0.5));
        }
        for (OrderMarker marker: markers.values()) {
          if (marker.spread == 0f) continue;
          double y1a = priceToY(marker.price);
          double y2a = priceToY(marker.spread);
          if ((y1a < 0 && y2a < 0) || (y1a > y1 && y2a > y1)) continue;
          gc.setColor(marker.buy ? theme.BLUE_LINE : theme.RED_LINE);
          gc.setStroke(LineStyles.SOLID_LINE_2PT);
          if (y1a >= 0 && y1a <= y1) gc.drawLine(x1a, y1a, x2a, y1a);
          gc.drawLine(x2a, clamp(y1a, 0, y1), x2a, clamp(y2a, 0, y1));
          if (y2a >= 0 && y2a <= y1) gc.drawLine(x1a, y2a, x2a, y2a);
        }
      }
      paintCenterLabel(gc);
    } finally {
      // Icebergs and highlights are drawn after the vertical view offset is undone but before the
      // horizontal one is.
      gc.translate(0, -v_y1);
      try {
        if (fullUpdate || highlightRow) {
          paintIcebergs(gc);
        }
        paintHighlights(gc);
      } finally {
        gc.translate(v_x, 0);
      }

      if (scale != 1.0) {
        gc.scale(1.0 / scale, 1.0 / scale);
      }
    }
    // Now add the cross trade label if needed
    boolean crossTrade = true;
    Ticker atk = getActiveTicker();
    if (atk.getInstrument() != t.getInstrument()) { // not the same instr
      MWInstrument active = t.getInstrument().getActiveContract();
      crossTrade = CommonUtils.isEqual(atk.getInstrument().getKey(), active.getKey());
    }
    if (!crossTrade && tickerContext.getOverride() == null) {
      gc.translate(0, v_y1);
      try {
        gc.setColor(UIUtil.overlayColor(60));
        double w1 = crossTradeLabel.getWidth()+4.0;
        double h1 = crossTradeLabel.getHeight()+4;
        gc.fill(UIUtil.roundRect(2.0, 2.0, w1, h1, 2.0));
        crossTradeLabel.draw(gc, 4.0, 4.0, null);
      } finally {
        gc.translate(0, -v_y1);
      }
    }

    paintLastAggregatedFill(gc);
  }

  /**
   * Places the fill label right of the iceberg bounds, else left of them, else flush with the
   * view's right edge, and centres it vertically within the view.
   */
  private void paintLastAggregatedFill(FXGraphics2D gc) {
    AggregatedFill af = icebergFill;
    Rectangle2D bounds = icebergBounds;
    if (af == null || bounds == null) return;
    if (!settings.isShowIcebergs()) return;
    Text t = new Text(formatVolume(af.filledQty) + "(" +af.fills.size() + ")", AppFonts.getPlainFont12Alt10());
    ChartTheme theme = ChartTheme.getTheme();
    if (theme != null) {
      t.setBackground(theme.MSG_BG);
      t.setTextColor(theme.MSG_FG);
      t.setBorderColor(theme.MSG_BORDER);
    }
    t.setInsets(2, 5, 2, 5);
    t.setShowOutline(true);
    t.setShowBorder(true);
    t.setOutline(TextOutline.ROUNDED);
    t.setHAlign(TextAlign.LEFT);
    t.layout(300);
    t.compact();
    double textW = t.getWidth();
    double textH = t.getHeight();
    final double margin = 4;
    final Rectangle2D area = this.viewBounds;
    double x = bounds.getMaxX() + margin;
    if (x + textW > area.getMaxX()) {
      x = bounds.getMinX() - margin - textW;
      if (x < area.getX()) x = area.getMaxX() - textW;
    }
    double y = bounds.getCenterY() - textH / 2.0;
    if (y < area.getY()) y = area.getY();
    if (y + textH > area.getMaxY()) y = area.getMaxY() - textH;
    t.setLocation(new Point2D.Double(x, y));
    t.draw(gc);
  }
  /**
   * Only matters when icons are shown; tests whether the row's vertical band overlaps the hover
   * bounds.
   */
  boolean isRowInView(boolean showIcons, Rectangle2D bounds, double y, double h) {
    if (!showIcons || bounds == null) return false;
    return bounds.intersects(bounds.getX(), y, bounds.getWidth(), h);
  }

  double clamp(double v, double min, double max) { return Math.max(Math.min(v, max), min); }
  /**
   * Works out the price at the top of the view from the scroll, then subtracts one tickSize per
   * row height. Example: rows[0] 100, tick 1, row height 20, scrollY 0, y 9 give 100 + 0.5 -
   * 10*0.05 = 100.0.
   */
  double priceAtY(double y) {
    List<DomRow> rows = rowModel.getItems();
    if (rows.isEmpty()) return 0;
    double cornerY = scrollY;
    if (isFractional()) cornerY -= getHeaderHeight();
    double rh = rowHeight();
    double priceY = cornerY / rh;
    int row = (int) Math.floor(priceY);
    if (row >= rows.size()) row = rows.size() - 1;
    if (row < 0) row = 0;
    double offset = rows.get(row).price - tickSize * (priceY - row);
    return offset + tickSize/2 - (y+1)*(tickSize/rh);
  }

  /**
   * Returns the vertical centre of the row for the price; rows[0] 100, tick 0.5, price 99, row
   * height 20, scrollY 0 give index 2 and y 50. -999 with no rows puts it above the view.
   */
  public double priceToY(double price) {
    List<DomRow> rows = rowModel.getItems();
    if (rows.isEmpty()) return -999;
    int index = (int) Math.round((rows.get(0).price - price) / tickSize);
    double rh = rowHeight();
    return (index * rh) - scrollY + rh / 2.0;
  }

  /**
   * Does nothing when the target position is negative or equals the current scroll.
   */
  public void scrollToPrice(double p) {
    List<DomRow> rs = rowModel.getItems();
    if (rs.isEmpty()) return;
    double pos = (rs.get(0).price - p) / tickSize;
    double rh = rowHeight();
    pos = pos * rh + rh/2;
    if (isFractional()) pos += getHeaderHeight();
    if (pos < 0 || pos == scrollY) return;

    setScrollY(pos);
    redraw();
  }

  @Override
  public int getBookDelay() {
    return settings.getUpdateInterval();
  }

  /**
   * Time is floored to a multiple of the update interval: with 250 ms an update at 1000 is kept,
   * one at 1100 is dropped, and one at 1300 passes since 1000 is not above 1000. Stale rows
   * schedule a rebuild in place of the depth update.
   */
  @Override
  public void bookUpdate(DepthBook b) {
    int freq = settings.getUpdateInterval();
    long curr = System.currentTimeMillis()/freq*freq;
    if (lastBookUpdateMs > curr-freq) return;
    lastBookUpdateMs = curr;
    if (rowsStale) scheduleRebuild();
    else updateDepth(b);
  }

  DomRow getRowAtPrice(float p) {
    Ticker t = ticker;
    return t == null ? null : rowsByPrice.get(t.getInstrument().priceToInt(p));
  }

  /**
   * Keeps only active, incomplete icebergs that meet the enabled minimum fill count and volume,
   * split by side into the two maps.
   */
  private void updateIcebergs(Ticker t) {
    bidIcebergs.clear();
    askIcebergs.clear();
    if (!settings.isShowIcebergs()) return;
    int minCnt = 0;
    if (settings.getIcebergMinFills().isEnabled()) {
      minCnt = settings.getIcebergMinFills().getInt();
    }
    double minVol = 0;
    if (settings.getIcebergMinVolume().isEnabled()) {
      minVol = settings.getIcebergMinVolume().getDouble();
    }
    MWInstrument instr = t.getInstrument();
    for (AggregatedFill af : (List<AggregatedFill>) t.getIcebergs()) {
      if (af == null || !af.iceberg || af.complete) continue; // Show active only
      if (af.fills.size() < minCnt) continue;
      if (af.filledQty < minVol) continue;
      int tickIndex = instr.priceToInt(af.price);
      if (af.ask) askIcebergs.put(tickIndex, af);
      else bidIcebergs.put(tickIndex, af);
    }
  }

  /**
   * An iceberg is shown only while the row still has size on its side: lower size for ask, upper
   * size for bid.
   */
  private AggregatedFill getIcebergAt(DomRow r, boolean ask) {
    var map = ask ? askIcebergs : bidIcebergs;
    AggregatedFill af = map.get(r.tickIndex);
    if (af == null) return null;
    if (ask ? r.getLowerSize() <= 0f : r.getUpperSize() <= 0f) return null; // We show the active ones only
    return af;
  }

  /**
   * Returns the icon rectangle for an iceberg cell: price-located icebergs use only the price
   * column, others the bid, ask or bidAsk column with its alignment; null when nothing is drawn.
   */
  private Rectangle2D getBoundsForCell(DomRow r, TableColumn2 col) {
    if (r == null || col == null) return null;
    if (!settings.isShowIcebergs()) return null;
    String name = col.getName();
    boolean style2 = settings.getIcebergLoc() == DOMSettings.IcebergLoc.PRICE;
    Align align = null;
    if (style2) {
      if (!CommonUtils.isEqual(name, "price")) return null; // Only draw on the price col
      if (getIcebergForRow(r) == null) return null;
    } else {
      if (CommonUtils.isEqual(name, "bid")) {
        if (getIcebergAt(r, false) == null) return null;
        align = settings.getBidIcebergAlign();
      } else if (CommonUtils.isEqual(name, "ask")) {
        if (getIcebergAt(r, true) == null) return null;
        align = settings.getAskIcebergAlign();
      } else if (CommonUtils.isEqual(name, "bidAsk")) {
        if (getIcebergForRow(r) == null) return null;
        align = settings.getBidAskIcebergAlign();
      } else return null;
    }
    double x = getColumnX(col);
    if (x < 0) return null;
    int row = getRows().indexOf(r);
    if (row < 0) return null;
    // Row position from the row list index, minus scroll, below the header.
    double y = row * cellHeight - scrollY + headerBounds.getHeight();
    double w = Math.min(cellHeight - 2, ICON_SIZE);
    if (w < 4) return null;
    double y1 = (cellHeight - w - 1) / 2;
    double xOffset = 1;
    if (align == null) xOffset = 1;
    else if (align == Align.LEFT) xOffset = col.getScaledWidth(getColumnScale()) - w - 3;
    return new Rectangle2D.Double(x + xOffset, y + y1, w + 2, w + 2);
  }

  private void paintIceberg(FXGraphics2D g, DomRow r, Boolean ask, double x, double w, Align align) {
    if (!settings.isShowIcebergs()) return;
    if (settings.getIcebergLoc() != DOMSettings.IcebergLoc.BID_ASK) return;
    AggregatedFill af = ask == null ? getIcebergForRow(r) : getIcebergAt(r, ask);
    if (af == null) return;
    double iconSize = Math.min(w - 2, ICON_SIZE);
    if (iconSize < 4) return;
    double y = (w - iconSize) / 2;
    double dx = align == Align.LEFT ? x - iconSize - 3 : 1;
    ColorInfo bg = settings.getIcebergBackground();
    if (bg.isEnabled()) {
      g.setColor(bg.getValue());
      g.fillRoundRect(dx, (w - iconSize - 1) / 2, iconSize + 2, iconSize + 2, 6.0, 6.0);
    }
    Color color = settings.getIcebergColor(af.ask).getValue();
    Icon.ICEBERG.draw(g, dx + 1, y, iconSize, color, color);
  }

  /**
   * Fixed columns are not shifted by the horizontal scroll, while the others are; -1 when the
   * column is not in the model.
   */
  private double getColumnX(TableColumn2 col) {
    double scale = getColumnScale();
    int leftCount = getFixedColumnCount();
    double x = getColumnsStartX();

    for (int i = 0; i < leftCount; i++) {
      TableColumn2 left = (TableColumn2) columnModel.getColumn(i);
      if (left == col) return x;
      x += left.getScaledWidth(scale);
    }

    double rightX = getColumnsStartX();
    for (int i = 0; i < columnModel.getColumnCount(); i++) {
      TableColumn2 curr = (TableColumn2) columnModel.getColumn(i);
      if (i < leftCount) {
        rightX += curr.getScaledWidth(scale);
        continue;
      }
      if (curr == col) return rightX - scrollX;
      rightX += curr.getScaledWidth(scale);
    }
    return -1;
  }

  final AggregatedFill getIcebergForRow(DomRow r) {
    AggregatedFill ask = getIcebergAt(r, true);
    return ask != null ? ask : getIcebergAt(r, false);
  }

  /**
   * Flags the row at the price for the next partial repaint; prices off the row grid match no row.
   */
  void markRowChanged(float p) {
    Ticker t = ticker;
    if (t == null) return;
    DomRow r = rowsByPrice.get(t.getInstrument().priceToInt(p));
     if (r != null) r.changed = true;
  }

  void markRowChangedByTick(int tickIndex) {
    DomRow r = rowsByPrice.get(tickIndex);
    if (r != null) r.changed = true;
  }

  /**
   * Records the trade: feeds the session tracker, updates aggregated profile stats, adds per-side
   * volume with timeout resets, moves the last-trade selection, marks rows changed, then may
   * rebuild or recentre and requests a paint.
   */
  @Override
  public synchronized void tick(MarketTick tick) {
    List<DomRow> rows = rowModel.getItems();
    if (rows.isEmpty()) updateDepth(getDepthBook()); // handle the missing book case
    Ticker ticker = this.ticker;
    if (ticker == null) return;
    MWInstrument instr = ticker.getInstrument();
    lastTick = tick;
    long now = System.currentTimeMillis();
    SessionRangeTracker sessionRange = visibleTickScan;
    if (sessionRange != null) {
      sessionRange.onTick(tick);
      // The changed flag is cleared at most once per 200 ms.
      if (sessionRange.changed && now - lastScanTime > 200) {
        lastScanTime = now;
        sessionRange.changed = false;
      }
    }
    boolean ask = tick.isAskTick();
    float price = roundPrice(tick.getPrice(), null);
    int tickIndex = instr.priceToInt(price);

    // timedOut is true when this tick was last traded more than the volume reset time ago; a first
    // trade there never times out.
    MutableIntLongMap tickedMap = ask ? bidLastTick : askLastTick;
    long prev = tickedMap.getIfAbsent(tickIndex, 0);
    boolean timedOut = prev != 0 && now-prev > settings.getVolumeResetTime();
    tickedMap.put(tickIndex, now);
    DomRow row = rowsByPrice.get(tickIndex);

    // Drops the cached aggregate row for this tick and adds the trade to the running stats,
    // seeding them from the profile on the first trade; statistics are invalidated when the
    // point-of-control row changes or a bound is passed.
    if (settings.getTickMultiplier() > 1) {
      setVolumeProfile(getVolumeProfile()); // In case it changed
      volumeRowsByTick.remove(tickIndex);
      if (tickIndex == maxVolumeTick) invalidateProfileStats();
      if (row != null && (!settings.isRTHOnly() || tick.isRegularHours(true))) {
        double[] ary = volumeStatsByTick.get(tickIndex);
        if (ary == null) {
          VolumeRow volRow = getVolumeRow(row);
          if (volRow != null) volumeStatsByTick.put(tickIndex, new double[]{volRow.getVolume(), volRow.getDelta()});
        } else {
          float vol = Math.max(0, tick.getVolumeAsFloat());
          ary[0] += vol; ary[1] += (tick.isAskTick() ? vol : -vol);
          if (maxVolume != 0 && tickIndex != maxVolumeTick) {
            if (ary[0] > maxVolume || (minRowDelta != 0 && ary[1] < minRowDelta) || (maxRowDelta != 0 && ary[1] > maxRowDelta)) invalidateProfileStats();
          }
        }
      } else if (row == null) {
        volumeStatsByTick.remove(tickIndex);
      }
    }
    float volume = tick.getVolumeAsFloat();
    if (volume <= 0) volume = 1; // If we don't have volume then use 1 so we have at least relative volume
    if (ask) {
      float askPrice = roundPrice(tick.getPrice(), false);
      int at = instr.priceToInt(askPrice);
      float currVolume = askVolumes.getIfAbsent(at, 0);
      // Volume restarts only when the row timed out and the trade price differs from the last ask
      // trade; if the restarted row held the peak, the peak is rescanned, since the maximum may
      // now be lower.
      boolean reset = timedOut && lastAskPrice != askPrice;
      lastAskPrice = askPrice;
      float total = reset ? volume : currVolume + volume;
      askVolumes.put(at, total);
      if (reset && currVolume >= peakAskVolume) {
        FloatValue v = new FloatValue(total);
        askVolumes.forEachValue((FloatProcedure & Serializable) val -> { if (val > v.value) v.value = val; });
        peakAskVolume = v.value;
      }
      if (total > peakAskVolume) {
        peakAskVolume = total;
        repaintAll = true;
      }
    } else {
      float bidPrice = roundPrice(tick.getPrice(), true);
      int bt = instr.priceToInt(bidPrice);
      float currVolume = bidVolumes.getIfAbsent(bt, 0);
      boolean reset = timedOut && lastBidPrice != bidPrice;
      lastBidPrice = bidPrice;
      float total = reset ? volume : currVolume + volume;
      bidVolumes.put(bt, total);
      if (reset && currVolume >= peakBidVolume) {
        FloatValue v = new FloatValue(total);
        bidVolumes.forEachValue((FloatProcedure & Serializable) val -> { if (val > v.value) v.value = val; });
        peakBidVolume = v.value;
      }
      if (total > peakBidVolume) {
        peakBidVolume = total;
        repaintAll = true;
      }
    }

    DomRow prevTradeRow = null;
    if (lastTradePrice != 0 && lastTradePrice != price) { // Price changed... so mark prev as not selected
      prevTradeRow = rowsByPrice.get(instr.priceToInt(lastTradePrice));
      if (prevTradeRow != null) prevTradeRow.selected = null;
      if (row != null) row.selected = ask;
    }
    if (price == lastTradePrice) {
      lastTradeVolume += tick.getVolumeAsFloat();
    } else {
      lastTradeVolume = tick.getVolumeAsFloat();
      lastTradePrice = price;
    }
    lastTickAsk = tick.isAskTick();
    if (prevTradeRow != null) prevTradeRow.changed = true;
    if (row != null) row.changed = true;
    // Example: rows 110 to 90 give mid 100; with tick 1 and mid-or-last 104.2 the diff is 4, which
    // exceeds a recentre range of 3 and triggers a rebuild.
    if (!rows.isEmpty() && !rebuildPending) {
      if (rowsStale) scheduleRebuild();
      else {
        float mid = roundPrice((rows.get(0).price + rows.get(rows.size() - 1).price) / 2f, null);
        int diff = (int) Math.round(Math.abs(mid - ticker.getMidOrLast()) / tickSize);
        if (settings.getRecenterRange().isEnabled() && diff > settings.getRecenterRange().getDouble()) {
          if (settings.isDeferUpdates()) {
            UIUtil.runOnFxThread(recenterRunnable);
          } else {
            scheduleRebuild();
          }
        }
      }
    }
    if (settings.isDeferUpdates()) {
      UIUtil.runOnFxThread(centerRunnable);
    } else recenterOnMid();

    // Asks for a repaint after every trade; only rows marked changed are redrawn unless a full
    // update is pending.
    requestPaint(false);
  }

  /**
   * Requests arriving while one is pending are dropped; the rebuild runs 50 ms later on the pool
   * and clears the flag when it ends.
   */
  public void scheduleRebuild() {
    if (rebuildPending) return;
    rebuildPending = true;
    ThreadPool.schedule(rebuildRunnable, 50L);
  }

  /**
   * Needs a ticker with a non-zero quote and a valid mid; builds rowCount rows going down by
   * tickSize from mid + (rowCount/2)*tickSize. Example: mid 100, tickSize 0.25 and 8 rows give
   * 101.0 down to 99.25.
   */
  final void rebuildRows() {
    ((SettingsEditor) editor).clear();
    Ticker ticker = this.ticker;
    if (ticker == null) return;
    if (ticker.getLastPrice() == 0 && ticker.getAskPrice() == 0 && ticker.getBidPrice() == 0) return;
    float mid = ticker.getMidOrLast();
    if (!ticker.getInstrument().isValueValid(mid)) return;

    // Stale rows are cleared first so no old row survives the rebuild.
    if (rowsStale) rowModel.clear();
    rowsStale = false;

    float tickSize = this.tickSize;
    float top = roundPrice(mid + (settings.getRowCount() / 2 * tickSize), null);
    List<DomRow> newRows = new ArrayList<>();

    rowsByPrice.clear();
    for (int i = 0; i < settings.getRowCount(); i++) {
      DomRow row = new DomRow(this, top, i);
      newRows.add(row);
      rowsByPrice.put(row.tickIndex, row);
      float price = ticker.round(roundPrice(top - tickSize, null));
      // Guards against rounding that returns the same or a higher price, so row prices keep
      // strictly falling.
      if (price >= top) price = ticker.round(top - tickSize);
      top = price;
    }
    rowModel.setItems(newRows);
    centerScroll();
    redraw();
  }

  /**
   * Stores the book, then for replay sources scans rows from the top down and from the ask row
   * back up, collecting size and count maxima and totals, updating fade trackers, and recording
   * the bid and ask row bounds.
   */
  private synchronized void updateDepth(DepthBook b) {
    Ticker ticker = this.ticker;
    if (ticker == null) return;
    if (rowModel.isEmpty()) rebuildRows();
    if (b == null) return;
    depthBookOverride = b;
    // Live sources only record the book here.
    if (live) return; // Live source: nothing more to do here
    MWInstrument inst = ticker.getInstrument();
    int bidTickIndex = inst.priceToInt(roundPrice(ticker.getBidPrice(), true));
    int askTickIndex = inst.priceToInt(roundPrice(ticker.getAskPrice(), false));
    float maxBidSize = 0, maxAskSize = 0, askSum = 0, bidSum = 0;
    int maxAskCount = 0, maxBidCount = 0, totalAskCount = 0, totalBidCount = 0;

    boolean limitFade = settings.getFadeLimit().isEnabled();
    int fadeLimit = settings.getFadeLimit().getInt();
    long now = System.currentTimeMillis();
    int maxAggRows = settings.getMaxFadeRows().isEnabled() ? settings.getMaxFadeRows().getInt() : Integer.MAX_VALUE;
    var mbo = settings.getMBOThreshold();
    mboThreshold = mbo.isEnabled() ? mbo.getInt() : 0;
    this.bidTickIndex = bidTickIndex;
    this.askTickIndex = askTickIndex;

    List<DomRow> rows = rowModel.getItems();

    int ask = -1;
    int bid = -1;
    // First pass: from the top of the table down, summing rows at or below the bid
    int askCount = 0, bidCount = 0;
    float maxBidFade = 0;
    for (int i = 0; i < rows.size(); i++) {
      DomRow row = rows.get(i);
      int index = row.tickIndex;
      row.ordersLoaded = false;
      row.volumesLoaded = false;
      // Rows fall in price, so this ends at the lowest row still at or above the bid tick.
      if (row.tickIndex >= bidTickIndex) bid = i;
      if (row.tickIndex >= askTickIndex) ask = i; // This prevents bid/ask depth from both summing to a row
      else bidFades.remove(index);
      if (row.tickIndex <= bidTickIndex) {
        int askRowCount = row.getUpperCount();
        float askRowSize = row.getUpperSize();
        if (askRowSize > maxBidSize) maxBidSize = askRowSize;
        askSum += askRowSize;
        if (askRowCount > maxAskCount) maxAskCount = askRowCount;
        totalAskCount += askRowCount;
        askCount++;

        // Only rows with size within the first maxAggRows counted rows keep trackers; a new
        // tracker is not counted in the maximum until its next update.
        if (askRowSize != 0 && askCount <= maxAggRows) {
          FadeTracker fade = askFades.get(index);
          if (fade == null) askFades.put(index, new FadeTracker(0, askRowSize));
          else fade.update(askRowSize, now, limitFade, fadeLimit);
          if (fade != null && Math.abs(fade.accumulated) > maxBidFade) maxBidFade = Math.abs(fade.accumulated);
        } else askFades.remove(index);
      } else askFades.remove(index);
    }
    this.maxAskDelta = maxBidFade;
    int endLoc = ask;
    int startLoc = bid;
    float maxBidDelta = 0;
    // Then from the ask row back up to the top of the table
    for (int i = endLoc; i >= 0; i--) {
      DomRow row = rows.get(i);
      int index = row.tickIndex;
      int bidRowCount = row.getLowerCount();
      float bidRowSize = row.getLowerSize();
      if (bidRowSize > maxAskSize) maxAskSize = bidRowSize;
      bidSum += bidRowSize;
      if (bidRowCount > maxBidCount) maxBidCount = bidRowCount;
      totalBidCount += bidRowCount;
      bidCount++;
      if (bidRowSize != 0 && bidCount <= maxAggRows) {
        FadeTracker fade = bidFades.get(index);
        if (fade == null) bidFades.put(index, new FadeTracker(0, bidRowSize));
        else fade.update(bidRowSize, now, limitFade, fadeLimit);
        if (fade != null && Math.abs(fade.accumulated) > maxBidDelta) maxBidDelta = Math.abs(fade.accumulated);
      } else bidFades.remove(index);
    }
    this.maxBidDelta = maxBidDelta;
    bidBoundIndex = startLoc;
    askBoundIndex = endLoc;

    // A change in any depth maximum forces a full repaint, since every bar scale depends on them.
    if (depthMaxAsk != maxAskSize || depthMaxBid != maxBidSize
      || maxUpperCount != maxAskCount || maxLowerCount != maxBidCount) {
      repaintAll = true;
    }
    depthMaxAsk = maxAskSize;
    depthMaxBid = maxBidSize;
    maxUpperCount = maxAskCount;
    maxLowerCount = maxBidCount;
    rowLayout.setValues(askSum, totalAskCount, bidSum, totalBidCount);
    rangeDirty = true;
    updateScrollBars();
    requestPaint(false);
  }

  /**
   * Recomputes only when depth changed or the first visible row moved; scans visible rows for the
   * largest sizes, sets label widths, and picks the bar scale from fixed scale, same scale or the
   * depth maxima capped by max scale.
   */
  void updateMaxVolumes() {
    int s = getFirstVisibleRow();
    if (!rangeDirty && s == lastRangeStart) return;
    rangeDirty = false;
    lastRangeStart = s;
    float maxBidSize = 0, maxAskSize = 0;
    int endLoc = getLastVisibleRow();
    if (endLoc <= 0) return;
    List<DomRow> rows = rowModel.getItems();
    for (int i = s; i <= endLoc && i < rows.size(); i++) {
      DomRow row = rows.get(i);
      if (row.getUpperSize() > maxAskSize) maxAskSize = row.getUpperSize();
      if (row.getLowerSize() > maxBidSize) maxBidSize = row.getLowerSize();
    }
    float max = Math.max(maxBidSize, maxAskSize);
    if (max != lastVisibleMax) repaintAll = true;
    visibleMax = max;
    lastVisibleMax = max;

    // Label width is the formatted maximum volume plus 8 pixels of padding.
    bidLabelWidth = (float) baseTextStyle.strWidth(formatVolume(maxAskSize)) + 8;
    askLabelWidth = (float) baseTextStyle.strWidth(formatVolume(maxBidSize)) + 8;

    float maxBid = depthMaxBid;
    float maxAsk = depthMaxAsk;

    if (settings.getFixedScale().isEnabled()) {
      maxBid = maxAsk = settings.getFixedScale().getFloat();
    } else {
      if (settings.isSameScale() && endLoc > 0) { // force bid max and ask max to be same
        maxBid = lastVisibleMax;
        maxAsk = visibleMax;
      }
      if (settings.getMaxScale().isEnabled()) {
        final float MAX = settings.getMaxScale().getFloat();
        if (maxBid > MAX) maxBid = MAX;
        if (maxAsk > MAX) maxAsk = MAX;
      }
    }

    scaleMax = scaleMaxSaved = Math.max(maxAsk, maxBid);
  }

  /**
   * Zero gives an empty string. Fractional mode gives more digits to smaller values: 0.0005 uses 8
   * digits and 0.05 uses 6. Whole mode prints 9999 plainly and passes 12345 to formatLong.
   */
  String formatVolume(double volume) {
    if (volume == 0) return "";
    if (!settings.isWholeVolume()) {
      if (volume < 1 && volume > -1) {
        if (volume < .001 && volume > -.001) {
          return priceFormatLarge.format(volume);
        } else if (volume < .01 && volume > -.01) {
          return priceFormatMedium.format(volume);
        } else if (volume < .1 && volume > -.1) {
          return priceFormatSmall.format(volume);
        }
        return priceFormatTiny.format(volume);
      }
      return priceFormatMicro.format(volume);
    } else {
      if (fractionalVolume) return BarFactory.formatQuantity((float) volume, quantityIncrement);
      long v = Math.round(volume);
      if (v < 10000 && v > -10000) return "" + v;
      return BarFactory.formatLong(v);
    }
  }

  /**
   * Builds the MBO text style, its per-side colours, the compact flag, baseline and padding from
   * settings and the current row height.
   */
  void updateTextStyles() {
    double rh = rowHeight();
    textStyle = settings.getMBOText().getStyle();
    if (textStyle.getFont() == null) textStyle = textStyle.withFont(AppFonts.getPlainFont9());

    textMetrics = textStyle.getFontMetrics();
    if (settings.getAskMBOColor().isEnabled()) askMboColor = settings.getAskMBOColor().getColor();
    else askMboColor = Colors.domAskMBO();
    if (settings.getBidMBOColor().isEnabled()) bidMboColor = settings.getBidMBOColor().getColor();
    else bidMboColor = Colors.domBidMBO();

    // Compact text needs MBO text enabled and a font ascent shorter than the row.
    compactText = settings.getMBOText().isEnabled() && textMetrics.getAscent() < rh;
    textBaseline = (rh - textStyle.getHeight()) / 2.0;
    rowPadding = settings.getMBOPadding().isEnabled() ? settings.getMBOPadding().getDouble() : 0;

    centerTextStyle = textStyle;
    askMboTextStyle = textStyle;
    bidMboTextStyle = textStyle;
    centerColor = settings.getCenterColor().getColor();
    // Per-side and centre styles take a colour that contrasts with their background only when the
    // base style has no colour of its own.
    if (textStyle.getColor() == null) {
      bidMboTextStyle = textStyle.withColor(TableColumn2.contrastColor(bidMboColor, textStyle.getColor()));
      askMboTextStyle = textStyle.withColor(TableColumn2.contrastColor(askMboColor, textStyle.getColor()));
      centerTextStyle = textStyle.withColor(TableColumn2.contrastColor(centerColor, textStyle.getColor()));
    }
  }
}
