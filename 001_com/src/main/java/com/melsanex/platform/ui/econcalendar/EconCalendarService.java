package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * The shared feed of the economic calendar: loads the weeks its users request from the feed that the
 * {@value #SOURCE_PROPERTY} setting points at (a URL, where "{from}" and "{to}" stand for the week's first and last
 * day, or a file), parses them with {@link EconCalendarParser}, keeps each fetched window in the {@link OfflineCopy}
 * and answers from that copy when the feed can't be had. Listeners are called on the FX thread.
 */
public final class EconCalendarService {

  /** Where the shown events of a week come from. */
  public enum Mode { NONE, LIVE, SAVED }

  /** The system property that names the feed: a URL or a file. */
  public static final String SOURCE_PROPERTY = "econCalendar.url";
  /** Weeks that are subscribed recurring are fetched again this often. */
  static final long REFRESH_MINUTES = 15;
  /** Alerts are checked this often. */
  static final long TICK_SECONDS = 15;

  private static EconCalendarService instance;
  private static int users;

  final Clock clock;
  private final String source;
  private final OfflineCopy offlineCopy;
  private final Executor notifier;
  private final ScheduledExecutorService worker;
  private final Map<LocalDate, CalendarDayState> weeks = new HashMap<>();
  private final AlertEngine alertEngine;
  private final SimpleIntegerProperty count = new SimpleIntegerProperty();
  private EconAlarmDialog alarmDialog;
  private final List<Runnable> settingsListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> refreshListeners = new CopyOnWriteArrayList<>();
  private final ConfigListener configListener = option -> {
    if (option == ConfigOption.ECON_CALENDAR) settingsChanged();
  };

  /**
   * @param source   the feed's URL or file, or null to answer from the offline copy alone
   * @param copyFile where the offline copy is kept
   * @param notifier runs the listener calls (the FX thread in the program)
   */
  EconCalendarService(Clock clock, String source, Path copyFile, Executor notifier) {
    this.clock = clock;
    this.source = source;
    this.offlineCopy = new OfflineCopy(copyFile);
    this.notifier = notifier;
    this.worker = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "EconCalendarService");
      t.setDaemon(true);
      return t;
    });
    alertEngine = new AlertEngine(clock);
    alertEngine.applySettings(getSettings());
    // The alerts are kept on the notifier's (FX) thread, where the panel and the alarm dialog use them too.
    alertEngine.addListener(change -> alertsChanged((AlertChange) change));
    worker.scheduleWithFixedDelay(() -> notifier.execute(alertEngine::checkTriggers), TICK_SECONDS, TICK_SECONDS,
        TimeUnit.SECONDS);
    AppConfig.addListener(configListener);
  }

  /** The shared service; each call must be matched by a {@link #release()}. */
  public static synchronized EconCalendarService getInstance() {
    if (instance == null) {
      File dir = Workspace.getWorkingDir();
      instance = new EconCalendarService(Clock.systemUTC(), System.getProperty(SOURCE_PROPERTY),
          new File(dir == null ? new File(System.getProperty("user.home")) : dir, "econcalendar.json").toPath(),
          Platform::runLater);
    }
    users++;
    return instance;
  }

  /** Gives back a use of {@link #getInstance()}; the last one stops the service. */
  public void release() {
    synchronized (EconCalendarService.class) {
      if (instance == this) {
        if (--users > 0) return;
        instance = null;
      }
    }
    AppConfig.removeListener(configListener);
    worker.shutdownNow();
  }

  public Clock getClock() { return clock; }

  /** The zone that "local" stands for. */
  public ZoneId getDefaultZone() { return ZoneId.systemDefault(); }

  public EconSettings getSettings() { return AppConfig.getEconSettings(); }

  public AlertEngine getAlertEngine() { return alertEngine; }

  /** The number of alerts that fired and wait to be acknowledged. */
  public ReadOnlyIntegerProperty countProperty() { return count; }

  public void addSettingsListener(Runnable r) { settingsListeners.add(r); }

  public void removeSettingsListener(Runnable r) { settingsListeners.remove(r); }

  /** Called when loaded events or alerts change. */
  public void addRefreshListener(Runnable r) { refreshListeners.add(r); }

  public void removeRefreshListener(Runnable r) { refreshListeners.remove(r); }

  /** The countries a filter or group can choose: every country of a region and of a group. */
  public static Collection<String> availableCountries(EconSettings settings) {
    Set<String> codes = new TreeSet<>();
    EconRegions.REGION_COUNTRIES.values().forEach(codes::addAll);
    for (Country group : settings.groups.groups()) codes.addAll(group.countryCodes());
    return codes;
  }

  // --- Weeks ---------------------------------------------------------------------------------------------------

  /** Loads the week that starts on {@code week} for the handler and keeps it fresh while requested. */
  public void requestWeek(LocalDate week, Consumer<CalendarDay> handler, boolean firstLoad) {
    subscribe(week, handler, true);
  }

  public void releaseWeek(LocalDate week, Consumer<CalendarDay> handler) {
    unsubscribe(week, handler);
  }

  /** Fetches the week again; {@code done} runs once the fetch has finished. */
  public void refreshWeek(LocalDate week, Runnable done) {
    CalendarDayState state;
    synchronized (this) {
      state = weeks.get(week);
    }
    if (state == null) {
      notifier.execute(done);
      return;
    }
    fetch(state, done);
  }

  public void subscribe(LocalDate week, Consumer<CalendarDay> handler) {
    subscribe(week, handler, false);
  }

  /** Adds a handler of a week; a recurring subscription has the week fetched again every {@link #REFRESH_MINUTES}. */
  public void subscribe(LocalDate week, Consumer<CalendarDay> handler, boolean recurring) {
    CalendarDayState state;
    boolean fresh;
    synchronized (this) {
      fresh = !weeks.containsKey(week);
      if (fresh) weeks.put(week, new CalendarDayState(this, week));
      state = weeks.get(week);
      state.unsubscribed.remove(handler);
      state.listeners.add(handler);
      if (recurring && state.refreshTask == null)
        state.refreshTask = worker.scheduleWithFixedDelay(() -> fetch(state, null), REFRESH_MINUTES, REFRESH_MINUTES,
            TimeUnit.MINUTES);
    }
    if (fresh) {
      fetch(state, null);
    } else {
      CalendarDay day = state.snapshot();
      notifier.execute(() -> handler.accept(day));
    }
  }

  /** Removes a handler of a week; a week with no handler left stops refreshing and is dropped. */
  public void unsubscribe(LocalDate week, Consumer<CalendarDay> handler) {
    synchronized (this) {
      CalendarDayState state = weeks.get(week);
      if (state == null) return;
      state.listeners.remove(handler);
      if (state.hasActiveListeners()) return;
      if (state.refreshTask != null) state.refreshTask.cancel(false);
      weeks.remove(week);
    }
  }

  /** The loaded event with this id, or null. */
  public synchronized CalendarEvent getEvent(String id) {
    for (CalendarDayState state : weeks.values()) {
      if (state.events == null) continue;
      for (CalendarEvent e : state.events) {
        if (e.id().equals(id)) return e;
      }
    }
    return null;
  }

  /** The loaded events by their (UTC) date, in date order. */
  public synchronized Map<LocalDate, List<CalendarEvent>> eventsByDate() {
    Map<LocalDate, List<CalendarEvent>> out = new TreeMap<>();
    for (CalendarDayState state : weeks.values()) {
      if (state.events == null) continue;
      for (CalendarEvent e : state.events) {
        List<CalendarEvent> list = out.computeIfAbsent(LocalDate.parse(e.date()), d -> new ArrayList<>());
        if (!list.contains(e)) list.add(e);
      }
    }
    return out;
  }

  // --- Loading -------------------------------------------------------------------------------------------------

  private void fetch(CalendarDayState state, Runnable done) {
    synchronized (this) {
      state.complete = false;
      state.requestedAt = clock.millis();
    }
    notify(state);
    worker.execute(() -> load(state, done));
  }

  /** Reads the week's window from the feed, else from the offline copy, and tells the week's listeners. */
  private void load(CalendarDayState state, Runnable done) {
    long start = clock.millis();
    List<CalendarEvent> events = null;
    Mode mode = Mode.LIVE;
    long requestedAt = start;
    CalendarException error = null;
    try {
      String body = read(state.rangeStart, state.rangeEnd);
      events = EconCalendarParser.parseCalendar(body);
      offlineCopy.add(state.rangeStart, state.rangeEnd, clock.millis(), body);
      offlineCopy.saveWithRetry();
    } catch (CalendarException e) {
      error = e;
      CachedWindow saved = offlineCopy.find(state.rangeStart, state.rangeEnd);
      if (saved != null) {
        try {
          events = EconCalendarParser.parseCalendar(saved.text);
          mode = Mode.SAVED;
          requestedAt = saved.savedAt;
        } catch (CalendarException ex) {
          CommonUtils.logger.warning("Economic calendar: unreadable offline copy of " + state.rangeStart + ": " + ex);
        }
      }
    }
    synchronized (this) {
      // A failed refresh keeps the events already shown.
      if (events != null || state.events == null) {
        state.events = events == null ? null : List.copyOf(events);
        state.mode = events == null ? Mode.NONE : mode;
        state.requestedAt = requestedAt;
      }
      state.error = error;
      state.completedAt = clock.millis();
      state.elapsed = state.completedAt - start;
      state.complete = true;
    }
    List<CalendarEvent> loaded = events;
    notify(state);
    notifier.execute(() -> {
      if (loaded != null) alertEngine.update(loaded);
      refreshListeners.forEach(Runnable::run);
      if (done != null) done.run();
    });
  }

  /** The body of the feed for a window. */
  private String read(LocalDate from, LocalDate to) throws CalendarException {
    if (source == null || source.isBlank())
      throw new CalendarException(CalendarException.Problem.NETWORK, 0, "no feed set (" + SOURCE_PROPERTY + ")");
    String address = source.replace("{from}", from.toString()).replace("{to}", to.toString());
    try {
      if (!address.contains(":/")) return Files.readString(Path.of(address), StandardCharsets.UTF_8);
      URLConnection conn = URI.create(address).toURL().openConnection();
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(30000);
      if (conn instanceof HttpURLConnection http) {
        int code = http.getResponseCode();
        if (code == 401 || code == 403) throw new CalendarException(CalendarException.Problem.UNAUTHORIZED, code, null);
        if (code == 429) throw new CalendarException(CalendarException.Problem.TOO_MANY_REQUESTS, code, null);
        if (code >= 300) throw new CalendarException(CalendarException.Problem.HTTP_ERROR, code, http.getResponseMessage());
      }
      try (var in = conn.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new CalendarException(CalendarException.Problem.NETWORK, 0, e.getMessage());
    }
  }

  private void notify(CalendarDayState state) {
    notifier.execute(state::notifyListeners);
  }

  private void settingsChanged() {
    alertEngine.applySettings(getSettings());
    settingsListeners.forEach(Runnable::run);
  }

  private void alertsChanged(AlertChange change) {
    count.set(alertEngine.countByState()[AlertEngine.State.TRIGGERED.ordinal()]);
    if (change.type() == AlertEngine.ChangeType.FIRED) {
      // The alarm dialog stops its countdowns when it closes, so a closed one is not shown again.
      if (alarmDialog == null || !alarmDialog.isShowing()) alarmDialog = new EconAlarmDialog(this);
      alarmDialog.setAlarms(alertEngine.getTriggeredIds());
      if (!alarmDialog.isShowing()) alarmDialog.show();
    }
    refreshListeners.forEach(Runnable::run);
  }
}
