package app.ui3;

import javafx.scene.input.MouseEvent;

/**
 * Callback for a class that receives mouse events
 */
public interface KeyEventReceiver {
    /**
     * Called with each mouse event passed to this receiver.
     */
    void handle(MouseEvent mouseEvent);
}
