package app.core;

import com.melsanex.common.util.FileCacheLock;

/**
 * An object that a chart holds as a study (StudyBase and its subclasses): it carries the lock that
 * tells its listeners of changes, and it refreshes itself on request a short time later.
 */
public interface StudyItem {
  FileCacheLock getNotifier();

  void scheduleRefresh();
}
