/*
 * Holds a saved chart template made of a name, a JSON array of graph models in data and a JSON
 * settings string, together with a static registry that keeps all templates in a list and indexes
 * them by name. Setting data parses it into graph models right away, and toV7 turns those models
 * and the settings into a ChartTemplate. read loads the registry from the workspace templates
 * file, which may be JSON or XML, register and remove change it, and saveAll writes it back as
 * JSON without temporary templates. find, setAll, register, remove and clear all lock on nameMap.
 */
package com.melsanex.platform.databean;

import drawing.ChartLabels;
import app.drawing.GraphModel;
import app.drawing.StudyConfig;
import app.figures.Figure2;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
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

  private int id = -1;
  private int origId = -1;

  private String name;
  private String data;
  private String settings;
  private boolean isDefault = false;
  private boolean temporary = false;

  /**
   * Parsed graph models in data order; null until data is first loaded, then rebuilt by each
   * loadTemplate call.
   */
  private List graphs;
  private Map modelMap;
  /**
   * Static and shared by all templates: stores each loaded model's "top" flag (false when absent)
   * under its model key, and loadTemplate adds to it without ever clearing it.
   */
  private static Map topMap = new HashMap();

  public ChartTemplateV6(final JSONObject obj) {
    fromJSON(obj);
  }

  public ChartTemplateV6(final int id) {
    this.id = id;
  }

  public ChartTemplateV6(final String name) {
    this.id = -1;
    this.name = name;
  }

  /**
   * Adds one study entry per graph, then applies each settings key only if it is present and
   * passes its check (known theme, valid bar size, supported bar type). Any exception stops the
   * remaining keys but keeps what was already set, so an unknown barType name makes valueOf throw
   * and skips barScheme, ext, semiLog and labels.
   */
  public ChartTemplate toV7() {
    ChartTemplate temp = new ChartTemplate(getName());
    List studies = new ArrayList();
    for (Object obj : graphs) {
      GraphModel model = (GraphModel) obj;
      studies.add(model.hasChanges().barSize());
    }
    temp.setStudies(studies);

    if (!CommonUtil.isEmpty(settings))
      try {
        JSONObject json = new JSONObject(settings);
        ChartPanel chart = new ChartPanel(this);
        String val = json.str("chartTheme");
        if (!CommonUtil.isEmpty(val) && ChartTheme.getTheme(val) != null)
          temp.setChartTheme(val);
        val = json.str("barTheme");
        if (!CommonUtil.isEmpty(val) && BarTheme.getTheme(val) != null)
          temp.setBarTheme(val);

        if (json.has("barSize")) {
          BarSize bs = chart.readBarSize(json, "barSize");
          if (TimeFormat.isValidBarSize(bs))
            temp.setBarSize(bs);
        }
        if (json.has("barType")) {
          Enums.BarType bt = Enums.BarType.valueOf(json.str("barType"));
          if (bt.isSupported())
            temp.setBarType(bt);
        }
        if (json.has("barScheme"))
          temp.setBarScheme(Enums.BarScheme.valueOf(json.str("barScheme")));
        if (json.has("ext"))
          temp.setExtended(Boolean.valueOf(json.is("ext")));
        if (json.has("semiLog"))
          temp.setSemiLog(Boolean.valueOf(json.is("semiLog")));
        if (json.has("labels")) {
          ArrayList list = new ArrayList();
          for (JSONObject label : (List<JSONObject>) json.getObjList("labels")) {
            ChartLabels labels = new ChartLabels(label);
            list.add(labels.build());
          }
          temp.setLabels(list);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    return temp;
  }

  /**
   * "description" is always the empty string; unknown keys go to the superclass.
   */
  @Override
  public Object getProperty(final String key) {
    switch (key) {
    case "name":
      return getName();
    case "description":
      return "";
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
    default:
      return super.getProperty(key);
    }
  }

  public int getId() {
    return id;
  }

  public void setId(final int id) {
    this.id = id;
  }

  public int getOrigId() {
    return origId;
  }

  public void setOrigId(final int origId) {
    this.origId = origId;
  }

  public String getName() {
    return name;
  }

  /**
   * Does nothing when the name is unchanged. Otherwise it drops the old non-empty name from
   * nameMap and maps the new name to this object, even if it was never registered, and it leaves
   * allTemplates as it is.
   */
  public void setName(final String value) {
    if (CommonUtil.equal(name, value))
      return;

    final String oldVal = name;
    if (!CommonUtil.isEmpty(oldVal))
      nameMap.remove(name);
    name = value;

    nameMap.put(name, this);

    notify("name", oldVal, name);
  }

  public String getData() {
    return data;
  }

  /**
   * Setting data reparses the graph models at once, while setSettings only stores the string and
   * it is read later by toV7.
   */
  public void setData(final String data) {
    this.data = data;
    loadTemplate();
  }

  public String getSettings() {
    return settings;
  }

  public void setSettings(final String settings) {
    this.settings = settings;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public void setDefault(final boolean value) {
    this.isDefault = value;
  }

  public boolean isTemporary() {
    return temporary;
  }

  public void setTemporary(final boolean temporary) {
    this.temporary = temporary;
  }

  /**
   * Resets both collections first, so empty or non-JSON data leaves them empty rather than stale.
   * If parsing fails partway, the models added before the failure are kept.
   */
  private void loadTemplate() {
    graphs = new ArrayList();
    modelMap = new HashMap();

    String text = getData();
    if (!CommonUtil.isEmpty(text) && JsonSerializable.isJsonText(text))
      try {
        JSONArray array = new JSONArray(text);
        List<JSONObject> list = array.asObjList();
        for (JSONObject obj : list) {
          GraphModel model = new GraphModel(obj);
          StudyConfig m = model.getMainStudy();
          // skip unsupported studies and strategies
          if (m != null && (!m.isSupported() || m.getStudyInfo().isStrategy()))
            continue;
          graphs.add(model);
          modelMap.put(model.getKey(), model);
          topMap.put(model.getKey(), obj.is("top", false));
        }
      } catch (Exception e) {
        CommonUtil.LOG.warning("ChartTemplate::loadTemplate() error reading template:" + text);
        e.printStackTrace();
      }
    else
      return;
  }

  /**
   * Looks for a StudyConfig figure whose namespace and study id both match, in any figure of any
   * graph.
   */
  public boolean hasStudy(final String namespace, final String id) {
    if (CommonUtil.isEmpty(graphs))
      return false;
    for (Object obj : graphs) {
      GraphModel m = (GraphModel) obj;
      List<Figure2> figures = m.getFigures();
      for (Figure2 f : figures) {
        if (f instanceof StudyConfig) {
          StudyConfig cfg = (StudyConfig) f;
          if (CommonUtil.equal(cfg.getNamespace(), namespace) && CommonUtil.equal(cfg.getStudyId(), id))
            return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null)
      return false;
    if (!(obj instanceof ChartTemplateV6))
      return false;
    ChartTemplateV6 other = (ChartTemplateV6) obj;
    return name.equals(other.name);
  }

  @Override
  public List getNVPs() {
    // data is written under the "studies" key, which is the key fromJSON reads back.
    return CommonUtil.toList(b("name", name), a("default", isDefault, false), a("studies", data), a("settings", settings));
  }

  @Override
  public void fromJSON(final JSONObject obj) {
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

  // Static
  private static SafeList allTemplates = new SafeList();
  private static Map nameMap = new HashMap();

  public static ChartTemplateV6 find(final String name) {
    synchronized (nameMap) {
      return (ChartTemplateV6) nameMap.get(name);
    }
  }

  /**
   * On success the parsed list replaces the whole registry through setAll; on an exception the
   * stack trace is printed and the registry stays unchanged.
   */
  private static void read(final File f) {
    String str = CommonUtil.readFile(f);
    if (CommonUtil.isEmpty(str))
      return;
    try {
      List list = new ArrayList();
      if (JsonSerializable.isJsonText(str)) {
        JSONArray array = new JSONArray(str);
        List<JSONObject> objs = array.asObjList();
        for (JSONObject obj : objs)
          list.add(new ChartTemplateV6(obj));
      } else {
        // In XML each template_wrapper element gives one template, named by its name attribute
        // with its text as data; elements with empty text are skipped.
        List<Element> templates = XmlUtils.selectElements("template_wrapper", XmlUtils.parseXml(str));
        for (Element elem : templates) {
          ChartTemplateV6 t = new ChartTemplateV6(elem.getAttribute("name"));
          String text = XmlUtils.getElementText(elem);
          if (CommonUtil.isEmpty(text))
            continue;
          t.setData(text);
          list.add(t);
        }
      }
      setAll(list);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void read() {
    // Clearing first means a missing templates file leaves an empty registry.
    clear();
    File f = Workspace.findFile("templates");
    if (f != null)
      read(f);
  }

  /**
   * A null list counts as empty. nameMap is rebuilt from allTemplates, so when two templates share
   * a name the later one wins in nameMap while both stay in the list.
   */
  public static void setAll(List list) {
    if (list == null)
      list = new ArrayList();
    synchronized (nameMap) {
      allTemplates.setAll(list);
      nameMap.clear();
      list = allTemplates.asList();
      for (Object obj : list) {
        ChartTemplateV6 dp = (ChartTemplateV6) obj;
        nameMap.put(dp.getName(), dp);
      }
    }
  }

  public static void saveAll() {
    File f = new File(Workspace.findDir("templates"), "templates.json");
    CommonUtil.writeFileSafely(f, write());
  }

  public static void saveAll(final File dir) {
    File f = new File(dir, "templates.json");
    CommonUtil.writeFile(f, write());
  }

  /**
   * Temporary templates are left out of the saved JSON.
   */
  private static String write() {
    List list = CommonUtil.toList(new ChartTemplateV6[0]);
    List all = allTemplates.asList();
    for (Object obj : all) {
      ChartTemplateV6 t = (ChartTemplateV6) obj;
      if (t.isTemporary())
        continue;
      list.add(t);
    }
    return new EnumParser().toJson(list);
  }

  public static void export(final ChartTemplateV6 dp, final File f) {
    CommonUtil.writeFile(f, dp.toJSON());
  }

  /**
   * Replacing keeps the list position: with [A, B, C], registering a new template named like B
   * gives [A, B', C]; a new name is appended.
   */
  public static void register(final ChartTemplateV6 dp) {
    synchronized (nameMap) {
      if (nameMap.containsKey(dp.getName())) {
        ChartTemplateV6 olddp = (ChartTemplateV6) nameMap.remove(dp.getName());
        int pos = allTemplates.indexOf(olddp);
        allTemplates.remove(olddp);
        if (pos >= 0)
          allTemplates.insert(pos, dp);
        else
          allTemplates.add(dp);
        nameMap.put(dp.getName(), dp);
      } else {
        allTemplates.add(dp);
        nameMap.put(dp.getName(), dp);
      }
    }
  }

  public static void remove(final String name) {
    synchronized (nameMap) {
      ChartTemplateV6 dp = (ChartTemplateV6) nameMap.remove(name);
      allTemplates.remove(dp);
    }
  }

  public static void clear() {
    synchronized (nameMap) {
      nameMap.clear();
      allTemplates.clear();
    }
  }
}
