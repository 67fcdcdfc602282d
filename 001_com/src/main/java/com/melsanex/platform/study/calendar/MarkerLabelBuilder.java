/*
 * Lays out one label from a marker's events as lists of shapes, texts and icons, and tracks the
 * label's width. Each row has an impact mark at PAD_X, then a count badge or country icon at
 * textX, then, unless compact mode is on, a shortened title at textStart. width grows to the
 * largest right edge added so far, and build wraps everything into a MarkerLabel with padding. The
 * lists and width are never cleared, so each builder serves one build.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.platform.ui.econcalendar.CalendarEvent;
import com.melsanex.platform.ui.econcalendar.CountryFlags;
import com.melsanex.platform.ui.econcalendar.EconCalendarTheme;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** Builds the shapes, texts and icons that make up a marker label. */
final class MarkerLabelBuilder {
    private static final double PAD_X = 6.0;
    private static final double PAD_Y = 2.0;
    private static final int MAX_TEXT = 32;

    private final MarkerLabelSettings settings;
    private final Font smallFont;
    private final double rowHeight;
    private final double dotSize;
    private final double dotDiameter;
    private final double textX;
    private final double textStart;
    private final List shapes = new ArrayList<>();
    private final List texts = new ArrayList<>();
    private final List images = new ArrayList<>();
    private double width;

    MarkerLabelBuilder(MarkerLabelSettings settings) {
        this.settings = settings;
        // A reduced font for badges, the overflow line and the fallback country text.
        smallFont = settings.labelFont().deriveFont(settings.labelFont().getSize2D() * 0.85f);
        rowHeight = CalendarPanelBase.lineHeight(settings.labelFont(), 1.4);
        dotSize = CalendarPanelBase.dotSize(rowHeight);
        dotDiameter = CalendarPanelBase.dotDiameter(rowHeight);
        // Column after the impact mark. For example, dotSize 8 gives 6 + 8 + 5 = 19, and
        // dotDiameter 12 then gives textStart 19 + 12 + 6 = 37.
        textX = PAD_X + (settings.impactMark() == ImpactMark.BAR ? 3.0 : dotSize) + 5.0;
        textStart = textX + dotDiameter + 6.0;
    }

    /**
     * Grouping with more than one event gives a single row for the first event, with a count
     * badge. Otherwise there is one row per event, up to maxIcons (at least 1), plus a text row
     * for the hidden events. For example, 5 events with maxIcons 3 give 3 rows and overflowText
     * applied to 2. The height is PAD_Y + rows * rowHeight + PAD_Y.
     */
    MarkerLabel build(List<CalendarEvent> events) {
        double y = PAD_Y;
        if (settings.groupEvents() && events.size() > 1) {
            addEventRow(events.getFirst(), events.size(), y);
            y += rowHeight;
        } else {
            int visible = Math.min(events.size(), Math.max(1, settings.maxIcons()));
            for (int i = 0; i < visible; i++) {
                addEventRow(events.get(i), 1, y);
                y += rowHeight;
            }
            if (events.size() > visible) {
                String label = (String)settings.overflowText().apply(events.size() - visible);
                // Compact labels have no title column, so the overflow text starts at the left
                // padding.
                double labelX = settings.compactMode() ? PAD_X : textStart;
                addText(label, smallFont, settings.accentColor(), labelX, y);
                width = Math.max(width, labelX + CalendarPanelBase.textWidth(label, smallFont));
                y += rowHeight;
            }
        }
        // Adding PAD_X to the right edge matches the left padding; List.copyOf gives the label
        // unmodifiable lists.
        return new MarkerLabel(0, 0, width + PAD_X, y + PAD_Y, settings.backgroundColor(),
                List.copyOf(shapes), List.copyOf(texts), List.copyOf(images));
    }

    private void addEventRow(CalendarEvent event, int count, double y) {
        RectangularShape impact = settings.impactMark() == ImpactMark.BAR
                ? CalendarPanelBase.barShape(PAD_X, y, rowHeight)
                : new Ellipse2D.Double(PAD_X, y + (rowHeight - dotSize) / 2.0, dotSize, dotSize);
        shapes.add(new CalendarPaintShape(impact, (Color)settings.impactColors().get(event.impact()), false));

        // A row standing for several events shows the count in place of a country icon.
        if (count > 1) {
            addCountBadge(count, y);
        } else {
            addIcon(event.country(), y);
        }

        // Counts the icon or badge column even in compact mode.
        width = Math.max(width, textX + dotDiameter);
        if (settings.compactMode()) {
            return;
        }

        String title = truncate(event.title());
        addText(title, settings.labelFont(), settings.textColor(), textStart, y);
        width = Math.max(width, textStart + CalendarPanelBase.textWidth(title, settings.labelFont()));
    }

    private void addCountBadge(int count, double y) {
        // An accent-filled circle with the count in bold, centered horizontally, in a color that
        // contrasts with the accent.
        double badgeY = y + (rowHeight - dotDiameter) / 2.0;
        Color accent = settings.accentColor();
        shapes.add(new CalendarPaintShape(new Ellipse2D.Double(textX, badgeY, dotDiameter, dotDiameter), accent, false));
        String text = String.valueOf(count);
        Font font = smallFont.deriveFont(Font.BOLD);
        double topX = textX + (dotDiameter - CalendarPanelBase.textWidth(text, font)) / 2.0;
        addText(text, font, EconCalendarTheme.contrastingText(accent), topX, y);
    }

    private void addIcon(String country, double y) {
        BufferedImage icon = CalendarPanelBase.renderIcon(country, dotDiameter);
        // With no icon, the country text is centered in the icon column.
        if (icon == null) {
            addText(country, smallFont, settings.accentColor(),
                    textX + (dotDiameter - CalendarPanelBase.textWidth(country, smallFont)) / 2.0, y);
            return;
        }
        double iconY = y + (rowHeight - dotDiameter) / 2.0;
        // Positions and size are rounded to ints for drawImage.
        images.add(new IconItem(icon, CountryFlags.roundFlag(country, (int)dotDiameter),
                (int)Math.round(textX), (int)Math.round(iconY), (int)dotDiameter));
    }

    private void addText(String value, Font font, Color color, double left, double top) {
        // Converts the row top into a text baseline using the font ascent.
        texts.add(new CalendarPaintText(value, font, color, (float)left,
                CalendarPanelBase.baselineY(top, rowHeight, CalendarPanelBase.fontAscent(font))));
    }

    private static String truncate(String value) {
        // Long titles are cut and end with an ellipsis.
        return value.length() > MAX_TEXT ? value.substring(0, MAX_TEXT - 1) + '\u2026' : value;
    }
}
