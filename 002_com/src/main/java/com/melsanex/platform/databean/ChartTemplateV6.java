/*
 * Holds one named chart template, whose data string is a JSON array of graph definitions and whose
 * settings string is a JSON object of display options, and keeps a static registry of templates.
 * Setting data or reading JSON rebuilds the graph list, and each graph's "top" flag goes into a
 * map shared by every instance. The static side loads templates from the workspace file, either as
 * a JSON array or as XML with template_wrapper elements. It keeps an ordered list and a name index
 * in step under a lock on the name map, and writes non-temporary templates back as JSON. toV7
 * converts one template into the newer ChartTemplate type.
 */
package com.melsanex.platform.databean;

import figures.ChartLabel;
import figures.GraphModel;
import figures.StudyModel;
import figures2.Figure2;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ChartTemplateV6 extends ObservableBean {
  private int id=-1,origId = -1;
  private String name;
  private String data,settings;
  private boolean isDefault=false,temporary=false;
  /**
   * GraphModel list built by loadTemplate; modelMap indexes the same graphs by graph name.
   */
  private List graphs; 
  private Map modelMap;
  
  /**
   * Shared by all templates and keyed only by graph name, so a graph with the same name in a
   * later-loaded template overwrites the earlier entry.
   */
  private static Map topMap = new HashMap();

  private static FileCacheLock allTemplates = new FileCacheLock();
  /**
   * Index from template name to template, kept in step with allTemplates by setAll, register,
   * remove and clear.
   */
  private static Map nameMap = new HashMap();

  public ChartTemplateV6(JSONObject obj) {
    fromJSON(obj);
  }

  /**
   * The id and name constructors leave graphs unset until setData or fromJSON runs.
   */
  public ChartTemplateV6(int id) {
    this.id = id;
  }

  public ChartTemplateV6(String name) {
    this.id = -1;
    this.name = name;
  }

  /**
   * Each graph is copied as a group under the new template's id, then settings keys are applied
   * only when present. Themes, bar size and bar type are also applied only when recognised or
   * supported. Any exception is printed and the template is returned with whatever was applied
   * before the failure.
   */
  public ChartTemplate toV7() {
    var t = new ChartTemplate(getName());
    List graphs = new ArrayList();
    for(GraphModel gm : (List<GraphModel>)this.graphs)
      graphs.add(gm.toSingleGraphModel().copyAsGroup(t.getId(), -1));
    
    t.setGraphs(graphs);
    
    if (!Util.isEmpty(settings)) {
      JSONObject obj;
      try {
        obj = new JSONObject(settings);

        String s = obj.str("chartTheme");
        if (!Util.isEmpty(s) && ChartTheme.getTheme(s)!= null)
          t.setChartTheme(s);
        s = obj.str("barTheme");
        if (!Util.isEmpty(s) && BarTheme.getTheme(s)!= null)
          t.setBarTheme(s);
        if (obj.has("barSize")) {
          BarSize bs = MWJsonUtil.parseBarSize(obj.str("barSize"));
          if (ChartUtil.isSupported(bs))
            t.setBarSize(bs);
        }
        if (obj.has("barType")) {
          // valueOf throws on an unknown name, which jumps to the catch and skips every later key
          // such as barScheme and labels.
          Enums.BarType bt = Enums.BarType.valueOf(obj.str("barType"));
          if (bt.isSupported())
            t.setBarType(bt);
        }
        if (obj.has("barScheme"))
          t.setBarScheme(Enums.BarScheme.valueOf(obj.str("barScheme")));
        if (obj.has("ext"))
          t.setExt(obj.is("ext"));
        if (obj.has("semiLog"))
          t.setSemiLog((Boolean)obj.is("semiLog"));
        if (obj.has("labels")) {
          ArrayList al = new ArrayList();
          List<JSONObject> lbs = obj.getObjList("labels");
          for(JSONObject lo : lbs)
            al.add(new ChartLabel(lo).toSettings());          
          t.setLabels(al);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    return t;
  }

  /**
   * Exposes fields by string key; "description" always yields an empty string and unknown keys go
   * to the superclass.
   */
  @Override
  public Object getProperty(String name) {
    switch (name) {
    case "name":
      return getName();
    case "id":
      return getId();
    case "data":
      return getData();
    case "settings":
      return getSettings();
    case "default":
      return isDefault();
    case "temporary":
      return isTemporary();
    case "description":
      return "";
    default:
      return super.getProperty(name);
    }
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getOrigId() {
    return origId;
  }

  public void setOrigId(int id) {
    this.origId = id;
  }

  public String getName() {
    return name;
  }

  /**
   * Does nothing when the name is unchanged by Util.compare. Otherwise it moves this template's
   * entry in the shared name index from the old name to the new one and notifies observers with
   * both values. The entry is added even if the template was never registered.
   */
  public void setName(String name) {
    if (Util.compare(this.name, name))
      return;
    String oldName = this.name;
    if (!Util.isEmpty(this.name))
      nameMap.remove(this.name);
    this.name = name;
    nameMap.put(name, this);
    notify("name", oldName, name);
  }

  public String getData() {
    return data;
  }

  /**
   * Graphs are rebuilt immediately, unlike setSettings, which stores the string unparsed.
   */
  public void setData(String data) {
    this.data = data;
    
    loadTemplate();
  }
  
  public String getSettings() {
    return settings;
  }

  public void setSettings(String settings) {
    this.settings = settings;
  }
  
  public boolean isDefault() {
    return isDefault;
  }

  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  public boolean isTemporary() {
    return temporary;
  }

  public void setTemporary(boolean temporary) {
    this.temporary = temporary;
  }
  
  private void loadTemplate() {
    // Reset first so that empty or non-JSON data leaves empty collections rather than graphs from
    // earlier data.
    graphs = new ArrayList();
    modelMap = new HashMap();
    String data = getData();
    if (Util.isEmpty(data) || !JSONSerializable.isJson(data))
      return;
    try {
      JSONArray arr = new JSONArray(data);
      List<JSONObject> gr = arr.asObjList();
      for (JSONObject g : gr) {
        GraphModel gm = new GraphModel(g);
        // Skip unsupported studies and strategies
        StudyModel sm = (StudyModel)gm.getStudy();
        if (sm == null || (sm.isStudySupported() && !sm.getStudyInfo().isStrategy())) {
          graphs.add(gm);
          modelMap.put(gm.getName(), gm);
          // A missing "top" key is recorded as false.
          topMap.put(gm.getName(), g.is("top", false));
        }
      }
    } catch (Exception e) {
      Util.log.warning("ChartTemplate::loadTemplate() error reading template:" + data);
      e.printStackTrace();
    }
  }
  
  /**
   * A study matches only when both namespace and study id match by Util.compare; with no graphs
   * the answer is false.
   */
  public boolean hasStudy(String namespace, String studyId) {
    if (Util.isEmpty(graphs))
      return false;
    for(GraphModel gm : (List<GraphModel>)graphs) {
      for(Figure2 f : gm.getFigures()) {
        if (f instanceof StudyModel) {
          StudyModel s = (StudyModel) f;
          if (Util.compare(s.getNamespace(), namespace) && Util.compare(s.getStudyId(), studyId))
            return true;
        }
      }
    }
    return false;
  }
  
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    if (!(obj instanceof ChartTemplateV6))
      return false;
    ChartTemplateV6 other = (ChartTemplateV6) obj;
    // Equality depends on the name alone; id, data and settings are ignored.
    return (name.equals(other.name));
  } 
  
  public List getNVPs() {
    // The data string is written under the "studies" key, which fromJSON reads back into data.
    return Util.list(stringNVP("name", name), booleanNVP("default", isDefault, false), jsonNVP("studies", data), jsonNVP("settings",settings));
  }
  
  @Override
  public void fromJSON(JSONObject obj) {
    // The id is not part of the JSON and keeps its current value.
    name = obj.str("name");
    data = obj.str("studies");
    settings = obj.str("settings");
    isDefault = obj.is("default", false);

    loadTemplate();
  }
  
  @Override
  public String toString() {
    return "ChartTemplate id: " + id + " name: " + name;
  }

  /**
   * Returns null when no registered template has that name.
   */
  public static ChartTemplateV6 find(String name) {
    synchronized (nameMap) {
      return (ChartTemplateV6) nameMap.get(name);
    }
  }
  
  /**
   * Templates are collected into a local list and installed by setAll only after the whole file
   * parses. On an exception nothing is installed, and the registry stays as read() cleared it.
   */
  private static void read(File file) {
    String data = Util.readFile(file);
    if (Util.isEmpty(data))
      return;
    try {
      List list = new ArrayList();
      if (JSONSerializable.isJson(data)) {
        JSONArray arr = new JSONArray(data);
        List<JSONObject> items = arr.asObjList();
        for (JSONObject i : items) {
          ChartTemplateV6 i2 = new ChartTemplateV6(i);
          list.add(i2);
        }
      } else {
        Element root = XmlUtil.parseRootElement(data);
        List<Element> elements = XmlUtil.getChildElementsByName("template_wrapper", root);
        for (Element e : elements) {
          // XML entries take their name from the attribute and their data from the element text;
          // entries with empty text are skipped.
          ChartTemplateV6 t = new ChartTemplateV6(e.getAttribute("name"));
          String s = XmlUtil.getText(e);
          if (Util.isEmpty(s)) 
            continue;
          t.setData(s);
          list.add(t);
        }
      }
      setAll(list);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void read() {
    // Clearing first means the registry stays empty when no templates file is found.
    clear();
    final File file = Workspace.findFile("templates");
    if (file != null) {
      read(file);
      return;
    }
  }
  
  /**
   * A null list counts as empty. The name index is rebuilt from the stored list, so when two
   * templates share a name the later one wins.
   */
  public static void setAll(List templates) {
    if (templates == null)
      templates = new ArrayList();
    synchronized (nameMap) {
      allTemplates.setAll(templates);
      nameMap.clear();
      for (ChartTemplateV6 c : (List<ChartTemplateV6>) allTemplates.getAll())
        nameMap.put(c.getName(), c);
    }
  }

  public static void saveAll() {
    File file = new File(Workspace.findDir("templates"), "templates.json");
    Util.compareAndWrite(file, write());
  }
  
  public static void saveAll(File file) {
    // Writes templates.json inside the given directory without comparing against existing content.
    Util.writeFile(new File(file, "templates.json"), write());
  }

  /**
   * Temporary templates are left out of the saved JSON.
   */
  private static String write() {
    List list = Util.list();
    for(final ChartTemplateV6 ct : (List<ChartTemplateV6>) allTemplates.getAll()) {
      if (ct.isTemporary())
        continue;
      list.add(ct);
    }
    return new BarCollector().toJSON(list);
  }

  public static void export(ChartTemplateV6 c, File file) {
    Util.writeFile(file, c.toJSON());
  }
  
  /**
   * A template whose name is already registered replaces the old one at the same list position,
   * and the index then points to the new one; otherwise it is appended.
   */
  public static void register(ChartTemplateV6 template) {
    synchronized (nameMap) {
      if (nameMap.containsKey(template.getName())) { // ensure uniqueness
        ChartTemplateV6 old = (ChartTemplateV6) nameMap.remove(template.getName());
        int ind = allTemplates.indexOf(old);
        allTemplates.remove(old);
        if (ind >= 0)
          allTemplates.insert(ind, template);
        else
          allTemplates.add(template);
        nameMap.put(template.getName(), template);
      } else {
        allTemplates.add(template);
        nameMap.put(template.getName(), template);
      }
    }
  }

  /**
   * The argument is used as the template name key in the name index.
   */
  public static void remove(String id) {
    synchronized (nameMap) {
      ChartTemplateV6 p = (ChartTemplateV6) nameMap.remove(id);
      allTemplates.remove(p);
    }
  }

  public static void clear() {
    synchronized (nameMap) {
      nameMap.clear();
      allTemplates.clear();
    }
  }
}
