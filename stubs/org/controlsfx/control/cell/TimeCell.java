// Stand-in for the TimeCell of the ControlsFX namespace (not in the ControlsFX release on Maven
// Central): one hour, minute or second cell of the TimePicker popup, drawn by the program's
// org.controlsfx.control.skin.TimeCellSkin.
package org.controlsfx.control.cell;

import java.time.LocalTime;

import javafx.scene.control.Cell;
import javafx.scene.control.Skin;

import org.controlsfx.control.skin.TimeCellSkin;

public class TimeCell extends Cell<LocalTime> {

	public TimeCell() {
		getStyleClass().add("time-cell");
	}

	/** Public so the popup can give each cell its time when it builds the grid. */
	@Override
	public void updateItem(LocalTime item, boolean empty) {
		super.updateItem(item, empty);
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		return new TimeCellSkin(this);
	}
}
