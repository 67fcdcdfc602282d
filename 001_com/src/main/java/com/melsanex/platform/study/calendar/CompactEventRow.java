/*
 * Measures and lays out one event card in the compact calendar view, drawing through a shared
 * CalendarRenderer. The constructor precomputes fonts, line heights, the flag, the value detail
 * rows, the position text for events sharing a time, and the label column width.
 * getPreferredHeight and getHeight report the card's extents from those values. layout queues
 * shapes, images and text on the renderer and stores the button and toggle hit rectangles in
 * renderer fields, overwriting those from any earlier card.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.econcalendar.CalendarEvent;
import com.melsanex.platform.ui.econcalendar.Directions;
import com.melsanex.platform.ui.econcalendar.EconFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class CompactEventRow {
  final CalendarEvent event;
  private final boolean hasPrevious, hasNext, dateChanged;
  private final Font titleFont, bodyFont, smallFont;
  private final double titleHeight, bodyHeight, smallHeight, flagSize, buttonSize;
  private final BufferedImage flagImage;
  private final String timeText, eventName, nowText;
  private final List details = new ArrayList<>();
  private final List statusMessages = new ArrayList<>();
  private final String positionText;
  private final double valueColumnWidth;
  final CalendarRenderer renderer;

  /**
   * compactIndex is the event shown and sourceIndex the reference event; both must be valid
   * indices into events.
   */
  CompactEventRow(CalendarRenderer renderer, List events, int compactIndex, int sourceIndex) {
    this.renderer = Objects.requireNonNull(renderer);
    event = (CalendarEvent)events.get(compactIndex);
    hasPrevious = compactIndex > 0;
    hasNext = compactIndex < events.size() - 1;
    // Compares exact timestamps; only when they differ does layoutButtons draw the now text and
    // set its toggle bounds.
    dateChanged = ((CalendarEvent)events.get(compactIndex)).getTimeMillis() != ((CalendarEvent)events.get(sourceIndex)).getTimeMillis();
    float font = renderer.baseFont.getSize2D();
    titleFont = renderer.baseFont.deriveFont(Font.BOLD, font * 1.3F);
    bodyFont = renderer.baseFont.deriveFont(font * 1.1F);
    smallFont = renderer.baseFont.deriveFont(font * 1.0F);
    titleHeight = CalendarPanelBase.fontHeight(titleFont, 1.5);
    bodyHeight = CalendarPanelBase.fontHeight(bodyFont, 1.5);
    smallHeight = CalendarPanelBase.fontHeight(smallFont, 1.5);
    flagSize = CalendarPanelBase.flagSize(titleHeight);
    // Rounded to a whole pixel at 95% of the small line height, and used for both button width and
    // height.
    buttonSize = Math.round(smallHeight * 0.95);
    flagImage = CalendarPanelBase.flagImage(event.getCountryCode(), flagSize);
    ZonedDateTime time = Instant.ofEpochMilli(event.getTimeMillis()).atZone(renderer.zone);
    timeText = renderer.timeFormatter.format(time) + renderer.separator;
    eventName = renderer.eventLabel(event);
    nowText = renderer.messages.get("LBL_ECONCAL_COMPACT_NOW");
    // Rows go in the order actual, forecast, previous, each only when its option is on, so details
    // holds zero to three entries.
    if (event.hasValues()) {
      addDetail(renderer.options.showActual(), "LBL_ECONCAL_COMPACT_ACTUAL", event.getActual(), getAccentColor());
      addDetail(renderer.options.showForecast(), "LBL_ECONCAL_COMPACT_FORECAST", event.getForecast(), renderer.palette.mutedColor());
      // In direction mode the previous value stays muted, because the verdict colour belongs to
      // the actual value only.
      addDetail(renderer.options.showPrevious(), "LBL_ECONCAL_COMPACT_PREVIOUS", event.getPrevious(), renderer.isDirectionMode() ? renderer.palette.mutedColor() : renderer.colorFor(event.getPrevious(), renderer.palette.mutedColor()));
    }
    // Find the run of neighbouring events that share this event's time
    int start;
    for(start = compactIndex; start > 0 && ((CalendarEvent)events.get(start - 1)).getTimeMillis() == event.getTimeMillis(); --start) {
    }
    int end;
    for(end = compactIndex; end < events.size() - 1 && ((CalendarEvent)events.get(end + 1)).getTimeMillis() == event.getTimeMillis(); ++end) {
    }
    // Empty when the event is alone at its time; getMinWidth and layoutButtons then reserve and
    // draw nothing for it.
    positionText = end > start ? renderer.messages.get("MSG_ECONCAL_COMPACT_POSITION", compactIndex - start + 1, end - start + 1, renderer.options.timeFormat().format(time)) : "";
    if (renderer.statusInfo.isSaved()) statusMessages.add(renderer.messages.get("MSG_ECONCAL_STATUS_SAVED", renderer.lastSaved()));
    double labelWidth = (double)0.0F;

    // The value column begins after the widest label plus three base font sizes, e.g. a 60 px
    // label with a 12 pt font gives 96.
    for(CompositeDataRequest detail : (List<CompositeDataRequest>) details) labelWidth = Math.max(labelWidth, CalendarPanelBase.textWidth(detail.label(), bodyFont));

    valueColumnWidth = labelWidth + font * 3.0F;
  }

  /**
   * Outside direction mode the colour comes from the actual value. Otherwise a null verdict gives
   * neutral, BETTER gives the better colour and any other verdict the worse colour.
   */
  private Color getAccentColor() {
    if (!renderer.isDirectionMode()) return renderer.colorFor(event.getActual(), renderer.palette.neutralColor());
    Directions.Verdict verdict = Directions.verdictOf(event, renderer.options.directionBasis());
    if (verdict == null) return renderer.palette.neutralColor();
    return verdict == Directions.Verdict.BETTER ? renderer.palette.betterColor() : renderer.palette.worseColor();
  }

  private void addDetail(boolean show, String key, Double value, Color color) {
    if (show) details.add(new CompositeDataRequest(renderer.messages.get(key), EconFormat.format(value, event.getFormat()), color));
  }

  /**
   * The result is built from horizontal extents: the flag and a 21-font-size name area plus the
   * renderer's value column, the button row minimum, and the combined time and name text. The
   * widest value counts for at most seven font sizes, so with 12 pt a 120 px value adds 84. The 18
   * and 16 side margins used by layout are added before clampHeight is applied with 240.
   */
  double getPreferredHeight() {
    double fontSize = renderer.baseFont.getSize2D();
    double width = Math.max(Math.max(flagSize + (double)6.0F + (double)21.0F * fontSize + (double)6.0F + renderer.valueColumnWidth(), getMinWidth()), CalendarPanelBase.textWidth(timeText + eventName, smallFont));
    double textWidth = (double)0.0F;

    for(CompositeDataRequest detail : (List<CompositeDataRequest>) details) textWidth = Math.max(textWidth, CalendarPanelBase.textWidth(detail.value(), bodyFont));

    width = Math.max(width, valueColumnWidth + Math.min(textWidth, fontSize * (double)7.0F));

    for(String status : (List<String>) statusMessages) width = Math.max(width, CalendarPanelBase.textWidth(status, smallFont));

    return renderer.clampHeight((double)18.0F + width + (double)16.0F, (double)240.0F);
  }

  /**
   * Must match the vertical steps in layout: 10 px top and bottom, title and time lines, a
   * 0.6-line gap before any detail rows, one line per status message plus one for an error, then a
   * 0.6-line gap and the button row.
   */
  double getHeight() {
    double height = (double)20.0F + titleHeight + smallHeight + (details.isEmpty() ? (double)0.0F : smallHeight * 0.6 + bodyHeight * (double)details.size());
    height += smallHeight * (double)(statusMessages.size() + (renderer.statusInfo.hasError() ? 1 : 0));
    return height + smallHeight * 0.6 + getButtonRowHeight();
  }

  /**
   * Counts two buttons with a 6 px gap, the position text with 12 px before it when present, and
   * 12 px before the now text, which is reserved even when it is not drawn.
   */
  private double getMinWidth() {
    double position = positionText.isEmpty() ? (double)0.0F : CalendarPanelBase.textWidth(positionText, smallFont) + (double)12.0F;
    return (double)2.0F * buttonSize + (double)6.0F + position + (double)12.0F + CalendarPanelBase.textWidth(nowText, smallFont);
  }

  private double getButtonRowHeight() {
    return Math.max(smallHeight, buttonSize);
  }

  /**
   * Returns the right edge of the drawn content, the card's inner right edge, labelBottom and
   * statusTitleBottom for the renderer to use.
   */
  MergedTickOperation layout(Rectangle2D bounds) {
    // Draws a 4 px wide bar on the left edge in the colour mapped to the event's impact.
    renderer.paintShapes.add(new CalendarPaintShape(new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), (double)4.0F, bounds.getHeight(), (double)4.0F, (double)4.0F), (Color)renderer.palette.impactColors().get(event.getImpact()), false));
    double left = bounds.getX() + (double)18.0F;
    double right = bounds.getMaxX() - (double)16.0F;
    double y = bounds.getY() + (double)10.0F;
    // The band and the title both stop at bodyRight, leaving the renderer's value column free on
    // the right.
    double bodyRight = right - renderer.valueColumnWidth();
    renderer.drawBand(bodyRight, y, titleHeight);
    double x = left;
    if (flagImage != null) {
      renderer.paintImages.add(new CalendarPaintImage(flagImage, (int)Math.round(x), (int)Math.round(y + (titleHeight - flagSize) / (double)2.0F), (int)flagSize));
      x += flagSize + (double)6.0F;
    } else {
      String code = event.getCountryCode() + " ";
      renderer.drawText(code, smallFont, renderer.palette.mutedColor(), x, y, titleHeight);
      x += CalendarPanelBase.textWidth(code, smallFont);
    }
    renderer.drawText(CalendarPanelBase.truncate(event.getName(), titleFont, bodyRight - (double)6.0F - x), titleFont, renderer.palette.neutralColor(), x, y, titleHeight);
    y += titleHeight;
    // The time line is truncated first, and the name line gets whatever width is left after it.
    String timeLine = CalendarPanelBase.truncate(timeText, smallFont, right - left);
    renderer.drawText(timeLine, smallFont, renderer.palette.mutedColor(), left, y, smallHeight);
    double contentRight = left + CalendarPanelBase.textWidth(timeLine, smallFont);
    String nameLine = CalendarPanelBase.truncate(eventName, smallFont, right - contentRight);
    renderer.drawText(nameLine, smallFont, renderer.palette.primaryColor(), contentRight, y, smallHeight);
    contentRight += CalendarPanelBase.textWidth(nameLine, smallFont);
    // Stays at the time line's top when there are no details, and moves to the first detail row's
    // top when there are.
    double labelBottom = y;
    y += smallHeight;
    if (!details.isEmpty()) {
      y += smallHeight * 0.6;
      labelBottom = y;
      // With details, contentRight becomes the right edge of the widest truncated value, not the
      // end of the name line.
      contentRight = left;
      for(CompositeDataRequest row : (List<CompositeDataRequest>) details) {
        renderer.drawText(row.label(), bodyFont, renderer.palette.mutedColor(), left, y, bodyHeight);
        String value = CalendarPanelBase.truncate(row.value(), bodyFont, right - left - valueColumnWidth);
        renderer.drawText(value, bodyFont, row.color(), left + valueColumnWidth, y, bodyHeight);
        contentRight = Math.max(contentRight, left + valueColumnWidth + CalendarPanelBase.textWidth(value, bodyFont));
        y += bodyHeight;
      }
    }
    // Marks where the status lines begin, after all detail rows.
    double statusTitleBottom = y;
    for(String message : (List<String>) statusMessages) {
      renderer.drawText(CalendarPanelBase.truncate(message, smallFont, right - left), smallFont, renderer.palette.mutedColor(), left, y, smallHeight);
      y += smallHeight;
    }
    // The error line is drawn after the saved messages, matching the extra line getHeight counts
    // for it.
    if (renderer.statusInfo.hasError()) {
      renderer.drawText(CalendarPanelBase.truncate(renderer.messages.get("MSG_ECONCAL_STATUS_ERROR"), smallFont, right - left), smallFont, renderer.palette.errorColor(), left, y, smallHeight);
      y += smallHeight;
    }
    layoutButtons(left, right, y + smallHeight * 0.6);
    return new MergedTickOperation(contentRight, right, labelBottom, statusTitleBottom);
  }

  /**
   * A disabled direction gets a null button field. compactToggleBounds is assigned only when
   * dateChanged is set.
   */
  private void layoutButtons(double left, double right, double top) {
    double rowHeight = getButtonRowHeight();
    // Centres the buttons vertically in a row that is the taller of the small line and the button.
    double buttonY = top + (rowHeight - buttonSize) / (double)2.0F;
    renderer.previousButton = drawButton(renderer.messages.get("LBL_ECONCAL_COMPACT_PREVIOUS_BUTTON"), left, buttonY, hasPrevious);
    double nextX = left + buttonSize + (double)6.0F;
    renderer.nextButton = drawButton(renderer.messages.get("LBL_ECONCAL_COMPACT_NEXT_BUTTON"), nextX, buttonY, hasNext);
    if (!positionText.isEmpty()) renderer.drawText(positionText, smallFont, renderer.palette.mutedColor(), nextX + buttonSize + (double)12.0F, top, rowHeight);
    if (dateChanged) {
      double width = CalendarPanelBase.textWidth(nowText, smallFont);
      renderer.drawText(nowText, smallFont, renderer.palette.primaryColor(), right - width, top, rowHeight);
      renderer.compactToggleBounds = new Rectangle2D.Double(right - width, buttonY, width, buttonSize);
    }
  }

  /**
   * The symbol is centred horizontally. The bounds are returned only when the button is enabled,
   * so a disabled button leaves no hit area.
   */
  private Rectangle2D drawButton(String symbol, double x, double y, boolean enabled) {
    Color disabled = UIUtil.fade(renderer.palette.mutedColor(), 70);
    Color fore = enabled ? renderer.palette.neutralColor() : disabled;
    RoundRectangle2D.Double button = new RoundRectangle2D.Double(x, y, buttonSize, buttonSize, (double)6.0F, (double)6.0F);
    renderer.paintShapes.add(new CalendarPaintShape(button, enabled ? renderer.palette.mutedColor() : disabled, true));
    renderer.drawText(symbol, smallFont, fore, x + (buttonSize - CalendarPanelBase.textWidth(symbol, smallFont)) / (double)2.0F, y, buttonSize);
    return enabled ? button.getBounds2D() : null;
  }
}
