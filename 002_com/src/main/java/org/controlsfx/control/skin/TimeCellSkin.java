package org.controlsfx.control.skin;

import javafx.scene.control.skin.CellSkinBase;

import org.controlsfx.control.cell.TimeCell;

/**
 * The Class TimeCellSkin.
 */
public class TimeCellSkin extends CellSkinBase {

	/**
	 * Instantiates a new time cell skin.
	 *
	 * @param timeCell the time cell
	 */
	public TimeCellSkin(TimeCell timeCell) {
		// Adds no behaviour of its own; the cell is drawn by the base cell skin.
		super(timeCell);
	}
	
}
