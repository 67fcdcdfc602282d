package app.ui3;

import javafx.scene.input.MouseEvent;

/**
 * Callback for a class that receives mouse events
 */
public interface KeyEventReceiver {
    /**
     * Called with each mouse event passed to this receiver.
     */
    default void handle(MouseEvent mouseEvent) {
        if (mouseEvent.getEventType() == MouseEvent.MOUSE_MOVED) handleMouseMove(mouseEvent);
        else handleMouseEvent(mouseEvent);
    }

    /** Called with each mouse event other than a move; a receiver that acts on none leaves it. */
    default void handleMouseEvent(MouseEvent e) { }

    /** Called when the mouse moves over the receiver; a receiver that tracks no moves leaves it. */
    default void handleMouseMove(MouseEvent e) { }

    /** Shows or clears the busy cursor while the receiver works; a receiver with no cursor of its own leaves it. */
    default void setWaitCursor(boolean flag) { }
}
