/*
 * Shows calendar events as a table grouped by day, with a fold row above each day's events.
 * setEvents turns events into rows dated in the given zone and sorts them. rebuildEventRows then
 * adds one SeparatorRow per date, leaves out the event rows of collapsed days, restores the
 * selection and clamps the scroll. A day's fold state comes from dayOverrides when one is set,
 * otherwise from collapsePast and today; it changes through setDayCollapsed, which separator
 * clicks and the left and right arrow keys reach. paint draws separators across the visible width
 * and event rows cell by cell through the column objects, while onBeforeLayout and
 * getSortedColumns keep the columns in COLUMN_ORDER.
 */
package com.melsanex.platform.ui.econcalendar;

import app.ui3.TextLabel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableSettings;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

public class EconEventsTable extends ColumnTable {

  public enum ShowAs { TEXT_COLOR, INDICATOR }

  // Default column widths.
  static final double DATE_WIDTH = 76.0;
  static final double TIME_WIDTH = 96;
  static final double EVENT_WIDTH = 170;
  static final double COUNTRY_WIDTH = 100;
  static final double IMPACT_WIDTH = 60;
  static final double VALUE_WIDTH = 150;
  static final double SMALL_VALUE_WIDTH = 75;

  static final double TABLE_WIDTH = 600;

  // Day-separator layout: the date label starts at INDENT and the event count right-aligns
  // against DETAIL_X.
  static final double INDENT = 24;
  static final double DETAIL_X = 334.0;
  /**
   * Gap between the date label and the today badge on a separator row.
   */
  static final double PADDING = 8.0;
  /**
   * Drawn at half of INDENT, centred vertically, and turned a quarter turn for collapsed days.
   */
  static final Path2D FOLD_ARROW = GeometryUtil.createTriangle(0, 0, 3, 5);

  /**
   * Canonical column order; indexOf gives -1 for a key not listed, so such a column sorts ahead of
   * all listed ones.
   */
  private static final List COLUMN_ORDER = List.of("time", "impact", "country", "event",
      "actual", "forecast", "previous", "alert");

  private final Tooltip tooltip = new Tooltip();
  /**
   * Maps a LocalDate to a Boolean fold state that wins over the collapsePast default; setEvents
   * keeps it, and only clearDayOverrides empties it.
   */
  private final Map dayOverrides = new HashMap<>();
  /**
   * Sorted EventRows for every event, including those of collapsed days; rebuildEventRows derives
   * the visible rows from this list.
   */
  private List events = List.of();
  ZoneId zone = ZoneId.systemDefault();
  private LocalDate today = LocalDate.now();
  private boolean collapsePast;
  EconSettings settings = new EconSettings();
  /**
   * Refreshed from settings at the start of every paint.
   */
  ColorPair displayOptions;
  long currentTime = System.currentTimeMillis();
  /**
   * Index of the row under the mouse, or -1 after the mouse leaves.
   */
  private int hoverRow = -1;
  /**
   * Last text given to the tooltip, compared to skip redundant updates.
   */
  private String tooltipText;
  private Consumer selectionListener;
  /**
   * When null or disabled, getAlertState yields null, so no row is highlighted as alerted.
   */
  AlertEngine alertEngine;

  // Text styles derived from the table's text style; rebuilt when it changes.
  TextStyle baseStyle, boldStyle, italicStyle;
  private TextStyle titleStyle, detailStyle;
  TextStyle tinyStyle;

  /**
   * defaultColumns is called twice here, so the TableSettings widths come from a second set of
   * column objects that has the same defaults.
   */
  public EconEventsTable() {
    super(buildColumnModel(), defaultColumns());
    // Row order is set by setEvents and rebuildEventRows; a sort would break up the day groups.
    setSortEnabled(false);
    TableCanvasPane table = getNode();
    // The table takes keyboard focus on click; arrow keys are filtered for folding days.
    table.getStyleClass().add("econ-events-table");
    table.setFocusTraversable(true);
    // Taking focus on press lets the key filter below receive the arrow keys.
    table.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> table.requestFocus());
    // paint draws a frame when focus is visible, so a change in that state needs a repaint.
    table.focusVisibleProperty().addListener((o, ov, nv) -> scheduleRepaint());
    // An event filter runs before the table's own key handlers, so consumed arrow keys never reach
    // them.
    table.addEventFilter(KeyEvent.KEY_PRESSED, e -> handleKey(e));
    // A separator click folds or unfolds its day; an event row click reaches the selection
    // listener only in the alert column and only while that event has an alert state.
    setClickHandler((ev, r) -> {
      if (r instanceof SeparatorRow sep)
        toggleDay(sep.getDate());
      else if (r instanceof EventRow row && getColumnAt(ev.getX()) instanceof AlertColumn && getAlertState(row.getEvent()) != null && selectionListener != null)
        selectionListener.accept(row.getEvent());
    });
    tooltip.setShowDelay(Duration.millis(500));
  }

  /**
   * Builds the initial settings from each default column's data key and width.
   */
  private static TableSettings buildColumnModel() {
    List columns = new ArrayList<>();
    for (TableColumn2 column : (List<TableColumn2>) defaultColumns())
      columns.add(new ColumnInfo(column.getDataKey(), column.getWidth()));
    return new TableSettings(columns, null, false, 0);
  }

  /**
   * hideColumns consults this, so an "event" id passed there is ignored.
   */
  public boolean isColumnHideable(TableColumn2 column) {
    return !column.getDataKey().equals("event");
  }

  @Override
  public void onBeforeLayout() {
    // Restore the fixed column order if it has been permuted.
    super.onBeforeLayout();
    FileCacheLock requests = columnList;
    // Current column keys in display order.
    List order = ((List<TableColumn2>) requests.getItems()).stream().map(TableColumn2::getDataKey).toList();
    // Already ordered when the keys match COLUMN_ORDER filtered to the keys present; for example
    // [time, event, actual] matches, while [event, time] does not and gets sorted.
    if (order.equals(COLUMN_ORDER.stream().filter(order::contains).toList()))
      return;
    requests.sort(java.util.Comparator.comparingInt((TableColumn2 c) -> COLUMN_ORDER.indexOf(c.getDataKey())));
    // Lays out again so the sorted order takes effect.
    super.onBeforeLayout();
    scheduleRelayout();
  }

  private static List defaultColumns() {
    return List.of(
        new TimeColumn(),
        new ImpactColumn(),
        new CountryColumn(),
        new EventColumn(),
        new FieldColumn("actual", "ECON_COL_ACTUAL", EconFormat.Field.ACTUAL),
        new FieldColumn("forecast", "ECON_COL_FORECAST", EconFormat.Field.FORECAST),
        new FieldColumn("previous", "ECON_COL_PREVIOUS", EconFormat.Field.PREVIOUS),
        new AlertColumn());
  }

  /**
   * Expects a list of CalendarEvent; the zone decides which date each event falls on.
   */
  public void setEvents(List events, ZoneId zone, LocalDate today, boolean collapsePast) {
    this.zone = zone;
    this.today = today;
    this.collapsePast = collapsePast;
    List rows = new ArrayList<>(events.size());
    for (CalendarEvent event : (List<CalendarEvent>) events)
      rows.add(new EventRow(event, EconTimeZones.eventDate(event, zone), false));
    // Sorts by date, then all-day events first (their key !isAllDay is false, which orders before
    // true), then by event time.
    rows.sort(java.util.Comparator.comparing(EventRow::getDate)
        .thenComparing(r -> !r.getEvent().isAllDay())
        .thenComparingLong(r -> r.getEvent().getTime()));
    // Rows are rebuilt from this sorted list on every fold change; the alternate flag here is
    // ignored and recomputed in rebuildEventRows.
    this.events = rows;
    rebuildEventRows();
  }

  /**
   * Covers the columns of both getSortedRows and getColumns, kept in COLUMN_ORDER order by the
   * LinkedHashMap.
   */
  public Map getColumnWidths() {
    Map map = new LinkedHashMap<>();
    for (TableColumn2 column : (List<TableColumn2>) getSortedColumns())
      map.put(column.getDataKey(), column.getWidth());
    return map;
  }

  public void setColumnWidths(Map map) {
    // Ids missing from the map keep their current width.
    for (TableColumn2 column : (List<TableColumn2>) getSortedColumns()) {
      Double width = (Double) map.get(column.getDataKey());
      if (width == null)
        continue;
      // A non-positive width hides the Event column.
      if (column instanceof EventColumn && width <= 0) {
        column.setWidth(0);
        continue;
      }
      // Clamps into the column's range; with min 40 and max 300, a stored 500 becomes 300.
      column.setWidth(Math.max(column.getMinWidth(), Math.min(column.getMaxWidth(), width)));
    }
    // Re-applies the column order before repainting.
    onBeforeLayout();
    scheduleRepaint();
  }

  public List getColumnIds() {
    return getColumns().stream()
        .map(TableColumn2::getDataKey)
        .toList();
  }

  /** Ids of the hidden columns, as hideColumns takes them. */
  public List getHiddenColumns() {
    return getSortedRows().stream().map(TableColumn2::getDataKey).toList();
  }

  /**
   * Rebuilds the settings' column list from scratch; ids that match no column change nothing.
   */
  public void hideColumns(Collection ids) {
    List columnDefs = getSettings().getColumns();
    columnDefs.clear();
    for (TableColumn2 column : (List<TableColumn2>) getSortedColumns()) {
      if (ids.contains(column.getDataKey()) && isColumnHideable(column))
        continue;
      columnDefs.add(column.toColumnInfo());
    }
    rebuildRows();
  }

  private List getSortedColumns() {
    List all = new ArrayList<>(getSortedRows());
    all.addAll(getColumns());
    // List.sort is stable, so columns sharing an index keep their relative order.
    all.sort(java.util.Comparator.comparingInt((TableColumn2 c) -> COLUMN_ORDER.indexOf(c.getDataKey())));
    return all;
  }

  // Clears the per-day fold overrides.
  public void clearDayOverrides() {
    dayOverrides.clear();
  }

  public void setCurrentTime(long currentTime) {
    this.currentTime = currentTime;
    scheduleRepaint();
  }

  public void setSettings(EconSettings settings) {
    this.settings = settings;
    scheduleRepaint();
  }

  // Receives the event whose alert cell was clicked while it has an alert state.
  public void setSelectionListener(Consumer listener) {
    this.selectionListener = listener;
  }

  public void setAlertEngine(AlertEngine engine) {
    this.alertEngine = engine;
    scheduleRepaint();
  }

  AlertEngine.State getAlertState(CalendarEvent event) {
    // Null when there is no engine or it is disabled; otherwise the engine's state for the event
    // id.
    return (alertEngine != null) && alertEngine.isEnabled() ? alertEngine.getState(event.getId()) : null;
  }

  public boolean isDayCollapsed(LocalDate day) {
    Boolean override = (Boolean) dayOverrides.get(day);
    // Example: with today the 10th and collapsePast set, the 9th without an override is collapsed
    // while the 10th is not.
    return override != null ? override : collapsePast && day.isBefore(today);
  }

  public void setDayCollapsed(LocalDate day, boolean collapsed) {
    // An unchanged state records no override and skips the rebuild.
    if (isDayCollapsed(day) == collapsed)
      return;
    dayOverrides.put(day, collapsed);
    rebuildEventRows();
  }

  public void toggleDay(LocalDate day) {
    setDayCollapsed(day, !isDayCollapsed(day));
  }

  private void rebuildEventRows() {
    // Kept before the rows are replaced so the same day or event can be reselected afterwards.
    EconRowItem selected = (EconRowItem) getSelectedRow();
    // Event count per day, shown on the day separators.
    Map countsByDate = new HashMap<>();
    // Counts include events of collapsed days, so a folded separator still shows the day's full
    // count.
    for (EventRow row : (List<EventRow>) events)
      countsByDate.merge(row.getDate(), 1, (BiFunction<Integer, Integer, Integer>) Integer::sum);
    List rows = new ArrayList<>(events.size() + 8);
    LocalDate currentDay = null;
    int alt = 0;
    for (EventRow row : (List<EventRow>) events) {
      // Events are sorted by date, so each date forms one run and gets exactly one separator.
      if (!row.getDate().equals(currentDay)) {
        currentDay = row.getDate();
        rows.add(new SeparatorRow(currentDay, ((Integer) countsByDate.get(currentDay)).intValue()));
        // Restarting the counter makes each day's first event row non-alternate: ++alt gives 1,
        // then 2 for the second row, which is alternate.
        alt = 0;
      }
      // A collapsed day keeps its separator but none of its event rows.
      if (!isDayCollapsed(row.getDate()))
        rows.add(new EventRow(row.getEvent(), row.getDate(), ++alt % 2 == 0));
    }
    sortData.clear();
    sortData.addAll(rows);
    onLayoutDone();
    // Indexes into the old rows are invalid now; the selection is restored by matching instead,
    // and it stays empty if the selected event is now in a collapsed day.
    selectedItems.clear();
    if (selected != null) {
      for (int index = 0; index < rows.size(); index++) {
        if (sameRow((EconRowItem) rows.get(index), selected)) {
          selectedItems.add(index);
          break;
        }
      }
    }
    // Reset the scroll when all rows fit, otherwise clamp it to the new maximum.
    if (getRows().size() * getRowHeight() <= bounds.getHeight())
      setVerticalScroll(0);
    else if (getVerticalScroll() > getMaxScroll())
      setVerticalScroll(getMaxScroll());
    // Cached rows refer to the replaced list and must be rebuilt.
    resetRowCache();
    scheduleRepaint();
  }

  /**
   * Separators match by date and event rows by event id; a separator never matches an event row.
   */
  private static boolean sameRow(EconRowItem a, EconRowItem b) {
    if (a instanceof SeparatorRow sa && b instanceof SeparatorRow sb)
      return sa.getDate().equals(sb.getDate());
    if (a instanceof EventRow ra && b instanceof EventRow rb)
      return ra.getEvent().getId().equals(rb.getEvent().getId());
    return false;
  }

  public boolean isEmpty2() {
    // Checks the events given to setEvents, not the visible rows, so a fully collapsed list is not
    // empty.
    return events.isEmpty();
  }

  private void handleKey(KeyEvent e) {
    if (getRows().isEmpty())
      return;
    // Up and down with a row already selected are not consumed and fall through to the table's
    // default handling.
    KeyCode code = e.getCode();
    // With nothing selected, up/down selects the first row.
    if (selectedItems.isEmpty() && (code == KeyCode.DOWN || code == KeyCode.UP)) {
      // Index 0 is always a separator row because rebuildEventRows starts each day with one.
      selectedItems.add(0);
      // Row 0 shows whole at the top scroll.
      setVerticalScroll(0);
      scheduleRepaint();
      e.consume();
      return;
    }
    if (code == KeyCode.LEFT || code == KeyCode.RIGHT) {
      // Left collapses and right expands the selected day.
      if (getSelectedRow() instanceof SeparatorRow sep) {
        // Left collapses and right expands; the key stays unconsumed when the selected row is an
        // event row.
        setDayCollapsed(sep.getDate(), code == KeyCode.LEFT);
        e.consume();
      }
    }
  }

  public boolean isRolloverEnabled() {
    return false;
  }

  // No extra scroll padding after the last column.
  @Override
  public double getContentWidth() {
    return getTotalColumnsWidth();
  }

  public boolean isSelectOnPress(MouseEvent e) {
    return false;
  }

  // Tracks the hovered row and shows the tooltip of the cell under the mouse.
  @Override
  protected void handleMouse(MouseEvent e) {
    // Stored for paint, which passes it to each cell event.
    this.lastMouseEvent = e;
    boolean exit = e.getEventType() == MouseEvent.MOUSE_EXITED || e.getEventType() == MouseEvent.MOUSE_EXITED_TARGET;
    // The row index under the mouse, or -1 once the mouse has left.
    int hovered = exit ? -1 : getRowIndexAt(e.getX(), e.getY());
    if (hovered != hoverRow) {
      hoverRow = hovered;
      scheduleRepaint();
    }
    // Only moves and exits change the tooltip; presses and drags keep the current one.
    if (e.getEventType() == MouseEvent.MOUSE_MOVED || exit)
      updateTooltip(exit ? null : tooltipAt(e.getX(), e.getY()));
  }

  private void updateTooltip(String text) {
    // Same text as before keeps the tooltip as it is, avoiding a hide and a new show delay.
    if (Objects.equals(text, tooltipText))
      return;
    tooltipText = text;
    tooltip.hide();
    if (tooltipText == null)
      Tooltip.uninstall(getNode(), tooltip);
    else {
      tooltip.setText(tooltipText);
      Tooltip.install(getNode(), tooltip);
    }
  }

  private String tooltipAt(double canvasX, double canvasY) {
    Object row = getObjectAt(canvasX, canvasY);
    if (row instanceof SeparatorRow)
      return Messages.get("ECON_FOLD_TIP");
    // Cells of columns that are not EconColumn, and areas with no row, get no tooltip.
    if (row instanceof EventRow eventRow && getColumnAt(canvasX) instanceof EconColumn c)
      return c.cellText(this, eventRow);
    return null;
  }

  /**
   * Paints the visible rows: day separators across the visible width, event rows cell by cell,
   * then the overlay, the header and the keyboard-focus frame.
   */
  @Override
  public void paint(FXGraphics2D g) {
    EconCalendarTheme theme = EconCalendarTheme.current();
    displayOptions = settings.currentColors();
    TextStyle appStyle = getHeaderStyleSet().getTextStyle();
    // Styles are rebuilt only when a different style object appears; baseStyle starts null, so the
    // first paint builds them.
    if (appStyle != baseStyle)
      applyTextStyle(appStyle);
    int firstRow = getFirstVisibleRow();
    int lastRow = getLastVisibleRow();
    double rowHeight = getRowHeight();
    double availableWidth = getAvailableWidth();
    double viewWidth = viewSize.getWidth();
    // Row backgrounds span at least the view width even when the columns are narrower.
    double tableWidth = Math.max(getContentWidth(), viewWidth);
    Color focusFill = AppConfig.getTableSettings().getSelectedColor();

    g.setColor(theme.background);
    g.fill(bounds);

    needsRepaint = false;
    g.translate(-horizontalScroll, 0);
    g.translate(0, bounds.getY());

    // Offset of the first visible row from the top; firstRow 3, rowHeight 20 and verticalScroll 70
    // give -10, so row 3 starts 10 pixels above the top edge.
    double rowShift = firstRow * rowHeight - verticalScroll;
    double rowTop = bounds.getY() + rowShift;
    List rowItems = getRows();
    // The size check stops at the last row when lastRow lies past the end of the list.
    for (int cur = firstRow; cur <= lastRow && cur < rowItems.size(); cur++) {
      EconRowItem row = (EconRowItem) rowItems.get(cur);
      boolean selected = selectedItems.contains(cur);
      boolean hovered = cur == hoverRow;
      g.translate(0, rowShift);
      if (row instanceof SeparatorRow sep) {
        // Separator rows are drawn unscrolled so they span the visible width.
        g.translate(horizontalScroll, 0);
        drawDayRow(g, sep, theme, selected ? focusFill : hovered ? theme.gridLine : theme.border, viewWidth, rowHeight);
        g.translate(-horizontalScroll, 0);
      }
      else {
        EventRow eventRow = (EventRow) row;
        boolean alerted = getAlertState(eventRow.getEvent()) == AlertEngine.State.TRIGGERED;
        // Priority is selection, then a triggered alert, then hover, then alternate shading, then
        // plain background.
        Color rowColor = selected ? focusFill : alerted ? theme.highlight : hovered ? theme.gridLine
            : eventRow.isAlternate() ? theme.secondaryBackground : theme.background;
        g.setColor(rowColor);
        g.fill(rect(0, 0, tableWidth, rowHeight));

        double offset = 0;
        for (TableColumn2 column : (List<TableColumn2>) columnList.getItems()) {
          double width = column.getWidthFor(availableWidth);
          // Example: offset 500, width 100, horizontalScroll 450 and viewWidth 300 give 50, so the
          // cell is painted; at offset 800 it gives 350 and is skipped.
          double scrolledX = offset - horizontalScroll;
          // Only cells that intersect the viewport are painted.
          if ((scrolledX < viewWidth) && (scrolledX + width > 0)) {
            g.translate(offset, 0);
            // The event receives the unscrolled x (offset - horizontalScroll) and the absolute rowTop for
            // hit testing, while drawing uses translated coordinates.
            column.paintCell(g, column.createEvent(lastMouseEvent, offset - horizontalScroll, rowTop, width, rowHeight, row, null, rowColor, cur));
            g.translate(-offset, 0);
          }
          // Offset grows for skipped cells too, so later columns keep their position.
          offset += width;
        }
      }
      g.translate(0, -rowShift);
      rowShift += rowHeight;
      rowTop += rowHeight;
    }

    paintScrollBars(g);
    // The header is painted after the row offset is removed.
    g.translate(0, -bounds.getY());
    paintHeader(g);

    // Keyboard-focus frame around the visible area.
    g.translate(horizontalScroll, 0);
    if (getNode().isFocusVisible()) {
      g.setColor(EconCalendarTheme.HIGHLIGHT_COLOR);
      g.setStroke(LineStyles.SOLID_LINE);
      // The half-pixel inset places a one-pixel stroke on whole pixels inside the view.
      g.draw(rect(0.5, 0.5, viewWidth - 1, viewSize.getHeight() - 1));
    }
  }

  private void drawDayRow(FXGraphics2D g, SeparatorRow row, EconCalendarTheme theme, Color fill, double width, double height) {
    g.setColor(fill);
    g.fill(rect(0, 0, width, height));
    // Also decides the arrow direction drawn below.
    boolean collapsed = isDayCollapsed(row.getDate());
    // Fold arrow, rotated for collapsed days.
    g.setColor(theme.mutedText);
    g.translate(INDENT * 0.5, height / 2);
    // The rotation is undone before translating back, reversing the order of the transforms.
    if (collapsed)
      g.rotate(-Math.PI / 2);
    g.fill(FOLD_ARROW);
    if (collapsed)
      g.rotate(Math.PI / 2);
    g.translate(-INDENT * 0.5, -height / 2);
    TextLabel dateLabel = BarFactory.createLabel(EconTimeZones.formatLongDate(row.getDate()), titleStyle);
    // Date label starts at INDENT, centred vertically in the row.
    dateLabel.draw(g, INDENT, (height - dateLabel.getHeight()) / 2, theme.text, null);
    if (row.getDate().equals(today))
      drawBadge(g, Messages.get("ECON_TODAY"), INDENT + dateLabel.getWidth() + PADDING, height, theme.separator, Color.WHITE);
    TextLabel counts = BarFactory.createLabel(WeekBar.eventsText(row.getEventCount()), detailStyle);
    // The count's right edge sits at DETAIL_X whatever the length of its text.
    counts.draw(g, DETAIL_X - counts.getWidth(), (height - counts.getHeight()) / 2, theme.mutedText, null);
  }

  private void drawBadge(FXGraphics2D g, String text, double x, double height, Color background, Color foreground) {
    TextLabel layout = BarFactory.createLabel(text, tinyStyle);
    // The badge is two pixels taller than its text and ten wider, with the text inset by five and
    // one.
    double badgeHeight = layout.getHeight() + 2;
    double y = (height - badgeHeight) / 2;
    g.setColor(background);
    g.fill(roundRect(x, y, layout.getWidth() + 10.0, badgeHeight, 6));
    layout.draw(g, x + 5.0, y + 1, foreground, null);
  }

  private void applyTextStyle(TextStyle base) {
    baseStyle = base;
    boldStyle = base.withBold(true);
    italicStyle = base.withItalic(true);
    titleStyle = base.withBold(true);
    // Detail text is one point smaller with a floor of 9; a 12-point base gives 11.
    detailStyle = base.withSize(Math.max(base.getFont().getSize2D() - 1f, 9f));
    // Tiny text is bold and three points smaller with a floor of 8; a 10-point base gives 8 rather
    // than 7.
    tinyStyle = base.withBold(true).withSize(Math.max(base.getFont().getSize2D() - 3f, 8f));
  }

  static void drawTextFitted(FXGraphics2D g, String text, TextStyle style, Color color, double x, double width, double rowHeight) {
    // Drawn at x after being ellipsized to the width, centred vertically in the row.
    TextLabel layout = BarFactory.createLabel(ellipsize(text, style, width), style);
    layout.draw(g, x, (rowHeight - layout.getHeight()) / 2, color, null);
  }

  // Draws the text with its right edge at tableRight, vertically centered in the row.
  static void drawTextRightAligned(FXGraphics2D g, String text, TextStyle style, Color color, double tableRight, double rowHeight) {
    TextLabel layout = BarFactory.createLabel(text, style);
    layout.draw(g, tableRight - layout.getWidth(), (rowHeight - layout.getHeight()) / 2, color, null);
  }

  /**
   * Shortens the text to the longest prefix that fits the width together with an ellipsis,
   * found by binary search. Returns the text unchanged if it is null or already fits.
   */
  static String ellipsize(String text, TextStyle style, double maxWidth) {
    if (text == null || BarFactory.createLabel(text, style).getWidth() <= maxWidth)
      return text;
    // lo is the longest prefix length known to fit; hi is the longest that might.
    int lo = 0;
    int hi = text.length();
    while (lo < hi) {
      // Rounding up ensures progress: with lo 3 and hi 4, mid is 4, whereas rounding down would
      // give 3 and loop forever.
      int mid = (lo + hi + 1) / 2;
      if (BarFactory.createLabel(text.substring(0, mid) + "…", style).getWidth() <= maxWidth)
        lo = mid;
      else
        hi = mid - 1;
    }
    // Trailing spaces are dropped before the ellipsis, so "Non-farm " becomes "Non-farm…"; when lo
    // is 0 the result is only "…", even if that is wider than maxWidth.
    return text.substring(0, lo).stripTrailing() + "…";
  }
}
