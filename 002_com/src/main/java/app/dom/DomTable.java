/*
 * Renders a depth-of-market price ladder as a column of PriceLevel rows. The rows run from the
 * highest price down, each spans rowTicks minimum ticks, and they are centred on the ticker's mid
 * or last price. Depth-book callbacks reach updateDepth through the throttled bookUpdate, which
 * refreshes book sizes, maxima and the per-price DeltaAccumulator caches. Trade ticks reach
 * tick(), which accumulates traded volume per price, tracks the last trade and may schedule a
 * recentring rebuild; settings, order-directory and account changes go through rebuildRows and
 * reloadOrders. rebuildRows2 builds the row list and rowsByPrice together, and paint redraws only
 * rows flagged changed (or under the scroll thumb) unless a full repaint is needed, clearing those
 * flags as it goes. paint, tick, updateDepth and the rebuild task synchronize on the table, and
 * setTicker, paint and resetPositionTracker dereference dataSource, so it must be set first.
 */
package app.dom;

import app.bars.TickData;
import app.cloud.AppSettings;
import app.elliott.CqgService;
import app.elliott.WaveListener;
import app.ui3.TextLabel;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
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
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableColumn2;
import replay.ReplayContext;
import settings.DoubleValueInfo;
import settings.FontSetting;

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

import com.melsanex.platform.databean.TickListener;

import org.eclipse.collections.api.block.procedure.primitive.FloatProcedure;
import org.eclipse.collections.api.map.primitive.MutableIntFloatMap;
import org.eclipse.collections.api.map.primitive.MutableIntLongMap;
import org.eclipse.collections.api.map.primitive.MutableIntObjectMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntFloatHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntLongHashMap;
import org.eclipse.collections.impl.map.mutable.primitive.IntObjectHashMap;

public class DomTable extends Table implements DepthListener, TickListener
{
  private static final double ROW_PANEL_WIDTH = 24.0;
  /**
   * Horizontal space taken from one edge of the orders column for the lines that link bracket, OCO
   * and group-colour orders, reserved only when such links exist.
   */
  private static final double ORDER_BOX_WIDTH = 16.0;
  ComponentLayoutOptions settings;

  /** The associated ticker */
  Ticker              ticker;
  boolean             fractionalVolume = false;
  float               quantityIncrement = 1.0f;

  NumberFormat        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

  OrderBook           depthBook; // depth book used by this table
  /**
   * Price index to PriceLevel for the current rows; rebuildRows2 refills it together with the row
   * list, so ticks and row marks only ever find rows that are on screen in the model.
   */
  MutableIntObjectMap rowsByPrice = new IntObjectHashMap();
  PositionPnl         cumulativeTotals = new PositionPnl(this);
  FileCacheLock       rowModel = new FileCacheLock();

  // Volume traded at each price, maintained on each tick
  MutableIntFloatMap askVolumes = new IntFloatHashMap();
  MutableIntFloatMap bidVolumes = new IntFloatHashMap();
  
  // Cached sizes per-price, used for incremental updates
  MutableIntObjectMap bidRowCache = new IntObjectHashMap();
  /**
   * DeltaAccumulator per price index. updateDepth fills askRowCache from rows at or below the bid
   * and bidRowCache from rows at or above the ask, dropping empty rows and rows beyond the
   * max-cells limit.
   */
  MutableIntObjectMap askRowCache = new IntObjectHashMap();
  /**
   * Time of the last trade per price index. tick() reads lastBidTimes for ask ticks and
   * lastAskTimes for bid ticks to decide whether the traded volume at that price resets
   * ("flashes") instead of accumulating.
   */
  MutableIntLongMap   lastAskTimes = new IntLongHashMap();
  MutableIntLongMap   lastBidTimes = new IntLongHashMap();
  float               lastAskPrice = 0;
  float               lastBidPrice = 0;
  float               maxAskVolume = 0;
  float               maxBidVolume = 0;
  /**
   * Kept in step with rowTicks by setTicker and rebuildRows; every price-to-row conversion
   * (offsetOfPrice, priceAtOffset, scrollToPrice, recentring) divides by it.
   */
  float               tickSize = 0;        // price step of a row (min tick times the row ticks)
  int                 pricePlaces = 0;    // decimal places of the row price step
  int                 orderDepth = 0;
  PriceLevel          prevAskRow, prevBidRow, hoverRow, selectedRow;
  float               lastTradePrice = 0;
  float               lastTradeVolume = 0;
  boolean             lastTradeIsAsk = false;
  float               askMaxCache = 0;
  float               rowMaxVolume = 0;
  float               bidMaxCache = 0;
  float               lastRowMax = 0;
  float               scaleMax = 0;
  float               scaleBase = 0;
  float               askTextWidth = 0;    // cached width of the ask volume text
  float               bidTextWidth = 0;    // cached width of the bid volume text
  // Measured order quantity labels, one map per side, shared by every table
  static final Map<Float, TextLabel> bidLabelCache = new HashMap<>();
  static final Map<Float, TextLabel> askLabelCache = new HashMap<>();
  float               valueAreaLow = 0;
  float               valueAreaHigh = 0;
  float               profileMaxVolume = 0;
  float               profileMaxBid = 0;
  float               profileMaxAsk = 0;
  float               profileMaxDelta = 0;
  float               profileMinDelta = 0;
  int                 maxBidCount = 0;
  int                 maxAskCount = 0;
  Tick                lastTick;
  SessionRangeTracker volumeBucketTracker;
  boolean             volumeRebuilding = false;

  long                lastFlashTime = 0;

  long                lastSettingsInterval = 300000;
  long                lastSettingsWindow = 300000;

  float               positionAvgPrice = 0;
  float               positionQty = 0;
  int                 positionAvgPriceInt = 0;
  int                 markPriceInt = 0;
  private WaveListener priceTracker;
  TextLabel            centerTextStyle = ChartUtil.createLabel("C", null);
  Map                 ordersByPrice = new HashMap(); // key is price, value is list of orders at that price
  Map                 orderPriceInts = new HashMap();
  List                workingOrders = new ArrayList();//working orders only
  Map                 ordersByGroupColor = new HashMap(); // key is group color, value is list of orders with that color
  Map<Integer, OrderLabel> orderBoxes = new HashMap();
  double              tradeVolumeTotal = 0;
  boolean             showVolumeRange = false;

  List                orderList = new ArrayList();

  TextLabel           crossTradeLabel;
  MutableIntObjectMap rowVolumeCache = new IntObjectHashMap();
  DomPanel           dataSource;
  float pendingOffset = 0;
  Map mboMarkers = Collections.emptyMap();
  boolean    hasBracketOrders = false;
  boolean              orderBoxLeft = true;
  /**
   * When set, bookUpdate and tick schedule a full rebuild rather than an incremental update, and
   * rebuildRows2 clears the existing model and index before refilling them.
   */
  private boolean      rebuildPending = false; // when set, updates trigger a full rebuild
  boolean              settingsUpdating = false;
  private long         lastBookUpdate = 0;
  int valueAreaOffset = 0;
  int           rowTicks = 1;
  int bidPriceInt = 0;
  int askPriceInt = 0;
  static Map rowLabelCache = Collections.synchronizedMap(new HashMap());
  static Map priceTextCache = Collections.synchronizedMap(new HashMap());
  static Map volumeTextCache = Collections.synchronizedMap(new HashMap());
  static Map deltaTextCache = Collections.synchronizedMap(new HashMap());
  private Runnable orderDirectoryRefresh = () -> reloadOrders();
  private Runnable settingsRefresh = () -> rebuildRows();
  private ChangeListener accountChangeListener = (observable, oldValue, newValue) -> {reloadOrders(); resetPositionTracker(); updateCurrencyFormat();};
  float maxVolumeCache = -1.0f;
  float minVolumeCache = -1.0f;
  boolean             priceStale = false;
  private PropertyChangeListener tickerPropertyListener = new PropertyHandler(this);
  
  /**
   * Rebuilds the rows and reapplies the depth book under the table lock, so paint, tick and
   * updateDepth, which lock the same object, never see new rows without their sizes. Listeners are
   * notified outside the lock, and the finally block clears rebuildScheduled so a failing rebuild
   * does not block later ones.
   */
  private Runnable    rebuildTask = () -> {
    try {
      synchronized (this) {
        rebuildRows2();
        updateDepth(getDepthBook());
      }
      notifyListeners();
    } finally {
      rebuildScheduled = false;
    }
  };
  /**
   * Set by scheduleRebuild and cleared only by rebuildTask, so repeated requests inside the 50 ms
   * delay collapse into one rebuild; tick also skips its recentring check while it is set.
   */
  private boolean rebuildScheduled = false;
  int firstVisibleRow = -1;
  int lastVisibleRow = -1;
  boolean layoutDirty = true;
  int lastTopRow = -1;
  /**
   * formatVolume picks one of these by magnitude, giving more fraction digits to smaller amounts;
   * the US symbols keep a period as the decimal separator whatever the default locale is.
   */
  DecimalFormat priceFormatLarge = new DecimalFormat("##############.########", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatMedium = new DecimalFormat("##############.#######", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatSmall = new DecimalFormat("##############.######", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatTiny = new DecimalFormat("##############.#####", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormatDefault = new DecimalFormat("##############.####", DecimalFormatSymbols.getInstance(Locale.US));
  TextStyle rowTextStyle;
  TextStyle bidTextStyle;
  TextStyle askTextStyle;
  TextStyle volumeTextStyle;
  TextStyle textStyle;
  FontMetrics fontMetrics;
  Color askColor;
  Color bidColor;
  Color neutralColor;
  double textOffset = 0;
  double textBaseline;
  boolean showRowText;

  /** Create a new DOM table */
  public DomTable(ComponentLayoutOptions settings, TableCanvasPane canvasPane)
  {
    // The column list order is the left-to-right paint order used by paint. rebuildRows runs
    // before any ticker is set, so at this point it only applies styles, row height and cache
    // clearing.
    super(new ArrayList(), 0.0);
    this.settings = settings;
    setColumns(Util.list(new PnlColumn(this), new PnlPriceColumn(this), new LastTradeQtyColumn(this), new PriceColumn(this), new BidAskColumn(this), new OrdersColumn(this), new AskColumn(this), new BidColumn(this), new AskCountColumn(this), new BidCountColumn(this),
      new VolumeColumn(this), new AtAskColumn(this), new AtBidColumn(this), new AskDeltaColumn(this), new BidDeltaColumn(this), new BidAskDeltaColumn(this), new BidVolumeColumn(this), new AskVolumeColumn(this),
      new DeltaVolumeColumn(this), new NotesColumn(this), new MarketMakerNameColumn(this)));
    settings.addListener(settingsRefresh);
    rebuildRows();
    OrderDirectory.addListener(orderDirectoryRefresh);
    updateCrossTradeLabel();
    setViewModel(new DomPaneListener(this, canvasPane));
    attachToNode(canvasPane);
  }

  /** Set the playback status of the chart */
  public void setContext(ReplayContext context)
  {
    // While in replay, updateDepth keeps the book reference but skips all depth processing. The
    // rest runs on the background executor because rebuilding volume buckets replays the ticker's
    // whole tick history.
    settingsUpdating = context.isReplay();
    Globals.execute(() -> {
      if(ticker == null)
        return;

      // Forced false first so the re-entry guard in rebuildVolumeBuckets cannot skip this rebuild.
      volumeRebuilding = false;
      rebuildVolumeBuckets();
      resetPositionTracker();
      scheduleRebuild();
    });
  }

  @Override
  public List getRows()
  {
    return rowModel.getRows();
  }

  /** Destroy this table */
  @Override
  public void destroy()
  {
    super.destroy();
    OrderDirectory.removeListener(orderDirectoryRefresh);
    settings.removeListener(settingsRefresh);
    // Read into a local once so a concurrent setTicker cannot swap the field between the null
    // check and the listener removals.
    Ticker ticker0 = ticker;
    if(ticker0 != null)
    {
      ticker0.removePropertyChangeListener(tickerPropertyListener);
      ticker0.removeDepthListener(this);
      ticker0.removeTickListener(this);
    }
    if(dataSource != null)
      dataSource.accountProperty().removeListener(accountChangeListener);
  }

  /** Return the currency */
  public String getBaseCurrency2()
  {
    // Falls back to the service-wide currency when no account is selected; dataSource must be set.
    if(dataSource.getAccount() == null)
      return ServiceManager.getBaseCurrency();
    return dataSource.getAccount().getLeadAccount().getBaseCurrency();
  }

  /** Return the settings */
  public ComponentLayoutOptions getSettings()
  {
    return settings;
  }

  /** Set a datasource */
  public void setDataSource(DomPanel dataSource)
  {
    this.dataSource = dataSource;
    if(dataSource == null)
      return;

    updateCurrencyFormat();
    setTicker(dataSource.getTicker());
    dataSource.accountProperty().addListener(accountChangeListener);
    // Switching instrument changes the cross-trade label text, the orders shown and the position
    // being tracked, so all three are refreshed.
    dataSource.instrumentProperty().addListener((ChangeListener)(observable, instrument, instrument1) -> {updateCrossTradeLabel(); reloadOrders(); resetPositionTracker();});
    dataSource.getTradeMarker().enabledProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {((DomPaneListener)getViewModel()).refresh();scheduleRepaint();});
  }

  /** Get the data source */
  public DomPanel getDataSource()
  {
    return dataSource;
  }

  private void updateCrossTradeLabel()
  {
    if(dataSource == null)
      return;
    MWInstrument instrument = (MWInstrument)dataSource.instrumentProperty().get();
    // Built once per instrument change and drawn by paint when the active ticker's instrument is a
    // different contract.
    crossTradeLabel = ChartUtil.createLabel(ChartUtil.getString("LBL_CROSS_TRADE", new Object[] {instrument == null ? "" : instrument.getSymbol()}), new TextStyle(AppFonts.getRegularFont12(), X11Colors.WHITE, null));
  }

  /** Return the volume profile */
  public VolumeProfile getVolumeProfile()
  {
    // The profile type comes from the settings, so changing the type changes which profile every
    // volume column reads.
    return ticker == null ? null : ticker.getVolumeProfile(settings.getVolumeProfileType());
  }

  /** Round the price based on the row size */
  float roundPrice(float val, Boolean direction)
  {
    // A row size of one tick uses the instrument's own rounding. Otherwise the result snaps to a
    // multiple of tickSize. For example, with a min tick of 0.25 and rowTicks 2 (tickSize 0.5), a
    // value of 100.3 gives 100.5 for ROUND and UP and 100.0 for DOWN. UP_DOWN floors when
    // direction is true (buy side), ceils when false and rounds when null.
    if(settings.getRowTicks() <= 1)
      return ticker == null ? val : ticker.round(val);
    
    // Zero passes through unchanged, so prices of zero that mean "no price yet" elsewhere in the
    // class stay zero.
    if(val == 0)
      return 0;

    Enums.TPRMethod type = settings.getRoundingMethod();
    if(type == null)
      return val;

    return switch(type)
    {
      case ROUND -> Math.round(val / tickSize) * tickSize;
      case UP -> (float)Math.ceil(val / tickSize) * tickSize;
      case DOWN -> (float)Math.floor(val / tickSize) * tickSize;
      case UP_DOWN -> {
        if(direction == null)
          yield Math.round(val / tickSize) * tickSize;
        else if(direction)
          yield (float)Math.floor(val / tickSize) * tickSize;
        else
          yield (float)Math.ceil(val / tickSize) * tickSize;
      }
    };
  }

  /**
   * Uses the row index recorded by reloadOrders when the order is known, so link lines in paint
   * land on the same row as the order's label; otherwise it rounds the trigger price the same way
   * reloadOrders does.
   */
  float orderPrice(MWOrder order)
  {
    Integer priceInt = (Integer)orderPriceInts.get(order);
    if(priceInt != null)
      return order.getInstrument().priceFromInt(priceInt);

    return roundPrice(order.getTriggerPrice(), order.isBuy());
  }

  private void updateCurrencyFormat()
  {
    Account a = dataSource == null ? null : dataSource.getAccount();
    // Without an account the format defaults to US dollars.
    currencyFormat = Util.getCurrencyFormat(a == null ? "USD" : a.getLeadAccount().getBaseCurrency());
  }

  /** Reload the order list */
  private void reloadOrders()
  {
    // Each early return leaves the previous order maps in place.
    DomPanel ds = dataSource;
    if(ds == null)
      return;

    Account a = ds.getAccount();
    if(a == null)
      return;

    MWInstrument i = ds.getInstrument();
    if(i == null)
      return;

    List list = new ArrayList();
    // Only working orders of the selected account whose ticker key matches the displayed
    // instrument are kept.
    for(Iterator iter = OrderDirectory.byAccount(a, Enums.OrderStatusFilter.WORKING).iterator(); iter.hasNext();) {
      MWOrder o = (MWOrder)iter.next();
      if(!Util.compare(o.getTicker().getKey(), i.getKey()))
        continue;
      list.add(o);
    }

    // newest orders first
    Collections.sort(list, (Comparator<MWOrder>)(o1, o2) ->
    {
      return Long.compare(o2.getLastModified(), o1.getLastModified());
    });

    Map ordersByPrice0 = new HashMap();
    Map orderPriceInts0 = new HashMap();
    Map ordersByGroupColor0 = new HashMap();
    MWInstrument i2 = ds.getInstrument();
    if(i2 == null)
      return;

    for(Iterator iter = list.iterator(); iter.hasNext();) {
      MWOrder o = (MWOrder)iter.next();
      // Buy orders round with direction true and sell orders with false, so under UP_DOWN a buy
      // floors and a sell ceils into its row.
      int key = i2.priceToInt(roundPrice(o.getTriggerPrice(), o.isBuy()));
      List slist = (List)ordersByPrice0.get(key);
      if(slist == null)
        ordersByPrice0.put(key, slist = new ArrayList());

      slist.add(o);
      orderPriceInts0.put(o, key);
      java.awt.Color groupColor = o.getGroupColor();
      // Only active orders that have no active parent are grouped by colour, so a bracket's
      // children do not join their parent's colour group.
      if(groupColor != null && o.isActive())
      {
        MWOrder parent = o.getParentOrder();
        if(parent == null || !parent.isActive())
        {
          List groupList = (List)ordersByGroupColor0.get(groupColor);
          if(groupList == null)
            ordersByGroupColor0.put(groupColor, groupList = new ArrayList());
          groupList.add(o);
        }
      }
    }

    // The maps are built in locals and assigned only at the end, so a reader of these fields sees
    // either the old complete maps or the new ones, never one half filled.
    workingOrders = list;
    ordersByPrice = ordersByPrice0;
    ordersByGroupColor = ordersByGroupColor0;
    orderPriceInts = orderPriceInts0;
    scheduleRelayout();
  }

  /** Reset the position tracker */
  private void resetPositionTracker()
  {
    // The previous tracker is destroyed before any check, so switching to a missing account or
    // instrument leaves no tracker running; dataSource must be non-null here.
    if(priceTracker != null)
      priceTracker.destroy();

    Account account = dataSource.getAccount();
    MWInstrument instrument = getInstrument();
    if(account == null || instrument == null)
      return;

    markPriceInt = 0;

    // The tracker calls back into updatePositionRow on each update, and one immediate call fills
    // markPriceInt without waiting for the first update.
    priceTracker = new WaveListener(dataSource.getAccountId(), instrument);
    priceTracker.addUpdateListener(() -> {
      updatePositionRow();
    });
    updatePositionRow();
  }

  private void updatePositionRow()
  {
    // update the position row
    MWInstrument instrument = getInstrument();
    if(instrument == null)
      return;

    WaveListener tracker = priceTracker;
    if(tracker == null)
      return;

    CqgService sample = tracker.getLatestTrade();
    if(sample == null)
    {
      markPriceInt = 0;
      return;
    }

    // The latest trade price is rounded into a row, flooring for a long position and ceiling
    // otherwise when the rounding method is UP_DOWN; with no trade the mark is cleared to zero.
    markPriceInt = instrument.priceToInt(roundPrice(instrument.round(sample.getPrice()), positionQty > 0));
  }

  /** Return true if this table scrolls */
  @Override
  public boolean allowsScrolling()
  {
    return settings.allowsScrolling();
  }

  /** Return true if the footer should be displayed */
  @Override
  public boolean isFooterVisible()
  {
    return settings.isFooterVisible();
  }

  /** Return true if this table has a header */
  @Override
  public boolean hasHeader()
  {
    return settings.hasHeader();
  }

  @Override
  public boolean supportsEditing()
  {
    return settings.supportsEditing();
  }

  /** Return the header style */
  @Override
  public FontSetting getHeaderStyleSet()
  {
    return settings.getHeaderStyle();
  }

  /** Return the row source */
  @Override
  public List getRowSource()
  {
    return settings.getColumnInfos();
  }

  void rebuildVolumeBuckets()
  {
    // The flag stops nested rebuilds, and the tracker field is nulled while ticks are replayed so
    // tick() does not feed a half-built tracker.
    if(volumeRebuilding)
      return;
    try
    {
      volumeRebuilding = true;
      volumeBucketTracker = null;
      SessionRangeTracker tracker = new SessionRangeTracker(this);
      // Replays every stored tick from the earlier of the two session starts to the later of the
      // two session ends, so one pass covers both the main and the alternate session.
      ticker.forEachTick(Math.min(tracker.altSessionStart, tracker.sessionStart), Math.max(tracker.sessionEnd, tracker.altSessionEnd), false, tracker);
      volumeBucketTracker = tracker;
    }
    finally
    {
      volumeRebuilding = false;
    }
  }

  /** The text style of the header and totals, set from the header style set on each rebuild. */
  TextStyle getTextStyle() { return textStyle; }

  /** Collapse/uncollapse rows based on ticks. Rebuilds internal row model. */
  @Override
  public void rebuildRows()
  {
    // Runs on every settings change. Rows are rebuilt only when something that affects the ladder
    // changed; styles and caches are refreshed on every call.
    super.rebuildRows();
    textStyle = getHeaderStyleSet().getTextStyle();
    if(textStyle.getFont() == null)
      textStyle = textStyle.withFont(AppFonts.getRegularFont13());

    boolean scalingChanged = rowTicks != settings.getRowTicks(); // false if only the depth, etc., has changed
    rowTicks = settings.getRowTicks();
    // Offset in min ticks from a row's price to the start of the range it covers. With rowTicks 5,
    // ROUND gives -2, UP and UP_DOWN give -4, and DOWN gives 0.
    valueAreaOffset = switch(settings.getRoundingMethod())
    {
      case ROUND -> -(rowTicks / 2);
      case UP, UP_DOWN -> -(rowTicks - 1);
      case DOWN -> 0;
    };
    setPreferredWidth(textStyle.getFontMetrics().getHeight());

    // The height is read before setRowHeight so a changed row height can be detected in the
    // rebuild test below.
    double rowHeight0 = getRowHeight();
    // The default row height is the header font height plus 8 pixels of padding; an enabled
    // row-height setting overrides it.
    double rowHeight2 = textStyle.getFontMetrics().getHeight() + 8;
    if(settings.getRowHeightSetting().isEnabled())
      rowHeight2 = settings.getRowHeightSetting().getDoubleValue();
    setRowHeight(rowHeight2);
    updateBounds();
    centerTextStyle = ChartUtil.createLabel("C", textStyle.withColor(X11Colors.BLACK));
    resetMaxVolumes();
    updateTextStyles();
    // These text and label caches are static, so every DOM table loses its cached entries when any
    // one table rebuilds.
    priceTextCache.clear();
    rowLabelCache.clear();
    deltaTextCache.clear();
    volumeTextCache.clear();
    bidLabelCache.clear();
    askLabelCache.clear();

    if(ticker == null)
      return;

    MWInstrument instrument = ticker.getInstrument();
    // With rowTicks 4 and a min tick of 0.25 a row spans 1.0.
    double tickSize0 = rowTicks > 1 ? (instrument.getMinTick() * rowTicks) : instrument.getMinTick();
    int tickDecimalPlaces = settings.getGroupSetting().isEnabled() ? settings.getGroupSetting().getIntValue() : 0;
    if(scalingChanged)
      resetVolumeState();
    // Rows are rebuilt only if the row count, row height, row price step or group depth setting
    // changed; the profile rows cached per price are dropped because they were summed for the old
    // row size.
    if(rowModel.getRowCount() != settings.getRowCount() || rowHeight0 != getRowHeight() || tickSize0 != tickSize || tickDecimalPlaces != orderDepth)
    {
      tickSize = (float)tickSize0;
      pricePlaces = Util.getPlaces(tickSize);
      rebuildRows2();
      rowVolumeCache.clear();
      updateDepth(getDepthBook());
    }

    // A change to either session start offset regroups the traded volume on the background
    // executor and then requests a layout.
    if(settings.getSessionStartOffset() != lastSettingsInterval || settings.getAltSessionStartOffset() != lastSettingsWindow)
    {
      Globals.execute(() -> {
        rebuildVolumeBuckets();
        relayoutNode(false);
      });
    }
    lastSettingsInterval = settings.getSessionStartOffset();
    lastSettingsWindow = settings.getAltSessionStartOffset();
  }

  /** Return the active depth book */
  OrderBook getDepthBook()
  {
    // The book stored by updateDepth takes precedence over the ticker's own book; setTicker clears
    // it so a new ticker starts from its own book.
    return depthBook == null ? (ticker == null ? null : ticker.getDepthBook()) : depthBook;
  }

  /** Called when the layout is being recalculated */
  @Override
  public void onBeforeLayout()
  {
    if(getColumns().isEmpty())
      return;

    // The settings' column list is rebuilt from the live columns, keeping only visible ones, so it
    // reflects the current widths and order before layout.
    settings.getColumnInfos().clear();
    for(TableColumn2 column : getColumns())
    {
      ColumnInfo col = column.toColumnInfo();
      if(!isRowVisible(col))
        continue;
      settings.getColumnInfos().add(col);
    }
  }

  /** Set the scroll offset */
  private void updateScrollOffset()
  {
    // Scrolls so the middle row is centred: 40 rows of 20 pixels in a 300-pixel view gives 20 × 20
    // − 150 = 250.
    setVerticalScroll((rowModel.getRowCount() / 2) * getRowHeight() - (bounds.getHeight() / 2));
    relayoutNode(false);
  }

  /** Get the max volume */
  double getMaxVolume()
  {
    // For single-tick rows the profile's own maxima are used. For collapsed rows a cached zero
    // means "not computed", which resetMaxVolumes sets, so the next call recomputes. The three
    // getters below follow the same pattern.
    if(settings.getRowTicks() <= 1)
    {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxVolume();
    }
    if(profileMaxVolume == 0)
      computeLastVisibleRow();
    return profileMaxVolume;
  }

  /** Get the max ask volume */
  double getMaxAskVolume()
  {
    if(settings.getRowTicks() <= 1)
    {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxAskVolume();
    }
    if(profileMaxAsk == 0)
      computeLastVisibleRow();
    return profileMaxAsk;
  }

  /** Get the max bid volume */
  double getMaxBidVolume()
  {
    if(settings.getRowTicks() <= 1)
    {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxBidVolume();
    }
    if(profileMaxBid == 0)
      computeLastVisibleRow();
    return profileMaxBid;
  }

  /** Get the delta max for a row */
  double getMaxRowDelta()
  {
    if(settings.getRowTicks() <= 1)
    {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMaxRowDelta();
    }
    if(profileMaxDelta == 0)
      computeLastVisibleRow();
    return profileMaxDelta;
  }

  /** Get the delta min for a row */
  double computeFirstVisibleRow()
  {
    // Returns the smallest delta among the profile rows, computed in the same way as the maxima
    // above.
    if(settings.getRowTicks() <= 1)
    {
      VolumeProfile vp = getVolumeProfile();
      return vp == null ? 0 : vp.getMinRowDelta();
    }
    if(profileMinDelta == 0)
      computeLastVisibleRow();
    return profileMinDelta;
  }

  /** Compute the max volumes and deltas of the collapsed volume profile rows */
  void computeLastVisibleRow()
  {
    // Does nothing for single-tick rows or an empty or unstarted profile, leaving the cached
    // values at zero.
    if(settings.getRowTicks() <= 1)
      return;
    VolumeProfile vp = getVolumeProfile();
    if(vp == null || vp.getStartTime() <= 0 || Util.isEmpty(vp.getRows()))
      return;


    double minTick0 = ticker.getInstrument().getMinTick();
    int ticks = settings.getRowTicks();
    int memberPriceInt = ticker.getInstrument().priceToInt(vp.getLowPrice());
    // The price index is treated as a count of min ticks and aligned down to a multiple of the row
    // size: an index of 401 with 4 ticks per row starts the first bucket at 400 × min tick.
    double actualTickSize = ticker.round((memberPriceInt / ticks * ticks) * minTick0);
    double dwindow = ticker.round(ticks * minTick0);

    float maxTotalVolume = 0F;    // track max volume for all the rows
    float maxBidVolume = 0F;
    float maxAskVolume = 0F;
    float maxDelta = -Float.MAX_VALUE;
    float minDelta = Float.MAX_VALUE;
    float bidVolume = 0F;       // accumulate the volume from the collapsed rows here
    float askVolume = 0F;
    float delta = 0F;
    float totalVolume = 0F;
    // End of the first bucket; each time a profile row starts at or past it, the accumulated
    // bucket is closed and the end moves up one bucket width.
    float close = (float)ticker.round(actualTickSize + dwindow);
    VolumeRow lastRow = Util.last(vp.getRows());
    for(VolumeRow r : (List<VolumeRow>)(List)vp.getRows())
    {
      totalVolume += r.getVolume();
      bidVolume += r.getBidVolume();
      askVolume += r.getAskVolume();
      delta += r.getDelta();

      // The row that crosses the boundary is added before the check, so it is counted in the
      // bucket being closed; the last profile row always closes the final bucket.
      if(r.getStartPrice() >= close || r == lastRow)
      {
        if(totalVolume > maxTotalVolume)
          maxTotalVolume = totalVolume;
        if(bidVolume > maxBidVolume)
          maxBidVolume = bidVolume;
        if(askVolume > maxAskVolume)
          maxAskVolume = askVolume;

        if(delta < minDelta)
          minDelta = delta;
        if(delta > maxDelta)
          maxDelta = delta;

        delta = 0;
        askVolume = bidVolume = totalVolume = 0;
        close = (float)ticker.round(close + dwindow);
      }
    }

    profileMaxVolume = maxTotalVolume;
    profileMaxBid = maxBidVolume;
    profileMaxAsk = maxAskVolume;
    profileMinDelta = minDelta;
    profileMaxDelta = maxDelta;
  }

  /** Reset volume hash maps */
  void resetVolumeState()
  {
    // Clears everything gathered from trades and the depth book, as needed when the row size
    // changes and per-price keys no longer line up with rows.
    cumulativeTotals.reset();
    askVolumes.clear();
    bidVolumes.clear();
    bidRowCache.clear();
    askRowCache.clear();
    lastAskTimes.clear();
    lastBidTimes.clear();
    lastAskPrice = 0;
    lastBidPrice = 0;
    maxAskVolume = 0;
    maxBidVolume = 0;
    selectedRow = null;
    hoverRow = null;
    prevBidRow = prevAskRow = null;
    lastTradePrice = 0;
    lastTradeVolume = 0;
    lastTradeIsAsk = false;
    askMaxCache = 0;
    bidMaxCache = 0;
    maxBidCount = 0;
    maxAskCount = 0;
    lastFlashTime = 0;
    resetMaxVolumes();
  }

  /** Reset the cached profile max values */
  void resetMaxVolumes()
  {
    // Zeroing these makes the max getters recompute lazily and forces the next paint to repaint
    // every row.
    profileMaxDelta = 0;
    profileMinDelta = 0;
    profileMaxAsk = profileMaxBid = profileMaxVolume = 0;
    needsRepaint = true;
  }

  /** Clear the traded volume maps */
  void clearAskState()
  {
    // Clears both the ask and the bid traded-volume maps together with their maxima.
    askVolumes.clear();
    maxAskVolume = 0;
    bidVolumes.clear();
    maxBidVolume = 0;
    relayoutNode(false);
  }

  /** Clear the cached depth sizes */
  void clearBidState()
  {
    // Clears the per-price depth caches of both sides.
    bidRowCache.clear();
    askRowCache.clear();
    relayoutNode(false);
  }

  /** Return the ticker */
  Ticker getTicker()
  {
    return ticker;
  }

  /** Set the ticker */
  void setTicker(Ticker ticker0)
  {
    ((DomPaneListener)viewModel).reset();
    // The view model is reset even when the ticker is unchanged; only the listener and row work is
    // skipped.
    if(ticker0 == ticker)
      return;
    if(ticker != null)
    {
      ticker.removePropertyChangeListener(tickerPropertyListener);
      ticker.removeDepthListener(this);
      ticker.removeTickListener(this);
    }
    ticker = ticker0;

    MWInstrument i = ticker0 == null ? null : ticker0.getInstrument();
    // Fractional-volume support and the quantity increment control how formatVolume prints
    // quantities.
    fractionalVolume = i == null ? false:i.supportsFractionalVolume();
    quantityIncrement = i == null ? 1:i.getQuantityInc();
    depthBook = null;
    double tickSize0 = i == null ? 1 : i.getMinTick();
    // Without an instrument the step defaults to 1; with one it is the min tick times the row
    // ticks.
    tickSize = (float)(settings.getRowTicks() > 1 ? (tickSize0 * settings.getRowTicks()) : tickSize0);
    pricePlaces = Util.getPlaces(tickSize);
    // rebuildRows compares the new tickSize to its own computed one, so with tickSize already set
    // here it may skip its row rebuild; the explicit reset and rebuildRows2 below make sure the
    // rows match the new ticker.
    rebuildRows();
    resetVolumeState();
    rebuildRows2();
    rowVolumeCache.clear();
    updateDepth(getDepthBook());
    if(ticker != null)
    {
      // A missing ask, bid or last price marks the price stale.
      priceStale = ticker.getAskPrice() == 0 || ticker.getBidPrice() == 0 || ticker.getLastPrice() == 0;
      ticker.addPropertyChangeListener(tickerPropertyListener);
      ticker.addTickListener(this);
      ticker.addDepthListener(this);
      lastTick = ticker.getLastTick();
    }
    updateCrossTradeLabel();
    reloadOrders();

    // Applies the data source's ticker book as well, which requires dataSource to be set.
    updateDepth(dataSource.getTicker().getDepthBook());
    relayoutNode(false);
  }

  /** Convert an object to a float */
  float toFloat(Object o)
  {
    if(o == null)
      return 0F;
    // Null reads as zero; any object other than a Float fails the cast.
    return ((Float)o).floatValue();
  }

  /** Format the price and return it as a string. */
  String formatPrice(float val)
  {
    // Collapsed rows are formatted with the row step and its decimal places so every row label has
    // the same precision.
    if(settings.getRowTicks() <= 1)
      return ticker.getInstrument().formatShort(val);
    return Util.shorten(ticker.getInstrument().formatPriceWith(val, tickSize, pricePlaces));
  }

  /** Return the active ticker */
  Ticker getActiveTicker()
  {
    // With a data source the selected ticker is used, which can differ from the ladder's ticker;
    // paint compares the two for the cross-trade notice.
    return dataSource == null ? ticker : dataSource.getSelectedTicker();
  }

  MWInstrument getInstrument()
  {
    DomPanel ds = dataSource;
    if(ds == null)
      return ticker == null ? null : ticker.getInstrument();
    return ds.getInstrument();
  }

  /** Set the size of the component */
  @Override
  public void setSize(double width, double height)
  {
    // The first sizing, from zero height, applies the depth book and centres the scroll once the
    // UI thread has laid out the new size.
    boolean stale = viewSize.getHeight() <= 0;
    super.setSize(width, height);
    if(stale)
    {
      // update the DOM book
      UIUtil.runLater(() -> {
        updateDepth(getDepthBook());
        updateScrollOffset();
      });
    }
  }

  /** Return the order map for the current ticker/contract */
  Map getOrderMap()
  {
    Map m = settings.getOrderMap();
    // Order sets are stored per ticker key inside the settings' map, with the inner map created on
    // first use; ticker must be set.
    Map m2 = (Map)m.get(ticker.getKey());
    if(m2 == null)
      m.put(ticker.getKey(), m2 = new HashMap());
    return m2;
  }

  /** Return the order set at the specified price */
  DomSettings getOrderAt(int priceInt)
  {
    // The most recently stored set at a price is the one returned.
    return (DomSettings)Util.last((List)getOrderMap().get(priceInt));
  }

  /** Remove the order set at the specified price */
  DomSettings removeSettings(int priceInt)
  {
    List slist = (List)getOrderMap().get(priceInt);
    DomSettings os = (DomSettings)Util.last(slist);
    if(os == null)
      return null;

    // The price entry is removed once its list empties, so the map holds no empty lists from
    // removals.
    slist.remove(os);
    if(slist.isEmpty())
      getOrderMap().remove(priceInt);
    return os;
  }

  /** Returns true if this column is visible */
  public boolean isRowVisible(ColumnInfo col)
  {
    return col != null && col.isVisible();
  }

  /** Store an order at the specified price */
  void putSettings(int priceInt, DomSettings order)
  {
    List slist = (List)getOrderMap().get(priceInt);
    if(slist == null)
      getOrderMap().put(priceInt, slist = new ArrayList());

    // Removing before adding moves an existing set to the end, where getOrderAt finds it. A null
    // order only makes sure the list exists.
    slist.remove(order);
    if(order != null)
      slist.add(order);
  }

  /** Redraw the price guides of the stored order sets, as after one was moved or removed */
  void refreshGuides()
  {
    scheduleRelayout();
    // Requires dataSource to be set.
    dataSource.addPriceGuides();
  }

  /** Another name of scheduleRepaint */
  public void repaint()
  {
    scheduleRepaint();
  }

  /** Clear all orders */
  void clearOrders()
  {
    getOrderMap().clear();
    scheduleRelayout();
    dataSource.addPriceGuides();
  }

  /** Return the row that matches the volume profile */
  VolumeRow profileRowFor(PriceLevel r)
  {
    VolumeProfile vp = getVolumeProfile();
    if(vp == null || vp.getStartTime() <= 0)
      return null;

    if(settings.getRowTicks() <= 1)
    {
      // Single-tick rows map directly onto profile rows.
      return vp.find(r.price);
    }

    VolumeRow row = (VolumeRow)rowVolumeCache.get(r.priceTicks);
    if(row != null)
      return row;

    double minTick0 = ticker.getInstrument().getMinTick();
    // combine the min tick rows covered by this row
    int ticks = r.priceTicks / rowTicks * rowTicks;
    double actualTickSize = ticker.round((ticks) * minTick0);
    double end = ticker.round((ticks + rowTicks) * minTick0);

    for(int f = 0; f < rowTicks; f++)
    {
      VolumeRow row2 = vp.find((float)(actualTickSize + (f * minTick0)));
      if(row2 != null)
      {
        if(row == null)
          row = new VolumeRow(vp, (float)actualTickSize, (float)end);
        row.addFrom(row2);
      }
    }
    // Only non-empty merged rows are cached. If a merged row exceeds a computed maximum volume or
    // lies outside the cached delta range, the cached maxima are reset and recomputed on next use.
    if(row != null)
      rowVolumeCache.put(r.priceTicks, row);

    // see if we need to reset the max volume
    if(row != null && profileMaxVolume != 0 && (row.getVolume() > profileMaxVolume || profileMinDelta != 0 && row.getDelta() < profileMinDelta || profileMaxDelta != 0 && row.getDelta() > profileMaxDelta))
      resetMaxVolumes();

    return row;
  }

  /** Return the offset of the first visible row */
  public double getOrderOffset()
  {
    // Pixel position of the first visible row relative to the current vertical scroll.
    return getFirstVisibleRow() * getRowHeight() - verticalScroll;
  }

  /** Return the zoom ratio (defaults to 1.0) */
  @Override
  public double getZoom()
  {
    return 1.0;
  }

  /** Return the background color */
  @Override
  public Color getBackgroundColor()
  {
    // An enabled background setting replaces the table's even-row colour, and the theme colour is
    // the last fallback.
    Color c = AppConfig.getTableSettings().getEvenRowColor();
    if(settings.getBackgroundSetting().isEnabled())
      c = settings.getBackgroundSetting().getValue();
    return c == null ? AppSettings.getWindowTheme().getTableBg() : c;
  }

  /** Return the alternate row color */
  @Override
  public Color getAlternateRowColor()
  {
    // With a custom background the alternate colour is that background shaded by 0.2, so odd rows
    // keep their contrast against the chosen colour.
    Color c = AppConfig.getTableSettings().getOddRowColor();
    if(settings.getBackgroundSetting().isEnabled())
      c = UIUtil.shade(settings.getBackgroundSetting().getValue(), 0.2);
    return c == null ? AppSettings.getWindowTheme().getTableOddRow() : c;
  }

  /** Paint the component. */
  @Override
  public synchronized void paint(FXGraphics2D g)
  {
    // Nothing is drawn without both a ticker and an instrument.
    Ticker ticker0 = ticker;
    MWInstrument instrument = getInstrument();
    if(ticker0 == null || instrument == null)
      return;

    // When rebuild is true every visible row is repainted; otherwise only rows flagged changed or
    // overlapping the scroll thumb are redrawn.
    boolean rebuild = needsRepaint || showHorizontalBar || showHorizontalBar;
    // update info about the current row size/max volume
    updateRowStats();

    if(settings.showValueArea())
    {
      VolumeProfile vp = getVolumeProfile();
      if(vp != null && vp.getStartTime() >= 0)
      {
        // Value area bounds are rounded outward into rows: the low floors and the high ceils under
        // UP_DOWN, so the line sits on the row that contains the bound.
        int[] range = vp.getValueArea(settings.getValueAreaPercent()/100.0);
        valueAreaLow = roundPrice(vp.getVALow(range), true);
        valueAreaHigh = roundPrice(vp.getVAHigh(range), false);
      }
    }

    // The old position is kept so that a change in average price or quantity can force a full
    // repaint.
    float oldPositionAvgPrice = positionAvgPrice;
    float oldPositionQty = positionQty;
    positionQty = 0;
    positionAvgPrice = 0;
    positionAvgPriceInt = 0;
    Account account = dataSource.getAccount();
    if(account != null)
    {
      PositionSummary p = Positions.getSummary(instrument, account);
      if(p != null)
      {
        positionAvgPrice = roundPrice(p.getAvgPrice(), p.getQuantity() > 0);
        positionQty = p.getQuantity();
        positionAvgPriceInt = ticker0.getInstrument().priceToInt(positionAvgPrice);
        // The signed quantity is normalised so long positions are positive and everything else is
        // negative or zero.
        if(p.getQuantity() > 0)
          positionQty = Math.abs(positionQty);
        else
          positionQty = -1 * Math.abs(positionQty);
      }

      if(oldPositionAvgPrice != positionAvgPrice || oldPositionQty != positionQty)
        rebuild = true;

    }

    // if we have active orders, we should rebuild because we will paint OCO linkage
    if(!rebuild && !ordersByPrice.isEmpty())
    {
      // With working orders present and an orders column shown, every row is repainted because
      // link lines can cross rows that have not changed.
      for(Iterator iter = getColumns().iterator(); iter.hasNext();)
      {
        TableColumn2 col = (TableColumn2)iter.next();
        if(!Util.compare(col.getDataKey(), "orders"))
          continue;
        rebuild = true;
        break;
      }
    }

    // Cleared each frame and refilled for rows painted below, so only rows drawn in this frame
    // have an order label.
    orderBoxes.clear();

    double rowHeight = getRowHeight();
    List<PriceLevel> rows = rowModel.getRows();
    int firstVisible = getFirstVisibleRow();
    int lastVisible = getLastVisibleRow();
    // Clamps the visible range to the model. The loops below use lastVisible as an inclusive
    // bound.
    if(lastVisible >= rows.size())
      lastVisible = rows.size() - 1;
    if(firstVisible >= rows.size())
      firstVisible = rows.size() - 1;
    // Clamping the top bound to zero also covers an empty model, where the upper clamps leave it
    // at −1.
    if(firstVisible < 0)
      firstVisible = 0;

    Color rowBg = getBackgroundColor();
    // rowY tracks the top of row i in translated coordinates and moves down one row height per
    // iteration in the row loop.
    double rowY = firstVisible * rowHeight - verticalScroll;
    // With an empty model there is no row, so the list is not indexed in that case.
    boolean dropRow = rows.isEmpty() ? false : rows.get(firstVisible).changed;
    double xDraw = horizontalScroll;
    // Vertical offset of the table body, applied as a translation before painting rows and undone
    // before the header and footer.
    double width0 = bounds.getMinY();
    double width = viewSize.getWidth() + xDraw;
    double width2 = width;
    Rectangle2D rowBounds = UIUtil.createRect(0, 0, width, rowHeight);

    double zoom = getZoom();
    // A copy of the graphics context is taken only when zooming, so the scale does not leak into
    // the caller's context.
    if(zoom != 1.0)
      g = (FXGraphics2D)g.create();
    g.translate(-xDraw, 0);
    g.translate(0, width0);
    if(zoom != 1.0)
      g.scale(zoom, zoom);
    try
    {
      boolean ordersColumnFound = false;
      double ordersLeft = -1, ordersRight = -1;
      boolean scrolling = allowsScrolling();
      Rectangle2D scrollThumb = getScrollThumbBounds();

      g.setColor(rowBg);
      // A full repaint clears the whole body; otherwise only changed rows and rows under the
      // scroll thumb are cleared before being redrawn.
      if(rebuild)
        g.fill(UIUtil.createRect(0, 0, width, bounds.getHeight()));
      else
      {
        double rowYCopy = firstVisible * rowHeight - verticalScroll;
        for(int i = firstVisible; i <= lastVisible; i++)
        {
          if(rows.get(i).changed || intersectsRow(scrolling, scrollThumb, rowYCopy + width0, rowHeight))
          {
            g.translate(0, rowYCopy);
            g.fill(rowBounds);
            g.translate(0, -rowYCopy);
          }
          rowYCopy += rowHeight;
        }
      }

      // Alternate shading is applied only when the table supports editing.
      if(supportsEditing())
      {
        g.setColor(getAlternateRowColor());
        double rowYCopy = firstVisible * rowHeight - verticalScroll;
        for(int i = firstVisible; i <= lastVisible; i++)
        {
          // odd rows get a shaded background
          if(i % 2 != 0 && (rebuild || rows.get(i).changed || intersectsRow(scrolling, scrollThumb, rowYCopy + width0, rowHeight)))
          {
            g.translate(0, rowYCopy);
            g.fill(rowBounds);
            g.translate(0, -rowYCopy);
          }
          rowYCopy += rowHeight;
        }
      }

      Map mboMarkers0 = mboMarkers;
      hasBracketOrders = false;
      // Bracket links are needed if any working order is OCO or is an active child order, or if
      // any market-by-order marker has a non-zero offset or extra price.
      for(Iterator iter = workingOrders.iterator(); iter.hasNext();)
      {
        MWOrder o = (MWOrder)iter.next();
        if(o.isOCO())
        {
          hasBracketOrders = true;
          break;
        }

        if(o.getParentOrder() == null || !o.isActive())
          continue;

        hasBracketOrders = true;
        break;
      }

      if(!hasBracketOrders)
      {
        for(Iterator iter = mboMarkers0.values().iterator(); iter.hasNext();)
        {
          OrderInfo i = (OrderInfo)iter.next();
          if(i.offset == 0F && i.extra == 0F)
            continue;
          hasBracketOrders = true;
          break;
        }
      }

      // Paint the row items
      for(int i = firstVisible; i <= lastVisible; i++)
      {
        PriceLevel r = rows.get(i);
        // Unchanged rows are skipped but still advance rowY so later rows keep their positions.
        if(!rebuild && !r.changed && !intersectsRow(scrolling, scrollThumb, rowY + width0, rowHeight))
        {
          rowY += rowHeight;
          continue;
        }
        g.translate(0, rowY);
        try
        {
          // paint the last trade price
          if(settings.getLastPriceHighlight().isEnabled())
          {
            // Until a trade arrives in this table the ticker's last price, rounded into a row, is
            // used for the highlight.
            float lastP = lastTradePrice == 0 ? roundPrice(ticker0.getLastPrice(), null) : lastTradePrice;
            if(r.price == lastP)
            {
              g.setColor(settings.getLastPriceHighlight().getColor());
              g.fill(rowBounds);
            }
          }

          double rowX = 0;
          for(Iterator iter = getColumns().iterator(); iter.hasNext();)
          {
            TableColumn2 col = (TableColumn2)iter.next();
            double colWidth = col.getWidth();
            // Columns that lie entirely left of the horizontal scroll are skipped, and the loop
            // stops once a column extends past the view width.
            if(rowX + colWidth < xDraw)
            {
              rowX += colWidth;
              continue;
            }
            if(Util.compare(col.getDataKey(), "orders"))
            {
              if(!ordersColumnFound)
              {
                ordersColumnFound = true;
                ordersLeft = rowX;
                ordersRight = rowX + colWidth;

                // The link area goes on the column's left side when its right edge would fall more
                // than 10 pixels outside the visible width; ORDER_BOX_WIDTH is then taken from
                // that side.
                orderBoxLeft = ordersRight + 10 - xDraw > bounds.getWidth();
                if(hasBracketOrders)
                {
                  if(orderBoxLeft)
                    ordersLeft += ORDER_BOX_WIDTH;
                  else
                    ordersRight -= ORDER_BOX_WIDTH;
                }
              }

              // The label rectangle is in view coordinates (horizontal scroll removed, body offset
              // added) so mouse handling can hit-test it directly.
              List list = (List)ordersByPrice.get(r.priceTicks);
              if(list != null)
              {
                OrderLabel p = new OrderLabel(list, UIUtil.createRect(ordersLeft - xDraw, rowY + bounds.getMinY(), ordersRight - ordersLeft, rowHeight));
                orderBoxes.put(r.priceTicks, p);
              }
            }

            g.translate(rowX, 0);
            try
            {
              col.drawCell(g, r, null, i, new CellSize(colWidth, rowHeight));
            }
            finally
            {
              g.translate(-rowX, 0);
            }
            rowX += colWidth;
            if(rowX - xDraw > bounds.getWidth())
              break;

          }
        }
        finally
        {
          g.translate(0, -rowY);
        }
        rowY += rowHeight;
      }

      // Draw row divider lines
      if(settings.getRowDividerLine().isEnabled())
      {
        double y = firstVisible * rowHeight - verticalScroll;
        for(int i = firstVisible; i <= lastVisible; i++)
        {
          // Divider lines follow the same skip rule as the row contents so they are redrawn only
          // where rows were repainted.
          if(!rebuild && !rows.get(i).changed && !intersectsRow(scrolling, scrollThumb, y + width0, rowHeight))
          {
            y += rowHeight;
            continue;
          }
          g.translate(0, y);
          try
          {
            settings.getRowDividerLine().apply(g);
            g.drawLine(0, 0, width, 0);
          }
          finally
          {
            g.translate(0, -y);
          }
          y += rowHeight;
        }
      }

      // This is the Value Area prices
      double width01 = firstVisible * rowHeight - verticalScroll;
      for(int i = firstVisible; i <= lastVisible; i++)
      {
        PriceLevel r = rows.get(i);
        if(!rebuild && !r.changed && !intersectsRow(scrolling, scrollThumb, width01 + width0, rowHeight))
        {
          width01 += rowHeight;
          continue;
        }
        g.translate(0, width01);
        try
        {
          // The centre and range lines are placed by row index around the middle row, not by
          // price, so they stay fixed while prices move through them.
          int middleRow = rows.size() / 2;
          int rangeRows = settings.getRecenterRange().getIntValue();
          // Value-area and low-price lines can draw on any row, while the bid, high, range and
          // centre lines are exclusive: only the first matching one in that order is drawn on a
          // row.
          if(settings.showValueArea() && settings.getValueAreaLine().isEnabled())
          {
            settings.getValueAreaLine().apply(g);
            if(r.price == valueAreaLow)
              g.drawLine(0, rowHeight, width2, rowHeight);
            if(r.price == valueAreaHigh)
              g.drawLine(0, 0, width2, 0);
          }

          // this is the low price line
          if(settings.getLowLine().isEnabled() && r.price == roundPrice(ticker0.getLow(), true))
          {
            settings.getLowLine().apply(g);
            g.drawLine(0, rowHeight, width2, rowHeight);
          }

          // this is the bid price line
          if(settings.getBidLine().isEnabled() && r.price == roundPrice(ticker0.getBidPrice(), true))
          {
            settings.getBidLine().apply(g);
            g.drawLine(0, 0, width2, 0);
          }
          else if(settings.getHighLine().isEnabled() && r.price == roundPrice(ticker0.getHigh(), false))
          {
            settings.getHighLine().apply(g);
            g.drawLine(0, 0, width2, 0);
          }
          else if(settings.getRangeLine().isEnabled() && settings.getRecenterRange().isEnabled() && (i == middleRow + rangeRows || i == middleRow - rangeRows))
          {
            settings.getRangeLine().apply(g);
            g.drawLine(0, 0, width2, 0);
          }
          else if(settings.getCenterLine().isEnabled() && i == middleRow)
          {
            settings.getCenterLine().apply(g);
            g.drawLine(0, 0, width2, 0);
          }
        }
        finally
        {
          g.translate(0, -width01);
        }

        // Change flags are cleared in this last per-row pass because the earlier passes all read
        // them.
        r.changed = false;
        width01 += rowHeight;
      }

      if(settings.getColumnDividerLine().isEnabled())
      {
        double columnX = 0;
        settings.getColumnDividerLine().apply(g);
        for(Iterator iter = getColumns().iterator(); iter.hasNext();)
        {
          TableColumn2 col = (TableColumn2)iter.next();
          columnX += col.getWidth();
          g.drawLine(columnX, 0, columnX, bounds.getHeight());
        }
      }

      if(ordersColumnFound && hasBracketOrders)
      {
        // Bottom edge of the last visible row in body coordinates; link endpoints outside 0 to
        // this value are clamped and their horizontal ticks are left out.
        double rightOfLast = lastVisible * rowHeight + rowHeight - verticalScroll;
        // Links run in the strip just outside the orders area; when the area is on the left the
        // strip and the arrow move to the left edge.
        double lineLeft = ordersRight + 1, lineRight = ordersRight + ORDER_BOX_WIDTH - 1;
        double box = ordersRight;
        if(orderBoxLeft)
        {
          lineLeft = ordersLeft - 2;
          lineRight = ordersLeft - ORDER_BOX_WIDTH + 1;
          box = ordersLeft + 1;
        }

        ChartTheme theme = ChartTheme.getTheme();
        // mark child orders and link them to their parents
        for(Iterator iter = workingOrders.iterator(); iter.hasNext();)
        {
          MWOrder o = (MWOrder)iter.next();
          MWOrder parent = o.getParentOrder();
          // Only children of active parents are linked; the arrow is drawn at the parent's row.
          if(parent == null || !parent.isActive())
            continue;
          double offset = offsetOfPrice(orderPrice(o));
          double parentOffset = offsetOfPrice(orderPrice(parent));
          // A link is skipped only when both ends are off the same side of the view.
          if(offset < 0 && parentOffset < 0 || offset > rightOfLast && parentOffset > rightOfLast)
            continue;

          g.setColor(o.isBuy() ? theme.BLUE_LINE : theme.RED_LINE);
          g.setStroke(LineStrokes.SOLID_LINE_2PT);
          // horizontal tick from order
          if(offset >= 0 && offset <= rightOfLast)
            g.drawLine(lineLeft, offset, lineRight, offset);
          // vertical line
          g.drawLine(lineRight, clampValue(offset, 0, rightOfLast), lineRight, clampValue(parentOffset, 0, rightOfLast));
          // horizontal tick to parent
          if(parentOffset >= 0 && parentOffset <= rightOfLast)
            g.drawLine(lineLeft, parentOffset, lineRight, parentOffset);
          g.fill(GeometryUtil.createArrow(com.melsanex.common.Enums.Size.SMALL, orderBoxLeft ? 0 : Math.PI, box, parentOffset + .5));
        }

        // mark any orders w/ the same user-picked group color
        for(Iterator iter = ordersByGroupColor.entrySet().iterator(); iter.hasNext();)
        {
          Map.Entry e = (Map.Entry)iter.next();
          List slist = (List)e.getValue();
          // Only the first two orders of a colour group are joined, so a group of three or more
          // shows a single link.
          if(slist.size() <= 1)
            continue;

          g.setColor((java.awt.Color)e.getKey());
          g.setStroke(LineStrokes.SOLID_LINE_2PT);
          double toOffset = offsetOfPrice(orderPrice((MWOrder)slist.get(0)));
          double fromOffset = offsetOfPrice(orderPrice((MWOrder)slist.get(1)));
          if(toOffset < 0 && fromOffset < 0 || toOffset > rightOfLast && fromOffset > rightOfLast)
            continue;
          // horizontal tick to
          if(toOffset >= 0 && toOffset <= rightOfLast)
            g.drawLine(lineLeft, toOffset, lineRight, toOffset);
          // vertical line
          g.drawLine(lineRight, clampValue(toOffset, 0, rightOfLast), lineRight, clampValue(fromOffset, 0, rightOfLast));
          // horizontal tick from
          if(fromOffset >= 0 && fromOffset <= rightOfLast)
            g.drawLine(lineLeft, fromOffset, lineRight, fromOffset);
        }

        for(Iterator iter = mboMarkers0.values().iterator(); iter.hasNext();)
        {
          OrderInfo i = (OrderInfo)iter.next();
          // Markers with an offset price get a link with an arrow at that price, drawn one pixel
          // higher.
          if(i.offset == 0F)
            continue;
          double offset = offsetOfPrice(i.price);
          double parentOffset = offsetOfPrice(i.offset)-1;
          if(offset < 0 && parentOffset < 0 || offset > rightOfLast && parentOffset > rightOfLast)
            continue;
          g.setColor(i.buy ? theme.BLUE_LINE : theme.RED_LINE);
          g.setStroke(LineStrokes.SOLID_LINE_2PT);
          // horizontal tick from order
          if(offset >= 0 && offset <= rightOfLast)
            g.drawLine(lineLeft, offset, lineRight, offset);
          // vertical line
          g.drawLine(lineRight, clampValue(offset, 0, rightOfLast), lineRight, clampValue(parentOffset, 0, rightOfLast));
          // horizontal tick to parent
          if(parentOffset >= 0 && parentOffset <= rightOfLast)
            g.drawLine(lineLeft, parentOffset, lineRight, parentOffset);
          g.fill(GeometryUtil.createArrow(com.melsanex.common.Enums.Size.SMALL, orderBoxLeft ? 0 : Math.PI, box, parentOffset + .5));
        }

        for(Iterator iter = mboMarkers0.values().iterator(); iter.hasNext();)
        {
          OrderInfo i = (OrderInfo)iter.next();
          // Markers with an extra price get a second link without an arrow.
          if(i.extra == 0F)
            continue;
          double offset = offsetOfPrice(i.price);
          double parentOffset = offsetOfPrice(i.extra);
          if(offset < 0 && parentOffset < 0 || offset > rightOfLast && parentOffset > rightOfLast)
            continue;
          g.setColor(i.buy ? theme.BLUE_LINE : theme.RED_LINE);
          g.setStroke(LineStrokes.SOLID_LINE_2PT);
          // horizontal tick from order
          if(offset >= 0 && offset <= rightOfLast)
            g.drawLine(lineLeft, offset, lineRight, offset);
          // vertical line
          g.drawLine(lineRight, clampValue(offset, 0, rightOfLast), lineRight, clampValue(parentOffset, 0, rightOfLast));
          // horizontal tick to parent
          if(parentOffset >= 0 && parentOffset <= rightOfLast)
            g.drawLine(lineLeft, parentOffset, lineRight, parentOffset);
        }
      }

      paintScrollBars(g);
    }
    finally
    {
      // Draw the header and footer
      g.translate(0, -width0);
      try
      {
        // The header is redrawn only on a full repaint or when the first visible row changed; the
        // footer is drawn every frame.
        if(rebuild || dropRow)
          paintHeader(g);
        paintFooter(g);
      }
      finally
      {
        g.translate(xDraw, 0);
      }
      if(zoom != 1.0)
        g.scale(1 / zoom, 1 / zoom);

    }

    boolean sameTicker = true;

    Ticker t = getActiveTicker();
    // When the active ticker's instrument differs, the ladder still counts as the same ticker if
    // the active instrument's key matches this instrument's active contract.
    if(t.getInstrument() != ticker0.getInstrument())
    {
      MWInstrument contract = ticker0.getInstrument().getActiveContract();
      sameTicker = Util.compare(t.getInstrument().getKey(), contract.getKey());
    }

    // The cross-trade notice appears only when no order context is set on the data source.
    if(!sameTicker && dataSource.getOrderContext() == null)
    {
      g.translate(0, width0);
      try
      {
        g.setColor(UIUtil.alphaColor(60));
        g.fill(UIUtil.createRoundRect(2, 2, crossTradeLabel.getWidth() + 4, crossTradeLabel.getHeight() + 4, 2));
        crossTradeLabel.draw(g, 4, 4, null);
      }
      finally
      {
        g.translate(0, -width0);
      }
    }
    needsRepaint = false;
  }

  boolean intersectsRow(boolean scrolling, Rectangle2D scrollThumb, double y, double height)
  {
    // Always false unless the table scrolls and a thumb exists; the row's vertical span is tested
    // at the thumb's x position.
    return !scrolling || scrollThumb == null ? false : scrollThumb.intersects(scrollThumb.getX(), y, scrollThumb.getWidth(), height);
  }

  /** Clamp the specified value */
  double clampValue(double price, double min, double max)
  {
    return Math.max(Math.min(price, max), min);
  }

  /** Return the price at the specified offset */
  double priceAtOffset(double offset)
  {
    // Interpolates inside the row at the scroll position. With a row height of 20, tickSize 0.25,
    // scroll 100 and no header, row 5 is used and the result is its price + 0.125 − (offset + 1) ×
    // 0.0125, so an offset of 9 gives exactly row 5's price.
    List<PriceLevel> model = rowModel.getRows();
    if(model.isEmpty())
      return 0;
    double y = verticalScroll;
    if(hasHeader())
      y -= getHeaderHeight();

    double rowHeight = getRowHeight();
    double rowNum = y / rowHeight;
    int row = (int)Math.floor(rowNum);
    if(row >= model.size())
      row = model.size()-1;
    if(row < 0)
      row = 0;
    return model.get(row).price - (tickSize * (rowNum - (float)row)) + (tickSize / 2) - (offset + 1) * (tickSize / rowHeight);
  }

  /** Return the offset of the specified price */
  public double offsetOfPrice(double price)
  {
    List<PriceLevel> model = rowModel.getRows();
    if(model.isEmpty())
      return -999;
    // Counts whole rows down from the top row: top 105, price 104.5 and tickSize 0.25 give row 2,
    // which at a row height of 20 and zero scroll returns a centre of 50. An empty model returns
    // −999, which the link drawing treats as above the view.
    int row = (int)Math.round((model.get(0).price - price) / tickSize);
    double rowHeight = getRowHeight();
    return row * rowHeight - verticalScroll + (rowHeight / 2);
  }

  public void scrollToPrice(double price)
  {
    List<PriceLevel> model = rowModel.getRows();
    if(model.isEmpty())
      return;
    double rows = (model.get(0).price - price) / tickSize;
    double rowHeight = getRowHeight();
    double offset = (rows * rowHeight) + (rowHeight / 2);
    if(hasHeader())
      offset += getHeaderHeight();
    // Negative offsets (prices above the top row) and unchanged offsets leave the scroll alone.
    if(offset < 0 || offset == verticalScroll)
      return;
    setVerticalScroll(offset);
    scheduleRelayout();
  }

  /** Return the depth update interval */
  @Override
  public int getLayer()
  {
    // The depth update interval doubles as this table's layer value.
    return settings.getUpdateInterval();
  }

  /** Update from the order book */
  @Override
  public void bookUpdate(OrderBook book)
  {
    // Limit the update frequency to the user's settings
    int updateFreq = settings.getUpdateInterval();
    // Time is floored to a multiple of the interval, allowing at most one update per interval
    // bucket: with 250 ms, calls at 1000 and 1100 fall in the same bucket and the second is
    // dropped, while a call at 1250 starts a new bucket and proceeds.
    long now = System.currentTimeMillis() / updateFreq * updateFreq;
    if(lastBookUpdate > now - updateFreq)
      return; // too soon
    lastBookUpdate = now;

    if(rebuildPending)
      scheduleRebuild();
    else
      updateDepth(book);
  }

  /** Return the row for the specified price */
  PriceLevel getRowAt(float price)
  {
    Ticker ticker0 = ticker;
    return ticker0 == null ? null : (PriceLevel)rowsByPrice.get(ticker0.getInstrument().priceToInt(price));
  }

  /** Mark the row for the specified price as changed */
  void markRowAt(float price)
  {
    Ticker ticker0 = ticker;
    if(ticker0 == null)
      return;
    PriceLevel level = (PriceLevel)rowsByPrice.get(ticker0.getInstrument().priceToInt(price));
    if(level != null)
      level.changed = true;
  }

  /** Mark the row for the price index as changed */
  void markRowByPriceInt(int priceInt)
  {
    PriceLevel level = (PriceLevel)rowsByPrice.get(priceInt);
    if(level != null)
      level.changed = true;
  }

  /** Tick listener implementation */
  @Override
  public synchronized void tick(TickData centerPrice)
  {
    // An empty model is filled from the depth book first; ticker must be set.
    List rows0 = rowModel.getRows();
    if(rows0.isEmpty())
      updateDepth(getDepthBook());

    MWInstrument i = ticker.getInstrument();
    lastTick = centerPrice;

    long now = System.currentTimeMillis();
    SessionRangeTracker tracker = volumeBucketTracker;
    if(tracker != null)
    {
      tracker.onTick(centerPrice);
      // The tracker's change flag is cleared at most once every 200 ms.
      if(tracker.changed && now - lastFlashTime > 200)
      {
        lastFlashTime = now;
        tracker.changed = false;
      }
    }

    boolean ask = centerPrice.isAskTick();
    // The trade price is rounded into its row, so a trade anywhere inside a collapsed row adds to
    // that row's index.
    float tickPrice = roundPrice(centerPrice.getPrice(), null);
    int priceInt = i.priceToInt(tickPrice);
    boolean flash = false;
    // A flash happens when the previous trade time stored for this price (in the opposite side's
    // map) is older than the flash reset time, for example 6000 ms ago against a 5000 ms reset.
    MutableIntLongMap lastTimes = ask ? lastBidTimes : lastAskTimes;
    long lastUpdate = lastTimes.getIfAbsent(priceInt, 0);
    if(lastUpdate != 0 && now - lastUpdate > settings.getFlashResetTime())
      flash = true;

    lastTimes.put(priceInt, now);

    PriceLevel r = (PriceLevel)rowsByPrice.get(priceInt);
    // Collapsed rows also update their cached merged profile row so the volume columns follow live
    // trades without re-summing the profile.
    if(settings.getRowTicks() > 1)
    {
      VolumeRow pr = (VolumeRow)rowVolumeCache.get(priceInt);
      if(pr != null)
      {
        pr.onTick(centerPrice);
        // see if we need to reset the max volume
        if(profileMaxVolume != 0 && (pr.getVolume() > profileMaxVolume || profileMinDelta != 0 && pr.getDelta() < profileMinDelta || profileMaxDelta != 0 && pr.getDelta() > profileMaxDelta))
          resetMaxVolumes();
      }
    }

    float volume = centerPrice.getVolumeAsFloat();
    // A tick with no volume counts as one unit in the traded-volume maps; the last-trade volume
    // below uses the raw value.
    if(volume <= 0)
      volume = 1;
    float newVolume = 0;
    if(ask)
    {
      float curVolume = askVolumes.getIfAbsent(priceInt, 0F);

      flash = flash && lastAskPrice != tickPrice;
      lastAskPrice = tickPrice;
      // A flash only applies if the ask price moved since the previous ask trade; it then replaces
      // the accumulated volume with this tick's volume.
      newVolume = flash ? volume : curVolume + volume;
      askVolumes.put(priceInt, newVolume);
      // if we cleared or adjusted the max volume, we have to find the new max
      if(flash && curVolume >= maxAskVolume)
      {
        // If the replaced value was the maximum, the map is rescanned: with a cached max of 50 at
        // this price replaced by 3, the new max becomes the largest remaining value, or 3 if none
        // is larger.
        ValueHolder h = new ValueHolder(newVolume);
        askVolumes.forEachValue((FloatProcedure & Serializable)(float f) -> {if(f > h.value)
          h.value = f;});
        maxAskVolume = h.value;
      }

      // adjust the max ask volume
      if(newVolume > maxAskVolume)
      {
        maxAskVolume = newVolume;
        needsRepaint = true;
      }
    }
    else
    {
      // The bid side follows the same flash and maximum rules as the ask side.
      float curVolume = bidVolumes.getIfAbsent(priceInt, 0F);
      flash = flash && lastBidPrice != tickPrice;
      lastBidPrice = tickPrice;

      newVolume = flash ? volume : curVolume + volume;
      bidVolumes.put(priceInt, newVolume);
      // if we cleared or adjusted the max volume, we have to find the new max
      if(flash && curVolume >= maxBidVolume)
      {
        ValueHolder h = new ValueHolder(newVolume);
        bidVolumes.forEachValue((FloatProcedure & Serializable)(float f) -> {if(f > h.value)
          h.value = f;});
        maxBidVolume = h.value;
      }
      // adjust the max bid volume
      if(newVolume > maxBidVolume)
      {
        maxBidVolume = newVolume;
        needsRepaint = true;
      }
    }

    PriceLevel lastTradeRow = null;
    // When the traded price moves, the old last-trade row loses its flag and the new row's flag
    // records whether the trade hit the ask.
    if(lastTradePrice != 0 && lastTradePrice != tickPrice)
    {
      lastTradeRow = (PriceLevel)rowsByPrice.get(i.priceToInt(lastTradePrice));
      if(lastTradeRow != null)
        lastTradeRow.flag = null;
      if(r != null)
        r.flag = ask;
    }

    // accumulate the volume traded at the last price
    if(tickPrice == lastTradePrice)
      lastTradeVolume = lastTradeVolume + centerPrice.getVolumeAsFloat();
    else
    {
      lastTradeVolume = centerPrice.getVolumeAsFloat();
      lastTradePrice = tickPrice;
    }
    // Volume accumulates while trades repeat at the same row and restarts when the price moves.
    lastTradeIsAsk = centerPrice.isAskTick();

    if(lastTradeRow != null)
      lastTradeRow.changed = true;
    if(r != null)
      r.changed = true;

    // Recentring is not checked while a rebuild is already scheduled.
    if(!rows0.isEmpty() && !rebuildScheduled)
    {
      if(rebuildPending)
        scheduleRebuild();
      else
      {
        // If the current price is out of range, we need to rebuild the DOM Panel
        int level = Math.round(Math.abs((roundPrice((((PriceLevel)rows0.get(0)).price + ((PriceLevel)rows0.get(rows0.size() - 1)).price) / 2, null) - ticker.getMidOrLast()) / tickSize));
        // The level is the distance in rows between the ladder's midpoint and the current mid or
        // last price. A first row of 110 and a last row of 90 give 100, so with 104 and tickSize 1
        // the level is 4, which exceeds a recenter range of 3 and triggers a rebuild.
        if(settings.getRecenterRange().isEnabled() && level > settings.getRecenterRange().getDoubleValue())
        {
          // In deferred mode the rebuild is skipped while the mouse is over the table, so rows do
          // not shift under the pointer; a later tick tries again.
          if(settings.isRecenterDeferred())
            UIUtil.runOnUiThread(() -> {
              if(UIUtil.isMouseOver(this.node))
                return;
              scheduleRebuild();
            });
          else
            scheduleRebuild();
        }
      }
    }

    // Every tick requests a repaint; paint redraws only rows flagged changed above.
    repaintNode(false);
  }

  /** Schedule a complete table rebuild. */
  public void scheduleRebuild()
  {
    // Coalesces requests: the task runs once, 50 ms after the first request.
    if(rebuildScheduled)
      return;
    rebuildScheduled = true;
    Globals.submitUpdateDelayed(rebuildTask, 50);
  }

  /** Rebuild the row model from using the main settings */
  final void rebuildRows2()
  {
    ((DomPaneListener)viewModel).reset();
    Ticker ticker0 = ticker;
    if(ticker0 == null)
      return;
    // No rows are built until the ticker has a last, ask or bid price, or while its mid or last
    // price is not a valid value for the instrument.
    if(ticker0.getLastPrice() == 0 && ticker0.getAskPrice() == 0 && ticker0.getBidPrice() == 0)
      return;

    float price = ticker0.getMidOrLast();
    if(!ticker0.getInstrument().isValueValid(price))
      return;

    if(rebuildPending)
    {
      rowModel.clear();
      rowsByPrice.clear();
    }
    int rowCount = settings.getRowCount();
    float tickSize0 = tickSize;
    // The top row sits half the row count above the price: 40 rows, tickSize 0.25 and price 100
    // give a top of 105 and rows down to 95.25.
    float start = roundPrice(price + ((rowCount / 2) * tickSize0), null);
    List rows0 = new ArrayList();
    rowsByPrice.clear();
    for(int i = 0; i < rowCount; i++)
    {
      PriceLevel r = new PriceLevel(this, start, i);
      rows0.add(r);
      rowsByPrice.put(r.priceTicks, r);
      // If rounding fails to move below the current price (for example UP rounding back to the
      // same row), the raw step is used so each row is strictly lower than the one above.
      float newPrice = ticker0.round(roundPrice(start - tickSize0, null));
      if(newPrice >= start)
        newPrice = ticker0.round(start - tickSize0);
      start = newPrice;
    }
    // The new list replaces the old one in a single assignment, and the scroll is recentred on the
    // middle row.
    rowModel.setRows(rows0);
    updateScrollOffset();

    scheduleRelayout();
  }

  /** Update the rows from the order book */
  private synchronized void updateDepth(OrderBook book)
  {
    // Runs on every book update (after throttling) and after each rebuild.
    Ticker ticker0 = ticker;
    if(ticker0 == null)
      return;

    // Rows are built first if empty, so the book has rows to fill.
    if(rowModel.isEmpty())
      rebuildRows2();

    if(book == null)
      return;
    // The book is stored even in replay mode, making it the one getDepthBook returns afterwards.
    depthBook = book;

    if(settingsUpdating)
      return;// skip depth updates during replay

    MWInstrument i = ticker0.getInstrument();
    // Bid prices round down and ask prices up under UP_DOWN, so the bid and ask rows do not
    // collapse into one.
    int bidInt = i.priceToInt(roundPrice(ticker0.getBidPrice(), true));
    int askInt = i.priceToInt(roundPrice(ticker0.getAskPrice(), false));
    float newBidMax = 0;
    float newAskMax = 0;
    float totalBids = 0;
    float totalAsks = 0;
    int newBidCountMax = 0;
    int newAskCountMax = 0;
    int totalBidCount = 0;
    int totalAskCount = 0;
    boolean trackDelta = settings.getDeltaTracking().isEnabled();
    int trackDeltaInterval = settings.getDeltaTracking().getIntValue();
    long now = System.currentTimeMillis();
    // Without a max-cells limit every non-empty row on each side keeps a cache entry.
    int numCells = settings.getMaxCells().isEnabled() ? settings.getMaxCells().getIntValue() : Integer.MAX_VALUE;

    DoubleValueInfo groupSetting = settings.getGroupSetting();
    orderDepth = groupSetting.isEnabled() ? groupSetting.getIntValue() : 0;
    bidPriceInt = i.priceToInt(roundPrice(ticker.getBidPrice(), true));
    askPriceInt = i.priceToInt(roundPrice(ticker.getAskPrice(), false));
    List<PriceLevel> rows0 = rowModel.getRows();
    int firstVC = -1;
    int lastVC = -1;
    // loop over the model
    int lastBidIndex = 0;
    for(int r = 0; r < rows0.size(); r++)
    {
      PriceLevel row = rows0.get(r);
      int key = row.priceTicks;

      // Clears the rows' loaded flags so their sizes are read fresh from the book.
      row.ordersLoaded = row.sizesLoaded = false;

      // Rows are in descending price order, so firstVC ends at the lowest row at or above the bid
      // and lastVC at the lowest row at or above the ask.
      if(row.priceTicks >= bidInt)
        firstVC = r;
      if(row.priceTicks >= askInt)
        lastVC = r;
      else
        bidRowCache.remove(key);

      // at or below the bid, use askRowCache
      if(row.priceTicks <= bidInt)
      {
        // Totals and maxima include every row at or below the bid, even those past the cell limit,
        // which only affects which rows keep a cache entry.
        int totalCount = row.getBidCount();
        float totalSize = row.getBidSize();

        if(totalSize > newBidMax)
          newBidMax = totalSize;
        totalBids += totalSize;
        if(totalCount > newBidCountMax)
          newBidCountMax = totalCount;
        totalBidCount += totalCount;

        lastBidIndex++;
        // lastBidIndex counts rows from the bid downward; with a limit of 5 only the first five
        // non-empty rows below the bid keep entries.
        if(totalSize == 0 || lastBidIndex > numCells)
        {
          askRowCache.remove(key);
          continue;
        }

        DeltaAccumulator dr = (DeltaAccumulator)askRowCache.get(key);
        if(dr == null)
          askRowCache.put(key, new DeltaAccumulator(0, totalSize));
        else
        {
          dr.update(totalSize, now, trackDelta, trackDeltaInterval);
        }
      }
      else
      {
        askRowCache.remove(key);
      }
    }

    // The ask side is walked upward from the ask row to the top, so the cell limit counts from the
    // ask outward.
    int lastAskIndex = 0;
    // iterate backwards over the ask side
    for(int r = lastVC; r >= 0; r--)
    {
      PriceLevel row2 = rows0.get(r);
      int key2 = row2.priceTicks;
      int totalCount2 = row2.getAskCount();
      float totalSize2 = row2.getAskSize();
      if(totalSize2 > newAskMax)
        newAskMax = totalSize2;
      totalAsks += totalSize2;
      if(totalCount2 > newAskCountMax)
        newAskCountMax = totalCount2;
      totalAskCount += totalCount2;

      lastAskIndex++;
      // Empty rows and rows past the limit lose their cache entry.
      if(totalSize2 == 0 || lastAskIndex > numCells)
      {
        bidRowCache.remove(key2);
        continue;
      }

      DeltaAccumulator dr2 = (DeltaAccumulator)bidRowCache.get(key2);
      if(dr2 == null)
        bidRowCache.put(key2, new DeltaAccumulator(0, totalSize2));
      else
      {
        dr2.update(totalSize2, now, trackDelta, trackDeltaInterval);
      }
    }

    // The bid and ask row indices found above are stored in these fields.
    this.firstVisibleRow = firstVC;
    this.lastVisibleRow = lastVC;

    // Any change in a side's size or count maximum forces a full repaint because bar lengths scale
    // to these values.
    if(askMaxCache != newAskMax || bidMaxCache != newBidMax || maxBidCount != newBidCountMax || maxAskCount != newAskCountMax)
      needsRepaint = true;
    askMaxCache = newAskMax;
    bidMaxCache = newBidMax;
    this.maxBidCount = newBidCountMax;
    this.maxAskCount = newAskCountMax;
    cumulativeTotals.setPositions(totalBids, totalBidCount, totalAsks, totalAskCount);

    layoutDirty = true;
    resetRowCache();
    repaintNode(false);
  }

  /** Update row stats */
  void updateRowStats()
  {
    // Recomputes only after a depth update or when the top visible row moved.
    int firstRow = getFirstVisibleRow();
    if(!layoutDirty && firstRow == lastTopRow)
      return;
    layoutDirty = false;
    lastTopRow = firstRow;

    float askMax = 0, bidMax = 0;
    int bottomRow = getLastVisibleRow();
    // With no visible range beyond the first row the text widths and scale keep their previous
    // values.
    if(bottomRow <= 0)
      return;

    List<PriceLevel> model = rowModel.getRows();
    for(int i = firstRow; i <= bottomRow && i < model.size(); i++)
    {
      PriceLevel r = model.get(i);
      if(r.getBidSize() > bidMax)
        bidMax = r.getBidSize();
      if(r.getAskSize() > askMax)
        askMax = r.getAskSize();
    }
    float val = Math.max(askMax, bidMax);
    if(val != lastRowMax)
      needsRepaint = true;
    rowMaxVolume = val;
    lastRowMax = val;

    // Column text widths are based on the largest visible size plus 8 pixels of padding.
    bidTextWidth = (float)textStyle.strWidth(formatVolume(bidMax))+8;
    askTextWidth = (float)textStyle.strWidth(formatVolume(askMax))+8;
    float bidMax0 = bidMaxCache;
    float askMax0 = askMaxCache;

    // Scale precedence: a fixed maximum wins; otherwise visible-row maxima when scaling to visible
    // rows, else the book-wide maxima, then capped by the max volume limit.
    if(settings.getFixedMax().isEnabled())
    {
      bidMax0 = askMax0 = settings.getFixedMax().getFloatValue();
    }
    else
    {
      if(settings.scaleToVisibleRows() && bottomRow > 0)
      {
        bidMax0 = lastRowMax;
        askMax0 = rowMaxVolume;
      }

      if(settings.getMaxVolumeLimit().isEnabled())
      {
        float fixedMax = settings.getMaxVolumeLimit().getFloatValue();
        if(bidMax0 > fixedMax)
          bidMax0 = fixedMax;
        if(askMax0 > fixedMax)
          askMax0 = fixedMax;
      }
    }
    // Both sides share one scale so bid and ask bars are comparable.
    scaleMax = scaleBase = Math.max(askMax0, bidMax0);
  }

  /**
   * Return this amount formatted depending upon the settings for commas and the
   * size of the amount itself.
   */
  String formatVolume(double amount)
  {
    // Zero prints as empty. Without whole numbers, smaller amounts get more fraction digits:
    // 0.0005 uses eight places, 0.5 uses five and 12.5 uses four.
    if(amount == 0)
      return "";
    if(!settings.useWholeNumbers())
    {
      if(amount < .001 && amount > -0.001)
        return priceFormatLarge.format(amount);
      if(amount < .01 && amount > -0.01)
        return priceFormatMedium.format(amount);
      if(amount < .1 && amount > -0.1)
        return priceFormatSmall.format(amount);
      if(amount < 1 && amount > -1)
        return priceFormatTiny.format(amount);
      return priceFormatDefault.format(amount);
    }

    // Fractional instruments are formatted by their quantity increment.
    if(fractionalVolume)
      return ChartUtil.formatQuantity((float)amount, quantityIncrement);

    // Whole amounts under 10000 print as plain integers; 12345.6 rounds to 12346 and is printed in
    // compact form.
    long pos = Math.round(amount);
    if(pos < 10000 && pos > -10000)
      return pos + "";

    return ChartUtil.formatCompact(pos);
  }

  /** Update the row text styles */
  void updateTextStyles()
  {
    // Reads the row height, so it must run after setRowHeight in rebuildRows.
    double rowHeight = getRowHeight();
    rowTextStyle = settings.getRowTextSetting().getTextStyle();
    if(rowTextStyle.getFont() == null)
      rowTextStyle = rowTextStyle.withFont(AppFonts.getRegularFont9());
    fontMetrics = rowTextStyle.getFontMetrics();

    if(settings.getAskColorSetting().isEnabled())
      this.askColor = settings.getAskColorSetting().getColor();
    else
      this.askColor = Colors.domAskMBO();

    if(settings.getBidColorSetting().isEnabled())
      this.bidColor = settings.getBidColorSetting().getColor();
    else
      this.bidColor = Colors.domBidMBO();

    // Row text is shown only when the font's ascent fits inside the row.
    showRowText = settings.getRowTextSetting().isEnabled() && (fontMetrics.getAscent() < rowHeight);
    // Centres the text vertically: a 20-pixel row with 12-pixel text gives a baseline offset of 4.
    textBaseline = ((rowHeight - rowTextStyle.getHeight()) / 2);

    textOffset = settings.getTextOffset().isEnabled() ? settings.getTextOffset().getDoubleValue() : 0;

    volumeTextStyle = bidTextStyle = askTextStyle = rowTextStyle;
    neutralColor = settings.getNeutralColorSetting().getColor();
    // Without an explicit text colour, ask text is given a contrast colour against bidColor, bid
    // text against askColor, and volume text against the neutral colour.
    if(rowTextStyle.getColor() == null)
    {
      askTextStyle = rowTextStyle.withColor(TableColumn2.contrastColor(bidColor, rowTextStyle.getColor()));
      bidTextStyle = rowTextStyle.withColor(TableColumn2.contrastColor(askColor, rowTextStyle.getColor()));
      volumeTextStyle = rowTextStyle.withColor(TableColumn2.contrastColor(neutralColor, rowTextStyle.getColor()));
    }

  }
}
