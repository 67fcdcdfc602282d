/*
 * Supplies the console's own dock stations and pages to the docking framework, and handles the
 * page and station actions the framework forwards to it. Adding and editing pages goes through
 * PageEditDialog, and the result is applied via the console's placePage and reloadPages. Settings,
 * properties, info and preferences open the console's dialogs or run its actions. When a node is
 * dragged out of its station, handleDetach moves it into a new floating station on the current
 * page. A chart node is rebuilt there on a fresh ChartContext, and its old chart is disposed.
 */
package com.melsanex.platform.ui.console;

import chart.ChartContext;
import chart.ChartHost;
import app.drawing.DrawingLookup;
import app.drawing.DrawingRef;
import dialogs.InfoDialog;
import app.dialogs.PageEditDialog;
import dialogs.PropertiesDialog;
import dialogs.SettingsDialog;

import com.melsanex.common.ui.dock.DockNode;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.DockPageHost;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Dockable;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.PlatformCommon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.dock.ChartDockable;
import com.melsanex.platform.ui.console.dock.ConsoleDockStation;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.draw.graph.ChartModel;

import java.util.Objects;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

class ConsoleDockHandler extends DockPageHost {
  final AccountEnabledVerifier console;
  
  ConsoleDockHandler(AccountEnabledVerifier console) {
    this.console = Objects.requireNonNull(console);
  }

  @Override
  public DockStation createDockStation() {
    return new ConsoleDockStation(console);
  }

  @Override
  public DockPage createDockPane() {
    return new ConsolePage(console.dockManager);
  }

  @Override
  public void addPage() {
    // A null page tells the dialog to create a new page rather than edit one; nothing is created
    // if it is cancelled or no layout was picked.
    PageEditDialog dlg = new PageEditDialog(console, null);
    dlg.showAndWait();
    if(dlg.isCancelled() || dlg.getLayout() == null) return;

    ConsolePage dp = new ConsolePage(console.dockManager, dlg.getPageType(), dlg.getPageName());

    // The page is placed in its layout first, then registered, shown and activated, and the layout
    // is refreshed last.
    console.placePage(dp, dlg.getLayout());

    registerPage(dp);
    showPage(dp);
    dp.activate();
    PlatformCommon.refreshLayout();
  }

  @Override
  public void editPage(DockPage page) {
    ConsolePage dp = (ConsolePage)page;
    PageEditDialog dlg = new PageEditDialog(console, dp);
    dlg.showAndWait();
    if(dlg.isCancelled()) return;
    // The page is unloaded before any change; the name is applied even when neither a reset nor a
    // new layout follows.
    dp.unload();
    dp.setPageName(dlg.getPageName());
    if(dlg.isReset()) {
      // A reset reloads every page from the console, so the chosen type and layout are not applied
      // here.
      console.reloadPages();
    } else if(dlg.getLayout() != null) {
      dp.setPageType(dlg.getPageType());
      console.placePage(page, dlg.getLayout());
    }
    PlatformCommon.refreshLayout();
  }

  @Override
  public void showSettings(DockPage page) {
    new SettingsDialog(console, this, (ConsolePage)page).show();
  }

  @Override
  public boolean isDockable() {
    return true;
  }

  @Override
  public void showProperties(DockPage page) {
    new PropertiesDialog(console).show();
  }

  @Override
  public void showInfo() {
    new InfoDialog(console).show();
  }

  @Override
  protected void handleDetach(MouseEvent e, DockNode node) {
    // Screen coordinates are kept because they are converted twice: once against the old station
    // and once against the page root.
    double x = e.getScreenX();
    double y = e.getScreenY();
    DockStation fromStation = node.getStation();
    if(fromStation == null) return;
    Point2D loc = fromStation.screenToLocal(x, y);
    // only a node dropped outside a station that holds more than one node is moved to a new station
    if(fromStation.getPane().getNodes().size() <= 1 || fromStation.contains(loc)) return;

    // The node leaves its old station before the new station exists, so the old station keeps at
    // least one node.
    fromStation.getPane().getNodes().remove(node);

    DockPage page = getPage();
    DockStation station = createDockStation();
    // The new station starts with the host's current state and then follows it through the
    // binding.
    station.setState(getState());
    station.getStateProperty().bind(getStateProperty());

    if(node.getDockable() instanceof ChartHost) {
      ChartModel cm = ((ChartHost)node.getDockable()).getModel();
      String sym = cm.getSymbolName();
      MWInstrument inst = cm.getDataSource().getInstrument();
      DrawingRef ref = null;
      // Custom chart settings look up the drawing by instrument and period; otherwise the lookup
      // uses symbol name and instrument.
      if(cm.getSettings().isCustom()) {
        ref = DrawingLookup.find(inst, cm.getSettings().getPeriod());
      } else {
        ref = DrawingLookup.find(sym, inst);
      }
      ChartContext ctx = new ChartContext(console.getSettings());
      ChartContext.bindChart(ctx, cm.getChart());
      ctx.open(ref, cm.getDataSource().getFrequency(), false);
      // If opening the looked-up reference leaves no drawing, the account's default drawing is
      // used, so the new chart always has one.
      if(ctx.getDrawing() == null) ctx.setDrawing(AccountService.defaultDrawing(console.getAccountInfo()));
      node = new DockNode(new ChartDockable(ctx), station);
      // The old node is replaced by a new DockNode around the rebuilt chart, and the old chart is
      // disposed after its model has been read.
      cm.getChart().dispose();
    }
    station.getPane().getNodes().add(node);
    node.setStation(station);
    station.addState((Dockable)node.getDockable());

    // The drop point in page coordinates is shifted by (-50, -15), so the pointer lands inside the
    // new station near its top-left corner. For example, a drop at (300, 200) places it at (250,
    // 185), sized like the old station.
    Point2D tloc = page.getRoot().screenToLocal(x, y);
    page.placeStation(station, tloc.getX()-50, tloc.getY()-15,
        fromStation.getWidth(), fromStation.getHeight());
    station.toFront();
    page.setStation(station);
  }

  @Override
  public void showPreferences() {
    console.actions.perform(Action.PREFERENCES);
  }
}
