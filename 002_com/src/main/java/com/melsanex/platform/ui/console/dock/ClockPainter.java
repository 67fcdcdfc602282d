/*
 * Draws a centered clock on a table canvas, with the owning panel's settings as input.
 * updateFormat turns those settings into a date format, a time zone and an optional location
 * caption. paint renders the server time with them over a filled background, inside the size that
 * setSize recorded. updateFormat must run before the first paint, because dateFormat starts null;
 * the panel calls it right after building the painter and again after each settings change.
 */
package com.melsanex.platform.ui.console.dock;

import app.cloud.AppSettings;
import settings.FontSetting;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

class ClockPainter implements Renderable {

  double width;
  double height;
  TableCanvasPane canvas;
  DateFormat dateFormat;
  String locationText;
  TimeZone timeZone;
  final ClockPanel clockPanel;
  
  ClockPainter(ClockPanel summaryPanel) {
    this.clockPanel = Objects.requireNonNull(summaryPanel);
    canvas = new TableCanvasPane();
    canvas.setModel(this);
  }

  void updateFormat() {
    // Uses the panel's own zone only when that setting is enabled and actually set; otherwise it
    // uses the application's effective zone.
    TimeZone zone = (clockPanel.settings.getTz().isEnabled() && clockPanel.settings.getTz().getTimeZone() != null) ? clockPanel.settings.getTz().getTimeZone() : AppConfig.getEffectiveTimeZone();
    // Lowercase h with the a marker gives the 12-hour forms with AM/PM, and uppercase H gives the
    // 24-hour forms.
    dateFormat = switch (clockPanel.settings.getFormat()) {
      case FULL -> new SimpleDateFormat("MMM-dd H:mm:ss");
      case FULL_12 -> new SimpleDateFormat("MMM-dd h:mm:ss a");
      case HH_MM_SS -> new SimpleDateFormat("H:mm:ss");
      case HH_MM_SS_12 -> new SimpleDateFormat("h:mm:ss a");
      case HH_MM -> new SimpleDateFormat("H:mm");
      case HH_MM_12 -> new SimpleDateFormat("h:mm a");
    };
    dateFormat.setTimeZone(zone);

    locationText = null;
    if (clockPanel.settings.getLocStyle().isEnabled()) {
      locationText = clockPanel.settings.getLocText();
      if (Util.isEmpty(locationText)) {
        locationText = zone.getID();
        // When no caption text is given, one is derived from the zone ID. For America/New_York the
        // part after the last slash is New_York, and replacing underscores gives New York. An ID
        // with no slash after index 0 is kept whole.
        if (locationText.lastIndexOf('/') > 0) locationText = locationText.substring(locationText.lastIndexOf('/') + 1);
        locationText = Util.replace(locationText, "_", " ");
      }
    }
  }
  
  @Override
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }
  
  @Override
  public void paint(FXGraphics2D g2) {
    String text = dateFormat.format(new Date(ServiceManager.getServerTime()));
    FontSetting clockStyle = clockPanel.settings.getClockStyle();
    ColorInfo fillColor = clockPanel.settings.getFillColor();

    g2.setColor(fillColor.isEnabled() ? fillColor.getColor() : AppSettings.getWindowTheme().getBg());

    g2.fill(UIUtil.createRect(0, 0, width, height));

    TextLabel label = ChartUtil.createLabel(text, clockStyle.getStyle());
    double h = label.getHeight();
    // With a caption, the caption and the time are centered as one block with a gap of 5 between
    // them. For example, with height 100, time height 20 and caption height 15, h is 40, the
    // caption goes at y 30 and the time at 50.
    if (!Util.isEmpty(locationText)) {
      TextLabel locationLabel = ChartUtil.createLabel(locationText, clockPanel.settings.getLocStyle().getStyle());
      h += locationLabel.getHeight() + 5;
      g2.setColor(clockPanel.settings.getLocStyle().getColor());
      double y = (height - h) / 2.0;
      locationLabel.draw(g2, (width - locationLabel.getWidth()) / 2, y);
      g2.setColor(clockStyle.getColor());
      label.draw(g2, (width - label.getWidth()) / 2, y + locationLabel.getHeight() + 5);
    } else {
      g2.setColor(clockStyle.getColor());
      label.draw(g2, (width - label.getWidth()) / 2, (height - label.getHeight()) / 2);
    }
  }
}
