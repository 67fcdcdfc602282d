package com.melsanex.platform.ui.draw.figure.component.general;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

import java.awt.geom.Point2D;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import app.analysis.AnalysisModel;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

class TrendLineComponentTest {

  @Test
  void theTooltipCountsTheBarsTheLineSpans() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartTheme.init();
    BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("TLT", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    ComponentRegistry.registerBuiltIns();
    ComponentTool tool = ComponentRegistry.getComponent("line").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);
    tool.handleClick(price, new Point2D.Double(100, 300), click(100, 300));
    tool.handleClick(price, new Point2D.Double(500, 100), click(500, 100));
    chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()));

    TrendLineComponent line = (TrendLineComponent) ((java.util.List<?>) price.getAllFigures()).stream()
        .filter(TrendLineComponent.class::isInstance).findFirst().get();
    // The span in pixels over the chart's pixels per bar (6 by default): about 400 / 6.
    double span = line.getSecondPoint().getCenterX2() - line.getFirstPoint().getCenterX2();
    double bars = span / price.getChartWindow().getBarWidth();
    String tooltip = line.getTooltip(new Point2D.Double(300, 200));
    assertTrue(tooltip.contains("\n" + com.melsanex.common.Util.roundDouble(bars, 1) + " bars"), tooltip);
  }

  private static MouseEvent click(double x, double y) {
    return new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, true, null);
  }
}
