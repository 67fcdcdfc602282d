package com.melsanex.platform.ui.draw.figure.component.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

import java.awt.geom.Point2D;
import java.util.List;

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

class DisjointWedgeDrawerTest {

  @Test
  void anAngleWedgeOfThreeQuickClicksWithNoMoveBetweenIsDrawn() {
    // The tool selects the wedge it drew on the FX thread.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartTheme.init();
    BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("DWA", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    ComponentRegistry.registerBuiltIns();
    ComponentTool tool = ComponentRegistry.getComponent("disjoint_angle_wedge").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);

    // Three clicks, as a quick double-click after the first line gives them: no hover in between.
    tool.handleClick(price, new Point2D.Double(100, 300), click(100, 300));
    tool.handleClick(price, new Point2D.Double(400, 200), click(400, 200));
    tool.handleClick(price, new Point2D.Double(400, 250), click(400, 250));

    List<?> wedges = ((List<?>) price.getAllFigures()).stream().filter(DisjointWedgeFigure.class::isInstance).toList();
    assertEquals(1, wedges.size());
  }

  private static MouseEvent click(double x, double y) {
    return new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, true, null);
  }
}
