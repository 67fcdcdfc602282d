/*
 * Notices about load cycles, errors and data changes, on top of bar and tick callbacks. Every
 * method does nothing unless overridden.
 */
package replay;

public interface BarListener extends BarListener2 {
	default void onError(String title, String msg) {
	}

	default void onLoadStart() {
	}

	default void onLoadEnd() {
	}

	default void onDataLoaded(DataLoader loader, boolean bg) {
	}

	default void onDataUpdate(DataLoader loader) {
	}

	default void onDataChanged(DataLoader loader) {
	}
}
