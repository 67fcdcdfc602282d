package org.controlsfx.control.skin;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.TimePicker.Precision;
import org.controlsfx.control.cell.TimeCell;

/**
 * The Class TimeCellEventHandler.
 */
class TimeCellEventHandler implements EventHandler<MouseEvent> {
	
	/** The last focused time cell. */
	final ObjectProperty<TimeCell> lastFocusedTimeCell;
	
	/** The cell precision. */
	final Precision cellPrecision;
	
	/** The time picker content. */
	final TimePickerContent content;
	
	/**
	 * Instantiates a new time cell event handler.
	 *
	 * @param content the content
	 * @param lastFocusedTimeCell the last focused time cell
	 * @param cellPrecision the cell precision
	 */
	public TimeCellEventHandler(TimePickerContent content, ObjectProperty<TimeCell> lastFocusedTimeCell, Precision cellPrecision) {
		// Only the content is checked for null; a null property would fail on the first click.
		Objects.requireNonNull(content);
		this.content = content;
		this.lastFocusedTimeCell = lastFocusedTimeCell;
		this.cellPrecision = cellPrecision;
	}

	/**
	 * Handle.
	 *
	 * @param event the mouse event
	 */
	@Override
	public void handle(MouseEvent event) {
		// Clicks with any button other than the primary one neither change the value nor count
		// toward closing the popup.
		if (event.getButton() != MouseButton.PRIMARY) {
			return;
		}
		
		TimeCell selectedTimeCell = (TimeCell) event.getSource();

		// This must be set before the value is rebuilt, since the rebuild reads the last focused
		// cell of each segment.
		lastFocusedTimeCell.set(selectedTimeCell);
		
		content.updateTimePickerValue();
		// The segment is recorded after the value update, so the value is already set if the popup
		// then closes.
		content.selectedPrecisions.add(cellPrecision);
		content.hidePopupOnCompletedSelection();
	}
}
