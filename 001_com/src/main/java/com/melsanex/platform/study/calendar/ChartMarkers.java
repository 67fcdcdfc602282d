/*
 * Turns the calendar's filtered events into vertical chart markers, each lined up with the bar its
 * event falls in, and stacks labels beside them so that labels do not overlap. layout builds the
 * markers and rebuilds them if the geometry generation changes during the build. Events that land
 * on the same bar are merged into one marker, and labels are placed next. The result is stored as
 * one ChartState snapshot in a volatile field. draw compares that snapshot's events, settings,
 * flag load count and geometry generation with the current values and runs layout again if any of
 * them differ. It then paints the lines, using LineMarkerRenderer's image path when possible, and
 * then the labels.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.ui.econcalendar.CalendarEvent;
import com.melsanex.platform.ui.econcalendar.CountryFlags;
import com.melsanex.platform.ui.econcalendar.EconTimeZones;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders vertical event markers and their labels on the chart. Layout results
 * are published as a single volatile snapshot.
 */
final class ChartMarkers extends Figure {
    /**
     * Labels may use at most this fraction of the chart height; a label that would go past it is
     * dropped.
     */
    private static final double HALF = 0.5;
    /**
     * Margin added around each candidate label rectangle for overlap tests, and the gap between
     * stacked labels.
     */
    private static final int PAD = 4;
    /**
     * Horizontal gap between a label and its marker line, and the first stacking offset from the
     * chart edge.
     */
    private static final int INSET = 2;
    /**
     * Widens the event scan by one day at each end, because all-day events are moved to the start
     * of their date in the chart zone, so their raw time can fall outside the window.
     */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    private final EconomicCalendar calendar;
    /**
     * Read without a lock by draw and replaced only inside the synchronized layout and reset.
     */
    private volatile ChartState state = ChartState.EMPTY;
    /**
     * Maps a list of event group keys to a label template at the origin. It is cleared whenever
     * the events list, the label settings or the flag load count changes.
     */
    private final Map labelCache = new HashMap<>();
    /**
     * Holds the events list seen by the last layout; it is compared by reference, not by content.
     */
    private List lastMarkers;
    private MarkerLabelSettings lastSettings;
    private int lastBarSize;
    private final LineMarkerRenderer strokeRenderer = new LineMarkerRenderer();

    ChartMarkers(EconomicCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Hidden when settings are missing, when both lines and labels are off, before the calendar
     * reaches its first event, or on point-and-figure charts.
     */
    @Override
    public boolean isVisible(DrawContext ctx) {
        MarkerSettings settings = calendar.getMarkerSettings();
        if (settings == null || (!settings.showLines() && !settings.showLabels())) {
            return false;
        }
        if (!calendar.hasReachedFirstEvent(ctx.getDataContext())) {
            return false;
        }
        return !ctx.getDataContext().getChartBarSize().isPointAndFigure();
    }

    @Override
    public synchronized void layout(DrawContext ctx) {
        MarkerSettings settings = calendar.getMarkerSettings();
        List events = calendar.getFilteredEvents();
        // A change in this count clears the label cache below, and draw sees it as a stale
        // snapshot.
        int barKey = CountryFlags.completedLoadCount();
        if (settings == null || events.isEmpty()) {
            // The keys are recorded even when there are no markers, so draw does not run layout
            // again on every frame.
            state = new ChartState(events, settings, barKey, ctx.getGeomGen(), List.of());
            return;
        }

        long geomGen;
        List markers;
        int attempts = 0;
        // Builds again if the geometry generation moved during the build, for at most 3 builds.
        // After the third, the last result is kept; draw then sees the mismatch and runs layout
        // again.
        do {
            geomGen = ctx.getGeomGen();
            markers = buildMarkers(ctx, events);
        } while (geomGen != ctx.getGeomGen() && ++attempts < 3);

        // Reference comparisons: a new events list with equal content still clears the cache.
        if (events != lastMarkers || settings.labelSettings() != lastSettings || barKey != lastBarSize) {
            labelCache.clear();
            lastMarkers = events;
            lastSettings = settings.labelSettings();
            lastBarSize = barKey;
        }
        // With labels off, every marker keeps a null label.
        if (settings.showLabels()) {
            markers = placeLabels(ctx, markers, settings);
        }
        // Stores the generation read before the last build, so geometry that changed during that
        // build still shows as stale.
        state = new ChartState(events, settings, barKey, geomGen, markers);
    }

    @Override
    public void draw(Graphics2D g, DrawContext ctx) {
        // Reads the volatile field once so that all checks and painting use the same snapshot.
        ChartState s = state;
        if (s.events() != calendar.getFilteredEvents()
                || s.settings() != calendar.getMarkerSettings()
                || s.barKey() != CountryFlags.completedLoadCount()
                || s.geomGen() != ctx.getGeomGen()) {
            // Runs layout on the drawing thread; it is synchronized, so it waits for any layout
            // already in progress.
            layout(ctx);
            s = state;
        }
        MarkerSettings settings = s.settings();
        List<Marker> markers = s.markers();
        if (settings == null || markers.isEmpty()) {
            return;
        }
        // Works on a copy so that the hint changes do not leak to the caller; the copy is disposed
        // in finally.
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            if (settings.showLines()) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                drawMarkers(g2, settings, markers);
            }
            // Sets the label hints and reports whether the device scale calls for hi-res icons.
            boolean hiRes = MarkerLabel.prepareGraphics(g2);
            for (Marker m : markers) {
                // Markers whose label did not fit draw only their line.
                if (m.label() != null) {
                    m.label().paint(g2, hiRes);
                }
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * The fast path needs a BasicStroke and a transform without shear. Every line spans the same
     * bounds top to bottom, so the first marker's y span serves all of them.
     */
    private void drawMarkers(Graphics2D g, MarkerSettings settings, List<Marker> markers) {
        if (strokeRenderer.supportsFastPath(g, settings.lineStroke())) {
            Line2D first = markers.getFirst().line();
            strokeRenderer.begin(g, (BasicStroke)settings.lineStroke(), first.getY1(), first.getY2());
            try {
                for (Marker m : markers) {
                    Color color = (Color)settings.impactColors().get(m.firstEvent().impact());
                    strokeRenderer.drawMarker(g, color, m.x());
                }
            } finally {
                // Restores the saved transform even if drawing throws.
                strokeRenderer.end(g);
            }
            return;
        }
        // Fallback: strokes each line geometry, with the color taken from the impact of the
        // marker's firstEvent.
        g.setStroke(settings.lineStroke());
        for (Marker m : markers) {
            g.setColor((Color)settings.impactColors().get(m.firstEvent().impact()));
            g.draw(m.line());
        }
    }

    @Override
    public boolean contains(double x, double y, DrawContext ctx) {
        // Markers never take hit tests.
        return false;
    }

    /**
     * Drops the snapshot, the cache and the remembered events list so that the next layout starts
     * fresh.
     */
    synchronized void reset() {
        state = ChartState.EMPTY;
        labelCache.clear();
        lastMarkers = null;
    }

    /**
     * Events that start before the last bar ends snap to the start x of the bar that contains
     * them. Later events are projected ahead by whole average bar widths, but only on linear bar
     * sizes; otherwise they are skipped. Placements are sorted by bar index, and each run with the
     * same index becomes one marker.
     */
    private List buildMarkers(DrawContext ctx, List<CalendarEvent> events) {
        DataContext dataContext = ctx.getDataContext();
        DataSeries series = dataContext.getDataSeries();
        int count = series.size();
        int lastIndex = count - 1;
        if (lastIndex < 0) {
            // An empty series gives no markers.
            return List.of();
        }

        Rectangle bounds = ctx.getBounds();
        ZoneId chartZone = dataContext.getTimeZone().toZoneId();
        long lastEnd = series.getEndTime(lastIndex);
        long visibleStart = series.getVisibleStartTime();
        // Index of the first visible bar; if the visible start is at or after the end of the last
        // bar, the last bar is used.
        int start = visibleStart < lastEnd ? findIndex(series, visibleStart, lastIndex) : lastIndex;
        // The window opens at the end of the bar before the first visible one, or at the series
        // start, so events in the first visible bar are included.
        long windowStart = start > 0 ? series.getEndTime(start - 1) : series.getStartTime(0);
        long windowEnd = Math.max(ctx.translate2Time(bounds.getMaxX()), lastEnd);
        // Projection needs a linear bar size and at least two bars to measure a width.
        boolean extrapolate = dataContext.getChartBarSize().isLinear() && lastIndex > 0;
        double lastX = ctx.translateTimeD(series.getStartTime(lastIndex));
        double width = extrapolate ? averageBarWidth(ctx, series, lastIndex) : 0;

        ArrayList<MarkerPlacement> placements = new ArrayList<>();
        // Binary search assumes the events are sorted by timeMillis; the scan starts one day
        // before the window.
        int firstPossible = firstIndexFrom(events, windowStart - DAY_MILLIS);
        for (int i = firstPossible; i < events.size(); i++) {
            CalendarEvent ev = events.get(i);
            if (ev.timeMillis() > windowEnd + DAY_MILLIS) {
                // Relies on that sort order: once a raw time is past the padded end, no later
                // event can qualify.
                break;
            }
            long eventTime = eventTime(ev, chartZone);
            if (eventTime < windowStart) {
                continue;
            }
            if (eventTime < lastEnd) {
                // Bar whose end time is after the event time.
                int index = findIndex(series, eventTime, lastIndex);
                double x = ctx.translateTimeD(series.getStartTime(index));
                placements.add(new MarkerPlacement(x, index, ev));
            } else if (extrapolate && width > 0) {
                double horizon = ctx.translateTimeD(eventTime);
                // Example: horizon 530, lastX 500, width 10 gives floor(3 + 1e-6) = 3, so x = 530
                // at lastIndex + 3. The epsilon keeps a value like 2.9999999 from rounding down to
                // 2. An event within the last bar's width still moves to at least one bar ahead.
                int barsAhead = Math.max(1, (int)Math.floor((horizon - lastX) / width + 1e-6));
                placements.add(new MarkerPlacement(lastX + barsAhead * width, lastIndex + barsAhead, ev));
            }
        }
        // Grouping below needs equal indices to be next to each other.
        placements.sort(Comparator.comparingInt(MarkerPlacement::index));

        ArrayList<Marker> markers = new ArrayList<>();
        ArrayList<CalendarEvent> pending = new ArrayList<>();
        MarkerPlacement current = null;
        for (MarkerPlacement placement : placements) {
            // Off-screen placements are skipped before grouping, so they neither open nor close a
            // group.
            if (placement.x() < bounds.getMinX() || placement.x() > bounds.getMaxX()) {
                continue;
            }
            // A new index closes the pending group, which takes the x of its first placement.
            if (current != null && current.index() != placement.index()) {
                markers.add(makeMarker(current.x(), pending, bounds.getMinY(), bounds.getMaxY()));
                pending = new ArrayList<>();
                current = null;
            }
            if (current == null) {
                current = placement;
            }
            pending.add(placement.event());
        }
        // Flushes the final group.
        if (current != null) {
            markers.add(makeMarker(current.x(), pending, bounds.getMinY(), bounds.getMaxY()));
        }
        return markers;
    }

    /**
     * Sorts the group by impact in its natural order, and makes the line span the full chart
     * height; the label stays null until placeLabels runs.
     */
    private Marker makeMarker(double x, List<CalendarEvent> group, double top, double bottom) {
        List sorted = group.stream().sorted(Comparator.comparing(CalendarEvent::impact)).toList();
        return new Marker(x, sorted, new Line2D.Double(x, top, x, bottom), null);
    }

    /**
     * Places a label to the right of its line. If that would pass the right edge, it goes to the
     * left, but never past the left edge. It then stacks the label away from the chosen edge past
     * any earlier labels it collides with. Markers whose label cannot fit within half the height
     * are kept, without a label.
     */
    private List placeLabels(DrawContext ctx, List<Marker> markers, MarkerSettings settings) {
        Rectangle bounds = ctx.getBounds();
        boolean bottom = settings.labelPosition() == LabelPosition.BOTTOM;
        double maxHeight = bounds.getHeight() * HALF;
        ArrayList<Rectangle2D> occupied = new ArrayList<>();
        ArrayList<Marker> labeled = new ArrayList<>(markers.size());

        for (Marker marker : markers) {
            List<CalendarEvent> events = marker.events();
            // Templates are built once per list of group keys and reused until the cache is
            // cleared.
            MarkerLabel template = (MarkerLabel)labelCache.computeIfAbsent(
                    events.stream().map(CalendarEvent::groupKey).toList(),
                    key -> MarkerLabel.create(events, settings.labelSettings()));
            double labelX = marker.x() + INSET;
            if (labelX + template.getWidth() > bounds.getMaxX()) {
                labelX = Math.max(bounds.getMinX(), marker.x() - INSET - template.getWidth());
            }
            double offset = findStackOffset(occupied, labelX, template, bounds, bottom, maxHeight);
            // Also catches the infinite offset that means no free slot was found.
            if (offset + template.getHeight() > maxHeight) {
                labeled.add(marker);
                continue;
            }
            double labelY = bottom
                    ? bounds.getMaxY() - offset - template.getHeight()
                    : bounds.getMinY() + offset;
            MarkerLabel placed = template.moveTo(labelX, labelY);
            // Stores the unpadded bounds; padding is added only to the candidate.
            occupied.add(placed.getBounds());
            labeled.add(marker.withLabel(placed));
        }
        return labeled;
    }

    /**
     * Starts at INSET and tests the padded candidate against the occupied rectangles. On a hit, it
     * jumps just past that rectangle plus PAD and tries again. For example, at the top with the
     * chart top at 0 and an existing label bottom at 30, the offset becomes 34. The padded
     * candidate then starts at 30, which only touches, and Rectangle2D.intersects does not count
     * touching as overlap. It makes at most occupied.size() + 1 passes.
     */
    private static double findStackOffset(List<Rectangle2D> occupied, double labelX, MarkerLabel template,
                                          Rectangle bounds, boolean bottom, double maxHeight) {
        double offset = INSET;
        boolean overlapping = true;
        int attempts = 0;
        while (overlapping && attempts++ <= occupied.size()) {
            if (offset + template.getHeight() > maxHeight) {
                return offset;
            }
            overlapping = false;
            double labelY = bottom
                    ? bounds.getMaxY() - offset - template.getHeight()
                    : bounds.getMinY() + offset;
            Rectangle2D.Double candidate = new Rectangle2D.Double(
                    labelX - PAD, labelY - PAD,
                    template.getWidth() + PAD * 2.0, template.getHeight() + PAD * 2.0);
            for (Rectangle2D existing : occupied) {
                if (!candidate.intersects(existing)) {
                    continue;
                }
                offset = bottom
                        ? bounds.getMaxY() - existing.getMinY() + PAD
                        : existing.getMaxY() - bounds.getMinY() + PAD;
                overlapping = true;
                break;
            }
        }
        // Still overlapping after every pass means no slot; infinity fails the caller's height
        // check.
        return overlapping ? Double.POSITIVE_INFINITY : offset;
    }

    /**
     * All-day events map to midnight of their date in the chart zone; other events keep their raw
     * time.
     */
    private static long eventTime(CalendarEvent event, ZoneId zone) {
        if (!event.isAllDay()) {
            return event.timeMillis();
        }
        return EconTimeZones.eventDate(event, zone)
                .atStartOfDay(zone)
                .toInstant()
                .toEpochMilli();
    }

    /**
     * Returns the smallest index up to the bound whose end time is after the given time, or the
     * bound if there is none; end times must be ascending. For example, end times 10, 20, 30 and
     * time 20 give index 2.
     */
    private static int findIndex(DataSeries series, long time, int upperInclusive) {
        int low = 0;
        int high = upperInclusive;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (series.getEndTime(mid) <= time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * Average pixel width per bar over up to the last 10 intervals; for example, lastIndex 3
     * divides the span from bar 0 by 3. A negative result is clamped to 0.
     */
    private static double averageBarWidth(DrawContext ctx, DataSeries series, int lastIndex) {
        int samples = 10;
        int start = Math.max(0, lastIndex - samples);
        double total = ctx.translateTimeD(series.getStartTime(lastIndex)) - ctx.translateTimeD(series.getStartTime(start));
        return lastIndex > start ? Math.max(0, total / (lastIndex - start)) : 0;
    }

    /**
     * Lower bound: the first event whose timeMillis is at least the given time, or the list size.
     */
    private static int firstIndexFrom(List<CalendarEvent> events, long time) {
        int low = 0;
        int high = events.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (events.get(mid).timeMillis() < time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
