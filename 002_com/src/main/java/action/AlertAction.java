/*
 * Shows a message on the console with a severity chosen by its type; the service passed to consume
 * is not used.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.MessageType;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.ui.console.Console;

public class AlertAction extends Action 
{
  private String title;
  private String message;
  private MessageType type; 

  /**
   * The short forms leave the title null, and consume then shows an empty title.
   */
  public AlertAction(String message) { this(null, message, MessageType.INFO); }
  public AlertAction(String message, MessageType type) { this(null, message, type); }

  public AlertAction(String title, String message, MessageType type) 
  {
    this.title = title;
    this.message = message;
    this.type = type;
  }

  @Override
  public void consume(ConnectedService service) {
    // The log line and the dialog both run inside the callback passed to runOnUIThread rather than
    // directly in consume.
    UIUtil.runOnUIThread(()-> {
      String t = title;
      if (Util.isEmpty(t)) t = "";
      Util.log.info("AlertAction::consume() "+t+" "+message+" "+type);
      // ERROR and WARNING pick their own dialogs, while INFO, any other type and a null type fall
      // through to showInfo.
      if (type == MessageType.ERROR) 
        Console.getInstance().showError(t, message);
      else if (type == MessageType.WARNING)
        Console.getInstance().showWarning(t, message);
      else 
        Console.getInstance().showInfo(t, message);
    });
  }

  
}
