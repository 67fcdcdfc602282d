/*
 * Keeps one process-wide, in-memory journal of order and connection events, capped by the
 * configured auto-save history limit. It writes the journal to a journal.csv file and reads it
 * back from the workspace's journal file. order() and connection() both add entries through
 * register(), while clear() and load() replace the contents. register(), clear() and a successful
 * load() notify the registered listeners. The entries list is guarded by its own monitor, and
 * unsavedChanges records whether saveAll() has anything to write.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.JournalAction;
import com.melsanex.platform.databean.JournalListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JournalDirectory {

  public static void order(MWOrder order, JournalAction action, String msg) {
    register(new JournalEntry(action, order, msg));
  }

  public static void connection(JournalAction action, ConnectionID connectionid, String msg) {
    register(new JournalEntry(action, connectionid, msg));
  }

  /**
   * Trimming waits until the list exceeds the limit by 50, so the copy runs about once per 50
   * additions rather than on every one. With a limit of 1000, adding the 1051st entry cuts the
   * list to its newest 1001 entries.
   */
  private static void register(final JournalEntry e) {
    synchronized (entries) {
      entries.add(e);
      if (entries.size() > AppConfig.getAutoSaveHistoryLimit() + 50) {
        // The kept entries are copied before entries is cleared, so they survive the clear
        // whatever kind of list Util.subList returns.
        List<JournalEntry> trimmed = new ArrayList<JournalEntry>(trimToSize(entries));
        entries.clear();
        entries.addAll(trimmed);
      }
      unsavedChanges = true;
    }
    // Listeners run after the lock is released, so a slow listener does not hold up other threads
    // adding entries.
    for (JournalListener l : (List<JournalListener>) listeners.toList()) l.onRegistered(e);
  }

  /**
   * Marks the journal unsaved, so the next saveAll() writes a file holding only the header line.
   */
  public static void clear() {
    synchronized (entries) {
      entries.clear();
    }
    unsavedChanges = true;
    for (JournalListener l : (List<JournalListener>) listeners.toList()) l.onCleared();
  }

  public static void addListener(JournalListener handler) {
    listeners.add(handler);
  }

  public static void removeListener(JournalListener handler) {
    listeners.remove(handler);
  }

  /**
   * Returns a snapshot copy, so callers may sort or iterate it without holding the lock.
   */
  public static List<JournalEntry> getAll() {
    synchronized (entries) {
      return new ArrayList<JournalEntry>(entries);
    }
  }

  /**
   * Keeps exactly the newest limit entries, one fewer than trimToSize() keeps. For example, a
   * limit of 1000 with 1030 entries returns indices 30 up to 1030.
   */
  public static List<JournalEntry> getAllTrimmed() {
    synchronized (entries) {
      if (entries.size() >= AppConfig.getAutoSaveHistoryLimit())
        return Util.subList(entries, entries.size()-AppConfig.getAutoSaveHistoryLimit(), entries.size());
      else
        return new ArrayList<JournalEntry>(entries);
    }
  }

  /**
   * Skips the write when nothing has changed since the last complete load or save.
   */
  public static void saveAll() {
    if (!unsavedChanges) return;
    saveAll(Workspace.findDir("journal"));
    unsavedChanges = false;
  }

  /**
   * Overwrites journal.csv in dir with a header and the entries sorted by JournalEntry's natural
   * order, then trimmed by trimToSize(). The sort works on the getAll() copy, so the in-memory
   * list keeps insertion order. Failures are printed, not thrown.
   */
  public static void saveAll(File dir) {
    try {
      PrintWriter wr = new PrintWriter(new File(dir, "journal.csv"));
      wr.println("Time, Type, Action, Connection, Symbol, Exchange, OrderId, Order Time, Order Status, Message");
      List<JournalEntry> list = getAll();
      Collections.sort(list);
      for (JournalEntry e : trimToSize(list))
        wr.println(JournalEntry.toCSV(e));
      wr.flush();
      wr.close();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Marking the journal unsaved first means that if the file is missing or fails to read, the list
   * stays empty and the next saveAll() still writes. Only a complete read clears the flag and
   * fires onLoaded().
   */
  public static void load() {
    unsavedChanges = true;
    synchronized (entries) {
      entries.clear();
    }
    BufferedReader reader = null;
    File file = Workspace.findFile("journal");
    if (file == null || !file.exists()) return;
    try {
      reader = new BufferedReader(new FileReader(file));
      reader.readLine(); // skip header line
      String line = reader.readLine();
      List<JournalEntry> positions = new ArrayList<JournalEntry>();
      while(line != null) {
        // Lines that JournalEntry.fromCSV cannot turn into an entry come back as null and are
        // skipped.
        JournalEntry e = JournalEntry.fromCSV(line);
        if (e != null) positions.add(e);
        line = reader.readLine();
      }
      reader.close();
      // Sorting before trimming makes the trim keep the last entries in JournalEntry order, not
      // the last lines of the file.
      Collections.sort(positions);
      List<JournalEntry> entries2 = trimToSize(positions);
      synchronized (entries) {
        entries.addAll(entries2);
      }
      unsavedChanges = false;
      for (JournalListener l : (List<JournalListener>) listeners.toList()) l.onLoaded();
    }catch(Exception e) {
      Util.log.warning("JournalDirectory::read() error reading journal: " + e.getMessage());
      e.printStackTrace();
    }finally {
      try {
        if (reader != null) reader.close();
      }catch(Exception ignored) {
      }
    }
  }

  /**
   * Once the list exceeds the limit, keeps its last limit+1 entries. For example, a limit of 100
   * with 150 entries keeps indices 49 up to 150, which is 101 entries. A list at or under the
   * limit comes back as the same object.
   */
  private static List<JournalEntry> trimToSize(List<JournalEntry> list) {
    if (list.size() > AppConfig.getAutoSaveHistoryLimit())
      list = Util.subList(list, list.size()-AppConfig.getAutoSaveHistoryLimit()-1, list.size());
    return list;
  }

  private static FileCacheLock listeners = new FileCacheLock();
  /**
   * Insertion-ordered journal; every read and write of it holds its own monitor.
   */
  private static List<JournalEntry> entries = new ArrayList<JournalEntry>();
  /**
   * Set by each change; cleared by saveAll() and by a complete load().
   */
  private static boolean unsavedChanges = false;
}
