package replay;

/**
 * Adds load progress, messages and loader lifecycle callbacks; all default no-ops.
 */
public interface BarListener extends BarListener2 {
	default void onMessage(String title, String msg) {
	}

	default void onLoadStart() {
	}

	default void onLoadEnd() {
	}

	default void onLoaderStateChanged(DataLoader loader, boolean bg) {
	}

	default void onLoaderAdded(DataLoader loader) {
	}

	default void onLoaderRemoved(DataLoader loader) {
	}
}
