/*
 * A drag handle that stays at a stored offset from an anchor handle and, while its owner is
 * selected, draws a price text next to itself. Its position is the anchor point plus the offset:
 * moveTo, updateOffset and setOffsetX recompute the offset from an absolute position, and
 * moveToAnchor applies it again after the anchor has moved. The text is derived from the handle's
 * y through the graph scale and is rebuilt lazily in draw whenever the dirty flag has been set by
 * a move.
 */
package app.model;

import app.font.FontConfig;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.draw.graph.GraphScale;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * Represents a text label on a bar
 *
 */
public class BarLabel extends DragHandle
{
  private DragHandle anchor;
  /**
   * Offset of this handle from the anchor's point, in the same pixel units as getX/getY.
   */
  private Point2D offset;
  private LabelLayout label;
  private boolean showLabel;

  /**
   * Set by moves that can change y; draw rebuilds the text from the current y and then clears it.
   */
  private boolean dirty = false;
  private Enums.Position position = Enums.Position.LEFT;

  public BarLabel(GraphItem graph, DragHandle anchor)
  {
    // Defaults: zero offset, tenth rounding, null color, label shown, not movable, resizable,
    // selectable, not lockable.
    this(graph, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, null, true, false, true, true, false);
  }
  
  public BarLabel(GraphItem graph, DragHandle anchor, boolean showLabel)
  {
    this(graph, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, null, showLabel, false, true, true, false);
  }

  public BarLabel(GraphItem graph, DragHandle anchor, boolean showLabel, boolean selectable)
  {
    this(graph, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, null, showLabel, false, true, selectable, false);
  }

  public BarLabel(GraphItem graph, DragHandle anchor, RoundPolicy roundPolicy)
  {
    this(graph, anchor, new Point2D.Double(0, 0), roundPolicy, null, true, false, true, true, false);
  }

  public BarLabel(GraphItem graph, DragHandle anchor, Color color)
  {
    this(graph, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, color, true, false, true, true, false);
  }

  public BarLabel(GraphItem graph, DragHandle anchor, Point2D offset, RoundPolicy roundPolicy, Color color, boolean showLabel, boolean movable, boolean resizable, boolean selectable, boolean lockable)
  {
    super(graph, Enums.ResizeType.ALL, roundPolicy, color, movable, resizable, selectable, lockable);
    this.showLabel = showLabel;
    this.anchor = anchor;
    this.offset = offset;
    dirty = true;
    // The label is built at once so draw never finds it null; the graph is already available here
    // because the super constructor has received it.
    updateLabel();
  }

  @Override
  public boolean isShowLabel()
  {
    return showLabel;
  }

  public BarLabel setShowLabel(boolean showLabel)
  {
    this.showLabel = showLabel;
    return this;
  }

  public BarLabel setMovable(boolean movable)
  {
    this.movable = movable;
    return this;
  }

  public BarLabel setResizable(boolean resizable)
  {
    this.resizable = resizable;
    return this;
  }

  public void setPosition(Enums.Position position)
  {
    this.position = position;
  }

  public DragHandle getAnchor()
  {
    return anchor;
  }
  
  public void setAnchor(DragHandle anchor)
  {
    this.anchor = anchor;
  }
  
  public Point2D getOffset()
  {
    return offset;
  }
  
  public void setOffset(Point2D offset)
  {
    this.offset = offset;
  }
  
  public void updateOffset()
  {
    // Example: with this handle at (120,40) and its anchor at (100,50), the offset becomes
    // (20,-10).
    offset = createPoint(getX()-anchor.getX(), getY()-anchor.getY());
    setLocation(getX(), getY());
    dirty = true;
  }

  /** Positions this label relative to its anchor */
  @Override
  public void moveToAnchor()
  {
    Point2D pos = anchor.getPoint();
    // Calls the superclass version directly, so the offset just read is applied as is.
    super.setLocation(pos.getX()+offset.getX(), pos.getY()+offset.getY());
    dirty = true;
  }
  
  private void updateLabel()
  {
    GraphScale scale = getGraph().getScale();
    double price = scale.toPrice(getY());
    // Only ROUND uses formatRounded; every other policy, ROUND_TENTH included, uses plain format.
    label = createLabel(roundPolicy == RoundPolicy.ROUND ? scale.formatRounded(price) : scale.format(price), FontConfig.getLabelFont());
  }
  
  /** Draw the handle */
  @Override
  public void draw(FXGraphics2D gc)
  {
    if (getGraph().isSuspended() || hidden)
      return;
    super.draw(gc);
    if (!owner.isSelected())
      return;
    Point2D pos = getPoint();
    // Gap in pixels between the handle point and the text; it shrinks to 5 when the owner draws no
    // handles.
    double padding = 15;
    if (!owner.hasHandles())
      padding = 5;
    if (showLabel)
    {
      if (dirty)
      {
        updateLabel();
        dirty = false;
      }
      // Example with LEFT, padding 15, a 40x12 label and the point at (200,100): the text is drawn
      // at (145,94), so its right edge ends 15 px left of the point and it is centred vertically.
      switch (position)
      {
        case RIGHT:
          label.draw(gc, pos.getX()+padding, pos.getY()-label.getHeight()/2, getColor(), null);
          break;
        case TOP:
          label.draw(gc, pos.getX()-label.getWidth()/2.0, pos.getY()-label.getHeight()-padding, getColor(), null);
          break;
        case BOTTOM:
          label.draw(gc, pos.getX()-label.getWidth()/2.0, pos.getY()+padding, getColor(), null);
          break;
        default:
          label.draw(gc, pos.getX()-label.getWidth()-padding, pos.getY()-label.getHeight()/2, getColor(), null);
          break;
      }
    }
  }

  @Override
  public void setOffsetX(double x)
  {
    // x is absolute, so it is turned into an offset from the anchor; the vertical offset is kept.
    offset = createPoint(x - anchor.getPoint().getX(), offset.getY());
    setLocation(getX(), getY());
  }

  @Override
  public void setClose(double y)
  {
    setPoint(createPoint(getX(), y));
  }

  @Override
  public void moveTo(double x, double y)
  {
    GraphScale scale = getGraph().getScale();
    // Snaps y to the price grid: y is converted to a price, rounded, and converted back to y;
    // other policies keep y as given.
    if (roundPolicy == RoundPolicy.ROUND)
      y = scale.toY(scale.round(scale.toPrice(y)));
    else if (roundPolicy == RoundPolicy.ROUND_TENTH)
      y = scale.toY(scale.roundTenth(scale.toPrice(y)));

    Point2D pos = anchor.getPoint();
    // Stored relative to the anchor so that moveToAnchor later keeps this label following it.
    offset = createPoint(x - pos.getX(), y - pos.getY());
    setLocation(getX(), getY());
    dirty = true;
  }

  @Override
  public DragHandle withMovable(boolean movable) {
    return setMovable(movable);
  }
}
