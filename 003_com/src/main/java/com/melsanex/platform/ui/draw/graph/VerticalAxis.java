/*
 * Maps data values to vertical pixel positions for one chart pane and draws the value axis, its
 * grid lines, shaded bands and per-series price labels. setRange and setSize feed updateScale and
 * updatePixelBounds, which derive the pixel span, the scale factors and the values at the padded
 * top and bottom edges, and then set the dirty flag. Painting calls layout2 while dirty; layout2
 * picks major and minor steps with computeTickStep, walks down from the top value and stores minor
 * tick y positions and labelled major ticks, which paintAxis, paintGrid and paintBands then read.
 * Price labels live in an insertion-ordered map keyed by id that most methods lock on, and that
 * order, split into normal and top labels, decides which ones paint last. Each successful range
 * change is passed on to every registered listener as the new min and max.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VerticalAxis {
    protected ChartContext chart;
    protected DrawableArea pane;
    /**
     * Pane height in pixels; it stays 0 until setSize, and updateScale does nothing while it is 0
     * or less.
     */
    protected double size = 0.0;
    protected double topOffset = 0.0;
    protected double bottomOffset = 0.0;
    /**
     * Pixel y of each minor tick, relative to topOffset; layout2 replaces the whole list rather
     * than editing it.
     */
    protected List minorTickValues = new ArrayList();
    /**
     * SortableLabel entries whose sortValue is the y, relative to topOffset, of a labelled major
     * tick; paintAxis, paintGrid and paintBands all read this list.
     */
    protected List tickMarks = new ArrayList();
    protected double minValue = 0.0;
    protected double maxValue = 0.0;
    /**
     * 1 / minValue, or 0 when minValue is 0, so the log branches of valueToY can multiply instead
     * of divide.
     */
    protected double reciprocalMin = 0.0;
    /**
     * Value units per pixel of pixelSpan; inverseScale is the reverse, pixels per value unit.
     */
    protected double scale = 0.0;
    protected double inverseScale = 0.0;
    protected double valueRange = 0.0;
    /**
     * Pixels covered by one interval; it stays 0 until updateScale first runs with a positive
     * size, and updatePixelBounds uses that 0 to tell that padding cannot be converted yet.
     */
    protected double logFactor = 0.0;
    /**
     * size minus top and bottom padding, the pixels across which minValue..maxValue is spread.
     */
    protected double pixelSpan = 0.0;
    /**
     * Holds values, not pixels: the value at the top edge and, in bottomPixel, at the bottom edge,
     * padding included.
     */
    protected double topPixel = 0.0;
    protected double bottomPixel = 0.0;
    protected double logRange = 0.0;
    protected double inverseLogRange = 0.0;
    protected double logMin;
    protected double logMax;
    protected double topPadding = 5.0;
    protected double bottomPadding = 5.0;
    /**
     * When set, getInterval returns it instead of a step derived from the range.
     */
    protected Double fixedInterval;
    /**
     * Range for which cachedInterval was last computed.
     */
    protected double lastHeight = 0.0;
    protected double cachedInterval = 0.0;
    /**
     * Decimal places used by formatValue and formatTick; getInterval and setFixedInterval update
     * it.
     */
    protected int decimalPlaces = 2;
    protected boolean inverted = false;
    /**
     * Set by any change that moves ticks; paint and paintSeries run layout2 while it is set.
     */
    protected boolean dirty = false;
    protected boolean abbreviated = false;
    /**
     * Set by setRange even when the call ends up changing nothing; only the constructor clears it
     * here.
     */
    protected boolean modified = false;
    /**
     * Series id to PriceLabel; iteration order is the base paint order and the hit-test order.
     */
    protected LinkedHashMap seriesMap = new LinkedHashMap();
    /**
     * Last result of computeTickStep: xCoord is the major step, yCoord the minor step, index the
     * decimal places.
     */
    protected PlotCoordinate scaleStep = new PlotCoordinate(0.0, 0.0, 0);
    protected TextStyle labelStyle;
    protected double labelHeight;
    /**
     * Shaded value ranges drawn behind the labels in paintAxis, in list order.
     */
    protected List bands = new ArrayList();
    /**
     * Each listener gets move(min, max) after every successful setRange.
     */
    protected SafeList listeners = new SafeList();

    public VerticalAxis(ChartPane pane) {
        this(pane, pane.getChart());
    }

    public VerticalAxis(DrawableArea pane, ChartContext chart) {
        this.pane = pane;
        this.chart = chart;
        // labelHeight drives how many labels fit in computeTickStep and the spacing checks in
        // layout2.
        this.labelStyle = new TextStyle(AppSettings.current.getVerticalAxisFont());
        this.labelHeight = this.labelStyle.getHeight();
        // All range fields start at 0, so 0..10 always counts as a change and sets the derived
        // state; with size still 0 only updatePixelBounds takes effect, giving 10 and 0 at the
        // edges.
        this.setRange(0.0, 10.0);
        // A freshly built axis is not reported as modified by its own default range.
        this.modified = false;
    }

    public double getStep() {
        // Major step chosen by the last layout2, or 0 before any layout.
        return this.scaleStep.xCoord;
    }

    public boolean isModified() {
        return this.modified;
    }

    public ChartContext getChart() {
        return this.chart;
    }

    public double getScale() {
        return this.scale;
    }

    public void addListener(Movable listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Movable listener) {
        this.listeners.remove(listener);
    }

    /**
     * Removing first means re-adding an equal band moves it to the end, so it draws last and never
     * appears twice.
     */
    public void addBand(AxisValueKey band) {
        this.bands.remove(band);
        this.bands.add(band);
    }

    public void removeBand(AxisValueKey band) {
        this.bands.remove(band);
    }

    public double getTopOffset() {
        return this.topOffset;
    }

    public void setTopOffset(double topOffset) {
        this.topOffset = topOffset;
    }

    public double getBottomOffset() {
        return this.bottomOffset;
    }

    public void setBottomOffset(double bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public double getTopPadding() {
        return this.topPadding;
    }

    public void setTopPadding(double topPadding) {
        // An unchanged value returns early so no relayout is triggered.
        if (topPadding == this.topPadding) {
            return;
        }
        this.topPadding = topPadding;
        this.updateLayout();
        this.dirty = true;
    }

    public double getBottomPadding() {
        return this.bottomPadding;
    }

    public void setBottomPadding(double bottomPadding) {
        if (bottomPadding == this.bottomPadding) {
            return;
        }
        this.bottomPadding = bottomPadding;
        this.updateLayout();
        this.dirty = true;
    }

    protected void updateLayout() {
        // Order matters: updateScale needs the new pixelSpan, and updatePixelBounds needs the
        // logFactor and pixelSpan that updateScale sets. Example: size 210 with paddings 5 and 5
        // gives a span of 200.
        this.pixelSpan = this.size - this.getTopPadding() - this.getBottomPadding();
        this.updateScale();
        this.updatePixelBounds();
        this.dirty = true;
    }

    protected void updatePixelBounds() {
        // A logFactor of 0 means no positive size has been seen yet, so the edges fall back to the
        // bare range. Otherwise padding is turned into value units: range 0..100 over 200 pixels
        // turns 5 pixels into 2.5, giving 102.5 and -2.5.
        if (this.logFactor == 0.0) {
            this.topPixel = this.maxValue;
            this.bottomPixel = this.minValue;
        } else {
            this.topPixel = this.maxValue + this.scaleToPixels(this.getTopPadding());
            this.bottomPixel = this.minValue - this.scaleToPixels(this.getBottomPadding());
        }
        if (!this.isValid(this.topPixel) || !this.isValid(this.bottomPixel)) {
            // Bad edge values are only reported; the fields keep them.
            System.err.println("bad values: " + this.topPixel + " " + this.bottomPixel);
        }
    }

    public Map getSeriesMap() {
        return this.seriesMap;
    }

    public void addSeries(String id, double value, IndicatorInfo info) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            // put on an existing id replaces its label but keeps the id's place in the insertion
            // order.
            PriceLabel l = new PriceLabel(id, value, info, this);
            this.seriesMap.put(id, l);
        }
    }

    public void bringToFront(String id) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            // Removing and re-inserting at the end makes the label come last in map order, and
            // setTop(true) puts it in the group paintSeries draws last; an unknown id does
            // nothing.
            PriceLabel pl = (PriceLabel) this.seriesMap.remove(id);
            if (pl != null) {
                pl.info = pl.info.setTop(true);
                this.seriesMap.putLast(id, pl);
            }
        }
    }

    public void sendToBack(String id) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            PriceLabel pl = (PriceLabel) this.seriesMap.remove(id);
            if (pl != null) {
                // The label is moved to the front of map order and leaves the top group.
                pl.info = pl.info.setTop(false);
                this.seriesMap.putFirst(id, pl);
            }
        }
    }

    public boolean hasSeries(String id) {
        return this.findSeries(id) != null;
    }

    public boolean setSeriesValue(String id, Double value) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            // The existing label's info is reused, so an unknown id returns false and nothing is
            // added.
            PriceLabel pl = (PriceLabel) this.seriesMap.get(id);
            return this.upsertSeries(id, value, pl == null ? null : pl.info);
        }
    }

    public boolean setSeriesValue(IndicatorInfo info, Double value) {
        return this.upsertSeries(info.getId(), value, info);
    }

    /**
     * Returns true when a label was added, replaced or had its value changed. A label is created
     * only when info is given, and is rebuilt whenever a different info instance arrives.
     */
    public boolean upsertSeries(String id, Double value, IndicatorInfo info) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            boolean change;
            PriceLabel pl = (PriceLabel) this.seriesMap.get(id);
            if (pl == null) {
                // A new id needs info; a null value is stored as 0.
                if (info == null) {
                    return false;
                }
                this.addSeries(id, value == null ? 0.0 : value, info);
                return true;
            }
            // A null value keeps the label's current value.
            double d = value == null ? pl.getValue() : value;
            // A different info object (compared by identity) replaces the label with a new
            // PriceLabel holding the value, and returns true even if the value is unchanged.
            if (info != null && info != pl.info) {
                this.addSeries(id, d, info);
                return true;
            }
            // The same info instance, or a null one, keeps the existing label; only a value
            // difference makes this return true.
            if (info != null) pl.info = info;
            if (d != pl.getValue()) {
                change = true;
                pl.setValue(d);
            } else {
                change = false;
            }
            return change;
        }
    }

    public void removeSeries(String id) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            this.seriesMap.remove(id);
        }
    }

    public void removeSeries(List ids) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            for (String id : (List<String>) ids) {
                this.seriesMap.remove(id);
            }
        }
    }

    public double getRange() {
        return this.maxValue - this.minValue;
    }

    public boolean setRange(double min, double max) {
        // The first check compares the raw arguments with the current range.
        if (min == this.minValue && max == this.maxValue) {
            return false;
        }
        this.modified = true;
        // A zero-height range is replaced with 0..10, so setRange(5, 5) shows 0..10. The second
        // check then returns false when the axis is already 0..10, though modified has already
        // been set.
        if (max == min) {
            min = 0.0;
            max = 10.0;
        }
        if (min == this.minValue && max == this.maxValue) {
            return false;
        }
        // Reversed arguments are swapped, so minValue never exceeds maxValue.
        if (min > max) {
            this.maxValue = min;
            this.minValue = max;
        } else {
            this.minValue = min;
            this.maxValue = max;
        }
        this.valueRange = this.maxValue - this.minValue;
        this.reciprocalMin = this.minValue == 0.0 ? 0.0 : 1.0 / this.minValue;
        // Scale and edge values are refreshed before listeners hear the new min and max.
        this.updateScale();
        this.updatePixelBounds();
        this.dirty = true;
        for (Movable m : (List<Movable>) this.listeners.asList()) {
            m.move(this.minValue, this.maxValue);
        }
        return true;
    }

    public boolean isAbbreviated() {
        return this.abbreviated;
    }

    public void setAbbreviated(boolean abbr) {
        this.abbreviated = abbr;
    }

    public double getMinValue() {
        return this.minValue;
    }

    public double getMaxValue() {
        return this.maxValue;
    }

    public double getMidValue() {
        // The midpoint is passed through roundValue with the current interval.
        return this.roundValue((this.getMinValue() + this.getMaxValue()) / 2.0);
    }

    public double getTopPixel() {
        return this.topPixel;
    }

    public double getBottomPixel() {
        return this.bottomPixel;
    }

    public double getPixelSpan() {
        return this.pixelSpan;
    }

    public double getInverseScale() {
        return this.inverseScale;
    }

    public double getLogFactor() {
        return this.logFactor;
    }

    public double getSize() {
        return this.size;
    }

    public double getAxisWidth() {
        // Passing the current edge values makes computeAxisWidth reuse scaleStep rather than
        // compute a new tick step.
        return this.computeAxisWidth(this.getBottomPixel(), this.getTopPixel());
    }

    /**
     * Returns fixedInterval when set; otherwise a cached step for the current range. A change in
     * its decimal places invalidates every label's text, marks the axis dirty and runs layout2, so
     * a call from painting code can cause a relayout.
     */
    public double getInterval() {
        double h;
        if (this.fixedInterval != null) {
            return this.fixedInterval;
        }
        double height = h = this.getRange();
        // The cache is keyed by range; a cachedInterval of 0 means it has not been computed yet.
        if (height == this.lastHeight && this.cachedInterval != 0.0) {
            return this.cachedInterval;
        }
        // Example: a range of 50 gives 0.001 from getStepForRange.
        this.cachedInterval = this.getStepForRange(h);
        this.lastHeight = height;
        int old = this.decimalPlaces;
        this.decimalPlaces = CommonUtil.getDecimalPlaces(this.cachedInterval);
        if (old != this.decimalPlaces) {
            this.dirty = true;
            LinkedHashMap linkedHashMap = this.seriesMap;
            synchronized (linkedHashMap) {
                for (PriceLabel priceLabel : (Collection<PriceLabel>) this.seriesMap.values()) {
                    priceLabel.invalidateTextLayout();
                }
            }
            this.layout2();
        }
        return this.cachedInterval;
    }

    public void setFixedInterval(Double fixedInterval) {
        if (CommonUtil.isEqual(fixedInterval, this.fixedInterval)) {
            return;
        }
        this.fixedInterval = fixedInterval;
        // Clearing the fixed interval takes decimal places from the last tick step, or 5 if there
        // is none.
        if (this.fixedInterval == null) {
            this.decimalPlaces = 5;
            if (this.scaleStep != null) {
                this.decimalPlaces = this.scaleStep.index;
            }
        } else {
            // With a fixed interval, getInterval returns it directly, so decimal places follow
            // that value.
            this.decimalPlaces = CommonUtil.getDecimalPlaces(this.getInterval());
        }
        this.updateScale();
        this.dirty = true;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        this.dirty = true;
    }

    public int getMaxDecimalPlaces() {
        return 10;
    }

    public void setSize(double size) {
        // An unchanged size returns early so no relayout is triggered.
        if (size == this.size) {
            return;
        }
        this.size = size;
        this.updateLayout();
        this.dirty = true;
    }

    /**
     * Fills alternate bands between labelled ticks. Parity comes from how many label gaps lie
     * between the first label and the y of value 0, so stripes stay tied to zero as the range
     * moves. Example: first label at y 100, next at 150, zero at 300 gives round(-200 / 50) = -4,
     * which is even, so the strip from 0 to 100 is filled.
     */
    public void paintBands(FXGraphics2D g, Rectangle2D bounds) {
        if (this.chart.getSettings().getShade() != Enums.ChartShade.HORIZONTAL) {
            return;
        }
        ChartTheme theme = this.chart.getTheme();
        List<SortableLabel> labels = this.tickMarks;
        // At least two labels are needed to know the spacing between them.
        if (CommonUtil.isEmpty((Collection)labels) || labels.size() < 2) {
            return;
        }
        // lastY starts at the pane top, so the first band runs from y 0 to the first label.
        double lastY = 0.0;
        double yZero = this.valueToY(0.0);
        boolean shade = (int)Math.round((labels.get((int)0).sortValue - yZero) / (labels.get((int)1).sortValue - labels.get((int)0).sortValue)) % 2 == 0;
        double x = bounds.getX();
        g.setPaint(theme.BACKGROUND_SHADE);
        for (SortableLabel label : labels) {
            if (shade) {
                g.fillRectangle(x, lastY, bounds.getWidth() + 1.0, label.sortValue - lastY);
            }
            lastY = label.sortValue;
            shade = !shade;
        }
        // After the last label, the rest of the pane down to size is filled if it is its turn.
        if (shade) {
            g.fillRectangle(x, lastY, bounds.getWidth() + 1.0, this.getSize() - lastY);
        }
    }

    /**
     * Strokes a line at every other label, with the same parity rule as paintBands, so with both
     * on each line sits on the lower edge of a shaded band.
     */
    public void paintGrid(FXGraphics2D g, Rectangle2D bounds) {
        if (!this.chart.getSettings().isShowGrid()) {
            return;
        }
        ChartTheme theme = this.chart.getTheme();
        List<SortableLabel> labels = this.tickMarks;
        if (CommonUtil.isEmpty((Collection)labels) || labels.size() < 2) {
            return;
        }
        double yZero = this.valueToY(0.0);
        int step = (int)Math.round((labels.get((int)0).sortValue - yZero) / (labels.get((int)1).sortValue - labels.get((int)0).sortValue));
        double height = this.labelHeight;
        double offset = height / 2.0;
        boolean shade = step % 2 == 0;
        double x = bounds.getX();
        g.setStroke(this.chart.getSettings().isDashedGrid() ? Strokes.DASH_LINE : Strokes.SOLID_LINE);
        g.setPaint(theme.GRID_LINE);
        for (SortableLabel label : labels) {
            // Labels more than half a text height above the top, or more than a text height past
            // the bottom, get no line.
            if (shade && label.sortValue >= -offset && label.sortValue <= bounds.getHeight() + height) {
                g.strokeLine(x, label.sortValue, bounds.getWidth(), label.sortValue);
            }
            shade = !shade;
        }
    }

    /**
     * With the axis shown and neither side bounds given, nothing is painted, series included; with
     * the axis hidden, series lines are still painted.
     */
    public void paint(FXGraphics2D g, Rectangle2D bounds, Rectangle2D leftBounds, Rectangle2D rightBounds) {
        if (this.dirty) {
            this.layout2();
        }
        if (this.chart.getSettings().isShowAxis()) {
            if (leftBounds == null && rightBounds == null) {
                return;
            }
            if (leftBounds != null) {
                this.paintAxis(g, leftBounds, false);
            }
            if (rightBounds != null) {
                this.paintAxis(g, rightBounds, true);
            }
        }
        this.paintSeries(g, bounds, leftBounds, rightBounds);
    }

    /**
     * Series are grouped so top-marked labels come after the rest, keeping map order within each
     * group.
     */
    public void paintSeries(FXGraphics2D g, Rectangle2D bounds, Rectangle2D leftBounds, Rectangle2D rightBounds) {
        if (this.dirty) {
            this.layout2();
        }
        ArrayList<PriceLabel> topPLs = new ArrayList<PriceLabel>();
        ArrayList<PriceLabel> plList = new ArrayList<PriceLabel>();
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            for (PriceLabel pl : (Collection<PriceLabel>) this.seriesMap.values()) {
                // Labels outside the visible range are skipped, and the rest refresh their screen
                // y before drawing.
                if (!pl.isInRange()) continue;
                pl.updateScreenY();
                if (pl.info.isTop()) {
                    topPLs.add(pl);
                    continue;
                }
                plList.add(pl);
            }
        }
        // labels marked as top are painted last so they stay above the others
        plList.addAll(topPLs);
        // Every line is drawn before any axis label, so labels are never covered by another
        // series' line.
        for (PriceLabel plList2 : plList) {
            plList2.paintLine(g, leftBounds, rightBounds);
        }
        if (this.chart.getSettings().isShowAxis()) {
            for (PriceLabel pl : plList) {
                pl.paintAxisLabel(g, leftBounds, rightBounds);
            }
        }
    }

    /**
     * Draws one side of the axis inside bounds, after translating so y 0 is topOffset, which
     * matches the relative y values layout2 stores.
     */
    protected void paintAxis(FXGraphics2D g, Rectangle2D bounds, boolean right) {
        ChartTheme theme = this.chart.getTheme();
        Enums.AxisStyle style = this.chart.getAxisStyle();
        double paneWidth = bounds.getWidth();
        double paneHeight = this.size;
        double x = bounds.getX();
        double y = this.topOffset;
        g.translate(x, y);
        for (AxisValueKey band : (List<AxisValueKey>) this.bands) {
            // Band values are moved into the translated frame by subtracting topOffset; min and
            // abs let either end be the higher value.
            double y1 = this.valueToY(band.getXValue()) - this.topOffset;
            double y2 = this.valueToY(band.getYValue()) - this.topOffset;
            g.setColor(band.getAxisRangeFill2());
            g.fill(UIUtil.createRect(1.0, Math.min(y1, y2), bounds.getWidth() - 1.0, Math.abs(y2 - y1)));
        }
        g.setStroke(Strokes.SOLID_LINE);
        // finally undoes the translation even if drawing throws, so later painting keeps its
        // coordinates.
        try {
            g.setColor(theme.AXIS_LINE);
            // The axis line runs on the edge facing the plot: x 0 for a right axis, width - 1 for
            // a left one.
            double zero = right ? 0.0 : paneWidth - 1.0;
            g.strokeLine(zero, 0.0, zero, paneHeight);
            boolean drawTicks = this.chart.getAxisStyle() != Enums.AxisStyle.SIMPLE;
            // Ticks start at the plot-facing side: minor ticks are 3 pixels long, major ticks 5,
            // and SIMPLE style draws neither.
            double xx = right ? 0.0 : paneWidth - 4.0;
            if (drawTicks) {
                for (Double tick : (List<Double>) this.minorTickValues) {
                    g.strokeLine(xx, tick, xx + 3.0, tick);
                }
            }
            double th = this.labelHeight;
            // Text inset from the left of the bounds; a right axis in SIMPLE style moves one pixel
            // closer, since it has no ticks.
            double xAdj = right ? 10.0 : 4.0;
            if (right && style == Enums.AxisStyle.SIMPLE) {
                --xAdj;
            }
            double offset = th / 2.0;
            List axisLabels = this.tickMarks;
            for (int i = 0; i < axisLabels.size(); ++i) {
                SortableLabel label = (SortableLabel)axisLabels.get(i);
                // Labels more than half a text height above the top or more than a text height
                // below the bottom are skipped.
                if (label.sortValue < -offset || label.sortValue > bounds.getHeight() + th) continue;
                if (drawTicks) {
                    g.setColor(theme.AXIS_LINE);
                    g.strokeLine(xx, label.sortValue, xx + 5.0, label.sortValue);
                }
                double yy = label.sortValue;
                // Moving up half a text height centres the label on its tick.
                yy -= offset;
                label.textLayout.draw(g, xAdj, yy);
            }
        }
        finally {
            g.translate(-bounds.getX(), -y);
        }
    }

    // log that keeps the sign, so negative values can be shown on a log scale
    protected double signedLog(double x) {
        return Math.signum(x) * Math.log(1.0 + Math.abs(x));
    }

    /**
     * Zero maps to zero; otherwise the exponent of the magnitude with the sign put back. yToValue
     * uses it when a log range spans zero.
     */
    protected double signedExp(double x) {
        if (x == 0.0) {
            return 0.0;
        }
        return Math.signum(x) * Math.exp(Math.abs(x));
    }

    /**
     * Does nothing until size and pixelSpan are positive, so the factors keep their earlier
     * values. Example: range 100 over 200 pixels gives scale 0.5 and inverseScale 2; with interval
     * 0.001, logFactor is 200 / (100 / 0.001) = 0.002. The getInterval call can itself trigger
     * layout2.
     */
    protected void updateScale() {
        if (this.size <= 0.0 || this.pixelSpan <= 0.0) {
            return;
        }
        this.scale = this.valueRange / this.pixelSpan;
        this.logRange = Math.log(Math.abs(this.maxValue / this.minValue));
        this.inverseLogRange = this.logRange == 0.0 ? 0.0 : 1.0 / this.logRange;
        this.inverseScale = this.pixelSpan / this.valueRange;
        this.logFactor = this.pixelSpan / (this.valueRange / this.getInterval());
        this.logMin = this.signedLog(this.minValue);
        this.logMax = this.signedLog(this.maxValue);
    }

    /**
     * Turns a pixel count into value units, and gives 0 while pixelSpan is not positive. Example:
     * range 100 over 200 pixels turns 5 pixels into 2.5.
     */
    public double scaleToPixels(double height) {
        if (this.pixelSpan <= 0.0) {
            return 0.0;
        }
        double ratio = (this.maxValue - this.minValue) / this.pixelSpan;
        return ratio * height;
    }

    /**
     * Returns the first label in map order whose hitTest matches y, or null.
     */
    public PriceLabel findSeriesAt(double y) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            for (PriceLabel sl : (Collection<PriceLabel>) this.seriesMap.values()) {
                if (!sl.hitTest(y)) continue;
                return sl;
            }
            return null;
        }
    }

    /**
     * Like findSeriesAt, but it returns only a label that also passes isSystemLabel.
     */
    public PriceLabel findActiveSeriesAt(double y) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            for (PriceLabel sl : (Collection<PriceLabel>) this.seriesMap.values()) {
                if (!(sl.hitTest(y) && sl.isSystemLabel())) continue;
                return sl;
            }
            return null;
        }
    }

    public PriceLabel findSeries(String id) {
        LinkedHashMap linkedHashMap = this.seriesMap;
        synchronized (linkedHashMap) {
            PriceLabel pl = (PriceLabel)this.seriesMap.get(id);
            return pl;
        }
    }

    /**
     * Returns an absolute pane y that includes topOffset; NaN and infinite values map to 0. The
     * log branches run only when isLogScale returns true.
     */
    public double valueToY(double value) {
        if (!Double.isFinite(value)) {
            return 0.0;
        }
        // For a log range that crosses zero, the point's place between signedLog(min) and
        // signedLog(max) sets its share of pixelSpan, so negative and positive values both get a
        // place.
        if (this.isLogScale() && this.minValue < 0.0 && this.maxValue > 0.0) {
            if (this.inverted) {
                return this.topOffset + this.topPadding + (this.signedLog(value) - this.logMin) / (this.logMax - this.logMin) * this.pixelSpan;
            }
            return this.topOffset + this.topPadding + this.pixelSpan - (this.signedLog(value) - this.logMin) / (this.logMax - this.logMin) * this.pixelSpan;
        }
        if (this.inverted) {
            // Inverted axes grow downward from the top padding, so larger values get larger y.
            if (this.isLogScale() && value != 0.0) {
                double logRatio = Math.log(Math.abs(value * this.reciprocalMin));
                return this.topOffset + this.topPadding + this.pixelSpan * logRatio * this.inverseLogRange;
            }
            return this.topOffset + this.topPadding + (value - this.minValue) * this.inverseScale;
        }
        if (this.isLogScale() && value != 0.0) {
            // With a negative min or value, the base is lifted by the pixels of the negative part,
            // and the log distance is added for negatives and subtracted for positives.
            if (this.minValue < 0.0 || value < 0.0) {
                double pixels = this.pixelSpan;
                double base = this.topOffset + this.topPadding + this.pixelSpan;
                base -= -this.minValue * this.inverseScale;
                double logRatio = Math.log(Math.abs(value * this.reciprocalMin));
                if (value < 0.0) {
                    return base + pixels * logRatio * this.inverseLogRange;
                }
                return base - pixels * logRatio * this.inverseLogRange;
            }
            double logRatio = Math.log(value * this.reciprocalMin);
            double pixels = this.pixelSpan;
            double base = this.topOffset + this.topPadding + this.pixelSpan;
            return base - logRatio * this.inverseLogRange * pixels;
        }
        // Linear case. Example: min 0, max 100, topOffset 0, padding 5, span 200 (inverseScale 2):
        // 25 maps to 0 + 5 + 200 - 50 = 155.
        return this.topOffset + this.topPadding + this.pixelSpan - (value - this.minValue) * this.inverseScale;
    }

    /**
     * Reverses valueToY. Linear cases map the whole size, padding included, between the
     * bottomPixel and topPixel edge values.
     */
    public double yToValue(double y) {
        if (this.inverted) {
            // Inverted: ratio 0 at the top gives bottomPixel, and the value grows downward.
            double ratio = (y - this.topOffset) / this.size;
            if (this.isLogScale()) {
                return Math.exp(ratio * this.logRange) * this.bottomPixel;
            }
            double delta = this.topPixel - this.bottomPixel;
            return delta * ratio + this.bottomPixel;
        }
        if (this.isLogScale() && this.minValue < 0.0 && this.maxValue > 0.0) {
            return this.signedExp(-(y - this.topOffset - this.topPadding - this.pixelSpan) / this.pixelSpan * (this.logMax - this.logMin) + this.logMin);
        }
        if (this.isLogScale()) {
            double logRatio = -1.0 * (y - this.topOffset - this.topPadding - this.pixelSpan) / (this.inverseLogRange * this.pixelSpan);
            return Math.exp(logRatio) * this.minValue;
        }
        // Example: edges 102.5 and -2.5, size 210, y 155 give ratio 155 / 210, and (1 - ratio) *
        // 105 - 2.5 = 25, undoing the valueToY example.
        double ratio = (y - this.topOffset) / this.size;
        return (1.0 - ratio) * (this.topPixel - this.bottomPixel) + this.bottomPixel;
    }

    public String formatValue(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return "Infinity";
        }
        // The T and B thresholds test only positive values, so -3.2e9 falls to the M case as
        // -3200. Values under 2.5e9 also stay in M, so 2e9 shows as 2000 with M.
        if (this.abbreviated) {
            if (value >= 2.5E12) {
                return CommonUtil.format(CommonUtil.round(value / 1.0E12, 1), 1) + "T";
            }
            if (value >= 2.5E9) {
                return CommonUtil.format(CommonUtil.round(value / 1.0E9, 1), 1) + "B";
            }
            if (value >= 1000000.0 || value <= -1000000.0) {
                return CommonUtil.format(CommonUtil.round(value / 1000000.0, 1), 1) + "M";
            }
            if (value >= 10000.0 || value <= -10000.0) {
                return CommonUtil.format(CommonUtil.round(value / 1000.0, 1), 1) + "K";
            }
        }
        // getInterval runs before formatting and may first update decimalPlaces.
        double ai = this.getInterval();
        value = value / ai * ai;
        return CommonUtil.format(value, this.decimalPlaces);
    }

    /**
     * Same rules as formatValue, but built on a tenth of the interval.
     */
    public String formatTick(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return "Infinity";
        }
        if (this.abbreviated) {
            if (value >= 2.5E12) {
                return CommonUtil.format(CommonUtil.round(value / 1.0E12, 1), 1) + "T";
            }
            if (value >= 2.5E9) {
                return CommonUtil.format(CommonUtil.round(value / 1.0E9, 1), 1) + "B";
            }
            if (value >= 1000000.0 || value <= -1000000.0) {
                return CommonUtil.format(CommonUtil.round(value / 1000000.0, 1), 1) + "M";
            }
            if (value >= 10000.0 || value <= -10000.0) {
                return CommonUtil.format(CommonUtil.round(value / 1000.0, 1), 1) + "K";
            }
        }
        double ai = this.getInterval() / 10.0;
        value = value / ai * ai;
        return CommonUtil.format(value, this.decimalPlaces);
    }

    // picks a major step from niceSteps and a minor step that leaves more than 7 pixels between minor ticks
    PlotCoordinate computeTickStep(double min, double max) {
        // How many label-height rows fit in the pane, at least two.
        int maxNumTicks = (int)Math.floor(this.size / this.labelHeight);
        double range = max - min;
        double stepBase = this.getStepForRange(range);
        if (maxNumTicks < 2) {
            maxNumTicks = 2;
        }
        double rangePerTick = range / maxNumTicks;
        // If no nice step is large enough, the step falls back to 1 × stepBase.
        double step = niceSteps[0] * stepBase;
        for (long n : niceSteps) {
            if (rangePerTick <= n * stepBase) {
                step = n * stepBase;
                break;
            }
        }
        // Example: size 400, label height 16, range 50. That gives 25 ticks, stepBase 0.001 and 2
        // per tick, so the major step is 2000 × 0.001 = 2. This is 2000 small steps at 400 / 50000
        // = 0.008 pixels each.
        long smallStepsInLargeStep = Math.round(step / stepBase);
        double pixelsPerSmallStep = this.size / (range / stepBase);
        List divisorList = this.getDivisors(smallStepsInLargeStep);
        double minorStep = step;
        // The first divisor whose minor step still spans more than 7 pixels wins. With divisor 2,
        // 1000 small steps × 0.008 = 8 pixels, so the minor step is 2 / 2 = 1. Long division is
        // used here, so a non-exact quotient is truncated.
        for (Long divisor : (List<Long>) divisorList) {
            if (smallStepsInLargeStep / divisor * pixelsPerSmallStep > 7.0) {
                minorStep = CommonUtil.round(step / divisor.longValue(), CommonUtil.getDecimalPlaces(stepBase));
                break;
            }
        }
        // The decimal places come from stepBase, or from the fixed interval when one is set.
        return new PlotCoordinate(step, minorStep, this.fixedInterval == null ? CommonUtil.getDecimalPlaces(stepBase) : CommonUtil.getDecimalPlaces(this.getInterval()));
    }

    /**
     * Example: a range of 50 falls between 10 and 100 and gives 0.001; 1500 gives 0.1. A range of
     * 0 gives 0.01, and anything at or below 1e-5 gives 1e-8.
     */
    protected double getStepForRange(double range) {
        if (range == 0.0) {
            return 0.01;
        }
        if (range > 1.0E12) {
            return 1.0E8;
        }
        if (range > 1.0E11) {
            return 1.0E7;
        }
        if (range > 1.0E10) {
            return 1000000.0;
        }
        if (range > 1.0E9) {
            return 100000.0;
        }
        if (range > 1.0E8) {
            return 10000.0;
        }
        if (range > 1.0E7) {
            return 1000.0;
        }
        if (range > 1000000.0) {
            return 100.0;
        }
        if (range > 100000.0) {
            return 10.0;
        }
        if (range > 10000.0) {
            return 1.0;
        }
        if (range > 1000.0) {
            return 0.1;
        }
        if (range > 100.0) {
            return 0.01;
        }
        if (range > 10.0) {
            return 0.001;
        }
        if (range > 1.0) {
            return 0.0001;
        }
        if (range > 0.1) {
            return 1.0E-5;
        }
        if (range > 0.01) {
            return 1.0E-6;
        }
        if (range > 0.001) {
            return 1.0E-7;
        }
        if (range > 0.0001) {
            return 1.0E-8;
        }
        if (range > 1.0E-5) {
            return 1.0E-9;
        }
        return 1.0E-8;
    }

    /**
     * Returns the table entries that divide num, in table order; larger num starts nearer the head
     * of the table, and above 1000000 the whole table is scanned. Example: 2000 starts at 10000
     * and yields 2000, 1000, 500, 250, 200, 100, 50, 25, 20, 16, 10, 8, 5, 4, 2. 1 is not in the
     * table, so num 1 gives an empty list and computeTickStep keeps the minor step equal to the
     * major one.
     */
    protected List getDivisors(long num) {
        ArrayList<Long> l = new ArrayList<Long>();
        int s = 0;
        if (num <= 100L) {
            s = 40;
        } else if (num <= 1000L) {
            s = 36;
        } else if (num <= 10000L) {
            s = 32;
        } else if (num <= 100000L) {
            s = 28;
        } else if (num <= 1000000L) {
            s = 24;
        }
        for (int i = s; i < divisors.length; ++i) {
            long n = divisors[i];
            if (n > num || num % n != 0L) continue;
            l.add(n);
        }
        return l;
    }

    public double roundValue(double d) {
        // The final rounding to nine places trims floating-point residue from the interval
        // arithmetic.
        return CommonUtil.round(CommonUtil.roundTo(d, this.getInterval()), 9);
    }

    public double roundMinorValue(double d) {
        return CommonUtil.round(CommonUtil.roundTo(d, this.getInterval() / 10.0), 9);
    }

    /**
     * Coarsens the steps when the minor step would give too many ticks. Example: 700 ticks returns
     * 5 × minor and 10 × minor. Above 1000 the major step rises to 100, 1000 and so on times the
     * minor step. Up to 500 the steps come back unchanged.
     */
    protected List getTickValues(int numTicks, double minorStep, double majorStep, int decPlaces) {
        if (numTicks > 10000000) {
            return CommonUtil.toList(new Double[]{CommonUtil.round(minorStep * 10.0, decPlaces), CommonUtil.round(minorStep * 100000.0, decPlaces)});
        }
        if (numTicks > 1000000) {
            return CommonUtil.toList(new Double[]{CommonUtil.round(minorStep * 10.0, decPlaces), CommonUtil.round(minorStep * 10000.0, decPlaces)});
        }
        if (numTicks > 100000) {
            return CommonUtil.toList(new Double[]{CommonUtil.round(minorStep * 10.0, decPlaces), CommonUtil.round(minorStep * 1000.0, decPlaces)});
        }
        if (numTicks > 10000) {
            return CommonUtil.toList(new Double[]{CommonUtil.round(minorStep * 10.0, decPlaces), CommonUtil.round(minorStep * 100.0, decPlaces)});
        }
        if (numTicks > 1000) {
            // Here both steps are 10 × minor, so every minor tick is also a major one.
            return CommonUtil.toList(new Double[]{CommonUtil.round(minorStep * 10.0, decPlaces), CommonUtil.round(minorStep * 10.0, decPlaces)});
        }
        if (numTicks > 500) {
            return CommonUtil.toList(new Double[]{CommonUtil.round(minorStep * 5.0, decPlaces), CommonUtil.round(minorStep * 10.0, decPlaces)});
        }
        return CommonUtil.toList(new Double[]{minorStep, majorStep});
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean d) {
        this.dirty = d;
    }

    /**
     * Always false here, so valueToY and yToValue take only their linear branches unless an
     * override returns true.
     */
    public boolean isLogScale() {
        return false;
    }

    public void layout2() {
        // Runs only while dirty and only once the pane is more than 10 pixels tall.
        if (!this.dirty || this.size <= 10.0) {
            return;
        }
        // Cleared first, because getInterval, called below, may set it again and run layout2
        // itself.
        this.dirty = false;
        // The style is rebuilt with the theme's axis text colour, so theme and font changes reach
        // new labels.
        this.labelStyle = new TextStyle(AppSettings.current.getVerticalAxisFont(), this.chart.getTheme().AXIS_TEXT);
        PlotCoordinate scale = this.computeTickStep(this.getMinValue(), this.getMaxValue());
        this.scaleStep = scale;
        // A zero step leaves the previous tick lists in place.
        if (scale.yCoord == 0.0 || scale.xCoord == 0.0) {
            return;
        }
        // values shown at the top and at the bottom edge of the axis
        double max = this.roundValue(this.yToValue(this.topOffset));
        double min = this.roundValue(this.yToValue(this.getSize() + this.topOffset));
        if (!this.isValid(max) || !this.isValid(min)) {
            return;
        }
        // Edges under 1e-8 apart leave the previous tick lists in place.
        if (Math.abs(max - min) < 1.0E-8) {
            return;
        }
        // Two places beyond the step's own let each subtraction be rounded exactly, so the ==
        // tests against majorValue below still match.
        int decPlaces = scale.index + 2;
        double range = max - min;
        // Number of minor steps between the edges; getTickValues coarsens when it is large.
        int numTicks = (int)Math.floor(range / scale.yCoord);
        List tickVals = this.getTickValues(numTicks, scale.yCoord, scale.xCoord, decPlaces);
        double minorStep = (Double)tickVals.get(0);
        double majorStep = (Double)tickVals.get(1);
        // The walk starts at the first multiple at or above the top value. Example: top 10.5,
        // bottom 0.2, minor 1, major 2 gives value 11 and majorValue 12.
        double minor = minorStep * Math.ceil(max / minorStep);
        double major = majorStep * Math.ceil(max / majorStep);
        double value = CommonUtil.round(minor, decPlaces);
        double majorValue = CommonUtil.round(major, decPlaces);
        // A loop bound of roughly one pass per minor step; if it is too high, the steps grow by 2
        // and then by 5 more, 10 times in all.
        int maxInterations = (int)Math.floor(range / minorStep) + 10;
        if (maxInterations > 100000) {
            majorStep *= 2.0;
            minorStep *= 2.0;
            maxInterations = (int)Math.floor(range / minorStep) + 10;
            if (maxInterations > 100000) {
                majorStep *= 5.0;
                minorStep *= 5.0;
                maxInterations = (int)Math.floor(range / minorStep) + 10;
            }
        }
        if (maxInterations > 100000) {
            CommonUtil.log.warning("VerticalAxis::layout() maxIterations too high! " + maxInterations + " minorInterval: " + minorStep + " majorInterval: " + majorStep + " decimalPlaces: " + scale.index + " minValue: " + min + " maxValue: " + max + " value: " + value + " majorValue: " + majorValue + " min: " + this.minValue + ", " + this.maxValue);
            return;
        }
        ArrayList<Double> minorTicks = new ArrayList<Double>();
        ArrayList<SortableLabel> tickMarks = new ArrayList<SortableLabel>();
        // With no ticks or no range, empty lists are published so stale ticks are not drawn.
        if (numTicks == 0 || range == 0.0) {
            this.minorTickValues = minorTicks;
            this.tickMarks = tickMarks;
            return;
        }
        // -1000 is the sentinel for "nothing placed yet", so the first tick and label always pass
        // the spacing checks.
        double lastLabelY = -1000.0;
        double lastY = -1000.0;
        double y = this.valueToY(value) - this.topOffset;
        // Ticks within 6 pixels of the bottom are not drawn.
        double bottom = this.size - 6.0;
        double textHeight = this.labelHeight;
        int iterations = 0;
        // walk down from the top value, one minor step at a time
        block6:
        do {
            // Stepping below the bottom value publishes the lists and ends the layout.
            if (!(value >= min)) {
                this.minorTickValues = minorTicks;
                this.tickMarks = tickMarks;
                return;
            }
            // A minor tick needs 4 pixels from the top and more than 4 from the previous tick;
            // inverted axes skip the gap check.
            boolean drawTick = y >= 4.0 && y < bottom && y > lastY + 4.0;
            if (this.inverted) {
                drawTick = y >= 4.0 && y < bottom;
            }
            if (drawTick) {
                // Major values are left out of the minor list because paintAxis draws a longer
                // tick at each label.
                if (value != majorValue) {
                    minorTicks.add(y);
                }
                lastY = y;
            }
            if (value == majorValue) {
                double textY = y + textHeight / 2.0 - 1.0;
                // A label needs a text height plus 8 pixels below the previous one; inverted axes
                // use the opposite test once a label exists.
                boolean drawValue = textY > lastLabelY + textHeight + 8.0;
                if (this.inverted && lastLabelY != -1000.0) {
                    drawValue = textY < lastLabelY + textHeight + 8.0;
                }
                if (drawValue) {
                    // Values closer to 0 than one interval are printed as exactly 0.
                    if (Math.abs(value) < this.getInterval()) {
                        value = 0.0;
                    }
                    String label = this.formatValue(value);
                    tickMarks.add(new SortableLabel(y, label, this.labelStyle));
                    lastLabelY = textY;
                    lastY = y;
                    // More than 200 labels stops the walk; the ticks gathered so far are still
                    // published.
                    if (tickMarks.size() > 200) {
                        CommonUtil.log.warning("********* Too Many Gridlines! ************");
                        CommonUtil.log.warning("${ai.interval} ${ai.minorInterval} ${ai.decimalPlaces}");
                        CommonUtil.log.warning("Max Value: $max Min Value: $min");
                        CommonUtil.log.warning("********* Too Many Gridlines! End ************");
                        break block6;
                    }
                }
            }
            // Once the walk reaches or passes majorValue, it drops one major step. In the example,
            // 11 lowers it to 10, then 10 matches and is labelled, and labels follow at 8, 6, 4
            // and 2 until 0 falls below 0.2.
            if (value <= majorValue) {
                majorValue = CommonUtil.round(majorValue -= majorStep, decPlaces);
            }
            // Rounding after each subtraction keeps values on the grid of decPlaces.
            value = CommonUtil.round(value -= minorStep, decPlaces);
            y = this.valueToY(value) - this.topOffset;
            if (iterations > maxInterations) {
                CommonUtil.log.warning("VerticalAxis::layout() too many iterations! max: $maxIterations minorInterval: $minorInterval majorInterval: $majorInterval decimalPlaces: ${ai.decimalPlaces} minValue: $min maxValue: $max value: $value majorValue: $majorValue");
                break;
            }
            ++iterations;
        } while (true);
        // Reached only through a break; the ticks gathered so far are published.
        this.tickMarks = tickMarks;
        this.minorTickValues = minorTicks;
    }

    /**
     * Measures the string in the largest font among the axis font and the fonts of series labels,
     * so the axis is wide enough for any of them.
     */
    private double measureText(String string) {
        Font f = this.labelStyle.getFont();
        for (PriceLabel priceLabel : (Collection<PriceLabel>) this.seriesMap.values()) {
            if (!(priceLabel.getFontSize() > f.getSize2D())) continue;
            f = priceLabel.info.getFont();
        }
        return UIUtil.stringWidth(string, f);
    }

    /**
     * Width needed for labels between min and max, plus 12 pixels for SIMPLE style or 13
     * otherwise. The cached tick step is reused only when the arguments equal the current edge
     * values.
     */
    public double computeAxisWidth(double min, double max) {
        PlotCoordinate coord = this.scaleStep;
        if (min != this.getBottomPixel() || max != this.getTopPixel()) {
            coord = this.computeTickStep(min, max);
        }
        double topMax = this.calcTopLabel(coord, max);
        String maxString = this.formatValue(topMax);
        double maxWidth = this.measureText(maxString);
        // With a negative min, the bottom label is also measured, and the wider of the two wins.
        if (min < 0.0) {
            double bottomMax = this.calcBottomLabel(coord, min);
            String minString = this.formatValue(bottomMax);
            double minWidth = this.measureText(minString);
            if (minWidth > maxWidth) {
                maxWidth = minWidth;
            }
        }
        if (this.chart.getAxisStyle() == Enums.AxisStyle.SIMPLE) {
            return maxWidth + 12.0;
        }
        return maxWidth + 13.0;
    }

    /**
     * Largest major-step multiple at or below max, dropped one step when its y is less than 5
     * pixels from the top. Example: step 2 and max 10.5 give 10, or 8 if 10 sits too high.
     */
    protected double calcTopLabel(PlotCoordinate coord, double max) {
        double topLabel;
        if (Math.abs(coord.xCoord) <= 1.0E-8 || !this.isValid(coord.xCoord)) {
            // A zero or non-finite step gives 9999 for an empty range and max otherwise.
            return this.getRange() == 0.0 ? 9999.0 : max;
        }
        if (!this.isValid(max)) {
            CommonUtil.log.warning("_calcTopLabel() invalid top value: " + max);
            CommonUtil.dumpStack();
            return 9999.0;
        }
        try {
            topLabel = coord.xCoord * Math.floor(max / coord.xCoord);
            double top = this.valueToY(topLabel);
            if (!(top >= 5.0)) {
                topLabel -= coord.xCoord;
            }
        }
        catch (Exception exc) {
            CommonUtil.log.warning("_calcTopLabel exception: $exc $top ${axis.interval}");
            exc.printStackTrace();
            if (this.getRange() == 0.0) {
                return 9999.0;
            }
            return max;
        }
        return topLabel;
    }

    /**
     * Smallest major-step multiple at or above min, kept when its y is at least size - 5,
     * otherwise raised one step. Example: step 2 and min -3.5 give -2, or 0 after the raise.
     */
    protected double calcBottomLabel(PlotCoordinate coord, double min) {
        if (Math.abs(coord.xCoord) <= 1.0E-8 || !this.isValid(coord.xCoord)) {
            return this.getRange() == 0.0 ? 9999.0 : min;
        }
        if (!this.isValid(min)) {
            CommonUtil.log.warning("_calcBottomLabel() invalid bottom value: " + min);
            return 0.0;
        }
        if (coord.xCoord == 0.0) {
            return 0.0;
        }
        try {
            double label = coord.xCoord * Math.ceil(min / coord.xCoord);
            double bottom = this.valueToY(label);
            if (bottom >= this.size - 5.0) {
                return label;
            }
            return label + coord.xCoord;
        }
        catch (Exception exc) {
            CommonUtil.log.warning("_calcBottomLabel exception: $exc $bottom ${axis.interval}");
            exc.printStackTrace();
            if (this.getRange() == 0.0) {
                return 9999.0;
            }
            return min;
        }
    }

    boolean isValid(double d) {
        // Finite means neither NaN nor infinite.
        return Double.isFinite(d);
    }

    /**
     * Ascending multipliers of stepBase; computeTickStep takes the first that covers the range per
     * tick, giving steps of 1, 2, 2.5 and 5 per decade.
     */
    static final long[] niceSteps = new long[]{1L, 2L, 5L, 10L, 20L, 25L, 50L, 100L, 200L, 250L, 500L, 1000L, 2000L, 2500L, 5000L, 10000L, 20000L, 25000L, 50000L, 100000L, 200000L, 250000L, 500000L, 1000000L, 2000000L, 2500000L, 5000000L, 10000000L, 20000000L, 25000000L, 50000000L, 100000000L, 200000000L, 250000000L, 500000000L, 1000000000L, 2000000000L, 2500000000L, 5000000000L, 10000000000L, 20000000000L, 25000000000L, 50000000000L, 100000000000L, 200000000000L, 250000000000L, 500000000000L, 1000000000000L, 2000000000000L, 2500000000000L, 5000000000000L, 10000000000000L, 20000000000000L, 25000000000000L, 50000000000000L};
    /**
     * Candidate counts of small steps per minor step; getDivisors starts part-way into this table
     * depending on the size of the count.
     */
    static final long[] divisors = new long[]{10000000000000L, 5000000000000L, 250000000000L, 200000000000L, 1000000000000L, 500000000000L, 25000000000L, 20000000000L, 100000000000L, 50000000000L, 2500000000L, 2000000000L, 10000000000L, 5000000000L, 250000000L, 200000000L, 1000000000L, 500000000L, 25000000L, 20000000L, 100000000L, 50000000L, 2500000L, 2000000L, 1000000L, 500000L, 250000L, 200000L, 100000L, 50000L, 25000L, 20000L, 10000L, 5000L, 2500L, 2000L, 1000L, 500L, 250L, 200L, 100L, 64L, 50L, 32L, 25L, 20L, 16L, 10L, 8L, 5L, 4L, 3L, 2L};
    static final long[] extraSteps = new long[]{1L, 2L, 5L, 10L, 15L, 20L, 25L, 50L, 100L, 200L, 250L, 500L, 1000L, 2000L, 2500L, 5000L, 10000L, 20000L, 25000L, 50000L, 100000L, 200000L, 250000L, 500000L, 1000000L, 2000000L, 2500000L, 5000000L, 10000000L, 20000000L, 25000000L, 50000000L, 100000000L, 200000000L, 250000000L, 500000000L, 1000000000L};
    static final long[] smallSteps = new long[]{1L, 2L, 4L, 8L, 16L, 20L, 40L, 80L, 200L, 400L, 800L, 2000L, 4000L, 8000L, 20000L, 40000L, 80000L, 200000L, 400000L, 800000L};

}
