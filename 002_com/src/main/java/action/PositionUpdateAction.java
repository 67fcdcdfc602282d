/*
 * Applies position records for the service's connection to the shared positions store and notifies
 * listeners once after the batch. Each record is converted and then routed: closed positions go to
 * Positions.closed, and zero quantity removes the position. An existing ID updates the position,
 * and anything else creates one. A replacing batch first removes every position for the
 * connection.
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
public class PositionUpdateAction extends Action 
{
  private List positions;

  public PositionUpdateAction(List positions, boolean replaceExisting) 
  {
    this.positions = positions;
    this.replaceExisting = replaceExisting;
  }
  
  public PositionUpdateAction(PositionInfo pi) {
    this(Util.list(pi), false);
  }

  @Override
  public void consume(ConnectedService service) 
  {
    ConnectionID connectionID = service.getConnectionID2();
    if (replaceExisting)
      Positions.removeByConnection(connectionID);

    for(PositionInfo pi : (List<PositionInfo>)positions) 
    {
      Position p = Position.from(pi, connectionID);
      if (p == null) continue;
      if (p.isClosed())
        Positions.closed(p);
      else {
        Position existing = Positions.find(pi.getId());
        if (p.getQuantity() == 0 )
          Positions.remove(p);
        else if (existing != null) {
          Positions.updated(p);
        }
        else {
          Positions.created(p);
        }
      }
    } 
    Positions.notifyUpdate();
    // Position syncing is cleared after every batch here, not only after replacements.
    service.syncingPositions = false;
  }
}
