/*
 * Shows a horizontal strip of toolbar editors for the studies and strategies on the graph held in
 * the given property, and moves any editors that do not fit behind an overflow button. A listener
 * on the property unbinds the old graph and binds the new one, and graph, model and container
 * events all go through scheduleRefresh, which posts updateTask. That task calls rebuildNodes,
 * which destroys the old editors and creates new ones on cloned settings. layoutNodes then decides
 * which editors fit in the current width, and it runs again on each width change. destroy undoes
 * the property listener and the graph binding and clears all children.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.OverflowIcon;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.databean.cell.UIUpdater$Task;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.QuantityDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;

import chart.study.ChartElement;
import chart.ChartModel;
import chart.study.FigureModelListener;
import chart.ModelListener;
import chart.study.SingleGraphModel;
import chart.study.StudyContainer;
import settings.ui.ChartStrategy;
import settings.ui.FilteredTicker;
import settings.ui.StudyModel;
import settings.ui.StudyWrapper;

import java.util.ArrayList;
import java.util.List;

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
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class QuickSettingsBar extends HBox implements ModelListener, FigureModelListener, Refreshable {
  static final int SPACING = 8;

  // Track all of the input controls so we can destroy them if needed.
  private List inputControls = new ArrayList();

  /**
   * One stored instance serves as both the layout and the refresh listener on the graph, so the
   * remove calls in unbind can match the exact object that bind added.
   */
  private Runnable refreshRunnable = () -> { scheduleRefresh(); };
  private ObjectProperty graphProperty;
  private ChangeListener graphListener = (v, oldGraph, newGraph) -> {
    CompositeGraph oldG = (CompositeGraph)oldGraph;
    CompositeGraph newG = (CompositeGraph)newGraph;
    unbind(oldG);
    bind(newG);
    scheduleRefresh();
  };
  /**
   * IDs of the studies and strategies that got toolbar editors in the last rebuild. The list is
   * replaced as a whole on each rebuild and is used by onTrackedIdsChanged to ignore unrelated
   * changes.
   */
  private List trackedIds = new ArrayList();
  /**
   * While true, refresh, onStudiesAdded and scheduleRefresh do nothing. onTrackedIdsChanged and
   * onStudiesRemoved are covered through the check in scheduleRefresh.
   */
  boolean refreshSuppressed = false;

  public QuickSettingsBar(ObjectProperty graphProperty) {
    super(SPACING);
    HBox.setHgrow(this, Priority.ALWAYS);
    VBox.setVgrow(this, Priority.ALWAYS);
    GridPane.setHgrow(this, Priority.ALWAYS);
    setMinHeight(Region.USE_PREF_SIZE);

    // The overflow icon shows how many editors are hidden, and the button holding it sits inside a
    // ToolBar that is added as a child only when something overflows.
    buttonIcon = new OverflowIcon();
    moreButton = new Button("", buttonIcon);
    moreButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // Show the nodes that did not fit in a popup menu
    moreButton.setOnAction((ev) -> {
      // Any node in nodes that is not currently a child is an overflow editor, so the popup lists
      // exactly the hidden editors in their original order.
      ContextMenu ctxMenu = new ContextMenu();
      for (Node node : (List<Node>)nodes) {
        if (getChildren().contains(node)) continue;
        CustomMenuItem item = new CustomMenuItem(node);
        item.setMnemonicParsing(false);
        ctxMenu.getItems().add(item);
      }
      Point2D pos = moreButton.localToScreen(0, moreButton.getHeight());
      ctxMenu.show(moreButton, pos.getX(), pos.getY());
    });
    moreButton.setFocusTraversable(false);

    toolBar = new ToolBar(moreButton);
    setAlignment(Pos.CENTER_LEFT);
    this.graphProperty = graphProperty;
    graphProperty.addListener(graphListener);
    // The starting graph is bound and built right away, because the property listener only fires
    // on later changes.
    bind((CompositeGraph)graphProperty.get());
    rebuildNodes((CompositeGraph)graphProperty.get());

    // Relayout is queued with runLater instead of running inside the width notification, so it
    // reads the settled width.
    this.widthProperty().addListener((i) -> UIUtil.runLater(() -> { layoutNodes(); }));
  }

  @Override
  public void destroy() {
    // The listener is removed first, so a graph change during teardown cannot bind again.
    // rebuildNodes(null) then destroys every editor and control and empties the children.
    graphProperty.removeListener(graphListener);
    unbind((CompositeGraph)graphProperty.get());
    rebuildNodes(null);
  }

  /**
   * Both graph listeners are removed before the model check, so a graph without a model still gets
   * detached.
   */
  private void unbind(CompositeGraph graph) {
    if (graph == null) return;
    graph.removeLayoutListener(refreshRunnable);
    graph.removeRefreshListener(refreshRunnable);
    ChartModel model = graph.getModel();
    if (model == null) return;
    model.removeListener(this);
    for (SingleGraphModel sm : (List<SingleGraphModel>)model.getSingleModels()) {
      sm.removeEntry(this);
    }
  }

  /**
   * Only the refresh listener is added when the graph has no model. The model listener, the layout
   * listener and the per-model entries need a model.
   */
  private void bind(CompositeGraph graph) {
    if (graph == null) return;
    graph.addRefreshListener(refreshRunnable);
    ChartModel model = graph.getModel();
    if (model == null) return;
    model.addListener(this);
    graph.addLayoutListener(refreshRunnable);
    for (SingleGraphModel sm : (List<SingleGraphModel>)model.getSingleModels()) {
      sm.addEntry(this);
    }
  }

  /**
   * The task reads graphProperty at run time, so a rebuild posted before a graph change still
   * builds for the current graph.
   */
  private UIUpdater$Task updateTask = () -> rebuildNodes((CompositeGraph)graphProperty.get());
  private Button moreButton;
  private OverflowIcon buttonIcon;
  private ToolBar toolBar;
  private List nodes = new ArrayList();

  /**
   * Old nodes that implement Destroyable and all QuickInputControls are destroyed before anything
   * new is built. A null graph only clears state and children.
   */
  private void rebuildNodes(CompositeGraph ib) {
    for (Node node : (List<Node>)nodes) {
      if (node instanceof Destroyable)
        ((Destroyable)node).destroy();
    }
    for (QuickInputControl iec : (List<QuickInputControl>)inputControls) {
      iec.destroy();
    }
    inputControls.clear();
    if (ib == null) {
      trackedIds.clear();
      nodes.clear();
      getChildren().clear();
      return;
    }

    // Show editors for studies & strategies on this graph that have TB editors.
    List newNodes = new ArrayList();
    // Editors are collected into new lists and swapped in at the end, so nodes and trackedIds
    // always belong to a single build.
    List newTrackedIds = new ArrayList();
    for (Graph g : (List<Graph>)ib.getGraphs()) {
      for (ChartElement ce : (List<ChartElement>)g.getModel().getItems()) {
        if (!(ce instanceof StudyModel)) continue;
        StudyModel sm = (StudyModel)ce;
        Settings settings = sm.getSettings();
        if (settings == null) continue;
        List tbNames = settings.getTbEditorNames();
        if (CommonUtil.isEmpty(tbNames)) continue;

        // The ID is tracked before the wrapper lookup, so a study whose wrapper is missing is
        // still watched even though it gets no editors.
        newTrackedIds.add(sm.getId());

        // We cache the descriptor and clone the settings.
        SettingsDescriptor desc = settings.getDescriptor();
        Settings clonedSettings = settings.clone();
        StudyWrapper sw = (StudyWrapper)g.findWrapper(sm.getId());
        if (sw == null) continue;

        // Each study gets one control tied to its cloned settings, which are also the settings its
        // toolbar editors are created on.
        inputControls.add(new QuickInputControl(this, sw, g.getModel(), sm, clonedSettings));
        List seriesList = g.getSeriesList();
        MWInstrument instrument = g.getInstrumentHolder().getInstrument();
        for (SettingDescriptor sd : (List<SettingDescriptor>)(List)desc.getQuickSettings()) {
          // Only quick settings that the settings list as toolbar editors get a node. Their order
          // comes from the descriptor, not from tbNames.
          if (!tbNames.contains(sd.getId())) continue;
          if (sd instanceof InputDescriptor)
            TimeFormat.applyInputDescriptor((InputDescriptor)sd, clonedSettings, sm.getId(), sw.getStudy(), instrument, seriesList);
          else if ((Object)sd instanceof InputDesc)
            TimeFormat.applyInputDesc((InputDesc)(Object)sd, clonedSettings, sm.getId(), sw.getStudy(), instrument, seriesList);
          else if (sd instanceof QuantityDescriptor) {
            FilteredTicker dataSource = sw.getDataSource();
            QuantityDescriptor quantityInput = (QuantityDescriptor)sd;
            // The quantity increment is rounded to 8 decimals and floored at 0.000001. For
            // example, an increment of 0.01 gives step and minimum 0.01.
            double min = CommonUtil.round((double)dataSource.getQuantityInc(), 8);
            if (min < .000001)
              min = .000001;
            quantityInput.setStep(min);
            quantityInput.setMinValue(min);
            // The maximum is 99999999 times the step or the default value, whichever is larger.
            // With step 0.01 and default 5 it becomes 999999.99.
            quantityInput.setMaxValue(CommonUtil.max(new double[] {99999999 * min, CommonUtil.getDouble(quantityInput.getDefaultValue(), 0.0)}));
          }

          // A descriptor that returns no node is skipped. The tooltip reads as the setting label,
          // a colon, then the study label.
          javafx.scene.Node tbNode = sd.createTBInput(clonedSettings);
          if (tbNode == null) continue;
          if (!CommonUtil.isBlank(sd.getLabel()))
            Tooltip.install(tbNode, new Tooltip(sd.getLabel() + ": " + sw.getStudyModel().getLabel()));
          newNodes.add(tbNode);
        }
      }
    }
    // Strategies are handled the same way after all graph studies, so their editors always come
    // last. Only InputDescriptor settings get extra setup here.
    for (ChartStrategy strat : (List<ChartStrategy>)ib.getStrategies()) {
      StudyModel sm = strat.getStudyModel();
      Settings settings = sm.getSettings();
      if (settings == null) continue;
      List tbNames = settings.getTbEditorNames();
      if (CommonUtil.isEmpty(tbNames)) continue;

      newTrackedIds.add(sm.getId());

      // We cache the descriptor and clone the settings.
      SettingsDescriptor desc = settings.getDescriptor();
      Settings clonedSettings = settings.clone();

      inputControls.add(new QuickInputControl(this, strat, strat.getGraph().getModel(), sm, clonedSettings));
      for (SettingDescriptor sd : (List<SettingDescriptor>)(List)desc.getQuickSettings()) {
        if (!tbNames.contains(sd.getId())) continue;
        MWInstrument instrument = strat.getGraph().getInstrumentHolder().getInstrument();
        if (sd instanceof InputDescriptor)
          TimeFormat.applyInputDescriptor((InputDescriptor)sd, clonedSettings, strat.getStudyModel().getId(), strat.getStudy(), instrument, strat.getGraph().getSeriesList());
        javafx.scene.Node tbNode = sd.createTBInput(clonedSettings);
        if (tbNode == null) continue;
        if (!CommonUtil.isBlank(sd.getLabel()))
          Tooltip.install(tbNode, new Tooltip(sd.getLabel() + ": " + strat.getStudyModel().getLabel()));
        newNodes.add(tbNode);
      }
    }

    nodes = newNodes;
    trackedIds = newTrackedIds;
    layoutNodes();
  }

  /**
   * Places as many editors as fit in the current width. With no width yet, all nodes are shown and
   * placement waits for the next width change.
   */
  private void layoutNodes() {
    double totalWidth = 0;
    boolean first = true;
    double width = this.getWidth();

    // No width yet, defer until width available.
    if (width <= 0) {
      getChildren().setAll(nodes);
      return;
    }

    // The first pass measures all nodes with SPACING between them. If everything fits, no overflow
    // button is shown.
    for (Node node : (List<Node>)nodes) {
      if (first)
        first = false;
      else
        totalWidth += SPACING;
      totalWidth += node.prefWidth(-1);
    }
    List overflow = new ArrayList();
    List inNodes = new ArrayList();
    if (totalWidth <= width) {
      inNodes.addAll(nodes);
    } else {
      // The second pass starts from the toolbar's width. Because first was cleared by the first
      // pass, every node adds SPACING here.
      totalWidth = toolBar.prefWidth(-1);
      for (Node node : (List<Node>)nodes) {
        if (first)
          first = false;
        else
          totalWidth += SPACING;
        totalWidth += node.prefWidth(-1);
        // The running total never shrinks, so the fitting editors always form a prefix. Example
        // with width 300, toolbar 40, three editors of 100 and spacing 8: the totals are 148, 256
        // and 364, so two are shown and one overflows.
        if (totalWidth <= width)
          inNodes.add(node);
        else
          overflow.add(node);
      }
    }
    List temp = new ArrayList();
    temp.addAll(inNodes);
    // The toolbar with the overflow button goes after the fitting editors, and only when the
    // overflow count is not zero.
    buttonIcon.setOverflowCount(overflow.size());
    if (overflow.size() > 0)
      temp.add(toolBar);
    getChildren().setAll(temp);
    // When editors overflow, the preferred width is the toolbar's width. Otherwise it is 0, which
    // leaves the sizing to the parent.
    setPrefWidth(overflow.size() > 0 ? toolBar.prefWidth(-1) : 0);
  }

  /**
   * Newly added containers get this bar as an entry, mirroring what bind does for the models that
   * already exist.
   */
  @Override
  public void onContainersAdded(ChartModel gm, List list) {
    for (StudyContainer sc : (List<StudyContainer>)list) {
      sc.addEntry(this);
    }
  }

  @Override
  public void onContainersRemoved(ChartModel gm, List list) {
    for (StudyContainer sc : (List<StudyContainer>)list) {
      sc.removeEntry(this);
    }
  }

  @Override
  public void refresh() {
    if (refreshSuppressed) return;
    scheduleRefresh();
  }

  /**
   * A rebuild is scheduled only if at least one changed ID belongs to a study or strategy that
   * currently has editors.
   */
  @Override
  public void onTrackedIdsChanged(StudyContainer sc, List changedIds) {
    boolean match = false;
    for (Long id : (List<Long>)changedIds) {
      if (trackedIds.contains(id)) {
        match = true;
        break;
      }
    }
    if (match)
      scheduleRefresh();
  }

  /**
   * Any added StudyModel triggers a rebuild, even one without toolbar editors, because its editors
   * are only known after a rebuild.
   */
  @Override
  public void onStudiesAdded(StudyContainer sc, List studies) {
    if (refreshSuppressed) return;
    boolean match = false;
    for (Long id : (List<Long>)studies) {
      ChartElement study = sc.findStudy(id);
      if (study instanceof StudyModel) {
        match = true;
        break;
      }
    }
    if (match)
      scheduleRefresh();
  }

  /**
   * A rebuild is scheduled only when a removed study is a StudyModel that had toolbar editor
   * names.
   */
  @Override
  public void onStudiesRemoved(StudyContainer sc, List studies) {
    boolean match = false;
    for (Long id : (List<Long>)studies) {
      ChartElement study = sc.findStudy(id);
      if (study instanceof StudyModel && ((StudyModel)study).getSettings() != null && !CommonUtil.isEmpty(((StudyModel)study).getSettings().getTbEditorNames())) {
        match = true;
        break;
      }
    }
    if (match)
      scheduleRefresh();
  }

  /**
   * Every path to a rebuild ends here, so this is the one place where suppression is checked and
   * the shared updateTask is posted.
   */
  private void scheduleRefresh() {
    if (refreshSuppressed) return;
    UIUpdater.post(updateTask);
  }

}
