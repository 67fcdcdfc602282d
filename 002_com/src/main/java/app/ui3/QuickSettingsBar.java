/*
 * Fills a horizontal bar with the toolbar editors of the studies and strategies on the chart held
 * by the given property, and keeps them in step with that chart. Attaching to a chart registers
 * listeners and data items, so model, size and strategy changes post a rebuild through UIUpdater.
 * Each rebuild destroys the old editors and SettingsWatchers, then builds new editors on cloned
 * settings and lays them out. An edit flows from an editor into its cloned settings and then to a
 * SettingsWatcher. The watcher sets the shared updating flag, so the bar's own callbacks skip
 * rebuilding while the change is applied. Editors that do not fit the width move into a menu
 * behind the overflow button.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.OverflowIcon;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.QuantityDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.analysis.AnalysisListener;
import app.analysis.AnalysisModel;
import app.analysis.ModelListener;
import app.analysis.SingleGraphModel;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.study.FilteredTicker;
import app.study.Strategy;
import app.study.StudyModel;
import app.study.StudyWrapper;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class QuickSettingsBar extends HBox implements AnalysisListener, ModelListener, Refreshable
{
  static final int GAP_SIZE=8;
  /**
   * SettingsWatchers of the current editors; each one is destroyed before the next rebuild.
   */
  private List inputs=new ArrayList();
  /**
   * Registered with the chart for size and strategy changes; it only posts a rebuild.
   */
  private Runnable refreshTask=() -> scheduleRebuild();
  private ObjectProperty chartProperty;
  /**
   * When the property switches charts, the listeners move from the old chart to the new one before
   * the rebuild reads it.
   */
  private ChangeListener chartListener=(o, v, n) -> {
    detachChart((CompositeGraph)v);
    attachChart((CompositeGraph)n);
    scheduleRebuild();
  };
  /**
   * Ids of the study models that produced editors; onModelsRemoved rebuilds only when one of these
   * goes away.
   */
  private List settingIds=new ArrayList();
  /**
   * SettingsWatcher sets this while it pushes an edit into the real settings. While it is true,
   * the change callbacks and scheduleRebuild do nothing, so the bar does not rebuild the editor
   * that is being used.
   */
  boolean updating=false;
  /**
   * Reads the chart when it runs, so a rebuild posted before a chart switch still builds for the
   * current chart.
   */
  private UIUpdater.Task updateTask=() -> rebuildInputs((CompositeGraph)chartProperty.get());
  /**
   * Every editor from the last rebuild, in order, whether it is shown in the bar or held for the
   * overflow menu.
   */
  private List<Node> nodes=new ArrayList<>();
  private Button menuButton;
  private OverflowIcon overflowGraphic;
  private ToolBar overflowBar;

  public QuickSettingsBar(ObjectProperty prop)
  {
    super(GAP_SIZE);
    HBox.setHgrow(this, Priority.ALWAYS);
    VBox.setVgrow(this, Priority.ALWAYS);
    GridPane.setHgrow(this, Priority.ALWAYS);
    // Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the minimum height equals the
    // preferred height.
    setMinHeight(Double.NEGATIVE_INFINITY);

    overflowGraphic=new OverflowIcon();
    menuButton=new Button("", overflowGraphic);
    menuButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    // shows the inputs that did not fit into the bar
    menuButton.setOnAction(e -> {
      ContextMenu ctx=new ContextMenu();
      for(Node node : nodes)
      {
        // Nodes that are already children of the bar are the visible ones; only the others become
        // menu items.
        if(getChildren().contains(node))
          continue;

        CustomMenuItem item=new CustomMenuItem(node);
        item.setMnemonicParsing(false);
        ctx.getItems().add(item);
      }
      // Screen point at the button's bottom-left corner, so the menu opens just below it.
      Point2D p=menuButton.localToScreen(0, menuButton.getHeight());
      ctx.show(menuButton, p.getX(), p.getY());
    });
    menuButton.setFocusTraversable(false);
    overflowBar=new ToolBar(menuButton);
    setAlignment(Pos.CENTER_LEFT);
    chartProperty=prop;
    chartProperty.addListener(chartListener);
    // The initial chart raises no change event, so it is attached and built here directly.
    attachChart((CompositeGraph)prop.get());
    rebuildInputs((CompositeGraph)prop.get());
    // Width changes split the editors into visible and overflow again, deferred to a later pulse.
    widthProperty().addListener((Observable o) -> UIUtil.runLater(() -> layoutNodes()));
  }

  @Override
  public void destroy()
  {
    chartProperty.removeListener(chartListener);
    detachChart((CompositeGraph)chartProperty.get());
    // Passing null destroys the watchers and editors and empties the bar.
    rebuildInputs(null);
  }

  private void detachChart(CompositeGraph oldChart)
  {
    if(oldChart==null)
      return;
    // Both listeners are removed before the model check, because attachChart adds the size
    // listener even when the chart has no model.
    oldChart.removeStrategyListener(refreshTask);
    oldChart.removeSizeListener(refreshTask);
    AnalysisModel om=oldChart.getModel();
    if(om==null)
      return;
    om.removeListener(this);
    // Undoes the data-item registration from attachChart, so model callbacks from the old chart
    // stop.
    for(SingleGraphModel gm : om.getGraphs())
      gm.removeDataItem(this);
  }

  private void attachChart(CompositeGraph newChart)
  {
    if(newChart==null)
      return;
    newChart.addSizeListener(refreshTask);
    AnalysisModel nm=newChart.getModel();
    if(nm==null)
      return;
    nm.addListener(this);
    newChart.addStrategyListener(refreshTask);
    // Registering as a data item on each graph routes its onModelsAdded, onModelsUpdated and
    // onModelsRemoved calls here; onGraphsAdded and onGraphsRemoved keep this current as graphs
    // come and go.
    for(SingleGraphModel gm : nm.getGraphs())
      gm.addDataItem(this);
  }

  /**
   * Rebuilds every editor from scratch, study inputs of each graph first and then strategy inputs.
   * Each editor works on a clone of its model's settings, so edits reach the real settings only
   * through a SettingsWatcher.
   */
  private void rebuildInputs(CompositeGraph chart)
  {
    // destroy existing watchers
    for(Node n : nodes)
      if(n instanceof Copyable ec)
        ec.destroy();
    for(Object o : inputs)
      ((SettingsWatcher)o).destroy();
    inputs.clear();
    // A null chart leaves nothing to show, as on destroy.
    if(chart==null)
    {
      settingIds.clear();
      nodes.clear();
      getChildren().clear();
      return;
    }
    List<Node> newNodes=new ArrayList();
    List newIds=new ArrayList();

    for(ChartGraph g : chart.getGraphs())
    {
      for(StudyBase st1 : (List<StudyBase>)g.getModel().getStudies())
      {
        if(!(st1 instanceof StudyModel sm))
          continue;
        Settings settings=sm.getSettings2();
        if(settings==null)
          continue;
        List tbEditorNames=settings.getTbEditorNames();
        // Models with no toolbar editor names add nothing to the bar.
        if(Util.isEmpty(tbEditorNames))
          continue;
        // The id is kept even if no figure is found below, so removing that model still triggers a
        // rebuild.
        newIds.add(sm.getId());
        SettingsDescriptor desc=settings.getDescriptor();
        // Editors bind to this clone; the watcher copies it back into the model's settings on each
        // change.
        Settings sett0=settings.clone();
        StudyWrapper w=(StudyWrapper)g.getFigure(sm.getId());
        if(w==null)
          continue;
        inputs.add(new SettingsWatcher(this, w, g.getModel(), sm, sett0));
        List data=g.getDataSnapshot();
        MWInstrument inst=g.getChartWindow().getInstrument();

        List qss=desc.getQuickSettings();
        for(Object o : qss)
        {
          SettingDescriptor d=(SettingDescriptor)o;
          // Only quick settings that are named as toolbar editors get a node.
          if(!tbEditorNames.contains(d.getId()))
            continue;
  
          if(d instanceof InputDescriptor id)
            ChartUtil.applyInput(id, sett0, sm.getId(), w.getStudy(), inst, data);
          else if(o instanceof InputDesc id)
            ChartUtil.applyInput(id, sett0, sm.getId(), w.getStudy(), inst, data);
          else if(d instanceof QuantityDescriptor qd)
          {
            FilteredTicker ft=w.getTicker();
            // Quantity limits follow the ticker: step and minimum are its quantity increment
            // rounded to 8 decimals, with a floor of 0.000001, and the maximum is the larger of
            // min×99999999 and the default. An increment of 0.01 gives step 0.01 and maximum
            // 999999.99; an increment of 0 gives 0.000001 and 99.999999, unless the default is
            // higher.
            double min=Util.roundDouble(ft.getQuantityInc(), 8);
            if(min<.000001) min=.000001;
            qd.setStep(min);
            qd.setMinValue(min);
            qd.setMaxValue(Util.max(min*99999999, Util.toDouble(qd.getDefaultValue(), 0.0)));
          }
  
          Node n=d.createTBInput(sett0);
          // Settings with no toolbar editor are skipped.
          if(n==null)
            continue;
          // The tooltip reads as the setting label, a colon, then the model's default label.
          if(!Util.isEmpty(d.getLabel()))
            Tooltip.install(n, new Tooltip(d.getLabel()+": "+w.getModel().getDefaultLabel()));
          newNodes.add(n);
        }
      }
    }
    
    // Strategies follow the same steps, but only InputDescriptor settings get values applied
    // before the node is built.
    for(Strategy st : (List<Strategy>)chart.getStrategies())
    {
      StudyModel sm=st.getModel();
      Settings set=sm.getSettings2();
      if(set==null)
        continue;
      List tbEditorNames=set.getTbEditorNames();
      if(Util.isEmpty(tbEditorNames))
        continue;
      newIds.add(sm.getId());
      SettingsDescriptor desc=set.getDescriptor();
      Settings sett0=set.clone();
      inputs.add(new SettingsWatcher(this, st, st.getChart().getModel(), sm, sett0));

      List qss=desc.getQuickSettings();
      for(Object o : qss)
      {
        SettingDescriptor d=(SettingDescriptor)o;
        if(!tbEditorNames.contains(d.getId()))
          continue;
        MWInstrument inst=st.getChart().getChartWindow().getInstrument();
        if(d instanceof InputDescriptor id)
          ChartUtil.applyInput(id, sett0, st.getModel().getId(), st.getStudy(), inst, st.getChart().getDataSnapshot());

        Node n=d.createTBInput(sett0);
        if(n==null)
          continue;
        if(!Util.isEmpty(d.getLabel()))
          Tooltip.install(n, new Tooltip(d.getLabel()+": "+st.getModel().getDefaultLabel()));
        newNodes.add(n);
      }
    }
    // The lists are swapped only after every editor exists; then the bar is split for the current
    // width.
    nodes=newNodes;
    settingIds=newIds;
    layoutNodes();
  }
  
  private void layoutNodes()
  {
    final double w=getWidth();
    // Before the first layout the width is 0, so all editors go in unsplit and the width listener
    // splits them later.
    if(w<=0)
    {
      getChildren().setAll(nodes);
      return;
    }
    boolean first = true;
    double total=0;
    // Preferred width of all the editors, with GAP_SIZE between them.
    for(Node node : nodes)
    {
      if(first)
        first=false;
      else
        total+=GAP_SIZE;
      total+=node.prefWidth(-1);
    }
    List<Node> overflowNodes=new ArrayList<>();
    List<Node> visibleNodes=new ArrayList<>();
    if(total<=w)
      visibleNodes.addAll(nodes);
    else
    {
      // reserve room for the overflow button, the rest goes into its menu
      total=overflowBar.prefWidth(-1);
      // Trace with width 300, an overflow bar of 40 and three editors of 100. The running total
      // goes 148, 256, 364, so the first two stay and the third goes to the menu. Because the
      // total only grows, the visible editors form a leading run of the list.
      for (Node node : nodes)
      {
        if(first)
          first=false;
        else
          total += GAP_SIZE;
        total += node.prefWidth(-1);
        if(total<=w)
          visibleNodes.add(node);
        else
          overflowNodes.add(node);
      }
    }

    List<Node> allNodes = new ArrayList<>();
    allNodes.addAll(visibleNodes);
    // The icon shows how many editors are in the menu.
    overflowGraphic.setCount(overflowNodes.size());
    if(overflowNodes.size() > 0)
      allNodes.add(overflowBar);

    getChildren().setAll(allNodes);
    
    // The preferred width covers only the overflow button, or 0 when nothing overflows, not the
    // editors themselves.
    setPrefWidth(overflowNodes.size() > 0 ? overflowBar.prefWidth(-1) : 0);
  }

  /**
   * New graphs get this bar as a data item so their model changes reach it; removed graphs drop
   * it.
   */
  public void onGraphsAdded(AnalysisModel model, List addedStudies)
  {
    for(StudyCollection g : (List<StudyCollection>)addedStudies)
      g.addDataItem(this);
  }
  
  public void onGraphsRemoved(AnalysisModel model, List removedStudies)
  {
    for(StudyCollection g : (List<StudyCollection>)removedStudies)
      g.removeDataItem(this);
  }
  
  @Override
  public void onChanged()
  {
    // Skipped while a watcher is applying an edit.
    if(updating)
      return;
    scheduleRebuild();
  }

  @Override
  public void onModelsRemoved(StudyCollection g, List ids)
  {
    // Rebuilds only if a removed id had editors in the bar. This callback does not check updating
    // itself, but scheduleRebuild still does.
    boolean update=false;
    for(Long id : (List<Long>)ids)
    {
      if(settingIds.contains(id))
      {
        update=true;
        break;
      }
    }
    if(!update)
      return;
    scheduleRebuild();
  }
  
  @Override
  public void onModelsUpdated(StudyCollection g, List ids)
  {
    if(updating)
      return;
    boolean update=false;
    // Any updated StudyModel triggers a rebuild, whether or not it has toolbar editors.
    for(Long id : (List<Long>)ids)
    {
      StudyBase m=g.getStudyById(id);
      if(m instanceof StudyModel)
      {
        update=true;
        break;
      }
    }
    if(!update)
      return;
    scheduleRebuild();
  }
  
  @Override
  public void onModelsAdded(StudyCollection g, List ids)
  {
    boolean update=false;
    // Only an added model with toolbar editor names can change the bar.
    for(Long id : (List<Long>)ids)
    {
      StudyBase m=g.getStudyById(id);
      if(m instanceof StudyModel sm && sm.getSettings2()!=null && !Util.isEmpty(sm.getSettings2().getTbEditorNames()))
      {
        update=true;
        break;
      }
    }
    if(!update)
      return;
    scheduleRebuild();
  }
  
  private void scheduleRebuild()
  {
    if(updating)
      return;
    // The rebuild is deferred to UIUpdater; several events may post the task before it runs.
    UIUpdater.post(updateTask);
  }
}
