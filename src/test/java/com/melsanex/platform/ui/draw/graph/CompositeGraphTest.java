package com.melsanex.platform.ui.draw.graph;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.analysis.AnalysisModel;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;

class CompositeGraphTest {

  @BeforeAll
  static void registerThemes() {
    // As the program's start does.
    ChartTheme.init();
  }

  @Test
  void aChartBuildsItsGraphsOnItsInstrumentsTickerAndAnswersTheChartActionsByName() {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGT", InstrumentType.STOCK, "NASDAQ", "USD"));
    AnalysisModel model = new AnalysisModel(new Analysis(ins));
    // As ChartContext.addModel builds it.
    CompositeGraph chart = new CompositeGraph(model, null, null);

    assertNotNull(chart.getPriceGraph());
    assertNotNull(chart.getGraphContext().getTicker());
    assertSame(chart.getDataSet().getTicker(), chart.getGraphContext().getTicker());
    // The chart actions' synthetic properties (bar size, undo ...) follow the chart by these names.
    assertSame(chart.getGraphContext().barSizeProperty(), chart.getProperty("barSize"));
    assertSame(model.canUndoProperty(), chart.getProperty("canUndo"));
    assertSame(model.dirtyProperty(), chart.getProperty("modified"));
  }
}
