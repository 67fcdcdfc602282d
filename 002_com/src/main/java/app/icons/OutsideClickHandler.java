package app.icons;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/** Used to handle clicks that happen outside of the text editor */
class OutsideClickHandler implements EventHandler<MouseEvent> {
  Runnable onClick;
  /**
   * Set once the editor has closed, so clicks after that are ignored.
   */
  boolean handled = false;

  @Override
  public void handle(MouseEvent e) {
    if (!handled) onClick.run();
  }

}
