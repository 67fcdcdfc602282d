/*
 * Icon-only label for one service connection, coloured and tooltipped by whether it is connected,
 * where a primary click starts a connection attempt. The click work is handed to Globals.execute:
 * a connected service is reconnected, otherwise the console's connect runs. Any exception is
 * printed and reported through the parent bar, and the console's connecting flag is cleared on
 * every path.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.console.Console;

import java.util.Objects;

import javafx.application.Platform;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

class ServiceStatusLabel extends Label {
  ServiceConnection service;
  final ServiceStatusBar parent;

  ServiceStatusLabel(ServiceStatusBar parent, ServiceConnection service) {
    this.parent = Objects.requireNonNull(parent);
    this.service = service;
    setPadding(parent.insets(0, 0, 3, 0));
    setOnMouseClicked((e) -> {
      if(!UIUtil.isPrimaryClick(e)) return;
      Globals.execute(() -> {
        try {
          if(this.service.isConnected()) {
            Console.setConnecting(true);
            this.service.reconnect();
          }
          else Console.getInstance().connect();
        } catch(Exception ex) {
          ex.printStackTrace();
          parent.showError(parent.translate("TITLE_ERROR_CONNECT_SERVICE", this.service.getService().getName()), ex.getMessage());
        } finally {
          Console.setConnecting(false);
        }
      });
    });
    refresh();
  }

  /**
   * Colours are chosen when this runs, so a theme change shows only on labels refreshed
   * afterwards. The constructor calls it once, and the bar replaces labels on each change event.
   */
  void refresh() {
    Platform.runLater(() -> {
      Color CONNECTED = UIUtil.darkTheme ? Color.LIGHTBLUE : UIUtil.fxColor(73, 131, 217);
      Color DISCONNECTED = Color.ORANGE;
      setGraphic(Enums.Icon.CONNECTION.createIcon(16, service.isConnected() ? CONNECTED : DISCONNECTED));
      setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      setTooltip(new Tooltip(parent.translate(service.isConnected() ? "TIP_CONNECTED_SERVICE" : "TIP_DISCONNECTED_SERVICE", service.getService().getName())));
    });
  }
}
