/*
 * Builds one frame of the economic calendar panel as lists of shapes, text, images and hit areas,
 * plus the scroll state for the next frame. buildScene is the entry point. It resolves a filtered,
 * date-sorted event snapshot, reusing cachedData when its key still matches. It lays out
 * day-header rows and event rows at pixel offsets and picks an automatic scroll position near the
 * next upcoming timed event. It then draws the title, the visible rows under a sticky day header,
 * the scrollbar and the status line. nextEventText must be set before any height is computed,
 * because the title row height depends on it.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.ui.econcalendar.CalendarEvent;
import com.melsanex.platform.ui.econcalendar.Directions;
import com.melsanex.platform.ui.econcalendar.EconCalendarTheme;
import com.melsanex.platform.ui.econcalendar.EconFormat;
import com.melsanex.platform.ui.econcalendar.Impact;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out the economic calendar panel as a scene of shapes, text items, images and hit areas.
 */
final class EconCalendarPanelPainter extends CalendarPanelBase {

  private static final double SECTION_PADDING = 16.0;
  private static final double CELL_PADDING = 4.0;
  private static final double BOX_PADDING = CELL_PADDING;
  private static final double CHIP_HEIGHT_RATIO = 0.7;
  /**
   * Gap between the panel's edges and the row decorations: impact markers sit this far from the
   * left edge, and the scrollbar and row hit shapes stop this far (plus the scrollbar width) from
   * the right edge.
   */
  private static final double MARKER_OFFSET = 9.0;
  private static final double TEXT_GAP = 4.0;
  private static final double SCROLLBAR_WIDTH = 4.0;
  private static final double ROW_TEXT_OFFSET = 6.0;

  /**
   * Snapshot of filtered events and column metrics from the constructor or the last resolveData
   * call; getData exposes it.
   */
  private CalendarDataSnapshot cachedData;
  /**
   * Set at the start of every buildScene; when non-null the title row becomes two rows high.
   */
  private String nextEventText;

  EconCalendarPanelPainter(EconomicCalendar study, CalendarPanelSettings settings,
      CalendarPanelLayoutInfo layoutInfo, DrawContext ctx, long referenceTime, int rowHeight,
      CalendarDataSnapshot cachedData) {
    super(study, settings, layoutInfo, ctx, referenceTime, rowHeight);
    this.cachedData = cachedData;
  }

  @Override
  PanelScene buildScene() {
    var data = resolveData();
    var events = data.events();
    // Computed before the collapsed check because buildEmptyScene sizes its panel with
    // getTitleRowHeight, which reads this field.
    nextEventText = getNextEventText(events);
    if (scrollState.isCollapsed()) return buildEmptyScene(data.metrics());

    var rowLayout = buildRows(data);
    // The automatic position places the row of event firstIndex one row below the top of the rows
    // area, leaving room for a day header. For example, if that row's offset is 140 and rowHeight
    // is 20, scrolledY is 120. The events.isEmpty guard is needed because rowOffsets is then empty
    // and index 0 would be out of range.
    var firstIndex = findScrollIndex(events);
    var desiredRowsHeight = computeRowsHeight(data, firstIndex, rowLayout);

    var scrollMax = (int) Math.max(0, Math.ceil(rowLayout.totalHeight() - desiredRowsHeight));
    var scrolledY = events.isEmpty() ? 0 : Math.clamp(Math.round(rowLayout.rowOffsets()[firstIndex] - rowHeight), 0, scrollMax);
    // The user's own scroll offset is applied on top of the automatic position, and the result is
    // clamped again. For example, with a total layout height of 400 and a visible height of 200,
    // scrollMax is 200, and 120 plus an offset of -50 gives 70.
    var scrollYClamped = Math.clamp((long) scrolledY + scrollState.offset(), 0, scrollMax);

    var metrics = data.metrics();
    // At least one row high, so an empty list still leaves room for the no-events message.
    var rowsHeight = Math.max(desiredRowsHeight, rowHeight);
    var panel = allocatePanel(computeWidth(metrics), getHeaderHeight() + rowsHeight);
    fillBackground(panel);

    var columns = new CalendarRowColumns(this, panel, metrics);
    var contentY = panel.getY() + ROW_TEXT_OFFSET;
    Rectangle2D titleBounds = null;
    if (isHeaderShown()) {
      titleBounds = drawTitle(panel, contentY);
      contentY += getTitleRowHeight() + getSeparatorHeight();
    }
    var rowsY = contentY;
    var renderedEvents = drawRows(rowLayout, scrollYClamped, desiredRowsHeight, columns, panel, rowsY);
    var rowsBottom = rowsY + rowsHeight;
    drawScrollbar(panel, rowsY, rowsBottom, scrollYClamped, scrollMax, desiredRowsHeight, rowLayout.totalHeight());
    var separatorX = columns.rightX;
    // With the header hidden, the title separator is not drawn, so one is drawn at the right end
    // of the status line instead, and the status text must stop before it.
    if (!isHeaderShown()) {
      separatorX -= separatorWidth();
      drawSeparatorLine(separatorX, rowsBottom, rowHeight);
      separatorX -= ROW_TEXT_OFFSET;
    }
    // Passes the count of events not drawn, whether above or below the visible window, for the
    // "more" status message.
    drawStatusLine(columns, separatorX, rowsBottom, events.size() - renderedEvents);
    return buildPanelScene(panel, titleBounds, new CalendarScrollState(scrollYClamped, scrolledY, scrollMax));
  }

  /**
   * Produces one header row per distinct date and one row per event, each with its y offset from
   * the top of the content. For example, with rowHeight 20 and a separator height of 12, dates A,
   * A, B give header A at 0, events at 20 and 40, header B at 72, the third event at 92, and a
   * total height of 112.
   */
  private CalendarRowLayout buildRows(CalendarDataSnapshot data) {
    var events = data.events();
    var dates = data.dates();
    // Twice the event count covers the worst case, where every event has its own date header.
    var rows = new ArrayList<CalendarRowItem>(events.size() * 2);
    var rowOffsets = new double[events.size()];
    var offset = 0.0;
    LocalDate previousDate = null;
    for (var i = 0; i < events.size(); i++) {
      var date = dates.get(i);
      if (!date.equals(previousDate)) {
        // Every header except the first is preceded by a separator gap.
        if (previousDate != null) offset += getSeparatorHeight();
        rows.add(new CalendarRowItem(date, null, offset));
        offset += rowHeight;
        previousDate = date;
      }
      // rowOffsets[i] is the offset of event i's own row; buildScene uses it to scroll to
      // firstIndex.
      rowOffsets[i] = offset;
      rows.add(new CalendarRowItem(date, events.get(i), offset));
      offset += rowHeight;
    }
    return new CalendarRowLayout(rows, rowOffsets, offset);
  }

  /**
   * Sums the height of one page starting at firstIndex, including the first date's header without
   * a leading separator. The result is capped by the canvas height minus 20 px and the header
   * height, but never below two rows, and never above the whole layout's height.
   */
  private double computeRowsHeight(CalendarDataSnapshot data, int firstIndex, CalendarRowLayout rowLayout) {
    var dates = data.dates();
    var renderedEnd = Math.min(dates.size(), firstIndex + settings.pageSize());
    var desired = 0.0;
    LocalDate previousDate = null;
    for (var i = firstIndex; i < renderedEnd; i++) {
      if (!dates.get(i).equals(previousDate)) {
        desired += (previousDate == null ? 0 : getSeparatorHeight()) + rowHeight;
        previousDate = dates.get(i);
      }
      desired += rowHeight;
    }
    var maxRows = canvas.getBounds().getHeight() - 20.0 - getHeaderHeight();
    return Math.min(rowLayout.totalHeight(), Math.min(desired, Math.max(maxRows, rowHeight * 2)));
  }

  private double getSeparatorHeight() {
    // For example, a rowHeight of 20 gives 12.
    return Math.round(rowHeight * 0.6);
  }

  private double getHeaderHeight() {
    // Includes 12 px and one row for the status line area. For example, with rowHeight 20, the
    // header shown and a next-event line present, this is 12 + 20 + 40 + 12 = 84.
    return 12.0 + rowHeight + (isHeaderShown() ? getTitleRowHeight() + getSeparatorHeight() : 0);
  }

  private boolean isHeaderShown() {
    return settings.showHeader();
  }

  private double getTitleRowHeight() {
    return nextEventText == null ? rowHeight : rowHeight * 2;
  }

  /**
   * Returns how many event rows were drawn. rowOffset maps layout offsets to screen y, so a row at
   * layout offset scrollYSnapshot lands exactly at rowsY.
   */
  private int drawRows(CalendarRowLayout rowLayout, int scrollYSnapshot, double rowsHeight,
      CalendarRowColumns columns, Rectangle2D panel, double rowsY) {
    if (rowLayout.rows().isEmpty()) {
      // The no-events message appears only once the source has loaded, so nothing is shown while
      // data is still pending.
      if (source.isLoaded())
        drawText(messages.get("MSG_ECONCAL_NO_EVENTS"), bodyFont, theme.textColor(), columns.leftX, rowsY);
      return 0;
    }
    var rowOffset = rowsY - scrollYSnapshot;
    var bottom = rowsY + rowsHeight;
    var rows = rowLayout.rows();
    var stickyHeader = rows.getFirst();
    var stickyOffset = rowsY;
    // The last header at or above the scroll position becomes the sticky header. When the
    // following header comes within one row of the top, stickyOffset moves the sticky header
    // upward, so the incoming header pushes it out.
    for (var row : rows) {
      if (row.event() != null) continue;
      if (row.offset() <= scrollYSnapshot) stickyHeader = row;
      else {
        stickyOffset = Math.min(rowsY, row.offset() + rowOffset - rowHeight);
        break;
      }
    }
    // Scrolling rows are confined below the sticky header so they never paint under it.
    var contentTop = Math.max(rowsY, stickyOffset + rowHeight);
    var contentClip = new Rectangle2D.Double(panel.getX(), contentTop, panel.getWidth(), Math.max(0, bottom - contentTop));
    var clipBeforeRows = currentClip();
    var renderedEvents = 0;
    for (var row : rows) {
      var yy = row.offset() + rowOffset;
      // Rows entirely above the content top, or starting at or below the bottom, are skipped and
      // not counted as rendered.
      if (yy + rowHeight <= contentTop || yy >= bottom) continue;
      if (row.event() == null) {
        drawDayHeader(row.date(), columns.leftX, yy);
        continue;
      }
      drawEventRow(row.event(), columns, panel, yy, contentClip);
      renderedEvents++;
    }
    // applyClip is called with the clip state captured before each group, so the scrolling rows
    // and the sticky header are bounded by different rectangles.
    applyClip(contentClip, clipBeforeRows);
    var clipBeforeHeader = currentClip();
    drawDayHeader(stickyHeader.date(), columns.leftX, stickyOffset);
    applyClip(new Rectangle2D.Double(panel.getX(), rowsY, panel.getWidth(), rowsHeight), clipBeforeHeader);
    if (settings.showHeader()) drawColumnHeaders(columns, rowsY);
    return renderedEvents;
  }

  private PanelScene buildEmptyScene(CalendarColumnMetrics metrics) {
    // A collapsed panel holds only the title row and a zero scroll state.
    var panel = allocatePanel(computeWidth(metrics), 12.0 + getTitleRowHeight());
    fillBackground(panel);
    return buildPanelScene(panel, drawTitle(panel, panel.getY() + ROW_TEXT_OFFSET), new CalendarScrollState(0, 0, 0));
  }

  private CalendarDataSnapshot resolveData() {
    var zone = zoneId;
    var today = this.today;
    // The reference time is reduced to whole minutes, or -1 when absent, so a cached snapshot
    // survives repaints within the same minute.
    var reference = hasReference ? referenceTime / 60000L : -1L;
    if (cachedData != null && cachedData.matches(source, zone, today, reference, filterKey)) return cachedData;
    var collected = collectEvents();
    var events = collected.stream().map(CalendarEventEntry::event).toList();
    var dates = collected.stream().map(CalendarEventEntry::date).toList();
    var snap = new CalendarDataSnapshot(source.events(), settings, zone, today, reference, filterKey,
        events, dates, computeColumnMetrics(events));
    // The new snapshot replaces the cache, so getData returns it after this frame.
    return cachedData = snap;
  }

  private List<CalendarEventEntry> collectEvents() {
    // The window runs from previousDays before today through today, or through tomorrow when that
    // setting is on, with both ends inclusive.
    var oldestDate = today.minusDays(settings.previousDays());
    var newestDate = settings.includeTomorrow() ? today.plusDays(1) : today;
    var collected = new ArrayList<CalendarEventEntry>();
    for (var event : source.events()) {
      var eventDate = eventDate(event);
      if (eventDate.isBefore(oldestDate) || eventDate.isAfter(newestDate)) continue;
      collected.add(new CalendarEventEntry(eventDate, normalizedEvent(event)));
    }
    // Within a date, all-day events sort before timed ones because false orders before true; timed
    // events are then ordered by time.
    collected.sort(Comparator.comparing(CalendarEventEntry::date)
        .thenComparing((CalendarEventEntry e) -> !e.event().isAllDay())
        .thenComparingLong(e -> e.event().timeMillis()));
    return collected;
  }

  /** Start index for scrolling: two events before the first upcoming timed event, limited to the last page. */
  private int findScrollIndex(List<CalendarEvent> events) {
    // Defaults to the list size when no timed event lies after the reference time, which makes the
    // result the start of the last page. For example, with 10 events and a page size of 5, an
    // upcoming index of 3 gives 1, and an index of 9 gives 7, capped to 5.
    var firstUpcoming = events.size();
    for (var i = 0; i < events.size(); i++) {
      if (!events.get(i).isAllDay() && events.get(i).timeMillis() > referenceTime) {
        firstUpcoming = i;
        break;
      }
    }
    var lastStart = Math.max(0, events.size() - settings.pageSize());
    return Math.min(Math.max(0, firstUpcoming - 2), lastStart);
  }

  private Rectangle2D drawTitle(Rectangle2D panel, double y) {
    var leftX = panel.getX() + SECTION_PADDING + ROW_TEXT_OFFSET;
    var rightX = panel.getMaxX() - SECTION_PADDING - ROW_TEXT_OFFSET;
    drawSeparatorLine(rightX - separatorWidth(), y, rowHeight);
    // The title text starts just after the arrow's right edge.
    var titleX = drawSortArrow(leftX, y) + ROW_TEXT_OFFSET;
    drawText(messages.get("TITLE_ECONCAL"), titleFont, theme.titleColor(), titleX, y);
    if (nextEventText != null)
      drawText(ellipsize(nextEventText, labelFont, rightX - titleX), labelFont, theme.nextEventColor(), titleX, y + rowHeight);
    // The returned bounds span the full panel width and the title row height, one or two rows.
    return new Rectangle2D.Double(panel.getX(), y, panel.getWidth(), getTitleRowHeight());
  }

  private double drawSortArrow(double x, double y) {
    var size = rowHeight * 0.3;
    var centerY = y + (rowHeight - size) / 2.0;
    var arrow = new Path2D.Double();
    // A right-pointing triangle is drawn when collapsed or when the source orientation is
    // reversed; otherwise the triangle points down.
    var ascending = scrollState.isCollapsed() || source.orientation().isReversed();
    if (ascending) {
      arrow.moveTo(x, centerY);
      arrow.lineTo(x + size, centerY + size / 2.0);
      arrow.lineTo(x, centerY + size);
    } else {
      arrow.moveTo(x, centerY);
      arrow.lineTo(x + size, centerY);
      arrow.lineTo(x + size / 2.0, centerY + size);
    }
    arrow.closePath();
    shapes.add(new CalendarPaintShape(arrow, theme.textColor(), false));
    return x + size;
  }

  private String getNextEventText(List<CalendarEvent> events) {
    // Because events are sorted by date and then time, the first match is the earliest timed event
    // after the reference time within the collected window.
    for (var event : events)
      if (!event.isAllDay() && event.timeMillis() > referenceTime) {
        // Rounds the wait up to whole minutes: 60,000 ms gives 1 and 61,000 ms gives 2.
        var minutesUntil = (event.timeMillis() - referenceTime + 60000L - 1L) / 60000L;
        var quotedTitle = messages.get("LBL_ECONCAL_NEXT_EVENT", event.country(), event.title());
        return messages.get("LBL_ECONCAL_NEXT", quotedTitle, formatDuration(minutesUntil));
      }
    return null;
  }

  private void drawColumnHeaders(CalendarRowColumns columns, double y) {
    var baseline = baselineFor(titleFont, y);
    if (settings.showActual())
      addHeaderCell(messages.get("LBL_ECONCAL_COL_ACTUAL"), columns.actualX, baseline);
    if (settings.showForecast())
      addHeaderCell(messages.get("LBL_ECONCAL_COL_FORECAST"), columns.forecastX, baseline);
    if (settings.showPrevious())
      addHeaderCell(messages.get("LBL_ECONCAL_COL_PREVIOUS"), columns.previousX, baseline);
  }

  private void addHeaderCell(String label, double rightEdge, float baseline) {
    // Labels are right-aligned to the column's right edge, matching the right-aligned values below
    // them.
    textItems.add(new CalendarPaintText(label, labelFont, theme.textColor(),
        (float) (rightEdge - measureText(label, labelFont)), baseline));
  }

  private void drawDayHeader(LocalDate date, double x, double y) {
    String relativeName = null;
    // Today, tomorrow and yesterday get a relative name combined with the formatted date; other
    // dates show only the date.
    if (date.equals(today)) relativeName = messages.get("LBL_ECONCAL_TODAY");
    else if (date.equals(today.plusDays(1))) relativeName = messages.get("LBL_ECONCAL_TOMORROW");
    else if (date.equals(today.minusDays(1))) relativeName = messages.get("LBL_ECONCAL_YESTERDAY");
    var datePart = settings.dateFormatter().format(date);
    var color = date.equals(today) ? theme.todayColor() : theme.dateColor();
    var text = relativeName == null
        ? datePart
        : messages.get("LBL_ECONCAL_DAY_HEADER", relativeName, datePart);
    drawText(text, titleFont, color, x, y);
  }

  private void drawEventRow(CalendarEvent event, CalendarRowColumns columns, Rectangle2D panel, double y, Rectangle2D rowClip) {
    var paintBounds = new Rectangle2D.Double(panel.getX(), y, panel.getWidth(), rowHeight);
    var impactX = panel.getX() + CELL_PADDING;
    // The hit shape stops short of the scrollbar, so clicks on the scrollbar do not hit a row.
    var impactW = panel.getMaxX() - MARKER_OFFSET - SCROLLBAR_WIDTH - TEXT_GAP - impactX;
    var hitShape = new RoundRectangle2D.Double(impactX, y, impactW, rowHeight, 6, 6);
    // A fully visible row gets its whole hit shape. A partly clipped row gets the shape
    // intersected with the clip, so only its visible part reacts.
    if (rowClip.contains(paintBounds)) hitAreas.add(new CalendarHitArea(paintBounds, List.of(event), hitShape));
    else {
      var source = new Area(hitShape);
      source.intersect(new Area(rowClip));
      hitAreas.add(new CalendarHitArea(paintBounds.createIntersection(rowClip), List.of(event), source));
    }
    // All-day events count as released once their date is before today. Timed events in the
    // AWAITING or PAST state count as released only 5 minutes (300,000 ms) after their scheduled
    // time.
    var released = event.isAllDay() ? eventDate(event).isBefore(today) : switch (event.releaseState(referenceTime)) {
      case RELEASED -> true;
      case UPCOMING, HOLIDAY -> false;
      case AWAITING, PAST -> (referenceTime - event.timeMillis()) >= 300000L;
    };
    // Rows not yet released are drawn in pastColor, and their time in mutedColor.
    var rowColor = released ? theme.textColor() : theme.pastColor();
    var impactColor = theme.impactColors().get(event.impact());
    if (settings.impactStyle() == CalendarPanel.ImpactStyle.CHIP)
      drawChip(getImpactLabel(event.impact()), impactColor, impactColor, columns.chipX, columns.chipWidth, y);
    else
      drawMarker(impactColor, panel, y);
    var timeColor = released ? theme.textColor() : theme.mutedColor();
    drawText(ellipsize(formatTime(event), bodyFont, columns.timeWidth), bodyFont, timeColor, columns.leftX, y);
    drawTextOrIcon(event.country(), rowColor, columns.countryX, columns.countryWidth, y);
    drawText(ellipsize(event.title(), bodyFont, columns.titleWidth), bodyFont, rowColor, columns.titleX, y);
    if (settings.showActual()) drawValueCell(event, rowColor, columns.actualX, y);
    if (settings.showForecast())
      drawValue(EconFormat.format(event.forecast(), event.unit()), bodyFont, theme.textColor(), columns.forecastX, y);
    if (settings.showPrevious()) {
      // Previous values are colored by valueColor only when direction boxes are off; otherwise
      // they use the plain text color.
      var previousColor = directionsEnabled() ? theme.textColor() : valueColor(event.previous(), theme.textColor());
      drawValue(EconFormat.format(event.previous(), event.unit()), bodyFont, previousColor, columns.previousX, y);
    }
  }

  private void drawValueCell(CalendarEvent event, Color rowColor, double rightEdge, double y) {
    var value = EconFormat.format(event.actual(), event.unit());
    if (!directionsEnabled()) {
      drawValue(value, bodyFont, valueColor(event.actual(), rowColor), rightEdge, y);
      return;
    }
    // When there is no verdict, the value is drawn plainly without a box.
    var verdict = Directions.verdictOf(event, settings.directionBasis());
    if (verdict == null) {
      drawValue(value, bodyFont, rowColor, rightEdge, y);
      return;
    }
    var fillColor = verdict == Directions.Verdict.BETTER ? theme.betterColor() : theme.worseColor();
    var boxHeight = rowHeight * 0.7;
    var valueWidth = measureText(value, bodyFont) + BOX_PADDING * 2;
    // The box extends BOX_PADDING beyond the right edge and starts BOX_PADDING before the text, so
    // the right-aligned value sits with equal padding on both sides.
    shapes.add(new CalendarPaintShape(new RoundRectangle2D.Double(rightEdge + CELL_PADDING - valueWidth, y + (rowHeight - boxHeight) / 2.0,
        valueWidth, boxHeight, 6, 6), fillColor, false));
    drawValue(value, bodyFont, EconCalendarTheme.contrastingText(fillColor), rightEdge, y);
  }

  private void drawScrollbar(Rectangle2D panel, double rowsY, double bottom, int scrollYAfter, int scrollYMax,
      double rowsHeight, double rowsBodyHeight) {
    // Nothing is drawn, and scrollbarBounds and scrollRatio are left unchanged, when the content
    // fits.
    if (scrollYMax <= 0) return;
    var barX = panel.getMaxX() - MARKER_OFFSET - SCROLLBAR_WIDTH;
    var trackHeight = bottom - rowsY;
    scrollbarBounds = new Rectangle2D.Double(panel.getMaxX() - 22.0, rowsY, 22.0, trackHeight);
    // The thumb height is proportional to the visible share of the content, with a minimum of 12
    // px, capped at the track. For example, a track of 200, a visible height of 200 and a total of
    // 400 give a 100 px thumb.
    var segmentHeight = Math.min(trackHeight, Math.max(12, trackHeight * rowsHeight / rowsBodyHeight));
    // Content pixels per pixel of thumb travel; with the numbers above and scrollMax 200, this is
    // 200 / 100 = 2.
    scrollRatio = trackHeight > segmentHeight ? scrollYMax / (trackHeight - segmentHeight) : 0;
    // For example, an offset of 50 out of 200 puts the thumb 100 × 50 / 200 = 25 px below the
    // track top.
    var segmentY = rowsY + (trackHeight - segmentHeight) * scrollYAfter / scrollYMax;
    var fullColor = theme.textColor();
    var trackColor = UIUtil.withAlpha(fullColor, 60);
    shapes.add(new CalendarPaintShape(new RoundRectangle2D.Double(barX, rowsY, SCROLLBAR_WIDTH, trackHeight,
        SCROLLBAR_WIDTH, SCROLLBAR_WIDTH), trackColor, false));
    shapes.add(new CalendarPaintShape(new RoundRectangle2D.Double(barX, segmentY, SCROLLBAR_WIDTH, segmentHeight,
        SCROLLBAR_WIDTH, SCROLLBAR_WIDTH), fullColor, false));
  }

  private void drawStatusLine(CalendarRowColumns columns, double maxX, double y, int remainingEvents) {
    var status = new ArrayList<String>();
    if (!source.isLoaded()) status.add(messages.get("MSG_ECONCAL_STATUS_LOADING"));
    else status.add(messages.get(source.isSaved() ? "MSG_ECONCAL_STATUS_SAVED" : "MSG_ECONCAL_STATUS_UPDATED", formatUpdateTime()));
    if (remainingEvents > 0) status.add(messages.get("MSG_ECONCAL_STATUS_MORE", remainingEvents));
    var errors = new ArrayList<String>();
    if (source.hasError()) errors.add(messages.get("MSG_ECONCAL_STATUS_ERROR"));
    var availableWidth = maxX - columns.leftX;
    // When an error is present, a trailing separator is appended so the error text continues the
    // same line after it.
    var statusSep = String.join(statusSeparator, status) + (errors.isEmpty() ? "" : statusSeparator);
    statusSep = ellipsize(statusSep, labelFont, availableWidth);
    drawText(statusSep, labelFont, theme.textColor(), columns.leftX, y);
    if (!errors.isEmpty()) {
      var statusWidth = measureText(statusSep, labelFont);
      // The error text, in the error color, gets only the width left after the ellipsized status
      // text.
      drawText(ellipsize(String.join(statusSeparator, errors), labelFont, availableWidth - statusWidth),
          labelFont, theme.errorColor(), columns.leftX + statusWidth, y);
    }
  }

  private void drawChip(String label, Color fillColor, Color textColor, double x, double width, double y) {
    var chipHeight = rowHeight * CHIP_HEIGHT_RATIO;
    var chipY = y + (rowHeight - chipHeight) / 2.0;
    shapes.add(new CalendarPaintShape(new RoundRectangle2D.Double(x, chipY, width, chipHeight, 6, 6), fillColor, true));
    var textWidth = measureText(label, labelFont);
    // The label is centered horizontally within the chip width.
    drawText(label, labelFont, textColor, x + (width - textWidth) / 2, y);
  }

  private void drawTextOrIcon(String text, Color rowColor, double cellX, double columnWidth, double rowY) {
    var imageSize = getTextHeight();
    var image = getTextImage(text);
    // When no image can be rendered for the text, the text is drawn as a chip instead.
    if (image == null) {
      drawChip(text, theme.textColor(), rowColor, cellX, columnWidth, rowY);
      return;
    }
    var drawX = cellX + (columnWidth - imageSize) / 2;
    var drawY = rowY + (rowHeight - imageSize) / 2;
    // The image is centered in its cell, and its coordinates are rounded to whole pixels.
    imageItems.add(new CalendarPaintImage(image, (int) Math.round(drawX), (int) Math.round(drawY), (int) imageSize));
  }

  private double getTextHeight() {
    return textSize(rowHeight);
  }

  private BufferedImage getTextImage(String text) {
    return renderText(text, textSize(rowHeight));
  }

  private String getImpactLabel(Impact impact) {
    // The message key is derived from the impact constant's name.
    return messages.get("LBL_ECONCAL_CHIP_" + impact.name());
  }

  private void drawMarker(Color impactColor, Rectangle2D panel, double y) {
    RectangularShape marker;
    if (settings.impactStyle() == CalendarPanel.ImpactStyle.DOT) {
      // A DOT marker is a circle centered 1.5 px to the right of MARKER_OFFSET; other styles use
      // chipShape.
      var diameter = scaledSize(rowHeight);
      var centerX = panel.getX() + MARKER_OFFSET + 1.5;
      marker = new Ellipse2D.Double(centerX - diameter / 2.0, y + (rowHeight - diameter) / 2.0, diameter, diameter);
    } else {
      marker = chipShape(panel.getX() + MARKER_OFFSET, y, rowHeight);
    }
    shapes.add(new CalendarPaintShape(marker, impactColor, false));
  }

  private double measureImpactWidth() {
    // Uses the widest label across all impact values, so every chip has the same width.
    var width = 0.0;
    for (var impact : Impact.values())
      width = Math.max(width, measureText(getImpactLabel(impact), labelFont));
    return width + BOX_PADDING * 2;
  }

  private double measureColumn(boolean show, String titleKey) {
    // A hidden column has zero width; a shown column starts from its header label width only when
    // headers are visible.
    if (!show) return 0;
    return settings.showHeader() ? measureText(messages.get(titleKey), labelFont) : 0;
  }

  private CalendarColumnMetrics computeColumnMetrics(List<CalendarEvent> events) {
    var timeWidth = measureText("00:00", bodyFont);
    // The country column is icon-sized only if every event's country renders as an image;
    // otherwise it is sized for a chip two wide letters across.
    var countryImages = true;
    var titleWidth = 0.0;
    var actualWidth = measureColumn(settings.showActual(), "LBL_ECONCAL_COL_ACTUAL");
    var forecastWidth = measureColumn(settings.showForecast(), "LBL_ECONCAL_COL_FORECAST");
    var previousWidth = measureColumn(settings.showPrevious(), "LBL_ECONCAL_COL_PREVIOUS");
    for (var event : events) {
      timeWidth = Math.max(timeWidth, measureText(formatTime(event), bodyFont));
      countryImages &= getTextImage(event.country()) != null;
      titleWidth = Math.max(titleWidth, measureText(event.title(), bodyFont));
      if (settings.showActual()) actualWidth = Math.max(actualWidth, measureText(EconFormat.format(event.actual(), event.unit()), bodyFont));
      // All-day events still widen the actual column, but are skipped for the forecast and
      // previous columns.
      if (event.isAllDay()) continue;
      if (settings.showForecast()) forecastWidth = Math.max(forecastWidth, measureText(EconFormat.format(event.forecast(), event.unit()), bodyFont));
      if (settings.showPrevious()) previousWidth = Math.max(previousWidth, measureText(EconFormat.format(event.previous(), event.unit()), bodyFont));
    }
    if (settings.showActual() && directionsEnabled()) actualWidth += BOX_PADDING * 2;
    var fontSize = bodyFont.getSize2D();
    // Title width is capped at 22 font sizes and value columns at 7 each; for example, a 12 pt
    // font gives caps of 264 and 84.
    return new CalendarColumnMetrics(timeWidth,
        settings.impactStyle() == CalendarPanel.ImpactStyle.CHIP ? measureImpactWidth() : 0.0,
        countryImages ? getTextHeight() : measureText("WW", labelFont) + BOX_PADDING * 2, Math.min(titleWidth, fontSize * 22),
        Math.min(actualWidth, fontSize * 7), Math.min(forecastWidth, fontSize * 7), Math.min(previousWidth, fontSize * 7));
  }

  private double computeWidth(CalendarColumnMetrics metrics) {
    // Columns with zero width add no gap, so hidden columns take no space.
    var impact = metrics.impact() > 0 ? metrics.impact() + TEXT_GAP * 4 : 0;
    var columnsWidth = metrics.time() + TEXT_GAP * 4 + impact + metrics.country() + TEXT_GAP * 4;
    var valuesWidth = paddedIfPositive(metrics.actual()) + paddedIfPositive(metrics.forecast()) + paddedIfPositive(metrics.previous());
    var contentWidth = 44.0 + columnsWidth + metrics.title() + TEXT_GAP * 1.5 + valuesWidth;
    return clampWidth(contentWidth, 340.0);
  }

  private static double paddedIfPositive(double width) {
    // Three paddings, 12 px, are added to each visible value column.
    return width > 0 ? width + BOX_PADDING * 3 : 0;
  }

  // ── Panel Helpers ───────────────────────────────────────────────────────────

  private String formatTime(CalendarEvent event) {
    // All-day events show a fixed label; other times are formatted in the panel's zone.
    return event.isAllDay()
        ? messages.get("LBL_ECONCAL_ALL_DAY")
        : settings.timeFormatter().format(Instant.ofEpochMilli(event.timeMillis()).atZone(zoneId));
  }

  /**
   * Returns the current snapshot, which may be the one built during the last buildScene.
   */
  CalendarDataSnapshot getData() {
    return cachedData;
  }
}
