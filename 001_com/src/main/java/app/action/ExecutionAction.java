/*
 * Registers one execution, converted from its info record, with the shared execution store; a null
 * record is ignored. Unlike the batch variant, it leaves the connector's execution-request flag
 * untouched.
 */
package app.action;

import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class ExecutionAction extends BaseAction {
    private data.ExecutionInfo execution;

    public ExecutionAction(data.ExecutionInfo execution) {
        this.execution = execution;
        this.replaceAll = false;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        if (execution == null) return;
        Execution exec = Execution.from(execution);
        Executions.register(exec);
    }
}
