/*
 * Pairs a study with the model holding its settings. Entries are compared by study info and
 * settings, and labelled with the instrument and bar size.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.study.Study;

import app.study.StudyModel;

public class StudyEntry implements Identifiable
{
  private Study study;
  private StudyModel settings;
  
  public StudyEntry(Study study, StudyModel settings)
  {
    this.study=study;
    this.settings=settings;
    // Binds the study to the model's settings at creation.
    study.setSettings(settings.getSettings2());
  }

  public Study getStudy()
  {
    return study;
  }

  public StudyModel getSettings()
  {
    return settings;
  }

  public boolean equals(Object o)
  {
    if(o==this) return true;
    if(o==null) return false;
    try
    {
      StudyEntry se=(StudyEntry)o;
      if(se.settings==settings) return true; // NULL safe, will check for each == NULL also.
      if(se.settings==null || settings==null) return false;
      // Entries with different study info differ; otherwise Util.compare of the two models
      // decides. An argument that is not a StudyEntry fails the cast and returns false.
      if(!se.settings.getStudyInfo().equals(settings.getStudyInfo())) return false;
      return Util.compare(settings, se.settings);
    }
    catch(Exception e){}
    return false;
  }

  public StudyEntry copy()
  {
    StudyEntry se;
    try
    {
      // Fields are copied deeply after the shallow clone; any exception yields null rather than a
      // partial copy.
      se=(StudyEntry)super.clone();
      se.study=study==null ? null : study.clone();
      se.settings=settings==null ? null : settings.copy();
      return se;
    }
    catch(Exception e)
    {
      return null;
    }
  }
  
  @Override
  public String toString()
  {
    // Rebinds the settings first so the label reflects them, then appends the instrument symbol
    // and the bar size in brackets when they are present.
    study.setSettings(settings.getSettings2());
    String str=study.getLabel();
    MWInstrument inst=settings.getInstrument11();
    if(inst!=null)
      str+=" "+inst.getSymbolDisplay();
    BarSize bs=settings.getBarSize2();
    if(bs!=null)
      str+=" ["+bs+"]";
    return str;
  }

  public Object clone()
  {
    return copy();
  }
}
