package org.controlsfx.control.skin;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

import javafx.beans.InvalidationListener;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import org.controlsfx.control.TimePicker;

/**
 * The Class TimePickerSkin.
 */
public class TimePickerSkin extends ComboBoxListViewSkin {
		
	/** The time picker. */
	private TimePicker timePicker;
	
	/** The time field. */
	private TextField textFieldLocalTime;
	
	/** The time picker content. */
	private TimePickerContent timePickerContent;

	/** The updating from text field. */
	private boolean updatingFromTextField = false;
	
	/** The Constant CONTAINS_FOCUS_PSEUDOCLASS_STATE. */
	private static PseudoClass CONTAINS_FOCUS_PSEUDOCLASS_STATE = PseudoClass.getPseudoClass("contains-focus"); //$NON-NLS-1$
	
	/**
	 * Instantiates a new time picker skin.
	 *
	 * @param timePicker the time picker
	 */
	public TimePickerSkin(TimePicker timePicker) {
		super(timePicker);
		this.timePicker = timePicker;

		textFieldLocalTime = timePicker.getEditor();
		
		initializeTextField();
		
		timePickerContent = new TimePickerContent(timePicker);
		
		// Losing or gaining focus on the picker also commits the typed text.
		timePicker.focusedProperty().addListener((InvalidationListener) (o) -> {
			updateTimePickerValueFromTextFieldText();
		});
		
		// KeyEvent.ANY sees both the press and the release of ENTER or TAB, so the parse can run
		// twice; typed events carry no key code and never match.
		textFieldLocalTime.addEventFilter(KeyEvent.ANY, event -> {
			if (event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.TAB) {
				updateTimePickerValueFromTextFieldText();
			}
		});
		
		timePicker.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (updatingFromTextField) {
				return;
			}
			
			updateTextFieldTextFromTimePickerValue();
		});
	}

	/**
	 * Gets the popup content.
	 *
	 * @return the popup content
	 */
	@Override
	public Node getPopupContent() {
		return timePickerContent;
	}
	
	/**
	 * Handle control property changed.
	 *
	 * @param propertyReference the property reference
	 */
	protected void handleControlPropertyChanged(String propertyReference) {
		// The converter and value cases redraw the text; the precision case rebuilds the popup's
		// segments.
		if ("CONVERTER".equals(propertyReference)) { //$NON-NLS-1$
			updateTextFieldTextFromTimePickerValue();
		} else if ("SHOWING".equals(propertyReference)) { //$NON-NLS-1$
			if (timePicker.isShowing()) {
				show();
			} else {
				hide();
			}
		} else if ("VALUE".equals(propertyReference)) { //$NON-NLS-1$
			updateTextFieldTextFromTimePickerValue();
		} else if ("PRECISION".equals(propertyReference)) { //$NON-NLS-1$
			timePickerContent.updateContent();
		}
	}
	
	/**
	 * Gets the display node.
	 *
	 * @return the display node
	 */
	@Override
	public Node getDisplayNode() {
		return textFieldLocalTime;
	}
	
	/**
	 * Gets the editor.
	 *
	 * @return the editor
	 */
	@Override
	protected TextField getEditor() {
		return ((TimePicker)getSkinnable()).getEditor();
	}
	
	/**
	 * Gets the converter.
	 *
	 * @return the converter
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected StringConverter getConverter() {
		return ((TimePicker)getSkinnable()).getConverter();
	}
	
	/**
	 * Hide time picker on popup hiding.
	 */
	public void hideTimePickerOnPopupHiding() {
		// Only hides when still showing, so a popup already closed does not trigger a second hide.
		if (timePicker.isShowing()) {
			timePicker.hide();
		}
	}
	
	/**
	 * Initialize text field.
	 */
	private void initializeTextField() {
		textFieldLocalTime.getStyleClass().add("date-picker-display-node"); //$NON-NLS-1$
		textFieldLocalTime.editableProperty().bindBidirectional(timePicker.editableProperty());
		textFieldLocalTime.focusTraversableProperty().bindBidirectional(timePicker.focusTraversableProperty());
		
		textFieldLocalTime.promptTextProperty().bind(timePicker.promptTextProperty());
		
		textFieldLocalTime.focusedProperty().addListener((InvalidationListener) (o) -> {
			if (textFieldLocalTime.isFocused()) {
				pseudoClassStateChanged(CONTAINS_FOCUS_PSEUDOCLASS_STATE, true);
			} else {
				updateTimePickerValueFromTextFieldText();
				
				pseudoClassStateChanged(CONTAINS_FOCUS_PSEUDOCLASS_STATE, false);
			} 
		});
		
		updateTextFieldTextFromTimePickerValue();
	}
	
	/**
	 * Update text field text from time picker value.
	 */
	private void updateTextFieldTextFromTimePickerValue() {
		// This can run from listeners before the editor has been assigned, so a null field is
		// skipped.
		if (textFieldLocalTime != null) {
			LocalTime value = timePicker.getValue();
			StringConverter converter = timePicker.getConverter();
			
			if ((value != null) && (converter != null)) {
				textFieldLocalTime.setText(converter.toString(value));
			} else {
				textFieldLocalTime.setText(""); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Update time picker value from text field text.
	 */
	private void updateTimePickerValueFromTextFieldText() {
		// While set, the value listener does not rewrite the text. This keeps a change made here
		// from overwriting the text being parsed; the text is refreshed once at the end.
		updatingFromTextField = true;
		
		try {
			StringConverter converter = timePicker.getConverter();

			LocalTime value = timePicker.getValue();
			String text = textFieldLocalTime.getText();
						
			// Empty or null text clears the value. Text that cannot be parsed keeps the old value,
			// and the field is then reset to show it.
			if ((text != null) && (!text.isEmpty())) {
				try {
					// Only DateTimeParseException is caught; any other exception from the
					// converter propagates, and the flag is still reset.
					value = (LocalTime)converter.fromString(text);
				} catch (DateTimeParseException ex) {
					// unparsable text keeps the current value
				}
			} else {
				value = null;
			}
			
			timePicker.setValue(value);
			
			updateTextFieldTextFromTimePickerValue();
		} finally {
			updatingFromTextField = false;
		}
		
	}
	
}
