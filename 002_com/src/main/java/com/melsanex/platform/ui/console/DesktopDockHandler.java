/*
 * Acts as the dock home of a console window: it creates stations and pages tied to the console's
 * dock pane and answers page hooks by opening dialogs. onShown builds a new page from a layout
 * picked in PageEditDialog, and onPageRemoved edits an existing page's title, type or layout; both
 * then save the default layout. Other hooks open copy, export or import dialogs or run the
 * preferences action. detachItem moves a tab dragged outside its station into a new station on a
 * detached page, rebuilding analysis charts with a copied context.
 */
package com.melsanex.platform.ui.console;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.dialogs.CopyPageDialog;
import app.dialogs.ImportPagesDialog;
import app.dialogs.PageExportDialog;
import app.dialogs.PageEditDialog;
import app.ui.AnalysisTab;
import app.ui.ChartContext;

import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.common.ui.dock.StationTab;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.console.dock.ConsoleDockStation;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.Objects;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

class DesktopDockHandler extends DockHome {
  final ConsoleWindow console;

  DesktopDockHandler(ConsoleWindow console) {
    // Every hook uses the console, so it must not be null.
    this.console = Objects.requireNonNull(console);
  }

  @Override
  public DockStation createStation() {
    return new ConsoleDockStation(console);
  }

  @Override
  public Page createPage() {
    return new ConsolePage(console.dockPane);
  }

  @Override
  public void onShown() {
    // A null page makes the dialog create a new one; nothing changes if it is cancelled or no
    // layout is chosen.
    PageEditDialog dlg = new PageEditDialog(console, null);
    dlg.showAndWait();
    if(dlg.isCancelled() || dlg.getSelectedLayout() == null)
      return;

    ConsolePage page = new ConsolePage(console.dockPane, dlg.getPageType(), dlg.getPageName());
    // The layout is applied before the page is added, and stations are bound only once the page is
    // active.
    console.applyLayout(page, dlg.getSelectedLayout());
    addPage(page);
    setActivePage(page);
    page.bindStations();
    FxUiUtil.saveDefaultLayout();
  }

  @Override
  public void onPageRemoved(Page page) {
    ConsolePage cp = (ConsolePage)page;
    // Passing the page makes the dialog edit it; the title is always updated, a reset replaces the
    // whole console layout, and otherwise a chosen layout sets the page type and layout.
    PageEditDialog dlg = new PageEditDialog(console, cp);
    dlg.showAndWait();
    if(dlg.isCancelled()) return;
    cp.resetReplay();
    cp.setTitle(dlg.getPageName());
    if(dlg.isResetRequested()) console.resetLayout();
    else if(dlg.getSelectedLayout() != null) {
      cp.setPageType(dlg.getPageType());
      console.applyLayout(page, dlg.getSelectedLayout());
    }
    FxUiUtil.saveDefaultLayout();
  }

  @Override
  public void onPageAdded(Page page) {
    CopyPageDialog dlg = new CopyPageDialog(console, this, (ConsolePage)page);
    dlg.show();
  }

  @Override
  public boolean isMaximized() {
    return true;
  }

  @Override
  public void onPageMoved(Page page) {
    PageExportDialog dlg = new PageExportDialog(console);
    dlg.show();
  }

  @Override
  public void onLayoutChanged() {
    ImportPagesDialog dlg = new ImportPagesDialog(console);
    dlg.show();
  }

  
  @Override
  protected void detachItem(MouseEvent evt, StationTab item) {
    double screenX = evt.getScreenX();
    double screenY =evt.getScreenY();
    DockStation srcStation = item.getStation();
    if(srcStation == null) return;
    Point2D p = srcStation.screenToLocal(screenX, screenY);
    // Detaches only if the source station keeps another item and the pointer is outside the
    // station; a station holding one tab never detaches.
    if(srcStation.getLayout().getItems().size() > 1 && !srcStation.contains(p)) {
      srcStation.getLayout().getItems().remove(item);
      Page page = createDetachedPage();
      DockStation station = createStation();
      station.setDockFactory(getDockFactory());
      // Binding keeps the new station's tab location following this home's later changes.
      station.tabLocationProperty().bind(this.tabLocationProperty());

      // Charts are rebuilt with a copied context for the new station; the old context is disposed
      if(item.getDockable() instanceof AnalysisTab) {
        CompositeGraph chart = ((AnalysisTab)item.getDockable()).getChart();
        String modelName = chart.getModelName();
        MWInstrument instr = chart.getGraphContext().getInstrument(); 
        AnalysisModel m = null;
        // Instrument-based models are fetched by analysis key for the instrument, others by model
        // name.
        if(chart.getModel().isInstrumentBased())
          m = AnalysisStore.getAnalysis(instr, chart.getModel().getAnalysisKey());
        else
          m = AnalysisStore.findAnalysis(modelName, instr);
        ChartContext ctx = new ChartContext(console.getContainer());
        ChartContext.copyFrom(ctx, chart.getChartContext());
        ctx.load(m, chart.getGraphContext().getBarSize(), false);
        // When the loaded context has no panel, the service comes from the console's instrument.
        if(ctx.getPanel() == null)
          ctx.setService(ServiceManager.findService(console.getInstrument3()));
        ChartDock dock = new ChartDock(ctx);
        item = new StationTab(dock, station);
        // The old context is disposed only after the copy and new dock are built from it.
        chart.getChartContext().dispose();
      }
      
      station.getLayout().getItems().add(item);
      item.setStation(station);
      station.addItem(item.getDockable());
      p = page.getContent().screenToLocal(screenX, screenY);
      // The station is placed 50 left and 15 above the pointer at the source station's size, e.g.
      // pointer at page point (300,200) puts it at (250,185).
      page.addStationAt(station, p.getX() - 50, p.getY() - 15, srcStation.getWidth(), srcStation.getHeight());
      station.toFront();
      page.activateStation(station);
    }
  }

  @Override
  public void onPagesChanged() {
    console.actions.perform(Enums.Action.PREFERENCES);
  }
}
