/*
 * Keeps a resize handle at a stored offset from another handle and draws a price text beside it.
 * The position is always the anchor's center plus `offset`. `updateLocation` re-applies that sum
 * when the anchor moves, while `setPosition`, `setCenterX` and `updateOffset` work out a new
 * offset from a target point. The text comes from the owner graph's price scale at the handle's
 * vertical center. It is rebuilt lazily in `draw` whenever `needsUpdate` is set.
 */
package app.chart.bars;

import app.cloud.AppSettings;
import app.ui3.TextLabel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartAxis;

import java.awt.Color;
import java.awt.geom.Point2D;

public class AnchoredLabel extends ResizeHandle {
  private ResizeHandle anchor;
  // position relative to the anchor's center
  private Point2D offset;
  /**
   * `needsUpdate` marks `labelPainter` text as stale; `draw` rebuilds the label and clears the
   * mark before painting.
   */
  private boolean showLabel, needsUpdate = false;
  private TextLabel labelPainter;
  private Enums.Position labelPosition = Enums.Position.LEFT;

  public AnchoredLabel(Drawable owner, ResizeHandle anchor) {
    // Short constructors start with a zero offset, which puts the handle on the anchor's center.
    // They use ROUND_TENTH and no colour unless given, with the handle not square, resizable,
    // movable and not hidden.
    this(owner, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, null, true, false, true, true, false);
  }

  public AnchoredLabel(Drawable owner, ResizeHandle anchor, boolean showLabel) {
    this(owner, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, null, showLabel, false, true, true, false);
  }

  public AnchoredLabel(Drawable owner, ResizeHandle anchor, boolean showLabel, boolean locked) {
    this(owner, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, null, showLabel, false, true, locked, false);
  }

  public AnchoredLabel(Drawable owner, ResizeHandle anchor, RoundPolicy roundPolicy) {
    this(owner, anchor, new Point2D.Double(0, 0), roundPolicy, null, true, false, true, true, false);
  }

  public AnchoredLabel(Drawable owner, ResizeHandle anchor, Color labelColor) {
    this(owner, anchor, new Point2D.Double(0, 0), RoundPolicy.ROUND_TENTH, labelColor, true, false, true, true, false);
  }

  public AnchoredLabel(Drawable owner, ResizeHandle anchor, Point2D offset, RoundPolicy roundPolicy, Color labelColor,
      boolean showLabel, boolean square, boolean resize, boolean movable, boolean hidden) {
    // Every AnchoredLabel is created with Enums.ResizeType.ALL, whatever the other arguments are.
    super(owner, Enums.ResizeType.ALL, roundPolicy, labelColor, square, resize, movable, hidden);
    this.showLabel = showLabel;
    this.anchor = anchor;
    this.offset = offset;
    needsUpdate = true;
    // The label is built here, during construction, from the owner's graph price scale, so
    // `labelPainter` exists before the first `draw`.
    updateLabel();
  }

  /** The label text is drawn in the colour of the handle. */
  protected Color getLabelColor() {
    return color;
  }

  @Override
  public boolean isShowLabel() {
    return showLabel;
  }

  public AnchoredLabel setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
    return this;
  }

  public AnchoredLabel setLocked(boolean locked) {
    this.square = locked;
    return this;
  }

  public AnchoredLabel setMovable(boolean movable) {
    this.locked = movable;
    return this;
  }

  public void setLabelPosition(Enums.Position pos) {
    labelPosition = pos;
  }

  public ResizeHandle getAnchor() {
    return anchor;
  }

  public void setAnchor(ResizeHandle anchor) {
    this.anchor = anchor;
  }

  public Point2D getOffset() {
    return offset;
  }

  public void setOffset(Point2D offset) {
    this.offset = offset;
  }

  public void updateOffset() {
    // The offset is the current center minus the anchor's center. For example, a handle at
    // (120,40) with the anchor at (100,50) keeps the offset (20,-10).
    offset = point(getCenterX2() - anchor.getCenterX2(), getCenterY2() - anchor.getCenterY2());
    moveTo(getCenterX2(), getCenterY2());
    needsUpdate = true;
  }

  @Override
  public void updateLocation() {
    Point2D p = anchor.getCenter();
    // A handle with offset (20,-10) whose anchor moves to (300,80) lands at (320,70).
    super.moveTo(p.getX() + offset.getX(), p.getY() + offset.getY());
  }

  private void updateLabel() {
    ChartAxis scale = getGraph().getPriceScale();
    double price = scale.yToValue(getCenterY2());
    // With the ROUND policy the value goes through `formatValue`; every other policy goes through
    // `formatTickValue`.
    labelPainter = createLabel(roundPolicy == RoundPolicy.ROUND ? scale.formatValue(price) : scale.formatTickValue(price), AppSettings.getInfoLabelFont());
  }

  @Override
  public void draw(FXGraphics2D g) {
    // An overlay pass or a hidden handle draws nothing, not even the handle itself.
    if (getGraph().isDrawingOverlay() || hidden) return;
    super.draw(g);
    // The handle is painted, but the label is skipped when the owner is neither active nor showing
    // labels.
    if (!owner.isActive() && !owner.isShowLabel()) return;
    Point2D p = getCenter();
    double offset = 15;
    // The gap between the handle center and the label is 15 px for an active owner and 5 px
    // otherwise.
    if (!owner.isActive()) offset = 5;

    if (showLabel) {
      if (needsUpdate) {
        updateLabel();
        needsUpdate = false;
      }
      // Example: label 40x12, center (200,100), active owner. LEFT draws at (145,94), RIGHT at
      // (215,94), TOP at (180,73) and BOTTOM at (180,115).
      switch (labelPosition) {
        case RIGHT:
          labelPainter.draw(g, p.getX()+offset, p.getY()-labelPainter.getHeight()/2, getLabelColor(), null);
          break;
        case TOP:
          labelPainter.draw(g, p.getX()-labelPainter.getWidth()/2.0, p.getY()-labelPainter.getHeight()-offset, getLabelColor(), null);
          break;
        case BOTTOM:
          labelPainter.draw(g, p.getX()-labelPainter.getWidth()/2.0, p.getY()+offset, getLabelColor(), null);
          break;
        case LEFT:
        default:
          labelPainter.draw(g, p.getX()-labelPainter.getWidth()-offset, p.getY()-labelPainter.getHeight()/2, getLabelColor(), null);
          break;
      }
    }
  }

  @Override
  public void setCenterX(double x) {
    // Only the horizontal offset changes and the vertical one is kept. `needsUpdate` is not set,
    // as the label text depends only on the center's y.
    offset = point(x - anchor.getCenter().getX(), offset.getY());
    moveTo(getCenterX2(), getCenterY2());
  }

  @Override
  public void setCenterY(double y) {
    setLocation(point(getCenterX2(), y));
  }

  @Override
  public void setPosition(double x, double y) {
    ChartAxis scale = getGraph().getPriceScale();
    // The y value is snapped to the price grid by converting pixel to price, rounding, and
    // converting back to pixel. Policies other than ROUND and ROUND_TENTH keep y as given.
    if (roundPolicy == RoundPolicy.ROUND) y = scale.valueToY(scale.roundToInterval(scale.yToValue(y))); // Round to nearest price interval
    else if (roundPolicy == RoundPolicy.ROUND_TENTH) y = scale.valueToY(scale.roundToMinorInterval(scale.yToValue(y)));

    Point2D anchorXY = anchor.getCenter();
    offset = point(x - anchorXY.getX(), y - anchorXY.getY());
    moveTo(getCenterX2(), getCenterY2());
    // The vertical position may have changed, so the price text is marked for rebuilding on the
    // next `draw`.
    needsUpdate = true;
  }

  @Override
  public ResizeHandle setSquare(boolean square) {
    return setLocked(square);
  }
}
