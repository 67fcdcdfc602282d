package com.melsanex.platform.ui.econcalendar;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The on-disk offline copy of fetched calendar windows: up to {@link #MAX_WINDOWS} exact date
 * windows, newest first, stored as a JSON array in one file.
 */
public class OfflineCopy {
  public static final int MAX_WINDOWS = 10;

  private final Path file;
  private final List<CachedWindow> windows = new ArrayList<>();

  /** @param file the store's path; an existing copy there is loaded right away. */
  public OfflineCopy(Path file) {
    this.file = file;
    load();
  }

  /** The cached body for EXACTLY this window, or null when none is on file. */
  public synchronized CachedWindow find(LocalDate from, LocalDate to) {
    for (CachedWindow w : windows) {
      if (w.matches(from, to)) return w;
    }
    return null;
  }

  /** The whole cache, newest-first. */
  public synchronized List<CachedWindow> snapshot() {
    return List.copyOf(windows);
  }

  /**
   * Inserts or replaces the window (at most one entry per exact range, newest on top, oldest
   * beyond {@link #MAX_WINDOWS} evicted). In-memory only: call {@link #saveWithRetry()} to put
   * it on disk.
   */
  public synchronized void add(LocalDate from, LocalDate to, long savedAt, String body) {
    // Removing any entry with the same range first keeps at most one entry per range, so re-adding
    // a range moves it to the top instead of duplicating it.
    windows.removeIf(w -> w.from.equals(from) && w.to.equals(to));
    windows.add(0, new CachedWindow(from, to, savedAt, body));
    while (windows.size() > MAX_WINDOWS) windows.remove(windows.size() - 1);
  }

  /**
   * Persists the in-memory cache. When a save fails, it is retried with one window fewer each
   * time (dropping the oldest), down to an empty list, logging a warning for every failure.
   */
  public void saveWithRetry() {
    List<CachedWindow> wanted;
    // Copying under the lock lets the disk writes run without blocking find and add.
    synchronized (this) {
      wanted = new ArrayList<>(windows);
    }
    // The loop runs down to n = 0, so the last attempt writes an empty array; if even that fails,
    // the file keeps its previous contents and the in-memory list is untouched.
    for (int n = wanted.size(); n >= 0; n--) {
      try {
        write(wanted.subList(0, n));
        return;
      } catch (IOException e) {
        com.melsanex.common.CommonUtils.logger.warning("Economic calendar: couldn't save the offline copy (" + n + " windows): " + e);
      }
    }
  }

  private void write(List<CachedWindow> toSave) throws IOException {
    List<org.json.JSONObject> out = new ArrayList<>();
    for (CachedWindow w : toSave) {
      var o = new org.json.JSONObject();
      o.put("from", w.from.toString());
      o.put("to", w.to.toString());
      o.put("savedAt", w.savedAt);
      o.put("text", w.text);
      out.add(o);
    }
    java.nio.file.Files.createDirectories(file.toAbsolutePath().getParent());
    // Write a temp sibling, then move it over the live file, so a failure mid-write doesn't
    // truncate the committed copy.
    java.nio.file.Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
    java.nio.file.Files.writeString(tmp, new org.json.JSONArray(out).toString(),
        java.nio.charset.StandardCharsets.UTF_8);
    java.nio.file.Files.move(tmp, file,
        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  private void load() {
    if (!java.nio.file.Files.exists(file)) return;
    try {
      var arr = new org.json.JSONArray(java.nio.file.Files.readString(file,
          java.nio.charset.StandardCharsets.UTF_8));
      // Entries past MAX_WINDOWS are dropped; entries with no text are skipped, while a bad date
      // makes the whole file be discarded.
      for (int i = 0; i < arr.length() && windows.size() < MAX_WINDOWS; i++) {
        var o = arr.getJSONObject(i);
        if (o == null) continue;
        var text = o.str("text");
        if (text == null) continue;
        windows.add(new CachedWindow(LocalDate.parse(o.str("from")), LocalDate.parse(o.str("to")),
            o.getLong("savedAt", 0), text));
      }
    } catch (Exception e) {
      com.melsanex.common.CommonUtils.logger.warning("Economic calendar: ignoring an unreadable offline copy: " + e);
      // One unreadable entry discards everything loaded so far, so the copy starts empty rather
      // than partial.
      windows.clear();
    }
  }
}
