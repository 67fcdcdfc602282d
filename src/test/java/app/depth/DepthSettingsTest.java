package app.depth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.Test;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.TPWidget;

import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;

/** The order book's bottom panel setting, which OrderBookPanel.updateBottomPanel builds its widgets from. */
class DepthSettingsTest {

  @Test
  void theBottomPanelHasTheOlderDefaultAndAChangedPanelIsStoredAndReadBack() {
    // The default: the account and position row, the market and flatten buttons, the exit strategy.
    BottomPanelSettings bps = new DepthSettings().get("bottomPanel");
    List<BottomPanelItem> items = bps.getItems();
    assertEquals(3, items.size());
    assertTrue(items.get(2).hasWidget(TPWidget.EXIT_STRATEGY));

    // A panel of one row (as the preferences' bottom panel tab sets it), stored as AppConfig stores
    // the order book settings and read back.
    DepthSettings settings = new DepthSettings();
    settings.set("bottomPanel", new BottomPanelSettings("Mine", Util.list(
        new BottomPanelItem(TPWidget.FLOW_PANE, Util.list(TPWidget.BUY_MKT, TPWidget.SELL_MKT)))));
    DepthSettings read = new DepthSettings();
    read.fromJson(settings.toJson());
    bps = read.get("bottomPanel");
    assertEquals("Mine", bps.getName());
    items = bps.getItems();
    assertEquals(1, items.size());
    assertTrue(items.get(0).hasWidget(TPWidget.SELL_MKT));
  }

  @Test
  void tickingDisplayOnTheRowHeightRowLetsItsHeightBeSet() throws Exception {
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    CompletableFuture<Boolean> disabled = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // As the preferences' form builds the row (its Display unticked by default), and the user ticks it.
        DepthSettings settings = new DepthSettings();
        Parent rowHeight = (Parent) settings.getDescriptor().getSetting("rowHeight").createControl(settings, false);
        ((CheckBox) rowHeight.lookup(".check-box")).fire();
        disabled.complete(rowHeight.lookup(".menu-button").isDisabled());
      } catch (Throwable t) { disabled.completeExceptionally(t); }
    });
    assertFalse(disabled.get(30, TimeUnit.SECONDS));
  }
}
