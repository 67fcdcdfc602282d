/*
 * Stores commission costs per instrument type in a static map loaded from and saved to the
 * workspace commissions JSON file. Two flags guard saving: unsavedChanges marks registrations made
 * since the last load or save, and readFailed marks an existing file that could not be read. While
 * readFailed is set, get adds defaults without registering them, so saveAll does not overwrite
 * that file until something is registered explicitly.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Commission extends ObservableBean {
  private Enums.InstrumentType instrumentType;
  private float baseCost = 0;
  private float unitCost = 0;
  private int unitSize = 1;

  /**
   * Keyed by instrument type, so registering a second commission for a type replaces the first.
   */
  private static Map commissions = new HashMap();
  private static boolean unsavedChanges = false;
  private static boolean readFailed = false;

  public Commission(final Enums.InstrumentType type) {
    instrumentType = type;
  }

  public Commission(final JSONObject obj) {
    fromJSON(obj);
  }

  public Enums.InstrumentType getInstrumentType() {
    return instrumentType;
  }

  public void setInstrumentType(final Enums.InstrumentType instrType) {
    instrumentType = instrType;
  }

  public float getBaseCost() {
    return baseCost;
  }

  public void setBaseCost(final float baseCost) {
    this.baseCost = baseCost;
  }

  public float getUnitCost() {
    return unitCost;
  }

  public void setUnitCost(final float unitCost) {
    this.unitCost = unitCost;
  }

  public int getUnitSize() {
    return unitSize;
  }

  public void setUnitSize(final int unitSize) {
    this.unitSize = unitSize;
  }

  @Override
  public List getNVPs() {
    return CommonUtil.toList(nameValuePair("baseCost", baseCost), nameValuePair("unitCost", unitCost), nameValuePair("unitSize", unitSize), nameValuePair("instrType", instrumentType));
  }

  @Override
  public void fromJSON(final JSONObject obj) {
    // An unreadable instrType is ignored, which leaves instrumentType null for a commission built
    // from JSON.
    baseCost = obj.getFloat("baseCost");
    unitCost = obj.getFloat("unitCost");
    unitSize = obj.getInt("unitSize");
    try {
      instrumentType = Enums.InstrumentType.valueOf(obj.str("instrType"));
    } catch (Exception e) {
    }
  }

  @Override
  public Commission clone() {
    return (Commission) super.clone();
  }

  /**
   * Any explicit registration marks changes and clears readFailed, which allows the next saveAll
   * to write.
   */
  public static void register(final Commission c) {
    commissions.put(c.getInstrumentType(), c);
    unsavedChanges = true;
    readFailed = false;
  }

  /**
   * Never returns null: a missing type gets a zero-cost commission with unit size 1, which is
   * registered and so will be saved, unless the last load could not read the existing file.
   */
  public static Commission get(final Enums.InstrumentType type) {
    Commission c = (Commission) commissions.get(type);
    if (c != null)
      return c;
    c = new Commission(type);
    if (readFailed) commissions.put(type, c);
    else register(c);
    return c;
  }

  private static void read(final File f) {
    // Each registration during the read sets unsavedChanges, which is reset afterwards. Non-JSON
    // text or an exception sets readFailed, but an empty file does not.
    try {
      String str = CommonUtil.readFile(f);
      if (CommonUtil.isEmpty(str))
        return;
      String text = str;
      if (JsonSerializable.isJsonText(text)) {
        JSONArray jo = new JSONArray(text);
        List tds = jo.asObjList();
        Iterator it = tds.iterator();
        while (it.hasNext()) {
          JSONObject obj = (JSONObject) it.next();
          Commission comm = new Commission(obj);
          register(comm);
        }
        unsavedChanges = false;
      }
      else readFailed = true;
    } catch (Exception e) {
      readFailed = true;
      e.printStackTrace();
    }
  }

  /**
   * Both flags are reset before reading. With no file found, unsavedChanges stays true, so the
   * first saveAll writes the file even when the map is empty; with a file, it ends false whatever
   * read did.
   */
  public static void load() {
    unsavedChanges = true;
    readFailed = false;
    File f = Workspace.findFile("commissions");
    commissions.clear();
    if (f != null) {
      read(f);
      unsavedChanges = false;
    }
  }

  /**
   * Skips writing when nothing was registered since the last load or save, or when the last
   * load could not read the existing file and nothing was registered since.
   */
  public static void saveAll() {
    if (!unsavedChanges || readFailed)
      return;
    File dir = Workspace.findDir("commissions");
    saveAll(dir);
    unsavedChanges = false;
  }

  /**
   * Writes every stored commission without looking at either flag.
   */
  public static void saveAll(final File dir) {
    File f = new File(dir, "commissions.json");
    CommonUtil.writeFile(f, (new JsonWriter()).toJson(commissions.values()));
  }

}
