// Stand-in for the TimePicker control of the ControlsFX namespace, which the ControlsFX release on
// Maven Central does not hold. Its skin (org.controlsfx.control.skin.TimePickerSkin) and popup ship
// with the program in 002_com; this is the control they draw: a combo box of LocalTime with a
// locale and a precision (hours; hours and minutes; hours, minutes and seconds).
package org.controlsfx.control;

import java.time.LocalTime;
import java.time.format.FormatStyle;
import java.util.Locale;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Skin;
import javafx.util.converter.LocalTimeStringConverter;

import org.controlsfx.control.skin.TimePickerSkin;

public class TimePicker extends ComboBox<LocalTime> {

	/** How much of the time the popup offers: each precision adds one segment of cells. */
	public enum Precision {
		HOUR(1), MINUTE(2), SECOND(3);

		private final int segments;

		Precision(int segments) {
			this.segments = segments;
		}

		/** The number of segments (hours, minutes, seconds) to pick before the popup closes. */
		public int getSegments() {
			return segments;
		}
	}

	private final ObjectProperty<Locale> locale = new SimpleObjectProperty<>(this, "locale", Locale.getDefault());
	private final ObjectProperty<Precision> precision = new SimpleObjectProperty<>(this, "precision", Precision.MINUTE);

	public TimePicker() {
		this(null);
	}

	public TimePicker(LocalTime time) {
		getStyleClass().add("time-picker");
		setEditable(true);
		// The text shows seconds only when they can be picked; it follows locale and precision.
		locale.addListener(o -> updateConverter());
		precision.addListener(o -> updateConverter());
		updateConverter();
		setValue(time);
	}

	private void updateConverter() {
		FormatStyle style = getPrecision() == Precision.SECOND ? FormatStyle.MEDIUM : FormatStyle.SHORT;
		setConverter(new LocalTimeStringConverter(style, getLocale()));
	}

	public final ObjectProperty<Locale> localeProperty() { return locale; }
	public final Locale getLocale() { return locale.get(); }
	public final void setLocale(Locale value) { locale.set(value); }

	public final ObjectProperty<Precision> precisionProperty() { return precision; }
	public final Precision getPrecision() { return precision.get(); }
	public final void setPrecision(Precision value) { precision.set(value); }

	@Override
	protected Skin<?> createDefaultSkin() {
		return new TimePickerSkin(this);
	}
}
