/*
 * Applies position updates for this connection to the shared position store, sorting each record
 * into closed, removed, created or updated. It then sends one update notification and clears the
 * connector's open-order syncing flag.
 */
package app.action;

import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;

public class PositionUpdatesAction extends BaseAction {
    private List positionInfos;

    public PositionUpdatesAction(List positionInfos, boolean replaceAll) {
        this.positionInfos = positionInfos;
        this.replaceAll = replaceAll;
    }

    public PositionUpdatesAction(data.PositionInfo positionInfo) {
        this(com.melsanex.common.CommonUtils.asList(new data.PositionInfo[]{positionInfo}), false);
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        ConnectionID connId = connector.getConnectionId();
        // A replacing batch first drops this connection's positions, using the one-argument
        // removal.
        if (replaceAll) Positions.removeByConnection(connId);

        for (data.PositionInfo pos : (List<data.PositionInfo>)positionInfos) {
            final Position pos2 = Position.from(pos, connId);
            if (pos2 == null) continue;
            // Closed positions are routed away before the lookup, so they never reach create,
            // update or remove.
            if (pos2.isClosed()) {
                Positions.closed(pos2);
                continue;
            }
            Position pos3 = Positions.find(pos.getKey());
            // A quantity of 0 removes the position even if its key was never known. Otherwise an
            // unknown key means created and a known one means updated; for example, a known key
            // with quantity 3 is updated.
            if (pos2.getQuantity() == 0) Positions.remove(pos2);
            else if (pos3 == null) Positions.created(pos2);
            else Positions.updated(pos2);
        }
        
        Positions.notifyUpdate();
        connector.openOrderSyncing = false;
    }
}
