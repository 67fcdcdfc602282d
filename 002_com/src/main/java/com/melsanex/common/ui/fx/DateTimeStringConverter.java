/*
 * A LocalDate converter that works on the owner model's full date-time. Formatting ignores its
 * argument and prints the model's dateTime with the pattern "yyyy-MM-dd HH:mm", or an empty string
 * when that is null. Parsing stores the full date-time and returns only its date part.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.Util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

class DateTimeStringConverter
extends StringConverter<LocalDate> {

  DateTimeStringConverter(DateTimeModel dateTimeModel) {
    this.owner = dateTimeModel;
  }


  public String format2(LocalDate d) {
    return owner.dateTime.get() != null ? owner.dateTime.get().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) : "";
  }


  public LocalDate parse(String str) {
    // Empty text clears the model's dateTime and yields null.
    if (Util.isEmpty(str)) {
      owner.dateTime.set(null);
      return null;
    }
    // The text must match the pattern, including the time. Otherwise LocalDateTime.parse throws,
    // and dateTime keeps its old value.
    owner.dateTime.set(LocalDateTime.parse(str, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
    return owner.dateTime.get().toLocalDate();
  }

  @Override
  public LocalDate fromString(String s) {
    return parse(s);
  }

  @Override
  public String toString(LocalDate date) {
    return format2(date);
  }


  private final DateTimeModel owner;
}
