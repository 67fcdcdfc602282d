/*
 * Applies a snapshot of position records for the service's connection, creating or updating each
 * one by record ID and skipping records that fail to convert. It differs from PositionsAction only
 * in passing true to removeByConnection when replacing. Only a replacing snapshot clears the
 * service's position sync flag.
 */
package action;

import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.PositionInfo;

import java.util.List;

/** Update the positions list for an account with the supplied info. */
public class PositionsSnapshotAction extends Action 
{
  private List positions;

  public PositionsSnapshotAction(List positions, boolean replaceExisting) 
  {
    this.positions = positions;
    this.replaceExisting = replaceExisting;
  }
 
  @Override
  public void consume(ConnectedService service) 
  {
    ConnectionID connectionID = service.getConnectionID2();
    if (replaceExisting)
      Positions.removeByConnection(connectionID, true);

    for(PositionInfo pi : (List<PositionInfo>)positions) 
    {
      Position p = Position.from(pi, connectionID);
      if (p == null) continue;
      if (Positions.find(pi.getId()) != null) 
        Positions.updated(p);
      else
        Positions.created(p);
    } 
    if (replaceExisting)
      service.syncingPositions = false;
  }
}
