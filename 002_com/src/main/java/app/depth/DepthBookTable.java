/*
 * Displays a ticker's order book as a depth-of-market table, pairing one bid level and one ask
 * level per row, and paints it on a canvas. Settings changes and ticker switches go through
 * rebuildRows and setTicker, which recompute the tick size and call updateBook. Book events from
 * the ticker go through bookUpdate, which throttles them and then calls updateBook. updateBook
 * optionally splits levels per order or merges them into grouped prices, then builds rows with
 * running sums into the shared rows list and totals. paint reads that list and the maxima, drawing
 * backgrounds, cumulative bars, market-maker colours, cells and grid lines; it shares the object's
 * monitor with updateBook.
 */
package app.depth;

import app.ui3.TextLabel;

import app.cloud.AppSettings;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.DoubleFormatter;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.DomOrder;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.beans.value.ChangeListener;

import settings.FontSetting;

public class DepthBookTable extends Table implements DepthListener
{
  DepthSettings settings;
  Ticker ticker;
  boolean fractionalVolume=false, hasOrderDetail;
  /**
   * Quantity step of the current instrument; it is 1 when no ticker is set and is used only when
   * formatting fractional volumes.
   */
  float quantityInc=1;
  /**
   * Last book passed to updateBook; currentBook prefers it over the ticker's own book, so later
   * rebuilds reuse the most recent snapshot.
   */
  OrderBook depthBookOverride;
  PositionStats totals=new PositionStats(this);
  /**
   * Effective price step: the instrument's minimum tick times the grouping when grouping is above
   * 1, otherwise the minimum tick itself; places is its decimal count.
   */
  float tickSize=0;
  int places=0;
  double maxValue, displayMax;
  /**
   * The cumulative fields hold the largest single-level size seen on each side during updateBook;
   * bidMax and askMax hold the largest visible size from computeMaxima.
   */
  double maxBidCumulative, maxAskCumulative, bidMax, askMax;
  TextStyle bidStyle, askStyle;
  TextLabel crossTradeLabel;
  /**
   * Start of the last update cycle that bookUpdate let through, in epoch milliseconds.
   */
  private long lastUpdateTime=0;
  OrderBookPanel dataContext;
  /**
   * Caches the colour given to each market-maker key; it is cleared on every rebuildRows, but
   * colorIndex carries on, so keys may get different colours afterwards.
   */
  Map colorByKey=new HashMap();
  int colorIndex=0;

  /**
   * Starts from the table's even-row colour, lets an enabled background setting replace it, and
   * falls back to the window theme when the result is null.
   */
  @Override
  public Color getBackgroundColor()
  {
    Color bg=AppConfig.getTableSettings().getEvenRowColor();
    if (settings.getBackgroundSetting().isEnabled()) bg=settings.getBackgroundSetting().getValue();
    if (bg==null) return AppSettings.getWindowTheme().getTableBg();
    return bg;
  }

  /**
   * With a background override, odd rows use that colour shaded by 0.2; otherwise the table's
   * odd-row colour is used, falling back to the theme.
   */
  @Override
  public Color getAlternateRowColor()
  {
    Color c=AppConfig.getTableSettings().getOddRowColor();
    if (settings.getBackgroundSetting().isEnabled()) c=UIUtil.shade(settings.getBackgroundSetting().getValue(), .2);
    if (c==null) return AppSettings.getWindowTheme().getTableOddRow();
    return c;
  }

  public DepthBookTable(DepthSettings settings, TableCanvasPane panel)
  {
    super(new ArrayList(), 0);
    this.settings=settings;
    // Columns mirror around the price pair, bid columns first and ask columns after; paint finds
    // the bid/ask boundary by summing widths up to the bidPrice column.
    setColumns(Util.list(new TableColumn2[] { new BidMmColumn(this), new BidSumColumn(this), new BidValueColumn(this), new BidSizeColumn(this), new BidPriceColumn(this),
        new AskPriceColumn(this), new AskSizeColumn(this), new AskValueColumn(this), new AskSumColumn(this), new AskMmColumn(this)
    }));
    // Any settings change triggers a full rebuildRows; destroy removes this same listener.
    settings.addListener(refreshTask);
    rebuildRows();
    updateCrossTradeLabel();
    setViewModel(new OrderBookTable(this, panel, this));
    attachToNode(panel);
  }

  FileCacheLock rows=new FileCacheLock();

  @Override
  public List getRows()
  {
    return rows.getItems();
  }

  /**
   * Undoes each registration made by the constructor, setTicker and setContext, so the ticker and
   * panel stop calling back into a destroyed table.
   */
  @Override
  public void destroy()
  {
    super.destroy();
    settings.removeListener(refreshTask);
    if (ticker!=null) ticker.removeDepthListener(this);
    if (dataContext!=null) dataContext.accountProperty().removeListener(accountListener);
  }

  /**
   * Needs a context to be set; it uses the account's base currency and falls back to the service
   * default when no account is selected.
   */
  public String getCurrency()
  {
    return dataContext.getAccount()==null ? ServiceManager.getDefaultCurrency() : dataContext.getAccount().getBaseCurrency();
  }

  public DepthSettings getSettings()
  {
    return settings;
  }

  public void setContext(OrderBookPanel ctx)
  {
    this.dataContext=ctx;
    // A null context is stored but no listeners are attached, so ticker and account changes from a
    // panel are not followed.
    if (ctx==null) return;
    onAccountChanged();
    setTicker(dataContext.getTicker());
    ctx.accountProperty().addListener(accountListener);
    ctx.tickerProperty().addListener((o, ov, nv) -> setTicker((Ticker)nv));
    ctx.chartInstrumentPropertyBound().addListener((o, ov, nv) -> {
      updateCrossTradeLabel();
      scheduleRelayout();
    });
  }

  public OrderBookPanel getContext()
  {
    return dataContext;
  }

  /**
   * The label text includes the symbol of the panel's ticker when one is set, or an empty symbol
   * otherwise; paint shows it when that ticker differs from the one displayed.
   */
  private void updateCrossTradeLabel()
  {
    Ticker t=getEffectiveTicker();
    crossTradeLabel=ChartUtil.createLabel(ChartUtil.getMessage("LBL_CROSS_TRADE", new Object[] { t==null ? "" : t.getSymbol() }), new TextStyle(AppFonts.getRegularFont12(), X11Colors.WHITE, null));
  }
  
  /**
   * Snaps a price to tickSize using the configured mode. For example, with tickSize 0.25 and price
   * 10.10 the ratio is 40.4, so ROUND and DOWN give 10.00 and UP gives 10.25.
   */
  float roundPrice(float price, Boolean up)
  {
    // Without grouping, the instrument's own rounding is used and the mode and side are ignored.
    if (settings.getGrouping()<=1) return ticker.round(price);
    if (price==0) return 0;
    float ret=0;
    switch(settings.getRoundingMode())
    {
    case ROUND:
      ret=Math.round(price/tickSize)*tickSize;
      break;
    case UP:
      ret=((float)Math.ceil(price/tickSize))*tickSize;
      break;
    case DOWN:
      ret=((float)Math.floor(price/tickSize))*tickSize;
      break;
    case UP_DOWN:
      // A null side falls back to nearest rounding; with the 10.10 example a bid floors to 10.00
      // and an ask ceils to 10.25, so grouped rows never improve on the real quote.
      if (up==null) ret=Math.round(price/tickSize)*tickSize;
      else if (up.booleanValue()) ret=((float)Math.floor(price/tickSize))*tickSize; // bids are always rounded down
      else ret=((float)Math.ceil(price/tickSize))*tickSize; // asks are always rounded up
      break;
    }
    return ret;
  }

  private ChangeListener accountListener = (o, ov, nv) -> onAccountChanged();
  private void onAccountChanged()
  {
  }

  @Override
  public boolean allowsScrolling() { return settings.isScrollingAllowed(); }
  @Override
  public boolean isFooterVisible() { return settings.isShowFooter(); }
  @Override
  public boolean hasHeader() { return settings.isShowHeader(); }
  @Override
  public boolean supportsEditing() { return settings.isAlternateRows(); }
  @Override public FontSetting getHeaderStyleSet() { return settings.getFontSetting(); }
  @Override public List getRowSource() { return settings.getColumnInfos(); }
  @Override public boolean isRowVisible(ColumnInfo col) { return col != null && col.isVisible(); }
  private Runnable refreshTask=() -> rebuildRows();

  /**
   * Requires a ticker; without one only the base rebuild runs. The default row height is the
   * header font height plus 8 pixels unless a row-height setting is enabled.
   */
  @Override
  public void rebuildRows()
  {
    super.rebuildRows();
    if (ticker==null) return;
    // initialize depth of market specific fields
    TextStyle ts=getHeaderStyleSet().getStyle();
    setPreferredWidth(headerStyles.getFontMetrics().getHeight());
    double rh=getRowHeight();
    double newRow=headerStyles.getFontMetrics().getHeight()+8;
    if (settings.getRowHeightSetting().isEnabled()) newRow=settings.getRowHeightSetting().getDouble();
    setRowHeight(newRow);
    bidStyle=ts.withColor(settings.getBidTextColor().getValue());
    askStyle=ts.withColor(settings.getAskTextColor().getValue());
    MWInstrument instr=ticker.getInstrument();
    double tick=settings.getGrouping()>1 ? (instr.getMinTick()*settings.getGrouping()) : instr.getMinTick();
    hasOrderDetail=settings.isShowOrderDetail() && ServiceManager.supportsOrderDetail(instr);
    colorByKey.clear();
    // The book is only rebuilt when the row count no longer matches the level limit, the row
    // height changed, or the grouped tick changed; otherwise the existing rows are just repainted.
    if (rows.size()!=settings.getMaxLevels() || rh!=getRowHeight() || tick!=tickSize)
    {
      tickSize=(float)tick;
      places=Util.getPlaces(tickSize);
      updateBook(currentBook());
    }
    invalidateAll();
    relayoutNode(false);
  }
  
  OrderBook currentBook() { return depthBookOverride==null ? (ticker==null ? null : ticker.getDepthBook()) : depthBookOverride; }
  
  /**
   * Rebuilds the settings' column list from the current columns, keeping only visible ones; with
   * no columns the stored list is left untouched.
   */
  @Override
  public void onBeforeLayout()
  {
    if (getColumns().isEmpty()) return;
    settings.getColumnInfos().clear();
    for(TableColumn2 col : getColumns())
    {
      ColumnInfo ci=col.toColumnInfo();
      if (!isRowVisible(ci)) continue;
      settings.getColumnInfos().add(ci);
    }
  }
  
  void resetDepthBook()
  {
    totals.reset();
    computeLastVisibleRow();
  }

  /**
   * Only flags a full repaint, which makes paint's change-line pass draw on every visible row
   * once.
   */
  void computeLastVisibleRow()
  {
    needsRepaint=true;
  }

  Ticker getTicker() { return ticker; }
  /**
   * Runs under the service lock so listener swaps and book reads happen together. The same ticker
   * is a no-op; a null ticker falls back to tick 1 and quantity step 1.
   */
  void setTicker(Ticker ticker)
  {
    if (ticker==this.ticker) return;
    try
    {
      ServiceManager.lock();
      if (this.ticker!=null) this.ticker.removeDepthListener(this);
      this.ticker=ticker;
      MWInstrument instr=ticker==null ? null : ticker.getInstrument();
      fractionalVolume=instr==null ? false : instr.supportsFractionalVolume();
      quantityInc=instr==null ? 1 : instr.getQuantityInc();
      // Clearing the override makes currentBook read the new ticker's book instead of the previous
      // instrument's snapshot.
      depthBookOverride=null;
      double tick=instr==null ? 1 : instr.getMinTick();
      tickSize=(float)(settings.getGrouping()>1 ? (tick*settings.getGrouping()) : tick);
      places=Util.getPlaces(tickSize);
      rebuildRows();
      if (ticker!=null) ticker.addDepthListener(this);
      resetDepthBook();
      updateBook(currentBook());
      updateCrossTradeLabel();
      scheduleRelayout();
    }
    finally
    {
      ServiceManager.unlock();
    }
  }

  /**
   * Grouped prices are formatted with the grouped tick and its decimal places, so a 0.25 step
   * shows two decimals even if the instrument's tick has more.
   */
  String formatPrice(float p)
  {
    if (settings.getGrouping()<=1) return ticker.getInstrument().formatShort(p);
    return Util.shorten(ticker.getInstrument().formatPriceWith(p, tickSize, places));
  }

  Ticker getEffectiveTicker()
  {
    return dataContext==null ? ticker : dataContext.getTicker();
  }
  
  /**
   * viewSize height at or below zero means the table had no size yet; the first real size
   * schedules an updateBook on the UI thread so rows fit the now-known visible range.
   */
  @Override
  public void setSize(double width, double height)
  {
    boolean sizeChanged=viewSize.getHeight()<=0;
    super.setSize(width, height);
    if (sizeChanged)
    {
      UIUtil.runLater(() -> updateBook(currentBook()));
    }
  }
  
  public double getContentWidth2()
  {
    return getFirstVisibleRow()*getRowHeight()-verticalScroll;
  }
  
  @Override
  public double getZoom()
  {
    return 1.0;
  }
  
  /**
   * Gives each market-maker key a colour from the settings list in round-robin order and caches
   * it. Null or empty keys get no colour.
   */
  Color getColorFor(String key)
  {
    if (key==null || key.equals("")) return null;
    Color c=(Color)colorByKey.get(key);
    if (c!=null) return c;
    List colors=settings.getMarketMakerColors();
    if (colorIndex>=colors.size()) colorIndex=0;
    colorByKey.put(key, c=(Color)colors.get(colorIndex));
    colorIndex++;
    return c;
  }
  
  /**
   * Paint order is background, per-row fills, bars, cells, optional change and column lines,
   * scroll bars, then header and footer on top. Every translate is undone in a finally block so
   * the canvas origin is restored.
   */
  @Override
  public synchronized void paint(FXGraphics2D canvas)
  {
    // The ticker is read once so one paint uses a single instrument even if setTicker runs
    // meanwhile.
    final Ticker instrument=ticker; // capture the instrument being displayed
    final Ticker activeInstr=getEffectiveTicker();
    if (instrument==null || activeInstr==null) return;
    computeMaxima();
    Color bg=getBackgroundColor();
    canvas.setColor(bg); // background
    canvas.fill(UIUtil.rect(0, 0, viewSize.getWidth(), viewSize.getHeight()));
    double rh=getRowHeight();
    double offset=bounds.getMinY();
    canvas.translate(-horizontalScroll, 0);
    try
    {
      double xend=viewSize.getWidth()+horizontalScroll;
      double right=xend;
      int first=getFirstVisibleRow();
      int last=getLastVisibleRow();
      Color alt=getAlternateRowColor();
      // supportsEditing follows the alternate-rows setting; when it is off every row uses the
      // plain background.
      if (!supportsEditing()) alt=bg;
      double y=first*rh-verticalScroll;
      double cumulativeBarWidth=0;
      // An empty book still paints header and footer; the finally block undoes the horizontal
      // translate.
      if (rows.isEmpty()) // empty book, but paint anyway
      {
        paintHeader(canvas);
        paintFooter(canvas);
        return;
      }
      canvas.translate(0, offset); // move (0,0) to the top of the bounds
      try
      {
        double maxValue=1;
        if (!rows.isEmpty())
        {
          // Bars scale to the larger cumulative sum at the last visible row, the deepest one
          // shown, so the bars grow with depth.
          OrderBookRow maxRow=(OrderBookRow)rows.get(last);
          if (maxRow!=null) maxValue=Math.max(maxRow.bidSum, maxRow.askSum);
        }
        double bidBarWidth=0;
        double askBarWidth=0;
        double startX=0;
        // bidBarWidth ends at the right edge of the bidPrice column, the bid/ask boundary;
        // askBarWidth is the full width of all columns.
        for(TableColumn2 h : getColumns())
        {
          bidBarWidth+=h.getWidth();
          if (Util.compare(h.getDataKey(), "bidPrice")) break;
        }
        for(TableColumn2 h : getColumns())
          askBarWidth+=h.getWidth();
        // Space for bid bars is the boundary minus the part scrolled off the left; ask space runs
        // from the boundary to the visible right edge or the table end, whichever is nearer.
        double bidBarSpace=bidBarWidth-Math.max(horizontalScroll, 0);
        double askBarSpace=Math.min(askBarWidth, viewSize.getWidth()+horizontalScroll)-bidBarWidth;
        
        Color bidC=settings.getBidBarColor().getValue(), bidC2=supportsEditing() ? UIUtil.shade(bidC, .08) : bidC;
        Color askC=settings.getAskBarColor().getValue(), askC2=supportsEditing() ? UIUtil.shade(askC, .08) : askC;
        Rectangle2D bg2=UIUtil.rect(0, 0, xend, rh);
        Rectangle2D bg3=UIUtil.rect(0, 0, bidBarWidth, rh);
        Rectangle2D bg4=UIUtil.rect(bidBarWidth, 0, xend-bidBarWidth, rh);
        for(int r=first; r<=last; r++)
        {
          OrderBookRow row=(OrderBookRow)rows.get(r);
          if (row==null) continue;
          canvas.translate(0, y);
          try
          {
            // paint background
            canvas.setColor(r%2==0 ? bg : alt);
            canvas.fill(bg2);
            
            // paint MM if we have it
            if (hasOrderDetail && settings.isColorByMarketMaker())
            {
              Color c=getColorFor(row.bidMmNames);
              if (c!=null)
              {
                if (r%2!=0 && supportsEditing()) c=UIUtil.shade(c, .08);
                canvas.setColor(c);
                canvas.fill(bg3);
              }

              c=getColorFor(row.askMmNames);
              if (c!=null)
              {
                if (r%2!=0 && supportsEditing()) c=UIUtil.shade(c, .08);
                canvas.setColor(c);
                canvas.fill(bg4);
              }
            }
            
            // paint bars
            if (settings.isShowBars())
            {
              // Bars are proportional to the cumulative sum. For example, bidSum 50 with maxValue
              // 200 and 300 px of space gives 75 px, drawn leftward from the boundary; ask bars
              // grow rightward.
              double bidBarWidth2=(row.bidSum/maxValue)*bidBarSpace;
              double askBarWidth2=(row.askSum/maxValue)*askBarSpace;
              if (bidBarSpace>0)
              {
                canvas.setColor(r%2==0 ? bidC : bidC2);
                Rectangle2D r2=UIUtil.rect(bidBarWidth-bidBarWidth2, 0, bidBarWidth2, rh);
                canvas.fill(r2);
              }
              if (askBarSpace>0)
              {
                canvas.setColor(r%2==0 ? askC : askC2);
                Rectangle2D r2=UIUtil.rect(bidBarWidth, 0, askBarWidth2, rh);
                canvas.fill(r2);
              }
            }
            double x2=0;
            for(TableColumn2 h : getColumns())
            {
              // Columns lying wholly left of the scroll position are skipped, and the loop stops
              // once drawing passes the visible width.
              if (x2+h.getWidth()<horizontalScroll)
              {
                x2+=h.getWidth();
                continue;
              }
              canvas.translate(x2, 0);
              try
              {
                h.drawCell(canvas, row, null, r, new CellSize(h.getWidth(), rh));
              }
              finally
              {
                canvas.translate(-x2, 0);
              }
              x2+=h.getWidth();
              if (x2-horizontalScroll>bounds.getWidth()) break;
            }
          }
          finally
          {
            canvas.translate(0, -y);
          }
          y+=rh;
        }
        if (settings.getChangeLine().isEnabled())
        {
          // second pass to draw a line on the changed rows
          y=first*rh-verticalScroll;
          for(int r=first; r<=last; r++)
          {
            OrderBookRow row=(OrderBookRow)rows.get(r);
            if (row==null) continue;
            // Lines are drawn on every row when a full repaint is pending, otherwise only on rows
            // marked active.
            if (!needsRepaint && !row.active)
            {
              y+=rh;
              continue;
            }
            
            canvas.translate(0, y);
            try
            {
              settings.getChangeLine().apply(canvas);
              canvas.drawLine(0, 0, right, 0);
            }
            finally
            {
              canvas.translate(0, -y);
            }
            y+=rh;
          }
        }
        if (settings.getColumnLine().isEnabled())
        {
          double x3=0;
          settings.getColumnLine().apply(canvas);
          for(TableColumn2 h : getColumns())
          {
            x3+=h.getWidth();
            canvas.drawLine(x3, 0, x3, bounds.getHeight());
          }
        }
        paintScrollBars(canvas);
      }
      finally
      {
        canvas.translate(0, -offset); // restore (0,0)
      }
      // paint headers over the top
      paintHeader(canvas);
      paintFooter(canvas);
    }
    finally
    {
      canvas.translate(horizontalScroll, 0);
    }
    // The cross-trade notice shows only when the panel's ticker differs from the one displayed and
    // no order context is open.
    if (activeInstr!=instrument && dataContext.getOrderContext()==null)
    {
      canvas.translate(0, offset);
      try
      {
        canvas.setColor(UIUtil.overlayColor(60));
        canvas.fill(UIUtil.roundRect(2, 2, crossTradeLabel.getWidth()+4, crossTradeLabel.getHeight()+4, 2));
        crossTradeLabel.draw(canvas, 4, 4, null);
      }
      finally
      {
        canvas.translate(0, -offset);
      }
    }
    // Cleared here so the next paint draws change lines only on active rows.
    needsRepaint=false;
  }

  @Override
  public int getLayer()
  {
    return settings.getUpdateInterval();
  }
  
  /**
   * Throttles updates to one per update-interval cycle, which must be positive for the division.
   * With 250 ms, a call at 1000 sets the cycle to 1000, a call at 1100 is dropped, and a call at
   * 1250 goes through. Dropped books are not stored for later.
   */
  @Override
  public void bookUpdate(OrderBook book)
  {
    int millis=settings.getUpdateInterval();
    long time=System.currentTimeMillis();
    long thisCycle=(time/millis)*millis;
    if (lastUpdateTime>thisCycle-millis) return;
    lastUpdateTime=thisCycle;
    updateBook(book);
  }
  
  /**
   * Synchronized with paint so rows are never replaced halfway through a draw. Totals are reset
   * here, and each row's sums come from running totals in book order.
   */
  private synchronized void updateBook(OrderBook book)
  {
    Ticker instrument=ticker; // capture the instrument being displayed
    if (instrument==null) return;
    if (book==null) return;
    List bids=book.getBidRows(), asks=book.getAskRows();
    // compute sums and maximums
    this.totals.askTotal=0;
    this.totals.bidTotal=0;
    this.totals.askValueTotal=0;
    this.totals.bidValueTotal=0;
    MWInstrument instr=instrument.getInstrument();
    // In order-detail mode each order becomes its own level at the parent's price with the order's
    // size, and levels without orders are kept unchanged.
    if (hasOrderDetail)
    {
      ArrayList bids2=new ArrayList(), asks2=new ArrayList();
      DomLevel level, lvl2;
      for(Iterator it=bids.iterator(); it.hasNext(); )
      {
        level=(DomLevel)it.next();
        if (Util.isEmpty(level.getOrders()))
        {
          bids2.add(level);
          continue;
        }
        for(DomOrder order : (List<DomOrder>)level.getOrders())
        {
          lvl2=new DomLevel(level.getPrice(), instr.priceToInt(level.getPrice()), order.getSize(), false, null);
          lvl2.setOrders(Util.list(order));
          bids2.add(lvl2);
        }
      }
      for(Iterator it=asks.iterator(); it.hasNext(); )
      {
        level=(DomLevel)it.next();
        if (Util.isEmpty(level.getOrders()))
        {
          asks2.add(level);
          continue;
        }
        for(DomOrder order : (List<DomOrder>)level.getOrders())
        {
          lvl2=new DomLevel(level.getPrice(), instr.priceToInt(level.getPrice()), order.getSize(), true, null);
          lvl2.setOrders(Util.list(order));
          asks2.add(lvl2);
        }
      }
      bids=bids2;
      asks=asks2;
    }
    else if (settings.getGrouping()>1)
    {
      // consecutive levels that round to the same price are consolidated
      DomLevel last=null;
      float price2;
      DomLevel l;
      // Merging only joins neighbouring levels, so it relies on the book being sorted by price.
      // Bids 10.20 and 10.10 with tick 0.25 both floor to 10.00 and become one level with their
      // sizes added. Orders are added without duplicates.
      ArrayList bids2=new ArrayList();
      for(DomLevel level : (List<DomLevel>)bids)
      {
        price2=roundPrice(level.getPrice(), Boolean.TRUE);
        if (last!=null && last.getPrice()==price2)
        {
          last.setSize(last.getSize()+level.getSize());
          last.setOrderCount(last.getOrderCount()+level.getOrderCount());
          if (!Util.isEmpty(level.getOrders()))
          {
            List orders=last.getOrders();
            if (Util.isEmpty(orders)) orders=new ArrayList();
            for(DomOrder order : (List<DomOrder>)level.getOrders()) if (!orders.contains(order)) orders.add(order);
            last.setOrders(orders);
          }
        }
        else
        {
          // A new level is built instead of reusing the source level, so merging never changes the
          // book's own levels.
          l=last=new DomLevel(price2, instr.priceToInt(price2), level.getSize(), false, null);
          last.setOrderCount(level.getOrderCount());
          if (!Util.isEmpty(level.getOrders()))
          {
            last.setOrders(new ArrayList(level.getOrders()));
          }
          bids2.add(l);
        }
      }
      last=null;
      ArrayList asks2=new ArrayList();
      for(DomLevel level : (List<DomLevel>)asks)
      {
        price2=roundPrice(level.getPrice(), Boolean.FALSE);
        if (last!=null && last.getPrice()==price2)
        {
          last.setSize(last.getSize()+level.getSize());
          last.setOrderCount(last.getOrderCount()+level.getOrderCount());
          if (!Util.isEmpty(level.getOrders()))
          {
            List orders=last.getOrders();
            if (Util.isEmpty(orders)) orders=new ArrayList();
            for(DomOrder order : (List<DomOrder>)level.getOrders()) if (!orders.contains(order)) orders.add(order);
            last.setOrders(orders);
          }
        }
        else
        {
          l=last=new DomLevel(price2, instr.priceToInt(price2), level.getSize(), true, null);
          last.setOrderCount(level.getOrderCount());
          if (!Util.isEmpty(level.getOrders()))
          {
            last.setOrders(new ArrayList(level.getOrders()));
          }
          asks2.add(l);
        }
      }
      bids=bids2;
      asks=asks2;
    }
    
    // Row count is the longer side capped at the level limit, counted before zero-size levels are
    // skipped, so trailing rows may lack one or both sides.
    int size=Math.max(bids.size(), asks.size());
    if (size>settings.getMaxLevels()) size=settings.getMaxLevels();
    maxBidCumulative=maxAskCumulative=0;
    int bi2=0, ai2=0;
    ArrayList newRows=new ArrayList();
    DomLevel bid, ask;
    for(int i=0; i<size; i++)
    {
      bid=ask=null;
      // Each side advances independently past zero-size levels, so a row's bid and ask may come
      // from different book positions.
      while (bi2<bids.size())
      {
        DomLevel l=(DomLevel)bids.get(bi2++);
        if (l.getSize()>0)
        {
          bid=l;
          break;
        }
      }
      while (ai2<asks.size())
      {
        DomLevel l=(DomLevel)asks.get(ai2++);
        if (l.getSize()>0)
        {
          ask=l;
          break;
        }
      }
      OrderBookRow row=new OrderBookRow(this, bid, ask);
      newRows.add(row);
      accumulateBid(row, bid);
      accumulateAsk(row, ask);
    }
    computeDisplayMax();
    rows.setItems(newRows);
    // Storing the book here lets a later rebuildRows or resize redraw without waiting for a new
    // event.
    depthBookOverride=book;
    resetRowCache();
    repaintNode(false);
  }
  
  /**
   * A null row or level leaves the totals unchanged. Sizes 5, 3 and 2 give bidSum values 5, 8 and
   * 10.
   */
  void accumulateBid(OrderBookRow row, DomLevel l)
  {
    if (row==null || l==null) return;
    totals.bidTotal+=l.getSize();
    row.bidSum=(float)totals.bidTotal;
    totals.bidValueTotal+=row.bidValue;
    if (row.bidSize>maxBidCumulative) maxBidCumulative=row.bidSize;
  }
  
  void accumulateAsk(OrderBookRow row, DomLevel l)
  {
    if (row==null || l==null) return;
    totals.askTotal+=l.getSize();
    row.askSum=(float)totals.askTotal;
    totals.askValueTotal+=row.askValue;
    if (row.askSize>maxAskCumulative) maxAskCumulative=row.askSize;
  }
  
  /**
   * Scans first through last inclusive, as paint does, and bounds-checks against the row count.
   */
  void computeMaxima()
  {
    double max1=0, max2=0;
    int last=getLastVisibleRow();
    // With no visible rows the previous maxima are kept.
    if (last<=0) return;
    for(int i=getFirstVisibleRow(); i<=last && i<rows.size(); i++)
    {
      OrderBookRow row=(OrderBookRow)rows.get(i);
      if (row==null) continue;
      if (row.bidSize>max1) max1=row.bidSize;
      if (row.askSize>max2) max2=row.askSize;
    }
    // Both sides get the larger value so bid and ask sizes share one scale.
    this.bidMax=this.askMax=Math.max(max1, max2);
  }
  
  /**
   * A fixed maximum overrides everything; otherwise visible-row maxima replace the level maxima
   * when scaling to visible rows is on, and the limit caps each side. For example, 500 and 300
   * with limit 400 give a maxValue of 400.
   */
  void computeDisplayMax()
  {
    double max1=maxBidCumulative, max2=maxAskCumulative;
    if (settings.getFixedMax().isEnabled())
    {
      max1=max2=settings.getFixedMax().getDouble();
    }
    else
    {
      if (settings.isScaleToVisibleRows() && getLastVisibleRow()>0)
      {
        max1=bidMax;
        max2=askMax;
      }
      if (settings.getMaxLimit().isEnabled())
      {
        if (max1>settings.getMaxLimit().getDouble()) max1=settings.getMaxLimit().getDouble();
        if (max2>settings.getMaxLimit().getDouble()) max2=settings.getMaxLimit().getDouble();
      }
    }
    maxValue=Math.max(max1, max2);
    displayMax=maxValue;
  }

  /**
   * US symbols keep '.' as the decimal point and ',' as the grouping separator whatever the
   * default locale is.
   */
  DecimalFormat integerFormat=new DecimalFormat("###,###,###,###", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormat8=new DecimalFormat("##############.########", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormat7=new DecimalFormat("##############.#######", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormat6=new DecimalFormat("##############.######", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormat5=new DecimalFormat("##############.#####", DecimalFormatSymbols.getInstance(Locale.US));
  DecimalFormat priceFormat4=new DecimalFormat("##############.####", DecimalFormatSymbols.getInstance(Locale.US));

  DoubleFormatter volumeFormatter=(d) -> {
    return String.format(settings.getSizeFormat(), ticker.getInstrument().formatShort((float)d));
  };
  
  /**
   * Zero shows as blank. Price-style values get more decimals the smaller they are, for example
   * 0.0456 uses the six-decimal format; quantities use the instrument's step or whole numbers.
   */
  String formatValue(double val)
  {
    if (val==0) return "";
    if (!settings.isQuantityFormat())
    {
      if (val<.001 && val>-.001) return priceFormat8.format(val);
      if (val<.01 && val>-.01) return priceFormat7.format(val);
      if (val<.1 && val>-.1) return priceFormat6.format(val);
      if (val<1 && val>-1) return priceFormat5.format(val);
      return priceFormat4.format(val);
    }
    if (fractionalVolume)
    {
      return ChartUtil.formatQuantity((float)val, quantityInc);
    }
    else
    {
      long v2=Math.round(val);
      // Whole values from -9999 to 9999 are printed as they are; larger ones, such as 12345, go
      // through the volume formatter.
      if (v2<10000 && v2>-10000) return v2+"";
      return ChartUtil.formatVolume(v2);
    }
  }
}
