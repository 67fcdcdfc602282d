package com.melsanex.platform.study.calendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.ui.econcalendar.CalendarEvent;
import com.melsanex.platform.ui.econcalendar.CountryFlags;
import com.melsanex.platform.ui.econcalendar.EconEventsTable;
import com.melsanex.platform.ui.econcalendar.EconTimeZones;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Shared geometry, layout, and scene construction helpers for calendar panels. */
abstract class CalendarPanelBase {
  /**
   * Base padding unit; GAP and PADDING are the same 6px, so changing this moves both.
   */
  static final double PAD_SMALL = 6.0;
  /** Horizontal inset of the panel's content. */
  static final double LEFT_INSET = 22.0;
  static final double GAP = PAD_SMALL;
  static final double CORNER_RADIUS = 8.0;
  static final double PADDING = PAD_SMALL;
  static final double MARGIN = 7.0;
  /** Margin between the panel and the edges of the drawing area. */
  static final double LARGE_GAP = 10.0;
  /** Width of the accent bar. */
  static final double BAR_WIDTH = 3.0;
  private static final double SMALL_GAP = 4.0;
  static final double MAX_BAR_WIDTH = 9.0;
  private static final long MINUTES_PER_HOUR = 60;
  /**
   * 24 * 60 = 1440 minutes.
   */
  private static final long MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR;
  private static final double INSET_X = 2.0;
  private static final double INSET_Y = 4.0;
  /** Horizontal gap between the two row icons. */
  private static final double TEXT_GAP = 10.0;
  private static final double LINE_GAP = 3.0;
  private static final double SHADOW_OFFSET = 2.0;
  /** Hamburger icon is three equal bars. */
  private static final int ROW_COUNT = 3;
  private static final double BORDER_WIDTH = 2.0;
  private static final double TICK_SIZE = 6.0;
  /** Gap between adjacent tooltip grid cells. */
  private static final double DOT_GAP = SMALL_GAP;
  // Text is measured outside of painting, so a fixed render context is used.
  static final FontRenderContext MEASURE_CONTEXT = new FontRenderContext(null, true, true);
  static final String ELLIPSIS = "\u2026";
  /** Sample text for line metrics. */
  static final String SAMPLE_TIME_TEXT = "00:00";

  static double measureTextWidth(String s, Font font) {
    return font.getStringBounds(s, MEASURE_CONTEXT).getWidth();
  }

  static double scaledLineHeight(Font font, double factor) {
    // Rounded up to a whole pixel; a 15.0px line at factor 1.55 gives ceil(23.25) = 24.
    return Math.ceil(font.getLineMetrics(SAMPLE_TIME_TEXT, MEASURE_CONTEXT).getHeight() * factor);
  }

  /**
   * Ascent minus descent, so centerY places the glyph box (ascent above the baseline, descent
   * below) in the middle of a line.
   */
  static double textHeight(Font font) {
    var lm = font.getLineMetrics(SAMPLE_TIME_TEXT, MEASURE_CONTEXT);
    return (double) lm.getAscent() - lm.getDescent();
  }

  /** Bar width for a column of the given width, capped at {@link #MAX_BAR_WIDTH}. */
  static double barWidthFor(double width) {
    // 35% of the width: 20 gives 7, 40 gives 14, which is capped to 9.
    return Math.min(width * 0.35, MAX_BAR_WIDTH);
  }

  static Rectangle2D accentBar(double x, double y, double height) {
    // Inset SMALL_GAP at top and bottom, but never shorter than 1px, even when height is 8 or
    // less.
    return new Rectangle2D.Double(x, y + SMALL_GAP, BAR_WIDTH, Math.max(1.0, height - 2.0 * SMALL_GAP));
  }

  /** Scales {@code ideal} to 72%, rounded. */
  static double roundedScale(double ideal) {
    // For example, 50 gives round(36.0) = 36.
    return Math.round(ideal * 0.72);
  }

  /** Renders the flag for {@code countryCode} at twice {@code iconSize} pixels. */
  static BufferedImage renderIcon(String countryCode, double iconSize) {
    // The pixel size is rounded, e.g. 12.4 gives round(24.8) = 25.
    return CountryFlags.roundFlag(countryCode, (int) Math.round(iconSize * 2.0));
  }

  final double lineHeight;
  final boolean replayMode;
  final String separatorText;
  final CalendarPanelSettings settings;
  final PanelSettings eventSource;
  final EconomicCalendar calendar;
  final ZoneId zone;
  final LocalDate today;
  final int panelIndex;
  final CalendarPanelLayoutInfo layoutInfo;
  final DrawContext context;
  final long nowMillis;
  final ColorScheme theme;
  final Font baseFont;
  final Font boldFont;
  final Font smallFont;
  /**
   * The scene lists are only ever appended to, because EventRowSpan records index ranges into them
   * and PanelScene takes copies of them.
   */
  final List backgroundItems = new ArrayList();
  final List textItems = new ArrayList();
  final List dotItems = new ArrayList();
  private final List shapeItems = new ArrayList();
  /**
   * Despite the name, this holds textHeight per Font, computed once per font in textY.
   */
  private final Map textWidthCache = new HashMap();
  final List selections = new ArrayList();
  final List eventRows = new ArrayList();
  /** Number of background items that make up the panel shell. */
  private int backgroundCount;
  private Rectangle2D contentBox;
  Rectangle2D titleBox;
  private Rectangle2D cellBox;
  private Rectangle2D cornerBox;
  Rectangle2D cornerBox1;
  Rectangle2D cornerBox2;
  Rectangle2D cornerBox3;
  double scrollOffset;
  Highlight highlight;

  /**
   * Field order matters: eventSource must come before theme and fonts, zone before today, and
   * baseFont before the derived fonts and lineHeight.
   */
  CalendarPanelBase(
      EconomicCalendar econCal,
      CalendarPanelSettings settings,
      CalendarPanelLayoutInfo layoutInfo,
      DrawContext ctx,
      long nowMillis,
      int panelIndex) {
    this.calendar = econCal;
    this.settings = settings;
    this.panelIndex = panelIndex;
    this.layoutInfo = layoutInfo;
    this.eventSource = settings.panelSettings();
    this.theme = eventSource.colors();
    this.context = ctx;
    this.nowMillis = nowMillis;
    this.replayMode = ctx.getDataContext().isReplayMode();
    this.zone = ctx.getDataContext().getTimeZone().toZoneId();
    this.today = Instant.ofEpochMilli(nowMillis).atZone(zone).toLocalDate();
    this.baseFont = eventSource.font();
    this.boldFont = baseFont.deriveFont(Font.BOLD);
    // 85% of the base size, e.g. 12pt gives 10.2pt.
    this.smallFont = baseFont.deriveFont(baseFont.getSize2D() * 0.85f);
    this.lineHeight = scaledLineHeight(baseFont, 1.55);
    this.separatorText = econCal.get("LBL_ECONCAL_SEPARATOR");
  }

  /** Builds the scene for this panel. */
  abstract PanelScene buildScene();

  /** Width of the icon row: two icons and the gap between them. */
  double rowWidth() {
    // With lineHeight 24: icon 17, so 2 * 17 + 10 = 44.
    return rowIconSize() * 2 + TEXT_GAP;
  }

  /** Panel icon size. */
  double rowIconSize() {
    // 70% of the line, rounded: 24 * 0.7 = 16.8 gives 17.
    return Math.round(lineHeight * 0.7);
  }

  /** Stroke width for the icon glyphs. Scales with icon size but never falls below 1px. */
  double iconStroke() {
    // A 17px icon gives round(1.53) = 2.
    return Math.max(1L, Math.round(rowIconSize() * 0.09));
  }

  void layoutIconRow(double x, double y, double lineHeight) {
    // Rounded to whole pixels and centered vertically in the line, so the glyph rectangles land on
    // pixel edges.
    double rowX = Math.round(x);
    double rowY = Math.round(y + (lineHeight - rowIconSize()) / 2);
    drawIconButton(rowX, rowY);
    // The corner button starts one icon plus TEXT_GAP to the right, so the row spans exactly
    // rowWidth().
    drawCorner(rowX + rowIconSize() + TEXT_GAP, rowY);
  }

  /** Draws the view-mode button: three bars in list mode, otherwise a bar beside two lines. */
  void drawIconButton(double x, double y) {
    double size = rowIconSize();
    // Sets the cellBox hit area as a side effect; it stays null in the scene unless this runs
    // before createPanelScene.
    cellBox = hitBox(x, y);
    var glyphColor = theme.iconColor();
    addRoundRect(x, y, glyphColor, cellBox);
    double stroke = iconStroke();
    double px = x + 3.0;
    double py = y + 3.0;
    // The glyph sits 3px inside the icon on each side: a 17px icon leaves an 11px square.
    double dim = size - 6.0;
    if (settings.placement().isListMode()) {
      // Spacing puts the first bar's top at py and the last bar's bottom at py + dim: dim 11 and
      // stroke 2 give pitch 4.5 and bars at 0, 5 and 9.
      double pitch = (dim - stroke) / (ROW_COUNT - 1);
      for (int i = 0; i < ROW_COUNT; i++) {
        addRect(px, py + Math.round(i * pitch), dim, stroke, glyphColor, cellBox);
      }
    } else {
      // A vertical bar two strokes wide, then a thick and a thinner 60% line to its right,
      // centered as a pair.
      double gap = stroke * 2.0;
      double w = stroke * 2.0;
      addRect(px, py, w, dim, glyphColor, cellBox);
      double figureX = px + w + gap;
      double figureW = px + dim - figureX;
      double figureY = py + Math.round((dim - w - gap - stroke) / 2);
      addRect(figureX, figureY, figureW, w, glyphColor, cellBox);
      addRect(figureX, figureY + w + gap, Math.round(figureW * 0.6), stroke, glyphColor, cellBox);
    }
  }

  /** Draws the corner button, marking the chosen corner; highlighted while the corner menu is open. */
  void drawCorner(double x, double y) {
    double size = rowIconSize();
    cornerBox = hitBox(x, y);
    var glyphColor = layoutInfo.isCornerMenuOpen() ? theme.accent() : theme.iconColor();
    addRoundRect(x, y, glyphColor, cornerBox);
    // The position dot is hidden while the panel is being dragged.
    CalendarPanel.Corner corner = layoutInfo.isDragging() ? null : settings.placement().corner();
    if (corner != null) {
      double dotSize = Math.round(size * 0.45);
      // Travel left for the dot after the insets: a 17px icon gives a dot of round(7.65) = 8 and
      // 17 - 4 - 8 = 5px of travel.
      double freeSpace = size - 2 * INSET_X - dotSize;
      addRect(
          x + INSET_X + corner.positionX * freeSpace, y + INSET_X + corner.positionY * freeSpace,
          dotSize, dotSize, glyphColor, cornerBox);
    }
  }

  /** Click target around an icon, 4px larger on each side. */
  Rectangle2D hitBox(double x, double y) {
    double size = rowIconSize();
    // Grows the icon by 2 * INSET_X on each side: a 17px icon gives a 25px square.
    return new Rectangle2D.Double(x - INSET_X * 2, y - INSET_X * 2, size + 2 * (INSET_X * 2), size + 2 * (INSET_X * 2));
  }

  void addRoundRect(double x, double y, Color color, Rectangle2D clip) {
    double size = rowIconSize();
    shapeItems.add(
        new AlertsPane(
            new RoundRectangle2D.Double(x + 0.5, y + 0.5, size - 1.0, size - 1.0, 2.0, 2.0), color, true, clip));
  }

  void addRect(double x, double y, double width, double height, Color color, Rectangle2D clip) {
    shapeItems.add(new AlertsPane(new Rectangle2D.Double(x, y, width, height), color, false, clip));
  }

  /** Builds the corner-picker popup while the corner menu is open; null otherwise. */
  FigureHandle buildTooltip() {
    // Null unless the menu is open and drawCorner has already set cornerBox in this build.
    if (!layoutInfo.isCornerMenuOpen() || cornerBox == null) return null;
    Rectangle bounds = context.getBounds();
    double cell = lineHeight;
    // A 2x2 grid of line-height cells with padding: lineHeight 24 gives 12 + 48 + 4 = 64.
    double popupSize = 2 * PADDING + cell * 2 + DOT_GAP;
    // Right edge lines up with the corner button, kept inside the drawing area horizontally.
    double x = clamp(cornerBox.getMaxX() - popupSize, bounds.getMinX(), bounds.getMaxX() - popupSize);
    double y = cornerBox.getMaxY() + DOT_GAP;
    // Opens below the button, or above it when it would pass the bottom edge.
    if (y + popupSize > bounds.getMaxY())
      y = cornerBox.getMinY() - DOT_GAP - popupSize;
    // In a drawing area smaller than the popup, clamp keeps the top-left edge inside.
    y = clamp(y, bounds.getMinY(), bounds.getMaxY() - popupSize);
    Rectangle2D popup = new Rectangle2D.Double(x, y, popupSize, popupSize);
    var border = new RoundRectangle2D.Double(x, y, popupSize, popupSize, CORNER_RADIUS, CORNER_RADIUS);
    var paintShapes = new ArrayList();
    // The background shape is listed before the border drawn in the text color.
    paintShapes.add(new CalendarPaintShape(border, backgroundColor(), false));
    paintShapes.add(new CalendarPaintShape(border, theme.text(), true));
    CalendarPanel.Corner selected = settings.placement().corner();
    var cornerBoxes = new ArrayList();
    for (CalendarPanel.Corner corner : CalendarPanel.Corner.values()) {
      // This local shadows the cornerBox field, which still holds the button's hit box.
      var cornerBox =
          new RoundRectangle2D.Double(
              x + PADDING + corner.positionX * (cell + DOT_GAP), y + PADDING + corner.positionY * (cell + DOT_GAP),
              cell, cell, PADDING, PADDING);
      // Cells are added in Corner.values() order.
      cornerBoxes.add(cornerBox);
      paintShapes.add(
          new CalendarPaintShape(
              cornerBox, corner == selected ? theme.accent() : UIUtil.withAlpha(theme.text(), 70), false));
    }
    return new FigureHandle(popup, List.copyOf(cornerBoxes), List.copyOf(paintShapes), UIUtil.withAlpha(theme.iconColor(), 60));
  }

  Color backgroundColor() {
    Color c = theme.background();
    // Any alpha is dropped, so the popup background is opaque; a null theme background falls back
    // to the platform default.
    return c == null ? context.getDefaults().getBackgroundColor() : new Color(c.getRed(), c.getGreen(), c.getBlue());
  }

  PanelScene createPanelScene(Rectangle2D panelBox, Rectangle2D moreBox, CalendarScrollState scrollState) {
    var metrics =
        new DisplayPane(
            settings, this.layoutInfo, this.nowMillis / 60_000L, this.panelIndex,
            new Rectangle(context.getBounds()));
    // List.copyOf snapshots each list and rejects null elements; the tooltip and highlight may be
    // null.
    var overlay = new ColorPair(panelBox, contentBox, moreBox, titleBox, scrollOffset,
                                new PanelLayout(cellBox, cornerBox, cornerBox1, cornerBox2, cornerBox3),
                                List.copyOf(selections), buildTooltip());
    var paintScene =
        new GroupsPane(
            backgroundCount,
            UIUtil.withAlpha(theme.iconColor(), 24),
            List.copyOf(backgroundItems),
            List.copyOf(textItems),
            List.copyOf(dotItems),
            List.copyOf(shapeItems),
            theme.accent(),
            highlight,
            List.copyOf(eventRows));
    return new PanelScene(metrics, overlay, scrollState, paintScene);
  }

  /**
   * Take this before adding a row's items; addEventRow then records the [start, end) ranges in
   * each list.
   */
  CalendarClipState countMarks() {
    return new CalendarClipState(backgroundItems.size(), textItems.size(), dotItems.size());
  }

  void addEventRow(Rectangle2D box, CalendarClipState clipStart) {
    eventRows.add(
        new EventRowSpan(box, clipStart.backgroundStart(), backgroundItems.size(), clipStart.textStart(),
                         textItems.size(), clipStart.dotStart(), dotItems.size()));
  }

  /** Adds the shared panel shell to the background layer. */
  void addBackground(Rectangle2D panelBox) {
    var background = new RoundRectangle2D.Double(panelBox.getX(), panelBox.getY(), panelBox.getWidth(), panelBox.getHeight(), CORNER_RADIUS, CORNER_RADIUS);
    if (theme.background() != null) {
      // Only added when the theme has a background, so the shell is 0 or 1 items.
      backgroundItems.add(new CalendarPaintShape(background, theme.background(), false));
    }
    // Must run before any other background item is added, so the shell stays the first
    // backgroundCount entries.
    backgroundCount = backgroundItems.size();
  }

  /** In replay mode, returns the event as of the current replay time. */
  CalendarEvent toDisplayTime(CalendarEvent event) {
    return replayMode ? event.asOf(nowMillis) : event;
  }

  LocalDate eventDate(CalendarEvent event) {
    return EconTimeZones.eventDate(event, zone);
  }

  Rectangle2D layoutPanel(double panelWidth, double panelHeight) {
    Rectangle bounds = context.getBounds();
    // Area the panel's anchor may move in, leaving room for the panel and a header row.
    contentBox =
        new Rectangle2D.Double(bounds.getMinX() + LARGE_GAP, bounds.getMinY() + LARGE_GAP, Math.max(0.0, bounds.getWidth() - 2 * LARGE_GAP - panelWidth), Math.max(0.0, bounds.getHeight() - 2 * LARGE_GAP - headerHeight()));
    double x = contentBox.getX() + settings.placement().anchorX() * contentBox.getWidth() + layoutInfo.offsetX();
    double y = contentBox.getY() + settings.placement().anchorY() * contentBox.getHeight() + layoutInfo.offsetY();
    // The anchor offset from dragging is clamped so the panel stays inside.
    x = clamp(x, contentBox.getX(), contentBox.getMaxX());
    // The bottom limit uses panelHeight, not contentBox, so the panel can sit lower than the
    // anchor range; if the panel is too tall, the top edge wins.
    y = clamp(y, contentBox.getY(), bounds.getMaxY() - LARGE_GAP - panelHeight);
    return new Rectangle2D.Double(x, y, panelWidth, panelHeight);
  }

  double headerHeight() {
    // With lineHeight 24: 12 + 48 = 60.
    return 2 * PADDING + lineHeight * 2;
  }

  private static double clamp(double value, double min, double max) {
    // When max < min, the result is min.
    return Math.max(min, Math.min(value, max));
  }

  /** Cuts {@code s} to the longest prefix that fits {@code maxWidth} with an ellipsis; empty if none fits. */
  static String ellipsize(String s, Font font, double maxWidth) {
    if (measureTextWidth(s, font) <= maxWidth)
      return s;
    // Text width is monotone in its cut index, so binary-search the longest prefix that still fits.
    int lo = 0;
    // Invariant: the prefix of length lo fits with the ellipsis (lo = 0 by convention), and the
    // prefix of length hi does not; about log2(length) measurements.
    int hi = s.length();
    while (hi - lo > 1) {
      int mid = (lo + hi) / 2;
      if (measureTextWidth(s.substring(0, mid) + ELLIPSIS, font) <= maxWidth)
        lo = mid;
      else
        hi = mid;
    }
    // An ellipsis alone is never returned; with no prefix that fits, the result is empty.
    return lo == 0 ? "" : s.substring(0, lo) + ELLIPSIS;
  }

  /** Formats a span of minutes as days and hours, hours and minutes, or minutes. */
  String formatDuration(long minutes) {
    if (minutes >= MINUTES_PER_DAY) {
      // For example, 1500 minutes gives 1 day and 1 hour, and the leftover minutes are dropped.
      return calendar.get("LBL_ECONCAL_DUR_DAYS", minutes / MINUTES_PER_DAY, (minutes % MINUTES_PER_DAY) / MINUTES_PER_HOUR);
    }
    if (minutes >= MINUTES_PER_HOUR) {
      // For example, 125 minutes gives 2 and "05"; minutes are zero-padded only here.
      return calendar.get("LBL_ECONCAL_DUR_HOURS", minutes / MINUTES_PER_HOUR, String.format("%02d", minutes % MINUTES_PER_HOUR));
    }
    // Values under 60, including negative ones, end up here.
    return calendar.get("LBL_ECONCAL_DUR_MINUTES", minutes);
  }

  /** Whether events are shown as indicators. */
  boolean isIndicatorMode() {
    return eventSource.showAs() == EconEventsTable.ShowAs.INDICATOR;
  }

  /** Positive or negative color by the sign of {@code value}; {@code defaultColor} when it is null or zero. */
  Color valueColor(Double value, Color defaultColor) {
    // Unboxes for the zero test, so -0.0 also gives the default.
    if (value == null || value == 0)
      return defaultColor;
    return value > 0 ? theme.positive() : theme.negative();
  }

  String formatTime() {
    ZonedDateTime zdt = Instant.ofEpochMilli(settings.lastUpdated()).atZone(zone);
    // lastUpdated is shown in the panel's zone.
    String time = eventSource.timeFormatter().format(zdt);
    // The date is added when the time falls on another day.
    if (!zdt.toLocalDate().equals(today))
      time = calendar.get("LBL_ECONCAL_DATE_TIME", eventSource.dateFormatter().format(zdt), time);
    return time;
  }

  /** Adds text with the panel's line height. */
  void addText(String s, Font font, Color color, double x, double y) {
    addTextLine(s, font, color, x, y, lineHeight);
  }

  /** {@link #addText} with an explicit line height. */
  void addTextLine(String s, Font font, Color color, double x, double y, double lineHeight) {
    textItems.add(new CalendarPaintText(s, font, color, (float) x, textY(font, y, lineHeight)));
  }

  /** Baseline of text in a line of the panel's line height. */
  float baselineFor(Font font, double y) {
    return textY(font, y, lineHeight);
  }

  float textY(Font font, double y, double lineHeight) {
    // Heights are cached per font; the cast is needed because the map is untyped.
    return centerY(y, lineHeight, (Double) textWidthCache.computeIfAbsent(font, (Function<Font, Double>) CalendarPanelBase::textHeight));
  }

  static float centerY(double y, double lineHeight, double textHeight) {
    // For example, y 0, line 24 and text height 9 give a baseline of 16.5.
    return (float) (y + (lineHeight + textHeight) / 2);
  }

  /** Widens to {@code minWidth}, caps at the drawing area less its margins, and rounds up. */
  double clampWidth(double naturalWidth, double minWidth) {
    double maxWidth = this.context.getBounds().getWidth() - 2 * LARGE_GAP;
    // The minimum wins over the natural width, and the drawing-area cap wins over both: with
    // minimum 240, a 200px area gives 180.
    return Math.ceil(Math.min(Math.max(naturalWidth, minWidth), maxWidth));
  }

  void addRightAlignedText(String s, Font font, Color color, double rightX, double y) {
    // Measured with the same font, so the text ends at rightX.
    addText(s, font, color, rightX - measureTextWidth(s, font), y);
  }
}
