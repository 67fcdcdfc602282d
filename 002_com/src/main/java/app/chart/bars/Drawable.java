package app.chart.bars;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

import app.bars.Bar2;
import app.core.CoordinateMapper;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import replay.DataUpdate;

/**
 * Base of everything drawn on a chart area: figures, their handles, markers and bar painters.
 * It keeps the area it lives on, its bounds in screen pixels and its selection and visibility
 * state. The area lays it out (updateLayout), paints it (paint, which draws it) and asks it
 * for hits (contains, hitTest); subclasses override those that their shape needs.
 */
public class Drawable implements CoordinateMapper {
  protected DrawableArea graph;
  protected Rectangle2D bounds = new Rectangle2D.Double();
  protected boolean selected, highlighted, destroyed;
  protected boolean visible = true, inView = true;
  protected boolean dirty = true, needsLayout = true, finished, showLabel = true;
  protected boolean showInfo, modified;
  /** True while one of this item's handles is selected (set by the handle). */
  protected boolean handleSelected;

  public Drawable(DrawableArea graph) {
    this.graph = graph;
  }

  public DrawableArea getChartPanel() { return graph; }
  public DrawableArea getPanel() { return graph; }
  public DrawableArea getArea() { return graph; }

  /**
   * The graph the item is drawn against: its area here; subclasses narrow it (items on a chart
   * to their ChartGraph, a study to its value axis).
   */
  public Object getGraph() {
    return graph;
  }

  /** The area as a chart graph, or null when this item lives on another kind of area. */
  private ChartGraph chartGraph() {
    return graph instanceof ChartGraph ? (ChartGraph) graph : null;
  }

  public Rectangle2D getBounds() { return bounds; }
  public void setBounds(Rectangle2D bounds) { this.bounds = bounds; }
  /** The bounds of an item drawn as a label (order lines, alerts): the same as its bounds. */
  public Rectangle2D getLabelBounds() { return getBounds(); }
  public void setLabelBounds(Rectangle2D bounds) { setBounds(bounds); }

  /** Keeps the top left corner. */
  public void setSize(double width, double height) {
    bounds = createRect(bounds.getX(), bounds.getY(), width, height);
  }

  /** Moves the top left corner of the bounds to p; the size is kept. */
  public void setLocation(Point2D p) {
    bounds = createRect(p.getX(), p.getY(), bounds.getWidth(), bounds.getHeight());
  }

  public void setPosition(double x, double y) { setLocation(point(x, y)); }
  public void setLocation(double x, double y) { setLocation(point(x, y)); }

  /** Moves the bounds so that their center is at x, y; the size is kept. */
  public void setCenter(double x, double y) {
    bounds = createRect(x - bounds.getWidth() / 2, y - bounds.getHeight() / 2, bounds.getWidth(), bounds.getHeight());
  }

  public void setCenter(Point2D p) { setCenter(p.getX(), p.getY()); }
  public void setCenterPoint(double x, double y) { setCenter(x, y); }

  public double getCenterX() { return bounds.getCenterX(); }
  public double getCenterY() { return bounds.getCenterY(); }
  public Point2D getCenter() { return createPoint(bounds.getCenterX(), bounds.getCenterY()); }
  /** A point in this drawing's pixel space; the chart panes' toCoordinate gives a time/value Coordinate instead. */
  public Point2D.Double toCoordinate(double x, double y) { return point(x, y); }
  public double getWidth() { return bounds.getWidth(); }
  public double getHeight() { return bounds.getHeight(); }

  /** The tooltip while the pointer is at p over the item; null when the item shows none. */
  public String getTooltip(Point2D p) { return null; }
  /** How the lines of the item's tooltip are aligned; left unless the item says otherwise. */
  public com.melsanex.platform.sdk.common.Enums.TextAlign getTextAlign() { return com.melsanex.platform.sdk.common.Enums.TextAlign.LEFT; }

  /** Hit test of the shape; the base shape is the bounds. */
  public boolean containsPoint(Point2D p) { return p != null && bounds.contains(p); }
  public boolean contains(Point2D p) { return containsPoint(p); }
  public boolean hitTest(Point2D p) { return isVisible() && contains(p); }

  public boolean isSelected() { return selected; }
  /** Selects or deselects it; a change of state is passed on to onSelectedChanged. */
  public void setSelected(boolean selected) {
    if (this.selected == selected) return;
    boolean wasActive = isActive();
    this.selected = selected;
    onSelectedChanged(selected);
    if (isActive() != wasActive) onActiveChanged(isActive());
  }
  /** Called after the selected state changed; redraws it by default. */
  public void onSelectedChanged(boolean selected) { setDirty(true); }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public boolean isVisible() { return visible; }
  /** Shows or hides it; a change of state is passed on to onVisibleChanged. */
  public void setVisible(boolean visible) {
    if (this.visible == visible) return;
    this.visible = visible;
    onVisibleChanged(visible);
  }
  /** Called after the visible state changed; redraws it by default. */
  public void onVisibleChanged(boolean visible) { setDirty(true); }

  /** False once the item lies outside the visible part of the area (kept by the area's layout). */
  public boolean isInView() { return inView && !destroyed; }
  public void setInView(boolean inView) { this.inView = inView; }

  public boolean isDestroyed() { return destroyed; }

  /** Marks the item gone (the area drops it from its lists); it is no longer selected or drawn. */
  public void destroy() {
    destroyed = true;
    selected = false;
    highlighted = false;
  }

  /** Whether the item offers its drawing settings and buttons on the chart: every item does; studies only when their kind is supported. */
  public boolean supportsDrawing() { return true; }

  /** Items that are painted behind the bars and tested for hits after all others. */
  public boolean isBackground() { return false; }
  public boolean isBehind() { return isBackground(); }
  public boolean isLocked() { return false; }
  public boolean isMovable() { return !isLocked(); }

  /** Active while the item or one of its handles is selected. */
  public boolean isActive() { return selected || handleSelected; }
  /** Called when the item became active or stopped being so: it is drawn again. */
  public void onActiveChanged(boolean active) { setDirty(true); }
  /** An active item shows its close and cancel buttons and the outline around them. */
  public boolean isCloseable() { return isActive(); }
  /** A plain item has no handles to resize it by; figures that have them say so. */
  public boolean isResizable() { return false; }
  /** An item takes mouse edits while it is shown and not locked. */
  public boolean isInteractive() { return isVisible() && !isLocked(); }
  /** Ready to draw once it is on an area and not destroyed. */
  public boolean isDrawReady() { return graph != null && !destroyed; }
  public boolean isShowLabel() { return showLabel; }

  /** The area's scales or size changed: the item is laid out again on the next paint. */
  public void onLayoutChanged() { needsLayout = true; setDirty(true); }

  public boolean isDirty() { return dirty; }
  /** Drops what the item worked out from its points (labels, pixel shapes); the base item keeps none, so it is only drawn again. */
  public void clearCache() { setDirty(true); }
  /** Draws the item again now: it is marked dirty (laid out on the next paint) and its chart repaints. */
  public void repaint() {
    setDirty(true);
    ChartGraph g = chartGraph();
    if (g != null) g.repaint();
  }
  public void setDirty(boolean dirty) { this.dirty = dirty; }
  /** Marks the item to be laid out and drawn again on the next paint (true), or done with that (false). */
  public void markDirty(boolean dirty) { this.dirty = dirty; needsLayout = dirty; }
  public boolean isRefreshNeeded() { return dirty || needsLayout; }

  public boolean needsLayout() { return needsLayout; }
  public void setNeedsLayout(boolean needsLayout) { this.needsLayout = needsLayout; }
  public void setFinished(boolean finished) { this.finished = finished; }

  /**
   * Places the item's points again for the area's scales (onLayoutChanged), recomputes the bounds
   * from them, then clears the dirty flag.
   */
  public void updateLayout() {
    onLayoutChanged();
    updateGeometry();
    dirty = false;
  }

  /** Recomputes the shape from the item's points; the base item's shape is its bounds alone. */
  public void updateGeometry() {
    rebuild();
  }

  /** Rebuilds the item's shapes from its points (called by updateGeometry); the base item has none. */
  public void rebuild() {
    needsLayout = false;
  }

  public void layout() {
    updateLayout();
    needsLayout = false;
  }

  /** Called by the area for each item; draws it unless it is hidden. */
  public void paint(FXGraphics2D g) {
    if (!isVisible()) return;
    draw(g);
  }

  /** Draws the item: its own shapes (drawIndicator), which end with what goes over them. */
  public void draw(FXGraphics2D g) {
    drawIndicator(g);
  }

  /** Draws the item's shapes, then its overlay; the base item has only the overlay. */
  public void drawIndicator(FXGraphics2D g) {
    drawOverlay(g);
  }

  /** Draws what goes over the item's shapes: the base item shades its bounds while it is selected. */
  public void drawOverlay(FXGraphics2D g) {
    if (!selected) return;
    g.setColor(deriveColor(Color.gray, 60));
    g.fill(bounds);
  }

  /** Draws the label centred on p, in its own style's colors. */
  public void drawLabel(FXGraphics2D g, app.ui3.TextLabel label, Point2D p) {
    label.drawCentered(g, p);
  }

  /** A new bar, tick or data change was seen by the area: the layout is redone on next paint. */
  public void onBarUpdate(Bar2 bar, Ticker ticker) { setDirty(true); }
  public void onBarOpen(Bar2 bar, Ticker ticker) { setDirty(true); }
  public void onBarClose(Bar2 bar, Ticker ticker) { setDirty(true); }
  public void onTimeAndSale(Tick tick) { setDirty(true); }
  public void onEvent(DataUpdate update) { onDataChange(update); }
  public void onDataChange(DataUpdate update) { setDirty(true); }
  public void setData2() { setDirty(true); }
  /** The graph hands its bars on (ChartGraph.notifyFigures): the same as setData2, which studies take them in. */
  public void onReset() { setData2(); }
  /** The chart's bars were loaded again. */
  public void onBarsLoaded() { setDirty(true); }
  public void resetState() { needsLayout = true; }

  /** The chart's instruments changed: the item is laid out again on the next paint. */
  public void onInstrumentsChanged() { onLayoutChanged(); }

  /** The area added the item: it is laid out before it is first drawn. */
  public void onAdded() { needsLayout = true; dirty = true; }
  /** The area removed the item: it no longer shows as selected or hovered. */
  public void removeFromPanel() { selected = false; highlighted = false; }

  /** Called by a handle of this item when it becomes (de)selected: the item is drawn again. */
  public void onHandleSelected(ResizeHandle handle) { setDirty(true); }
  public void onHandleDeselected(ResizeHandle handle) { setDirty(true); }
  /** The item's settings were changed: it is laid out and drawn again. */
  public void onSettingsChanged() { applySettings(); }
  /** Reads the item's settings again; the base item has none of its own, so it is only drawn again. */
  public void applySettings() { setDirty(true); }
  /** A handle of this item is being dragged to a new place: the item fits itself to it (constrainItem). */
  public void onHandleMoved(ResizeHandle handle) { constrainItem(handle); }
  /** Keeps the moved handle and the item's other handles where they may go; the base item puts no limit and is drawn again. */
  public void constrainItem(ResizeHandle handle) { setDirty(true); }
  /** The resize handle of this item under p; a plain item has none. */
  public ResizeHandle getHandleAt(Point2D p) { return null; }
  /** True when one of this item's resize handles lies under p. */
  public boolean hasHandleAt(Point2D p) { return getHandleAt(p) != null; }
  /** Adds the item's own entries to the context menu opened at p: a plain item has none, figures add theirs. */
  public void populateContextMenu(ContextMenu menu, Point2D p) { }

  /** Dark when the chart's theme is dark, or when there is no chart to ask. */
  public boolean isDark() {
    ChartGraph g = chartGraph();
    return g == null || g.getChartWindow().getTheme().isDark();
  }

  public Color getTextColor() { return isDark() ? Color.white : Color.black; }

  /** The chart's colors (background, text, lines); null when the item is not on a chart. */
  public Defaults getColorScheme() {
    ChartGraph g = chartGraph();
    return g == null ? null : g.getChartWindow().getDefaults();
  }

  public Color getBackgroundColor2() {
    ChartGraph g = chartGraph();
    if (g == null) return isDark() ? Color.black : Color.white;
    return g.getChartWindow().getTheme().BACKGROUND;
  }

  /** Hovered while the pointer is over the item: onMouseEnter and onMouseExit tell when that starts and ends. */
  public void onMouseMove(MouseEvent e, Point2D pt) {
    boolean over = contains(pt);
    if (over == highlighted) return;
    highlighted = over;
    if (over) onMouseEnter(e, pt);
    else onMouseExit(e, pt);
  }

  /** The pointer came over the item (see onMouseMove): it is drawn again. */
  public void onMouseEnter(MouseEvent e, Point2D pt) { setDirty(true); }

  /** The pointer left the item, last at pt: it is drawn again. */
  public void onMouseExit(MouseEvent e, Point2D pt) { setDirty(true); }

  /** The button went down on the item at p, before any drag: the item is drawn again (figures select what lies under p). */
  public void onMouseDown(Point2D p) { setDirty(true); }

  /** A press on the item, which may start a drag of it: the item is drawn again. */
  public void onMousePress(MouseEvent e, Point2D pt) { setDirty(true); }

  /** A drag of the item begins, the pointer at pt: the item is drawn again. */
  public void beginDrag(MouseEvent e, Point2D pt) { setDirty(true); }

  /** The item is being dragged, the pointer now at pt: the item is drawn again. */
  public void onDrag(MouseEvent e, Point2D pt) { setDirty(true); }

  /** A drag of one of the item's handles begins: the item is drawn again. */
  public void onResizeStart(ResizeHandle handle) { setDirty(true); }
  /** One of the item's handles was picked to be dragged: the item is drawn again. */
  public void onResizeSelect(ResizeHandle handle) { setDirty(true); }
  /** The drag of one of the item's handles ended: the item is drawn again. */
  public void onResizeEnd(ResizeHandle handle) { setDirty(true); }

  /** Where a handle dragged to p may go; the base item puts no limit on its handles. */
  public Point2D constrainDrag(MouseEvent e, ResizeHandle handle, Point2D p) { return p; }

  /** A drag of the item or of one of its handles ended. */
  public void onMouseRelease(MouseEvent e, Point2D pt) { onDragEnd(e, pt); }

  /** The drag of the item ended where the pointer was released, at pt: the item is drawn again. */
  public void onDragEnd(MouseEvent e, Point2D pt) { setDirty(true); }

  /**
   * A click on the item at p. Returns false when the item took the click (a button of its own was
   * hit), true when the chart goes on with it; the base item takes none.
   */
  public boolean handleClick(MouseEvent e, Point2D p) { return true; }

  /** A click on the item that handleClick left to the chart: the item is drawn again. */
  public void onMouseClick(MouseEvent e, Point2D p) { setDirty(true); }

  /** A double click on the item at p: the item is drawn again (figures open their settings). */
  public void onDoubleClick(MouseEvent e, Point2D p) { setDirty(true); }

  /** The wheel turned over the item. Returns true when the item used it; the base item does not, so the chart scrolls. */
  public boolean onScroll(ScrollEvent e) { return false; }

  /** The key modifiers of a scroll event as the SDK's study hooks take them: the AWT extended masks (Study.SHIFT_DOWN and the like). */
  public int toGesture(ScrollEvent e) {
    int key = 0;
    if (e.isShiftDown()) key |= java.awt.event.InputEvent.SHIFT_DOWN_MASK;
    if (e.isControlDown()) key |= java.awt.event.InputEvent.CTRL_DOWN_MASK;
    if (e.isMetaDown()) key |= java.awt.event.InputEvent.META_DOWN_MASK;
    if (e.isAltDown()) key |= java.awt.event.InputEvent.ALT_DOWN_MASK;
    return key;
  }

  /** The point of the mouse event in this item's coordinates, those of its area. */
  public Point2D toLocalPoint(MouseEvent e) { return toPoint(e); }

  /** One of the item's handles was moved. */
  public void onChartUpdate(ResizeHandle handle) { registerChange(); }

  /** Marks the item changed since it was last saved. */
  public void registerChange() { setModified(true); }

  public boolean isModified() { return modified; }
  public void setModified(boolean modified) { this.modified = modified; }

  public boolean needsRedraw() { return dirty; }
  public boolean isDeletable() { return false; }
  public boolean isSelectableOnChart() { return isVisible() && !isLocked(); }
  public boolean isMovableOnChart() { return isMovable(); }
  /** Items that follow the pointer snap to bar prices; the base item does not. */
  public boolean isSnappable() { return false; }

  /** Hooks the chart's mouse handling asks: whether it can be selected, dragged or removed by the user. */
  public boolean isSelectable() { return isSelectableOnChart(); }
  public boolean isDraggable() { return isMovableOnChart(); }
  public boolean isRemovable() { return isDeletable(); }
  /** A temporary drawing lasts only while the gesture that made it goes on; the chart drops it afterwards. */
  public boolean isTemporary() { return false; }
  /** Rebuilds its labels from its current state; the base item has no labels of its own, so it only asks to be redrawn. */
  public void updateLabels() { setDirty(true); }

  /** Draws a handle centred on the point, as a resize handle draws its square: filled with the background, outlined with the text color. */
  public void drawHandle(FXGraphics2D g, double x, double y) {
    int size = 8;
    g.setColor(getBackgroundColor2());
    g.fillRect(x - size / 2, y - size / 2, size, size);
    g.setStroke(com.melsanex.platform.common.LineStrokes.SOLID_LINE_2PT);
    g.setColor(getTextColor());
    g.drawRect(x - size / 2, y - size / 2, size, size);
  }

  public void drawHandle(FXGraphics2D g, Point2D p) { drawHandle(g, p.getX(), p.getY()); }

  /** Fills the icon's outline in the color, scaled by scale, with the top left corner of its bounds at x, y. */
  public void drawCheckbox(FXGraphics2D g, java.awt.geom.Path2D icon, Color fill, double x, double y, double scale) {
    Rectangle2D b = icon.getBounds2D();
    java.awt.geom.AffineTransform at = java.awt.geom.AffineTransform.getTranslateInstance(x, y);
    at.scale(scale, scale);
    at.translate(-b.getX(), -b.getY());
    g.setColor(fill);
    g.fill(at.createTransformedShape(icon));
  }

  public Rectangle2D.Double buildRect(double x, double y, double width, double height) { return createRect(x, y, width, height); }

  /** How near, in pixels, a point must be to a line to hit it. */
  public static final double LINE_HIT_DISTANCE = 6;

  public Line2D createLine(Point2D p1, Point2D p2) { return new Line2D.Double(p1, p2); }
  public Line2D createLine(double x1, double y1, double x2, double y2) { return new Line2D.Double(x1, y1, x2, y2); }

  /** True when p lies within LINE_HIT_DISTANCE of the line segment; false for no line. */
  public boolean isNearLine(Point2D p, Line2D line) {
    return line != null && p != null && line.ptSegDist(p) < LINE_HIT_DISTANCE;
  }

  /** True when p lies within LINE_HIT_DISTANCE of the segment from a to b. */
  public boolean isNearLine(Point2D p, Point2D a, Point2D b) {
    return a != null && b != null && isNearLine(p, createLine(a, b));
  }

  /** The x of the right edge of the area, where lines drawn out to the right end. */
  public double getRightEdgeX() {
    return graph.getSize().getMaxX();
  }

  /**
   * Fills the rectangle with its left corners rounded by arc and its right ones square: the left
   * part of a label that goes on with fillRoundRectAlt's right part.
   */
  public void fillRoundRect(FXGraphics2D g, double x, double y, double w, double h, double arc) {
    Area a = new Area(roundRect(x, y, w, h, arc));
    a.add(new Area(rect(x + w / 2, y, w - w / 2, h)));
    g.fill(a);
  }

  /** Fills the rectangle with its right corners rounded by arc and its left ones square. */
  public void fillRoundRectAlt(FXGraphics2D g, double x, double y, double w, double h, double arc) {
    Area a = new Area(roundRect(x, y, w, h, arc));
    a.add(new Area(rect(x, y, w / 2, h)));
    g.fill(a);
  }

  /** Fills the rectangle with all its corners rounded by arc. */
  public void fillRoundRectBounds(FXGraphics2D g, Rectangle2D r, double arc) { g.fill(roundRect(r, arc, arc)); }

  /** Draws the outline of the rectangle with all its corners rounded by arc, in the current stroke. */
  public void outlineRoundRect(FXGraphics2D g, Rectangle2D r, double arc) { g.draw(roundRect(r, arc, arc)); }
  /** Fills the rectangle with all its corners rounded by arc. */
  public void fillRoundRect(FXGraphics2D g, Rectangle2D r, double arc) { g.fill(roundRect(r, arc, arc)); }

  /** Color with the given alpha (0-255). */
  public Color deriveColor(Color c, int alpha) {
    return UIUtil.withAlpha(c, alpha);
  }

  /** The text of the message key, its placeholders filled with the arguments. */
  public app.ui3.TextLabel createLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) { return ChartUtil.createLabel(text, style); }
  public app.ui3.TextLabel createTextLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) { return ChartUtil.createLabel(text, style); }
  /** A label in the font, drawn in the item's text color. */
  public app.ui3.TextLabel createLabel(String text, java.awt.Font font) { return createLabel(text, new com.melsanex.platform.sdk.common.TextStyle(font, getTextColor())); }
  /** A label in the font and color of the setting; the item's text color when the setting has none. */
  public app.ui3.TextLabel createLabel(String text, com.melsanex.platform.sdk.common.FontInfo font) {
    return createLabel(text, new com.melsanex.platform.sdk.common.TextStyle(font.getFont(), font.getColor() != null ? font.getColor() : getTextColor()));
  }
  /** A label in the chart's text and background colors, for the price and time spans an item measures. */
  public app.ui3.TextLabel createMeasureLabel(String text) {
    Defaults d = getColorScheme();
    com.melsanex.platform.sdk.common.TextStyle style = AppFonts.getBodyTextStyle();
    if (d != null) style = new com.melsanex.platform.sdk.common.TextStyle(style.getFont(), d.getTextColor(), d.getBackgroundColor());
    return createLabel(text, style);
  }

  /** The price difference rounded to the tick of the chart's instrument (unrounded off a chart). */
  public double toPriceSpan(double delta) {
    ChartGraph g = chartGraph();
    MWInstrument instr = g == null ? null : g.getChartWindow().getActiveInstrument();
    return instr == null ? delta : instr.round(delta);
  }

  /** A time difference in milliseconds as whole seconds. */
  public long toTimeSpan(long millis) { return millis / 1000; }

  /** A span of seconds (see toTimeSpan) as text, in days, hours, minutes and seconds. */
  public String formatTimeSpan(long seconds) { return Util.formatDuration(seconds * 1000); }

  public String formatNumber(double value, int decimals) { return Util.formatDouble(value, decimals); }

  /** A ratio as a percentage with the given decimals (0.618 with 1 gives 61.8%). */
  public String formatRatio(double ratio, int decimals) { return Util.formatPercent(ratio, decimals); }

  public String localize(String key, Object... args) { return ChartUtil.localize(key, args); }
  public String translate(String key, Object... args) { return ChartUtil.translate(key, args); }
  public String getString(String key, Object... args) { return ChartUtil.getString(key, args); }

  /** The chart graph the item is drawn on (null off a chart). */
  public ChartGraph getChartController() { return chartGraph(); }

  /** Asks for a repaint; with relayout the geometry is rebuilt first. */
  public void invalidate(boolean relayout) { setDirty(true); if (relayout) needsLayout = true; }

  /** A new empty path, to be filled point by point. */
  public PathShape createShape() { return new PathShape(); }
  /** A key of its own for a mark this item puts on an axis. */
  public String createKey() { return Util.newId(); }
  public boolean isOnPath(PathShape shape, Point2D p) { return shape != null && shape.hitTest(p); }
  /** The rectangle between the corners (x1, y1) and (x2, y2), in either order. */
  public Rectangle2D rectBetween(double x1, double y1, double x2, double y2) {
    return createBounds(minOf(x1, x2), minOf(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
  }

  public <T> java.util.List<T> listOf(T... items) { return Util.listOf(items); }
  public <T> java.util.List<T> toList(T... items) { return Util.list(items); }
  public <T> T last(java.util.List<T> list) { return Util.last(list); }
  public boolean isEmpty(Object o) { return Util.isEmpty(o); }
  public boolean isEqual(Object a, Object b) { return Util.isEqual(a, b); }
  public boolean matchesAny(Object value, Object... values) { return Util.isOneOf(value, values); }
  public double max(double... values) { return maxOf(values); }
  public double min(double... values) { return minOf(values); }
  public long getCurrentTime() { return Util.currentTime(); }

  public String format(double value, int decimals) { return formatNumber(value, decimals); }
  public String formatPercent(double fraction, int decimals) { return formatRatio(fraction, decimals); }
  public String formatQty(float quantity) { return Util.formatQty(quantity); }
  public double toPriceUnits(double delta) { return toPriceSpan(delta); }
  /** The size of a price move, rounded to the instrument's tick, whichever way it runs. */
  public float getPriceDistance(float delta) { return (float) Math.abs(toPriceSpan(delta)); }

  public double slopeOf(Point2D p1, Point2D p2) { return com.melsanex.common.util.GeometryUtil.slope(p1, p2); }
  public Point2D rotatePoint(Point2D p, Point2D center, double radians) { return com.melsanex.common.util.GeometryUtil.rotatePoint(p, center, radians); }
  public Point2D midpointOf(ResizeHandle a, ResizeHandle b) { return com.melsanex.common.util.GeometryUtil.midpoint(a.getLocation(), b.getLocation()); }
  /** The angle of the line from a to b, in degrees. */
  public double angleOf(ResizeHandle a, ResizeHandle b) { return Math.toDegrees(com.melsanex.common.util.GeometryUtil.angle(a.getLocation(), b.getLocation())); }
  public Point2D midpoint(ResizeHandle a, ResizeHandle b) { return midpointOf(a, b); }
  public Line2D makeLine(Point2D p1, Point2D p2) { return createLine(p1, p2); }
  public boolean isNearSegment(Point2D p, Point2D a, Point2D b) { return isNearLine(p, a, b); }
  public boolean isNearSegment(double x, double y, double x1, double y1, double x2, double y2) { return isNearLine(point(x, y), point(x1, y1), point(x2, y2)); }
  public Rectangle2D makeBounds(Point2D p1, Point2D p2) { return rectBetween(p1.getX(), p1.getY(), p2.getX(), p2.getY()); }

  /** The corners of the item's bounds, and the middles of its edges (where edge resizers sit). */
  public Point2D topLeftCorner() { return point(bounds.getMinX(), bounds.getMinY()); }
  public Point2D topRightCorner() { return point(bounds.getMaxX(), bounds.getMinY()); }
  public Point2D bottomLeftCorner() { return point(bounds.getMinX(), bounds.getMaxY()); }
  public Point2D bottomRightCorner() { return point(bounds.getMaxX(), bounds.getMaxY()); }
  public Point2D leftEdge() { return point(bounds.getMinX(), bounds.getCenterY()); }
  public Point2D rightEdge() { return point(bounds.getMaxX(), bounds.getCenterY()); }
  public Point2D topEdge() { return point(bounds.getCenterX(), bounds.getMinY()); }
  public Point2D bottomEdge() { return point(bounds.getCenterX(), bounds.getMaxY()); }
}
