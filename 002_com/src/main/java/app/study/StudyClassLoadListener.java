package app.study;

import com.melsanex.platform.databean.StudyInfo;

/**
 * Callback for when a Study class is loaded.
 */
public interface StudyClassLoadListener {
  
  /**
   * Invoked when a Study class is loaded
   * @param info The StudyInfo of the loaded class
   */
  public void studyClassLoaded(StudyInfo info);
}
