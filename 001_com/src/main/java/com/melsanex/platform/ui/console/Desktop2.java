/*
 * Holds one named desktop, either as a JSON config or as two XML strings, and keeps it in the
 * shared DesktopWindow.desktops map keyed by name. Only the JSON constructor registers the
 * instance in that map. close and rename update both the open window, found by matching name, and
 * the map, with the map guarded by its own lock. open brings an existing window to the front or
 * creates one, and marks the desktop open either way.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.PlatformCommon;

import java.util.List;

import org.json.JSONObject;

public class Desktop2 implements JsonUtils {
  private String name;
  private String xml, xmlLayout;

  private JSONObject config;

  private boolean open = false;

  public Desktop2(JSONObject json) {
    fromJSON(json);
    synchronized(DesktopWindow.desktops) {
      // Registration happens after fromJSON, so the key is the name read from the JSON.
      DesktopWindow.desktops.put(getName(), this);
    }
  }

  public Desktop2(String name, boolean open) {
    this.name = name;
    this.open = open;
  }

  public String getName() {
    return name;
  }

  public JSONObject getConfig() {
    return config;
  }
  public void setConfig(JSONObject config) {
    this.config = config;
  }

  public void setXml(String xml) {
    this.xml = xml;
  }
  
  public String getXml() {
    return xml;
  }
  
  public void setXmlLayout(String xmlLayout) {
    this.xmlLayout = xmlLayout;
  }
  
  public String getXmlLayout() {
    return xmlLayout;
  }
  
  public boolean isOpen() {
    return open;
  }

  public void setOpen(boolean open) {
    this.open = open;
  }

  public void close() {
    DesktopWindow dw = findWindow();
    if(dw != null) dw.close();
    synchronized(DesktopWindow.desktops) {
      // The window is closed before the map entry is removed.
      DesktopWindow.desktops.remove(getName());
    }
  }

  public void rename(String name) {
    // The window is looked up while the old name is still set, because findWindow matches by name.
    DesktopWindow dw = findWindow();
    if(dw != null) dw.nameProperty().set(name);
    synchronized(DesktopWindow.desktops) {
      // The entry is removed under the old name and re-added under the new one inside one lock, so
      // other threads never see both keys.
      Desktop2 dt = DesktopWindow.desktops.remove(getName());
      this.name = name;
      DesktopWindow.desktops.put(name, dt);
    }
  }

  public DesktopWindow findWindow() {
    for(Object w : PlatformCommon.getWindows()) {
      // CommonUtils.equal is used for the comparison, so a null name on either side is matched by
      // that helper rather than by calling equals.
      if(w instanceof DesktopWindow && CommonUtils.equal(name, ((DesktopWindow)w).name.get())) return (DesktopWindow)w;
    }
    return null;
  }

  public DesktopWindow open() {
    DesktopWindow dw = findWindow();
    if(dw != null) {
      UIUtil.restore(dw);
      dw.toFront();
      setOpen(true);
    } else {
      dw = new DesktopWindow(this);
      setOpen(true);
      dw.show();
      dw.toFront();
    }
    return dw;
  }

  @Override
  public String toJSON() {
    List<String> l = CommonUtils.toList(
        stringEntry("name", name),
        boolEntry("open", open));
    // A config replaces the XML: when config is set, xml and xmlLayout are not written at all.
    if(config != null) l.add(objEntry("config", config));
    else {
      l.add(stringEntry("xml", xml));
      l.add(stringEntry("xmlLayout", xmlLayout));
    }
    return toJsonText(l);
  }

  @Override
  public void fromJSON(JSONObject json) {
    // All five keys are read on each call, so whatever the JSON lacks overwrites any value set
    // earlier.
    name = json.str("name");
    open = json.is("open");
    config = json.obj("config");
    xml = json.str("xml");
    xmlLayout = json.str("xmlLayout");
  }

  @Override
  public String toString() {
    return name;
  }
}
