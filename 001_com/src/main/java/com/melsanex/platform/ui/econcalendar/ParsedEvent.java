package com.melsanex.platform.ui.econcalendar;

import org.json.JSONObject;

/** A feed entry with a readable time and title, before it becomes a {@link CalendarEvent}. */
final class ParsedEvent {
  final JSONObject json;
  final String timeRaw;
  final String event;
  final long timeMillis;

  ParsedEvent(JSONObject json, String timeRaw, String event, long timeMillis) {
    this.json = json;
    this.timeRaw = timeRaw;
    this.event = event;
    this.timeMillis = timeMillis;
  }
}
