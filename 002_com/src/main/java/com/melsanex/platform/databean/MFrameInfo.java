/*
 * Describes one saved frame window: its type, name, XML config, layout, open flag, modification
 * time and an optional instrument. The instrument is held as an id and resolved lazily. An id of
 * -1 marks a frame that has not been stored yet. A static list acts as the registry of known
 * frames: load fills it from config/windows.xml in the repository directory, and the other static
 * methods search, filter or change that same list.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums$FrameType;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class MFrameInfo extends ObservableBean {
  public MFrameInfo(Enums$FrameType type) {
    this(-1, type);
  }

  public MFrameInfo(int id, Enums$FrameType type)  {
    this.id = id;
    this.type = type;
    // Starts with an empty mframe element, so getConfig never returns null on a fresh frame.
    config = "<mframe></mframe>";
  }

  @Override
  public String format(String key) {
    if (Util.isEmpty(key)) return "";
    if (key.equals("name")) return getName();
    if (key.equals("type")) return Util.toString(getType());
    if (key.equals("created")) return ChartUtil.formatDate(getModified(), TimeZone.getDefault());
    if (key.equals("modified")) return ChartUtil.formatDate(getModified(), TimeZone.getDefault());
    // Any other key goes to the parent's formatting.
    return super.format(key);
  }

  public int getId() { return id; }
  public void setId(int id) { this.id = id; }
  public boolean isNew() { return id == -1; }

  public Integer getInstrumentId() { return instrumentId; }
  public void setInstrumentId(Integer instrumentId) { this.instrumentId = instrumentId; }

  /**
   * Caches the instrument found by id. If the lookup returns null, nothing is cached and the next
   * call tries again.
   */
  public MWInstrument getInstrument() {
    if (instrument != null) return instrument;
    if (instrumentId == null) return null;
    instrument = MWInstrument.get(instrumentId);
    return instrument;
  }
  /**
   * Keeps instrumentId in step with the instrument: null clears both.
   */
  public void setInstrument(MWInstrument instr) {
    instrument = instr;
    if (instr == null) instrumentId = null;
    else instrumentId = instr.getId();
  }

  public Enums$FrameType getType() { return type; }
  public void setType(Enums$FrameType type) { this.type = type; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public String getConfig() { return config; }
  public void setConfig(String config) { this.config = config; }

  public String getLayout() { return layout; }
  public void setLayout(String layout) { this.layout = layout; }

  public boolean isOpen() { return open; }
  public void setOpen(boolean open) { this.open = open; }


  public long getModified() { return modified; }
  public void setModified(long modified) { this.modified = modified; }

  @Override
  public MFrameInfo clone() {
    MFrameInfo o = null;
    try {
      o = (MFrameInfo)super.clone();
      o.id = -1;
      return o;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  private int id;
  private Integer instrumentId;
  private MWInstrument instrument;
  private Enums$FrameType type;
  private boolean open = true;
  private String name;
  private String config;
  private String layout;
  /**
   * Defaults to the time the object is created.
   */
  private long modified = ServiceManager.getCurrentTime();


  /**
   * Builds a new list and swaps it in only at the end, so a failure while parsing the file leaves
   * the registry unchanged. If the document has no root element, the method returns early and the
   * registry is left unchanged. Frames whose type attribute is not a known enum name, or which
   * fail while being read, are skipped with a stack trace. Every loaded frame gets id -1.
   */
  public static void load() throws MWException {
    var file = new File(new File(ServiceManager.getRepository().getRepoDir(), "config"), "windows.xml");
    var doc = XmlUtil.parseFile(file);
    var root = doc.getDocumentElement();
    if (root == null) return;
    var list = new ArrayList<MFrameInfo>();
    List<Element> children = XmlUtil.getChildElementsByName("frame", root);
    for (Element el : children) {
      try {
        Enums$FrameType type;
        try {
          type = Enums$FrameType.valueOf(el.getAttribute("type"));
        } catch (Exception ex) {
          ex.printStackTrace();
          continue;
        }
        var info = new MFrameInfo(type);
        var el2 = XmlUtil.getChildElement("config", el);
        if (el2 != null) info.setConfig(XmlUtil.getText(el2));
        el2 = XmlUtil.getChildElement("layout", el);
        if (el2 != null) info.setLayout(XmlUtil.getText(el2));
        el2 = XmlUtil.getChildElement("instrument", el);
        if (el2 != null) info.setInstrument(MWInstrument.read(el2));

        info.setName(el.getAttribute("name"));
        info.setOpen(Util.toBoolean(el.getAttribute("open")));
        list.add(info);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    cMFrames = list;
  }

  /**
   * Returns the first registered frame whose name matches according to Util.compare, or null.
   */
  public static MFrameInfo findByName(String name) {
    for (var f : cMFrames) {
      if (Util.compare(name, f.getName())) return f;
    }
    return null;
  }

  public static void remove(MFrameInfo frame) {
    cMFrames.remove(frame);
  }

  public static void removeAll() {
    cMFrames.clear();
  }

  /**
   * Skips a frame the list already contains, so registering twice adds it once.
   */
  public static void register(MFrameInfo frame) {
    if (cMFrames.contains(frame)) return;
    cMFrames.add(frame);
  }

  /**
   * Returns the registry list itself, so changes made by callers change the registry.
   */
  public static List getMFrames() { return cMFrames; }

  /**
   * Builds a new list of frames of the given type and skips null entries.
   */
  public static List getMFrames(Enums$FrameType type) {
    var list = new ArrayList<MFrameInfo>();
    for (var f : cMFrames) {
      if (f == null || f.getType() != type) continue;
      list.add(f);
    }
    return list;
  }

  /**
   * Builds a new list of the registered frames whose open flag is false.
   */
  public static List getUnOpenMFrames()        {
    var list = new ArrayList<MFrameInfo>();
    for (var f : cMFrames) {
      if (!f.isOpen())
        list.add(f);
    }
    return list;
  }

  private static List<MFrameInfo> cMFrames = new ArrayList<MFrameInfo>();
}
