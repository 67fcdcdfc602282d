/*
 * Holds a list of study models with a group id and a height, turns them into a map and JSON for
 * saving, and rebuilds a group from such a map. An id of -1 marks a new group, and a height of -1
 * means none was set.
 */
package app.analysis;

import app.study.StudyModel;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyGroup implements JSONSerializable {

  private List studies;
  private double height = -1;
  private long id = -1;
  
  public StudyGroup(long id) {
    this(id, new ArrayList(), -1);
  }

  public StudyGroup(long id, List studies, double height) {
    this.studies = studies;
    this.height = height;
    this.id = id;
  }

  public List<StudyModel> getStudies() { return studies; }

  public boolean isNew() { return id == -1; }
  public long getId() { return id; }
  public double getHeight() { return height; }

  @Override
  public Map toJson() {
    Map groupMap = new HashMap();
    // Height is saved only when positive and the group is not new.
    if (height > 0 && !isNew()) groupMap.put("height", height);
    groupMap.put("id", Util.writeId(id));
    
    List studyList = new ArrayList();
    for(StudyModel study : (List<StudyModel>)studies) {
      try {
        // A study whose map conversion throws is left out of the saved list.
        studyList.add(study.toMap());
      } catch(Exception exc) {}
    }
    groupMap.put("studies", studyList);
    return groupMap;
  }

  @Override
  public String toJSON() {
    return JSONSerializable.mapToJSON(toJson());
  }

  public static StudyGroup fromMap(Map map) {
    List studies = new ArrayList();
    List list = (List)map.get("studies");
    if (list != null) {
      for(Map objMap : (List<Map>)list) {
        StudyModel model = StudyModel.fromMap(objMap);
        // Entries that StudyModel.fromMap returns as null are dropped.
        if (model != null) studies.add(model);
      }
    }
    double height = Util.toDouble(map.get("height"), -1);
    long id = -1;
    if (map.containsKey("id")) {
      try {
        id = Util.readId(map.get("id"));
      }
      catch(Exception exc) {
        // An unreadable id is replaced with a fresh one; a missing id leaves the group new.
        id = Util.newGUIDLong();
        exc.printStackTrace();
      }
    }
    
    // Resolve the references in the input values of the loaded studies against the loaded studies.
    for(StudyModel study : (ArrayList<StudyModel>)studies) {
      // Runs after every study is loaded, so a reference can point to any study in the group,
      // including later ones.
      for(String key : study.getSettings2().getValues()) {
         Object val = study.getSettings2().get(key);
         // A ValueSource held inside an InputInfo is unwrapped first so it is resolved too.
         if (val instanceof InputInfo input) val = input.getValue();
         if (val instanceof ValueSource input) input.resolveDescriptor(studies);
      }
    }
    return new StudyGroup(id, studies, height);
  }
}
