package com.melsanex.platform.ui.econcalendar;

import java.util.regex.Pattern;

/** One direction rule of {@link Directions}: event titles the pattern finds take the direction. */
final class DataRequest {
  final Directions.Direction direction;
  final Pattern pattern;

  DataRequest(Directions.Direction direction, Pattern pattern) {
    this.direction = direction;
    this.pattern = pattern;
  }
}
