package app.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

import app.analysis.AnalysisModel;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

class ElliottWaveToolTest {

  @Test
  void aSecondClickRightOfTheChartsStartFillsInTheImpulseWithWavesOneToFive() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartTheme.init();
    BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("EWT", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    ComponentRegistry.registerBuiltIns();
    ComponentTool tool = ComponentRegistry.getComponent("impulse").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);

    tool.handleClick(price, new Point2D.Double(100, 400), click(100, 400));
    tool.handleClick(price, new Point2D.Double(200, 300), click(200, 300));

    List<?> waves = ((List<?>) price.getStudyCollection().getStudies()).stream().filter(WaveModel.class::isInstance).toList();
    assertEquals(1, waves.size());
    // One point for each of the origin and waves 1 to 5, each under its own wave's label.
    Set<String> labels = Set.copyOf(WaveType.motive.stream().map(WaveType::getShortCode).toList());
    assertEquals(labels, Set.copyOf(((ComponentModel) waves.get(0)).getCoordinates().keySet()));
  }

  private static MouseEvent click(double x, double y) {
    return new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, true, null);
  }
}
