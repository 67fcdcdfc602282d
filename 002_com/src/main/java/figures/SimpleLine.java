/*
 * Holds a line between two coordinate points that cannot be selected. The points live only in its
 * own fields and are never passed to setPoint, so clone copies them and equals compares them.
 */
package figures;

import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;

public class SimpleLine extends FigureModel {
  private CoordinatePoint start, end;

  public SimpleLine() {
  }

  public SimpleLine(CoordinatePoint start, CoordinatePoint end) {
    this.start = start;
    this.end = end;
  }

  @Override
  public boolean isSelectable() { return false; }

  @Override
  public String getTypeId() { return "simple_line"; }

  public CoordinatePoint getStart() { return start; }
  /**
   * Stores the given point itself, not a copy, so later changes to p show up in this line.
   */
  public void setStart(CoordinatePoint p) { this.start = p; }

  public CoordinatePoint getEnd() { return end; }
  public void setEnd(CoordinatePoint p) { this.end = p; }

  @Override
  public SimpleLine clone() {
    // Null points stay null in the clone; non-null ones get copies, so moving the clone's ends
    // leaves this line unchanged.
    SimpleLine obj = (SimpleLine)super.clone();
    if (start != null) obj.start = start.copy();
    if (end != null) obj.end = end.copy();
    return obj;
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    if (obj instanceof SimpleLine o) return Util.compare(start, o.start) && Util.compare(end, o.end);
    else return false;
  }
}
