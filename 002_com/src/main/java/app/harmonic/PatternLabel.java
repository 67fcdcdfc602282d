/*
 * Holds the name text and the ratio text for one labeled point and keeps their boxes beside it.
 * The owner's add helpers append RatioLabel items, and layout joins them into one multi-line text
 * and positions both boxes. draw and hitTest then use those boxes.
 */
package app.harmonic;

import app.chart.bars.LabeledPoint;
import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PatternLabel
{
  LabeledPoint point;
  TextLabel nameLabel;
  TextLabel ratioText;
  List ratioItems = new ArrayList<>();
  Rectangle2D bounds, ratioBounds;
  final HarmonicPatternBase owner;

  PatternLabel(HarmonicPatternBase owner, String name, LabeledPoint point)
  {
    this.owner = Objects.requireNonNull(owner);
    // Boxes start empty, so hit tests run before layout see a zero-size box instead of null.
    bounds = owner.createRect(0, 0, 0, 0);
    ratioBounds = owner.createRect(0, 0, 0, 0);
    this.point = point;
    this.nameLabel = owner.createLabel(name, AppConfig.getHarmonicSettings().getFont().getValue());
  }

  public boolean hitTest(Point2D pt)
  {
    if(point.containsPoint(pt) || bounds.contains(pt)) return true;
    if (owner.showRatios && ratioBounds.contains(pt)) return true;
    return false;
  }

  public void addRatio(String suffix, LabeledPoint p1, LabeledPoint p2, LabeledPoint p3)
  {
    ratioItems.add(new RatioLabel(owner, this, suffix, p1, p2, p3));
  }

  public boolean isLabelAbove()
  {
    var items = owner.items;
    int index = items.indexOf(point);
    // True when either neighbouring handle has a greater y than this point; the first and last
    // handles check only their single neighbour. For example, y 50 with a neighbour at 80 gives
    // true.
    return (index > 0 && items.getOrNull(index-1).getY() > point.getY()) ||
           (index < items.size()-1 && items.getOrNull(index+1).getY() > point.getY());
  }

  public void draw(FXGraphics2D g)
  {
    nameLabel.drawWithColors(g, bounds.getX(), bounds.getY(), owner.getTextColor(), null);
    if (ratioText != null && owner.showRatios)
      ratioText.drawWithColors(g, ratioBounds.getX(), ratioBounds.getY(), owner.getTextColor(), null);
  }

  public void layout()
  {
    // When ratios are hidden, the else branch sets the field ratioText to null, since the local of
    // that name exists only inside this block.
    if (owner.showRatios)
    {
      String ratioText = "";
      for(var it : (List<RatioLabel>) ratioItems)
      {
        if (ratioText != "") ratioText += "\n";
        ratioText += it.getText();
      }
      this.ratioText = owner.createLabel(ratioText, AppConfig.getHarmonicSettings().getRatioFont().getValue());
      // The ratio box is placed 5 pixels right of the point's bounds and vertically centred on the
      // point.
      ratioBounds = owner.createBounds(point.getBounds().getMaxX() + 5, point.getY() - this.ratioText.getLineHeight()/2,
          this.ratioText.getWidth(), this.ratioText.getLineHeight());
    }
    else
      ratioText = null;
    double y = isLabelAbove() ? point.getY() - 5 - nameLabel.getLineHeight() : point.getY() + 5;
    bounds = owner.createBounds(point.getX() - nameLabel.getWidth()/2.0, y, nameLabel.getWidth(), nameLabel.getLineHeight());
  }
}
