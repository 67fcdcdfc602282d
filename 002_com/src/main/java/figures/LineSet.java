/*
 * Holds a non-selectable list of coordinate points plus a base point, with deep cloning and value
 * equality. The two-argument constructor starts the list with one point, while the no-argument
 * form leaves both fields null.
 */
package figures;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import chart.settings.CoordinatePoint;

public class LineSet extends FigureModel {

  private List lines2;
  private CoordinatePoint basePoint;

  public LineSet() {
  }

  public LineSet(CoordinatePoint id, CoordinatePoint basePoint) {
    this.lines2 = new ArrayList();
    this.lines2.add(id);
    this.basePoint = basePoint;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public String getTypeId() {
    return "line_set";
  }

  /**
   * Returns the live list, not a copy. It is null for a set built with the no-argument
   * constructor.
   */
  public List getLines2() {
    return lines2;
  }

  public CoordinatePoint getBasePoint() {
    return basePoint;
  }

  public void setBasePoint(CoordinatePoint bp) {
    this.basePoint = bp;
  }

  @Override
  public LineSet clone() {
    // The list and the base point are rebuilt from copies, so the clone shares no points with this
    // set. Null fields keep what the superclass clone produced.
    LineSet ls = (LineSet) super.clone();
    if (this.lines2 != null) {
      ls.lines2 = new ArrayList();
      for (Iterator i = lines2.iterator(); i.hasNext();)
        ls.lines2.add(((CoordinatePoint) i.next()).copy());
    }
    if (this.basePoint != null)
      ls.basePoint = basePoint.copy();
    return ls;
  }

  @Override
  public boolean equals(Object obj) {
    // Superclass equality must hold first. Then both point lists and both base points must compare
    // equal through Util.compare.
    if (!super.equals(obj)) return false;
    if (obj instanceof LineSet) {
      LineSet ls = (LineSet) obj;
      return (Util.compare(this.lines2, ls.lines2) &&
              Util.compare(this.basePoint, ls.basePoint));
    }
    return false;
  }

}
