/*
 * Lets an ActionControl decide by event; true makes it consume and refresh.
 */
package app.action;

import javafx.event.ActionEvent;

public interface ActionFilter {

  public boolean accept(ActionEvent reason);
}
