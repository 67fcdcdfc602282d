/*
 * Converts LocalDateTime values to text using the given DateTimeFormatter pattern, and parses text
 * back.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

class DateTimeStringConverter extends StringConverter<LocalDateTime> {
  final String pattern;
  DateTimeStringConverter(String pattern) { this.pattern = pattern; }
  /**
   * A new formatter is built from the pattern on every call.
   */
  public String format(LocalDateTime date) { return DateTimeFormatter.ofPattern(pattern).format(date); }
  /**
   * Parses ISO-8601 local date-time text, whatever the pattern is.
   */
  public LocalDateTime parse(String s) { return LocalDateTime.parse(s); }
  @Override
  public LocalDateTime fromString(String s) { return parse(s); }
  @Override
  public String toString(LocalDateTime date) { return format(date); }
}
