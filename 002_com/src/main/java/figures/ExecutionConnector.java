/*
 * Links an entry execution to its exit execution as a connector figure that cannot be selected.
 * Its start and end points come from each execution's time and price. The points are kept both in
 * fields and in the figure's point map, and clone and equals work on the fields.
 */
package figures;

import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Execution;

public class ExecutionConnector extends FigureModel {
  private Execution entry, exit;
  private CoordinatePoint startPoint, endPoint;

  public ExecutionConnector() {
  }

  /**
   * Both executions must be non-null, because their time and price are read at once; the no-arg
   * constructor leaves every field null.
   */
  public ExecutionConnector(Execution entry, Execution exit) {
    this.entry = entry;
    this.exit = exit;
    startPoint = new CoordinatePoint(entry.getTime(), entry.getPrice());
    setPoint(Coordinate.START, startPoint);
    endPoint = new CoordinatePoint(exit.getTime(), exit.getPrice());
    setPoint(Coordinate.END, endPoint);
  }

  @Override
  public boolean isSelectable() { return false; }

  @Override
  public String getTypeId() { return "thconnector"; }

  public Execution getEntry() { return entry; }
  public Execution getExit() { return exit; }

  @Override
  public ExecutionConnector clone() {
    // Each non-null point field gets its own copy, so moving the clone's points leaves this
    // connector unchanged; entry and exit are not replaced here.
    ExecutionConnector obj = (ExecutionConnector)super.clone();
    if (startPoint != null) obj.startPoint = startPoint.copy();
    if (endPoint != null) obj.endPoint = endPoint.copy();
    return obj;
  }

  @Override
  public boolean equals(Object obj) {
    // The parent's equality must hold first; then entry, exit and both points are compared with
    // Util.compare.
    if (!super.equals(obj)) return false;
    if (obj instanceof ExecutionConnector o) {
      return Util.compare(entry, o.entry) &&
          Util.compare(exit, o.exit) &&
          Util.compare(startPoint, o.startPoint) &&
          Util.compare(endPoint, o.endPoint);
    }
    else return false;
  }
}
