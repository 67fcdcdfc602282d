/*
 * Runs the assigned action on every mouse event, ignoring the event; action must be set first.
 */
package app.study;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class RunnableMouseHandler implements EventHandler<MouseEvent>
{
  Runnable action;

  public void run(MouseEvent e)
  {
    action.run();
  }

  @Override
  public void handle(MouseEvent e)
  {
    run(e);
  }
}
