/*
 * Converts a batch of execution records and registers them together with the shared execution
 * store, after marking the connector's execution request as answered.
 */
package app.action;

import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExecutionsAction extends BaseAction {
    private List executions;

    public ExecutionsAction(List executions) {
        this.executions = executions;
        this.replaceAll = false;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        // Cleared before the empty check, so a null or empty reply still ends the pending request.
        connector.executionRequested = false;
        if (com.melsanex.common.CommonUtils.isEmpty((Collection) executions)) return;

        final List<Execution> execsList = new ArrayList<Execution>();
        for (data.ExecutionInfo execInfo : (List<data.ExecutionInfo>)executions) {
            final Execution exec = Execution.from(execInfo);
            // Records the converter rejects (a null result) are dropped, and the rest are
            // registered in a single call.
            if (exec == null) continue;
            execsList.add(exec);
        }

        Executions.register(execsList);
    }
}
