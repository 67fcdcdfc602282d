package com.melsanex.platform.ui.econcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** The calendar's event table as EconCalendarPanel feeds it (EconEventsTable.setEvents). */
class EconEventsTableTest {

  private static CalendarEvent event(String id, String time, boolean allDay) {
    long millis = LocalDateTime.parse(time.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
    return new CalendarEvent(id, "US", "United States", "Event " + id, time, millis, Impact.HIGH, null, 1.5, 1.2, "%",
        Category.INFLATION, false, allDay, true, Directions.Direction.HIGHER, false);
  }

  private static String rows(EconEventsTable table) {
    List<String> out = new ArrayList<>();
    for (Object row : table.getRows())
      out.add(row instanceof SeparatorRow sep ? sep.getDate() + "(" + sep.getEventCount() + ")" : ((EventRow) row).getEvent().getId());
    return String.join(" ", out);
  }

  @Test
  void eventsBecomeDayRowsInTimeOrderThatFoldAndPaint() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        EconEventsTable table = new EconEventsTable();
        Stage stage = new Stage();
        stage.setScene(new Scene(new StackPane(table.getNode()), 900, 400));
        stage.show();
        LocalDate monday = LocalDate.of(2026, 12, 14);
        table.setEvents(List.of(event("c", "2026-12-14 13:30:00", false), event("d", "2026-12-15 09:00:00", false),
            event("a", "2026-12-14 00:00:00", true), event("b", "2026-12-14 08:00:00", false)), ZoneOffset.UTC, monday, false);
        List<String> seen = new ArrayList<>();
        seen.add(rows(table));
        // a click on a day's separator folds the day
        table.toggleDay(monday);
        seen.add(rows(table));
        table.toggleDay(monday);
        table.getNode().redraw();
        WritableImage image = table.getNode().snapshot(null, null);
        double rowHeight = table.getRowHeight();
        // the separator row is drawn in the theme's border colour, the first event row below it in
        // the background colour (left of the time text)
        EconCalendarTheme theme = EconCalendarTheme.current();
        int top = (int) table.getHeaderHeight();
        seen.add(image.getPixelReader().getArgb(3, top + (int) (rowHeight / 2)) == theme.border.getRGB() ? "border" : "other");
        seen.add(image.getPixelReader().getArgb(3, top + (int) (rowHeight * 1.5)) == theme.background.getRGB() ? "background" : "other");
        stage.hide();
        table.destroy();
        result.complete(seen);
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    List<String> seen = result.get(30, TimeUnit.SECONDS);
    assertEquals(List.of("2026-12-14(3) a b c 2026-12-15(1) d", "2026-12-14(3) 2026-12-15(1) d", "border", "background"), seen);
  }
}
