package com.melsanex.platform.ui.draw.graph;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.UIFonts;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.draw.graph.ChartBars.BarData;
import com.melsanex.platform.ui.draw.graph.ChartButtons.Button;
import com.melsanex.platform.ui.draw.graph.ChartData.BarFeed;
import com.melsanex.platform.ui.draw.graph.ChartData.DataRequest;
import com.melsanex.platform.ui.draw.graph.ChartFigures.GraphItem;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.TableListener;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javafx.animation.AnimationTimer;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;

/**
 * Holds the time axis and the chart's graphs, lays out panes, axis and scroll buttons, and paints
 * the whole chart.
 */
public class ChartModel implements GraphEvents.Listener, ChartData.Listener, SelectionSupport.Listener, QueryProperty,
    ServiceListener, TableListener
 {

  /**
   * All graphs of the chart; deferredTasks holds the currently visible ones as set by layoutPanes.
   */
  private ActiveRequestList graphs = new ActiveRequestList();
  private ActiveRequestList deferredTasks = new ActiveRequestList();
  ChartContext context;
   private ChartPanel mainPane;
  com.melsanex.platform.ui.draw.graph.TimeAxis timeAxis;
  private Dimensions viewSize = new Dimensions(0,0);
  private boolean busy=false, loading=false, destroyed=false;
  private volatile double scale = 1.0;
  private long lastRefreshTime = 0;
  private LabelLayout loadingLabel = createLabel(getString("LBL_LOADING_DATA"), new TextStyle(UIFonts.getDefaultFont())), footerLabel;
  private boolean axisDirty = false, dataDirty = false;
  private double barSpacing = 0;
  
  private BooleanProperty readyProperty = new SimpleBooleanProperty(); 
  
  private BaseGraph selectedGraph;
  private BaseGraph focusedGraph;
  private StudySelection dataProvider2;
  private DataHandler dataHandler;
  private long lastUpdateTime=0;
  private boolean fromJsonPending = false, painting = false;
  private Button barModel, scrollRightButton;

  boolean active = false;
  private int selectedStudyId = -1;
  private ChartContainer.State containerState;
  private ChangeListener changeListener = (value, oldValue, newValue) -> onValueChanged(value, (Boolean) oldValue, (Boolean) newValue);
  
  private Double crossHairX = null;
  private AnimationTimer animationTimer;

  /**
   * Latest load started by scrollToTimeAsync; starts as an already completed future.
   */
  private CompletableFuture loadFuture = CompletableFuture.completedFuture(null);
  /**
   * Loads older bars if needed, then lays out the bars so the given time is shown. Runs on the
   * common fork-join pool; the future always completes with null and errors are not passed on.
   */
  public CompletableFuture scrollToTimeAsync(long time)
  {
    if (!active)
      return CompletableFuture.completedFuture(null);
    
    BarFeed feed = getInteractionHandler2();
    List<BarData> bars = feed.getBars();
    // Nothing to do when inactive, already loading, with no bars, or when time is at or after the
    // last bar's start.
    if (loading || bars.isEmpty() || time >= bars.getLast().getStartTime())
      return CompletableFuture.completedFuture(null);
    
    // Set before the task starts so a second call returns at once; reset in the finally block
    // whether the load succeeds or fails.
    loading = true;
    return CompletableFuture.supplyAsync(() ->
    {
      try
      {
        // Works on a copy so feed updates during loading do not change the list being searched.
        List<BarData> bars1 = Collections.unmodifiableList(new ArrayList<>(feed.getBars()));
        DataRequest request = feed.getDataSet().getRequest();
        if (time < bars1.getFirst().getStartTime())
        {
          // Older data cannot be fetched, so the scroll is dropped.
          if (feed.isAtDataLimit(context.getBarSize(), context.getInstrument()))
          {
            CommonUtils.logger.warning("CompositeGraph::scrollToEnd() unable to find bar: " + describeTime(time) + " -> at data limit!");
            return null;
          }
  
          // Request granularity in minutes: 1-minute bars use 5, 15-minute bars use 15.
          int minutes = 5;
          if (context.getBarSize().getIntervalMinutes() > 1)
            minutes = context.getBarSize().getIntervalMinutes();
  
          // Places the request end so about four screens of bars are loaded around the target
          // time.
          long endTime = BarFactory.calcRequestTime(context.getInstrument(), time, 4 * visibleBarCount(), minutes, context.getSessions());
          request = request.withTime(endTime).withBarCount(-1);
          
          // Set the data request for the data handler
          ArrayList<DataRequest> requests = new ArrayList<>(feed.getRequests());
          // Only the primary request is replaced; secondary requests stay as they were.
          for (int i = 0; i < requests.size(); i++)
          {
            if (requests.get(i).isPrimary())
            {
              requests.set(i, request);
              break;
            }
          }
          feed.setRequests(requests);
          // Load data into the data handler and process
          loadFuture = feed.load();
          // Blocks this worker until the load ends; failures are caught below and only printed.
          loadFuture.get();
          bars1 = Collections.unmodifiableList(new ArrayList<>(feed.getDataSet().getBars()));
        }
        
        int index = BarFactory.findBarIndex(bars1, time);
        if (index < 0) {
          CommonUtils.logger.warning("CompositeGraph::scrollToEnd() unable to find bar: " + describeTime(time));
          return null;
        }
        
        // Position of the target bar relative to the end bar of the axis
        int endBar = timeAxis.getEndBar() - (timeAxis.getBarCount() - index);
        
        // Do we need to load more data than what we requested?
        if (endBar < request.getBarCount() && !feed.isAtDataLimit(context.getBarSize(), context.getInstrument()))
        {
          int prevSize = bars1.size();
          DataRequest request2 = request.withBarCount(bars1.size() + 2 * visibleBarCount());
          
          // Copy existing requests and replace only the primary one
          ArrayList<DataRequest> requests = new ArrayList<>(feed.getRequests());
          for (int i = 0; i < requests.size(); i++)
          {
            if (requests.get(i).isPrimary())
            {
              requests.set(i, request2);
              break;
            }
          }
          feed.setRequests(requests);
          // Load data into the data handler and process
          loadFuture = feed.load();
          loadFuture.get();
          bars1 = Collections.unmodifiableList(new ArrayList<>(feed.getDataSet().getBars()));
          // Shifts the slot by the number of bars added so it still points at the target, e.g. 800
          // bars before and 1000 after adds 200.
          endBar += (bars1.size()-prevSize);
        }
        layoutBars(bars1, endBar, timeAxis.getBarSpacing());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        loading = false;
      }
      return null;
    });
  }

  private Rectangle2D bounds = createRect(0,0,0,0);
  
  /**
   * Places the time axis under the available height, then the scroll buttons, graphs and overlay.
   */
  public void layoutGraphs() 
  {
    double heightAxis = timeAxis.getAxisHeight();

    // A zero-width axis has not been laid out yet, and its x and width are needed below.
    if (timeAxis.getBounds().getWidth() == 0)
      layoutAxes();

    timeAxis.setBounds(rect(timeAxis.getBounds().getX(), getAvailableHeight(), timeAxis.getBounds().getWidth(), heightAxis));
    Rectangle2D bounds = timeAxis.getBounds();
    this.bounds = rect(timeAxis.getBounds().getX(), 0, timeAxis.getBounds().getWidth(), getAvailableHeight());

    // Set the position of the buttons
    double y = bounds.getY();
    double extraSpace = viewSize.getWidth() - bounds.getMaxX();
    int buttonWidth = 16;
    // Buttons appear only when more than 36 px is free right of the axis. With 60 px free the
    // three gaps are (60-32)/3 = 9.33 px each.
    if (extraSpace > buttonWidth*2 + 4)
    {
      double extraSpacePer = (extraSpace - buttonWidth*2)/3;
      // Buttons are centred vertically in the graph area, one pixel up.
      barModel.setBounds(rect(viewSize.getWidth()-extraSpace/2 - buttonWidth - extraSpacePer/2, y + (bounds.getHeight()-buttonWidth)/2 - 1, buttonWidth, buttonWidth));
      scrollRightButton.setBounds(rect(viewSize.getWidth()-extraSpace/2 + extraSpacePer/2, y + (bounds.getHeight()-buttonWidth)/2 - 1, buttonWidth, buttonWidth));
      barModel.setVisible(true);
      scrollRightButton.setVisible(true);
    }
    else
    {
      barModel.setVisible(false);
      scrollRightButton.setVisible(false);
    }

    // Set all of the graph positions
    if (focusedGraph != null)
    {
      focusedGraph.layout();
      focusedGraph.updateScale();
    }
    else if (context.isMultiPane() && getVisibleGraphs2().size() > 1)
    {
      mainPane.layout();
      mainPane.updateScale();
      dataProvider2.layout();
    }
    else
    {
      graphs.forEachItem((Consumer<BaseGraph>) g ->
      {
        g.layout();
        g.updateScale();
      });
    }
    
    OverlayPanel overlay = ensureOverlay();
    if (overlay != null)
      overlay.layout();
  }

  /**
   * Height left for graphs after the axis and overlay, with 24 more px taken in multi-pane mode.
   */
  private double getAvailableHeight()
  {
    double heightAxis = timeAxis.getAxisHeight();
    double availHeight = viewSize.getHeight();
    OverlayPanel overlay = ensureOverlay();
    if (overlay != null)
      availHeight -= overlay.getPreferredHeight();
    // Must follow the layoutPanes branch conditions so the axis sits right below the panes.
    if (context.isMultiPane() && getVisibleGraphs2().size() > 1 && focusedGraph == null)
      return availHeight - heightAxis - 24;
    return availHeight - heightAxis;
  }
  
  /**
   * Sizes the overlay, then the focused graph, the two multi-pane panes or the stacked study
   * graphs, then the axes. Does nothing once destroyed or while the view has no height.
   */
  public void layoutPanes()
  {
    if (destroyed) return;

    // Local copy so the whole pass uses one instance even if the field is replaced.
    Dimensions viewSize = this.viewSize;
    if (viewSize.getHeight() <= 0) return;

    double availHeight;

    double heightAxis = timeAxis.getAxisHeight();
    availHeight = viewSize.getHeight() - heightAxis;

    try
    {
      OverlayPanel overlay = ensureOverlay();
      if (overlay != null)
      {
        double ovHeight = overlay.getPreferredHeight();
        availHeight -= ovHeight;
        // Update the bounds of the overlay
        overlay.setBounds(rect(0, viewSize.getHeight() - ovHeight, viewSize.getWidth(), ovHeight));
        overlay.layoutContents();
      }

      if (focusedGraph != null)
      {
        // Graph is focused
        boolean layoutChange = focusedGraph instanceof ChartPanel && availHeight != focusedGraph.getBounds().getHeight();
        focusedGraph.setBounds(rect(0, 0, viewSize.getWidth(), availHeight));
        layoutAxes();
        if (layoutChange)
          runRepaintTasks();
        return;
      }

      List<BaseGraph> studies = getVisibleGraphs2();
      // deferredTasks holds the visible graphs; paint reads it for the multi-pane check and for
      // single-pane drawing.
      deferredTasks.setAll(studies);
      if (context.isMultiPane() && studies.size() > 1)
      {
        // In multi pane mode - split this area between both panes based on the saved study pane height
        double studySplitHeight = dataProvider2.getSplitHeight();
        // Split height is kept in 124 .. viewHeight-100-axisHeight; the upper bound is applied
        // last, so it wins on small views. E.g. view 600, axis 30: at most 470.
        if (studySplitHeight < 124)
          studySplitHeight = 124;
        if (studySplitHeight > viewSize.getHeight() - 100 - heightAxis)
          studySplitHeight = viewSize.getHeight() - 100 - heightAxis;
        boolean layoutChange = mainPane.getBounds().getHeight() != availHeight - studySplitHeight;
        mainPane.setBounds(rect(0, 0, viewSize.getWidth(), availHeight - studySplitHeight));
        dataProvider2.setBounds(rect(0, mainPane.getBounds().getMaxY(), viewSize.getWidth(), studySplitHeight + heightAxis));
        dataProvider2.setStudies(studies);
        // A pending study selection is applied once, then cleared.
        if (selectedStudyId >= 0)
        {
          dataProvider2.selectStudy(selectedStudyId);
          selectedStudyId = -1;
        }
        layoutAxes();
        if (layoutChange)
          runRepaintTasks();
        return;
      }

      // In single pane mode: size each study graph, then give the remaining height to the main pane

      for (BaseGraph studyGraph : (List<BaseGraph>)deferredTasks.getItems())
      {
        if (studyGraph.isCollapsed())
          continue;
        
        double preferredHeight = studyGraph.getPreferredHeight();
        if (preferredHeight <= 0)
          preferredHeight = AppConfig.getAllChartsSettings().getDefaultStudyHeight();
        if (preferredHeight <= AppConfig.getAllChartsSettings().getMinStudyHeight())
          preferredHeight = AppConfig.getAllChartsSettings().getMinStudyHeight();
        
        if (preferredHeight > availHeight)
          preferredHeight = availHeight;
        // Settings are written only when the height was adjusted.
        if (preferredHeight != studyGraph.getPreferredHeight())
          studyGraph.getSettings().setHeight(preferredHeight);
        availHeight -= preferredHeight;
        studyGraph.setBounds(rect(0, 0, viewSize.getWidth(), preferredHeight));
        // Once no height is left, remaining studies keep their previous bounds.
        if (availHeight <= 0)
          break;
      }

      boolean layoutChange = mainPane.getBounds().getHeight() != availHeight;
      mainPane.setBounds(rect(0, 0, viewSize.getWidth(), availHeight));
      double startY = 0;
      // Stacks the graphs top-down in list order; collapsed ones are placed using their existing
      // height.
      for (BaseGraph studyGraph : (List<BaseGraph>)deferredTasks.getItems())
      {
        Rectangle2D graphBounds = studyGraph.getBounds();
        studyGraph.setBounds(rect(graphBounds.getX(), startY, graphBounds.getWidth(), graphBounds.getHeight()));
        startY += graphBounds.getHeight();
      }
      layoutAxes();
      if (layoutChange)
        runRepaintTasks();
    }
    finally
    {
      // Cleared even on early return or exception, so paint does not call layoutPanes again every
      // frame for the same change.
      dataDirty = false;
    }
  }


  List getScrollButtons()
  {
    return CommonUtils.listOf(new Button[] { barModel, scrollRightButton });
  }
 
  /**
   * Skipped while the view has no height or the painting flag is set.
   */
  @Override
  public void paint(FXGraphics2D FXGraphics2D) 
  {
    if (viewSize.getHeight() <= 0 || painting) return;
    computeRenderScale();
    
    boolean dark = context.getTheme().isDark();

    boolean paintState = true;

    TimeAxis t = timeAxis;
    if (t == null) return;

    try
    {
      // Layout runs before painting; axisDirty is cleared only after layoutGraphs returns
      // normally.
      if (dataDirty) 
        layoutPanes();
      if (axisDirty)
      {
        layoutGraphs();
        axisDirty = false;
      }

      // Graph area ends at the top of the time axis.
      Rectangle2D graphBounds = rect(0, 0, t.getBounds().getWidth(), t.getBounds().getY());

      ChartTheme theme = context.getTheme();
      // Paint background
      if (theme.isGradient())
      {
        LinearGradientPaint gradient = theme.BG_GRADIENT;
        FXGraphics2D.setPaint(new LinearGradientPaint(0, 0, 0, (float)viewSize.getHeight(), gradient.getFractions(), gradient.getColors()));
      }
      else
      {
        Color c = theme.BACKGROUND;
        if (c.getAlpha() < 255)  // Ensure the background is opaque
          c = UIUtil.rgb(c.getRed(), c.getGreen(), c.getBlue());
        FXGraphics2D.setColor(c);
      }
      FXGraphics2D.fill(rect(0, 0, viewSize.getWidth(), viewSize.getHeight()));

      // Layers are drawn back to front: backgrounds, horizontal grid, graph grids, vertical grid,
      // grid fill, content, then axis and labels.
      if (focusedGraph != null)
      {
        focusedGraph.paintBackground(FXGraphics2D);
        t.paintHorizontalGrid(FXGraphics2D, graphBounds);

        focusedGraph.paintGrid(FXGraphics2D);
        t.paintVerticalGrid(FXGraphics2D, graphBounds);
        t.paintGridFill(FXGraphics2D, graphBounds);

        focusedGraph.paint(FXGraphics2D);
        paintResizingFigure(focusedGraph, FXGraphics2D);
        if (context.isShowPercentChange() && context.getPercentChangeBar() == PercentChangeBar.SPECIFIC_BAR && context.getPercentChangeStart() != 0)
        {
          double startLine = t.getX(context.getPercentChangeStart());
          FXGraphics2D.setColor(theme.LINE);
          FXGraphics2D.setStroke(Strokes.DASH_LINE);
          FXGraphics2D.drawLine(startLine, 0, startLine, t.getBounds().getY());
        }

        t.paintMarkers(FXGraphics2D);
        t.paintAxis(FXGraphics2D, graphBounds);
        t.paintLabels(FXGraphics2D);
      }
      else if (context.isMultiPane() && deferredTasks.size() > 1)
      {
        mainPane.paintBackground(FXGraphics2D);
        dataProvider2.getGraph().paintBackground(FXGraphics2D);
        t.paintHorizontalGrid(FXGraphics2D, graphBounds);

        mainPane.paintGrid(FXGraphics2D);
        dataProvider2.getGraph().paintGrid(FXGraphics2D);
        t.paintVerticalGrid(FXGraphics2D, graphBounds);
        t.paintGridFill(FXGraphics2D, graphBounds);

        // Overlay figures from both panes are collected first and drawn after the study pane so
        // they sit above both.
        ArrayList<GraphItem> overlays = new ArrayList<>();
        for (GraphItem g : (List<GraphItem>) mainPane.getFigures())
          if (g.isOverlay()) overlays.add(g);
        for (GraphItem g : (List<GraphItem>) dataProvider2.getGraph().getFigures())
          if (g.isOverlay()) overlays.add(g);

        mainPane.paint(FXGraphics2D);
        paintResizingFigure(mainPane, FXGraphics2D);
        // Paint the separation line between the 2 panes
        double separatorY = dataProvider2.getBounds().getY();
        // A wide translucent line under the thin separator while fromJsonPending is set.
        if (fromJsonPending)
        {
          FXGraphics2D.setColor(withAlpha(theme.AXIS_LINE, 100));
          FXGraphics2D.setStroke(Strokes.SOLID_LINE7);
          FXGraphics2D.drawLine(0, separatorY, viewSize.getWidth(), separatorY);
        }

        FXGraphics2D.setColor(theme.AXIS_LINE);
        FXGraphics2D.setStroke(Strokes.THIN_SOLID_LINE);
        FXGraphics2D.drawLine(0, separatorY, viewSize.getWidth(), separatorY);

        if (context.isShowPercentChange() && context.getPercentChangeBar() == PercentChangeBar.SPECIFIC_BAR && context.getPercentChangeStart() != 0)
        {
          double startLine = t.getX(context.getPercentChangeStart());
          FXGraphics2D.setColor(theme.LINE);
          FXGraphics2D.setStroke(Strokes.DASH_LINE);
          FXGraphics2D.drawLine(startLine, 0, startLine, t.getBounds().getY());
        }

        t.paintAxis(FXGraphics2D, graphBounds);
        t.paintLabels(FXGraphics2D);
        dataProvider2.paint(FXGraphics2D);
        for (GraphItem g : overlays)
          g.paint(FXGraphics2D);
        t.paintMarkers(FXGraphics2D);
      }
      else
      {
        List<BaseGraph> graphs = (List<BaseGraph>)deferredTasks.getItems();
        ArrayList<GraphItem> overlays = new ArrayList<>();
        for (BaseGraph tmpGraph : graphs)
          for (GraphItem g : (List<GraphItem>) tmpGraph.getFigures())
            if (g.isOverlay()) overlays.add(g);
        
        for (BaseGraph tmpGraph : graphs)
          tmpGraph.paintBackground(FXGraphics2D);
        t.paintHorizontalGrid(FXGraphics2D, graphBounds);

        for (BaseGraph tmpGraph : graphs)
          tmpGraph.paintGrid(FXGraphics2D);
        t.paintVerticalGrid(FXGraphics2D, graphBounds);
        t.paintGridFill(FXGraphics2D, graphBounds);

        for (BaseGraph tmpGraph : graphs)
        {
          tmpGraph.paint(FXGraphics2D);
          // A separator is drawn at the top of every graph but the first; the selected one also
          // gets a wide translucent line.
          if (tmpGraph != graphs.getFirst())
          {
            double y = tmpGraph.getBounds().getY();
            if (tmpGraph == selectedGraph)
            {
              FXGraphics2D.setColor(withAlpha(theme.AXIS_LINE, 100));
              FXGraphics2D.setStroke(Strokes.SOLID_LINE7);
              FXGraphics2D.drawLine(0, y, viewSize.getWidth(), y);
            }
            FXGraphics2D.setColor(theme.AXIS_LINE);
            FXGraphics2D.setStroke(Strokes.THIN_SOLID_LINE);
            FXGraphics2D.drawLine(0, y, viewSize.getWidth(), y);
          }
          paintResizingFigure(tmpGraph, FXGraphics2D);
        }
        for (GraphItem g : overlays)
          g.paint(FXGraphics2D);

        if (context.isShowPercentChange() && context.getPercentChangeBar() == PercentChangeBar.SPECIFIC_BAR && context.getPercentChangeStart() != 0)
        {
          double startLine = t.getX(context.getPercentChangeStart());
          FXGraphics2D.setColor(theme.LINE);
          FXGraphics2D.setStroke(Strokes.DASH_LINE);
          FXGraphics2D.drawLine(startLine, 0, startLine, t.getBounds().getY());
        }

        t.paintMarkers(FXGraphics2D);
        t.paintAxis(FXGraphics2D, graphBounds);
        t.paintLabels(FXGraphics2D);
      }
      
      if (!context.isPrintMode())
      {
        for (Button b : (List<Button>) getScrollButtons())
          if (b != null && b.isVisible())
            b.paint(FXGraphics2D);
      }

      Double crossHairX = this.crossHairX;
      if (crossHairX != null && !context.isPrintMode()) // Paint vertical crosshair line
      {
        FXGraphics2D.setStroke(Strokes.DASH_LINE);
        FXGraphics2D.setColor(theme.LINE);
        FXGraphics2D.drawLine(crossHairX, 0, crossHairX, t.getBounds().getY());

        IndicatorInfo info = theme.getCrossHairInd();
        LabelLayout viewTime = BarFactory.createLabel(t.formatTime(t.getTime(crossHairX)), info.getTextStyle());
        double labelWidth = viewTime.getWidth();
        double x = crossHairX - labelWidth/2;
        // Returning here also skips the overlay and loading indicator below; the finally block
        // still paints footer, legend and data handler.
        if (x > t.getBounds().getMaxX() || x + labelWidth + 4 <= 0)
          return;
        int labelHeight = viewTime.getHeight();
        double y = t.getBounds().getY()-labelHeight-2;
        Color c = IndicatorHome.getLabelColor(info, theme);
        if (c != null)
        {
          FXGraphics2D.setColor(c);
          FXGraphics2D.fill(UIUtil.createRoundRect(x-4, y-2, labelWidth+8, labelHeight+4));
        }
        if (info.isOutlineEnabled() && info.getOutlineColor() != null)
        {
          FXGraphics2D.setColor(info.getOutlineColor());
          FXGraphics2D.setStroke(Strokes.THIN_SOLID_LINE);
          FXGraphics2D.draw(UIUtil.createRoundRect(x-4, y-2, labelWidth+8, labelHeight+4));
        }
        viewTime.paint(FXGraphics2D, x, y);
      }

      OverlayPanel overlay = ensureOverlay();
      if (overlay != null)
      {
        overlay.paint(FXGraphics2D);
        FXGraphics2D.setColor(theme.AXIS_LINE);
        FXGraphics2D.setStroke(Strokes.SOLID_LINE);
        double y = overlay.getBounds().getY();
        FXGraphics2D.drawLine(0, y, viewSize.getWidth(), y);
      }

      if (busy && !context.isPrintMode())
      {
        int size = loadingLabel.getHeight();
        int left = 4;
        double bottom = t.getBottom();
        // paintState is always true here, so the spinner starts right of the footer label.
        if (paintState)
          left += footerLabel.getWidth();
        double startY = bottom - size - 6;
        int x = left + 2 * size + 6;
        // Paint spinning label
        loadingLabel.paint(FXGraphics2D, x, startY);
        // Paint spinning circle
        double angle = (currentTime() - lastRefreshTime) % 2500 / 2500.0 * 360.0;
        FXGraphics2D.setColor(shade(dark ? 150 : 150));
        FXGraphics2D.setStroke(new BasicStroke(3));
        FXGraphics2D.draw(new Ellipse2D.Double(left + size, startY, size, size));
        FXGraphics2D.setColor(dark ? color(50, 150, 255) : color(0, 0, 255));
        FXGraphics2D.draw(new Arc2D.Double(left + size, startY, size, size, 90, -angle, Arc2D.OPEN));
        // Requests another update while busy so the spinner keeps moving.
        requestUpdate(false, false);
      }


    }
    finally
    {
      // Footer, legend and data handler are painted even when the body returns early or throws.
      if (paintState)
      {
        // Paint footer
        LabelLayout l = footerLabel;
        FXGraphics2D.setColor(shade(dark ? 60 : 240));
        FXGraphics2D.fill(roundRect(5, t.getBounds().getY()-l.getHeight()-10, l.getWidth()+8, l.getHeight()+6));
        l.paint(FXGraphics2D, 9, t.getBounds().getY()-l.getHeight()-7);
      }
      paintLegend(FXGraphics2D);
      
      if (!context.isPrintMode())
        dataHandler.paint(FXGraphics2D);
    }
  }
  
}
