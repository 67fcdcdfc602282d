/*
 * Adapts a generic JavaFX event handler so that each event it receives runs a stored action.
 */
package app.icons;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class CloseHandler implements EventHandler {
  /**
   * Must be assigned before the handler is registered, since handle calls it without a null check.
   */
  Runnable action;
  
  CloseHandler(RatioEditor menu) {}

  public void handleMouse(MouseEvent event) {
    action.run();
  }

  @Override
  public void handle(Event event) {
    handleMouse((MouseEvent)event);
  }
}
