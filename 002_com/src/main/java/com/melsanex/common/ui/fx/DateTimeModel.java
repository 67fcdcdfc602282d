package com.melsanex.common.ui.fx;

import java.time.LocalDateTime;

import javafx.beans.property.ObjectProperty;

/**
 * The name some callers use for DateTimePicker: a date picker and a time field for a moment in
 * the local time zone.
 */
public class DateTimeModel extends DateTimePicker
{
  public DateTimeModel(long timeMillis)
  {
    super(timeMillis);
  }

  public ObjectProperty<LocalDateTime> timeProperty() { return dateTimeProperty(); }

  public long getMillis() { return getTime(); }
}
