/*
 * Registers a single execution report by converting it to an Execution; a null report is ignored.
 */
package action;

import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.ExecutionInfo;

public class ExecutionAction extends Action
{
  private ExecutionInfo execution;
  
  public ExecutionAction(ExecutionInfo execution) {
    this.execution = execution;
    // A single execution is always added and never replaces existing ones.
    replaceExisting = false;
  }
  
  @Override
  public void consume(ConnectedService service) {
    if (execution == null) return;
    Executions.register(Execution.from(execution));
  }  
}
