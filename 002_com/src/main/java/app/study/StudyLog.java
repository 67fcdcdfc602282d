package app.study;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.StudyLogEntry;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudyLog {

  /**
   * Add a log entry. Older entries are trimmed once the log hits the maximum number of log
   * entries configured for this platform. If the log type is not enabled, the method will return
   * without adding the entry.
   * 
   * @param study The study associated with the log entry. If null, the log will be considered to
   *        relate to the entire platform.
   * @param type The level of the log entry. If the log type is not set enabled for the platform
   *        (refer to @ AppConfig.getLogLevel) the entry will be ignored.
   * @param message A log message that describes what took place.
   */
  public static void log(Study study, Enums.LogType type, String message) {
    // Entries below the configured level are dropped before anything is logged or stored.
    if (!type.isLevel(AppConfig.getLogLevel())) return; // Check the log level and abort if the log
                                                                     // type is out of range.

    // Log miscellaneous types to the platform.
    if (study != null) {
      // Only entries tied to a study are echoed to the platform logger. Platform-wide entries are
      // only stored.
      switch (type) {
        case WARNING:
          Util.log.warning(study.getLabel() + ": " + message);
          break;
        case INFO:
          Util.log.info(study.getLabel() + ": " + message);
          break;
        case ERROR:
          Util.log.severe(study.getLabel() + ": " + message);
          break;
        case DEBUG:
          Util.log.fine(study.getLabel() + ": " + message);
          break;
        default:
          // do nothing
      }
    }

    synchronized (entries) {
      entries.add(new StudyLogEntry(study, type, message));
      int maxSize = AppConfig.getMaxLogEntries(); // Remove older entries if we exceed the max.
      // The limit is at least 50 whatever the configuration says.
      if (maxSize < 50) maxSize = 50;
      // Reaching the limit keeps only the newest three quarters, plus one more. With a limit of
      // 1000, 751 entries remain.
      if (entries.size() >= maxSize) {
        // The list object is swapped, so later code synchronizes on the new list. A thread already
        // waiting on the old lock can then run at the same time as one on the new list.
        List newEntries = Collections.synchronizedList(new ArrayList(maxSize + 100));
        int allowedEntries = (3 * maxSize) / 4;
        int index = entries.size() - allowedEntries - 1;
        if (index < 0) index = 0;
        for (int i = index; i < entries.size(); i++) {
          newEntries.add(entries.get(i));
        }
        entries = newEntries;
      }
    }

    if (study != null) {
      StudyInfo si = StudyFactory.getStudyInfo(study);
      // This avoids duplicate StudyInfo entries. The check and the add are not atomic together.
      if (!studyInfos.contains(si)) studyInfos.add(si);
    }

    lastUpdated = System.currentTimeMillis();
  }

  /**
   * List containing the StudyInfo objects of the studies that have log entries.
   * @see StudyLog#log
   */
  public static List getLogEntries() {
    return studyInfos;
  }

  /**
   * Search for all log entries.
   * 
   * @param filterType Option to show only log items at or above the log level of the filterType
   *        parameter. Specify null to disable the filter.
   * @param searchTerm Search for subset of text within the log message. Text filtering applies.
   * @return A list containing the log items based on the search criteria.
   */
  public static List searchLog(StudyInfo si, Enums.LogType filterType, String searchTerm) {
    List entriesCopy = new ArrayList();
    List logEntries = null;
    synchronized (entries) {
      // The list is copied under its lock so the filtering below runs without holding it.
      logEntries = new ArrayList(entries); // quickly copy the log entries
    }

    // Go through all the log entries and find any matching search criteria.
    for (Object element : logEntries) {
      StudyLogEntry entry = (StudyLogEntry) element;
      if ((si == null || si.getUniqueId().equals(entry.getStudyID()))
          && (filterType == null || entry.getType().gte(filterType))) {

        if (Util.isEmpty(searchTerm)) entriesCopy.add(entry);
        else {
          // A search term shorter than 3 characters matches prefixes only. Longer terms match
          // anywhere in the text. The study label is searched only when no study filter is given.
          if (searchTerm.length() < 3) {
            if (si == null && Util.startsWithIgnoreCase(entry.getStudyLabel(), searchTerm, true)) {
              entriesCopy.add(entry);
            }
            else if (Util.startsWithIgnoreCase(entry.getMessage(), searchTerm, true)) {
              entriesCopy.add(entry);
            }
          }
          else {
            if (si == null && Util.indexOfIgnoreCase(entry.getStudyLabel(), searchTerm) >= 0) {
              entriesCopy.add(entry);
            }
            else if (Util.indexOfIgnoreCase(entry.getMessage(), searchTerm) >= 0) {
              entriesCopy.add(entry);
            }
          }
        }
      }
    }
    return entriesCopy;
  }

  /**
   * Clear the log completely.
   */
  public static void clearLog() {
    // The lists are cleared one after the other, not atomically, so a concurrent log call may
    // leave an entry in one list but not the other.
    entries.clear();
    studyInfos.clear();

    lastUpdated = System.currentTimeMillis();
  }

  public static long getLastUpdated() {
    return lastUpdated;
  }


  private static List entries = Collections.synchronizedList(new ArrayList(1000));
  private static List studyInfos = Collections.synchronizedList(new ArrayList());
  private static long lastUpdated = 0L;
}
