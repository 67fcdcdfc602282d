package com.melsanex.platform.ui.draw.figure.component.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

class RatioDrawHandlerTest {

  @Test
  void aClickThenADragDrawsTheSourceLineAndLeavesTheRatioToDrawOn() {
    // The tool selects the ratio it drew on the FX thread.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartTheme.init();
    BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("RDH", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    ComponentRegistry.registerBuiltIns();
    ComponentTool tool = ComponentRegistry.getComponent("fib_ratio").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);

    // A click starts the source line and a drag sets its end ...
    tool.handleClick(price, new Point2D.Double(100, 300), mouse(MouseEvent.MOUSE_CLICKED, 100, 300));
    tool.onDragStart(price, new Point2D.Double(150, 280), mouse(MouseEvent.MOUSE_PRESSED, 150, 280));
    tool.onDrag(price, new Point2D.Double(300, 200), mouse(MouseEvent.MOUSE_DRAGGED, 300, 200), new Point2D.Double(150, 280));
    tool.onDragEnd(price, new Point2D.Double(300, 200), mouse(MouseEvent.MOUSE_RELEASED, 300, 200));
    assertEquals(0, ratios(price));
    // ... and two clicks then draw the second line, which makes the ratio.
    tool.handleClick(price, new Point2D.Double(400, 200), mouse(MouseEvent.MOUSE_CLICKED, 400, 200));
    tool.handleClick(price, new Point2D.Double(500, 350), mouse(MouseEvent.MOUSE_CLICKED, 500, 350));
    assertEquals(1, ratios(price));
  }

  private static long ratios(PriceGraph price) {
    return ((java.util.List<?>) price.getAllFigures()).stream().filter(RatioRangeDrawing.class::isInstance).count();
  }

  private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y) {
    return new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, true, null);
  }
}
