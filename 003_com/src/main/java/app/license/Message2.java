/*
 * Plain holder for a typed message with a title and body; unread starts false.
 */
package app.license;

import com.melsanex.platform.common.Enums;

public class Message2 {
  public boolean unread = false;
  public Enums.MessageType type;
  public String title;
  public String message;

  public String toString() {
    return "Message()  type: "+type+" title: "+title+" message: "+message;
  }
}
