/*
 * Runs the same create-or-update loop as the plain positions load, but a replacing run calls the
 * connection-wide removal with true as its flag. Records whose conversion returns null are
 * skipped.
 */
package app.action;

import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;

public class PositionsReplaceAction extends BaseAction {
    private List positions;

    public PositionsReplaceAction(List positions, boolean replaceAll) {
        this.positions = positions;
        this.replaceAll = replaceAll;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        ConnectionID connId = connector.getConnectionId();
        if (replaceAll) Positions.removeByConnection(connId, true);

        for (data.PositionInfo pos : (List<data.PositionInfo>)positions) {
            final Position pos2 = Position.from(pos, connId);
            if (pos2 == null) continue;
            Position pos3 = Positions.find(pos.getKey());
            if (pos3 == null) Positions.created(pos2);
            else Positions.updated(pos2);
        }

        // Open-order syncing is cleared only after all positions in a replacing batch have been
        // applied.
        if (replaceAll) {
            connector.openOrderSyncing = false;
        }
    }
}
