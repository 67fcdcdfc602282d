/*
 * Callback that receives a study's info when its class has loaded.
 */
package settings.ui;

import com.melsanex.platform.databean.StudyInfo;

public interface StudyClassListener
{
  public void studyClassLoaded(StudyInfo info);
}
