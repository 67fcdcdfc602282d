/*
 * Shows the economic calendar in a dock panel. Unlicensed accounts get only a message label.
 * Otherwise the constructor ties the title to the service's event count, builds the calendar panel
 * from saved JSON (zone, filters, hidden events, column widths), and adds a time-zone control and
 * a preferences action. saveSettings writes the same keys back, and destroy unhooks the listener
 * and releases the service.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.econcalendar.EconCalendarPanel;
import com.melsanex.platform.ui.econcalendar.EconCalendarService;
import com.melsanex.platform.ui.econcalendar.EconFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.json.JSONArray;
import org.json.JSONObject;

public class EconCalendarDockable extends ConsoleDockable {

  /**
   * Null when created through the no-arg constructor; every read below checks for that.
   */
  private final JSONObject settingsJson;

  private EconCalendarService calendarService;
  private ChangeListener<Number> countListener;
  private EconCalendarPanel calendarPanel;

  public EconCalendarDockable() {
    this(null);
  }

  EconCalendarDockable(JSONObject settingsJson) {
    super("ECON_TITLE");
    setKey("econCalendarFactory");
    setIcon(Enums.Icon.GOTO_DATE);
    this.settingsJson = settingsJson;

    if (!AccountFeatures.isLicensed()) {
      Label lbl = new Label(Messages.get("ECON_UNLICENSED"));
      lbl.getStyleClass().add("econ-empty-message");
      setCenterNode(lbl);
      // The early return leaves calendarService, countListener and calendarPanel null, which is
      // why destroy, updated and saveSettings test them.
      return;
    }

    calendarService = EconCalendarService.getInstance();
    // For example, a count of 3 gives "(3) " plus the title, and 0 gives the plain title.
    countListener = (a, b, count) -> setTitle((count.intValue() > 0 ? "(" + count + ") " : "") + Messages.get("ECON_TITLE"));
    calendarService.countProperty().addListener( countListener );
    // Called once by hand so the title shows the current count before any change fires.
    countListener.changed(null, null, calendarService.countProperty().get());

    EconFilter filter = (settingsJson == null ? null : EconFilter.fromJson(settingsJson.obj("filters"), calendarService.getSettings().groups));
    calendarPanel = (EconCalendarPanel)setCenterNode(new EconCalendarPanel(calendarService, (settingsJson == null ? null : settingsJson.str("zone")), filter));

    JSONArray arr = (settingsJson == null ? null : settingsJson.getJSONArray("hidden"));
    if (arr != null) {
      List<String> events = new ArrayList<>();
      for(int i=0;i<arr.length();i++) events.add(arr.getString(i));
      calendarPanel.setSelectedEvents(events);
    }

    JSONObject jsonWidths = (settingsJson == null ? null : settingsJson.obj("columns"));
    if (jsonWidths != null) {
      Map<String,Double> map = new HashMap<>();
      for(String key : jsonWidths.keySet()) map.put(key, jsonWidths.getDouble(key, 0d));
      calendarPanel.setTableState(map);
    }

    Node tzNode = calendarPanel.getTimeZoneControl();
    HBox.setMargin(tzNode, insets(0, 6, 0,0));

    // The time-zone control is added as a named action but starts hidden.
    addNamedAction("ECON_TZ", u -> wrapNodes(tzNode)).setVisible(false);

    addIconAction("PREFERENCES", Enums.Icon.PREFERENCES, e -> calendarPanel.showGroupsPage());
  }

  @Override
  public void destroy() {
    super.destroy();
    if (calendarPanel != null) calendarPanel.dispose();
    if (calendarService != null) {
      // The listener is removed before the service is released, so a later count change can't
      // retitle a destroyed panel.
      calendarService.countProperty().removeListener(countListener);
      calendarService.release();
    }
    calendarPanel = null;
    calendarService = null;
  }

  @Override
  public void updated(ConfigOption option) {
    if (option == ConfigOption.THEMES && calendarPanel != null) calendarPanel.refreshEvents();
  }

  JSONObject saveSettings() {
    // Without a calendar panel, the loaded settings are handed back unchanged, or an empty object
    // when there are none, so a saved layout keeps them.
    if (calendarPanel == null) return settingsJson == null ? new JSONObject() : settingsJson;
    JSONObject json = new JSONObject();
    json.put("zone", calendarPanel.getZoneId());
    json.put("filters", calendarPanel.getFilters().toJson());
    JSONObject jsonWidths = new JSONObject();
    calendarPanel.getTableState().forEach((key,val) -> jsonWidths.put(key, val));
    json.put("columns", jsonWidths);
    json.put("hidden", new JSONArray(calendarPanel.getSelectedEvents()));
    return json;
  }

  // Dock factory //
  public static DockFactory createDockable() {
    return new EconCalendarSerializer();
  }
}
