package com.melsanex.platform.databean.cell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableRow;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

class CloseButtonCellTest {

  @Test
  void theButtonComesBackOnTheFxThreadOnceTheCloseIsDone() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    AppConfig.resetDefaults();
    AppConfig.setReplayAccounts(List.of(ReplayAccount.fromJson(new HashMap<>(Map.of("id", "CBC-REPLAY", "name", "CBC-REPLAY",
        "initialBalance", 10000.0, "balance", 10000.0, "currency", "USD", "incCommission", false)))));
    ServiceManager.scheduleRefresh();
    AppConfig.getOrderSettings().setConfirmClosePosition(false);
    MWInstrument instr = new MWInstrument("CBCA", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    LiveTicker t = LiveTicker.get(instr);
    t.update(TickType.BID_PRICE, 100f);
    t.update(TickType.ASK_PRICE, 100.25f);
    Position p = new Position("CBC1", "CBC-REPLAY", "O-CBC1", t, true, null);
    p.setQuantity(1);

    // The user clicks close on the position's row; the button is enabled again on the FX thread.
    CompletableFuture<Boolean> enabledOnFx = new CompletableFuture<>();
    Platform.runLater(() -> {
      CloseButtonCell cell = new CloseButtonCell();
      TableRow<Object> row = new TableRow<>();
      row.setItem(p);
      cell.updateTableRow(row);
      cell.button.disabledProperty().addListener((v, was, now) -> {
        if (!now) enabledOnFx.complete(Platform.isFxApplicationThread());
      });
      cell.button.fire();
    });
    assertEquals(true, enabledOnFx.get(30, TimeUnit.SECONDS));
    // Trading is off in the tests, so the close ends in an error message: it is closed again.
    CompletableFuture<Void> closed = new CompletableFuture<>();
    Platform.runLater(() -> {
      for (Window w : Window.getWindows().toArray(new Window[0]))
        if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) w.hide();
      closed.complete(null);
    });
    closed.get(30, TimeUnit.SECONDS);
  }
}
