/*
 * Ignores the mouse event and runs action, which must be set before the first event. fire can also
 * be called directly.
 */
package app.study;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class RunnableMouseHandler implements EventHandler<MouseEvent> {
  Runnable action;

  RunnableMouseHandler(StudyWrapper2 wrapper) {}

  @Override
  public void handle(MouseEvent e) {
    fire(e);
  }

  public void fire(MouseEvent e) {
    action.run();
  }
}
