/*
 * Records one log message from a study: a sequence id, the log type, the text, the service clock
 * time at construction, and the study's namespace;id key and label. Both study fields stay empty
 * strings when no study is given. format renders time in the effective time zone and leaves other
 * properties to the superclass.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;

public class StudyLogEntry extends ObservableBean {
  private int id;
  private String message;
  private LogType type;
  private long time;
  private String studyID = "", studyLabel = "";

  /**
   * Shared by all entries, it gives each new entry the next id in creation order, starting at 0.
   */
  static int IDCounter = 0;

  public StudyLogEntry(Study study, LogType type, String message) {
    this.id = IDCounter++;
    if (study != null) {
      // Same "namespace;id" form as StudyInfo.getUniqueId.
      studyID = study.getHeader().namespace() + ";" +study.getHeader().id();
      studyLabel = study.getLabel();
    }
    this.type = type;
    this.message = message;
    this.time = ServiceManager.getCurrentTime();
  }

  @Override
  public String format(String property) {
    if (property == "time") return getTimeAsString();
    return super.format(property);
  }

  
  public int getID() { return id; }
  public String getMessage()  { return message; }
  public LogType getType()    { return type; }
  public long getTime()       { return time; }
  public String getTimeAsString() { return ChartUtil.formatTime(time, AppConfig.getEffectiveTimeZone()); }
  public String getStudyLabel() { return studyLabel; }
  public String getStudyID()  { return studyID; }
}
