/*
 * Converts a batch of execution reports to Execution objects and registers them in one call,
 * dropping any that fail to convert.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.ExecutionInfo;

import java.util.ArrayList;
import java.util.List;

public class ExecutionsAction extends Action 
{
  private List executions;

  public ExecutionsAction(List executions) 
  {
    this.executions = executions;
    replaceExisting = false;
  }

  @Override
  public void consume(ConnectedService service) 
  {
    // Execution syncing ends even when the batch is null or empty and nothing gets registered.
    service.syncingExecutions = false;
    if (Util.isEmpty(executions)) return;
    List<Execution> execs = new ArrayList<>();
    for(ExecutionInfo e : (List<ExecutionInfo>)executions) {
      Execution ee = Execution.from(e);
      if (ee == null) continue;
      execs.add(ee);
    }    
    Executions.register(execs);
  }  
}
