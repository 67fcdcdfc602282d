package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.StudyLogEntry;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Contains a complete log of the recent study events
 */
public class StudyLog
{
  public static void logEvent(Study study, Enums.LogType type, String message)
  {
    // if settings say we log this type of message, then log it
    if (!type.isLevel(PlatformSettings.getLogLevel())) return;

    if (study != null)
    {
      switch(type)
      {
        case WARNING: CommonUtil.logger.warning(study.getLabel()+": "+message); break;
        case INFO: CommonUtil.logger.info(study.getLabel()+": "+message); break;
        case ERROR: CommonUtil.logger.severe(study.getLabel()+": "+message); break;
        case DEBUG: CommonUtil.logger.fine(study.getLabel()+": "+message); break;
      }
    }

    synchronized(entries)
    {
      entries.add(new StudyLogEntry(study, type, message));
      int maxEntries = PlatformSettings.getLogMaxEntries();
      // A configured maximum below 50 is raised to 50.
      if (maxEntries < 50) maxEntries = 50; // absolute minimum
      // The log is trimmed only when it reaches the limit. For example, a limit of 100 keeps the
      // last 76 entries: 3*100/4 = 75, plus one because of the -1 in the start index.
      if (entries.size() >= maxEntries)
      {
        List copy = Collections.synchronizedList(new ArrayList(maxEntries+100));
        int numToKeep = 3*maxEntries/4;
        int start = entries.size()-numToKeep-1;
        if (start < 0) start = 0;
        for(int i=start;i<entries.size();i++)
          copy.add(entries.get(i));
        // The list is replaced rather than cleared, so readers holding the old list keep a
        // consistent copy.
        entries = copy;
      }
    } 

    if (study != null)
    {
      StudyInfo si = StudyFactory.getStudyInfo(study);
      if (!studies.contains(si)) studies.add(si);
    }

    lastLogTime = System.currentTimeMillis();
  }

  public static List getLoggedStudies()
  {
    return studies;
  }

  public static List findLogEntries(StudyInfo si, Enums.LogType type, String content)
  {
    List list = new ArrayList();
    List copy = null;

    synchronized(entries)
    {
      // A snapshot is taken so filtering runs outside the lock.
      copy = new ArrayList(entries);
    }

    for(Iterator it=copy.iterator();it.hasNext();)
    {
      StudyLogEntry entry = (StudyLogEntry)it.next();
      // A null study or type matches all; the type filter keeps entries at or above the given
      // level.
      if ((si == null || si.getUniqueId().equals(entry.getStudyID())) &&
          (type == null || entry.getType().gte(type)))
      {
        // if no content just add it
        if (CommonUtil.isBlank(content))
        {
          list.add(entry);
        }
        // otherwise if the content is shorter than three characters
        else if (content.length() < 3)
        {
          // if no study, match on study label as well
          if (si == null && CommonUtil.containsIgnoreCase(entry.getStudyLabel(), content, true))
          {
            list.add(entry);
          }
          else if (CommonUtil.containsIgnoreCase(entry.getMessage(), content, true))
          {
            list.add(entry);
          }
        }
        // otherwise use the indexOf function
        else
        {
          // if no study, match on study label as well
          if (si == null && CommonUtil.indexOf(entry.getStudyLabel(), content) >= 0)
          {
            list.add(entry);
          }
          else if (CommonUtil.indexOf(entry.getMessage(), content) >= 0)
          {
            list.add(entry);
          }
        }
      }
    }

    return list;
  }

  /**
   * Removes all entries from both the entries and the studies collections.
   */
  public static void clearLog()
  {
    // Entries and studies are each synchronized lists, but they are cleared one after the other,
    // not as one atomic step.
    entries.clear();
    studies.clear();
    lastLogTime = System.currentTimeMillis();
  }
  
  public static long getLastLogTime()
  {
    return lastLogTime;
  }

  private static List entries = Collections.synchronizedList(new ArrayList(1000));
  private static List studies = Collections.synchronizedList(new ArrayList());
  private static long lastLogTime;
}
