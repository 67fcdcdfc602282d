/*
 * Shows a ticker's trades as a table with the newest tick in the top row. Live ticks reach tick(),
 * pass an AggregateFilter that rebuildRows builds from the settings, and its callback appends an
 * ObnoViaRow to rows, trims the oldest and may play a sound. When the filter, row count, ticker or
 * view size changes, scheduleRebuild queues reloadRows, which refills rows from the ticker's
 * history through the same filter settings.
 */
package app.obnovia;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.TSPriceFormat;
import com.melsanex.platform.common.Enums.TSTimeFormat;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.bars.TickData;
import app.bars.TickFactory;

import settings.FontSetting;

import settings.EndTimeSetting;

import com.melsanex.platform.databean.TickListener;

public class ObnoViaTable extends Table implements TickListener
{
  ObnoViaPanel parent;
  ObnoViaSettings settings;
  TextStyle textStyle;
  Ticker ticker;
  boolean fractionalVolume = false;
  /**
   * True while reloadRows runs; scheduleRebuild and reloadRows do nothing while it is set.
   */
  boolean loading = false;
  /**
   * Built by rebuildRows; until then tick drops every tick.
   */
  AggregateFilter aggregateFilter = null;
  /**
   * Oldest tick first, newest last; paint reads it from the end.
   */
  List rows = new LinkedList();

  private Runnable refreshRunnable = () -> rebuildRows();
  private Runnable rebuildRunnable = () -> reloadRows();

  /**
   * Shared by all tables, keyed by canonical sound file path, holding the millisecond time of its
   * last play.
   */
  private static Map lastPlayed = Collections.synchronizedMap(new HashMap<>());

  /**
   * A null format counts as FULL; a LASTn format keeps the tail holding the last n digits, so
   * LAST3 turns 1.2345 into 345.
   */
  static String formatPrice(TSPriceFormat format, String price)
  {
    if (format == null)
      format = TSPriceFormat.FULL;
    switch(format) {
      case FULL: return price;
      case LAST6: return lastDigits(price, 6);
      case LAST5: return lastDigits(price, 5);
      case LAST4: return lastDigits(price, 4);
      case LAST3: return lastDigits(price, 3);
      case LAST2: return lastDigits(price, 2);
      default: return price;
    }
  }

  /**
   * A null format counts as FULL, which like any unlisted value uses TickFactory's formatting; the
   * rest use the shared patterns below.
   */
  static String formatTime(TSTimeFormat format, long time)
  {
    if (format == null)
      format = TSTimeFormat.FULL;
    switch(format) {
      case FULL: return TickFactory.formatTime(time);
      case HH_MM_SS: return formatDate(hhmmssFormat, time);
      case MM_SS: return formatDate(mmssFormat, time);
      case HH_MM: return formatDate(hhmmFormat, time);
      case MM: return formatDate(mmFormat, time);
      case SS: return formatDate(ssFormat, time);
      case HH_MM_SS_ZZZ: return formatDate(hhmmssSSSFormat, time);
      case MM_SS_ZZZ: return formatDate(mmssSSSFormat, time);
      case SS_ZZZ: return formatDate(ssSSSFormat, time);
      default: return TickFactory.formatTime(time);
    }
  }

  /**
   * SimpleDateFormat is not thread-safe, so each shared instance is locked while its zone is set
   * and it formats; the zone is set again whenever the AppConfig zone is a different object.
   */
  private static String formatDate(SimpleDateFormat fmt, long time)
  {
    String s;
    synchronized(fmt) {
      if (fmt.getTimeZone() != AppConfig.getTimeZone())
        fmt.setTimeZone(AppConfig.getTimeZone());
      s = fmt.format(new Date(time));
    }
    return s;
  }

  // Returns the tail of the string that contains the given number of digits
  private static String lastDigits(String s, int count)
  {
    for (int i = s.length() - 1; i >= 0; i--) {
      if (Character.isDigit(s.charAt(i)))
        count--;
      if (count == 0)
        return s.substring(i);
    }
    return s;
  }

  static SimpleDateFormat hhmmssFormat = new SimpleDateFormat("HH:mm:ss");
  static SimpleDateFormat mmssFormat = new SimpleDateFormat("mm:ss");
  static SimpleDateFormat hhmmFormat = new SimpleDateFormat("HH:mm");
  static SimpleDateFormat mmFormat = new SimpleDateFormat("mm");
  static SimpleDateFormat ssFormat = new SimpleDateFormat("ss");
  static SimpleDateFormat hhmmssSSSFormat = new SimpleDateFormat("HH:mm:ss.SSS");
  static SimpleDateFormat mmssSSSFormat = new SimpleDateFormat("mm:ss.SSS");
  static SimpleDateFormat ssSSSFormat = new SimpleDateFormat("ss.SSS");

  public ObnoViaTable(ObnoViaPanel parent)
  {
    super(computeLastVisibleRow(), 0);
    this.parent = parent;
    this.settings = parent.getSettings();
    TableCanvasPane canvas = new TableCanvasPane();
    setViewModel(new ObnoViaTableHandler(this, canvas, this));
    attachToNode(canvas);
    canvas.setModel(this);
    // Settings changes rerun rebuildRows; this first call builds the filter and row height while
    // no ticker is attached yet.
    settings.addListener(refreshRunnable);
    rebuildRows();
  }

  static List computeLastVisibleRow()
  {
    List l = new ArrayList();
    for (TableColumnInfo col : Columns.TimeSale.ALL)
      l.add(new ObnoViaColumn(col));
    return l;
  }

  @Override
  public boolean isRowVisible(ColumnInfo row) { return row != null ? row.isVisible() : false; }

  @Override
  public int getLayer() { return AppConfig.getUIUpdateInterval(); }

  @Override
  public List getRows() { return rows; }

  @Override
  public void destroy()
  {
    super.destroy();
    settings.removeListener(refreshRunnable);
    Ticker t = ticker;
    if (t != null)
      t.removeTickListener(this);
  }

  public ObnoViaSettings getSettings() { return settings; }
  @Override public boolean allowsScrolling() { return settings.isScrollable(); }
  @Override public boolean hasHeader() { return settings.isHeaderVisible(); }
  @Override public boolean isFooterVisible() { return false; }
  @Override public boolean supportsEditing() { return settings.isEditable(); }
  @Override public FontSetting getHeaderStyleSet() { return settings.headerFontSetting(); }
  @Override public List getRowSource() {return settings.getColumnInfos(); }

  @Override
  public void tick(TickData tick)
  {
    // Ticks are dropped while paused or before the filter exists; otherwise the filter passes them
    // on to the callback set up in rebuildRows.
    if (settings.isPaused() || aggregateFilter == null)
      return;

    aggregateFilter.onTick(tick);
  }

  @Override
  public void rebuildRows()
  {
    // Only when the settings hold no column infos is the current instrument, or null without a
    // ticker, handed to them before the base rebuild.
    if (Util.isEmpty(settings.getColumnInfos()))
      settings.setInstrument(ticker == null ? null : ticker.getInstrument());


    super.rebuildRows();
    textStyle = settings.headerFontSetting().isEnabled() ?  settings.headerFontSetting().getTextStyle() : new TextStyle(AppFonts.getCompactFont13());

    // Row height is the header font height plus 8 unless the row height setting is enabled, so a
    // 14-unit font gives 22.
    setPreferredWidth(headerStyles.getMetrics().getHeight());
    double rowHeight = headerStyles.getMetrics().getHeight() + 8;
    if (settings.rowHeightSetting().isEnabled())
      rowHeight = settings.rowHeightSetting().getValue();
    setRowHeight(rowHeight);

    float minVolume = settings.minVolumeSetting().isEnabled() ? settings.minVolumeSetting().getFloatValue() : 0;
    float minPrice = settings.minPriceSetting().isEnabled() ? settings.minPriceSetting().getFloatValue() : 0;

    // Kept to be compared with the new filter at the end.
    AggregateFilter oldFilter = aggregateFilter;
    aggregateFilter = new AggregateFilter(settings.isAggregateEnabled(), settings.timeWindowSetting().isEnabled() ? settings.timeWindowSetting().getLongValue() : 0,
         minVolume, minPrice, tick -> {
        // The row is appended as newest and the oldest dropped until the row count is met: with a
        // count of 100 the 101st row pushes out rows.get(0).
        synchronized(rows) {
          rows.add(new ObnoViaRow(ObnoViaTable.this, (TickData)tick));
          while(rows.size() > settings.getRowCount())
            rows.remove(0);
          if (rows.size() < settings.getRowCount())
            resetRowCache();
        }
        relayoutNode(false);
        // Sound is skipped when the volume threshold is disabled or the tick's volume is below it.
        if (!settings.volumeThreshold().isEnabled() || tick.getVolumeAsFloat() < settings.volumeThreshold().getValue()) return;

        // Ask ticks use the ask file, all others the bid file; a null or absent file plays
        // nothing.
        File file = tick.isAskTick() ? settings.askFile() : settings.bidFile();
        if (file != null && file.exists()) {
          try {
            // play each sound file at most once per second
            Long lastTime = (Long)lastPlayed.get(file.getCanonicalPath());
            if (lastTime != null && System.currentTimeMillis()-lastTime < 1000) {
              return;
            }
            else {
              lastPlayed.put(file.getCanonicalPath(), System.currentTimeMillis());
              UIUtil.playSound(file);
            }
          }
          catch(Exception e) {
            e.printStackTrace();
          }
        }
      });
    EndTimeSetting endTimeSetting = settings.endTimeSetting();
    if (endTimeSetting.isEnabled() && endTimeSetting.getValue() != null)
      aggregateFilter.setEndTime(endTimeSetting.getValue());

    int size = 0;
    // Existing rows are refreshed and the count taken under the lock, for the check below.
    synchronized(rows) {
      for(Iterator i=rows.iterator(); i.hasNext();)
      {
        ObnoViaRow row = (ObnoViaRow)i.next();
        row.refresh();
      }
      size = rows.size();
    }

    if (ticker == null)
      return;

    // A reload is queued when the filter differs from the old one by equals, or the held rows
    // differ from the row count, as when the count goes from 50 to 100 with 50 rows held.
    if (!aggregateFilter.equals(oldFilter) || size != settings.getRowCount())
      scheduleRebuild();
  }

  /**
   * Copies the visible columns, in their current order, back into the settings' column infos; with
   * no columns the settings are left unchanged.
   */
  @Override
  public void onBeforeLayout()
  {
    if (getColumns().isEmpty()) return;
    settings.getColumnInfos().clear();
    for (TableColumn2 c : getColumns())
    {
      ColumnInfo info = c.toColumnInfo();
      if (!isRowVisible(info))
        continue;
      settings.getColumnInfos().add(info);
    }
  }

  public void setTicker(Ticker newTicker)
  {
    if (newTicker == ticker) return;
    try {
      // The steps run inside a service batch that is ended in finally even if one throws.
      ServiceManager.beginBatch();
      // The listener moves from the old ticker to the new one, and rows are emptied so no ticks of
      // the old ticker stay.
      if (ticker != null)
        ticker.removeTickListener(this);
      ticker = newTicker;
      MWInstrument inst = newTicker == null ? null : newTicker.getInstrument();
      fractionalVolume = inst == null ? false : inst.supportsFractionalVolume();
      rows.clear();
      scheduleRebuild();
      if (newTicker != null)
        newTicker.addTickListener(this);
      scheduleRelayout();
    }
    finally {
      ServiceManager.endBatch();
    }
  }

  @Override
  public void setSize(double width, double height)
  {
    // Checked before the base call: when the old height was zero or less, a rebuild is queued for
    // the new size.
    boolean needsRebuild = viewSize.getHeight() <= 0;
    super.setSize(width, height);
    if (needsRebuild)
      scheduleRebuild();
  }

  public double getContentHeight()
  {
    return getFirstVisibleRow()*getRowHeight()-verticalScroll;
  }

  @Override public double getZoom() { return 1.0; }

  @Override
  public void paint(FXGraphics2D g)
  {
    if (ticker == null) return;

    Color bg = getBackgroundColor();
    g.setColor(bg);
    g.fill(UIUtil.createRect(0,0, viewSize.getWidth(), viewSize.getHeight()));
    double scrY = bounds.getMinY();
    double y = bounds.getY();
    double rowHeight = getRowHeight();
    double scrX = horizontalScroll;
    // Everything below is shifted left by the horizontal scroll; each finally undoes its own
    // translation in reverse order.
    g.translate(-scrX, 0);
    double availableColWidth = getAvailableWidth();
    try {
      double viewWidth = viewSize.getWidth() + scrX;
      double width = viewWidth;
      int firstRow = getFirstVisibleRow();
      int lastRow = getLastVisibleRow();
      Color altBg = getAlternateRowColor();
      if (!supportsEditing())
        altBg = bg;
      double offset = firstRow*rowHeight-verticalScroll;
      int rk = 0;
      synchronized(rows)
      {
        if (rows.isEmpty()) {
          paintHeader(g);
          paintFooter(g);
          needsRepaint = false;
          return;
        }
      }
      g.translate(0, scrY);
      try {
        double x = 0;
        Rectangle2D fillRect = UIUtil.createRect(0, 0, viewWidth, rowHeight);
        List cols = getColumns();
        synchronized(rows) {
          int size = rows.size();
          // newest tick is painted in the first row
          for (int i = firstRow; i < lastRow; i++) {
            // Visible row i shows rows.get(size - i - 1): with 10 rows, i 0 is index 9 and i 3 is
            // index 6; indexes are clamped to 0 through size-1, so rows past the data repeat index
            // 0.
            int index = size - i - 1;
            if (index < 0)
              index = 0;
            if (index >= size)
              index = size-1;
            ObnoViaRow row = (ObnoViaRow)rows.get(index);
            g.translate(0, offset);
            try {
              // Even rows use the background, odd ones the alternate colour, which equals the
              // background without editing; a style background replaces both, lightly shaded when
              // editing is on.
              Color rowBg = (i % 2 == 0 ? bg : altBg);
              TextStyle style = row.getStyle();
              if (style.getBgColor() != null) {
                Color bgColor = style.getBgColor();
                rowBg = supportsEditing() ? UIUtil.shade(bgColor, 0.08) : bgColor;
              }
              g.setColor(rowBg);
              g.fill(fillRect);

              x = 0.0;
              for (int ii=0; ii < cols.size(); ii++) {
                TableColumn2 col = (TableColumn2) cols.get(ii);
                double width2 = col.getWidthFor(availableColWidth);
                // Columns wholly left of the scroll position are skipped, and the loop stops once
                // a column ends past the right edge of the bounds.
                if (x + width2 < scrX)
                  x += width2;
                else
                {
                  g.translate(x, 0);
                  try {
                    TextStyle ts = style;
                    // Volume columns use the row's separate volume style when it has one.
                    if (row.volumeStyle != null && col.matchesAny("volume"))
                      ts = row.volumeStyle;
                    col.paintCell(g, col.createEvent(null, x - scrX, y, width2, rowHeight, row, ts, rowBg, ii));
                  }
                  finally {
                    g.translate(-x, 0);
                  }
                  x += width2;
                  if (x - scrX > bounds.getWidth())
                    break;
                }
              }
            }
            finally {
              g.translate(0, -offset);
            }
            offset += rowHeight;
            y += rowHeight;
          }
        }
        if (settings.rowLineStyle().isEnabled())
        {
          rk=firstRow;
          y = 0;
          offset = rk * rowHeight - verticalScroll;
          for(int i=firstRow; i < lastRow; i++) {
            g.translate(0, offset);
            try {
              settings.rowLineStyle().apply(g);
              g.drawLine(0, 0, width, 0);
            }
            finally {
              g.translate(0, -offset);
            }
            offset += rowHeight;
          }
        }

        if (settings.columnLineStyle().isEnabled()){
          x = 0;
          settings.columnLineStyle().apply(g);
          for(TableColumn2 col : getColumns()) {
            x += col.getWidthFor(availableColWidth);
            g.drawLine(x,0, x, bounds.getHeight());
          }
        }

        paintScrollBars(g);
      }
      finally {
        // The vertical shift is undone before the header and footer, which stay shifted
        // horizontally.
        g.translate(0, -scrY);
      }
      paintHeader(g);
      paintFooter(g);
    }
    finally {
      g.translate(scrX, 0);
    }
    needsRepaint = false;
  }

  public void scheduleRebuild()
  {
    // No rebuild is queued while a reload runs; reloads go through Globals with a 50 ms delay.
    if (loading) return;
    Globals.submitUpdateDelayed(rebuildRunnable, 50);
  }

  private void reloadRows()
  {
    // Read once; this copy is compared with the field later to detect a ticker change during the
    // load.
    Ticker ticker = this.ticker;
    if (ticker == null || loading) return;
    loading = true;
    try 
    {
      int rowCount = settings.getRowCount();

      float minVolume = settings.minVolumeSetting().isEnabled() ? settings.minVolumeSetting().getFloatValue() : 0;
      float minPrice = settings.minPriceSetting().isEnabled() ? settings.minPriceSetting().getFloatValue() : 0;

      // filtered or aggregated ticks yield fewer rows, so load more
      if (settings.timeWindowSetting().isEnabled() || settings.isAggregateEnabled() || minVolume > 0 || minPrice > 0)
        rowCount *= 10;
      EndTimeSetting endTimeSetting = settings.endTimeSetting();
      // Without an enabled end time, ticks up to 300000 ms past the service's current time are
      // asked for; in replay the end is capped at the ticker's last timestamp.
      long endTime = endTimeSetting.isEnabled() && endTimeSetting.getValue() != null ? endTimeSetting.getValue() : ServiceManager.currentTime() + 300000;
      if (ticker.isReplay()) {
        long rt = ticker.getLastTimestamp();
        if (rt < endTime)
          endTime = rt;
      }
      List<Tick> list = ticker.getTicksByCount(endTime, rowCount, false);
      List<TickData> tds = new ArrayList<>();
      // withOp gets a callback that collects into tds, so loaded ticks go there rather than into
      // rows.
      AggregateFilter filter = aggregateFilter.withOp(t -> tds.add((TickData)t));
      for(Tick tick : list)
        filter.onTick(tick);

      // Only the newest row-count entries are kept: 1000 collected with a count of 100 gives
      // offset 900, keeping 900 to 999; fewer than the count keeps all.
      int offset = tds.size() - settings.getRowCount();
      if (offset < 0)
        offset = 0;

      List l = new ArrayList();
      for(int i=offset; i < tds.size(); i++)
        l.add(new ObnoViaRow(this, tds.get(i)));

      // A load for a ticker replaced meanwhile is dropped.
      if (ticker != this.ticker) return;
      synchronized(rows) {
        rows.clear();
        rows.addAll(l);
      }
      resetRowCache();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally
    {
      // loading is cleared before scheduleRebuild, which does nothing while it is set, so a
      // changed ticker gets its own reload.
      loading = false;
      if (ticker != this.ticker)
        scheduleRebuild();
    }
    repaintNode(false);
  }

}
