package com.melsanex.common.ui.fx;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.DatePicker;

/**
 * A date picker that also holds a time of day, for a moment in the local time zone: its field
 * shows and takes the date and the time (see DateTimeStringConverter), and a day picked from the
 * calendar keeps the time.
 */
public class DateTimeModel extends DatePicker
{
  final ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<>();

  public DateTimeModel(long timeMillis)
  {
    setEditable(true);
    setConverter(new DateTimeStringConverter(this));
    valueProperty().addListener((v, o, n) -> {
      if (n == null || (dateTime.get() != null && n.equals(dateTime.get().toLocalDate()))) return;
      dateTime.set(LocalDateTime.of(n, dateTime.get() == null ? LocalTime.MIDNIGHT : dateTime.get().toLocalTime()));
    });
    dateTime.addListener((v, o, n) -> {
      if (n == null) return;
      if (n.toLocalDate().equals(getValue())) getEditor().setText(getConverter().toString(getValue()));
      else setValue(n.toLocalDate());
    });
    setTime(timeMillis);
  }

  /** The picked date and time (to the minute); null once the field was cleared. */
  public ObjectProperty<LocalDateTime> timeProperty() { return dateTime; }

  /** The picked moment in epoch milliseconds; -1 while none is picked (the field was cleared). */
  public long getTime()
  {
    LocalDateTime t = dateTime.get();
    return t == null ? -1 : t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  public void setTime(long timeMillis)
  {
    dateTime.set(LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault()).truncatedTo(ChronoUnit.MINUTES));
  }

  public long getMillis() { return getTime(); }
}
