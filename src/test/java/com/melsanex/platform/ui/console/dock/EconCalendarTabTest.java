package com.melsanex.platform.ui.console.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.cloud.License;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.econcalendar.EconCalendarPanel;
import com.melsanex.platform.ui.econcalendar.EconCalendarService;
import com.melsanex.platform.ui.econcalendar.EconEventsTable;
import com.melsanex.platform.ui.econcalendar.EventRow;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The economic calendar's tab in a console station, with the events of its feed; needs a display for the FX toolkit. */
class EconCalendarTabTest {

  @TempDir
  Path dir;

  private Field workingDir;
  private Object workingDirBefore;

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** A temp working dir (the calendar's offline copy goes there), and the state that a validated licence leaves. */
  @BeforeEach
  void setUp() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    workingDirBefore = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Enums.Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
  }

  @AfterEach
  void tearDown() throws Exception {
    License.setCurrent(null);
    FeatureAccess.clearCache();
    System.clearProperty(EconCalendarService.SOURCE_PROPERTY);
    if (workingDir != null) workingDir.set(null, workingDirBefore);
  }

  /** The feed's time of today at the given local hour (the feed's times are UTC). */
  private static String feedTime(int hour) {
    return LocalDate.now().atTime(LocalTime.of(hour, 30)).atZone(ZoneId.systemDefault())
        .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
  }

  @Test
  void theCalendarTabShowsTheEventsOfTheFeed() throws Exception {
    Path feed = dir.resolve("feed.json");
    Files.writeString(feed, "{\"economicCalendar\":["
        + "{\"time\":\"" + feedTime(14) + "\",\"event\":\"CPI YoY\",\"country\":\"GB\",\"impact\":\"medium\",\"estimate\":2.1,\"prev\":2.3,\"unit\":\"%\"},"
        + "{\"time\":\"" + feedTime(10) + "\",\"event\":\"Nonfarm Payrolls\",\"country\":\"US\",\"impact\":\"high\",\"estimate\":180,\"prev\":175,\"unit\":\"K\"}]}");
    System.setProperty(EconCalendarService.SOURCE_PROPERTY, feed.toString());

    // FeatureAccess grants the calendar's feature to no edition, so the new-tab action is not allowed
    // (createTab gives nothing); past that gate the station shows what the action's case makes.
    ConsoleDockStation station = onFx(() -> new ConsoleDockStation(Action.SINGLE_STATION_NEW_TAB_ACTIONS));
    assertNull(onFx(() -> ConsoleDockStation.createTab(Action.NEW_ECON_CALENDAR_TAB)));
    onFx(() -> { station.showTab(new EconCalendarDockable()); return null; });
    EconCalendarDockable tab = (EconCalendarDockable) onFx(station::getActiveDockable);
    try {
      EconCalendarPanel panel = (EconCalendarPanel) tab.getCenterNode();
      EconEventsTable table = (EconEventsTable) ((TableCanvasPane) ((StackPane) panel.getCenter()).getChildren().get(0)).getModel();
      // The feed is read on the service's worker; its events reach the table on the FX thread.
      List<String> titles = List.of();
      for (int i = 0; i < 100 && titles.size() < 2; i++) {
        Thread.sleep(100);
        titles = onFx(() -> table.getRows().stream().filter(r -> r instanceof EventRow)
            .map(r -> ((EventRow) r).getEvent().getTitle()).toList());
      }
      assertEquals(List.of("Nonfarm Payrolls", "CPI YoY"), titles);
      assertTrue(tab.getTitle().endsWith("Economic Calendar"), tab.getTitle());
    } finally {
      onFx(() -> { tab.destroy(); return null; });
    }
  }
}
