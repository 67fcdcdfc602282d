/*
 * Groups study models under a panel id and a height and turns them into a map and back. toJson
 * writes the height, the formatted id and one map per study, while setProperties rebuilds the
 * studies from those maps, then lets each GraphData setting resolve its references against the
 * full list of loaded studies. An id of -1 marks an unassigned panel, and -1 is also the height
 * used when none is given.
 */
package chart.study;

import ui.StudyModel;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.draw.graph.GraphData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A panel of study models with an id and a height, convertible to and from a map.
 */
public class StudyPanel implements JsonSerializable
{
  private List studies;
  private double height = -1f;
  private long id = -1;

  public StudyPanel(long panelId)
  {
    this(panelId,new ArrayList<>(),-1f);
  }

  public StudyPanel(long panelId, List studies, double height)
  {
    // The given list is stored as is and getStudies returns that same list.
    this.studies = studies;
    this.height = height;
    this.id = panelId;
  }

  public List getStudies()
  {
    return studies;
  }

  public boolean isUnassigned()
  {
    return id == -1;
  }
  
  public long getId()
  {
    return id;
  }
  
  public double getHeight()
  {
    return height;
  }
  
  @Override
  public Map toJson()
  {
    Map panel = new HashMap();
    // The height is written only for a positive height on an assigned panel.
    if(height > 0 && !isUnassigned())
      panel.put("height", height);
    panel.put("id",CommonUtil.formatId(Long.valueOf(id)));

    List studyList = new ArrayList();
    for (Iterator it = studies.iterator(); it.hasNext(); )
    {
      StudyModel sm = (StudyModel) it.next();
      try
      {
        studyList.add(sm.toMap());
      }
      catch(Exception ex)
      {
        // studies that fail to serialize are skipped
      }
    }
    panel.put("studies", studyList);
    return panel;
  }

  @Override
  public String toJSON()
  {
    // The map from toJson is handed to JsonSerializable.setProperties to produce the JSON text.
    return JsonSerializable.setProperties(toJson());
  }

  public static StudyPanel setProperties(Map panel)
  {
    List studies = new ArrayList();
    List studyList = (List) panel.get("studies");
    if (studyList != null)
    {
      for (Iterator it = studyList.iterator(); it.hasNext(); )
      {
        Map smMap = (Map) it.next();
        StudyModel sm = StudyModel.fromMap(smMap);
        // Studies that StudyModel.fromMap cannot build, returned as null, are dropped.
        if (sm != null) studies.add(sm);
      }
    }
    // A missing height becomes -1.
    double height = CommonUtil.toDouble(panel.get("height"), -1f);
  
    // A map without "id" yields an unassigned panel; an id that cannot be converted is replaced
    // with a generated one.
    long panelId = -1;
    if(panel.containsKey("id"))
    {
      try
      {
        panelId = CommonUtil.toLong(panel.get("id"));
      }
      catch(Exception ex)
      {
        panelId = CommonUtil.generateId();
        ex.printStackTrace();
      }
    }
  
    // Resolve GraphData references against the loaded studies
    for (Iterator it = studies.iterator(); it.hasNext(); )
    {
      StudyModel sm = (StudyModel) it.next();
      Set keys = sm.getStudySettings().getValues();
      for (Iterator it2 = keys.iterator(); it2.hasNext(); )
      {
        String key = (String) it2.next();
        Object ob = sm.getStudySettings().get(key);
        if (ob instanceof InputInfo) ob = ((InputInfo) ob).getValue();
        if (ob instanceof GraphData)
        {
          GraphData gd = (GraphData) ob;
          gd.resolveStudies(studies);
        }
      }
    }
    
    return new StudyPanel(panelId, studies, height);
  }
}
