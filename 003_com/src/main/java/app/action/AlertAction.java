/*
 * Shows a message to the user on the console. The constructors capture an optional title, the text
 * and a severity. consume later logs the message and opens the error, warning or info dialog that
 * matches the severity.
 */
package app.action;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.services.ServiceFactory;
import com.melsanex.platform.ui.console.Console;

public class AlertAction extends AccountEvent {
  private Enums.MessageType type;
  private String message;
  private String title;

  public AlertAction(String message) {
    // With no severity given, INFO is used, and the null title becomes an empty string in consume.
    this(null, message, Enums.MessageType.INFO);
  } 
  
  public AlertAction(String message, Enums.MessageType type) {
    this(null, message, type);
  } 
  
  public AlertAction(String title, String message, Enums.MessageType type) {
    this.title=title;
    this.message=message;
    this.type=type;
  }
  
  @Override
  public void consume(ServiceFactory serviceFactory) {
    // Logging and the console call run inside the callback handed to UIUtil.runOnUIThread, so they
    // use the field values as they are when the callback executes.
    UIUtil.runOnUIThread(()-> {
      String title=this.title;
      if (CommonUtil.isBlank(title)) title="";
      CommonUtil.logger.info("AlertAction::consume() "+title+" "+message+" "+type);
      if (type==Enums.MessageType.ERROR) {
        Console.getInstance().showError(title, message);
      }
      else if (type==Enums.MessageType.WARNING) {
        Console.getInstance().showWarning(title, message);
      }
      else {
        // Any other severity, including INFO and null, falls through to the info dialog.
        Console.getInstance().showInfo(title, message);
      }
    });
  }
}
