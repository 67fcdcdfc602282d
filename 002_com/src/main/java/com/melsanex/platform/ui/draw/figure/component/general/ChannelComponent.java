/*
 * Draws a price channel on a chart, made of a top and a bottom line defined by four labeled corner
 * points, plus a resize handle at the middle of each line. refreshState copies the model's
 * settings into fields. updateGeometry turns the corners into clipped or extended line shapes, the
 * fill path, the angle label and the range label, and draw paints what that pass cached. draw
 * reads topLine and bottomLine without a null check, so a geometry pass must run before the first
 * draw. onHandleMoved realigns the partner corners after a drag, and getValue and getPoint
 * evaluate the top, middle or bottom line at the panel's start x.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.LineShape;
import app.icons.RatioDrawing;
import app.icons.RatioModel;
import app.icons.RatioSet;
import app.chart.bars.LabeledPoint;
import app.chart.bars.PanelAction;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.ui3.TextLabel;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.EnumValue;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

public class ChannelComponent extends RatioDrawing {
    /**
     * Built in updateGeometry and set to null when the angle or range option is off; draw skips
     * any label that is null.
     */
    TextLabel rangeLabel, angleLabel;

    /**
     * Rectangle centred on the midpoint of the range arrow, so containsPoint also accepts clicks
     * on the label; null while rangeAlign is disabled.
     */
    Rectangle2D labelBounds;

    /**
     * Ends of the range arrow drawn beside the label; updateGeometry sets them only while
     * rangeAlign is enabled.
     */
    Point2D labelStart, labelEnd;

    /**
     * Each entry pairs a translated label with a key, and the keys are exactly the cases handled
     * by getPointForLine and getRightPointForLine; getExtraItems returns this list.
     */
    List channelLineOptions = Util.list(new NVP[] {new NVP(translate("LBL_CHANNEL_TOP_LINE"), "CHANNEL_TOP_LINE"), new NVP(translate("LBL_CHANNEL_MIDDLE_LINE"), "CHANNEL_MIDDLE_LINE"), new NVP(translate("LBL_CHANNEL_BOTTOM_LINE"), "CHANNEL_BOTTOM_LINE")});


    /**
     * Assigned on every geometry pass; they are always the first two entries of lines.
     */
    LineShape topLine, bottomLine;

    LabeledPoint topLeft = new LabeledPoint(this);
    LabeledPoint topRight = new LabeledPoint(this);
    LabeledPoint bottomLeft = new LabeledPoint(this);
    LabeledPoint bottomRight = new LabeledPoint(this);
    /**
     * Placed at the midpoints of the unclipped top and bottom lines; dragging one shifts both
     * corners of its line parallel to the other line.
     */
    ResizableDrawing topResizeHandle = new ResizableDrawing(this, ResizeType.VERTICAL);
    ResizableDrawing bottomResizeHandle = new ResizableDrawing(this, ResizeType.VERTICAL);

    /**
     * Holds the top line, the bottom line, then the extra parallel copies in top/bottom pairs;
     * each geometry pass swaps in a whole new list.
     */
    List<LineShape> lines = new ArrayList<>();
    List<LineShape> middleLines = new ArrayList<>();

    LineInfo lineInfo, extLineInfo, middleLineInfo;
    EnumValue rangeAlign;
    boolean horizontal, showAngle, extended, extendLeft;
    double angle = 0.0;
    int lineCount;
    ColorInfo fillInfo;
    Path2D fillPath;


    ChannelComponent(RatioModel model, ChartGraph panel) {
        super(model, panel);
        // Registers the four corners under fixed keys and adds all six handles as child items,
        // then loads the settings so the settings-derived fields are filled before any geometry or
        // draw pass.
        labels = Map.of("topLeft", topLeft, "topRight", topRight, "bottomLeft", bottomLeft, "bottomRight", bottomRight);
        items.addItems(Util.list(topLeft, topRight, bottomLeft, bottomRight, topResizeHandle, bottomResizeHandle));
        refreshState();
    }

    @Override
    public void refreshState() {
        super.refreshState();
        SettingsBase settings = ((RatioModel) figure).getSettings();
        this.lineInfo = (LineInfo) settings.get("line");
        this.extLineInfo = (LineInfo) settings.get("extLine");
        this.middleLineInfo = (LineInfo) settings.get("middleLine");
        this.rangeAlign = (EnumValue) settings.get("rangeAlign");
        this.extended = settings.is("extended");
        this.extendLeft = settings.is("extendLeft");
        // Holds the previous horizontal flag, so the levelling below runs only when the flag goes
        // from false to true.
        boolean changedHorizontal = horizontal;
        this.horizontal = settings.is("horizontal");
        this.showAngle = settings.is("showAngle");
        this.fillInfo = (ColorInfo) settings.get("fill");
        // The setting stores the total number of lines and this stores half of it, e.g. 6 gives 3.
        // An odd value such as 5 rounds down to 2, which yields 4 lines.
        this.lineCount = settings.getInt("lines") / 2;
        // When switching to horizontal, level the right points with the left ones
        if (changedHorizontal != horizontal && horizontal && topLeft.getValue() != topRight.getValue()) {
            topRight.setValue(topLeft.getValue());
            bottomRight.setValue(bottomLeft.getValue());
        }
    }

    @Override
    public void populateContextMenu(ContextMenu menu, Point2D point) {
        super.populateContextMenu(menu, point);
        addAction(menu, Action.CREATE_COMPONENT_ALERT);
        addAction(menu, Action.SHOW_INFO);
        addAction(menu, Action.SHOW_FILL);
        addAction(menu, Action.SHOW_MIDLINE);
        // The flip entry calls onStart on the component, which mirrors the channel in place.
        addItem(menu, "FLIP_CHANNEL", Icon.FLIP, (PanelAction) comp -> ((ChannelComponent) comp).onStart());
        addAction(menu, Action.EXTEND);
        addAction(menu, Action.EXTEND_LEFT);
        addAction(menu, Action.HORIZONTAL);
        Menu lineMenu = createSubMenu(menu, "LBL_SHOW_LINES");
        // Each entry is checked when lineCount matches and stores the total count, e.g.
        // SHOW_6_LINES stores 6, which refreshState halves back to 3.
        addItem(lineMenu, "SHOW_2_LINES", lineCount == 1, settings -> settings.update("lines", 2));
        addItem(lineMenu, "SHOW_4_LINES", lineCount == 2, settings -> settings.update("lines", 4));
        addItem(lineMenu, "SHOW_6_LINES", lineCount == 3, settings -> settings.update("lines", 6));
        addItem(lineMenu, "SHOW_8_LINES", lineCount == 4, settings -> settings.update("lines", 8));
        addItem(lineMenu, "SHOW_10_LINES", lineCount == 5, settings -> settings.update("lines", 10));
    }


    @Override
    public boolean isMovable() {
        return true;
    }


    // Flips the channel by swapping the y positions of the left and right points
    @Override
    public void onStart() {
        // All four y values are read before any corner is moved, so each swap uses the original
        // positions; x positions stay unchanged. Example: top-left at y 100 and top-right at y 200
        // end up at y 200 and y 100, reversing the slope.
        double oldTopLeftY = this.topLeft.getCenterY2();
        double oldTopRightY = this.topRight.getCenterY2();
        double oldBottomLeftY = this.bottomLeft.getCenterY2();
        double oldBottomRightY = this.bottomRight.getCenterY2();
        this.topLeft.setPosition(this.topLeft.getCenterX2(), oldTopRightY);
        this.topRight.setPosition(this.topRight.getCenterX2(), oldTopLeftY);
        this.bottomLeft.setPosition(this.bottomLeft.getCenterX2(), oldBottomRightY);
        this.bottomRight.setPosition(this.bottomRight.getCenterX2(), oldBottomLeftY);
        refresh();
    }

    @Override
    public boolean containsPoint(Point2D point) {
        // Any main line or extra parallel copy counts as a hit; middle lines are not tested here.
        for (LineShape line : lines) {
            if (line.isNear(point))
                return true;
        }
        // When the range label is shown, a point in the label also counts, besides
        // super.containsPoint.
        if (rangeAlign.isEnabled() && this.labelBounds != null && this.labelBounds.contains(point))
            return true;
        return super.containsPoint(point);
    }


    @Override
    public void updateGeometry() {
        super.updateGeometry();
        // Works on local copies of the corner positions and reorders them, so the stored corner
        // handles never change identity.
        Point2D newTopLeft = topLeft.getPosition();
        Point2D newTopRight = topRight.getPosition();
        Point2D newBottomLeft = bottomLeft.getPosition();
        Point2D newBottomRight = bottomRight.getPosition();
        ChartGraph panel = getChartPanel();
        // Ensures the left end has the smaller x by swapping both left/right pairs together, which
        // keeps each line's two ends on the same line.
        if (newTopLeft.getX() > newTopRight.getX()) {
            Point2D oldTopLeft = newTopLeft;
            newTopLeft = newTopRight;
            newTopRight = oldTopLeft;
            Point2D oldBottomLeft = newBottomLeft;
            newBottomLeft = newBottomRight;
            newBottomRight = oldBottomLeft;
        }
        // Smaller pixel y is higher on screen, so this swaps whole lines when the bottom line sits
        // above the top line.
        if (newBottomLeft.getY() < newTopLeft.getY()) {
            Point2D oldTopLeft = newTopLeft;
            newTopLeft = newBottomLeft;
            newBottomLeft = oldTopLeft;
            Point2D oldTopRight = newTopRight;
            newTopRight = newBottomRight;
            newBottomRight = oldTopRight;
        }
        // For a vertical channel, left and right are reordered so the "left" end is the lower one.
        // The extend options below then push right ends to y 0 and left ends to the bottom of the
        // bounds.
        boolean vertical = GeometryUtil.nearlyEqual(newTopLeft.getX(), newTopRight.getX());
        if (vertical &&
            newTopLeft.getY() < newTopRight.getY()) {
            Point2D oldTopLeft = newTopLeft;
            newTopLeft = newTopRight;
            newTopRight = oldTopLeft;
            Point2D oldBottomLeft = newBottomLeft;
            newBottomLeft = newBottomRight;
            newBottomRight = oldBottomLeft;
        }
        // Keep the bottom line parallel to the top line
        if (!vertical && !isLocked()) {
            // Computes bottom-right on the line through bottom-left with the top line's slope.
            // Example: top (0,100)-(100,50) gives m -0.5; bottom-left (0,150) gives b 150, so
            // bottom-right is (100,100). The real handle moves only for a drift between 0.3 and 5
            // pixels, and the local value is used either way.
            double m = GeometryUtil.slope(newTopLeft, newTopRight);
            double b = newBottomLeft.getY() - m * newBottomLeft.getX();
            newBottomRight = toCoordinate(newTopRight.getX(), m * newTopRight.getX() + b);
            double d = GeometryUtil.distance(newBottomRight, this.bottomRight.getPosition());
            if (newBottomRight != this.bottomRight.getPosition() && d > 0.3D && d < 5.0D)
                this.bottomRight.setLocation(newBottomRight);
        }
        // Unclipped corners, kept for the line shapes, the resize handles and the angle, while the
        // new* variables are clipped or extended below.
        Point2D tl = newTopLeft;
        Point2D tr = newTopRight;
        Point2D bl = newBottomLeft;
        Point2D br = newBottomRight;
        Rectangle2D bounds = panel.getBounds();
        // Clip the lines to a margin around the visible area and apply the extend options
        if (!vertical) {
            // Any end more than 100 pixels outside the horizontal bounds is moved along its own
            // line to that margin. Example: with bounds starting at x 0, a left end at x -500
            // becomes the point on the line at x -100.
            if (newTopLeft.getX() < bounds.getX() - 100.0D)
                newTopLeft = GeometryUtil.pointOnLineAtX(newTopLeft, newTopRight, bounds.getX() - 100.0D);
            if (newBottomLeft.getX() < bounds.getX() - 100.0D)
                newBottomLeft = GeometryUtil.pointOnLineAtX(newBottomLeft, newBottomRight, bounds.getX() - 100.0D);
            if (newTopRight.getX() > bounds.getMaxX() + 100.0D)
                newTopRight = GeometryUtil.pointOnLineAtX(newTopLeft, newTopRight, bounds.getMaxX() + 100.0D);
            if (newBottomRight.getX() > bounds.getMaxX() + 100.0D)
                newBottomRight = GeometryUtil.pointOnLineAtX(newBottomLeft, newBottomRight, bounds.getMaxX() + 100.0D);
            // Extending moves ends out only when they fall short of the bounds edge; ends already
            // past it keep their clipped position.
            if (newTopRight.getX() < bounds.getMaxX() && this.extended) {
                newTopRight = GeometryUtil.pointOnLineAtX(newTopLeft, newTopRight, bounds.getMaxX());
                newBottomRight = GeometryUtil.pointOnLineAtX(newBottomLeft, newBottomRight, bounds.getMaxX());
            }
            if (newTopLeft.getX() > bounds.getX() && this.extendLeft) {
                newTopLeft = GeometryUtil.pointOnLineAtX(newTopLeft, newTopRight, bounds.getX());
                newBottomLeft = GeometryUtil.pointOnLineAtX(newBottomLeft, newBottomRight, bounds.getX());
            }
        } else {

            // In the vertical case, extending right sets both right ends to pixel y 0, and
            // extending left sets both left ends to the bottom of the bounds.
            if (newTopRight.getY() > 0.0D && this.extended) {
                newTopRight = toCoordinate(newTopRight.getX(), 0.0D);
                newBottomRight = toCoordinate(newBottomRight.getX(), 0.0D);
            }
            if (newTopLeft.getY() < bounds.getMaxY() && this.extendLeft) {
                newTopLeft = toCoordinate(newTopLeft.getX(), bounds.getMaxY());
                newBottomLeft = toCoordinate(newBottomLeft.getX(), bounds.getMaxY());
            }
        }
        List<LineShape> lines = new ArrayList<>();
        lines.add(this.topLine = new LineShape(tl, tr, newTopLeft, newTopRight));
        lines.add(this.bottomLine = new LineShape(bl, br, newBottomLeft, newBottomRight));
        // Spacing between the clipped top and bottom lines at their left ends, used as the step
        // for extra lines. Example: top y 100 and bottom y 150 give 50. With lineCount 3, the top
        // copies get offsets -50 and -100 and the bottom copies get +50 and +100.
        double vedge = newBottomLeft.getY() - newTopLeft.getY();
        List<LineShape> middleLines = new ArrayList<>();
        // Middle lines use offsets halfway between consecutive line offsets. The first one is at
        // vedge/2 from the top line, and each pair added in the loop sits between a copy and the
        // line next to it, e.g. -25 from the top line and +25 from the bottom line for vedge 50.
        if (this.middleLineInfo.isEnabled())
            middleLines.add(new LineShape(tl, tr, newTopLeft, newTopRight, vedge / 2.0D));
        for (int i = 1; i < this.lineCount; i++) {
            double offset = vedge * -i;
            double offsetB = vedge * i;
            if (this.middleLineInfo.isEnabled()) {
                middleLines.add(new LineShape(tl, tr, newTopLeft, newTopRight, (offset + vedge / 2.0D)));
                middleLines.add(new LineShape(bl, br, newBottomLeft, newBottomRight, offsetB - vedge / 2.0D));
            }
            lines.add(new LineShape(tl, tr, newTopLeft, newTopRight, offset, 0.0F));
            lines.add(new LineShape(bl, br, newBottomLeft, newBottomRight, offsetB, 0.0F));
        }
        // Fills between the lines with the smallest and the largest start y, so the fill spans
        // every extra line, using each line's extension ends.
        if (this.fillInfo.isEnabled() && lines.size() >= 2) {
            LineShape top = lines.get(0);
            LineShape bottom = lines.getLast();
            for (LineShape line : lines) {
                if (line.getStartPoint().getY() < top.getStartPoint().getY())
                    top = line;
                if (line.getStartPoint().getY() > bottom.getStartPoint().getY())
                    bottom = line;
            }
            this.fillPath = createPolygon(createLine(top.getStartExtension(), top.getEndExtension()), createLine(bottom.getStartExtension(), bottom.getEndExtension()));
        } else {
            this.fillPath = null;
        }
        // Handles follow the unclipped lines, so they stay at the true midpoints even when the
        // drawn line is clipped or extended.
        this.topResizeHandle.setPoint(GeometryUtil.midpoint(tl, tr));
        this.bottomResizeHandle.setPoint(GeometryUtil.midpoint(bl, br));
        // The angle is shown only when the top line is longer than 50 pixels. It is the absolute
        // value, in degrees, of the angle from GeometryUtil.angleBetween, formatted to two
        // decimals.
        if (this.showAngle && GeometryUtil.distance(tl, tr) > 50.0D) {
            this.angle = Math.toDegrees(Math.abs(GeometryUtil.angleBetween(tl, tr)));
            this.angleLabel = createMeasureLabel(Util.formatDoubleShort(this.angle, 2));
        } else {
            this.angleLabel = null;
        }
        if (this.rangeAlign.isEnabled()) {
            // The measured values come from the right corners by default, from the left corners
            // for LEFT, and for CENTER from the pixel y of the two resize handles converted to
            // values.
            double val1, val2;
            val1 = this.topRight.getValue();
            val2 = this.bottomRight.getValue();
            if (this.rangeAlign.getValue() == Position.LEFT) {
                val1 = this.topLeft.getValue();
                val2 = this.bottomLeft.getValue();
            } else if (this.rangeAlign.getValue() == Position.CENTER) {
                val1 = panel.pixelToValue(this.topResizeHandle.getCenterY2());
                val2 = panel.pixelToValue(this.bottomResizeHandle.getCenterY2());
            }
            this.rangeLabel = createMeasureLabel(ChannelDrawHandler.formatMeasure(panel, this.topLeft, this.topRight, val1, val2, true));
            // Arrow ends follow the same alignment, using the clipped or extended right or left
            // ends, or the handle positions for CENTER.
            Point2D start = newTopRight;
            Point2D end = newBottomRight;
            if (this.rangeAlign.getValue() == Position.LEFT) {
                start = newTopLeft;
                end = newBottomLeft;
            } else if (this.rangeAlign.getValue() == Position.CENTER) {
                start = this.topResizeHandle.getPosition();
                end = this.bottomResizeHandle.getPosition();
            }
            // Keep the range label inside the visible area
            double min = bounds.getX() + this.rangeLabel.getWidth() / 2.0D;
            double max = bounds.getMaxX() - this.rangeLabel.getWidth() / 2.0D;
            // Slides the arrow along the channel until half the label width fits inside the
            // bounds, without passing the channel's opposite end. Example: bounds 0 to 800 and
            // label width 60 give min 30 and max 770, so a start at x 10 moves to x 30, unless the
            // right end lies before x 30.
            if (start.getX() < min) {
                double x = Util.min(min, newTopRight.getX());
                start = GeometryUtil.pointAtX(newTopLeft, newTopRight, x);
                end = GeometryUtil.pointAtX(newBottomLeft, newBottomRight, x);
            } else if (start.getX() > max) {
                double x = Util.max(max, newTopLeft.getX());
                start = GeometryUtil.pointAtX(newTopLeft, newTopRight, x);
                end = GeometryUtil.pointAtX(newBottomLeft, newBottomRight, x);
            }
            Point2D mid = GeometryUtil.midpoint(start, end);
            this.labelStart = start;
            this.labelEnd = end;
            // Same rectangle that draw fills behind the label, minus its padding.
            this.labelBounds = createBounds(mid.getX() - this.rangeLabel.getWidth() / 2.0D, mid.getY() - (this.rangeLabel.getHeight() / 2), this.rangeLabel.getWidth(), this.rangeLabel.getHeight());
        } else {
            this.rangeLabel = null;
            this.labelBounds = null;
        }
        // The new lists replace the fields only after they are complete.
        this.lines = lines;
        this.middleLines = middleLines;
        // Receives the clipped and extended corners, not the raw handle positions.
        buildPriceRatios(newTopLeft, newTopRight, newBottomLeft, newBottomRight);
    }

    @Override
    public void draw(FXGraphics2D g) {
        ChartGraph panel = getChartPanel();
        RatioModel model = getStyle();
        Rectangle2D bounds = panel.getBounds();
        // Draws nothing when the top line's extended span lies wholly left or wholly right of the
        // visible bounds.
        if (topLine.getEndExtension().getX() < bounds.getX() || topLine
                .getStartExtension().getX() > bounds.getMaxX())
            return;
        RatioSet rs = model.getRatios();
        Defaults defs = panel.getChartWindow().getDefaults();
        // The fill is painted first, so the lines are drawn over it.
        if (this.fillPath != null) {
            g.setColor(this.fillInfo.getValue());
            g.fill(this.fillPath);
        }
        // Main lines use lineInfo for the segment and extLineInfo for the extension. Middle lines
        // use middleLineInfo for both.
        if (isSelected() || isHighlighted() || rs == null || rs.isVisible()) {
            for (LineShape line : lines)
                line.draw(g, panel, this, this.lineInfo, this.extLineInfo, this.extendLeft, this.extended, false);
            for (LineShape line : middleLines)
                line.draw(g, panel, this, this.middleLineInfo, this.middleLineInfo, this.extendLeft, this.extended, false);
        }
        drawRatios((Graphics2D) g);
        Point2D bottomLineStart = this.bottomLine.getStartPoint();
        Point2D bottomLineEnd = this.bottomLine.getEndPoint();
        Point2D topLineStart = this.topLine.getStartPoint();
        Point2D topLineEnd = this.topLine.getEndPoint();
        TextLabel label = this.angleLabel;
        // Draws a 50-pixel arc at the bottom line's start, sweeping from 0 degrees by the angle,
        // with a dashed 40-pixel horizontal reference line. down is true when the line rises on
        // screen, which keeps the sweep positive and puts the label above the reference line.
        if (label != null) {
            double size = 50.0D;
            double x = bottomLineStart.getX(), y = bottomLineStart.getY();
            double y1 = (bottomLineStart.getY() - size / 2.0D) + 1.0D;
            boolean down = (bottomLineStart.getY() > bottomLineEnd.getY());
            double startAngle = this.angle;
            if (!down)
                startAngle *= -1.0D;
            g.setColor(this.lineInfo.getLineColor(defs));
            g.setStroke(LineStrokes.SOLID_LINE);
            g.drawArc(x - size / 2.0D, y1, size, size, 0.0D, startAngle);
            g.setStroke(LineStrokes.DASH_LINE_P5);
            g.drawLine2D(x, y, x + 40.0D, y);
            label.draw(g, x + 30.0D, down ? (y - label.getHeight() - 2.0D) : (y + 2.0D), getTextColor(), null);
        }
        label = this.rangeLabel;
        // The range label is drawn only while either end of the top line lies strictly inside the
        // horizontal bounds.
        if (label != null && (topLineEnd.getX() > bounds.getX() && topLineEnd.getX() < bounds.getMaxX()
                || topLineStart.getX() > bounds.getX() && topLineStart.getX() < bounds.getMaxX())) {
            Point2D p1 = this.labelStart;
            Point2D p2 = this.labelEnd;
            g.setColor(defs.getLineColor());
            g.setStroke(LineStrokes.SOLID_LINE);
            g.drawLine2D(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            g.fill(ChartUtil.createArrow(p1.getX(), p1.getY(), Size.SMALL, Position.BOTTOM));
            g.fill(ChartUtil.createArrow(p2.getX(), p2.getY(), Size.SMALL, Position.TOP));
            Point2D mid = GeometryUtil.midpoint(p1, p2);
            g.setColor(alphaColor(80));
            // Background box padded 4 pixels left and right and 2 pixels top and bottom around the
            // label text.
            g.fill(createRect(mid.getX() - label.getWidth() / 2.0D - 4.0D, mid.getY() - (label.getHeight() / 2) - 2.0D, label.getWidth() + 8.0D, (label.getHeight() + 4)));
            label.draw(g, mid.getX() - label.getWidth() / 2.0D, mid.getY() - (label.getHeight() / 2), getTextColor(), null);
        }
        drawRatios(g);
    }

    @Override
    public Point2D constrainDrag(MouseEvent e, ResizeHandle handle, Point2D point) {
        // p1 is the other end of the dragged corner's own line and p2 is the dragged corner.
        // Top-right and the resize handles fall through to the top-left/top-right pair.
        Point2D p1 = topLeft.getPosition();
        Point2D p2 = topRight.getPosition();
        if (handle == topLeft) {
            p1 = topRight.getPosition();
            p2 = topLeft.getPosition();
        } else if (handle == bottomRight) {
            p1 = bottomLeft.getPosition();
            p2 = bottomRight.getPosition();
        } else if (handle == bottomLeft) {
            p1 = bottomRight.getPosition();
            p2 = bottomLeft.getPosition();
        }
        return ChannelDrawHandler.constrainPoint(e, p1, p2, point);
    }

    @Override
    public void onHandleMoved(ResizeHandle point) {
        super.onHandleMoved(point);
        Point2D topL = this.topLeft.getPosition();
        Point2D topR = this.topRight.getPosition();
        Point2D bottomL = this.bottomLeft.getPosition();
        Point2D bottomR = this.bottomRight.getPosition();
        // Slopes are taken from the positions after the drag, so the moved line's new slope is
        // copied onto the other line.
        double m = GeometryUtil.slope(topL, topR);
        double bm = GeometryUtil.slope(bottomL, bottomR);
        boolean vertical = false;
        // A line counts as vertical when its ends are less than 1 pixel apart in x; only the
        // dragged corner's own line is tested.
        if ((point == this.topLeft || point == this.topRight) && Math.abs(topR.getX() - topL.getX()) < 1.0D)
            vertical = true;
        if ((point == this.bottomLeft || point == this.bottomRight) && Math.abs(bottomR.getX() - bottomL.getX()) < 1.0D)
            vertical = true;
        if (point == this.topLeft) {
            // In horizontal mode, the partner on the same line takes the dragged corner's value,
            // and the corner on the other line at the same side takes its bar index, so the
            // channel stays a level rectangle.
            if (this.horizontal) {
                this.topRight.setCoordinate(new Coordinate(this.topRight.getBarIndex(), this.topLeft.getValue()));
                this.topRight.recalculate();
                this.bottomLeft.setCoordinate(new Coordinate(this.topLeft.getBarIndex(), this.bottomLeft.getValue()));
                this.bottomLeft.recalculate();
            } else if (vertical) {
                this.bottomLeft.setLocation(toCoordinate(point.getCenterX2(), bottomL.getY()));
            } else {
                // Places bottom-left at top-left's x on the line through bottom-right with the new
                // top slope. Example: top (0,80)-(100,50) gives m -0.3, and bottom-right (100,150)
                // gives b 180, so bottom-left goes to (0,180).
                double b = bottomR.getY() - m * bottomR.getX();
                this.bottomLeft.setLocation(toCoordinate(topL.getX(), m * topL.getX() + b));
            }
        } else if (point == this.topRight) {
            if (this.horizontal) {
                this.topLeft.setCoordinate(new Coordinate(this.topLeft.getBarIndex(), this.topRight.getValue()));
                this.topLeft.recalculate();
                this.bottomRight.setCoordinate(new Coordinate(this.topRight.getBarIndex(), this.bottomRight.getValue()));
                this.bottomRight.recalculate();
            } else if (vertical) {
                this.bottomRight.setLocation(toCoordinate(point.getCenterX2(), this.bottomRight.getCenterY2()));
            } else {
                double b = bottomL.getY() - m * bottomL.getX();
                this.bottomRight.setLocation(toCoordinate(topR.getX(), m * topR.getX() + b));
            }
        } else if (point == this.bottomLeft) {
            if (this.horizontal) {
                this.bottomRight.setCoordinate(new Coordinate(this.bottomRight.getBarIndex(), this.bottomLeft.getValue()));
                this.bottomRight.recalculate();
                this.topLeft.setCoordinate(new Coordinate(this.bottomLeft.getBarIndex(), this.topLeft.getValue()));
                this.topLeft.recalculate();
            } else if (vertical) {
                this.topLeft.setLocation(toCoordinate(point.getCenterX2(), topL.getY()));
            } else {
                // Dragging a bottom corner does the mirror move: the top line is rebuilt through
                // the far top corner with the bottom line's slope.
                double b = topR.getY() - bm * topR.getX();
                this.topLeft.setLocation(toCoordinate(bottomL.getX(), bm * bottomL.getX() + b));
            }
        } else if (point == this.bottomRight) {
            if (this.horizontal) {
                this.bottomLeft.setCoordinate(new Coordinate(this.bottomLeft.getBarIndex(), this.bottomRight.getValue()));
                this.bottomLeft.recalculate();
                this.topRight.setCoordinate(new Coordinate(this.bottomRight.getBarIndex(), this.topRight.getValue()));
                this.topRight.recalculate();
            } else if (vertical) {
                this.topRight.setLocation(toCoordinate(point.getCenterX2(), topR.getY()));
            } else {
                double b = topL.getY() - bm * topL.getX();
                this.topRight.setLocation(toCoordinate(bottomR.getX(), bm * bottomR.getX() + b));
            }
        } else if (point == this.topResizeHandle) {
            // Moves both top corners onto the line through the handle centre with the bottom
            // slope, shifting the top line parallel to the bottom one at unchanged x positions.
            Point2D center = point.getPosition();
            double b = center.getY() - bm * center.getX();
            this.topRight.setLocation(toCoordinate(topR.getX(), bm * topR.getX() + b));
            this.topLeft.setLocation(toCoordinate(topL.getX(), bm * topL.getX() + b));
        } else if (point == this.bottomResizeHandle) {
            // Same move for the bottom line, using the top slope, so the width changes and the
            // slope does not.
            Point2D center = point.getPosition();
            double b = center.getY() - m * center.getX();
            this.bottomRight.setLocation(toCoordinate(bottomR.getX(), m * bottomR.getX() + b));
            this.bottomLeft.setLocation(toCoordinate(bottomL.getX(), m * bottomL.getX() + b));
        }
    }

    @Override
    public List getExtraItems() {
        return channelLineOptions;
    }

    @Override
    public Double getValue(String item) {
        ChartGraph panel = getChartPanel();
        if (panel == null)
            return null;
        // No value is reported once the last bar ends after the drawing's latest time, unless the
        // drawing is extended right.
        if (!extended && getMaxTime() < panel.getLastBarEndTime())
            return null;
        Point2D pt1 = getPointForLine(item);
        Point2D pt2 = getRightPointForLine(item);
        if (pt1 == null || pt2 == null)
            return null;
        double m = slopeOf(pt1, pt2);
        double b = pt1.getY() - m * pt1.getX();
        double y = m * panel.getStartX() + b;
        if (!Util.isValidNumber(y))
            return null;
        return panel.roundPixelToValue(y);
    }

    @Override
    public Point2D getPoint(String item) {
        ChartGraph panel = getChartPanel();
        if (panel == null)
            return null;
        // Same line evaluation as getValue but returns the pixel point, without the validity check
        // on y.
        if (!extended && getMaxTime() < panel.getLastBarEndTime())
            return null;
        Point2D pt1 = getPointForLine(item);
        Point2D pt2 = getRightPointForLine(item);
        if (pt1 == null || pt2 == null)
            return null;
        double x = panel.getStartX();
        double m = slopeOf(pt1, pt2);
        double b = pt1.getY() - m * pt1.getX();
        double y = m * x + b;
        return toCoordinate(x, y);
    }

    /**
     * Chooses among the two left corners by pixel y: the top line is the one higher on screen, and
     * the bottom line the lower one. The middle line point sits halfway between them at top-left's
     * x. Any other key gives null.
     */
    Point2D getPointForLine(String item) {
        if (this.topLeft == null || this.bottomLeft == null)
            return null;
        Point2D start = this.topLeft.getPosition();
        Point2D end = this.bottomLeft.getPosition();
        return switch (item) {
            case "CHANNEL_TOP_LINE" -> (start.getY() < end.getY()) ? start : end;
            case "CHANNEL_MIDDLE_LINE" -> toCoordinate(start.getX(), (start.getY() + end.getY()) / 2.0D);
            case "CHANNEL_BOTTOM_LINE" -> (start.getY() > end.getY()) ? start : end;
            default -> null;
        };
    }

    /**
     * Right-hand counterpart of getPointForLine, applying the same selection to the top-right and
     * bottom-right corners.
     */
    private Point2D getRightPointForLine(String item) {
        if (this.topRight == null || this.bottomRight == null)
            return null;
        Point2D start = this.topRight.getPosition();
        Point2D end = this.bottomRight.getPosition();
        return switch (item) {
            case "CHANNEL_TOP_LINE" -> (start.getY() < end.getY()) ? start : end;
            case "CHANNEL_MIDDLE_LINE" -> toCoordinate(start.getX(), (start.getY() + end.getY()) / 2.0D);
            case "CHANNEL_BOTTOM_LINE" -> (start.getY() > end.getY()) ? start : end;
            default -> null;
        };
    }
}
