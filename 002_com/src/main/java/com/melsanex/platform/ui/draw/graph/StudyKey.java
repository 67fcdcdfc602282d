/*
 * Wraps a key made of the "STUDY:" prefix and an id as an Action in the studies category. The id
 * is looked up first as a study, then as a favourite, then as a chart template, and the first
 * match gives the name and whether the action is allowed. Equality and hashing use the whole key.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import app.action.Action;
import app.study.FavoriteStudy;
import app.study.StudyFactory;

public class StudyKey implements Action 
{
  private String key, studyId;
  
  public static boolean isStudyKey(String key) {
    if (Util.isEmpty(key)) return false;
    return key.startsWith("STUDY:");
  }

  public StudyKey(String key) {
    // Unlike isStudyKey, this needs a non-null key; the prefix is six characters, so "STUDY:abc"
    // gives the id "abc".
    if (!key.startsWith("STUDY:")) throw new IllegalArgumentException("Key must start with STUDY:");
    this.key = key;
    this.studyId = key.substring(6);
  }
  
  /** Returns true if the parameter is an action with the same id as this one. */
  public boolean equals(Object obj) {
    if(obj == null) return false;
    // Any Action with the same id counts as equal; an object that is not an Action falls into the
    // catch and gives false.
    try {
      return Util.compare(getId(), ((Action)obj).getId());
    } catch(Exception ex) { return false; }
  }
  
  public int hashCode() {
    return getId().hashCode();
  }
  
  public String getStudyId() { return studyId; }
  
  public String getId() { return key; }


  public String getName() {
    String name = "";
    StudyInfo info = StudyFactory.findStudyInfo(studyId);
    if(info != null) 
      name = info.getName();
    else {
      FavoriteStudy fav = StudyFactory.getWrapper(studyId);
      if(fav != null)
        name = fav.getName();
      else {
        // Template ids are numeric, so the id is converted to a long for this last lookup.
        ChartTemplate template = ChartTemplateManager.findTemplateById(Util.toLong(studyId));
        if(template != null)
          name = template.getName();
      }
    }
    // Empty when none of the three lookups finds the id.
    return name;
  }
  
  public boolean isAllowed() {
    StudyInfo info = StudyFactory.findStudyInfo(studyId);
    if(info != null) 
      return info.isSupported();
    else {
      FavoriteStudy fav = StudyFactory.getWrapper(studyId);
      if(fav != null)
        return fav.isSupported2();
      else {
        ChartTemplate template = ChartTemplateManager.findTemplateById(Util.toLong(studyId));
        if(template != null)
          return template.isSupported();
      }
    }
    // Not allowed when none of the three lookups finds the id.
    return false;
  }

  /** Action interface method */
  @Override
  public Object getCategory() {
    return ActionCategory.STUDIES;
  }

}
