/*
 * Loads positions for this connection into the shared store. Each converted record is created if
 * its key is unknown and updated otherwise. Unlike the update variant, closed or zero-quantity
 * positions get no special routing and no notification is sent here.
 */
package app.action;

import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;

public class PositionsAction extends BaseAction {
    private List positionInfos;

    public PositionsAction(List positionInfos, boolean replaceAll) {
        this.positionInfos = positionInfos;
        this.replaceAll = replaceAll;
    }

    public PositionsAction(data.PositionInfo positionInfo) {
        this(com.melsanex.common.CommonUtils.asList(new data.PositionInfo[]{positionInfo}), false);
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        ConnectionID connId = connector.getConnectionId();
        // Removal passes false as its second argument, whereas the replace variant passes true
        // around otherwise identical logic.
        if (replaceAll) Positions.removeByConnection(connId, false);

        for (data.PositionInfo pos : (List<data.PositionInfo>)positionInfos) {
            final Position pos2 = Position.from(pos, connId);
            if (pos2 == null) continue;
            Position pos3 = Positions.find(pos.getKey());
            if (pos3 == null) Positions.created(pos2);
            else Positions.updated(pos2);
        }

        // Only a replacing load clears open-order syncing; incremental loads leave the flag as it
        // was.
        if (replaceAll) {
            connector.openOrderSyncing = false;
        }
    }
}
