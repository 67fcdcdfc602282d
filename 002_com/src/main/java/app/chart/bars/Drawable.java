package app.chart.bars;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.DrawableArea;

import app.bars.Bar2;
import app.core.CoordinateMapper;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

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

  /** The area as a chart graph, or null when this item lives on another kind of area. */
  public ChartGraph getGraph() {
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

  /** Hit test of the shape; the base shape is the bounds. */
  public boolean containsPoint(Point2D p) { return p != null && bounds.contains(p); }
  public boolean contains(Point2D p) { return containsPoint(p); }
  public boolean hitTest(Point2D p) { return isVisible() && contains(p); }

  public boolean isSelected() { return selected; }
  /** Selects or deselects it; a change of state is passed on to onSelectedChanged. */
  public void setSelected(boolean selected) {
    if (this.selected == selected) return;
    this.selected = selected;
    onSelectedChanged(selected);
  }
  /** Called after the selected state changed; redraws it by default. */
  public void onSelectedChanged(boolean selected) { setDirty(true); }
  public boolean isHighlighted() { return highlighted; }
  public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }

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

  /** Items that are painted behind the bars and tested for hits after all others. */
  public boolean isBackground() { return false; }
  public boolean isBehind() { return isBackground(); }
  public boolean isLocked() { return false; }
  public boolean isMovable() { return !isLocked(); }

  /** Active while the item or one of its handles is selected. */
  public boolean isActive() { return selected || handleSelected; }
  /** An item takes mouse edits while it is shown and not locked. */
  public boolean isInteractive() { return isVisible() && !isLocked(); }
  /** Ready to draw once it is on an area and not destroyed. */
  public boolean isDrawReady() { return graph != null && !destroyed; }
  public boolean isShowLabel() { return showLabel; }

  /** The area's scales or size changed: the item is laid out again on the next paint. */
  public void onLayoutChanged() { setDirty(true); }

  public boolean isDirty() { return dirty; }
  public void setDirty(boolean dirty) { this.dirty = dirty; }
  public void markDirty(boolean dirty) { this.dirty = dirty; }
  public boolean isRefreshNeeded() { return dirty || needsLayout; }

  public boolean needsLayout() { return needsLayout; }
  public void setNeedsLayout(boolean needsLayout) { this.needsLayout = needsLayout; }
  public void setFinished(boolean finished) { this.finished = finished; }

  /**
   * Recomputes the bounds from the item's own state after the area's scales changed, then clears
   * the dirty flag.
   */
  public void updateLayout() {
    updateGeometry();
    dirty = false;
  }

  /** Recomputes the shape from the item's points; the base item's shape is its bounds alone. */
  public void updateGeometry() {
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

  /** Draws the item. The base item fills its bounds while it is selected. */
  public void draw(FXGraphics2D g) {
    if (!selected) return;
    g.setColor(deriveColor(Color.gray, 60));
    g.fill(bounds);
  }

  /** A new bar, tick or data change was seen by the area: the layout is redone on next paint. */
  public void onBarUpdate(Bar2 bar, Ticker ticker) { setDirty(true); }
  public void onBarOpen(Bar2 bar, Ticker ticker) { setDirty(true); }
  public void onBarClose(Bar2 bar, Ticker ticker) { setDirty(true); }
  public void onTimeAndSale(Tick tick) { setDirty(true); }
  public void onEvent(DataUpdate update) { setDirty(true); }
  public void onDataChange(DataUpdate update) { setDirty(true); }
  public void setData2() { setDirty(true); }
  public void onReset() { setDirty(true); }
  public void resetState() { needsLayout = true; }

  /** The area added the item: it is laid out before it is first drawn. */
  public void onAdded() { needsLayout = true; dirty = true; }
  /** The area removed the item: it no longer shows as selected or hovered. */
  public void onRemoved() { selected = false; highlighted = false; }

  /** Called by a handle of this item when it becomes (de)selected: the item is drawn again. */
  public void onHandleSelected(ResizeHandle handle) { setDirty(true); }
  public void onHandleDeselected(ResizeHandle handle) { setDirty(true); }
  /** The item's settings were changed: it is laid out and drawn again. */
  public void onSettingsChanged() { setDirty(true); }
  /** A handle of this item is being dragged to a new place: the item is drawn again. */
  public void onHandleMoved(ResizeHandle handle) { setDirty(true); }
  /** Adds the item's own entries to the context menu opened at p: a plain item has none, figures add theirs. */
  public void populateContextMenu(ContextMenu menu, Point2D p) { }

  /** Dark when the chart's theme is dark, or when there is no chart to ask. */
  public boolean isDark2() {
    ChartGraph g = getGraph();
    return g == null || g.getChartWindow().getTheme().isDark();
  }

  public Color getTextColor2() { return isDark2() ? Color.white : Color.black; }

  public Color getBackgroundColor2() {
    ChartGraph g = getGraph();
    if (g == null) return isDark2() ? Color.black : Color.white;
    return g.getChartWindow().getTheme().BACKGROUND;
  }

  /** Hovered while the pointer is over the item. */
  public void onMouseMove(MouseEvent e, Point2D pt) {
    boolean over = contains(pt);
    if (over != highlighted) setDirty(true);
    highlighted = over;
  }

  /** A press on the item, which may start a drag of it: the item is drawn again. */
  public void onMousePress(MouseEvent e, Point2D pt) { setDirty(true); }

  /** The item is being dragged, the pointer now at pt: the item is drawn again. */
  public void onDrag(MouseEvent e, Point2D pt) { setDirty(true); }

  /** Where a handle dragged to p may go; the base item puts no limit on its handles. */
  public Point2D constrainDrag(MouseEvent e, ResizeHandle handle, Point2D p) { return p; }

  /** A drag of the item or of one of its handles ended. */
  public void onMouseRelease(MouseEvent e, Point2D pt) { setDirty(true); }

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
    g.setColor(getTextColor2());
    g.drawRect(x - size / 2, y - size / 2, size, size);
  }

  public void drawHandle(FXGraphics2D g, Point2D p) { drawHandle(g, p.getX(), p.getY()); }

  /** Color with the given alpha (0-255). */
  public Color deriveColor(Color c, int alpha) {
    return UIUtil.withAlpha(c, alpha);
  }

  /** The text of the message key, its placeholders filled with the arguments. */
  public app.ui3.TextLabel createLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) { return ChartUtil.createLabel(text, style); }
  public app.ui3.TextLabel createTextLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) { return ChartUtil.createLabel(text, style); }
  public String localize(String key, Object... args) { return ChartUtil.localize(key, args); }
  public String translate(String key, Object... args) { return ChartUtil.translate(key, args); }
  public String getString(String key, Object... args) { return ChartUtil.getString(key, args); }
}
