/*
 * A saved study setup that pairs a study model with a unique id, an optional display name and a
 * card color, and converts to and from plain maps for storage.
 */
package app.study;

import app.cloud.AppSettings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.ColorInfo;

import java.util.HashMap;
import java.util.Map;

public class FavoriteStudy {
  String uniqueId;
  String name;
  StudyModel model;
  ColorInfo color = new ColorInfo(AppSettings.getWindowTheme().getCard(), false);

  private FavoriteStudy() {}
  public FavoriteStudy(String uniqueId, StudyModel model) {
    this.uniqueId = uniqueId;
    this.model = model;
  }
  public boolean isSupported2() { return model != null && model.getStudyInfo() != null && model.getStudyInfo().isSupported(); }
  public String getUniqueId() { return uniqueId; }
  public StudyModel getModel() { return model; }
  public void setModel(StudyModel model) { this.model = model; }
  public ColorInfo getColor() { return color; }
  public void setColor(ColorInfo color) { this.color = color; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public static FavoriteStudy fromMap(Map map) {
    FavoriteStudy fav = new FavoriteStudy();
    fav.uniqueId = (String)map.get("uniqueId");
    // An absent or empty id is replaced by a fresh GUID, so every loaded favorite has one.
    if (Util.isEmpty(fav.uniqueId)) fav.uniqueId = Util.newGUID();
    fav.name = (String)map.get("name");
    fav.color = ColorInfo.fromJson(map.get("color"), new ColorInfo(AppSettings.getWindowTheme().getCard(), false));
    fav.model = StudyModel.fromMap((Map)map.get("model"));
    
    // A favorite whose model cannot be rebuilt from the map is dropped by returning null.
    return (fav.model == null) ? null : fav;
  }
  public Map toMap() {
    Map m = new HashMap();
    model.saveToMap(m);
    Map ret = new HashMap();
    ret.put("uniqueId", uniqueId);
    // An empty name is left out of the map rather than stored; the model must be set, since
    // saveToMap is called on it.
    if (!Util.isEmpty(name)) ret.put("name", name);
    Object o = color.toJson(new ColorInfo(AppSettings.getWindowTheme().getCard(), false));
    if (o != null) ret.put("color", o);
    ret.put("model", m);
    return ret;
  }
}
