/*
 * Hidden chart drawing that holds a list of points and a separate pivot point. clone gives the
 * copy its own point and pivot objects, and equals compares the superclass state, the point lists
 * and the pivot.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;

import points.ChartPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineSet extends ComponentModel {
	/**
	 * Stays null when the no-argument constructor is used; the two-point constructor starts it
	 * with only the origin.
	 */
	private List points;
	private ChartPoint pivot;

	public LineSet() {}

	public LineSet(ChartPoint origin, ChartPoint p) {
		points = new ArrayList();
		points.add(origin);
		this.pivot = p;
	}

  @Override
  public boolean isVisibleOnChart() {
  	// Always reports itself as not visible on the chart.
  	return false;
  }

  @Override
	public String getType() {
		return "line_set";
	}

	public List getPoints2() {
		return points;
	}

	public ChartPoint getPivot() {
		return pivot;
	}

	public void setPivot(ChartPoint p) {
		this.pivot = p;
	}

	@SuppressWarnings("unchecked")
  @Override
	public LineSet clone() {
    // Each point and the pivot are copied so the clone does not share point objects with the
    // original; null fields stay null.
    LineSet obj = (LineSet)super.clone();
    if(points != null) {
    	obj.points = new ArrayList();
    	Iterator it = points.iterator();
    	while(it.hasNext()) obj.points.add(((ChartPoint)it.next()).copy());
    }
    if(pivot != null) obj.pivot = pivot.copy();
    return obj;
  }

  @SuppressWarnings({ "unchecked" })
  @Override
  public boolean equals(Object obj) {
  	// The superclass comparison must pass before the point list and pivot are compared.
  	if(!super.equals(obj)) return false;
    if(obj instanceof LineSet) {
      LineSet other = (LineSet)obj;
      if(CommonUtil.listsEqual(points, other.points) && CommonUtil.objectsEqual(pivot, other.pivot)) return true;
    }
    return false;
  }
}
