package org.controlsfx.control.skin;

import com.melsanex.common.Messages;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DecimalStyle;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.TimePicker;
import org.controlsfx.control.TimePicker.Precision;
import org.controlsfx.control.cell.TimeCell;

public class TimePickerContent extends VBox {

	private TimePicker timePicker;
	
	private List<TimeCell> hourCells = new ArrayList<TimeCell>();
	private List<TimeCell> minuteCells = new ArrayList<TimeCell>();
	private List<TimeCell> secondCells = new ArrayList<TimeCell>();
	
	private ObjectProperty<TimeCell> lastFocusedHourCell = new SimpleObjectProperty<TimeCell>();
	private ObjectProperty<TimeCell> lastFocusedMinuteCell = new SimpleObjectProperty<TimeCell>();
	private ObjectProperty<TimeCell> lastFocusedSecondCell = new SimpleObjectProperty<TimeCell>();
		
	private DateTimeFormatter hourCellFormatter = null;
	private static final DateTimeFormatter minuteCellFormatter = DateTimeFormatter.ofPattern("m");
	private static final DateTimeFormatter secondCellFormatter = DateTimeFormatter.ofPattern("s");
	
	private TimeCellEventHandler hourCellEventHandler = new TimeCellEventHandler(this, lastFocusedHourCell, Precision.HOUR);
	private TimeCellEventHandler minuteCellEventHandler = new TimeCellEventHandler(this, lastFocusedMinuteCell, Precision.MINUTE);
	private TimeCellEventHandler secondCellEventHandler = new TimeCellEventHandler(this, lastFocusedSecondCell, Precision.SECOND);
	
	final Set<Precision> selectedPrecisions = new HashSet<Precision>();
	
	/**
	 * Instantiates a new time picker content.
	 *
	 * @param timePicker the time picker
	 */
	TimePickerContent(TimePicker timePicker) {
		this.timePicker = timePicker;
		
		timePicker.localeProperty().addListener((InvalidationListener) (o) -> {
			hourCellFormatter = hourFormatter();
			for (TimeCell hourCell : hourCells) {
				hourCell.setText(formatCell(hourCellFormatter, hourCell.getItem()));
			}
			updateContent();
		});
		
		getStyleClass().add("date-picker-popup"); //$NON-NLS-1$
		
		setSpacing(2);
		
		createHourCells();
		createMinuteCells();
		createSecondCells();
		
		if (timePicker.getValue() != null) {
			// Lists are indexed by value, so the current value's hour, minute and second pick
			// their cells directly.
			lastFocusedHourCell.set(hourCells.get(timePicker.getValue().getHour()));
			lastFocusedMinuteCell.set(minuteCells.get(timePicker.getValue().getMinute()));
			lastFocusedSecondCell.set(secondCells.get(timePicker.getValue().getSecond()));
		}
		
		updateContent();
	}
	
	/** Create a list of custom hour cells */
	protected void createHourCells() {
		// With "h", index 0 shows 12 and index 13 shows 1; with "H" they show 0 and 13.
		hourCellFormatter = hourFormatter();
		
		// 12 columns by 2 rows give 24 cells, so list index equals hour of day.
		createTimeCells(12, 2, 60 * 60 * 1000, hourCellFormatter, hourCellEventHandler, hourCells);
	}

	/** The hour pattern for the picker's locale: "h" where it uses AM/PM, "H" otherwise. */
	private DateTimeFormatter hourFormatter() {
		return usesAmPm(timePicker.getLocale()) ?
				DateTimeFormatter.ofPattern("h") : DateTimeFormatter.ofPattern("H");
	}

	/** Create the complete container (what lays between title bar and buttons) for hours. */
	private TitledPane createHourSegment() {
		TitledPane pane = createTitledPane(Messages.get("LBL_HOUR")); //$NON-NLS-1$
		
		// With AM/PM the grid is one column wider, so the hour cells start at column 1 and leave
		// column 0 for the AM and PM cells.
		GridPane grid = createGridPane(12 + 
					(usesAmPm(timePicker.getLocale()) ? 1 : 0), 12, 2, hourCells);
		
		if (usesAmPm(timePicker.getLocale())) {
			TimeCell amTimeCell = new TimeCell();
			amTimeCell.setText("AM"); //$NON-NLS-1$
			amTimeCell.getStyleClass().add("time-picker-am-pm-cell"); //$NON-NLS-1$
			grid.add(amTimeCell, 0, 0);
			
			TimeCell pmTimeCell = new TimeCell();
			pmTimeCell.setText("PM"); //$NON-NLS-1$
			pmTimeCell.getStyleClass().add("time-picker-am-pm-cell"); //$NON-NLS-1$
			grid.add(pmTimeCell, 0, 1);
		}
		
		pane.setContent(grid);
		
		return pane;
	}
	
	/** Create a list of custom minute cells */
	protected void createMinuteCells() {
		// 10 columns by 6 rows give 60 cells, so list index equals the minute; the same holds for
		// seconds.
		createTimeCells(10, 6, 60 * 1000, minuteCellFormatter, minuteCellEventHandler, minuteCells);
	}
	
	/** Create the complete container (what lays between title bar and buttons) for minutes. */
	private TitledPane createMinuteSegment() {
		TitledPane pane = createTitledPane(Messages.get("LBL_MINUTE")); //$NON-NLS-1$

		pane.setContent(createGridPane(10, 10, 6, minuteCells));
		
		return pane;
	}
	
	/** Create a list of custom second cells */
	protected void createSecondCells() {
		createTimeCells(10, 6, 1000, secondCellFormatter, secondCellEventHandler, secondCells);
	}
	
	/** Create the complete container (what lays between title bar and buttons) for seconds. */
	private TitledPane createSecondSegment() {
		TitledPane pane = createTitledPane(Messages.get("LBL_SECOND")); //$NON-NLS-1$

		pane.setContent(createGridPane(10, 10, 6, secondCells));
		
		return pane;
	}
	
	/** Clear the displayed content of the popup and populate with new content (e.g. needed when the locale has been changed) */
	public void updateContent() {
		getChildren().clear();
		// The segments clicked must be picked again after a rebuild, so the popup stays open until
		// all shown segments are chosen anew.
		selectedPrecisions.clear();
		
		TitledPane hourTitledPane = createHourSegment();
		getChildren().add(hourTitledPane);
		
		// SECOND precision shows all three segments, MINUTE shows hours and minutes, and any other
		// precision shows hours only.
		if (timePicker.getPrecision().equals(Precision.MINUTE) || 
				timePicker.getPrecision().equals(Precision.SECOND)) {	
			TitledPane minuteTitledPane = createMinuteSegment();
			getChildren().add(minuteTitledPane);
		}
		
		if (timePicker.getPrecision().equals(Precision.SECOND)) {	
			TitledPane secondTitledPane = createSecondSegment();
			getChildren().add(secondTitledPane);
		}
	}
		
	/** Create a non-collapsible TitledPane with the given title */
	private TitledPane createTitledPane(String title) {
		TitledPane titledPane = new TitledPane();
				
		titledPane.setText(title);
		titledPane.setCollapsible(false);
		titledPane.getStyleClass().add("time-picker-titled-pane"); //$NON-NLS-1$
		
		return titledPane;
	}

	/** Lay out the given cells in a grid, aligned to the right edge of the given total width */
	private GridPane createGridPane(int gridPaneMinutesWidth, int columns, int rows, List<TimeCell> givenCells) {
		GridPane gridPane = new GridPane();
		
		gridPane.setPadding(Insets.EMPTY);
		// Negative gaps make neighbouring cells overlap by one pixel.
		gridPane.setVgap(-1);
		gridPane.setHgap(-1);
		
		int counter = 0;
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Takes columns*rows cells in order, so the list must hold at least that many.
				// Each cell is shifted right by (width - columns); for minutes and seconds that
				// shift is 0.
				gridPane.add(givenCells.get(counter), 
						j + (gridPaneMinutesWidth - columns), i);
				counter++;
			}
		}
		
		return gridPane;
	}

	/** Determine if the given locale uses the Am/Pm apendix */
	private boolean usesAmPm(Locale locale) {
		// Tests for the "a" pattern letter in the locale's medium date-time pattern.
		return DateTimeFormatterBuilder.getLocalizedDateTimePattern(
				FormatStyle.MEDIUM, FormatStyle.MEDIUM, IsoChronology.INSTANCE, locale).contains("a"); //$NON-NLS-1$
	}
	
	/** Provide a single function to create any type of time cells */
	private void createTimeCells(int columns, int rows, int interval, DateTimeFormatter formatter, TimeCellEventHandler eventHandler, List<TimeCell> cellList) {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				TimeCell timeCell = new TimeCell();
				
				timeCell.setDisable(false);
				timeCell.setStyle(null);
				timeCell.setGraphic(null);
				timeCell.setTooltip(null);
				
				// Cell index times the interval in milliseconds, read as UTC, gives the cell's
				// time. For the hour cell with i=1, j=1: (1*12+1)*3600000 ms is 13:00.
				LocalTime localTime = Instant.ofEpochMilli(((i * columns + j) * interval)).atOffset(ZoneOffset.UTC).toLocalTime();
				timeCell.setText(formatCell(formatter, localTime));
				
				timeCell.getStyleClass().add("time-picker-cell"); //$NON-NLS-1$
				
				// Every cell adds its own listener, so one value change reruns the whole-list
				// update once per cell.
				timePicker.valueProperty().addListener((InvalidationListener) (o) -> {
					updateTimeCell(timeCell, cellList);
				});
				
				updateTimeCell(timeCell, cellList);
				
				timeCell.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
				timeCell.updateItem(localTime, false);
				cellList.add(timeCell);
			}
		}
	}

	/** Formats a cell's time with the formatter in the picker's locale and its digits. */
	private String formatCell(DateTimeFormatter formatter, LocalTime localTime) {
		return formatter
				.withLocale(timePicker.getLocale())
				.withDecimalStyle(DecimalStyle.of(timePicker.getLocale()))
				.format(localTime);
	}

	/** Provide a single function to update all type of time cells. */
	private void updateTimeCell(TimeCell currentTimeCell, List<TimeCell> cellList) {
		for(TimeCell storedTimeCell : cellList) {
			// A null value deselects every cell. Otherwise only cells whose segment differs from
			// the value's lose the selected style.
			if (timePicker.getValue() == null || 
					getValueBasedOnList(timePicker.getValue(), cellList) !=
							getValueBasedOnList(storedTimeCell.getItem(), cellList)) {
				storedTimeCell.getStyleClass().remove("time-picker-cell-selected"); //$NON-NLS-1$
			}
		}

		if (timePicker.getValue() != null && 
				(getValueBasedOnList(timePicker.getValue(), cellList) ==
						getValueBasedOnList(currentTimeCell.getItem(), cellList))) {
			currentTimeCell.getStyleClass().add("time-picker-cell-selected"); //$NON-NLS-1$
		} else {
			currentTimeCell.getStyleClass().remove("time-picker-cell-selected"); //$NON-NLS-1$
		}
	}

	/** Provide a simple mapper for our multiple cell classes and all provided list */
	private int getValueBasedOnList(LocalTime item, List<TimeCell> cellList) {
		if (item == null) {
			return -1;
		}
		
		// The list is matched by identity, so only the three field lists map to a segment. Any
		// other list, like a null item, gives -1, which never equals a real hour, minute or
		// second.
		if (cellList == hourCells) {
			return item.getHour();
		} else if (cellList == minuteCells) {
			return item.getMinute();
		} else if (cellList == secondCells) {
			return item.getSecond();
		}
		
		return -1;
	}
	
	/** Update the TimePicker value based on all contained cells */
	final void updateTimePickerValue() {
		// A cell's list index is taken as its value. A segment with no cell clicked yet counts as
		// 0, so picking only an hour of 9 gives 09:00:00.
		int selectedHourIndex = hourCells.indexOf(lastFocusedHourCell.get());
		int hour = selectedHourIndex == -1 ? 0 : selectedHourIndex;
		
		int selectedMinuteIndex = minuteCells.indexOf(lastFocusedMinuteCell.get());
		int minute = selectedMinuteIndex == -1 ? 0 : selectedMinuteIndex;
		
		int selectedSecondIndex = secondCells.indexOf(lastFocusedSecondCell.get());
		int second = selectedSecondIndex == -1 ? 0 : selectedSecondIndex;
		
		LocalTime timePickerValue = LocalTime.of(hour, minute, second, 0);
				
		timePicker.setValue(timePickerValue);
	}
	
	/** If all required cells (depending on precision) have been selected then hide the popup */
	final void hidePopupOnCompletedSelection() {
		// Each precision is counted once because the set ignores repeats. The popup closes only
		// when the count of clicked segments equals the precision's segment count.
		if (selectedPrecisions.size() == timePicker.getPrecision().getSegments()) {
			timePicker.hide();
		}
	}
	
}
