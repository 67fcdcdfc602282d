/*
 * Shows a backtest report as a chart: each time the parent pane's report changes, refresh discards
 * the old ChartContext and builds a new one. It applies the report's parameter values to a copy of
 * the strategy's study model, loads that model into a fresh AnalysisModel, and configures bar
 * settings from the strategy's data settings. Trade markers and dashed start and end lines are
 * added only once the CompositeGraph reports a size, then the view scrolls to the report's start.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.ui3.WindowFrame;
import app.order.view.TradeMarker;
import app.study.ChartStyleContext;
import app.study.StudyModel;
import app.ui.ChartContext;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.util.ArrayList;
import java.util.List;

class ChartTab extends ReportPanel {
  final BacktestReportPane reportModel;

  /**
   * The field is assigned before super(m), so it is already set if the ReportPanel constructor
   * calls an overridden method.
   */
  ChartTab(BacktestReportPane m) {
    reportModel = m;
    super(m);
  }

  @Override
  String title() {
    return text("LBL_CHART");
  }

  @Override
  public void refresh() {
    // The check compares by identity, so a report that is still null or is the same object causes
    // no rebuild.
    if (reportModel.getReport() == report) return; // Nothing to do
    report = reportModel.getReport();
    // A local copy gives the size-listener lambda below a fixed report, even if the field changes
    // before the listener runs.
    BTExecutionReport report = this.report;
    // The previous chart is destroyed and removed first, so a null report leaves the tab empty.
    if (getCenter() instanceof ChartContext) {
      ((ChartContext)getCenter()).destroy();
      setCenter(null);
    }
    if (report == null) return;
    StrategyAnalysis sa = report.getAnalysis();
    DataSettings dataSets = sa.getDataSettings();

    try {
      report.getAnalysis().getStrategy().initialize(new ChartStyleContext());
      WindowFrame wf = (WindowFrame)getScene().getWindow();
      var cc = new ChartContext(wf.getContainer());
      cc.setShowToolBar(false);
      cc.setShowStatusBar(false);
      cc.setShowSideBar(false);
      cc.setShowScrollBar(false);
      var model = new AnalysisModel(new Analysis("", report.getInstrument()));
      model.load();
      model.clearHistory();
      // The report's parameter values are written into this copy's settings before it is added to
      // any graph.
      StudyModel quickModel = sa.getModel().copy();
      Settings settings = quickModel.getSettings2();
      // Each value is routed by its runtime type to the matching typed setter, and a value of any
      // other type is skipped. For example, an Integer 14 goes to setInteger.
      for(var k : report.getParameterMap().keySet()) {
        Object v = report.getParameterMap().get(k);
        if (v instanceof Double) settings.setDouble(k, (Double)v);
        else if (v instanceof Integer) settings.setInteger(k, (Integer)v);
        else if (v instanceof Boolean) settings.setBoolean(k, (Boolean)v);
        else if (v instanceof Enums.BarInput) settings.setInput(k, v);
        else if (v instanceof Enums.MAMethod) settings.setMAMethod(k, (Enums.MAMethod)v);
        else if (v instanceof BarSize) settings.setBarSize(k, (BarSize)v);
        else if (v instanceof String) settings.setString(k, (String)v);
      }

      // Overlay strategies are drawn on the main price graph. Other strategies get their own
      // SingleGraphModel, which is keyed by the study id, so an id is assigned first if it is
      // missing.
      if (sa.getStrategy().getHeader().overlay()) {
        model.getMainGraph().addStudy(quickModel);
      }
      else {
        if (quickModel.getId() == null) quickModel.assignNewId();
        SingleGraphModel sgm = new SingleGraphModel(quickModel.getId());
        sgm.addStudy(quickModel);
        model.addGraph(sgm, false);
      }
      model.commitUndo();
      // The shared CG settings object is updated with this report's bar size and bar data.
      // Extended hours is the inverse of the RTH flag.
      CGSettings settings2 = AppConfig.getInstance().getCgSettings();
      settings2.setBarSize(dataSets.getBarSize());
      settings2.setBarData(dataSets.getBarData());
      settings2.setExtendedHours(!dataSets.isRTHData());
      var cg = new CompositeGraph(model, settings2.getGraphLayout(), cc);
      // Trade markers and the report's time range are drawn once the graph has a size
      cg.addSizeListener(() -> {
        var pg = cg.getPriceGraph();
        List<TradeMarker> markers = new ArrayList<>();
        for(var t : (List<Trade>)report.getTrades()) {
          markers.add(new TradeMarker(pg, t));
        }
        pg.addFigures(markers);
        var ta = cg.getTimeAxis();
        // The same dashed style, 2 wide with a 3-on, 3-off dash, marks both the start and end
        // times.
        LineInfo info = new LineInfo(null, 2f, new float[] {3, 3}, true);
        ta.addLine(report.getStartTime(), info);
        ta.addLine(report.getEndTime(), info);
        // Scrolling waits until the data has loaded, then shifts 50 pixels after reaching the
        // start time.
        cg.runAfterLoad(() -> cg.scrollTo2(report.getStartTime()).thenRun(() -> cg.scrollPixels(50, 0)));
      });
      cc.setGraph(cg);
      cc.load();
      if (cc.getContent() == null)
        cc.setContent(ServiceManager.createPlaceholder(cc.getPanel()));
      setCenter(cc);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
