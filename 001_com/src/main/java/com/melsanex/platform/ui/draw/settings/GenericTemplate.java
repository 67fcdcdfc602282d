/*
 * Stores a named set of settings tagged with an ObjectType and a typeId. It converts to and from a
 * flat map keyed name, type, typeId and content, where type is the enum's short code; parse and
 * the map constructor read that form, and toMap, toJson and saveToFile write it. The content map
 * becomes a live object on demand: a component model for COMPONENT templates, a StudyModel for
 * STUDY ones, or properties copied onto a TemplateTarget.
 */
package com.melsanex.platform.ui.draw.settings;

import figures.StudyModel;

import app.ui.TemplateTarget;

import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.RatioModel;

import app.wave.WaveModel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.BasePropertyBean;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ItemMeta;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** A named template holding the saved settings of a study, component or panel. */
public class GenericTemplate extends BasePropertyBean implements Comparable {
  private String name;
  private ObjectType type;
  private String typeId;
  private Map<String, Object> content;

  /**
   * Returns null, after printing the stack trace, when the text is not a JSON object or the map
   * constructor throws.
   */
  public static GenericTemplate parse(String json) {
    try {
      JSONObject obj = new JSONObject(json);
      return new GenericTemplate(obj.toMap());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public GenericTemplate(ObjectType type, String name, String typeId, Map<String, Object> content) {
    this.type = type;
    this.name = name;
    this.typeId = typeId;
    this.content = content;
  }

  /**
   * The stored type is a short code, for example "C", which enumFromCode turns back into
   * COMPONENT.
   */
  public GenericTemplate(Map<String, Object> map) {
    TypedMap tm = new TypedMap(map);
    name = tm.getFirstString("name");
    typeId = tm.getFirstString("typeId");
    type = BarFactory.enumFromCode(ObjectType.class, tm.getFirstString("type"));
    content = tm.getMap("content");
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTypeId() {
    return typeId;
  }

  public void setTypeId(String id) {
    this.typeId = id;
  }

  public ObjectType getType() {
    return type;
  }

  public Map<String, Object> getContent() {
    return content;
  }

  public void setProperties(Map<String, Object> content) {
    this.content = content;
  }

  /**
   * Works on a copy of content, so the model does not share the template's map. The "t" entry
   * picks the class: the ratio type gives RatioModel, the wave type WaveModel, and any other or
   * empty value a plain ComponentModel.
   */
  public ComponentModel getComponent() {
    if (type != ObjectType.COMPONENT) return null;
    Map map = CommonUtils.copyMap(content);
    String className = CommonUtils.asString(map.get("t"));
    if (!CommonUtils.isEmpty(className)) {
      Enums.ModelType mt = BarFactory.enumFromCode(Enums.ModelType.class, className);
      if (mt == Enums.ModelType.RATIO_COMPONENT) {
        return new RatioModel(map);
      }
      if (mt == Enums.ModelType.WAVE) {
        return new WaveModel(map);
      }
    }
    return new ComponentModel(map);
  }

  public StudyModel getStudyModel() {
    return type == ObjectType.STUDY ? new StudyModel(new JSONObject(content)) : null;
  }

  /**
   * Content is put in as the same map object; type is written as its short code.
   */
  public Map toMap() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("name", name);
    map.put("type", type.getShortCode());
    map.put("typeId", typeId);
    map.put("content", content);
    return map;
  }

  /** The group the template is listed under (the typeId it was saved with). */
  public String getCategory() {
    return typeId;
  }

  public String getLabel() {
    return name;
  }

  public JSONObject toJson() {
    return new JSONObject(toMap());
  }

  public void saveToFile(File file) {
    String json = JsonUtils.toJson(toMap());
    CommonUtils.writeFile(file, json);
  }

  /**
   * Unknown ids, type among them, yield null.
   */
  @Override
  public Object getProperty(String id) {
    Object value = null;
    switch (id) {
      case "name": value = name; break;
      case "typeId": value = typeId; break;
      case "content": value = content; break;
    }
    return value;
  }

  /**
   * Only name and typeId are formatted; any other id gives an empty string.
   */
  @Override
  public String format(String id) {
    String value = "";
    switch (id) {
      case "name": value = name; break;
      case "typeId": value = typeId; break;
    }
    return value;
  }

  /**
   * Only component templates are checked, by looking up typeId in the registry; every other type
   * counts as valid.
   */
  public boolean isValid() {
    if (type == ObjectType.COMPONENT) {
      return ComponentRegistry.getComponent(typeId) != null;
    }
    return true;
  }

  /**
   * Copies the template's display and visibility settings onto the component; its coordinates and
   * id stay. A template that is not a component leaves it unchanged.
   */
  public void apply(ComponentModel cd) {
    ComponentModel cd2 = getComponent();
    if (cd2 == null) return;
    cd.copyFrom(cd2);
  }

  /** Applies this objects settings to the given panel */
  public void writeContentTo(TemplateTarget panel) {
    // Copies first so the panel cannot change the stored content.
    Map m = CommonUtils.copyMap(getContent());
    panel.applyProperties(m);
  }

  /**
   * Templates that CommonUtils.isEqual judges equal compare as 0, others by name; null or any
   * other type always gives 1.
   */
  @Override
  public int compareTo(Object obj) {
    if (obj != null && obj instanceof GenericTemplate) {
      if (CommonUtils.isEqual(obj, this)) return 0;
      return getName().compareTo(((GenericTemplate)obj).getName());
    }
    return 1;
  }

  /**
   * Kinds a template can hold. getShortCode is the code written by toMap and read back on load,
   * toString gives the localized label, and getTypeId gives a separate id.
   */
  public enum ObjectType implements ItemMeta {
    DOM,
    ORDER_BOOK,
    TIME_SALES,
    COMPONENT,
    STUDY;

    @Override
    public String getShortCode() {
      return switch (this) {
        case DOM -> "D";
        case ORDER_BOOK -> "OB";
        case TIME_SALES -> "TS";
        case COMPONENT -> "C";
        case STUDY -> "S";
      };
    }

    @Override
    public String toString() {
      return switch (this) {
        case DOM -> BarFactory.getString("OBJECT_TYPE_DOM");
        case ORDER_BOOK -> BarFactory.getString("OBJECT_TYPE_ORDER_BOOK");
        case TIME_SALES -> BarFactory.getString("OBJECT_TYPE_TIME_SALES");
        case COMPONENT -> BarFactory.getString("OBJECT_TYPE_COMPONENT");
        case STUDY -> BarFactory.getString("OBJECT_TYPE_STUDY");
      };
    }

    public String getTypeId() {
      return switch (this) {
        case DOM -> "dom";
        case ORDER_BOOK -> "orderBook";
        case TIME_SALES -> "obnoVia";
        case COMPONENT -> "cmp";
        case STUDY -> "study";
      };
    }
  }
}
