/*
 * Builds the window's menu bar from shared actions. Each build method fills a list of items that
 * it is passed. The Analysis and Text menus, and the full View menu, appear only when
 * isAnalysisAllowed returns true; here it returns false, so a subclass must override it to enable
 * them. Contents also depend on feature flags, toolbar settings, the operating system, edition
 * settings and the chart currently held by the workspace. Action lists go through the chart
 * window's addActions, while the addItem family builds plain, check and icon items with translated
 * labels.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import app.action.Action;
import app.cloud.AppSettings;
import app.study.StudyFactory;

import java.util.ArrayList;
import java.util.Collections;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;

import static com.melsanex.platform.common.Enums.Action.*;

public class MainMenuBar extends MenuBar implements Refreshable
{
  protected WindowFrame chartWindow;
  protected ChartActions workspace;

  public MainMenuBar(WindowFrame window, ChartActions ws)
  {
    setFocusTraversable(false);
    chartWindow = window;
    workspace = ws;
    // Set through runLater instead of directly in the constructor. On macOS, JavaFX then moves the
    // bar into the system menu bar.
    UIUtil.runLater(() -> setUseSystemMenuBar(true));
  }

  protected void buildEditMenu(ObservableList items)
  {
    addActions(items, UNDO, REDO, TB_SEPARATOR, DUPLICATE, DELETE, SELECT_ALL);
    Menu m = addMenu(items, "LBL_SELECT");
    addActions(m.getItems(), SELECT_ALL_LINES, SELECT_ALL_COMMENTARY, SELECT_ALL_WAVES);
    addActions(items, DELETE_ALL);
  }

  protected void buildAnalysisMenu(ObservableList items)
  {
    // Nothing is added unless analysis is allowed.
    if (!isAnalysisAllowed()) return;
    Menu m = addMenu(items, "LBL_ANALYSIS");

    addActions(m, NEW_ANALYSIS, NEW_UNTITLED, ADD_DRAWINGS, MANAGE_ANALYSES, SAVE_AS);
    addActions(m, IMPORT_ANALYSIS, EXPORT_ANALYSIS);
    addActions(m, IMPORT_PACK, EXPORT_PACK);
    if (FeatureAccess.isElliottWave())
    {
      Menu m2 = addMenu(items, "LBL_ELLIOTT_WAVE");
      addActions(m2, AUTO_ANALYZE, INCREASE_HIDE_BELOW, DECREASE_HIDE_BELOW, SNAP_WAVE_POINTS);
    }

    GlobalActions.buildChartLinkMenu(addMenu(items, "LBL_CHART_LINK"), chartWindow);
    // The template menu uses the graph held by the workspace when this menu is built.
    GlobalActions.buildTemplateMenu(addMenu(items, "LBL_TEMPLATE"), workspace.getGraphProperty().get());

    addActions(items, SAVE_AS_IMAGE, COPY_IMAGE_TO_CLIPBOARD, AUTO_SCALE, RESET_CHART_SCALE, SEMI_LOG);

    addActions(addMenu(items, "LBL_DATA"), EXPORT_DATA, IMPORT_DATA, IMPORT_TICK_DATA);
    addActions(items, TB_SEPARATOR, EXTENDED_DATA, CLEAR_DATA);
  }

  protected void buildViewMenu(ObservableList items)
  {
    if (isAnalysisAllowed())
    {
      Menu m = addMenu(items, "LBL_DISPLAY");
      addActions(m, SHOW_ALERTS, SHOW_ALERT_HISTORY, SHOW_ANALYSIS, SHOW_COMMENTARY, SHOW_TREND_LINES, SHOW_STUDIES, TB_SEPARATOR);
      addActions(m, SHOW_TOOL_BAR);
      if (AppConfig.isTop2ToolbarEnabled())
        addActions(m, SHOW_TOOL_BAR2);
      if (AppConfig.isLeftToolbarEnabled())
        addActions(m, SHOW_LEFT_TOOL_BAR);
      if (AppConfig.isRightToolbarEnabled())
        addActions(m, SHOW_RIGHT_TOOL_BAR);
      if (AppConfig.isBottomToolbarEnabled())
        addActions(m, SHOW_BOTTOM_TOOL_BAR);
      // The toggle for showing the menu bar is left out on macOS.
      if (!Util.isMacOSX())
        addActions(m, SHOW_MENU_BAR);
      addActions(m, SHOW_STATUS_BAR);

      addActions(items, SHOW_TRADE_PANEL, SHOW_DOM_PANEL, SHOW_ORDER_BOOK, SHOW_TS_PANEL, TB_SEPARATOR,
          SHOW_OBJECT_VIEWER,
          SHOW_REPLAY_MODE, SHOW_CROSS_HAIR, SHOW_CURSOR_DATA,
          COMPACT, SHOW_BIRDS_EYE_VIEW, SHOW_BAR_SIZE_SELECTOR, ACTIVE_TICKERS, LOCK_SCROLL, LOCK_STUDIES, LOCK_COMPONENTS, GROUP_STUDIES,
          SHOW_CURSOR_DATA_WINDOW, ALERT_HISTORY_WINDOW, SHOW_STUDY_LOG_WINDOW);
    }
    else
    {
      // Without analysis, the View menu holds just these three entries.
      addActions(items, SHOW_CURSOR_DATA_WINDOW, SHOW_TABS, COMPACT);
    }
  }

  protected void buildInstrumentMenu(ObservableList items)
  {
    var graph = workspace.getGraphProperty().get();
    // Uses the bar size of the current graph, falling back to 15 minutes when there is no graph or
    // no bar size.
    var barSize = graph == null ? null : graph.getGraphContext().getBarSize();
    if (barSize == null) barSize = BarSize.minute(15);
    GlobalActions.buildAddStudyMenu(chartWindow, items, workspace.getContextSettingsProperty().get(), barSize);
  }

  protected void buildStudiesMenu(ObservableList items)
  {
    var graph = workspace.getGraphProperty().get();
    var barSize = graph == null ? null : graph.getGraphContext().getBarSize();
    if (barSize == null) barSize = BarSize.minute(15);

    addActions(items, ADD_STRATEGY);
    Menu rm = addMenu(items, "LBL_RECENT");
    for(String sid : StudyFactory.getRecentStudies())
    {
      StudyInfo inf = StudyFactory.findStudyInfo(sid);
      // Unknown ids, unsupported studies and anything that is not a strategy are left out of the
      // recent list.
      if (inf == null || !inf.isSupported() || !inf.isStrategy()) continue;
      addItem(rm, inf.getName(), e -> GlobalActions.addStudyToPage(inf, chartWindow));
    }

    // Volume availability is checked once, for the instrument in the context settings, and applies
    // to every strategy menu below.
    var volAvail = ServiceManager.hasVolume((com.melsanex.platform.databean.MWInstrument) workspace.getContextSettingsProperty().get());

    for(String menu : StudyFactory.getStrategyMenus())
    {
      if (Util.isEmpty(menu)) continue;
      // The instrument menu is matched by its translated label. It is kept only for linear bar
      // sizes when the multi-instrument feature is on.
      if (Util.compare(menu, translate("MENU_INSTRUMENT")))
      {
        if (!barSize.isLinear() || !FeatureAccess.isMultiInstrument()) continue; // Don't show instrument studies
      }
      ArrayList<StudyInfo> infos = new ArrayList(StudyFactory.getStrategiesByMenu(menu));
      // The loop walks a copy, so removing entries from infos does not disturb the iteration.
      for(StudyInfo inf : new ArrayList<>(infos))
      {
        if (!volAvail && inf.isRequiresVolume()) infos.remove(inf);
        else if (!inf.isSupported()) infos.remove(inf);
      }
      // A menu whose strategies were all filtered out is not created.
      if (Util.isEmpty(infos)) continue;
      Collections.sort(infos, (o1, o2) -> o1.getName().compareTo(o2.getName()));
      Menu m2 = addMenu(items, menu);
      for(StudyInfo inf : infos)
      {
        addItem(m2, inf.getName(), e -> GlobalActions.addStudyToPage(inf, chartWindow));
      }
    }
  }

  protected void buildTextMenu(ObservableList items)
  {
    if (!isAnalysisAllowed()) return;
    addActions(items, BOLD, ITALIC, UNDERLINE, TB_SEPARATOR, INCREASE_FONT, DECREASE_FONT,
        TB_SEPARATOR, TXT_LEFT_JUSTIFY, TXT_HCENTER, TXT_RIGHT_JUSTIFY, TB_SEPARATOR, MOVE_FRONT, MOVE_BACK);
  }

  protected void buildWindowMenu(ObservableList items)
  {
    if (Util.isMacOSX())
    {
      addItem(items, "MINIMIZE", e -> {
         chartWindow.setIconified(true);
       });
      // The Zoom item is ticked while the window is maximized, and choosing it flips that state.
      addItem(items, "ZOOM", chartWindow.isMaximized(), e -> {
        chartWindow.setMaximized(!chartWindow.isMaximized());
      });
    }
    addActions(items, BRING_ALL_TO_FRONT, TILE_WINDOWS, CASCADE_WINDOWS, RESTORE_WINDOWS, ALWAYS_ON_TOP);
    GlobalActions.buildWindowSizeMenu(items, chartWindow);
    addSeparator(items);

    var windows = FxUiUtil.getOpenWindows();
    for(var w : windows)
    {
      var link = (w instanceof WindowFrame) ? ((WindowFrame)w).getChartLink() : null;
      // The chart-link icon is shown only for windows that have a link other than ALL.
      addItem(items, w.getTitle(), (link != null && link != Enums.ChartLink.ALL) ? link.getFXIcon() : null, e -> {
        // Choosing a window restores it if it is iconified, then brings it to the front.
        if (w.isIconified()) w.setIconified(false);
        w.toFront();
      });
    }
  }

  protected void buildStationsMenu(ObservableList items)
  {
    var page = GlobalActions.getActivePage();
    // Without an active page, the menu stays empty.
    if (page == null) return;
    var m = new Menu(translate("LBL_NEW_STATION"));
    items.add(m);
    for(var a : page.getHandlers())
    {
      // Each handler of the page builds its own item under the new-station menu.
      var mi = a.createMenuItem(this);
      m.getItems().add(mi);
    }
    addActions(items, TILE_STATIONS, CASCADE_STATIONS, RESTORE_STATIONS, MINIMIZE_ALL_STATIONS);

    GlobalActions.buildStationSizeMenu(items);
    addSeparator(items);

    var stations = page.getStations();
    for(var station : stations)
    {
      var item = station.getSelectedItem();
      // Stations with no selected item get no entry.
      if (item == null) continue;
      addItem(items, item.getTitle(), e -> {
        // Choosing a minimized station detaches it; any other station is activated, shown and
        // raised.
        if (station.isMinimized())
          page.detachStation(station);
        else
        {
          page.activateStation(station);
          station.showStation();
          station.toFront();
        }
      });
    }
  }

  protected void buildHelpMenu(ObservableList items)
  {
    if (AppSettings.isEdgeProx())
      addActions(items, HELP_TUTORIALS, HELP_SUPPORT_CENTER, OPEN_LOG_FILES);
    else
      addActions(items, HELP_TUTORIALS, HELP_KNOWLEDGE_BASE, HELP_SDK, OPEN_LOG_FILES, HELP_CONTACT_US);

    // Purchase updates are offered only when update entries exist and the edition is not one of
    // the listed excluded editions.
    if (!Util.isEmpty(AppSettings.getUpdates()) && !Util.in(AppSettings.getEdition(), Enums.Edition.EDGEPROX, Enums.Edition.EDGEPROX_LITE,
        Enums.Edition.SIGMA_STANDARD, Enums.Edition.SIGMA_ORDER_FLOW, Enums.Edition.ZT_STANDARD, Enums.Edition.COMMUNITY))
      addActions(items, PURCHASE_UPDATES);
    addActions(items, UPDATE_LICENSE, HELP_ABOUT);
  }

  protected boolean isAnalysisAllowed() { return false;}

  public void addActions(Menu m, Action... a)
  {
    chartWindow.addActions(m, a);
  }

  public void addActions(ObservableList items, Action... actions)
  {
    chartWindow.addActions(items, actions);
  }

  /** An empty menu with the text of the key. */
  public Menu createMenu(String key)
  {
    return new Menu(translate(key));
  }

  /** A menu item with the text of the key (or the text itself where no key has it) that runs the handler. */
  public javafx.scene.control.MenuItem addItem(Menu m, String key, javafx.event.EventHandler<javafx.event.ActionEvent> handler)
  {
    // The null icon is cast so that the icon overload is chosen.
    return addItem(m.getItems(), key, (com.melsanex.common.ui.util.FXIcon)null, handler);
  }

  public javafx.scene.control.MenuItem addItem(ObservableList items, String key, javafx.event.EventHandler<javafx.event.ActionEvent> handler)
  {
    return addItem(items, key, (com.melsanex.common.ui.util.FXIcon)null, handler);
  }

  /** The same with an icon beside the text; a null icon shows none. */
  public javafx.scene.control.MenuItem addItem(ObservableList items, String key, com.melsanex.common.ui.util.FXIcon icon, javafx.event.EventHandler<javafx.event.ActionEvent> handler)
  {
    javafx.scene.control.MenuItem item = new javafx.scene.control.MenuItem(translate(key));
    if (icon != null) item.setGraphic(icon.createNode());
    item.setOnAction(handler);
    items.add(item);
    return item;
  }

  /** A check item, ticked as given, that runs the handler. */
  public javafx.scene.control.MenuItem addItem(ObservableList items, String key, boolean selected, javafx.event.EventHandler<javafx.event.ActionEvent> handler)
  {
    return addMenuItem(items, key, selected, handler);
  }

  /** A check item with the text of the key, ticked while the property is true; choosing it flips the property. */
  public javafx.scene.control.CheckMenuItem addCheckItem(ObservableList items, String key, javafx.beans.property.BooleanProperty property)
  {
    javafx.scene.control.CheckMenuItem item = new javafx.scene.control.CheckMenuItem(translate(key));
    // The tick is read from the property once. Later changes to the property do not update it.
    item.setSelected(property.get());
    // A check item toggles its own state before the action runs, so isSelected already holds the
    // new value copied into the property.
    item.setOnAction(e -> property.set(item.isSelected()));
    items.add(item);
    return item;
  }

  /** A check item with the icon and the text of the key, ticked while the property is true; choosing it flips the property. */
  public javafx.scene.control.CheckMenuItem addIconToggleItem(ObservableList items, String key, com.melsanex.common.ui.util.FXIcon icon, javafx.beans.property.BooleanProperty property)
  {
    javafx.scene.control.CheckMenuItem item = addCheckItem(items, key, property);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A menu item that can be chosen only while enabled is true. */
  public javafx.scene.control.MenuItem addItem(ObservableList items, boolean enabled, String key, com.melsanex.common.ui.util.FXIcon icon, javafx.event.EventHandler<javafx.event.ActionEvent> handler)
  {
    javafx.scene.control.MenuItem item = addItem(items, key, icon, handler);
    item.setDisable(!enabled);
    return item;
  }
}
