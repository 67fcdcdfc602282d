/*
 * A named, ordered list of watch-list entries in which each section heads the ticker entries that
 * follow it, up to the next section. The editing methods (key replacement, removal, moving a
 * section with its tickers) change the list in place and call notifyUpdated when something
 * changed; that schedules the notify task, which calls every registered listener. fromJson reads
 * either a grouped layout or the id/name/entries map that toJson writes. Equality and hashing go
 * by id, ordering by name.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.common.util.Destroyable;
import app.info.FontColorValue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class WatchList implements ListContainer, Destroyable, Comparable {

  private String id;
  private String name;
  private List entries;

  /**
   * A clone gets a fresh SafeList, so copies do not share listeners.
   */
  SafeList listeners = new SafeList();
  /**
   * An exception from one listener is printed and the remaining listeners are still called.
   */
  private Runnable notifyTask =
      () -> {
        for (UpdateListener l : (List<UpdateListener>) listeners.asList()) {
          try {
            l.updated();
          } catch (Exception exc) {
            exc.printStackTrace();
          }
        }
      };

  public WatchList(String name) {
    this(CommonUtil.generateId(), name, new ArrayList());
  }

  private WatchList(String id, String name, List entries) {
    this.name = name;
    this.id = id;
    this.entries = entries;
  }

  @Override
  public void destroy() {
    listeners.clear();
    for (WLEntry i : (List<WLEntry>) entries) i.destroy();
  }

  public int getSymbolCount() {
    int cnt = 0;
    for (WLEntry i : (List<WLEntry>) entries) if (i instanceof WLTicker) cnt++;
    return cnt;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List getEntries() {
    return entries;
  }

  public void setEntries(List entries) {
    this.entries = entries;
  }

  /**
   * Each ticker removes every entry with its key, not just the first. The inner loop walks a copy
   * so that removing from entries does not disturb iteration. Listeners are notified once, and
   * only if something was removed.
   */
  public void removeTickers(List tickers) {
    boolean b = false;
    for (LiveTicker i : (List<LiveTicker>) tickers) {
      for (WLEntry e : new ArrayList<WLEntry>(entries)) {
        if (CommonUtil.isEqual(e.getKey(), i.getKey())) {
          entries.remove(e);
          b = true;
        }
      }
    }

    if (b) notifyUpdated();
  }

  public void replace(LiveTicker lt1, LiveTicker lt2) {
    boolean b = false;
    for (WLEntry e : (List<WLEntry>) entries) {
      // Any matching entry is cast to WLTicker and re-keyed.
      if (CommonUtil.isEqual(e.getKey(), lt1.getKey())) {
        ((WLTicker) e).setKey(lt2.getKey());
        b = true;
      }
    }

    if (b) notifyUpdated();
  }

  public List getTickers() {
    List ret = new ArrayList();
    for (WLEntry i : (List<WLEntry>) entries) {
      // Entries without a live ticker are left out; a WLTicker returns its cached ticker on the
      // second call.
      if (i.getTicker() == null) continue;
      ret.add(i.getTicker());
    }
    return ret;
  }

  public boolean containsKey(String symbolKey) {
    for (WLEntry e : (List<WLEntry>) entries) {
      if (CommonUtil.isEqual(e.getKey(), symbolKey)) return true;
    }
    return false;
  }

  public WLSection getSection(String name) {
    for (WLEntry e : (List<WLEntry>) entries) {
      if (e.isSection() && CommonUtil.isEqual(((WLSection) e).getName(), name)) return (WLSection) e;
    }
    return null;
  }

  public List getSections() {
    List ret = new ArrayList();
    for (WLEntry e : (List<WLEntry>) entries) {
      if (e instanceof WLSection) ret.add((WLSection) e);
    }
    return ret;
  }

  /**
   * Collects the run of WLTicker entries right after the section and stops at the first entry that
   * is not one. A section not in the list gives an empty list.
   */
  public List getSectionTickers(WLSection section) {
    int index = entries.indexOf(section);
    List ret = new ArrayList();
    if (index < 0) return ret;
    for (int i = index + 1; i < entries.size(); i++) {
      WLEntry e = (WLEntry) entries.get(i);
      if (e instanceof WLTicker) ret.add((WLTicker) e);
      else break;
    }
    return ret;
  }

  /**
   * Swaps the section's block with the block of the nearest earlier section. Example: in
   * [A,a1,B,b1], moving B removes B and b1 and inserts them at A's index 0, giving [B,b1,A,a1].
   */
  public void moveUp(WLSection section) {
    if (section == null) return;
    int i = entries.indexOf(section);
    if (i <= 0) return;
    int si = -1;
    for (int j = i - 1; j >= 0; j--) {
      if (((WLEntry) entries.get(j)).isSection()) {
        si = j;
        break;
      }
    }
    // Only tickers above, with no earlier section, leaves nothing to swap with.
    if (si < 0) return;
    ArrayList a = new ArrayList();
    a.add((WLEntry) entries.remove(i));
    // With the section removed, index i holds its first ticker, so repeated removal at i drains
    // the block.
    while (i < entries.size()) {
      if (!((WLEntry) entries.get(i)).isSection()) a.add((WLEntry) entries.remove(i));
      else break;
    }
    entries.addAll(si, a);
    notifyUpdated();
  }

  public void moveDown(WLSection section) {
    if (section == null) return;
    int ix = entries.indexOf(section);
    if (ix < 0) return;
    int si = -1;
    for (int j = ix + 1; j < entries.size(); j++) {
      if (((WLEntry) entries.get(j)).isSection()) {
        si = j;
        break;
      }
    }
    // The last section has no following block to swap past.
    if (si < 0) return;
    ArrayList a = new ArrayList();
    a.add((WLEntry) entries.remove(ix));
    // Each removal before the next section shifts it one place left, so si is decremented to keep
    // pointing at it.
    si--;
    while (ix < entries.size()) {
      if (!((WLEntry) entries.get(ix)).isSection()) {
        a.add((WLEntry) entries.remove(ix));
        si--;
      } else break;
    }
    // Finds the end of the next section's block: the section after it or the end of the list.
    // Example: [A,a1,B,b1,b2] moving A gives [B,b1,b2,A,a1].
    for (int j = si + 1; j <= entries.size(); j++) {
      if (j == entries.size() || ((WLEntry) entries.get(j)).isSection()) {
        si = j;
        break;
      }
    }
    if (si >= entries.size()) {
      entries.addAll(a);
    } else {
      entries.addAll(si, a);
    }
    notifyUpdated();
  }

  /**
   * A map with "type", "groups" or "instruments" is read as the grouped layout. If that throws,
   * the error is printed and the map is read again as the id/name/entries layout.
   */
  public static WatchList fromJson(Map m) {
    if (m.containsKey("type") || m.containsKey("groups") || m.containsKey("instruments")) {
      try {
        JSONObject json = new JSONObject(CommonUtil.toJsonString(m));
        // parseFormats
        TickerResolver ml = new TickerResolver();
        HashMap formats = new HashMap();
        // Formats are keyed by instrument key and give a ticker its style when its key matches.
        for (JSONObject o : (List<JSONObject>) json.getObjList("formats")) {
          RowFormat fmt = new RowFormat(o);
          formats.put(fmt.getKey(), fmt);
        }
        // parseGroups
        ArrayList entries = new ArrayList();
        // Each group becomes a section followed by its tickers. A group with neither fg nor bg
        // gets no style, and keys that do not resolve are dropped.
        for (JSONObject group : (List<JSONObject>) json.getObjList("groups")) {
          Color fg = group.getColor("fg"), bg = group.getColor("bg");
          FontColorValue style =
              (bg == null && fg == null) ? null : new FontColorValue(null, fg, bg, true);
          entries.add(new WLSection(group.str("name"), style, Enums.ChartLink.fromString(group.str("link"))));
          for (String key : (List<String>) group.getStringList("tickers")) {
            LiveTicker t = ml.resolve(key);
            if (t == null) continue;
            RowFormat fmt = (RowFormat) formats.get(t.getKey());
            entries.add(new WLTicker(t.getKey(), (fmt == null) ? null : fmt.toStyle()));
          }
        }
        // parseInstruments
        for (String key : (List<String>) json.getStringList("instruments")) {
          MWInstrument inst = JsonSettingsCodec.parseInstrument(key, false, true);
          inst = MWInstrument.resolveExpiredContract(inst);
          if (inst == null) {
            System.err.println("WatchList2::fromJSON() unable to resolve instrument: " + key);
            continue;
          }
          RowFormat fmt = (RowFormat) formats.get(inst.getKey());
          entries.add(new WLTicker(inst.getKey(), (fmt == null) ? null : fmt.toStyle()));
        }
        return new WatchList(CommonUtil.generateId(), json.str("name"), entries);
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }

    // Entries WLEntry.fromJson cannot read are dropped. A missing or blank id gets a fresh one.
    ArrayList<WLEntry> entries = new ArrayList<>();
    if (m.containsKey("entries")) {
      List list = (List) m.get("entries");
      for (Object o : list) {
        WLEntry e = WLEntry.fromJson(o);
        if (e != null) entries.add(e);
      }
    }
    String id = CommonUtil.asString(m.get("id"));
    if (CommonUtil.isBlank(id)) id = CommonUtil.generateId();
    return new WatchList(id, CommonUtil.asString(m.get("name")), entries);
  }

  /**
   * The name and config are read into a WatchListOld with id -1, which does the conversion.
   */
  public static WatchList fromXML(Element elem) {
    if (elem == null) return null;
    String name = elem.getAttribute("name");
    WatchListOld old = new WatchListOld(-1);
    old.setName(name);
    old.setConfig(XmlUtils.readConfig(elem));
    return old.convert();
  }

  public Map toJson() {
    Map ret = new HashMap();
    ret.put("id", id);
    ret.put("name", name);
    List list = new ArrayList();
    // Entries that serialize to blank text are left out.
    for (WLEntry e : (List<WLEntry>) entries) {
      String s = e.toJson();
      if (CommonUtil.isBlank(s)) continue;
      list.add(s);
    }
    ret.put("entries", list);

    return ret;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * The copy gets a new id, its own listeners and a new list of cloned entries. Its notify task is
   * a WatchListNotifier built from both lists. Any exception gives null.
   */
  @SuppressWarnings({"unchecked"})
  @Override
  public WatchList clone() {
    try {
      WatchList c = (WatchList) super.clone();
      c.id = CommonUtil.generateId();
      c.listeners = new SafeList();
      c.entries = new ArrayList<>();
      for (WLEntry e : (List<WLEntry>) entries) c.entries.add(e.clone());
      c.notifyTask = new WatchListNotifier(this, c);
      return c;
    } catch (Exception exc) {
      return null;
    }
  }

  @Override
  public int compareTo(Object o) {
    return compareTo((WatchList) o);
  }

  public int compareTo(WatchList other) {
    // A null other compares lower than this; a null own name makes this compare lower.
    if (other == null) return 1;
    else if (getName() == null) return -1;
    return getName().compareTo(other.getName());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    else if (obj == this) return true;

    try {
      WatchList other = (WatchList) obj;
      // When the other list has no id and this one has, the two lists are matched by name;
      // otherwise they are matched by id. A non-WatchList fails the cast and gives false.
      if (CommonUtil.isBlank(other.getId()) && !CommonUtil.isBlank(id))
        return CommonUtil.isEqual(other.getName(), getName());
      return CommonUtil.isEqual(other.getId(), getId());
    } catch (Exception exc) {
      return false;
    }
  }

  @Override
  public int hashCode() {
    if (CommonUtil.isBlank(id)) return name.hashCode();
    return id.hashCode();
  }

  public void addListener(UpdateListener listener) {
    listeners.add(listener);
  }

  public void removeListener(UpdateListener listener) {
    listeners.remove(listener);
  }

  public void notifyUpdated() {
    // Listeners are not called here; the task is handed to TaskScheduler with a delay argument of
    // 10.
    TaskScheduler.schedule(notifyTask, 10);
  }

  /**
   * Unlike replace(LiveTicker, LiveTicker), sections are skipped before the cast. Returns whether
   * any entry was re-keyed.
   */
  public boolean replace(String oldKey, String newKey) {
    boolean b = false;
    for (WLEntry e : (List<WLEntry>) getEntries()) {
      if (e.isSection()) continue;
      WLTicker wt = (WLTicker) e;
      if (CommonUtil.isEqual(wt.getKey(), oldKey)) {
        wt.setKey(newKey);
        b = true;
      }
    }
    if (b) notifyUpdated();
    return b;
  }
}
