/*
 * Builds a chart window's main menu bar from menus, each paired with a builder method that fills
 * its items, and supplies the File menu builder and the check for whether analysis actions apply.
 * The File menu lists window-creation, analysis and save actions, then save-to and template
 * entries taken from the workspace's current graph, then import and export actions and image
 * actions. After those come connection items that depend on how many services are registered, and
 * Exit is last.
 */
package app.ui;

import static com.melsanex.platform.common.Enums.Action.*;

import app.ui3.MainMenuBar;

import com.melsanex.common.Globals;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.ui.console.Console;

import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;

class MainMenu extends MainMenuBar {

  public MainMenu(ChartWindow owner, ChartWindow chartWindow) {
    super(chartWindow, chartWindow.getContainer());
    Objects.requireNonNull(owner);

    // Each menu gets the method that fills its item list, passed to DynamicMenu rather than built
    // here.
    var fileMenu = new DynamicMenu(localize("LBL_FILE"), this::buildItems);
    var editMenu = new DynamicMenu(localize("LBL_EDIT"), this::buildEditMenu);
    var viewMenu = new DynamicMenu(localize("LBL_VIEW"), this::buildViewMenu);
    var chartMenu = new DynamicMenu(localize("LBL_CHART"), this::buildAnalysisMenu);
    var studyMenu = new DynamicMenu(localize("LBL_STUDY"), this::buildInstrumentMenu);
    var strategyMenu = new DynamicMenu(localize("LBL_STRATEGY"), this::buildStudiesMenu);
    var windowMenu = new DynamicMenu(localize("LBL_WINDOW"), this::buildWindowMenu);
    var helpMenu = new DynamicMenu(localize("LBL_HELP"), this::buildHelpMenu);
    // The strategy menu is shown only with access to strategies. Every other menu appears in both
    // layouts, in the same order.
    if (FeatureAccess.isStrategies())
      getMenus().setAll(fileMenu, editMenu, viewMenu, chartMenu, studyMenu, strategyMenu, windowMenu, helpMenu);
    else
      getMenus().setAll(fileMenu, editMenu, viewMenu, chartMenu, studyMenu, windowMenu, helpMenu);
  }

  protected void buildItems(ObservableList items) {
    // File menu items
    addActions(items, NEW_CHART_WINDOW, NEW_DOM_WINDOW, NEW_ORDER_BOOK_WINDOW, NEW_TS_WINDOW, NEW_CHART_TAB, TB_SEPARATOR,
        NEW_ANALYSIS, NEW_UNTITLED, ADD_DRAWINGS, MANAGE_ANALYSES, TB_SEPARATOR, SAVE, SAVE_ALL, SAVE_AS);
    // Save-to and template entries are built from the graph that is current in the workspace when
    // this method runs.
    GlobalActions.buildSaveToItems(items, workspace.getGraphProperty().get());
    GlobalActions.buildTemplateMenu(addSubMenu(items, "LBL_TEMPLATE"), workspace.getGraphProperty().get());
    addActions(items, TB_SEPARATOR, IMPORT_DATA);
    addActions(items, IMPORT_TICK_DATA);
    addActions(items, EXPORT_DATA, IMPORT_ANALYSIS, EXPORT_ANALYSIS);
    addActions(items, EXPORT_PACK, IMPORT_PACK);
    addActions(items, TB_SEPARATOR, SAVE_AS_IMAGE, COPY_IMAGE_TO_CLIPBOARD);

    List<ServiceConnection> services = ServiceRegistry.getServices();
    // With more than one service, each gets its own entry in a Connect or Disconnect submenu, and
    // both submenus are added even when one is empty.
    if (services.size() > 1) {
      Menu connectMenu = createMenu("LBL_CONNECT");
      Menu disconnectMenu = createMenu("LBL_DISCONNECT");
      for (ServiceConnection conn : services) {
        // Each service goes under Disconnect while it is connected, otherwise under Connect.
        if (conn.isConnected())
          addItem(disconnectMenu, conn.getServiceInfo().getName(), e -> {
            // The connecting flag is cleared in finally, so a failed disconnect still resets it
            // after its message is shown in an error dialog.
            Console.setConnecting(true);
            try { conn.getServiceEvent().disconnect(); }
            catch (Exception ex) { getOwnerStage().showErrorDialog("TITLE_CONNECTION_ERROR", ex.getMessage()); }
            finally { Console.setConnecting(false); }
          });
        else
          addItem(connectMenu, conn.getServiceInfo().getName(), e -> Globals.execute(() -> conn.connect()));
      }
      items.add(connectMenu);
      items.add(disconnectMenu);
    }
    else {
      // With one service or none there is a single item: Disconnect when connected, Connect when
      // the registry can connect, and neither otherwise.
      if (ServiceRegistry.isConnected())
        addItem(items, ServiceRegistry.isConnected(), "DISCONNECT", null, e -> {
          Console.setConnecting(true);
          try { ServiceRegistry.disconnect(); }
          catch (Exception ex) { getOwnerStage().showErrorDialog("TITLE_CONNECTION_ERROR", ex.getMessage()); }
          finally { Console.setConnecting(false); }
        });
      else if (ServiceRegistry.canConnect())
        addItem(items, "CONNECT", e -> Globals.execute(() -> Console.getInstance().connect()));
    }

    addItem(items, "EXIT", e -> chartWindow.close());
  }

  @Override
  protected boolean isAnalysisAllowed() {
    // Analysis actions apply only when the window has a chart and that chart has an analysis.
    return chartWindow.getChart() != null && chartWindow.getChart().getAnalysis() != null;
  }
}
