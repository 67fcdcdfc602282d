/*
 * Holds one user-defined table column as a settings bean. Name, type, id, ticker property, width,
 * alignment, cell type and meter range are stored through Settings get and set, while the attached
 * study, its exported value and the format rules live in fields. A process-wide registry in
 * allColumns and idMap tracks the columns; updateOrCreate, delete and register change it, mark it
 * unsaved and notify DirectoryListener instances. read replaces the registry from the workspace
 * custom_columns file, and save writes it back as JSON only after a change. getNVPs and fromJSON
 * are the two halves of per-column serialization, and toColumn and toTableColumn turn a definition
 * into table UI objects.
 */
package com.melsanex.platform.databean;

import app.study.StudyFactory;
import app.study.StudyModel;
import app.ui3.StudyEntry;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.CustomColumnType;
import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.table.CustomBoundColumn;
import com.melsanex.platform.ui.table.CustomColumnCell;
import com.melsanex.platform.ui.table.CustomTextColumn;
import com.melsanex.platform.ui.table.CustomValueColumn;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/** A class for holding custom column definitions */
public class CustomColumn extends Settings {
  public static final Color METER_COLOR_DEFAULT = UIUtil.color(0, 122, 204);

  public CustomColumn() {
  }

  public CustomColumn(JSONObject json) {
    fromJSON(json);
  }

  /**
   * Answers the name and type keys directly and passes every other key to Settings; an empty key
   * gives an empty string.
   */
  public String format(String name) {
    if(Util.isEmpty(name)) return "";
    if(name.equals("name")) return getName();
    else if(name.equals("type")) return getType().toString();
    return super.format(name);
  }

  public String getId() {
    return (String)get("id");
  }

  public void setId(String id) {
    set("id", id);
  }

  public String getName() {
    return (String)get("name");
  }

  public void setName(String name) {
    set("name", name);
  }

  public CustomColumnType getType() {
    return (CustomColumnType)get("type");
  }

  public void setType(CustomColumnType type) {
    set("type", type);
  }

  public String getTickerProperty() {
    return (String)get("tickerProperty");
  }

  public void setTickerProperty(String prop) {
    set("tickerProperty", prop);
  }

  public StudyEntry getStudy() {
    return study;
  }

  public void setStudy(StudyEntry study) {
    this.study = study;
  }

  public ValueDescriptor getStudyValue() {
    return studyValue;
  }

  public void setStudyValue(ValueDescriptor value) {
    this.studyValue = value;
  }

  public BarSize getStudyBarSize() {
    return (BarSize)get("studyBarSize");
  }

  public void setStudyBarSize(BarSize size) {
    set("studyBarSize", size);
  }

  public boolean isRthData() {
    return is("rth");
  }

  public void setRthData(boolean rth) {
    set("rth", rth);
  }

  /**
   * Falls back to 0 when no width is stored.
   */
  public int getWidth() {
    return get("width", 0);
  }

  public void setWidth(int width) {
    set("width", width);
  }

  public Align getAlign() {
    return (Align)get("align");
  }

  public void setAlign(Align algn) {
    set("align", algn);
  }

  public TableCellType getCellType() {
    return (TableCellType)get("cellType");
  }

  public void setCellType(TableCellType ctype) {
    set("cellType", ctype);
  }

  public double getMeterMin() {
    return get("meterMin", 0.0);
  }

  public void setMeterMin(double min) {
    set("meterMin", min);
  }

  public double getMeterMax() {
    return get("meterMax", 0.0);
  }

  public void setMeterMax(double max) {
    set("meterMax", max);
  }

  public Color getMeterColor() {
    return (Color)get("meterColor");
  }

  public void setMeterColor(Color clr) {
    set("meterColor", clr);
  }

  public void setFormatRules(List rules) {
    this.formatRules = rules;
  }

  public List getFormatRules() {
    return formatRules;
  }

  /**
   * Adds three entries to the Settings pairs: the format rules, the study's settings as a map, and
   * the exported value's key string. fromJSON reads these same three keys back.
   */
  public List getNVPs() {
    List nvps = super.getNVPs();
    nvps.add(toNVP("formatRules",  formatRules));
    if(study != null) {
      nvps.add(toNVP("study", study.getSettings().toMap()));
    }
    if(studyValue != null) {
      nvps.add(toStringNVP("studyValue", studyValue.getKeyAsString()));
    }
    return nvps;
  }

  /**
   * Rebuilds the study from its saved map through StudyModel and StudyFactory. It then looks up
   * the exported value by its key in the new study's runtime descriptor.
   */
  public void fromJSON(JSONObject json) {
    super.fromJSON(json);
    if(json.has("study")) {
      JSONObject obj = json.obj("study");
      StudyModel model = StudyModel.fromMap(obj.toMap());
      // When the saved study map cannot be turned into a model, the method returns here and the
      // format rules are not read either.
      if(model == null) return;
      Study study = StudyFactory.createStudy2(model.getStudyInfo());
      // A study that cannot be created is only logged, and no study entry or study value is set
      // from this JSON.
      if(study == null) {
        Util.log.warning("CustomColumn::fromJSON() unable to create study: "+model.getStudyInfo());
      }
      else {
        this.study = new StudyEntry(study, model);
        if(json.has("studyValue")) {
          this.studyValue = study.getRuntimeDescriptor().findExportedValue(json.str("studyValue"));
        }
      }
    }
    // Here study is the field, not the local declared above. Format rules are therefore read only
    // when the field holds a study entry, and each rule resolves itself against that entry.
    if(json.has("formatRules") && study != null) {
      formatRules = new ArrayList();
      List fjsons = json.getObjList("formatRules");
      for(Iterator it=fjsons.iterator(); it.hasNext();) {
        JSONObject fjson = (JSONObject)it.next();
        FormatRule rule = new FormatRule();
        rule.fromJSON(fjson, study);
        formatRules.add(rule);
      }
    }
  }

  /**
   * Removes the column from both registry maps, marks the registry unsaved and notifies listeners
   * before destroy runs; any exception is printed rather than thrown.
   */
  public void delete() {
    try {
      allColumns.removeValue(this);
      idMap.remove(getId());
      hasUnsavedChanges = true;
      notifyDeleted(this);
      destroy();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A new column goes through register, which also replaces a column with the same name; a known
   * column only notifies listeners of the update. Either way, the next save writes the file.
   */
  public void updateOrCreate() {
    try {
      if(!allColumns.contains(this)) {
        register(this);
        hasUnsavedChanges = true;
        notifyCreated(this);
      }else {
        hasUnsavedChanges = true;
        notifyUpdated(this);
      }
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected Definition getDefinition() {
    return def;
  }

  /**
   * Copies the study so the clone can be edited apart from the original. The exported value is
   * then looked up again by key in the copied study, because the original descriptor belongs to
   * the original study's runtime. Format rules are cloned one by one. Returns null if anything
   * throws.
   */
  public CustomColumn clone() {
    try {
      CustomColumn clone = (CustomColumn)super.clone();
      if(study != null) {
        clone.study = study.copy();
        if(studyValue != null) {
          clone.studyValue = clone.study.getStudy().getRuntimeDescriptor().findExportedValue(studyValue.getKeyAsString());
        }
      }
      if(!Util.isEmpty(formatRules)) {
        clone.formatRules = new ArrayList();
        for(Iterator it=formatRules.iterator(); it.hasNext();) {
          clone.formatRules.add(((FormatRule)it.next()).clone());
        }
      }
      return clone;
    }catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * LEFT and MIDDLE map to the matching Swing constants; any other value, null included, gives
   * right alignment.
   */
  public TableColumnInfo toTableColumn() {
    int align = SwingConstants.RIGHT;
    if(getAlign() == Align.LEFT) align = SwingConstants.LEFT;
    if(getAlign() == Align.MIDDLE) align = SwingConstants.CENTER;
    return new TableColumnInfo(getId(), getName(), getWidth(), align);
  }

  /**
   * POS_NEG, METER and the two arrow types each get their own column class; all other cell types
   * get a plain text column.
   */
  public TableColumn2 toColumn() {
    switch(getCellType()) {
      case POS_NEG:
      return new CustomColumnCell(this);
      case METER:
      return new CustomValueColumn(this);
      case ARROW:
      case METER_ARROW:
      return new CustomBoundColumn(this);
    }
    return new CustomTextColumn(this);
  }

  public String toString() {
    return getName();
  }

  /**
   * Two columns are equal when their types match and Util.compare finds their names equal. An
   * object of another class fails the cast, which gives false.
   */
  public boolean equals(Object o) {
    if(o == null) return false;
    if(o == this) return true;
    try {
      CustomColumn cc = (CustomColumn)o;
      if(cc.getType() != getType()) return false;
      if(Util.compare(getName(), cc.getName())) return true;
    }catch(Exception e) {
      return false;
    }
    return false;
  }

  private StudyEntry study;
  private ValueDescriptor studyValue;
  /**
   * Starts empty; fromJSON replaces it only when rules are saved and a study entry is present.
   */
  private List formatRules = new ArrayList();

  /**
   * Shared definition that getDefinition returns for every column.
   */
  private static Definition def = new CustomColumnDefinition();

  public static void addListener(DirectoryListener listener) {
    listeners.addUnique(listener);
  }

  public static void removeListener(DirectoryListener listener) {
    listeners.removeValue(listener);
  }

  private static void notifyCreated(CustomColumn cc) {
    for(Iterator it=listeners.getItems().iterator(); it.hasNext();) {
      DirectoryListener listener = (DirectoryListener)it.next();
      listener.created(cc);
    }
  }

  private static void notifyUpdated(CustomColumn cc) {
    for(Iterator it=listeners.getItems().iterator(); it.hasNext();) {
      DirectoryListener listener = (DirectoryListener)it.next();
      listener.updated(cc);
    }
  }

  private static void notifyDeleted(CustomColumn cc) {
    for(Iterator it=listeners.getItems().iterator(); it.hasNext();) {
      DirectoryListener listener = (DirectoryListener)it.next();
      listener.deleted(cc);
    }
  }

  /**
   * Does nothing when no custom_columns file is found. Otherwise the registry is cleared before
   * the file is read, so an empty file leaves it empty and marked saved. Each JSON object becomes
   * a column, and idMap is rebuilt from the new list. A parse error is logged along with the
   * content.
   */
  public static void read() {
    File file = Workspace.findFile("custom_columns");
    if(file == null) return;
    allColumns.clear();
    idMap.clear();
    String content = Util.readFile(file);
    try {
      if(Util.isEmpty(content)) {
        hasUnsavedChanges = false;
        return;
      }

      List columns = new ArrayList();
      JSONArray jarray = new JSONArray(content);
      List jsons = jarray.asObjList();
      for(Iterator it=jsons.iterator(); it.hasNext(); ) {
        columns.add(new CustomColumn((JSONObject)it.next()));
      }
      allColumns.replaceAll(columns);
      for(Iterator it=columns.iterator(); it.hasNext();) {
        CustomColumn cc = (CustomColumn)it.next();
        idMap.put(cc.getId(), cc);
      }
      hasUnsavedChanges = false;
    }catch(Exception e) {
      Util.log.warning("CustomColumn::read() error reading content: "+e.getMessage() + " "+content);
      e.printStackTrace();
    }
  }

  /**
   * Skipped when nothing has changed since the last read or save. Otherwise compareAndWrite
   * receives the JSON of every registered column for custom_columns.json in the directory that
   * Workspace.findDir returns.
   */
  public static void save() {
    if(!hasUnsavedChanges) return;
    File file = new File(Workspace.findDir("custom_columns"), "custom_columns.json");
    Util.compareAndWrite(file, new EmptyUtilMarkerS().toJSON(getAll()));
    hasUnsavedChanges = false;
  }

  /**
   * Writes the current columns into the given directory whatever the unsaved flag says, and leaves
   * that flag unchanged.
   */
  public static void write(File dir) {
    File file = new File(dir, "custom_columns.json");
    Util.writeFile(file, new EmptyUtilMarkerT().toJSON(getAll()));
  }

  public static CustomColumn findById(String id) {
    return (CustomColumn)idMap.get(id);
  }

  /**
   * Returns false without any change when this exact instance is already registered. Otherwise a
   * registered column with the same name is removed (the last match, if several exist), and the
   * new one is added and indexed by id. For example, registering B named Volume while A named
   * Volume is present removes A and adds B.
   */
  private static boolean register(CustomColumn cc) {
    CustomColumn orig = null;
    for(Iterator it=allColumns.getItems().iterator(); it.hasNext(); ) {
      CustomColumn cc2 = (CustomColumn)it.next();
      if(cc2 == cc) return false;
      if(Util.compare(cc2.getName(), cc.getName())) orig = cc2;
    }
    if(orig != null) allColumns.removeValue(orig);
    allColumns.addUnique(cc);
    idMap.put(cc.getId(), cc);
    hasUnsavedChanges = true;
    return true;
  }

  public static List getAll() {
    return allColumns.getItems();
  }

  /**
   * Null entries are skipped.
   */
  public static List getNames() {
    List lst = new ArrayList();
    for(Iterator it=allColumns.getItems().iterator(); it.hasNext();) {
      CustomColumn cc = (CustomColumn)it.next();
      if(cc != null) lst.add(cc.getName());
    }
    return lst;
  }

  /**
   * Registry of all columns; its items back getAll and getNames.
   */
  private static FileCacheLock allColumns = new FileCacheLock();
  /**
   * Id-to-column index, filled by register and read, and trimmed by delete.
   */
  private static Map idMap =  Collections.synchronizedMap(new HashMap());
  private static FileCacheLock listeners = new FileCacheLock(); // DirectoryListeners
  /**
   * Set by register, delete and updateOrCreate; cleared by read and save.
   */
  private static boolean hasUnsavedChanges = false;
}
