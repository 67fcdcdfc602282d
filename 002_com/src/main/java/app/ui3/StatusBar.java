/*
 * A horizontal bar at least 24 high with content centred on the left, styled by a class chosen for
 * macOS or other systems.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class StatusBar extends HBox implements Refreshable {
	public StatusBar() {
		setMinHeight(24);
		getStyleClass().add(Util.isMacOSX() ? "status-bar-mac" : "status-bar");
		setAlignment(Pos.CENTER_LEFT);
	}
}
