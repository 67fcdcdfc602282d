/*
 * Shows a dialog that lists triggered economic-calendar alarms with a swinging bell and a
 * countdown per event. setAlarms rebuilds the list from event ids, while showEvent adds a single
 * row and shows the window. Each row is recorded as a pending alarm that a one-second timeline
 * relabels as counting down, due or released. Closing is routed through acknowledge and dismiss,
 * so triggered alerts are acknowledged unless test-fired, and only then are the timeline and bell
 * animation stopped and the window closed.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;
import app.ui3.ValidatedDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Alarm popup listing the triggered events, each with a countdown to its release.
 */
class EconAlarmDialog extends ValidatedDialog {

  private final EconCalendarService service;
  /** Test-fired alarms leave real alerts unacknowledged. */
  private final boolean test;
  private final Label headerLabel = new Label();
  private final VBox itemsBox = new VBox(12);
  /**
   * One entry per row in itemsBox, in the same order; setAlarms clears both together.
   */
  private final List<PendingAlarm> pendingAlarms = new ArrayList<>();
  private final Timeline refreshTimeline;
  private final RotateTransition bellRotation;
  /**
   * Set only by dismiss; close uses it to tell a dismissal from any other close.
   */
  private boolean dismissed;

  EconAlarmDialog(EconCalendarService service) {
    this(service, false);
  }

  EconAlarmDialog(EconCalendarService service, boolean test) {
    super(null, true, true, -1, -1);
    this.service = service;
    this.test = test;
    setTitle(Messages.get(test ? "ECON_ALARM_TEST_TITLE" : "ECON_ALARM_TITLE"));

    var bell = EconIcons.BELL.node(22);
    bell.getStyleClass().add("econ-alarm-bell");
    var ring = new StackPane(bell);
    ring.getStyleClass().add("econ-alarm-ring");
    ring.setMinSize(40, 40);
    ring.setMaxSize(40, 40);
    // The bell swings between -14 and 14 degrees, 150 ms each way, until close stops it.
    var rotation = new RotateTransition(Duration.millis(150), bell);
    rotation.setFromAngle(-14);
    rotation.setToAngle(14);
    rotation.setAutoReverse(true);
    rotation.setCycleCount(Timeline.INDEFINITE);
    rotation.play();
    bellRotation = rotation;

    var spacer = new Region();
    HBox.setHgrow(spacer, Priority.ALWAYS);
    var header = new HBox(12, headerLabel, spacer, ring);
    header.setAlignment(Pos.CENTER_LEFT);
    headerLabel.getStyleClass().add("econ-alarm-header");

    var content = new VBox(14, header, itemsBox);
    content.getStyleClass().add("econ-dialog");
    content.setPrefWidth(420);
    setCenterNode(content);

    var ackBtn = createButton("ECON_ACKNOWLEDGE", e -> acknowledge());
    setBottomButtons(ackBtn);

    // Ticks once a second so the countdowns stay current; close stops it.
    refreshTimeline = new Timeline(new KeyFrame(Duration.seconds(1), e -> refreshCountdowns()));
    refreshTimeline.setCycleCount(Timeline.INDEFINITE);
    refreshTimeline.play();
  }

  /**
   * Shows the triggered alarms, one row per event, replacing the rows shown before.
   */
  void setAlarms(List<String> eventIds) {
    headerLabel.setText(eventIds.size() == 1 ? Messages.get("ECON_ALARM_ONE") : Messages.get("ECON_ALARM_N", eventIds.size()));
    updateAccessibleText(eventIds);
    itemsBox.getChildren().clear();
    // Rows and pending alarms are cleared together, so the refresh loop never updates labels that
    // are no longer shown.
    pendingAlarms.clear();
    var engine = service.getAlertEngine();
    var zone = EconTimeZones.parseZoneOr(service.getSettings().defaultZone, service.getDefaultZone());
    for (String id : eventIds) {
      var alarm = engine.getAlert(id);
      CalendarEvent event = service.getEvent(id);
      // Without the event, fall back to what the alarm holds
      long released = event != null ? event.getTimeMillis() : (alarm == null ? 0L : alarm.getTriggerMillis());
      // Title and country code use the same fallback order: event, then alarm, then the bare id
      // with no flag. With neither, the time is 0, the epoch.
      addItem(id, event != null ? event.getCountry() + " · " + event.getTitle() : (alarm == null ? id : alarm.getDisplayName()),
          event != null ? event.getCountryCode() : (alarm == null ? null : alarm.getCountryCode()), released, zone);
    }
    // Fills the countdown labels at once rather than leaving them blank until the first tick.
    refreshCountdowns();
    if (isShowing()) toFront();
  }

  /**
   * Shows one event; without one, a sample event due one alert lead from now.
   */
  void showEvent(CalendarEvent event) {
    var zone = EconTimeZones.parseZoneOr(service.getSettings().defaultZone, service.getDefaultZone());
    String title = event != null ? event.getCountry() + " · " + event.getTitle() : Messages.get("ECON_ALARM_TEST_EVENT");
    // For the sample, the release time is now plus the alert engine's lead, so the countdown
    // starts at that lead.
    long released = event != null ? event.getTimeMillis()
        : service.getClock().millis() + service.getAlertEngine().getLead().getMillis();
    headerLabel.setText(Messages.get("ECON_ALARM_ONE"));
    itemsBox.setAccessibleText(Messages.get("ECON_ALARM_ANNOUNCE", title));
    // Unlike setAlarms, existing rows are kept; the sample row uses an empty id.
    addItem(event != null ? event.getId() : "", title, event != null ? event.getCountryCode() : null, released, zone);
    refreshCountdowns();
    show();
  }

  private void addItem(String id, String title, String countryCode, long timeMillis, ZoneId zone) {
    var at = Instant.ofEpochMilli(timeMillis);
    // Date, time and offset are all rendered in the given zone, joined as date, comma, time and
    // the offset in parentheses.
    String when = EconTimeZones.formatLongDate(LocalDate.ofInstant(at, zone)) + ", " + EconTimeZones.formatTime(timeMillis, zone) + " ("
        + EconTimeZones.formatOffset(zone, at) + ")";
    var titleRow = new HBox(8, CountryTree.createFlag(countryCode, 16), EconControls.label(title, "econ-alarm-event"));
    titleRow.setAlignment(Pos.CENTER_LEFT);
    var countdownLabel = EconControls.label("", "econ-alarm-left");
    var item = new VBox(3, titleRow, EconControls.label(Messages.get("ECON_ALARM_SCHEDULED", when), "econ-desc"), countdownLabel);
    item.getStyleClass().add("econ-alarm-item");
    itemsBox.getChildren().add(item);
    // The countdown label is kept so refreshCountdowns can update it without rebuilding the row.
    pendingAlarms.add(new PendingAlarm(id, timeMillis, countdownLabel));
  }

  private void refreshCountdowns() {
    long now = service.getClock().millis();
    for (PendingAlarm alarm : pendingAlarms) {
      var event = service.getEvent(alarm.eventId);
      long ms = alarm.timeMillis - now;
      // A release recorded on the event wins. Otherwise a positive remainder shows as a countdown
      // and zero or less as due; for example, 90000 ms left gives the countdown text for 90
      // seconds.
      String text = event != null && event.getReleasedAt() != null ? Messages.get("ECON_ALARM_RELEASED")
          : ms > 0 ? Messages.get("ECON_ALARM_UNTIL", EconTimeZones.formatCountdown(ms)) : Messages.get("ECON_ALARM_DUE");
      alarm.countdownLabel.setText(text);
    }
  }

  private void updateAccessibleText(List<String> eventIds) {
    var sb = new StringBuilder();
    for (String id : eventIds) {
      var alarm = service.getAlertEngine().getAlert(id);
      // Ids with no alert in the engine add nothing; the trailing space is trimmed afterwards.
      if (alarm != null) sb.append(Messages.get("ECON_ALARM_ANNOUNCE", alarm.getDisplayName())).append(' ');
    }
    itemsBox.setAccessibleText(sb.toString().trim());
  }

  @Override
  public void onClose() {
    // Intentionally empty
  }

  private void acknowledge() {
    // A test-fired alarm must not clear real ones
    if (!test) service.getAlertEngine().acknowledgeTriggered();
    dismiss();
  }

  @Override
  public void close() {
    // Already closed: nothing is left to stop.
    if (isClosed()) return;
    // A close that did not come through dismiss() acknowledges first; dismiss() then closes again.
    if (!dismissed) {
      acknowledge();
      return;
    }
    // The timeline and bell animation are stopped before the window closes, so neither keeps
    // running afterwards.
    refreshTimeline.stop();
    bellRotation.stop();
    super.close();
  }

  /** Closes the window without acknowledging. */
  void dismiss() {
    dismissed = true;
    // Close runs later on the FX thread; by then dismissed is set, so close stops the animations
    // and closes instead of acknowledging again.
    Platform.runLater(this::close);
  }
}
