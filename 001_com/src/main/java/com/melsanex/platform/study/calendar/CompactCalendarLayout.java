/*
 * Builds the one-row calendar panel scene, falling back to a status panel while events are loading
 * or when none are left unreleased. buildScene loads the unreleased events, picks a current index
 * from the clock and a selected index from the saved selection, and hands both to CompactEventRow
 * for layout. After the row is laid out, it adds the panel shell, a hit area for the selected
 * event, and an optional highlight. createPanelScene then collects the layers gathered in the base
 * class, so every add call must come before it.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.ui.econcalendar.CalendarEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Layout adapter covering the one-row view. */
final class CompactCalendarLayout extends CalendarPanelBase {

  /** Minimum width of the status panel. */
  private static final double HEADER_WIDTH = GAP * 40.0;
  /**
   * HEADER_WIDTH works out to 40 * 6 = 240 px.
   */
  private static final double HIGHLIGHT_SCALE = 1.5;
  private static final double BODY_SCALE = 0.6;
  private static final double LABEL_GAP = 10.0;
  private static final double ICON_GAP = 4.0;
  private static final double MIN_ROW_HEIGHT = 18.0;
  private static final double MIN_TEXT_HEIGHT = 16.0;
  final DateTimeFormatter timeFormatter;

  CompactCalendarLayout(EconomicCalendar econCal, CalendarPanelSettings settings,
      CalendarPanelLayoutInfo layoutInfo, DrawContext ctx, long nowMillis, int panelIndex, DateTimeFormatter timeFormat) {
    super(econCal, settings, layoutInfo, ctx, nowMillis, panelIndex);
    timeFormatter = timeFormat;
  }

  @Override
  PanelScene buildScene() {
    // The event list is only read once settings report it loaded.
    if (!settings.isLoaded()) return buildStatusScene(calendar.get("MSG_ECONCAL_STATUS_LOADING"));
    List events = loadEvents();
    if (events.isEmpty()) return buildStatusScene(calendar.get("MSG_ECONCAL_COMPACT_NONE"));
    // The current index is worked out first, because the selection falls back to it when nothing
    // saved matches.
    int currentIndex = findCurrentIndex(events);
    int selectedIndex = findSelectedIndex(events, currentIndex);
    var row = new CompactEventRow(this, events, selectedIndex, currentIndex);
    Rectangle2D panelBox = layoutPanel(row.getPreferredHeight(), row.getHeight());
    addBackground(panelBox);
    // The whole panel is one hit area tied to the selected event.
    selections.add(new CalendarHitArea(panelBox, List.of((CalendarEvent) events.get(selectedIndex)), null));
    // The row lays itself out in the panel; the highlight uses that layout.
    highlight = createHighlight(panelBox, row, row.layout(panelBox));
    // The last argument is the highest valid index, so a single event gives a scroll range of 0 to
    // 0.
    return createPanelScene(panelBox, null, new CalendarScrollState(selectedIndex, currentIndex, events.size() - 1));
  }

  /** Index of the saved selection plus its offset, clamped to the list; the current index if the saved event is not found. */
  private int findSelectedIndex(List events, int currentIndex) {
    var identity = layoutInfo.selection();
    if (identity != null) {
      // Example: the saved event is at index 3 with offset 2 in a four-event list, so min(5, 3)
      // clamps the result to 3.
      for (int i = 0; i < events.size(); i++) {
        if (((CalendarEvent) events.get(i)).id().equals(identity.eventId()))
          return Math.max(0, Math.min(i + identity.offset(), events.size() - 1));
      }
    }
    return currentIndex;
  }

  private Highlight createHighlight(Rectangle2D panelBox, CompactEventRow row,
      HighlightBounds bounds) {
    if (!eventSource.isHighlightEnabled()) return null;
    long eventTime = row.event.timeMillis();
    var color = (Color) theme.impactColors().get(row.event.impact());
    // The ring is inset by half the stroke width so that the whole stroke lands inside panelBox.
    // The arc shrinks by the same width to follow the panel's corner.
    double w = PanelScene.HIGHLIGHT_STROKE.getLineWidth();
    double arc = CORNER_RADIUS - w;
    var ring = new RoundRectangle2D.Double(panelBox.getX() + w / 2, panelBox.getY() + w / 2,
        panelBox.getWidth() - w, panelBox.getHeight() - w, arc, arc);
    CalendarPaintText soonText =
        createHighlightText(calendar.get("LBL_ECONCAL_HIGHLIGHT_SOON"), color, bounds);
    CalendarPaintText nowText =
        createHighlightText(calendar.get("LBL_ECONCAL_HIGHLIGHT_NOW"), color, bounds);
    // The highlight runs from the lead time before the event until one minute after it.
    return new Highlight(eventTime - eventSource.highlightLeadMinutes() * 60_000L, eventTime + 60_000L,
        eventTime, ring, color, soonText, nowText);
  }

  private PanelScene buildStatusScene(String status) {
    // A second line is reserved for the error message.
    double contentHeight = lineHeight * (settings.hasError() ? 2 : 1);
    double minHeader = HEADER_WIDTH;
    // Width is the two insets, the icon row, a gap and the status text. It is raised to at least
    // 240 px and capped at the drawing area.
    double preferredWidth = clampWidth(2 * LEFT_INSET + rowWidth() + GAP
        + measureTextWidth(status, baseFont), minHeader);
    Rectangle2D panelBox =
        layoutPanel(preferredWidth, 2 * PADDING + contentHeight);
    addBackground(panelBox);
    double y = panelBox.getY() + PAD_SMALL;
    double leftX = panelBox.getX() + LEFT_INSET;
    double rightX = panelBox.getMaxX() - LEFT_INSET - rowWidth();
    layoutIconRow(rightX, y, lineHeight);
    double textRight = rightX - GAP;
    // The status text gets only the space left of the icon row. The error line below it uses the
    // full inner width.
    addText(ellipsize(status, baseFont, textRight - leftX), baseFont, theme.text(), leftX, y);
    // Error message below the status line.
    if (settings.hasError()) {
      addText(ellipsize(calendar.get("MSG_ECONCAL_STATUS_ERROR"), smallFont, preferredWidth - 2 * LEFT_INSET),
          smallFont, theme.error(), leftX, y + lineHeight);
    }
    return createPanelScene(panelBox, null, new CalendarScrollState(0, 0, 0));
  }

  /** Events not yet released, in display time, sorted by time and impact. */
  private List loadEvents() {
    var events = new ArrayList();
    for (CalendarEvent event : (List<CalendarEvent>) settings.events()) {
      // Released events are skipped before the replay adjustment, so the check uses the stored
      // event.
      if (event.isReleased())
        continue;
      events.add(toDisplayTime(event));
    }
    // Sort by time, with impact as the tiebreaker.
    events.sort(Comparator.comparingLong(CalendarEvent::timeMillis).thenComparing(CalendarEvent::impact));
    return events;
  }

  /** The first event at the latest time within the last five minutes, else the next upcoming event, else the last event. */
  private int findCurrentIndex(List events) {
    // Example: now 10:00, events at 9:50, 9:57, 9:57, 9:59, 10:05. 9:50 is too old. The first 9:57
    // is picked, the second is skipped for its equal time, and 9:59 replaces it. At 10:05 the loop
    // returns 9:59.
    long recentReleaseBoundary = nowMillis - 5 * 60_000L;
    int mostRecentRelease = -1;
    for (int i = 0; i < events.size(); i++) {
      long eventTime = ((CalendarEvent) events.get(i)).timeMillis();
      if (eventTime > nowMillis)
        return mostRecentRelease >= 0 ? mostRecentRelease : i;
      boolean releasedRecently = eventTime > recentReleaseBoundary;
      // Events are sorted ascending, so a different time here always means a later one.
      boolean laterThanFreshestRelease =
          mostRecentRelease >= 0 && eventTime != ((CalendarEvent) events.get(mostRecentRelease)).timeMillis();
      if (releasedRecently && (mostRecentRelease < 0 || laterThanFreshestRelease))
        mostRecentRelease = i;
    }
    return mostRecentRelease >= 0 ? mostRecentRelease : events.size() - 1;
  }

  /** Short status text for an event relative to now. */
  final String describeStatus(CalendarEvent event) {
    if (event.isReleased())
      return calendar.get("LBL_ECONCAL_COMPACT_RELEASED");
    return switch (event.releaseState(nowMillis)) {
      case UPCOMING -> calendar.get("LBL_ECONCAL_COMPACT_IN",
          formatDuration((event.timeMillis() - nowMillis + 60_000L - 1) / 60_000L));
      case AWAITING -> calendar.get("LBL_ECONCAL_COMPACT_DUE");
      case PAST -> calendar.get(event.expectsRelease() ? "LBL_ECONCAL_COMPACT_DUE"
          : "LBL_ECONCAL_COMPACT_STARTED");
      case RELEASED, HOLIDAY -> calendar.get("LBL_ECONCAL_COMPACT_RELEASED");
    };
  }

  /** Large right-aligned highlight label fitted into {@code bounds}; null if it would be smaller than 1.2 times the base font. */
  private CalendarPaintText createHighlightText(
      String word, Color color, HighlightBounds bounds) {
    double width = bounds.right() - bounds.left() - 2 * PADDING;
    double height = bounds.bottom() - bounds.top();
    float startSize = baseFont.getSize2D() * 2.4f;
    float stepSize = baseFont.getSize2D() * 1.2f;
    Font font = baseFont.deriveFont(Font.BOLD, startSize);
    LineMetrics m = font.getLineMetrics(word, MEASURE_CONTEXT);
    // The scale is the smaller of two fits: the text width against the padded width, and the
    // ascent against 75% of the height.
    double scale = Math.min(width / measureTextWidth(word, font), height * 0.75 / m.getAscent());
    if (scale < 1.0) {
      // Example with a 12 pt base: the start size is 28.8. A scale of 0.6 floors to 17, which is
      // kept. A scale of 0.4 floors to 11, which is below 14.4, so null is returned.
      float size = (float) Math.floor(startSize * scale);
      if (size < stepSize) return null;
      font = baseFont.deriveFont(Font.BOLD, size);
      m = font.getLineMetrics(word, MEASURE_CONTEXT);
    }
    // The baseline centers the ascent vertically within bounds, ignoring descent.
    float baseline = (float) ((bounds.top() + bounds.bottom() + m.getAscent()) / 2);
    return new CalendarPaintText(word, font, color, (float) (bounds.right() - measureTextWidth(word, font)), baseline);
  }
}
