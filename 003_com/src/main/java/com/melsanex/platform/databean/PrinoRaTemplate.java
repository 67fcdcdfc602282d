/*
 * Named settings records kept in one static registry that is loaded from and saved to a JSON file
 * of templates. read clears the registry, parses a JSON array into instances and swaps them in
 * together. saveAll serialises the whole registry through TemplateListWriter, and export writes
 * one template's JSON. Instances keep their fields in the inherited settings storage, and two
 * templates are the same when their names match.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinoRaTemplate extends Settings {

  public PrinoRaTemplate(JSONObject member) {
    fromJSON(member);
  }

  public PrinoRaTemplate(String name) {
    set("name", name);
  }

  public String getName() {
    return (String) get("name");
  }

  public String getSettings() {
    return (String) get("settings");
  }

  public void delete() {
    all.remove(this);
  }

  public PrinoRaTemplate clone() {
    return (PrinoRaTemplate)super.clone();
  }

  /**
   * A non-template argument fails the cast, and a null name on this side throws; both land in the
   * catch and give false.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      PrinoRaTemplate t = (PrinoRaTemplate)o;
      return getName().equals(t.getName());
    }catch(Exception e) {
      return false;
    }
  }

  public String toString() {
    return "PrinoRaTemplate: "+getName();
  }

  protected Definition getDefinition() {
    return definition;
  }

  private static Definition definition = new NamedSettingsDefinition();


  private static SafeList all = new SafeList();


  public static void read() {
    // Clearing first means a missing file, empty content or a parse failure all leave the registry
    // empty.
    clear();
    File base = Workspace.findFile("trade_panel_templates");
    if (base != null && base.exists()) {
      String content = CommonUtil.readFile(base);
      if (CommonUtil.isEmpty(content)) return;
      try {
        ArrayList<PrinoRaTemplate> list = new ArrayList<>();
        JSONArray jarr = new JSONArray(content);
        for (JSONObject jo : (List<JSONObject>)jarr.asObjList()) {
          list.add(new PrinoRaTemplate(jo));
        }
        // The registry is replaced only after every element has parsed, so one bad entry in the
        // array adds none of them.
        all.setAll(list);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void saveAll() {
    CommonUtil.saveFile(new File(Workspace.findDir("trade_panel_templates"), "trade_panel_templates.json"), write());
  }

  public static void saveAll(File base) {
    CommonUtil.writeFile(new File(base, "trade_panel_templates.json"), write());
  }

  private static String write() {
    return new TemplateListWriter().write(all.asList());
  }

  public static void export(PrinoRaTemplate e, File file) {
    CommonUtil.writeJson(file, e.toJSON());
  }


  public static void register(PrinoRaTemplate sb) {
    all.add(sb);
  }

  public static void setAll(List<PrinoRaTemplate> list) {
    all.setAll(list);
  }

  public static void clear() {
    all.clear();
  }

  public static List<PrinoRaTemplate> getAll() {
    return all.asList();
  }

}
