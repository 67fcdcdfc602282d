/*
 * JavaFX string converter that shows a LocalDateTime with the stored pattern in the application's
 * effective time zone, and parses text back in ISO form.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;

import java.time.LocalDateTime;
import java.time.ZoneId;

import javafx.util.StringConverter;

class DateTimeStringConverter extends StringConverter<LocalDateTime> {
  final String pattern;
  
  DateTimeStringConverter(String pattern) {
    this.pattern = pattern;
  }
  
  @Override
  public String toString(LocalDateTime value) {
    // The value is first read as local time in the system zone, so the shown time shifts when the
    // effective zone differs from it.
    return Util.formatDate(value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), pattern, AppConfig.getEffectiveTimeZone());
  }

  @Override
  public LocalDateTime fromString(String text) {
    return LocalDateTime.parse(text);
  }
  
}
