/*
 * Applies position records for the service's connection as creates or updates, chosen by whether
 * the record ID is already known. A replacing batch first removes this connection's positions with
 * false passed to removeByConnection, and only a replacing batch ends position syncing. Closed and
 * zero-quantity records are handled like any other, and no separate notifyUpdate call is made.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.PositionInfo;

import java.util.List;

/** Update the positions list for an account with the supplied info. */
public class PositionsAction extends Action 
{
  private List positions;

  public PositionsAction(List positions, boolean replaceExisting) 
  {
    this.positions = positions;
    this.replaceExisting = replaceExisting;
  }
  
  public PositionsAction(PositionInfo pi) {
    this(Util.list(pi), false);
  }
 
  @Override
  public void consume(ConnectedService service) 
  {
    ConnectionID connectionID = service.getConnectionID2();
    if (replaceExisting)
      Positions.removeByConnection(connectionID, false);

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
