package app.ui3;

/**
 * Receives the width chosen in a WidthContextMenu.
 */
public interface WidthListener {
	void onWidth(float val);
}
