package com.melsanex.common.ui.fx;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * A date picker and a time field side by side, for a moment in the local time zone. The time is
 * typed as HH:mm, or HH:mm:ss when seconds are shown; text that does not parse is put back to
 * the current time when the field is left.
 */
public class DateTimePicker extends HBox
{
  private final boolean showSeconds;
  private final DateTimeFormatter timeFormat;
  private final DatePicker datePicker = new DatePicker();
  private final TextField timeField = new TextField();
  final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();

  public DateTimePicker(long timeMillis)
  {
    this(timeMillis, false);
  }

  public DateTimePicker(Date date)
  {
    this(date.getTime(), false);
  }

  public DateTimePicker(LocalDateTime dateTime)
  {
    this(toMillis(dateTime), false);
  }

  public DateTimePicker(long timeMillis, boolean showSeconds)
  {
    this.showSeconds = showSeconds;
    this.timeFormat = DateTimeFormatter.ofPattern(showSeconds ? "HH:mm:ss" : "HH:mm");
    setSpacing(4);
    setAlignment(Pos.CENTER_LEFT);
    timeField.setPrefColumnCount(showSeconds ? 6 : 4);
    getChildren().addAll(datePicker, timeField);

    datePicker.valueProperty().addListener((v, o, n) -> {
      if (n != null && dateTime.get() != null) dateTime.set(LocalDateTime.of(n, dateTime.get().toLocalTime()));
    });
    timeField.setOnAction(e -> commitTime());
    timeField.focusedProperty().addListener((v, o, focused) -> { if (!focused) commitTime(); });
    dateTime.addListener((v, o, n) -> show(n));
    setTime(timeMillis);
  }

  private static long toMillis(LocalDateTime t)
  {
    return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  private void show(LocalDateTime t)
  {
    if (t == null) return;
    if (!t.toLocalDate().equals(datePicker.getValue())) datePicker.setValue(t.toLocalDate());
    timeField.setText(timeFormat.format(t.toLocalTime()));
  }

  private void commitTime()
  {
    LocalDateTime current = dateTime.get();
    try
    {
      LocalTime time = LocalTime.parse(timeField.getText().trim(), timeFormat);
      LocalDate date = datePicker.getValue() != null ? datePicker.getValue() : current.toLocalDate();
      dateTime.set(LocalDateTime.of(date, time));
    }
    catch (DateTimeParseException e)
    {
      show(current);
    }
  }

  /** The picked date and time; seconds are zero when they are not shown. */
  public ObjectProperty<LocalDateTime> dateTimeProperty() { return dateTime; }

  public LocalDateTime getDateTime() { return dateTime.get(); }

  /** The picked moment in epoch milliseconds. */
  public long getTime() { return toMillis(dateTime.get()); }

  public void setTime(long timeMillis)
  {
    LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault());
    dateTime.set(t.truncatedTo(showSeconds ? ChronoUnit.SECONDS : ChronoUnit.MINUTES));
  }

  // Other names callers use for getTime and setTime.
  /**
   * The moment the picked date and time stand for on the instrument's clock (its time zone, which
   * falls back to the program's); with no instrument, in the local time zone as getTime.
   */
  public long getTimeFor(com.melsanex.platform.databean.MWInstrument instrument)
  {
    java.util.TimeZone tz = instrument == null ? null : instrument.getTimeZone();
    if (tz == null || dateTime.get() == null) return getTime();
    return dateTime.get().atZone(tz.toZoneId()).toInstant().toEpochMilli();
  }

  public long getTimestamp() { return getTime(); }
  public long getTimeMillis() { return getTime(); }
  public long getValue() { return getTime(); }
  public void setValue(long timeMillis) { setTime(timeMillis); }
}
