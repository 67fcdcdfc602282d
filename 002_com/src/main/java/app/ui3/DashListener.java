package app.ui3;

/**
 * Receives the dash chosen in a DashContextMenu; null means solid.
 */
public interface DashListener {
	void onDash(float[] val);
}
