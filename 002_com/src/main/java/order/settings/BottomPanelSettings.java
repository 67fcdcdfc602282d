package order.settings;

import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One panel of widgets on a trade panel, order book or DOM: a name and the widgets, in their order.
 * It is written to JSON under the keys PanelSettings reads back ("name" and "widgets").
 */
public class BottomPanelSettings extends SettingsBase {

  public BottomPanelSettings() {
    set("widgets", new ArrayList<BottomPanelItem>());
  }

  public BottomPanelSettings(String name, List<BottomPanelItem> items) {
    set("name", name);
    set("widgets", new ArrayList<>(items));
  }

  /** Reads a panel written by toJson; null when there is none. */
  public static BottomPanelSettings fromJson(JSONObject json) {
    return json == null ? null : new PanelSettings(json).toPanel();
  }

  public String getName() { return get("name"); }
  public void setName(String name) { set("name", name); }

  public List getItems() { return get("widgets"); }
  public void setItems(List items) { set("widgets", items); }
  public List getWidgetBuilders() { return getItems(); }

  /** A copy to edit: the list and each widget are copied, so edits leave this panel as it was. */
  public BottomPanelSettings copy() {
    List<BottomPanelItem> items = new ArrayList<>();
    for (Object item : getItems()) items.add(((BottomPanelItem)item).copy());
    return new BottomPanelSettings(getName(), items);
  }

  public BottomPanelSettings getSettings() { return copy(); }
}
