/*
 * Draws a compact overview of the instrument's price history as a shaded line, with a highlighted
 * band marking the time range the main chart panel shows, and lets the user drag that band to
 * scroll the panel. reloadData loads price points off the calling thread, appendLatestBars extends
 * them with the panel's newest bars, onAttached turns them into pixel paths and date ticks, and
 * paint draws the result. Points are spaced evenly by index between leftPad and rightPad, so
 * timeToX and xToTime convert through the point list, not by elapsed time. The flags loading,
 * painting and dragging, plus pendingScroll, keep loads, repaints and scrolls from overlapping.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorType;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.ui.draw.graph.BarData.Bar2;
import com.melsanex.platform.ui.draw.graph.DataRequests.DataContext2;
import com.melsanex.platform.ui.draw.graph.Figures.ChartElement;
import com.melsanex.platform.ui.draw.graph.GraphModels.SingleGraphModel;
import com.melsanex.platform.ui.draw.graph.Settings.AppSettings;
import com.melsanex.platform.ui.draw.graph.Tools.InteractionTool;
import com.melsanex.platform.ui.draw.graph.Tools.PanTool;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;

import javafx.scene.input.MouseEvent;

public class BirdsEyeView extends DrawableArea {
    /**
     * Rebuilt in place by onAttached (reset, never replaced) and only read by paint, in
     * viewport-local pixels.
     */
    final Path2D linePath = createPath();
    final Path2D fillPath = createPath();

    VerticalAxis renderer;
    /**
     * PricePoint list ordered by time; appendLatestBars and reloadData swap in a whole new list
     * rather than growing the current one.
     */
    List pricePoints;
    /**
     * Sizes start at -1 so the first layout always runs; leftPad and rightPad are the horizontal
     * pixel margins every x conversion subtracts.
     */
    double lastWidth = -1.0D, lastHeight = -1.0D, leftPad = 1.0D, rightPad = 18.0D;
    /**
     * Left x of the view band while dragging, moved by each drag delta.
     */
    double dragOffset = 0.0D;
    List tickMarks;
    /**
     * Bar interval the loaded points belong to; 0 until the first load, so the first reloadData
     * always fetches.
     */
    int intervalMinutes = 0;

    InteractionTool dragTool;
    /**
     * Forces onAttached to rebuild the paths even when the size has not changed.
     */
    boolean pointsDirty = true;
    boolean dragging = false, painting = false, loading = false;
    ChartContext chart;
    /**
     * Latest panel scroll still running; beginDrag refuses to start while it runs, and endDrag
     * chains its final scroll after it.
     */
    CompletableFuture pendingScroll = null;
    TextLayout loadingLabel;

    public BirdsEyeView(ChartContext ctx) {
        super(new SingleGraphModel());
        chart = ctx;
        renderer = new InstrumentPriceScale(this, chart, chart.getInstrument());
        renderer.setTopPadding(5.0D);
        renderer.setBottomPadding(15.0D);
        // When the pan tool calls back, the graph view's loading state is cleared.
        dragTool = new PanTool(this, () -> ctx.getPanel().getGraphView().getLoadingState().set(false));
        addElements(dragTool);
        // Drawn centred only while there are no points and a load is running.
        loadingLabel = new TextLayout(localize("LBL_LOADING_DATA"), new TextStyle(Fonts.getFont(20.0F), textColor(140, 120)));
    }

    @Override
    public void destroy() {
        super.destroy();
        // With chart null, onFiguresChanged, onResize and paint return early.
        pricePoints = null;
        renderer = null;
        chart = null;
    }

    public ChartContext getChart() {
        return this.chart;
    }

    public VerticalAxis getRenderer() {
        return this.renderer;
    }

    /**
     * Hand cursor over the view band (drag hand while the primary button is down), default
     * elsewhere in the area, null outside it.
     */
    public CursorType getCursor(MouseEvent e) {
        Point2D p = transform(e.getX(), e.getY());
        if (!containsPoint(p)) return (CursorType) null;
        if (isInView(p)) {
            return e.isPrimaryButtonDown() ? Enums.Cursor.HAND_DRAG_CURSOR : Enums.Cursor.HAND_CURSOR;
        }
        return Enums.Cursor.DEFAULT;
    }

    @Override
    public void onFiguresChanged() {
        if (this.chart == null) return;
        this.chart.getPanel().updateView(false, false);
    }

    @Override
    public void onResize() {
        if (this.chart == null) return;
        // drag also calls this, so each drag step asks the panel to refresh its data.
        this.chart.getPanel().updateData(false, false);
    }

    /**
     * Merges the panel's newest bars onto the loaded points: a backward scan finds the last bar
     * starting at or before the final point and copies its close into that point, then every later
     * bar becomes a new point. E.g. last point 10:00, bars 09:30, 10:00, 10:30, 11:00: 10:00
     * refreshes the last price, 10:30 and 11:00 are appended. With no points loaded it does
     * nothing.
     */
    public void appendLatestBars() {
        if (isDestroyed() || loading || chart == null) return;
        try {
            // Set before the checks so the early returns below still pass through finally, which
            // clears it.
            loading = true;
            CompositeGraph panel = chart.getPanel();
            if (panel == null) return;
            List<Bar2> barList = panel.getTimeAxis().getBars();
            if (CommonUtil.isEmpty(barList)) return;

            // Works on a copy so pricePoints only ever sees the finished list.
            ArrayList<PricePoint> pts = (pricePoints == null) ? new ArrayList<>() : new ArrayList<>(pricePoints);
            if (CommonUtil.isEmpty(pts)) return;

            PricePoint last = pts.get(pts.size() - 1);
            int i;
            for (i = barList.size() - 1; i >= 0; i--) {
                Bar2 b = barList.get(i);
                if (b != null && b.getStartTime() <= last.getTime()) {
                    last.setPrice(b.getClose());
                    break;
                }
            }
            // Step past the matched bar; if none matched, i moves from -1 to 0 and every bar is
            // appended.
            i++;
            for (; i < barList.size(); i++) {
                Bar2 b = barList.get(i);
                if (b != null) pts.add(new PricePoint(b.getStartTime(), b.getClose()));
            }
            pricePoints = pts;
            pointsDirty = true;
            intervalMinutes = getIntervalMinutes();

            panel.updateView(true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            loading = false;
        }
    }

    /**
     * Interval in minutes, never below 30: 5-minute bars give 30, 60-minute bars give 60, a null
     * bar size gives 30.
     */
    private int getIntervalMinutes() {
        BarSize bs = chart.getBarSize();
        return (bs != null && bs.getIntervalMinutes() > 30) ? bs.getIntervalMinutes() : 30;
    }

    /**
     * Refetches on TaskScheduler only when the interval differs from the loaded one or the panel's
     * end time is more than 604800000 ms (seven days) from the last loaded point; otherwise it
     * just marks the paths dirty and asks the panel to update.
     */
    public void reloadData() {
        if (isDestroyed() || loading) return;
        // Set on the calling thread before submitting, so a second call returns at once until the
        // task's finally clears it.
        loading = true;
        TaskScheduler.submit(() -> {
            try {
                MWInstrument instr = chart.getInstrument();
                int interval = getIntervalMinutes();
                CompositeGraph panel = chart.getPanel();
                if (renderer == null || panel == null) return;
                DataContext2 dr2 = panel.getDataRequest();
                TimeAxis tAxis = panel.getTimeAxis();
                if (dr2 == null || tAxis == null) return;
                boolean reload = this.intervalMinutes != interval;
                long to = dr2.getEndTime();
                if (!CommonUtil.isEmpty(this.pricePoints) &&
                    Math.abs(to - ((PricePoint) this.pricePoints.get(this.pricePoints.size() - 1)).getTime()) > 604800000L)
                    reload = true;
                if (reload) {
                    // Fetches everything from Long.MIN_VALUE up to the panel's current end time at
                    // the overview interval.
                    List pts = InstrumentBarLoader.getPricePoints(
                            new SeriesRequest(dr2, instr, interval, chart.getTradingHours()), Long.MIN_VALUE, to)
                            .getPoints();
                    // Result is dropped if the view was destroyed during the fetch.
                    if (isDestroyed()) return;
                    if (CommonUtil.isEmpty(pts))
                        pricePoints = null;
                    else
                        pricePoints = pts;
                }
                pointsDirty = true;
                intervalMinutes = interval;
                panel.updateData(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loading = false;
            }
        });
    }

    @Override
    public void paint(FXGraphics2D g2d) {
        ChartContext chartCtx = this.chart;
        if (isDestroyed() || chartCtx == null) return;

        ChartTheme theme = chartCtx.getChartTheme();
        if (theme == null) return;

        // Guards against re-entrant painting; finally always resets it.
        if (painting) return;
        painting = true;
        try {
            Path2D linePath = this.linePath;
            Path2D fillPath = this.fillPath;
            VerticalAxis axis = this.renderer;
            Rectangle2D bounds = this.chart.getTimeAxis().getBounds();

            // Width of the strip right of the time axis; rightBlank covers it so the price scale
            // draws over plain background.
            double rx = this.bounds.getWidth() - bounds.getMaxX();
            g2d.setColor(this.chart.getChartTheme().BACKGROUND);
            Rectangle2D rightBlank = createRect(
                    bounds.getMaxX(), 0.0D, rx, this.bounds.getHeight());
            Rectangle2D sodTr = null;

            // All drawing below is viewport-local; finally undoes this translation even when the
            // figure loop returns early.
            g2d.translate(viewport.getX(), viewport.getY());

            if (!CommonUtil.isEmpty(this.pricePoints) && linePath != null && fillPath != null) {
                Color color = theme.BIRDS_EYE_LINE_SHADE;
                int alpha1 = theme.isDark() ? 150 : 150;
                int alpha2 = theme.isDark() ? 40 : 60;
                // Vertical gradient from alpha1 at the top to alpha2 at the bottom of the area.
                g2d.setPaint(new LinearGradientPaint(0.0F, 0.0F, 0.0F,
                        (float) getBoundsHeight(), new float[]{0.0F, 1.0F},
                        new Color[]{UIUtil.withAlpha(color, alpha1), UIUtil.withAlpha(color, alpha2)}));
                g2d.fill(fillPath);

                g2d.setColor(theme.LINE);
                g2d.setStroke(Strokes.SOLID_LINE);
                g2d.draw(linePath);

                double size = getBoundsHeight();
                g2d.setColor(this.chart.getChartTheme().BACKGROUND);
                // Repaints the right strip after the line so line ends under the scale are
                // covered.
                g2d.fill(rightBlank);

                axis.paint(g2d, viewport, sodTr, rightBlank);

                Rectangle2D tr = getViewRect();
                // getViewRect clamps a negative or unknown start to 0, so the band and its left
                // edge line are drawn only once the start lies past x 0.
                if (tr.getX() > 0.0D && tr.getMaxX() > 0.0D) {
                    g2d.setColor(UIUtil.withAlpha(theme.BIRDS_EYE_CURRENT_VIEW_SHADE, theme.isDark() ? 85 : 75));
                    g2d.fill(tr);
                }

                if (tr.getX() > 0.0D) {
                    g2d.setColor(theme.LINE);
                    g2d.setStroke(Strokes.SOLID_LINE);
                    g2d.drawLine(tr.getX(), 0.0D, tr.getX(), size);
                }
                if (tr.getMaxX() > 0.0D) {
                    g2d.setColor(theme.LINE);
                    g2d.setStroke(Strokes.SOLID_LINE);
                    g2d.drawLine(tr.getMaxX(), 0.0D, tr.getMaxX(), size);
                }

                List<TickMark> list = this.tickMarks;
                if (!CommonUtil.isEmpty(list) && PlatformSettings.getChartSettingsV7().isShowTickMarks()) {
                    g2d.setStroke(Strokes.VERY_THIN_SOLID_LINE);
                    g2d.setColor(theme.LINE);
                    g2d.setFont(AppSettings.getBirdsEyeFont());

                    // Labels sit 4 px above the bottom edge and 4 px right of their tick line.
                    double y = size - 4.0D;
                    for (TickMark tickmark : list) {
                        g2d.drawLine(tickmark.x, 0.0D, tickmark.x, size);
                        g2d.drawString(tickmark.label, tickmark.x + 4, y);
                    }
                }

                List<ChartElement> figs = getAllFigures();
                if (figs != null)
                    for (ChartElement fig : figs) {
                        // Stops if the view is destroyed mid-loop; dirty figures are laid out once
                        // before painting.
                        if (isDestroyed()) return;
                        if (fig.isDirty()) {
                            fig.updateLayout();
                            fig.setDirty(false);
                        }
                        fig.paint(g2d);
                    }
            } else {
                // Without points only the scale is drawn, plus the loading label while a load
                // runs.
                axis.paint(g2d, viewport, sodTr, rightBlank);
                if (loading) {
                    Point2D pt = transform(viewport.getWidth() / 2.0D, viewport.getHeight() / 2.0D);
                    loadingLabel.draw(g2d, pt);
                }
                List<ChartElement> figs = getAllFigures();
                if (figs != null)
                    for (ChartElement fig : figs) {
                        if (isDestroyed()) return;
                        if (fig.isDirty()) {
                            fig.updateLayout();
                            fig.setDirty(false);
                        }
                        fig.paint(g2d);
                    }
            }
        } finally {
            g2d.translate(-viewport.getX(), -viewport.getY());
            painting = false;
        }
    }

    public boolean isInView(Point2D pt) {
        Rectangle2D bounds = getBounds();
        // Converts pt into local coordinates by subtracting the area's origin before testing the
        // band.
        return getViewRect().contains(pt.getX() - bounds.getX(), pt.getY() - bounds.getY());
    }

    /**
     * Band between view start and end, clamped into the viewport and at least 15 px wide. E.g.
     * viewport 300, start 295, end 298: end rises to 310, is clamped to 300, so start moves back
     * to 285, giving 285 to 300.
     */
    private Rectangle2D getViewRect() {
        double minWidth = 15.0D;
        double start = getViewStart();
        double end = getViewEnd();

        if (end > getViewportWidth()) end = getViewportWidth();
        if (start < 0.0D) start = 0.0D;

        if (end < start + minWidth) end = start + minWidth;
        if (end > getViewportWidth()) {
            end = getViewportWidth();
            if (start > end - minWidth) start = end - minWidth;
        }
        return createRect(start, 0.0D, end - start, getBoundsHeight());
    }

    public void beginDrag(Point2D pt) {
        // A new drag is ignored while the previous scroll is still running.
        if (pendingScroll != null && !pendingScroll.isDone()) return;
        dragging = true;
        // Starts from the band's current left x, which is -1 when the axis has no offset.
        dragOffset = getViewStart();
        pendingScroll = null;
    }

    public void drag(Point2D pt) {
        if (!dragging) return;
        // pt's x is added, so it acts as a horizontal movement rather than a position.
        dragOffset += pt.getX();
        scrollToTime(dragOffset);
        onResize();
    }

    public void endDrag(Point2D pt) {
        dragging = false;
        if (pendingScroll != null && !pendingScroll.isDone()) {
            // Runs the final scroll after the pending one so the last drag position is applied
            // last.
            pendingScroll.thenRun(() -> scrollToTime(dragOffset));
        } else {
            scrollToTime(dragOffset);
        }
    }

    /**
     * Maps x to a time, scrolls the panel there and then updates its data; returns when there is
     * no panel or no points to map through.
     */
    private void scrollToTime(double x) {
        CompositeGraph panel = chart.getPanel();
        long time = xToTime(x);
        if (panel == null || time == -1L) return;
        CompletableFuture f = panel.scrollTo(time);
        f = f.thenRun(() -> {
            panel.updateData(true, false);
        });
        // Kept only while still running, so beginDrag and endDrag wait only on unfinished scrolls.
        if (!f.isDone() && !f.isCompletedExceptionally())
            pendingScroll = f;
    }

    private double getViewStart() {
        TimeAxis axis = this.chart.getTimeAxis();
        // -1 signals no axis or an unknown offset.
        if (axis == null || axis.getPixelOffset() == -1L) return -1.0D;
        return timeToX(axis.getPixelOffset());
    }

    private double getViewEnd() {
        TimeAxis axis = this.chart.getTimeAxis();
        if (axis == null || axis.getVisibleEndTime() == -1L) return -1.0D;
        return timeToX(axis.getVisibleEndTime());
    }

    public Coordinate toCoordinate(Point2D pt) {
        return toCoordinate(pt.getX(), pt.getY());
    }

    public Coordinate toCoordinate(double x, double y) {
        return new Coordinate(xToTime(x), this.renderer.yToValue(y));
    }

    /**
     * Lays out the overview for the current size. Without points it sizes the price scale from the
     * ticker: top falls back from 52-week high to calendar-year high, day high, price plus 100
     * ticks, then 100. E.g. all highs 0, price 50, tick 0.01: top 51. Bottom falls back from
     * 52-week low to calendar-year low to day low.
     */
    @Override
    public void onAttached() {
        if (isDestroyed()) return;

        CompositeGraph panel = this.chart.getPanel();
        VerticalAxis renderer = this.renderer;
        List points = this.pricePoints;
        double boundsHeight = this.getBoundsHeight();

        if (CommonUtil.isEmpty(points)) {
            renderer.setSize(boundsHeight);
            Ticker ticker = chart.getTicker();
            double tickSize = ticker.getInstrument().getMinTick();
            float price = ticker.getMidOrLast();

            float top = ticker.getHigh52Week();
            if (top == 0.0F) top = ticker.getHighCalendarYear();
            if (top == 0.0F) top = ticker.getHigh();
            if (top == 0.0F && price != 0.0F) top = price + 100.0F * (float) tickSize;
            if (top == 0.0F) top = 100.0F;

            float bottom = ticker.getLow52Week();
            if (bottom == 0.0F) bottom = ticker.getLowCalendarYear();
            if (bottom == 0.0F) bottom = ticker.getLow();
            if (bottom == 0.0F && bottom != 0.0F) bottom = max(new float[]{price - 500.0F * (float) tickSize, 0.0F});

            renderer.setRange(ticker.round((double) bottom), ticker.round((double) top));
            return;
        }

        PriceGraph layer = panel.getPriceGraph();
        if (layer == null || layer.isDestroyed()) return;

        // Skips rebuilding when the points are unchanged and the size matches the last layout.
        if (!pointsDirty && getViewportWidth() == lastWidth && getBoundsHeight() == lastHeight) return;

        double width = getViewportWidth();

        float high = ((PricePoint) points.get(0)).getPrice();
        float low = ((PricePoint) points.get(0)).getPrice();

        for (int i = 1; i < points.size(); i++) {
            PricePoint pricePoint = (PricePoint) points.get(i);
            // While high is non-zero, a point above 1000 times the running high is left out of
            // both high and low; with high 20, a point at 25000 is skipped.
            if (high != 0.0F && pricePoint.getPrice() > high * 1000.0F)
                continue;
            if (pricePoint.getPrice() > high) high = pricePoint.getPrice();
            if (pricePoint.getPrice() < low) low = pricePoint.getPrice();
        }

        renderer.setSize(boundsHeight);
        renderer.setRange(low, high);
        dragTool.setPadding(5.0D, 5.0D);

        // Points share the padded width evenly; e.g. width 420, pads 1 and 18, 1000 points gives
        // 0.401 px each.
        double xStep = (width - this.leftPad - this.rightPad) / points.size();

        this.linePath.reset();
        this.fillPath.reset();

        this.linePath.moveTo(this.leftPad, renderer.valueToY(((PricePoint) points.get(0)).getPrice()));
        this.fillPath.moveTo(this.leftPad, boundsHeight);
        this.fillPath.lineTo(this.leftPad, renderer.valueToY(((PricePoint) points.get(0)).getPrice()));

        double pixelStart = this.leftPad;
        double pixelPos = this.leftPad;
        // At least 2 px per vertex; 0.401 rounds up to 1 and is raised to 2.
        int pixelStep = (int) Math.ceil(xStep);
        if (pixelStep < 2) pixelStep = 2;

        // emit one path point per pixel step, using the highest price seen in that slice
        float maxInSlice = -3.4028235E38F;
        for (int i = 0; i < points.size(); i++) {
            PricePoint point = (PricePoint) points.get(i);
            if (point != null) {
                double x1 = pixelStart + pixelStep;
                float value = point.getPrice();
                if (value > maxInSlice) maxInSlice = value;
                // With xStep 0.401 and pixelStep 2, starting at 1, pixelPos reaches 2.604 on the
                // fifth point, 3.005 passes x1 3, so five points feed one vertex at x 3. Null
                // points are skipped without advancing x.
                if (pixelPos + xStep >= x1) {
                    double y = renderer.valueToY(maxInSlice);
                    this.linePath.lineTo(x1, y);
                    this.fillPath.lineTo(x1, y);
                    pixelStart = x1;
                    maxInSlice = -3.4028235E38F;
                }
                pixelPos += xStep;
            }
        }
        // Closes the fill from the last emitted vertex down to the bottom edge.
        this.fillPath.lineTo(pixelStart, boundsHeight);
        this.fillPath.closePath();

        this.tickMarks = buildTimeTicks(points);
        this.pointsDirty = false;
        // Records the size so an unchanged layout can be skipped next time.
        this.lastWidth = getBoundsWidth();
        this.lastHeight = getBoundsHeight();
    }

    /**
     * Builds date ticks in passes over day, week and month boundaries, then years, between the
     * first and last point; earlier passes claim space first. A tick is kept only if canPlaceTick
     * finds room for the last measured label width plus 60 px and addTick finds no overlapping
     * neighbour. Labels are re-measured only when their length changes. Returns an empty list when
     * tick marks are disabled.
     */
    private List buildTimeTicks(List list) {
        ArrayList ticks = new ArrayList();
        if (!PlatformSettings.getChartSettingsV7().isShowTickMarks()) return ticks;
        long firstTime, lastTime;
        String last = "";
        int width = 0;
        firstTime = ((PricePoint) list.get(0)).getTime();
        lastTime = ((PricePoint) list.get(list.size() - 1)).getTime();
        int tickSpacing = 60;
        TimeZone tz = chart.getTimeZone();

        long time = CommonUtil.floorDay(firstTime, tz);
        long last_time = CommonUtil.nextDay(lastTime, tz);
        for (; time < last_time; time = CommonUtil.nextDay(time, tz)) {
            if (time >= firstTime) {
                if (width != 0 && !canPlaceTick(ticks, width + tickSpacing, time)) continue;
                double tx = timeToX(time);

                String label = TimeFormat.formatDay(time, tz);
                if (width == 0 || label.length() != last.length())
                    width = (int) UIUtil.stringWidth(label, AppSettings.getBirdsEyeFont());
                addTick(ticks, time, (int) tx, label, width);
                last = label;
            }
        }

        time = CommonUtil.floorWeek(firstTime, tz);
        last_time = CommonUtil.nextWeek(lastTime, tz);
        for (; time < last_time; time = CommonUtil.nextWeek(time, tz)) {
            if (time >= firstTime) {
                if (width != 0 && !canPlaceTick(ticks, width + tickSpacing, time)) continue;
                double tx = timeToX(time);

                String label = TimeFormat.formatWeek(time, tz);
                if (width == 0 || label.length() != last.length())
                    width = (int) UIUtil.stringWidth(label, AppSettings.getBirdsEyeFont());
                addTick(ticks, time, (int) tx, label, width);
                last = label;
            }
        }

        time = CommonUtil.floorMonth(firstTime, tz);
        last_time = CommonUtil.nextMonth(lastTime, tz);
        for (; time < last_time; time = CommonUtil.nextMonth(time, tz)) {
            if (time >= firstTime) {
                if (width != 0 && !canPlaceTick(ticks, width + tickSpacing, time)) continue;
                double tx = timeToX(time);
                String label = TimeFormat.formatMonth(time, tz);
                if (width == 0 || label.length() != last.length())
                    width = (int) UIUtil.stringWidth(label, AppSettings.getBirdsEyeFont());
                addTick(ticks, time, (int) tx, label, width);
                last = label;
            }
        }

        // getIntervalMinutes never returns below 30, so the year pass runs only when it returns
        // exactly 30.
        if (getIntervalMinutes() > 30) return ticks;

        time = CommonUtil.floorYear(firstTime, tz);
        last_time = CommonUtil.nextYear(lastTime, tz);
        for (; time < last_time; time = CommonUtil.nextYear(time, tz)) {
            if (time >= firstTime) {
                if (width != 0 && !canPlaceTick(ticks, width + tickSpacing, time)) continue;
                double tx = timeToX(time);
                String label = TimeFormat.formatMonth(time, tz);
                if (width == 0 || label.length() != last.length())
                    width = (int) UIUtil.stringWidth(label, AppSettings.getBirdsEyeFont());
                addTick(ticks, time, (int) tx, label, width);
                last = label;
            }
        }

        return ticks;
    }

    /**
     * Inserts a tick at its time-ordered position, keeping the list sorted; its text span starts 3
     * px right of x and is w wide. A tick at an already present time is dropped, as is one whose
     * span overlaps the neighbour on either side of the insertion point.
     */
    private void addTick(List<TickMark> list, long time, int x, String label, int w) {
        int offset = 3;
        int left = x + offset;
        int right = left + w;
        int idx = 0;
        if (!CommonUtil.isEmpty(list)) {
            TickMark tk = new TickMark(time);
            int pos = CommonUtil.binarySearch(list, tk);
            if (pos >= 0) return;
            // For a negative search result this equals -pos - 1, the insertion index.
            idx = Math.abs(pos) - 1;
            if (idx == 0) {
                if (overlaps(list.get(0), left, right)) return;
            } else if (idx == list.size()) {
                if (overlaps(list.get(list.size() - 1), left, right)) return;
            } else {
                if (overlaps(list.get(idx), left, right)) return;
                if (overlaps(list.get(idx - 1), left, right)) return;
            }
        }
        TickMark tk = new TickMark(time);
        tk.label = label;
        tk.x = x;
        tk.left = x + offset;
        tk.right = x + w + offset;
        list.add(idx, tk);
    }

    /**
     * Widens the candidate span by 30 px each side and reports overlap if either end lies inside
     * the entry or the candidate covers it. E.g. entry 100 to 150, candidate 185 to 230 widens to
     * 155 to 260: no overlap; candidate 175 to 220 widens to 145 to 250: left end inside, overlap.
     */
    private boolean overlaps(TickMark entry, int x, int right) {
        int offset = 30;
        x -= offset;
        right += offset;
        return ((x >= entry.left && x <= entry.right) || (right >= entry.left && right <= entry.right) ||
                x <= entry.left && right >= entry.right);
    }

    /**
     * Before the first tick there is always room; at the end, room means x plus the label width
     * (width minus its 60 px spacing) stays left of the right padding; between ticks, the gap
     * between the neighbours' spans must exceed width. An existing time is refused.
     */
    private boolean canPlaceTick(List list, int width, long time) {
        if (CommonUtil.isEmpty(list)) {
            if (timeToX(time) + width - 60.0D < getLocalBounds().getWidth() - rightPad) return true;
            return false;
        }
        TickMark tk = new TickMark(time);
        int pos = CommonUtil.binarySearch(list, tk);
        if (pos >= 0) return false;
        int idx = Math.abs(pos) - 1;
        if (idx <= 0) return true;
        if (idx >= list.size()) {
            if (timeToX(time) + width - 60.0D < getLocalBounds().getWidth() - rightPad) return true;
            return false;
        }
        TickMark next = (TickMark) list.get(idx);
        TickMark prev = (TickMark) list.get(idx - 1);
        return ((next.left - prev.right) > width);
    }

    /**
     * Times before the first point map to leftPad and times past the last to the right edge minus
     * rightPad; otherwise leftPad plus index times step, cut to a whole pixel. E.g. width 420,
     * 1000 points, index 500: 1 + 500 × 0.401 = 201.5, giving 201.
     */
    private double timeToX(long time) {
        List points = this.pricePoints;
        if (CommonUtil.isEmpty(points)) return -1.0D;
        int idx = TimeFormat.indexOfTime(points, time);
        if (idx < 0) return this.leftPad;
        double maxWidth = getLocalBounds().getWidth();
        if (idx >= points.size()) return maxWidth - this.rightPad;
        double xStep = (maxWidth - this.leftPad - this.rightPad) / points.size();
        return (int) (this.leftPad + idx * xStep);
    }

    /**
     * Rounds x to the nearest point index. Left of the first point it extrapolates by the average
     * spacing between points; past the last it adds intervalMinutes per extra step. E.g. 1000
     * points, index 1002, intervalMinutes 30: last time plus 3 × 30 × 60000 = 5400000 ms.
     */
    private long xToTime(double x) {
        List points = this.pricePoints;
        if (CommonUtil.isEmpty(points)) return -1L;
        double xStep = (getLocalBounds().getWidth() - this.leftPad - this.rightPad) / points.size();
        double pos = (x - this.leftPad) / xStep;
        int idx = (int) Math.round(pos);
        if (idx < 0) {
            long start = ((PricePoint) points.get(0)).getTime();
            long end = ((PricePoint) points.getLast()).getTime();
            long step = (end - start) / points.size();
            return start + idx * step;
        }
        if (idx >= points.size())
            return ((PricePoint) points.getLast()).getTime() + (idx - points.size() + 1) * intervalMinutes * 60000L;
        return ((PricePoint) points.get(idx)).getTime();
    }
}
