package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * The order presets of the workspace: one preset per instrument, and default presets (with no
 * instrument) per instrument type and service. They are kept in order_presets.json in the
 * workspace's config folder.
 */
public class OrderPresetStore
{
  private static final String FILE_NAME = "order_presets.json";

  private static List<OrderPreset> presets = new CopyOnWriteArrayList<>();
  private static List<PresetListener> listeners = new CopyOnWriteArrayList<>();
  private static boolean unsavedChanges = false;

  public static void addListener(PresetListener l) { if (!listeners.contains(l)) listeners.add(l); }
  public static void removeListener(PresetListener l) { listeners.remove(l); }

  private static void notifyChanged(OrderPreset preset)
  {
    for (PresetListener l : listeners) {
      try { l.presetChanged(preset); } catch (Exception ex) { ex.printStackTrace(); }
    }
  }

  // ---- lookups ----

  /** The preset of the instrument itself, or null (the type defaults are not looked at). */
  public static OrderPreset get(MWInstrument instr)
  {
    if (instr == null) return null;
    for (OrderPreset p : presets) {
      MWInstrument pi = p.getInstrument();
      if (pi == instr || (pi != null && Util.compare(pi.getKey(), instr.getKey()))) return p;
    }
    return null;
  }

  public static OrderPreset getPreset(MWInstrument instr) { return get(instr); }
  public static OrderPreset findPreset(MWInstrument instr) { return get(instr); }
  public static OrderPreset findForInstrument(MWInstrument instr) { return get(instr); }

  /**
   * The default preset of the instrument type for the service; with none for that service, the
   * type's default that names no service.
   */
  public static OrderPreset getDefault(Enums.InstrumentType type, Enums.ServiceType service)
  {
    OrderPreset general = null;
    for (OrderPreset p : presets) {
      if (p.getInstrument() != null || p.getInstrumentType() != type) continue;
      if (p.getServiceType() == service) return p;
      if (p.getServiceType() == null) general = p;
    }
    return general;
  }

  public static OrderPreset findDefault(Enums.InstrumentType type, Enums.ServiceType service) { return getDefault(type, service); }

  /** Whether the two presets are for the same instrument, or are the same type and service default. */
  private static boolean sameKey(OrderPreset a, OrderPreset b)
  {
    MWInstrument ai = a.getInstrument(), bi = b.getInstrument();
    if (ai != null || bi != null)
      return ai != null && bi != null && (ai == bi || Util.compare(ai.getKey(), bi.getKey()));
    return a.getInstrumentType() == b.getInstrumentType() && a.getServiceType() == b.getServiceType();
  }

  // ---- changes ----

  /** Adds the preset in place of any preset with the same instrument (or type and service). */
  public static void add(OrderPreset preset)
  {
    if (preset == null) return;
    for (OrderPreset p : presets) {
      if (p == preset) { unsavedChanges = true; notifyChanged(preset); return; }
      if (sameKey(p, preset)) { presets.remove(p); break; }
    }
    presets.add(preset);
    unsavedChanges = true;
    notifyChanged(preset);
  }

  public static void addPreset(OrderPreset preset) { add(preset); }
  public static void update(OrderPreset preset) { add(preset); }

  /** Adds or replaces the preset and writes the presets to the workspace. */
  public static void save(OrderPreset preset)
  {
    add(preset);
    unsavedChanges = true;
    save();
  }

  public static void savePreset(OrderPreset preset) { save(preset); }
  public static void store(OrderPreset preset) { save(preset); }

  // ---- files ----

  /** Writes the presets to the workspace's config folder when they changed since the last read or write. */
  public static void save()
  {
    Workspace ws = ServiceManager.getWorkspace();
    if (ws == null) return;
    File dir = ws.getConfigDir();
    if (!unsavedChanges && new File(dir, FILE_NAME).exists()) return;
    save(dir);
    unsavedChanges = false;
  }

  /** Writes the presets to the folder (a workspace's config folder or an export folder). */
  public static void save(File dir)
  {
    StringBuilder sb = new StringBuilder("[");
    for (OrderPreset p : presets) {
      if (sb.length() > 1) sb.append(",\n");
      sb.append(p.toJSON());
    }
    Util.writeFile(new File(dir, FILE_NAME), sb.append("]").toString());
  }

  /** The presets kept in the workspace; an empty list when it has none. */
  public static List load(Workspace ws)
  {
    List list = new ArrayList();
    File f = new File(ws.getConfigDir(), FILE_NAME);
    if (!f.exists()) return list;
    try {
      JSONArray arr = new JSONArray(Util.readFile(f));
      for (int i = 0; i < arr.length(); i++)
        list.add(new OrderPreset(arr.getJSONObject(i)));
    } catch (Exception ex) {
      Util.log.warning("OrderPresetStore::load() error reading " + f + ": " + ex.getMessage());
    }
    return list;
  }

  /** Reads the presets of the current workspace in place of those held. */
  public static void load()
  {
    presets.clear();
    Workspace ws = ServiceManager.getWorkspace();
    if (ws != null) presets.addAll(load(ws));
    unsavedChanges = false;
  }

  public static void loadPresets() { load(); }

  /** Reads the presets again and tells the listeners, which rebuild from the new presets. */
  public static void reload()
  {
    load();
    notifyChanged(null);
  }
}
