package com.melsanex.platform.ui.econcalendar;

import javafx.scene.control.Label;

/** A row of the alarm dialog: the event, its time and the label its countdown is shown in. */
final class PendingAlarm {
  final String eventId;
  final long timeMillis;
  final Label countdownLabel;

  PendingAlarm(String eventId, long timeMillis, Label countdownLabel) {
    this.eventId = eventId;
    this.timeMillis = timeMillis;
    this.countdownLabel = countdownLabel;
  }
}
