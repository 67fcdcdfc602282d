package com.melsanex.platform.ui.draw.figure.component.general;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

import java.awt.geom.Point2D;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import app.analysis.AnalysisModel;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

class PathComponentTest {

  @Test
  void aPathStartedAndEndedByADoubleClickInPlaceIsLaidOutAndDrawn() {
    // The tool selects the path it drew on the FX thread.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartTheme.init();
    BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("PCD", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    ComponentRegistry.registerBuiltIns();
    ComponentTool tool = ComponentRegistry.getComponent("path").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);

    // A double-click where the path starts: its first click, its second click and the double-click.
    Point2D p = new Point2D.Double(300, 200);
    tool.handleClick(price, p, click(300, 200, 1));
    tool.handleClick(price, p, click(300, 200, 2));
    tool.onDoubleClick(price, p, click(300, 200, 2));

    List<?> paths = ((List<?>) price.getAllFigures()).stream().filter(PathComponent.class::isInstance).toList();
    assertEquals(1, paths.size());
    // As the birds-eye view lays out and draws each figure of the chart.
    PathComponent path = (PathComponent) paths.get(0);
    assertDoesNotThrow(() -> {
      path.layout();
      path.draw(new FXGraphics2D(new Canvas(800, 500).getGraphicsContext2D()));
    });
  }

  private static MouseEvent click(double x, double y, int count) {
    return new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, count,
        false, false, false, false, true, false, false, false, false, true, null);
  }
}
