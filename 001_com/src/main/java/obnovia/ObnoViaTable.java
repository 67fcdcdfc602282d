/*
 * Shows a scrolling list of market ticks for one ticker, with the newest on top. Live ticks reach
 * tick() and pass through the current AggregateFilter, which refreshRows() builds from the
 * settings. The filter's callback appends a row, trims the list to the maximum row count, repaints
 * and may play an alert sound. Changing the ticker or the settings installs a new filter and
 * cancels the old one. scheduleRefresh() then makes the scheduler run loadRecentTicks(), which
 * rebuilds the list from history through the same filter. The rows list is used by tick callbacks,
 * history loads and painting, so each access synchronizes on it.
 */
package obnovia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.MergedTickOperation;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.Table;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import gfx.tick.MarketTick;
import gfx.tick.TickFactory;
import o.TickListener;
import v.DateTimeValue;
import v.TextStyleSettings;

public class ObnoViaTable extends Table implements TickListener {
  /**
   * Builds one ObnoViaColumn per entry of Columns.TimeSale.ALL, in that order. The list is handed
   * to the superclass constructor before any field of this object is set.
   */
  static List createColumns() {
    List l = new ArrayList();
    for (TableColumnInfo info : Columns.TimeSale.ALL)
      l.add(new ObnoViaColumn(info));
    return l;
  }

  ObnoViaSettings settings;
  /**
   * These are volatile because tick callbacks and the scheduled loader read them on other threads.
   */
  volatile Ticker ticker;
  volatile boolean fractionalVolume = false;
  /**
   * Set while loadRecentTicks() runs. Both scheduleRefresh() and loadRecentTicks() return early
   * while it is true, so a second load is not started on top of one in progress.
   */
  volatile boolean refreshing = false;
  /**
   * Receives live ticks. refreshRows() replaces it on every call and cancels the previous one.
   */
  volatile AggregateFilter aggregateFilter = null;
  private volatile boolean destroyed = false;
  TextStyle textStyle;
  /**
   * Holds rows oldest first, and painting reads from the end. Guarded by synchronizing on the list
   * itself.
   */
  List rows = new LinkedList();
  SettingsHost host;

  /**
   * Kept as a field so that destroy() can remove the same instance from the settings listeners.
   */
  private Runnable refreshRunnable = () -> { refreshRows(); };
  private Runnable scheduledRefreshRunnable = () -> { loadRecentTicks(); };

  public ObnoViaTable(SettingsHost host) {
    super(createColumns(), 0);
    this.host = host;
    settings = host.getSettings();
    TablePane tp = new TablePane();
    setTableListener(new ObnoViaListener(this, tp, this));
    setPane(tp);
    tp.setTable(this);
    settings.addListener(refreshRunnable);
    // Builds the columns, text style, row height and first filter. The ticker is still null here,
    // so no history load is scheduled yet.
    refreshRows();
  }

  @Override
  public boolean isValidColumn(MergedTickOperation dp) {
    return dp != null && dp.isSupported();
  }

  @Override
  public int getScrollUnit() {
    return AppConfig.getTableSettings().getScrollUnit();
  }

  @Override
  public List getRows() {
    return rows;
  }

  @Override
  public void destroy() {
    // Makes destroy idempotent. The flag is also checked by the tick path and the loader, so work
    // that arrives late is dropped.
    if (destroyed) return;
    destroyed = true;
    super.destroy();
    settings.removeListener(refreshRunnable);
    // Reads each volatile into a local before the null check, so a concurrent change cannot slip
    // in between the check and the use.
    AggregateFilter af = aggregateFilter;
    if (af != null)
      af.setCancelled(true);

    Ticker t = ticker;
    if (t != null)
      t.removeTickListener(this);
  }

  public ObnoViaSettings getSettings() { 
    return settings; 
  }

  @Override
  public boolean isShowHeader() { 
    return settings.isShowHeader(); 
  }

  @Override
  public boolean isShowGrid() { 
    return settings.isShowGrid(); 
  }
 
  @Override
  public boolean isSortable() { 
    return false; 
  }

  @Override
  public boolean isAlternateRows() { 
    return settings.isAlternateRows(); 
  }

  @Override
  public TextStyleSettings getTextStyleSettings() { 
    return settings.getTextStyleSettings(); 
  }

  @Override
  public List getFilters() { 
    return settings.getColumns();
  }

  @Override
  public void tick(MarketTick tick) {
    // Ticks that arrive while paused or destroyed are discarded here, not queued.
    if (destroyed || settings.isPaused()) return;
    AggregateFilter af = aggregateFilter;
    if (af == null) return;
    af.onTick(tick);
  }

  private static String formatPrice(Enums.TSPriceFormat fmt, String price) {
    // A null format falls back to FULL, as does any unlisted value.
    if (fmt == null) fmt = Enums.TSPriceFormat.FULL;
    switch (fmt) {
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
   * Maps each time format to one of the shared patterns below. FULL, null and unlisted values use
   * TickFactory.formatTime instead.
   */
  private static String formatTime(Enums.TSTimeFormat fmt, long v) {
    if (fmt == null) fmt = Enums.TSTimeFormat.FULL;
    switch (fmt) {
      case FULL: return TickFactory.formatTime(v);
      case HH_MM_SS: return formatWithZone(hhMmSsFormat, v);
      case MM_SS: return formatWithZone(mmSsFormat, v);
      case HH_MM: return formatWithZone(hhMmFormat, v);
      case MM: return formatWithZone(mmFormat, v);
      case SS: return formatWithZone(ssFormat, v);
      case HH_MM_SS_ZZZ: return formatWithZone(hhMmSsZzzFormat, v);
      case MM_SS_ZZZ: return formatWithZone(mmSsZzzFormat, v);
      case SS_ZZZ: return formatWithZone(ssZzzFormat, v);
      default: return TickFactory.formatTime(v);
    }
  }

  /**
   * SimpleDateFormat is not thread-safe, so each shared instance is locked while its time zone is
   * synced to the effective zone and the value is formatted.
   */
  private static String formatWithZone(SimpleDateFormat fmt, long v) {
    synchronized(fmt) {
      if (fmt.getTimeZone() != com.melsanex.platform.common.AppConfig.getEffectiveTimeZone())
        fmt.setTimeZone(com.melsanex.platform.common.AppConfig.getEffectiveTimeZone());
      return fmt.format(new Date(v));
    }
  }

  /**
   * Walks from the end and counts digits, returning the suffix that starts at the numDigits-th
   * digit from the right; separators inside that suffix are kept. For example, "1.23456" with 5
   * gives "23456". If the price has fewer digits than requested, the whole price is returned.
   */
  private static String lastDigits(String price, int numDigits) {
    for (int i = price.length()-1; i >= 0; i--) {
      if (Character.isDigit(price.charAt(i)))
        numDigits--;
      if (numDigits == 0) return price.substring(i);
    }
    return price;
  }

  @Override
  public void refreshRows() {
    // Columns are initialised from the instrument only when the settings hold none; with no
    // ticker, null is passed.
    if (CommonUtils.isEmpty(settings.getColumns()))
      settings.initColumns((ticker == null ? null : ticker.getInstrument()));
    super.refreshRows();
    textStyle = settings.getTextStyleSettings().isEnabled() ? settings.getTextStyleSettings().getStyle() : new TextStyle(AppFonts.getPlainFont13Alt());
    setHeaderHeight(header.getTextBounds().getHeight());
    // The default row height is the header text height plus 8, so a text height of 14 gives rows
    // 22 high. An enabled row-height setting overrides this.
    double rowHeight = header.getTextBounds().getHeight() + 8;
    if (settings.getRowHeightSetting().isEnabled())
      rowHeight = settings.getRowHeightSetting().getDoubleValue();
    setRowHeight(rowHeight);

    // A disabled filter passes 0 as its threshold.
    float volFilter = settings.getVolumeFilter().isEnabled() ? settings.getVolumeFilter().getFloatValue() : 0;
    float checksizeFilter = settings.getCheckSizeFilter().isEnabled() ? settings.getCheckSizeFilter().getFloatValue() : 0f;
    // The callback runs for each tick the filter passes through. Scrollbars are updated only while
    // the list is below the maximum, because once the list is full its length no longer changes.
    AggregateFilter af = new AggregateFilter(settings.isAggregate(), settings.getAggregateTime().isEnabled()?settings.getAggregateTime().getLongValue():0L, volFilter, checksizeFilter,
        (t) -> { 
          if (destroyed) return;
          synchronized (rows) {
            rows.add(new ObnoViaRow(this, (MarketTick) t));
            // For example, with a maximum of 100 and 100 rows, the add makes 101 and one removal
            // brings the list back to 100.
            while (rows.size() > settings.getMaxRows())
              rows.remove(0);
            if (rows.size() < settings.getMaxRows())
              updateScrollbars();
          }
          repaintRows(false);

          // Only ticks at or above the alert volume sound. Ask ticks use the ask file and all
          // other ticks use the bid file.
          if (!settings.getAlertVolume().isEnabled() || t.getVolumeAsFloat() < settings.getAlertVolume().getFloatValue()) return;
          File file = t.isAskTick() ? settings.getAskSoundFile() : settings.getBidSoundFile(); 
          if (file == null || !file.exists()) return;
          try {
            String fname = file.getCanonicalPath();
            // lastPlayedFiles is static and keyed by canonical path, so the spacing applies across
            // every table that plays the same file.
            Long lastPlayed = (Long) lastPlayedFiles.get(fname);
            if (lastPlayed != null && System.currentTimeMillis() - lastPlayed < 1000) return;  // Don't replay the same sound file within one second.
            lastPlayedFiles.put(fname, System.currentTimeMillis());
            UIUtil.playSound(file);
          }
          catch(Exception ex) {
            // Sound errors are printed and swallowed. The row has already been added by this point
            // and stays.
            ex.printStackTrace();
          }

        });
    DateTimeValue ctv = settings.getEndTime();
    if (ctv.isEnabled() && ctv.getTime() != null)
      af.setEndTime(ctv.getTime());

    // The new filter is installed before the old one is cancelled, so tick() sees either the old
    // or the new filter and never none.
    AggregateFilter old = aggregateFilter;
    aggregateFilter = af;
    if (old != null)
      old.setCancelled(true);

    final int size;
    synchronized (rows) {
      // Existing rows re-read their style, so style changes show without reloading history.
      for (ObnoViaRow r : (List<ObnoViaRow>)rows)
        r.refreshStyle();
      size = rows.size();
    }
    if (ticker == null) return;
    // History is reloaded unless the new filter equals the old one and the list is already full.
    // Any filter change, or a list that is not yet full, triggers a reload.
    if (af.equals(old) && size == settings.getMaxRows()) return;
    scheduleRefresh();
  }

  @Override
  public void syncSettingsFromColumns() {
    // An empty visible set leaves the saved columns as they are instead of clearing them.
    if (getVisibleColumns().isEmpty()) return;
    settings.getColumns().clear();
    // Saved columns follow the visible order. Columns whose operation is null or unsupported are
    // skipped.
    for (TableColumn2 col : (List<TableColumn2>)getVisibleColumns()) {
      MergedTickOperation dp = col.getOperation();
      if (!isValidColumn(dp)) continue;
      settings.getColumns().add(dp);
    }
  }

  public void setTicker(Ticker t) {
    // Setting the same ticker does nothing, and this includes null to null.
    if (t == ticker) return;
    try {
      // endUpdate sits in the finally block, so it runs even when changing the listeners throws.
      AccountService.beginUpdate();
      Ticker t2 = ticker;
      if (t2 != null)
        t2.removeTickListener(this);
      ticker = t;
      MWInstrument instrument = t == null ? null : t.getInstrument();
      fractionalVolume = instrument == null ? false : instrument.supportsFractionalVolume();
      // Rows are cleared and a load is scheduled before the new listener is added. Live ticks that
      // arrive before the load finishes are replaced when the loaded rows are installed.
      synchronized (rows) { rows.clear(); }
      scheduleRefresh();
      if (t != null)
        t.addTickListener(this);
      updateLayout();
    }
    finally {
      AccountService.endUpdate();
    }
  }
  
  @Override
  public void onResize(double width, double height) {
    // A viewport with no height before the resize could show nothing, so history is loaded once it
    // gets a size.
    boolean needReloadData = viewport.getHeight() <= 0;
    super.onResize(width, height);
    if (needReloadData)
      scheduleRefresh();
  }

  public double getRowHeight() {
    return getFirstRow() * getLineHeight() - scrollY;
  }

  @Override
  public double getRowScale() {
    return 1;
  }



  @Override
  public void paintRows(FXGraphics2D g) {
    // Without a ticker nothing is painted, not even the header.
    if (ticker == null) return;
    Color bgColor = getBackgroundColor();
    g.setColor(bgColor);
    g.fillRect(0, 0, viewport.getWidth(), viewport.getHeight());

    double y = bounds.getMinY();
    double y2 = bounds.getY();
    double rowHeight = getLineHeight();
    double xo = this.scrollX;
    // The graphics is shifted left by the horizontal scroll. Each translate is undone in a finally
    // block, so the caller's transform survives an exception.
    g.translate(-xo, 0);
    final double availableWidth = getAvailableWidth();
    try {

      double wth = viewport.getWidth() + xo;
      final double totalWidth = wth;
      final int first = getFirstRow(), last = getLastRow();
      final Color altColor = getAlternateColor(); 
      final Color spareColor = isAlternateRows()?altColor:bgColor;

      // Position of the first visible row; it is negative when that row is partly scrolled off.
      // For example, first 1, rowHeight 20 and scrollY 30 give -10.
      double yo = first * rowHeight - scrollY;
      double wo = 0;

      synchronized (rows) {
        // An empty list paints only the background, the header and the border.
        if (rows.isEmpty()) {
          paintHeader(g);
          paintBorder(g);
          dirty = false;
          return;
        }
      }

      g.translate(0, y);
      try {

        double x = 0;
        Rectangle2D bgr = UIUtil.createRect(x, 0, totalWidth, rowHeight);
        List vcols = getVisibleColumns();
        synchronized (rows) {
          int sz = rows.size();
          for (int i = first; i < last; i++) {
            // Display row i maps to list index sz-i-1, so with 50 rows, row 0 shows index 49, the
            // newest. Out-of-range indexes are clamped.
            int idx = sz - i - 1;
            if (idx < 0) idx = 0;
            if (idx >= sz) idx = sz - 1;
            ObnoViaRow r = (ObnoViaRow)rows.get(idx);
            g.translate(0, yo);
            try {

              // Even rows use the background colour, and odd rows use the alternate colour when
              // alternating is on. A style background replaces either, shaded by 0.08 when
              // alternating.
              Color c = i % 2 == 0 ? bgColor : spareColor;
              TextStyle ts = r.getStyle();
              if (ts.getBgColor() != null) {
                Color c2 = ts.getBgColor();
                if (this.isAlternateRows()) c2 = UIUtil.shade(c2, 0.08);
                c = c2;
              }
              g.setColor(c);
              g.fill(bgr);

              double xx = 0;
              // Columns are laid out left to right by accumulating widths computed from the
              // available width.
              for (int ii = 0; ii < vcols.size(); ii++) {
                TableColumn2 col = (TableColumn2)vcols.get(ii);
                double width = col.getWidthFor(availableWidth);
                if (xx + width < xo) {
                  xx += width;  // is off-screen to the left, don't render
                  continue;
                }
                TextStyle cts = ts;
                // The volume column uses the row's separate volume style when the row has one.
                if (r.volumeStyle != null && col.matchesProperty(new String[] { "volume" }))
                  cts = r.volumeStyle;

                g.translate(xx, 0);
                try {
                  // The event x is relative to the viewport (xx - xo), while the graphics is
                  // translated to the column's own origin.
                  col.paint(g, col.createEvent(null, xx - xo, y2, width, rowHeight, r, cts, c, ii));
                }
                finally {
                  g.translate(-xx, 0);
                }
                xx += width;
                if (xx - xo > bounds.getWidth())
                  break;  // off-screen to the right, don't continue rendering
              }
            }
            finally {
              g.translate(0, -yo);
            }
            yo += rowHeight;
            y2 += rowHeight;
          } 
        }
        if (settings.getRowLines().isEnabled()) {
          // Render row boundaries
          double yValue = first * rowHeight - scrollY;
          // t stays 0, so each line is drawn at the top edge of its row and only the translation
          // moves.
          int t = 0;
          for (int i = first; i < last; i++) {
            g.translate(0, yValue);
            try {
              settings.getRowLines().apply(g);
              g.drawLine(0, t, totalWidth, t);
            }
            finally {
              g.translate(0, -yValue);
            }
            yValue += rowHeight;
          }
        }
        if (settings.getColumnLines().isEnabled()) {
          // render column grid lines
          double lineX = 0;
          settings.getColumnLines().apply(g);
          for (TableColumn2 col : (List<TableColumn2>)getVisibleColumns()) {
            lineX += col.getWidthFor(availableWidth);
            g.drawLine(lineX, 0, lineX, bounds.getHeight());
          }
        }
        paintSelection(g);
      }
      finally {
        g.translate(0, -y);
      }
      paintHeader(g);
      paintBorder(g);
    }
    finally {
      g.translate(xo, 0);
    }
    dirty = false;
  }


  /**
   * A call made while a load runs is dropped. Extra calls made before a load starts each schedule
   * the loader, which exits early if another load is already running.
   */
  public void scheduleRefresh() {
    if (refreshing) return;
    TaskScheduler.schedule(scheduledRefreshRunnable, 50);
  }

  private void loadRecentTicks() {
    Ticker t = ticker;
    if (destroyed || t == null || refreshing) return;
    refreshing = true;
    try {
      // For example, 200 max rows with an active volume filter requests 2000 ticks.
      int count = settings.getMaxRows();
      float volFilter = settings.getVolumeFilter().isEnabled() ? settings.getVolumeFilter().getFloatValue() : 0;
      float checksizeFilter = settings.getCheckSizeFilter().isEnabled() ? settings.getCheckSizeFilter().getFloatValue() : 0;

      // Fetch extra ticks when aggregation or filters may drop some of them.
      if (settings.getAggregateTime().isEnabled() || settings.isAggregate() || volFilter > 0 || checksizeFilter > 0)
        count = count * 10;

      DateTimeValue ctv = settings.getEndTime();
      // The load ends at the enabled end time, or else at server time plus five minutes. For a
      // replay ticker it is capped at the ticker's last timestamp.
      long now = ctv.isEnabled() && ctv.getTime() != null ? ctv.getTime() : AccountService.getServerTime() + 5 * 60 * 1000;
      if (t.isReplay()) {
        long time2 = t.getLastTimestamp();
        if (time2 < now)
          now = time2;
      }
      AggregateFilter f = aggregateFilter;
      if (f == null) return;

      List ticks = t.getTicksByCount(now, count, false);
      final List stks = new ArrayList();
      // History passes through the filter returned by withOp, whose operation collects passing
      // ticks into stks instead of adding live rows.
      AggregateFilter f2 = f.withOp((tck) -> { stks.add((MarketTick) tck); });

      for (Tick tick : (List<Tick>)ticks)
        f2.onTick(tick);
      final List agted = new ArrayList();
      // Keeps only the newest getMaxRows() results, so 2000 collected with a maximum of 200 keeps
      // indexes 1800 to 1999.
      int startIndex = stks.size() - settings.getMaxRows();
      if (startIndex < 0) startIndex = 0;
      for (int i = startIndex; i < stks.size(); i++)
        agted.add(new ObnoViaRow(this, (MarketTick) stks.get(i)));
      // Results are discarded if the table was destroyed, the ticker changed or a newer filter was
      // installed during the load.
      if (destroyed || f != aggregateFilter || t != ticker) return;
      synchronized (rows) {
        rows.clear();
        rows.addAll(agted);
      }
      updateScrollbars();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    finally {
      refreshing = false;
      // A ticker change during the load discarded the result, so a new load is scheduled for the
      // current ticker.
      if (!destroyed && t != ticker)
        scheduleRefresh();
    }
    // Reached after a completed load or a caught exception. The early returns inside the try skip
    // it.
    refreshView(false);
  }



  /**
   * Maps a canonical path to the time it was last played, in milliseconds, shared across all
   * tables.
   */
  private static Map lastPlayedFiles = Collections.synchronizedMap(new HashMap());

  /**
   * Shared formatters. formatWithZone locks each one and sets its zone before every use.
   */
  static SimpleDateFormat hhMmSsFormat = new SimpleDateFormat("HH:mm:ss");
  static SimpleDateFormat mmSsFormat = new SimpleDateFormat("mm:ss");
  static SimpleDateFormat hhMmFormat = new SimpleDateFormat("HH:mm");
  static SimpleDateFormat mmFormat = new SimpleDateFormat("mm");
  static SimpleDateFormat ssFormat = new SimpleDateFormat("ss");
  static SimpleDateFormat hhMmSsZzzFormat = new SimpleDateFormat("HH:mm:ss.SSS");
  static SimpleDateFormat mmSsZzzFormat = new SimpleDateFormat("mm:ss.SSS");
  static SimpleDateFormat ssZzzFormat = new SimpleDateFormat("ss.SSS");
}
