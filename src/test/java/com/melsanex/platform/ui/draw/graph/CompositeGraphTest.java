package com.melsanex.platform.ui.draw.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.analysis.AnalysisListener;
import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.study.StudyFactory;
import app.study.StudyWrapper2;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

class CompositeGraphTest {

  @BeforeAll
  static void registerThemes() {
    // As the program's start does.
    ChartTheme.init();
    BarTheme.init();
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

  @Test
  void reloadingAnAnalysisTellsItsListenersOfTheGraphsItDropped() {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGL", InstrumentType.STOCK, "NASDAQ", "USD"));
    AnalysisModel model = new AnalysisModel(new Analysis(ins));
    SingleGraphModel old = model.getMainGraph();
    List<SingleGraphModel> removed = new ArrayList<>();
    model.addListener(new AnalysisListener() {
      @Override
      public void onGraphsRemoved(AnalysisModel m, List<SingleGraphModel> graphs) { removed.addAll(graphs); }
    });
    // As AnalysisStore.refresh does when the analysis file changed.
    model.load();
    assertEquals(List.of(old), removed);
  }

  @Test
  void aStudyOfTheStudyMenuThatOverlaysThePriceGoesOnThePriceGraphAndAnOscillatorInAGraphOfItsOwn() throws Exception {
    // A study graph lays itself out on the FX thread.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGS", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);

    // What the Study menu's items run (StudyFactory.openStudyOnGraph) once on the FX thread.
    GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart);
    GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart);

    List<ChartGraph> graphs = chart.getGraphs();
    assertEquals(2, graphs.size());
    assertEquals(List.of("RSI"), ids(graphs.get(1).getStudies()));
    // The price graph, built again when the RSI's graph came, still holds the moving average.
    assertTrue(ids(chart.getPriceGraph().getStudies()).contains("SMA"));
    // ... in view: loading a graph's figures marks them for layout, it does not hide their studies.
    assertTrue(((List<StudyWrapper2>) chart.getPriceGraph().getStudies()).stream().allMatch(StudyWrapper2::isInView));
    // ... and among the figures the price graph hands its bars to: a graph marked dirty lists them again.
    // On the FX thread, where the graph may lay itself out at the same time.
    PriceGraph price = chart.getPriceGraph();
    assertTrue(onFx(() -> {
      price.getAllFigures();
      return price.getVisibleFigures().containsAll(price.getStudies());
    }));
  }

  @Test
  void theChartPaintsTheFiguresOfItsGraphsWhereItsAxisIsNotDailyLinear() {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGP", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    List<String> painted = new java.util.ArrayList<>();
    PriceGraph price = chart.getPriceGraph();
    price.addFigures(new app.chart.bars.Drawable(price) {
      @Override
      public void draw(com.melsanex.common.ui.util.FXGraphics2D g) { painted.add("figure"); }
    });

    chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()));

    assertEquals(List.of("figure"), painted);
  }

  @Test
  void aChartShownOnTheAnalysisOfAnotherInstrumentLoadsThatInstrumentsBars() throws Exception {
    // A load counts as done once its bars are on the time axis, on the FX thread.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument aapl = MWInstrument.createAndRegister(new MWInstrument("CGA", InstrumentType.STOCK, "NASDAQ", "USD"));
    MWInstrument msft = MWInstrument.createAndRegister(new MWInstrument("CGM", InstrumentType.STOCK, "NASDAQ", "USD"));
    aapl.setLocalDataOnly(true);
    msft.setLocalDataOnly(true);
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(aapl)), null, null);
    // The first size loads the bars of the chart's instrument.
    chart.setSize(800, 500);
    waitForData(chart);

    // As ChartContext.setInstrument does when a symbol is typed in the chart's symbol field.
    chart.setModel(new AnalysisModel(new Analysis(msft)));
    waitForData(chart);

    assertSame(msft, chart.getDataSet().getMainLoader().getRequest().getInstrument());
  }

  private static void waitForData(CompositeGraph chart) throws InterruptedException {
    for (int i = 0; i < 100 && chart.isDataLoading(); i++) Thread.sleep(50);
  }

  @Test
  void aTrendLineDrawnWithTheLineToolStaysAmongThePriceGraphsFiguresAtItsPoints() {
    // The tool selects the line it drew on the FX thread.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGL", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);

    // The drawing tools, as the program's start registers them (StartupShutdown).
    app.icons.ComponentRegistry.registerBuiltIns();
    // As ChartTool.handleClick starts a drawing tool on a pane, then two clicks.
    app.icons.ComponentTool tool = app.icons.ComponentRegistry.getComponent("line").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);
    tool.handleClick(price, new java.awt.geom.Point2D.Double(100, 300), click(100, 300));
    tool.handleClick(price, new java.awt.geom.Point2D.Double(500, 100), click(500, 100));
    chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()));

    List<com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent> lines = ((List<?>) price.getAllFigures()).stream()
        .filter(com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent.class::isInstance)
        .map(com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent.class::cast).toList();
    assertEquals(1, lines.size());
    assertEquals(300, lines.get(0).getFirstPoint().getLocation().getY(), 1);
    assertEquals(100, lines.get(0).getSecondPoint().getLocation().getY(), 1);
    // Its tooltip counts the bars it spans: the span in pixels over the chart's pixels per bar (6 by default).
    double span = lines.get(0).getSecondPoint().getCenterX2() - lines.get(0).getFirstPoint().getCenterX2();
    String tooltip = lines.get(0).getTooltip(new java.awt.geom.Point2D.Double(300, 200));
    assertTrue(tooltip.contains("\n" + com.melsanex.common.Util.roundDouble(span / price.getChartWindow().getBarWidth(), 1) + " bars"), tooltip);
  }

  @Test
  void theCopyButtonOfATrendLineAddsACopyOfItToThePriceGraph() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGC", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    app.icons.ComponentRegistry.registerBuiltIns();
    app.icons.ComponentTool tool = app.icons.ComponentRegistry.getComponent("line").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);
    tool.setActivePane(price);
    tool.handleClick(price, new java.awt.geom.Point2D.Double(100, 300), click(100, 300));
    tool.handleClick(price, new java.awt.geom.Point2D.Double(500, 100), click(500, 100));
    paint(chart);
    Object line = ((List<?>) price.getAllFigures()).stream()
        .filter(com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent.class::isInstance).findFirst().get();

    // As the copy button of the line's quick settings (QuickSettingsToolbar) does.
    onFx(() -> { app.core.ChartActions.deleteDrawable((app.chart.bars.ChartFigure) line); return null; });
    paint(chart);

    assertEquals(2, ((List<?>) price.getAllFigures()).stream()
        .filter(com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent.class::isInstance).count());
  }

  @Test
  void aMouseDragOverTheChartsCanvasWithTheLineToolActiveDrawsATrendLineAndSelectsIt() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGM", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    app.icons.ComponentRegistry.registerBuiltIns();
    app.icons.ComponentTool tool = app.icons.ComponentRegistry.getComponent("line").createTool(chart);
    tool.setActive(true);
    chart.getGraphContext().setActiveTool(tool);

    // A press, a drag and a release of the left button, as the chart's canvas pane receives them.
    onFx(() -> {
      javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 100, 300, true));
      javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_DRAGGED, 300, 200, true));
      javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_DRAGGED, 500, 100, true));
      javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 500, 100, false));
      return null;
    });
    chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()));

    List<com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent> lines = ((List<?>) price.getAllFigures()).stream()
        .filter(com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent.class::isInstance)
        .map(com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent.class::cast).toList();
    assertEquals(1, lines.size());
    assertEquals(300, lines.get(0).getFirstPoint().getLocation().getY(), 1);
    assertEquals(100, lines.get(0).getSecondPoint().getLocation().getY(), 1);
    // ... and selected, as the tool selects it by its id once drawn: hover and click then find it,
    // and it paints itself selected (its handles, ResizeHandle.draw, read isSelected).
    assertEquals(lines, onFx(chart::getSelectedItems));
    assertTrue(lines.get(0).isSelected());
  }

  @Test
  void aSelectedTrendLineIsResizedByDraggingItsHandleAndMovedByDraggingTheLine(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    // A daily chart of 100 bars a user imported (into a workspace folder of the test's own), so
    // that the drawing's points stand where they were drawn.
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir);
    try {
      MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGE", InstrumentType.STOCK, "NASDAQ", "USD"));
      ins.setLocalDataOnly(true);
      com.melsanex.platform.sdk.common.BarSize daily = com.melsanex.platform.sdk.common.BarSize.getBarSize(1440);
      List<app.bars.Bar2> bars = new java.util.ArrayList<>();
      for (long day = System.currentTimeMillis() / 86_400_000L * 86_400_000L; bars.size() < 100; day -= 86_400_000L)
        if ((day / 86_400_000L + 4) % 7 != 0 && (day / 86_400_000L + 4) % 7 != 6) bars.add(0, com.melsanex.platform.common.ChartUtil.createBar(daily, day, 151f, 149f, 150f, 150f, 1000f));
      com.melsanex.platform.service.HistData.importBars(ins, bars, false);
      CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
      chart.getGraphContext().barSizeProperty().set(daily);
      chart.setSize(800, 500);
      waitForData(chart);
      app.icons.ComponentRegistry.registerBuiltIns();
      app.icons.ComponentTool tool = app.icons.ComponentRegistry.getComponent("line").createTool(chart);
      tool.setActive(true);
      chart.getGraphContext().setActiveTool(tool);
      onFx(() -> { drag(chart, 100, 300, 500, 100); return null; });
      waitForData(chart);
      com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent line =
          (com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent) onFx(chart::getSelectedItems).get(0);
      onFx(() -> { paint(chart); return null; });

      // Back on the chart's default tool after the drawing, the end's handle is dragged down: only that end moves.
      onFx(() -> { drag(chart, 500, 100, 500, 200); return null; });
      assertEquals(300, line.getFirstPoint().getLocation().getY(), 2);
      assertEquals(200, line.getSecondPoint().getLocation().getY(), 2);
      // With the chart's drag tool, the line dragged by its middle moves up whole, and stays selected.
      onFx(() -> { chart.getGraphContext().activateTool(com.melsanex.platform.common.Enums.Tool.DRAG_TOOL.getId()); drag(chart, 300, 250, 300, 200); return null; });
      assertEquals(250, line.getFirstPoint().getLocation().getY(), 2);
      assertEquals(150, line.getSecondPoint().getLocation().getY(), 2);
      assertEquals(List.of(line), onFx(chart::getSelectedItems));
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aClickAndADragAwayFromATrendLineInsideTheBoxOfItsEndsLeaveItAndPanTheChart(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGZ", 300);
      app.icons.ComponentRegistry.registerBuiltIns();
      onFx(() -> { chart.getGraphContext().activateTool("line"); drag(chart, 100, 300, 500, 100); return null; });
      loaded(chart);
      Object line = onFx(chart::getSelectedItems).get(0);
      // A click at 150, 130, some 150 px off the line but inside the rectangle of its ends, selects nothing.
      onFx(() -> {
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 150, 130, true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 150, 130, false));
        return null;
      });
      assertEquals(List.of(), onFx(chart::getSelectedItems));
      // A drag from there pans the chart and leaves the line's points where they were.
      int start = chart.getTimeAxis().getStartIndex();
      long time = ((com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent) line).getFirstPoint().getCoordinate().getTime();
      onFx(() -> { drag(chart, 150, 130, 350, 130); return null; });
      assertTrue(chart.getTimeAxis().getStartIndex() < start);
      assertEquals(time, ((com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent) line).getFirstPoint().getCoordinate().getTime());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aDragOnTheLineOfAnUnselectedGannAngleAwayFromItsHandlesMovesIt(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGN", 300);
      app.icons.ComponentRegistry.registerBuiltIns();
      onFx(() -> { chart.getGraphContext().activateTool("gann_angle_1x1"); drag(chart, 100, 300, 500, 100); return null; });
      loaded(chart);
      app.chart.bars.MultiPointDrawing angle = (app.chart.bars.MultiPointDrawing) onFx(chart::getSelectedItems).get(0);
      // A click on empty space clears the selection; a drag from the middle of the angle's line, far from its handles, moves it up.
      onFx(() -> {
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 150, 400, true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 150, 400, false));
        return null;
      });
      assertEquals(List.of(), onFx(chart::getSelectedItems));
      onFx(() -> { drag(chart, 300, 200, 300, 150); return null; });
      assertEquals(250, ((app.chart.bars.ResizeHandle) angle.getItems().get(0)).getCenterY(), 2);
    } finally {
      workingDir.set(null, before);
    }
  }

  /** A press, a drag and a release of the left button, as the chart's canvas pane receives them, then a paint. */
  private static void drag(CompositeGraph chart, double x0, double y0, double x1, double y1) {
    javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, x0, y0, true));
    javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, true));
    javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_DRAGGED, x1, y1, true));
    javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, x1, y1, false));
    paint(chart);
  }

  /** The figures lay out their points on the chart's paint. */
  private static void paint(CompositeGraph chart) {
    chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()));
  }

  @Test
  void theCrosshairFollowsTheMouseOverAGraphAndGoesWhenTheMouseLeavesTheChart() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGX", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    loaded(chart);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);

    // The mouse moves over the price graph, then leaves the chart's canvas.
    ZoomAnchor anchor = onFx(() -> {
      javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_MOVED, 300, 200, false));
      return chart.getGraphContext().getCrosshair();
    });
    assertSame(chart, anchor.getGraph());
    assertEquals(price.getModel().getId(), anchor.getEndTime());
    assertEquals(price.yToValue(200 - price.getBoundsY()), anchor.getBarWidth(), 0.001);
    assertEquals(chart.getTimeAxis().xToTimeExact(300), anchor.getTime());
    onFx(() -> { javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_EXITED, 900, 200, false)); return null; });
    assertEquals(null, chart.getGraphContext().getCrosshair());
  }

  @Test
  void aToolPickedInTheChartWindowsToolMenuBecomesItsChartsActiveTool() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGW", InstrumentType.STOCK, "NASDAQ", "USD"));
    // The settings (tool bars and the like) and the drawing tools that the start loads before the windows open.
    com.melsanex.platform.common.AppConfig.loadConfig();
    app.icons.ComponentRegistry.registerBuiltIns();
    // As File > New Chart Window opens it (GlobalActions.openPrimaryAnalysis), on an analysis of the
    // instrument (the analysis store is not loaded here).
    app.ui.ChartWindow window = onFx(() -> new app.ui.ChartWindow(new AnalysisModel(new Analysis(ins)),
        com.melsanex.platform.sdk.common.BarSize.getBarSize(com.melsanex.platform.common.AppConfig.getChartIntervalMinutes(ins))));
    try {
      CompositeGraph chart = window.getContainer().getGraphProperty().get();
      // What a cell of the tool menu sets when clicked (MenuItem2.handleClick): the id property of the
      // tool menu button, the chart actions' tool name.
      onFx(() -> { window.getContainer().toolNameProperty().set("line"); return null; });
      assertEquals("line", chart.getGraphContext().getActiveTool().getToolId());
      assertTrue(((app.icons.ComponentTool) chart.getGraphContext().getActiveTool()).isActive());
      // ... and one of the chart's own tools, the select tool.
      onFx(() -> { window.getContainer().toolNameProperty().set(com.melsanex.platform.common.Enums.Tool.SELECT_TOOL.getId()); return null; });
      assertTrue(chart.getGraphContext().getActiveTool() instanceof app.chart.tools.SelectTool);
    } finally {
      onFx(() -> { window.destroy(); return null; });
    }
  }

  @Test
  void aCommentTypedInTheCommentToolsTextEditorIsAppliedByEnter() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGE", InstrumentType.STOCK, "NASDAQ", "USD"));
    com.melsanex.platform.common.AppConfig.loadConfig();
    app.icons.ComponentRegistry.registerBuiltIns();
    app.ui.ChartWindow window = onFx(() -> {
      app.ui.ChartWindow w = new app.ui.ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440));
      w.show();
      w.requestFocus();
      return w;
    });
    try {
      // The editor shows on the focused window.
      for (int i = 0; i < 100 && !onFx(window::isFocused); i++) Thread.sleep(50);
      CompositeGraph chart = window.getContainer().getGraphProperty().get();
      // The comment tool, as its tool button starts it, and a click on the chart.
      onFx(() -> {
        window.getContainer().toolNameProperty().set("comment");
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 300, 200, true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 300, 200, false));
        javafx.event.Event.fireEvent(chart.getCanvas(), click(300, 200));
        return null;
      });
      javafx.scene.control.TextArea text = onFx(() -> (javafx.scene.control.TextArea) window.getScene().getRoot().lookup(".text-area"));
      onFx(() -> {
        text.setText("Hello");
        text.end();
        javafx.event.Event.fireEvent(text, new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "", javafx.scene.input.KeyCode.ENTER, false, false, false, false));
        return null;
      });
      // The editor is gone and the chart holds the comment with the text.
      assertEquals(null, onFx(() -> window.getScene().getRoot().lookup(".text-area")));
      List<String> texts = ((List<?>) chart.getPriceGraph().getAllFigures()).stream()
          .filter(com.melsanex.platform.ui.draw.figure.component.general.CommentFigure.class::isInstance)
          .map(f -> ((app.chart.bars.MultiPointDrawing) f).getStudy().getSettings().getString("text").strip()).toList();
      assertEquals(List.of("Hello"), texts);
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
    }
  }

  @Test
  void aChartMadeWiderShowsItsBarsUpToTheLatestAtItsRightEdgeAsAtItsFirstSize(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    // The bars are put in view on the FX thread once loaded.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGV", InstrumentType.STOCK, "NASDAQ", "USD"));
      ins.setLocalDataOnly(true);
      // 400 daily bars up to yesterday, imported as the File menu's import does.
      List<app.bars.Bar2> bars = new java.util.ArrayList<>();
      for (long day = System.currentTimeMillis() / 86_400_000L - 400; bars.size() < 400; day++)
        bars.add(com.melsanex.platform.common.ChartUtil.createBar(BarSize.getBarSize(1440), day * 86_400_000L, 101f, 99f, 100f, 100f, 1000f));
      bars.forEach(b -> b.setComplete(true));
      com.melsanex.platform.service.HistData.importBars(ins, bars, false);
      CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
      chart.getGraphContext().setBarSize(BarSize.getBarSize(1440));
      chart.setSize(800, 500);
      loaded(chart);

      // The window made wider (xdotool windowsize): the bars up to the latest fill the price graph.
      chart.setSize(1400, 500);
      loaded(chart);
      TimeAxis axis = chart.getTimeAxis();
      assertEquals(axis.getBars().size() - 1, axis.getSelectedIndex());
      assertTrue((axis.getSelectedIndex() - axis.getStartIndex() + 1) * axis.getBarWidth() > chart.getPriceGraph().getSizeWidth() - axis.getBarWidth());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aStudyOnThePriceGraphFollowsTheBarsInViewAfterADragScrollIntoOlderBars(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGD", InstrumentType.STOCK, "NASDAQ", "USD"));
      ins.setLocalDataOnly(true);
      List<app.bars.Bar2> bars = new java.util.ArrayList<>();
      for (long day = System.currentTimeMillis() / 86_400_000L - 400; bars.size() < 400; day++)
        bars.add(com.melsanex.platform.common.ChartUtil.createBar(BarSize.getBarSize(1440), day * 86_400_000L, 101f, 99f, 100f, 100f, 1000f));
      bars.forEach(b -> b.setComplete(true));
      com.melsanex.platform.service.HistData.importBars(ins, bars, false);
      CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
      chart.getGraphContext().setBarSize(BarSize.getBarSize(1440));
      chart.setSize(800, 500);
      loaded(chart);
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart); return null; });
      loaded(chart);

      // A drag to the right shows older bars: the moving average draws from the first of them.
      onFx(() -> { chart.dragScroll(new java.awt.geom.Point2D.Double(-600, 0)); return null; });
      app.study.StudyWrapper sma = (app.study.StudyWrapper) chart.getPriceGraph().getStudies().get(0);
      assertEquals(chart.getTimeAxis().getStartIndex(), sma.getDataSeries2().getStartIndex());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aDragScrollBackPastTheFirstBarLoadedLoadsOlderBarsAndStaysOnTheSameBars(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGB", 600);
      TimeAxis axis = chart.getTimeAxis();
      List<app.bars.Bar2> first = axis.getBars();

      // A drag back to the first bar loaded and on past it: the older bars come in before it, and it stays first in view.
      onFx(() -> { chart.dragScroll(new java.awt.geom.Point2D.Double(-(axis.getStartIndex() + 10) * axis.getBarWidth(), 0)); return null; });
      loaded(chart);
      assertTrue(axis.getBars().size() > first.size());
      assertEquals(first.get(0).getStartTime(), axis.getBars().get(axis.getStartIndex()).getStartTime());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aTradeHandedToTheTickerAfterTheLastBarShowsANewBarAtTheRightOfTheChart(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGN", 300);
      TimeAxis axis = chart.getTimeAxis();
      int count = axis.getBars().size();
      // Traded round the clock, its day begins at midnight UTC: a trade in today's first minutes, as a data service hands it to the
      // instrument's ticker (TickerUpdater: recordTick), begins a bar after yesterday's; the chart takes it on the FX thread.
      chart.getGraphContext().getInstrument().setTradingHoursID(com.melsanex.platform.databean.TradingHours.CRYPTO_UTC);
      com.melsanex.platform.databean.LiveTicker.get(chart.getGraphContext().getInstrument())
          .recordTick(app.bars.TickFactory.create(105f, 500f, axis.getBars().getLast().getEndTime() + 60_000L));
      onFx(() -> null);
      assertEquals(count + 1, axis.getBars().size());
      assertEquals(105f, axis.getBars().getLast().getClose());
      assertEquals(count, axis.getSelectedIndex());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aChartMadeWiderWhileScrolledBackFillsItsPriceGraphFromTheSameFirstBar(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGF", 400);
      TimeAxis axis = chart.getTimeAxis();
      onFx(() -> { chart.dragScroll(new java.awt.geom.Point2D.Double(-300, 0)); return null; });
      int start = axis.getStartIndex();

      onFx(() -> { chart.setSize(1000, 500); return null; });
      assertEquals(start, axis.getStartIndex());
      assertTrue((axis.getSelectedIndex() - start + 1) * axis.getBarWidth() > chart.getPriceGraph().getSizeWidth() - axis.getBarWidth());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aLineDrawnOnAChartScrolledBackLeavesTheViewWhereItWas(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGL", 300);
      // Scrolled back by 60 bars, a trend line is drawn there (its first commit reloads the bars).
      onFx(() -> { chart.scrollPixels(-60 * chart.getGraphContext().getZoomFactor(), 0); return null; });
      int start = chart.getTimeAxis().getStartIndex();
      app.icons.ComponentRegistry.registerBuiltIns();
      onFx(() -> { chart.getGraphContext().activateTool("line"); drag(chart, 100, 300, 500, 100); return null; });
      loaded(chart);
      assertEquals(start, chart.getTimeAxis().getStartIndex());
      // Scrolled forward again past the latest bar, the view ends at the latest bar.
      onFx(() -> { chart.scrollPixels(120 * chart.getGraphContext().getZoomFactor(), 0); return null; });
      assertTrue(chart.getTimeAxis().isAtEnd());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aChartFirstLoadedShowsItsLatestBarLeftOfItsPriceAxis(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGN", 400);
      TimeAxis axis = chart.getTimeAxis();

      // The latest bar stands whole in the price graph, left of the price axis that its prices widened.
      assertTrue(axis.timeToX(axis.getBars().getLast().getStartTime()) + axis.getBarWidth() <= chart.getPriceGraph().getSizeWidth());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void goToDateShowsAFullViewOfBarsFromTheDateChosen(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGG", 400);
      TimeAxis axis = chart.getTimeAxis();

      // As Go to Date (ChartActions) scrolls to the start of the day chosen.
      onFx(() -> chart.scrollTo2(axis.getBars().get(100).getStartTime()));
      assertEquals(100, axis.getStartIndex());
      assertTrue((axis.getSelectedIndex() - 100 + 1) * axis.getBarWidth() > chart.getPriceGraph().getSizeWidth() - axis.getBarWidth());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aDailyChartScrolledBackAndMadeWeeklyLaysItsWeeklyBarsOutAsAChartOpenedOnWeek(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGW", 3000);
      BarSize week = BarSize.getBarSize(7 * 1440);
      // Scrolled back by 150 days: the last bar in view has an index that the weekly bars hold too.
      onFx(() -> { chart.dragScroll(new java.awt.geom.Point2D.Double(-150 * chart.getGraphContext().getZoomFactor(), 0)); return null; });
      // What the bar size selector's Week tab and the chart's bar size menu do.
      onFx(() -> { com.melsanex.platform.common.FxUiUtil.setChartBarSize(chart, week, true); return null; });
      loaded(chart);
      CompositeGraph opened = new CompositeGraph(new AnalysisModel(new Analysis(chart.getGraphContext().getActiveInstrument())), null, null);
      opened.getGraphContext().setBarSize(week);
      opened.setSize(800, 500);
      loaded(opened);
      // The latest weekly bar at the right, the same weeks in view from the first.
      TimeAxis axis = chart.getTimeAxis();
      assertEquals(axis.getBars().size() - 1, axis.getSelectedIndex());
      assertEquals(opened.getTimeAxis().getFirstVisibleBar().getStartTime(), axis.getFirstVisibleBar().getStartTime());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void theVolumesScaleIsPaintedOnceInsideThePriceGraphNotOverThePriceAxis(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGW", 400);
      PriceGraph price = chart.getPriceGraph();
      // The volume at the bottom of the price graph, as a new chart's analysis adds it (AnalysisModel.createDefaultGraph).
      app.study.StudyModel volume = StudyFactory.createDefaultConfig(StudyFactory.createStudy2(StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME")), null);
      volume.setOverlayPosition(com.melsanex.platform.common.Enums.OverlayPosition.BOTTOM);
      onFx(() -> { price.getStudyCollection().addStudy(volume); return null; });
      loaded(chart);
      // The x of each text the chart paints.
      java.util.Map<String, List<Double>> texts = new java.util.HashMap<>();
      onFx(() -> { paint(chart); chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()) {
        @Override
        public void drawString(String s, float x, float y) { texts.computeIfAbsent(s, k -> new java.util.ArrayList<>()).add(getTransform().transform(new java.awt.geom.Point2D.Float(x, y), null).getX()); }
      }); return null; });

      // The volume's scale stands inside the price graph at its right edge, its labels once each (not again on the price axis).
      java.awt.geom.Rectangle2D scale = ((StudyWrapper2) price.getStudies().get(0)).getBarBounds();
      List<String> labels = texts.keySet().stream().filter(t -> texts.get(t).stream().anyMatch(x -> x >= scale.getX() && x < price.getSizeWidth())).toList();
      assertTrue(!labels.isEmpty() && labels.stream().allMatch(t -> texts.get(t).size() == 1), texts.toString());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void theVolumesScaleIsPaintedOverTheFiguresOfThePriceGraph(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGO", 400);
      PriceGraph price = chart.getPriceGraph();
      app.study.StudyModel volume = StudyFactory.createDefaultConfig(StudyFactory.createStudy2(StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME")), null);
      volume.setOverlayPosition(com.melsanex.platform.common.Enums.OverlayPosition.BOTTOM);
      onFx(() -> { price.getStudyCollection().addStudy(volume); return null; });
      loaded(chart);
      // A figure of the price graph (the volume's bars, a drawing), then each text painted on the volume's scale, in the order painted.
      List<String> painted = new java.util.ArrayList<>();
      price.addFigures(new app.chart.bars.Drawable(price) {
        @Override
        public void draw(com.melsanex.common.ui.util.FXGraphics2D g) { painted.add("figure"); }
      });
      onFx(() -> { paint(chart); painted.clear(); java.awt.geom.Rectangle2D scale = ((StudyWrapper2) price.getStudies().get(0)).getBarBounds();
        chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()) {
        @Override
        public void drawString(String s, float x, float y) { double x0 = getTransform().transform(new java.awt.geom.Point2D.Float(x, y), null).getX(); if (x0 >= scale.getX() && x0 < price.getSizeWidth()) painted.add(s); }
      }); return null; });

      assertTrue(painted.size() > 1 && painted.indexOf("figure") == 0, painted.toString());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void theTextOfTheCrosshairsTagOnThePriceAxisIsPaintedInsideTheTag() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGI", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    loaded(chart);
    PriceGraph price = chart.getPriceGraph();
    price.getPriceScale().setRange(100, 200);
    // View > Show Cross Hair on, the mouse over the price graph, and the baselines of each text the chart paints.
    boolean crossHair = com.melsanex.platform.common.AppConfig.getChartDefaults().getCrossHair();
    com.melsanex.platform.common.AppConfig.getChartDefaults().setCrossHair(true);
    java.util.Map<String, List<Float>> baselines = new java.util.HashMap<>();
    Object[] painted;
    try {
      painted = onFx(() -> { javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_MOVED, 300, 200, false));
        chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()) {
        @Override
        public void drawString(String s, float x, float y) { baselines.computeIfAbsent(s, k -> new java.util.ArrayList<>()).add(y); }
      });
        // The tag as this paint left it, read before a later repaint of the chart rebuilds it.
        IndicatorLabel tag = price.getPriceScale().getIndicator("__CROSSHAIR__");
        return new Object[] { tag.labelShape.getBounds2D(), tag.cachedText.getText(), tag.cachedText.getAscent2() }; });
    } finally {
      com.melsanex.platform.common.AppConfig.getChartDefaults().setCrossHair(crossHair);
    }

    // The tag's text, from its top to its baseline, stands in the tag's box (kept in the same coordinates).
    java.awt.geom.Rectangle2D box = (java.awt.geom.Rectangle2D) painted[0];
    assertTrue(baselines.get(painted[1]).stream().anyMatch(y -> y - ((Number) painted[2]).doubleValue() >= box.getMinY() - 1 && y <= box.getMaxY()), box + " " + baselines);
  }

  @Test
  void aFibonacciRetracementDrawnWithTheMouseDrawsItsLevelsOnFromItsEnd(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGR", 300);
      app.icons.ComponentRegistry.registerBuiltIns();
      onFx(() -> { chart.getGraphContext().activateTool("fib_retrace"); drag(chart, 100, 300, 500, 100); return null; });
      com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent fib =
          (com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent) onFx(chart::getSelectedItems).get(0);
      // The chart paints the retracement: its 50% level, halfway between its points, runs from its end on to the right.
      List<java.awt.geom.Rectangle2D> lines = new java.util.ArrayList<>();
      onFx(() -> { chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()) {
        @Override public void draw(java.awt.Shape s) { lines.add(s.getBounds2D()); super.draw(s); }
      }); return null; });
      java.awt.geom.Point2D start = fib.getFirstPoint().getLocation(), end = fib.getSecondPoint().getLocation();
      assertTrue(lines.stream().anyMatch(b -> b.getHeight() < 1 && Math.abs(b.getY() - (start.getY() + end.getY()) / 2) < 1
          && Math.abs(b.getX() - end.getX()) < 1 && b.getWidth() >= 100));
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aClickOnTheSettingsButtonOfAnRsiGraphOpensItsQuickSettingsThere(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    com.melsanex.platform.common.AppConfig.loadConfig();
    // A chart window on the bars of a daily chart, shown and focused, with an RSI from the Study menu.
    CompositeGraph bars = dailyChart("CGQ", 300);
    app.ui.ChartWindow window = onFx(() -> new app.ui.ChartWindow(new AnalysisModel(new Analysis(bars.getGraphContext().getInstrument())), BarSize.getBarSize(1440)));
    try {
      CompositeGraph chart = window.getContainer().getGraphProperty().get();
      onFx(() -> { window.show(); window.requestFocus(); return null; });
      for (int i = 0; i < 100 && !window.isFocused(); i++) Thread.sleep(50);
      loaded(chart);
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart); return null; });
      loaded(chart);
      Thread.sleep(500);
      ChartGraph rsi = chart.getGraphs().get(1);
      app.chart.bars.Drawable button = ((List<app.chart.bars.Drawable>) rsi.getAllFigures()).stream().filter(app.draw.button.SettingsButton.class::isInstance).findFirst().get();
      // A click on the button, at its place in the window.
      javafx.geometry.Point2D at = onFx(() -> chart.getCanvas().localToScene(button.getBounds().getCenterX(), rsi.getBoundsY() + button.getBounds().getCenterY()));
      javafx.scene.Node settings = onFx(() -> {
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, at.getX(), at.getY(), true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, at.getX(), at.getY(), false));
        return window.getScene().getRoot().lookupAll(".button").stream().filter(b -> "All Settings".equals(((javafx.scene.control.Button) b).getText())).findFirst().orElse(null);
      });
      // The quick settings (the RSI's period, All Settings, Delete) open by the button, not over the price graph.
      assertNotNull(settings);
      assertEquals(at.getY(), onFx(() -> {
        javafx.scene.Node box = settings;
        while (!box.getParent().getProperties().containsKey("NODE_PANE")) box = box.getParent();
        return box.localToScene(0, 0).getY();
      }), 60);
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      workingDir.set(null, before);
    }
  }

  @Test
  void afterATrendLineDrawnWithTheToolMenusLineToolAndAfterSpaceTheChartIsBackOnItsDefaultTool(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    com.melsanex.platform.common.AppConfig.loadConfig();
    com.melsanex.platform.common.KeyMapStore.loadKeyMap();
    app.icons.ComponentRegistry.registerBuiltIns();
    // A chart window on a daily chart, shown and focused, with the chart defaults' Revert to Default Tool on (as it is at first).
    CompositeGraph bars = dailyChart("CGD", 300);
    app.ui.ChartWindow window = onFx(() -> new app.ui.ChartWindow(new AnalysisModel(new Analysis(bars.getGraphContext().getInstrument())), BarSize.getBarSize(1440)));
    try {
      CompositeGraph chart = window.getContainer().getGraphProperty().get();
      onFx(() -> { window.show(); window.requestFocus(); return null; });
      for (int i = 0; i < 100 && !window.isFocused(); i++) Thread.sleep(50);
      loaded(chart);
      ChartModel tools = chart.getGraphContext();
      // The line picked in the tool menu (its item sets the window's tool name), then a line dragged.
      onFx(() -> { window.getContainer().toolNameProperty().set("line"); drag(chart, 100, 300, 500, 100); return null; });
      assertEquals(1, onFx(chart::getSelectedItems).size());
      assertSame(tools.getDefaultTool(), onFx(tools::getActiveTool));
      // A click on empty chart clears the selection.
      onFx(() -> {
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 200, 400, true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 200, 400, false));
        return null;
      });
      assertEquals(List.of(), onFx(chart::getSelectedItems));
      // The line picked again, then Space pressed over the chart.
      onFx(() -> { window.getContainer().toolNameProperty().set("line"); return null; });
      assertTrue(onFx(tools::getActiveTool) instanceof app.icons.ComponentTool);
      onFx(() -> { javafx.event.Event.fireEvent(chart.getCanvas(), new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED,
          " ", " ", javafx.scene.input.KeyCode.SPACE, false, false, false, false)); return null; });
      assertSame(tools.getDefaultTool(), onFx(tools::getActiveTool));
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      workingDir.set(null, before);
    }
  }

  @Test
  void aChartThemeChosenInThePreferencesRepaintsAnOpenChartInItsColours(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    com.melsanex.platform.common.AppConfig.loadConfig();
    ChartTheme first = ChartTheme.getTheme();
    // The charts' repaints go through the updater that the start runs.
    com.melsanex.platform.databean.cell.UIUpdater.start();
    CompositeGraph bars = dailyChart("CGT", 300);
    app.ui.ChartWindow window = onFx(() -> new app.ui.ChartWindow(new AnalysisModel(new Analysis(bars.getGraphContext().getInstrument())), BarSize.getBarSize(1440)));
    try {
      CompositeGraph chart = window.getContainer().getGraphProperty().get();
      onFx(() -> { window.show(); return null; });
      loaded(chart);
      assertEquals(first.BACKGROUND, background(chart, first));
      ChartTheme other = ((List<ChartTheme>) ChartTheme.getThemes()).stream().filter(t -> !t.BACKGROUND.equals(first.BACKGROUND)).findFirst().get();
      // Another chart theme chosen by its name, then the Theme page's OK telling the config listeners (AppConfig.saveConfig).
      ChartTheme.setTheme(other);
      com.melsanex.platform.common.AppConfig.notifyConfigChanged(com.melsanex.platform.common.Enums.ConfigOption.THEMES);
      assertEquals(other.BACKGROUND, background(chart, other));
    } finally {
      ChartTheme.setTheme(first);
      com.melsanex.platform.databean.cell.UIUpdater.stop();
      onFx(() -> { window.hide(); window.destroy(); return null; });
      workingDir.set(null, before);
    }
  }

  @Test
  void aChartThemeChosenAfterAChartWasPaintedGivesItsPriceAxisAndVolumesScaleItsAxisTextColour(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    ChartTheme first = ChartTheme.getTheme();
    ChartTheme light = ChartTheme.getTheme("light_grey");
    try {
      CompositeGraph chart = dailyChart("CGA", 300);
      PriceGraph price = chart.getPriceGraph();
      app.study.StudyModel volume = StudyFactory.createDefaultConfig(StudyFactory.createStudy2(StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME")), null);
      volume.setOverlayPosition(com.melsanex.platform.common.Enums.OverlayPosition.BOTTOM);
      onFx(() -> { price.getStudyCollection().addStudy(volume); return null; });
      loaded(chart);
      // Laid out and painted in the first theme, then painted in the Light Grey chart theme chosen by its name.
      onFx(() -> { paint(chart); return null; });
      assertTrue(!first.AXIS_TEXT.equals(light.AXIS_TEXT), first.toString());
      ChartTheme.setTheme(light);
      // The colour of each text painted from the volume's scale rightwards: its labels and the price axis's.
      java.util.Map<String, java.awt.Color> colours = new java.util.HashMap<>();
      onFx(() -> { java.awt.geom.Rectangle2D scale = ((StudyWrapper2) price.getStudies().get(0)).getBarBounds();
        chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()) {
        @Override
        public void drawString(String s, float x, float y) { if (getTransform().transform(new java.awt.geom.Point2D.Float(x, y), null).getX() >= scale.getX()) colours.put(s, getColor()); }
      }); return null; });

      assertTrue(colours.containsValue(light.AXIS_TEXT) && !colours.containsValue(first.AXIS_TEXT), colours.toString());
    } finally {
      ChartTheme.setTheme(first);
      workingDir.set(null, before);
    }
  }

  @Test
  void aChartThemeChosenAfterAChartWasPaintedGivesItsLegendToggleItsBackground(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    ChartTheme first = ChartTheme.getTheme();
    ChartTheme light = ChartTheme.getTheme("light_grey");
    try {
      CompositeGraph chart = dailyChart("CGJ", 300);
      // Laid out and painted in the first theme, then painted in the Light Grey chart theme chosen by its name.
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart); return null; });
      loaded(chart);
      onFx(() -> { paint(chart); return null; });
      assertTrue(!first.BACKGROUND.equals(light.BACKGROUND), first.toString());
      ChartTheme.setTheme(light);
      onFx(() -> { paint(chart); return null; });

      assertEquals(light.BACKGROUND, chart.getPriceGraph().sideBar.getFillColor());
    } finally {
      ChartTheme.setTheme(first);
      workingDir.set(null, before);
    }
  }

  @Test
  void aChartThemeChosenAfterAChartWasPaintedGivesItsStudyPanesLabelItsLabelColour(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    ChartTheme first = ChartTheme.getTheme();
    ChartTheme light = ChartTheme.getTheme("light_grey");
    try {
      CompositeGraph chart = dailyChart("CGL", 300);
      // An RSI pane laid out and painted in the first theme, then painted in the Light Grey chart theme chosen by its name.
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart); return null; });
      loaded(chart);
      onFx(() -> { paint(chart); return null; });
      assertTrue(!first.CHART_LABEL_TEXT.equals(light.CHART_LABEL_TEXT), first.toString());
      ChartTheme.setTheme(light);
      onFx(() -> { paint(chart); return null; });

      assertEquals(light.CHART_LABEL_TEXT, chart.getGraphs().get(1).getLegendBox().getStyle().getColor());
    } finally {
      ChartTheme.setTheme(first);
      workingDir.set(null, before);
    }
  }

  @Test
  void aClickOnThePriceGraphsLegendToggleShowsTheLegendsOfItsStudies(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGU", 300);
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart); paint(chart); return null; });
      // The toggle beside the price graph's title (the side bar, showing how many legends it hides) is clicked.
      PriceGraph price = chart.getPriceGraph();
      java.awt.geom.Rectangle2D toggle = price.sideBar.getBounds();
      onFx(() -> {
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, toggle.getCenterX(), toggle.getCenterY(), true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, toggle.getCenterX(), toggle.getCenterY(), false));
        return null;
      });
      assertTrue(price.isShowLabels());
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aClickOnTheLineOfAnRsiSelectsIt(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGH", 300);
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart); return null; });
      loaded(chart);
      onFx(() -> { paint(chart); return null; });
      // A point on the RSI's line (where its own hit test finds it), clicked.
      StudyGraph graph = (StudyGraph) chart.getGraphs().get(1);
      StudyWrapper2 rsi = graph.getSelectedStudy();
      int y = onFx(() -> java.util.stream.IntStream.range(0, (int) graph.getBounds().getHeight()).filter(i -> rsi.hitTest(new java.awt.geom.Point2D.Double(400, i))).findFirst().getAsInt());
      onFx(() -> {
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 400, graph.getBoundsY() + y, true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 400, graph.getBoundsY() + y, false));
        return null;
      });
      assertEquals(List.of(rsi), onFx(chart::getSelectedItems));
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void thePriceGraphFindsAnSmaOnItsPlottedLine(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      CompositeGraph chart = dailyChart("CGV", 300);
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart); return null; });
      loaded(chart);
      onFx(() -> { paint(chart); return null; });
      // A point on the SMA's line (where its own hit test finds it): what a press or the popup trigger there finds (ChartTool.findItemAt).
      PriceGraph price = chart.getPriceGraph();
      StudyWrapper2 sma = (StudyWrapper2) price.getStudies().getLast();
      int y = onFx(() -> java.util.stream.IntStream.range(0, (int) price.getBounds().getHeight()).filter(i -> sma.hitTest(new java.awt.geom.Point2D.Double(400, i))).findFirst().getAsInt());
      assertSame(sma, onFx(() -> price.findDrawableAt(new java.awt.geom.Point2D.Double(400, y))));
    } finally {
      workingDir.set(null, before);
    }
  }

  @Test
  void aRightClickOnAStudysLabelInTheLegendShowsTheStudysMenu(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    java.lang.reflect.Field workingDir = com.melsanex.platform.databean.Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    com.melsanex.platform.common.AppConfig.loadConfig();
    CompositeGraph bars = dailyChart("CGM", 300);
    app.ui.ChartWindow window = onFx(() -> new app.ui.ChartWindow(new AnalysisModel(new Analysis(bars.getGraphContext().getInstrument())), BarSize.getBarSize(1440)));
    try {
      CompositeGraph chart = window.getContainer().getGraphProperty().get();
      onFx(() -> { window.show(); return null; });
      loaded(chart);
      PriceGraph price = chart.getPriceGraph();
      // An SMA on the price graph, its legend shown.
      onFx(() -> { GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart); price.setShowLabels(true); paint(chart); return null; });
      java.awt.geom.Rectangle2D label = onFx(() -> ((app.study.StudyWrapper2) price.getStudies().getLast()).getLabelBounds());
      // The popup trigger pressed over its label.
      javafx.geometry.Point2D at = onFx(() -> chart.getCanvas().localToScene(label.getX() + 4, label.getCenterY() + price.getBoundsY()));
      onFx(() -> { javafx.event.Event.fireEvent(chart.getCanvas(), new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_PRESSED,
          at.getX(), at.getY(), 0, 0, javafx.scene.input.MouseButton.SECONDARY, 1,
          false, false, false, false, false, false, true, false, true, false, null)); return null; });
      List<String> items = onFx(() -> javafx.stage.Window.getWindows().stream().filter(w -> w instanceof javafx.scene.control.ContextMenu)
          .flatMap(w -> ((javafx.scene.control.ContextMenu) w).getItems().stream()).map(javafx.scene.control.MenuItem::getText).toList());
      assertTrue(items.contains("Edit Study"), items.toString());
    } finally {
      onFx(() -> { javafx.stage.Window.getWindows().stream().filter(w -> w instanceof javafx.scene.control.ContextMenu).toList().forEach(javafx.stage.Window::hide); window.hide(); window.destroy(); return null; });
      workingDir.set(null, before);
    }
  }

  /** The colour of the chart's top left corner once it is the theme's background, or after two seconds. */
  private static java.awt.Color background(CompositeGraph chart, ChartTheme theme) throws Exception {
    java.awt.Color seen = null;
    for (int i = 0; i < 40 && !theme.BACKGROUND.equals(seen); i++) {
      Thread.sleep(50);
      seen = new java.awt.Color(onFx(() -> chart.getCanvas().snapshot(null, null).getPixelReader().getArgb(5, 5)));
    }
    return seen;
  }

  /** An 800 by 500 chart of the given number of daily bars up to yesterday, imported as the File menu's import does, once loaded. */
  private static CompositeGraph dailyChart(String symbol, int count) throws Exception {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument(symbol, InstrumentType.STOCK, "NASDAQ", "USD"));
    ins.setLocalDataOnly(true);
    List<app.bars.Bar2> bars = new java.util.ArrayList<>();
    for (long day = System.currentTimeMillis() / 86_400_000L - count; bars.size() < count; day++)
      bars.add(com.melsanex.platform.common.ChartUtil.createBar(BarSize.getBarSize(1440), day * 86_400_000L, 101f, 99f, 100f, 100f, 1000f));
    bars.forEach(b -> b.setComplete(true));
    com.melsanex.platform.service.HistData.importBars(ins, bars, false);
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.getGraphContext().setBarSize(BarSize.getBarSize(1440));
    chart.setSize(800, 500);
    loaded(chart);
    return chart;
  }

  @Test
  void underLockScrollAWheelTurnOverTheChartLeavesItAsItIs() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGK", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    double barWidth = chart.getGraphContext().getBarWidth();
    // View > Lock Scroll (the chart actions' toggle), with a wheel that widens or narrows the bars.
    com.melsanex.platform.common.AppConfig.getAllChartsSettings().lockScrollProperty().set(true);
    com.melsanex.platform.common.AppConfig.setWheelAction(com.melsanex.platform.common.Enums.WheelAction.BAR_WIDTH);
    try {
      onFx(() -> { javafx.event.Event.fireEvent(chart.getCanvas(), new javafx.scene.input.ScrollEvent(javafx.scene.input.ScrollEvent.SCROLL,
          300, 200, 300, 200, false, false, false, false, false, false, 0, 40, 0, 40, null, 0, null, 0, 0, null)); return null; });
      assertEquals(barWidth, chart.getGraphContext().getBarWidth());
    } finally {
      com.melsanex.platform.common.AppConfig.getAllChartsSettings().lockScrollProperty().set(false);
      com.melsanex.platform.common.AppConfig.setWheelAction(com.melsanex.platform.common.Enums.WheelAction.TIME_SHIFT);
    }
  }

  @Test
  void theTemplateAppliedToAChartShowsItsNameInThePriceGraphsLegendOnceTheLegendIsExpanded() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument src = MWInstrument.createAndRegister(new MWInstrument("CGA", InstrumentType.STOCK, "NASDAQ", "USD"));
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGM", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph from = new CompositeGraph(new AnalysisModel(new Analysis(src)), null, null);
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    // A template with an SMA and an RSI, as Save as Template makes it, applied by the chart's Template menu.
    com.melsanex.platform.ui.draw.settings.ChartTemplate template = onFx(() -> {
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), from);
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), from);
      com.melsanex.platform.ui.draw.settings.ChartTemplate t = GlobalActions.createTemplate(from);
      t.setName("SMA and RSI");
      com.melsanex.platform.ui.draw.settings.ChartTemplateManager.addTemplate(t);
      List<javafx.scene.control.MenuItem> items = new java.util.ArrayList<>();
      GlobalActions.buildTemplateMenu(items, chart);
      items.stream().filter(i -> "SMA and RSI".equals(i.getText())).findFirst().orElseThrow().fire();
      return t;
    });
    try {
      // A click on the price graph's legend button expands it; the chart is painted.
      PriceGraph price = chart.getPriceGraph();
      List<String> texts = new java.util.ArrayList<>();
      onFx(() -> {
        paint(chart);
        java.awt.geom.Rectangle2D b = price.sideBar.getBounds();
        double x = b.getCenterX(), y = b.getCenterY() + price.getBoundsY();
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_PRESSED, x, y, true));
        javafx.event.Event.fireEvent(chart.getCanvas(), mouse(javafx.scene.input.MouseEvent.MOUSE_RELEASED, x, y, false));
        javafx.event.Event.fireEvent(chart.getCanvas(), click(x, y));
        chart.paint(new com.melsanex.common.ui.util.FXGraphics2D(new javafx.scene.canvas.Canvas(800, 500).getGraphicsContext2D()) {
          @Override
          public void drawString(String s, float x0, float y0) { texts.add(s); super.drawString(s, x0, y0); }
        });
        return null;
      });
      assertTrue(price.isShowLabels());
      // With the template titles by name (the default), its name stands for its studies in the legend.
      assertTrue(texts.contains("SMA and RSI"), texts.toString());
    } finally {
      com.melsanex.platform.ui.draw.settings.ChartTemplateManager.removeTemplate(template);
    }
  }

  @Test
  void theMoveUpButtonOfAnRsiBelowThePriceGraphMakesItAnOverlayOfThePriceGraph() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGU", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart);
    // The quick settings of the RSI, as selecting it shows them, and their move up button released.
    QuickSettingsToolbar toolbar = new QuickSettingsToolbar(chart.getGraphContext());
    java.lang.reflect.Field figure = QuickSettingsToolbar.class.getDeclaredField("figure");
    figure.setAccessible(true);
    figure.set(toolbar, chart.getGraphs().get(1).getSelectedStudy());
    new MoveUpIcon(toolbar).onMouseReleased(null);

    assertEquals(1, chart.getGraphs().size());
    assertTrue(ids(chart.getPriceGraph().getStudies()).contains("RSI"));
  }

  @Test
  void theMaximizeEntryOfAStudyTabsMenuShowsItsGraphAloneAndKeepsIt() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CGX", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart);
    ChartGraph rsi = chart.getGraphs().get(1);
    javafx.stage.Stage stage = onFx(() -> new javafx.stage.Stage());
    try {
      // The RSI's tab in the study tab bar, and the tab menu opened over it.
      onFx(() -> {
        stage.setScene(new javafx.scene.Scene(new javafx.scene.layout.Pane(chart.getCanvas()), 800, 500));
        stage.show();
        StudyGroup group = new StudyGroup(chart.getGraphContext());
        group.setBounds(new java.awt.geom.Rectangle2D.Double(0, 0, 800, 500));
        group.updateTabs(chart.getGraphs());
        group.layoutTabs();
        double y = group.getTabBarBounds().getCenterY();
        group.showTabMenu(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 10, y, 10, y, javafx.scene.input.MouseButton.SECONDARY, 1,
            false, false, false, false, false, false, true, false, true, false, null));
        javafx.stage.Window.getWindows().stream().filter(w -> w instanceof javafx.scene.control.ContextMenu)
            .flatMap(w -> ((javafx.scene.control.ContextMenu) w).getItems().stream())
            .filter(i -> "Maximize".equals(i.getText())).findFirst().orElseThrow().fire();
        return null;
      });
      assertSame(rsi, chart.getSoloGraph());
      assertTrue(chart.getGraphs().contains(rsi));
    } finally {
      onFx(() -> { javafx.stage.Window.getWindows().stream().filter(w -> w instanceof javafx.scene.control.ContextMenu).toList().forEach(javafx.stage.Window::hide); stage.hide(); return null; });
    }
  }

  private static void loaded(CompositeGraph chart) throws Exception {
    java.util.concurrent.CompletableFuture<Void> done = new java.util.concurrent.CompletableFuture<>();
    chart.runAfterLoad(() -> done.complete(null));
    done.get(30, java.util.concurrent.TimeUnit.SECONDS);
  }

  private static <T> T onFx(java.util.concurrent.Callable<T> c) throws Exception {
    java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(c);
    Platform.runLater(task);
    return task.get(30, java.util.concurrent.TimeUnit.SECONDS);
  }

  private static javafx.scene.input.MouseEvent mouse(javafx.event.EventType<javafx.scene.input.MouseEvent> type, double x, double y, boolean primaryDown) {
    return new javafx.scene.input.MouseEvent(type, x, y, x, y, javafx.scene.input.MouseButton.PRIMARY, 1,
        false, false, false, false, primaryDown, false, false, false, false, false, null);
  }

  private static javafx.scene.input.MouseEvent click(double x, double y) {
    return new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, x, y, x, y, javafx.scene.input.MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, true, null);
  }

  private static List<String> ids(List studies) {
    return ((List<StudyWrapper2>) studies).stream().map(w -> w.getStyle().getStudyInfo().getId()).toList();
  }
}
