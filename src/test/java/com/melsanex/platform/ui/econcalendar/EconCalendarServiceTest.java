package com.melsanex.platform.ui.econcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calendar's feed: a week requested from the service is read from the feed the setting names for that week,
 *  parsed, and kept in the offline copy, which answers when the feed can't be read. */
class EconCalendarServiceTest {

  static final String FEED = """
      {"economicCalendar": [
        {"time": "2026-07-15 12:30:00", "event": "CPI (YoY)", "country": "US", "impact": "high",
         "estimate": 3.1, "prev": 3.0, "unit": "%"},
        {"time": "2026-07-16 08:00:00", "event": "Nonfarm Payrolls", "country": "US", "impact": "high", "actual": 180},
        {"time": "2026-07-17 00:00:00", "event": "Bank Holiday", "country": "GB"}
      ]}""";

  @Test
  void aRequestedWeekGetsTheEventsOfTheFeedAndLaterOfTheOfflineCopy(@TempDir Path dir) throws Exception {
    // The setting names the feed with the week's first and last day in it.
    Path feed = dir.resolve("feed-2026-07-12_2026-07-18.json");
    Files.writeString(feed, FEED);
    String source = dir.resolve("feed-{from}_{to}.json").toString();
    Path copy = dir.resolve("econcalendar.json");
    Clock clock = Clock.fixed(Instant.parse("2026-07-14T10:00:00Z"), ZoneOffset.UTC);
    LocalDate week = EconTimeZones.startOfWeek(LocalDate.of(2026, 7, 15));

    EconCalendarService service = new EconCalendarService(clock, source, copy, Runnable::run);
    CalendarDay day = load(service, week);
    assertEquals(EconCalendarService.Mode.LIVE, day.getMode());
    assertEquals(List.of("CPI (YoY)", "Nonfarm Payrolls", "Bank Holiday"),
        day.getEvents().stream().map(CalendarEvent::title).toList());
    assertEquals(Category.INFLATION, day.getEvents().get(0).category());
    assertEquals(Category.HOLIDAY, day.getEvents().get(2).category());
    assertEquals(180.0, service.getEvent(day.getEvents().get(1).id()).actual());
    assertEquals(3, service.eventsByDate().size());
    service.release();

    // The feed is gone: the week comes from the copy the first load saved.
    Files.delete(feed);
    EconCalendarService offline = new EconCalendarService(clock, source, copy, Runnable::run);
    CalendarDay saved = load(offline, week);
    assertEquals(EconCalendarService.Mode.SAVED, saved.getMode());
    assertEquals(3, saved.getEvents().size());
    assertNotNull(saved.getError());
    assertTrue(saved.getWarning(ZoneOffset.UTC).length() > 0);
    offline.release();
  }

  private static CalendarDay load(EconCalendarService service, LocalDate week) throws Exception {
    CompletableFuture<CalendarDay> done = new CompletableFuture<>();
    service.requestWeek(week, day -> {
      if (!day.isRefreshing()) done.complete(day);
    }, true);
    return done.get(10, TimeUnit.SECONDS);
  }
}
