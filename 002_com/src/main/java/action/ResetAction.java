/*
 * Asks the connected service to disconnect when consumed.
 */
package action;

import com.melsanex.platform.service.history.ConnectedService;

public class ResetAction extends Action 
{
  @Override
  public void consume(ConnectedService service) 
  {
    service.requestDisconnect();
  }
}
