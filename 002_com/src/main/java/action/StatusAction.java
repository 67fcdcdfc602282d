/*
 * Passes the stored status text to the service's onDisconnected5 handler when consumed.
 */
package action;

import com.melsanex.platform.service.history.ConnectedService;

public class StatusAction extends Action 
{
  private String status;
  
  public StatusAction(String status) { this.status = status; }

  @Override
  public void consume(ConnectedService service) {
    service.onDisconnected5(status);
  }
}
