/*
 * Presents a modal form for editing one study's settings and writes the edits back into its model
 * and chart. The constructor records the model and graph, builds a study from the model, wires the
 * bottom buttons and calls buildSettingsPanel. That method builds a SettingsPanel over a clone of
 * the model's settings, plus optional tabs chosen by the study info, the build edition and whether
 * a graph exists. Each tab reports edits through changed, which recomputes the dirty state that
 * enables the buttons. Committing copies every tab into the model via applySettings, then
 * persistChanges moves or inserts the model into the chart's containers and groups. The ownsStudy
 * and updating flags decide whether onClose destroys the study built here.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.SettingTab;

import actions.ShortcutRegistry;
import app.dialogs.ManageGenericTemplatesDialog;
import app.dialogs.SaveGenericTemplateDialog;
import app.info.InfoHolder;
import listeners.ChangeListener2;
import events.DataEvent;
import chart.study.SingleGraphModel;
import chart.study.StudyContainer;
import chart.study.StudyGroup;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.input.KeyCombination;

/** Dialog frame for a study's settings */
public class StudySettingsDialog extends FormDialog implements ChangeListener2
{
  /**
   * Opens the dialog for an existing chart item and keeps it as sourceItem only when it is a
   * StudyWrapper; the remove button and strategy persistence then use that item directly.
   */
  public StudySettingsDialog(StudyGraphItem item)
  {
    this(item.getModel(), item.getGraph(), false);
    if (item instanceof StudyWrapper) sourceItem = (StudyWrapper)item;
  }

  /**
   * When adding is true the dialog owns the newly built study until a chart takes it, so closing
   * without committing lets onClose destroy it.
   */
  public StudySettingsDialog(StudyModel model, Graph graph, boolean adding)
  {
    super(UIUtil.getDefaultOwner(), true);
    setMinSize(500, 200);

    StudyInfo info = model.getStudyInfo();
    setTitle(info.getName());
    setIcon(Enums.Icon.PENCIL);
    setTop(info.getDescription(), 700);

    strategy = model.getStudyInfo().isStrategy();

    this.adding = adding;
    ownsStudy = adding;
    this.model = model;
    // chartPanel stays null without a graph, and persistChanges then returns at once, so edits
    // reach only the model.
    this.chartPanel = graph == null ? null : graph.getCompositeGraph().getContainer();
    this.graph = graph;
    study = StudyFactory.createStudyFromConfig(model, graph);
    if (graph != null)
    {
      instrument = graph.getCompositeGraph().getInstrument();
      // The static current instrument is set before buildSettingsPanel runs at the end of the
      // constructor.
      InfoHolder.currentInstrument = instrument;
      instrumentList = graph.getInstruments();
    }

    applyButton = createButton("BTN_APPLY", e -> commitChanges());

    MenuButton defaultsButton = new MenuButton(localize("BTN_DEFAULTS"));
    // Defaults are saved from a copy so the live model stays unchanged: the current tab values are
    // applied to the copy, its template is cleared, and its map is registered as JSON under the
    // study's unique id.
    addMenuItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", e -> {
      StudyModel copy = model.copy();
      applySettings(copy);
      copy.resetTemplate(null);
      Defaults.register(model.getStudyInfo().getUniqueId(), JsonSerializable.toJsonValue(copy.toMap()));
    });
    // Rebuilds the form from a configuration derived from the study and graph, replacing the
    // current panels and any unapplied edits in them.
    addMenuItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", e -> buildSettingsPanel(StudyFactory.createConfigFromStudy(study, graph), instrument, instrumentList));
    addMenuItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", e -> {
        Defaults.remove(model.getStudyInfo().getUniqueId());
    });

    templateButton = new MenuButton(localize("BTN_TEMPLATE"));
    rebuildTemplateMenu();

    Button helpButton = createButton("BTN_HELP", _e -> {
      String helpLink = info.getHelpLink();
      if (CommonUtil.isBlank(helpLink)) return;
      UIUtil.openUrl(helpLink);
    });

    // Strategies are removed through the chart's strategy item, and the dialog stays open if that
    // removal returns false; other studies are looked up on the graph by template id and removed
    // through the global action.
    removeButton = createButton("BTN_REMOVE", e -> {
      if (graph == null) return;
      if (strategy && sourceItem != null)
      {
        if (!chartPanel.removeStrategyItem((ChartStrategy)sourceItem)) return;
        closeAndSetClosable(false);
      }
      else
      {
        StudyGraphItem item = (StudyGraphItem)graph.findStudyItem(model.getTemplateId());
        GlobalActions.removeStudy(item);
        closeAndSetClosable(false);
      }
    });

    // The flag makes onClose do nothing while the commit is still pending. The commit runs later
    // on the UI thread, clears ownsStudy if a chart received the study, and then calls onClose
    // itself.
    setBottomButtons(createDefaultButton(adding ? "BTN_ADD" : "BTN_UPDATE", e-> {
      updating = true;
      UIUtil.runLater(() -> {
        commitChanges();
        if (chartPanel != null) ownsStudy = false;
        updating = false;
        onClose();
      });
      closeAndSetClosable(false);
    }));
    // Apply and Remove appear only when editing an existing study on a graph.
    if (!this.adding && graph != null) addBottomButtons(applyButton, removeButton);
    addBottomButton(defaultsButton);
    addBottomButton(templateButton);
    if (!CommonUtil.isBlank(info.getHelpLink())) addBottomButton(helpButton);
    addBottomButton(createCancelButton());

    buildSettingsPanel(model, instrument, instrumentList);
  }

  @Override
  protected void onFirstShow()
  {
    onContentChanged();
    // Fits the window to its content only when no positive minimum size is set.
    if (getMinWidth() <= 0 || getMinHeight() <= 0) fitToContent();
    updateControls();
    // Height is capped at 700 after layout, so a taller form gets a window 700 high at the same
    // width.
    UIUtil.runLater(() -> {
      if(getHeight() > 700)
        setSize((int)getWidth(), 700);
    });
  }

  /**
   * Called again after the save and manage dialogs close, since either can change the stored
   * templates for this study type.
   */
  private void rebuildTemplateMenu()
  {
    StudyInfo info = model.getStudyInfo();
    templateButton.getItems().clear();
    // The template is saved from a copy with its template cleared; the supplier applies the
    // current tab values to the copy only when the save dialog asks for the map.
    addMenuItem(templateButton.getItems(), localize("BTN_SAVE_AS_TEMPLATE"), e -> {
      StudyModel copy = model.copy();
      copy.resetTemplate(null);
      new SaveGenericTemplateDialog(copy, () -> {
        applySettings(copy);
        return copy.toMap();
      }).showAndWait();
      UIUtil.runLater(() -> rebuildTemplateMenu());
    });
    addMenuItem(templateButton.getItems(), localize("BTN_MANAGE_TEMPLATES"), e -> {
      new ManageGenericTemplatesDialog(info.getName(), info.getUniqueId()).showAndWait();
      UIUtil.runLater(() -> rebuildTemplateMenu());
    });
    List<GenericTemplate> templates = GenericTemplateStore.getTemplatesByType(info.getUniqueId());
    if (CommonUtil.isEmpty(templates)) return;
    UIUtil.addSeparator(templateButton.getItems());

    // Only the first nine templates get a shortcut; from the tenth on k stays null, so the 10th
    // template is added with no key.
    int num = 0;
    for(GenericTemplate template : templates)
    {
      num++;
      KeyCombination k = null;
      switch(num){
        case 1: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE1); break;
        case 2: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE2); break;
        case 3: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE3); break;
        case 4: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE4); break;
        case 5: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE5); break;
        case 6: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE6); break;
        case 7: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE7); break;
        case 8: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE8); break;
        case 9: k = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE9); break;
      }
      // Picking a template rebuilds the form from the template's model, and the model field is
      // unchanged until the user applies.
      UIUtil.addMenuItem(templateButton.getItems(), k, template.getName(), e-> buildSettingsPanel(template.createModel(), instrument, instrumentList));
    }
  }

  public Graph getGraph()
  {
    return graph;
  }

  public StudyModel getModel()
  {
    return model;
  }

  public Study getStudy()
  {
    return study;
  }

  /**
   * Rebuilds every tab from the model field, so unapplied edits in the form are dropped.
   */
  public void updateInstrument(MWInstrument inst, List instruments)
  {
    instrument = inst;
    instrumentList = instruments;
    buildSettingsPanel(model, instrument, instrumentList);
  }

  /**
   * The parameter model shadows the field: the form shows this model's settings, while
   * updateButtons and applySettings compare against and write into the field. The settings are
   * cloned, so edits stay in the panel until applied.
   */
  private void buildSettingsPanel(StudyModel model, MWInstrument instrument, List instruments)
  {
    settingsPanel = new SettingsPanel(instruments, instrument, model, study, model.getSettings().clone());
    settingsPanel.setPrefWidth(650.0);

    if (strategy)
    {
      // The trade options tab is created and listened to even when the study info hides it, so its
      // changes still count toward the dirty state.
      tradeOptionsPanel = new TradeOptionsTab(model, new DefaultsImpl(graph == null ? null : graph.getCompositeGraph()));
      tradeOptionsPanel.addChangeListener(this);
      if (model.getStudyInfo().isShowTradeOptions()) settingsPanel.addExtraTab(tradeOptionsPanel);
      headerPanel = new TradeContext(model.getPanelSettings(), study.getHeader());
      headerPanel.addChangeListener(this);
      settingsPanel.addExtraTab(headerPanel);
    }
    if (model.getStudyInfo().isSupportsSignals() && BuildEdition.isSignalsSupported())
    {
      // Without a graph the signals tab uses 15-minute bars as its default bar size.
      signalsPanel = new SignalSettingsTab(study, model, graph == null ? BarSize.minute(15) : graph.getCompositeGraph().getDefaultBarSize(), true);
      signalsPanel.addChangeListener(this);
      settingsPanel.addExtraTab(signalsPanel);
    }

    if (graph != null)
    {
      // The drawing tab exists only with a graph; persistChanges reads the target graph from it.
      drawingPanel = new OptionsTab(this, model);
      drawingPanel.addChangeListener(this);
      settingsPanel.addExtraTab(drawingPanel);
    }

    if (!CommonUtil.isEmpty(study.getSettingsDescriptor().getQuickSettings()))
    {
      quickSettingsPanel = new ToolbarEditorPage(this);
      quickSettingsPanel.addChangeListener(this);
      settingsPanel.addExtraTab(quickSettingsPanel);
    }

    settingsPanel.buildForm();
    // Edits in the main form go through this listener with no tab, so updateButtons receives null.
    settingsPanel.addChangeListener(new ChangeListener2() { public void changed(Object src) { updateButtons(null); } });
    setCenter2(settingsPanel);
    updateButtons(null);
  }

  @Override
  protected void onClose()
  {
    // Skipped while the default button's deferred commit is pending; that commit calls onClose
    // again when done.
    if (updating) return;
    // Destroys only a non-overlay, non-strategy study the dialog still owns; the study graph is
    // destroyed as well only if it holds this same model.
    if (ownsStudy && !model.isOverlay() && !strategy)
    {
      if (graph instanceof StudyGraph)
      {
        StudyGraph sg = (StudyGraph)graph;
        if (sg.getStudy() != null && sg.getStudy().getModel() == model) sg.destroy();
      }
      study.destroy();
    }
  }

  /**
   * Disables the settings controls and the remove button.
   */
  public void freezeEditing()
  {
    settingsPanel.disableControls();
    removeButton.setDisable(true);
  }

  @Override
  public void changed(Object src)
  {
    updateButtons((SettingTab)src);
  }

  public void updateButtons(SettingTab bt)
  {
    // Dirty when the form's settings differ from the model's or any created tab reports changes;
    // while adding, Remove stays disabled and the Add button stays enabled.
    boolean dirty = !settingsPanel.getSettings().equals(model.getSettings());
    if (headerPanel != null) dirty |= headerPanel.hasChanges();
    if (signalsPanel != null) dirty |= signalsPanel.hasChanges();
    if (quickSettingsPanel != null) dirty |= quickSettingsPanel.hasChanges();
    if (tradeOptionsPanel != null) dirty |= tradeOptionsPanel.hasChanges();
    if (drawingPanel != null) dirty |= drawingPanel.hasChanges();
    if (!adding) defaultButton.setDisable(!dirty);
    applyButton.setDisable(!dirty);
    removeButton.setDisable(adding);
  }

  MWInstrument getCurrentInstrument()
  {
    // Needs a chart, since chartPanel is null when the dialog was opened without a graph.
    return chartPanel.getDataSource().getInstrument();
  }

  public SettingsPanel getSettingsPanel()
  {
    return settingsPanel;
  }


  /**
   * Copies edits from each created tab into the given model, which is either the live model or a
   * copy used for defaults and templates.
   */
  private void applySettings(StudyModel model)
  {
    if (signalsPanel != null) signalsPanel.setSettings(model);

    model.getSettings().update(settingsPanel.getSettings());

    if (tradeOptionsPanel != null)
    {
      tradeOptionsPanel.setSettings(model);
      tradeOptionsPanel.refresh();
    }

    if (signalsPanel != null) signalsPanel.applyTo(model);
    if (headerPanel != null)
    {
      headerPanel.setPanelSettings(model.getPanelSettings());
      headerPanel.refresh();
    }
    if (drawingPanel != null) drawingPanel.applyTo(model);
    if (quickSettingsPanel != null) quickSettingsPanel.applyTo(model);

  }

  private void commitChanges()
  {
    // The event is created before the settings are applied; persistChanges hands it to a container
    // that already holds the model.
    DataEvent re = new DataEvent(model);
    applySettings(model);

    persistChanges(re);
  }

  private void persistChanges(DataEvent re)
  {
    if (chartPanel == null) return;
    // A template id is needed because the graph and containers below find the study by it.
    if (model.getTemplateId() == null) model.assignTemplateId();
    // drawingPanel exists here, because chartPanel is non-null only when a graph was given.
    Graph newGraph = drawingPanel.getSelectedGraph();

    // apply for strategy
    if (strategy)
    {
      // When editing, the wrapped item is reused; otherwise study and model are wrapped in a new
      // strategy item, which is attached to the chosen study graph unless that graph is detached.
      ChartStrategy item = null;
      if (sourceItem != null)
      {
        item = (ChartStrategy)sourceItem;
      }
      else
      {
        item = new ChartStrategy(study, model, newGraph);
        if (newGraph != null && !newGraph.isDetached()) ((StudyGraph)newGraph).setStudy(item);
      }
      // If another graph was picked, the item is removed and re-added on that graph, or on a
      // freshly built single-graph model when none was picked.
      if (newGraph != graph)
      {
        chartPanel.removeStrategyItem(item);
        if (newGraph != null)
        {
          chartPanel.setStrategyItem(new ChartStrategy(model, newGraph));
        }
        else
        {
          SingleGraphModel sg = new SingleGraphModel(model.getTemplateId());
          sg.addModel(model);
          Graph g = sg.createGraph(chartPanel.getDataSource());
          g.loadFromModel();
          chartPanel.setStrategyItem((ChartStrategy)g.getStudy());
        }
      }
      else
      {
        chartPanel.setStrategyItem(item);
      }
      return;
    }

    // if no graph then create a stand-alone container
    StudyGroup group = chartPanel.findGroup(model);
    // Falls back to the chart's default group when the model belongs to none.
    if (group == null) group = chartPanel.getDefaultGroup();

    StudyContainer sc = null;
    // No selected graph means a new single-graph container keyed by the template id.
    if (newGraph == null)
    {
      sc = new SingleGraphModel(model.getTemplateId());
    }
    else
    {
      sc = newGraph.getStudyContainer();
    }

    // Linked studies are gathered before the move so they go with this model into the target
    // container.
    StudyGraphItem ownerItem = (StudyGraphItem)graph.findStudyItem(model.getTemplateId());
    // save off any linked studies so that they remain linked
    ArrayList<StudyModel> linkedModels = new ArrayList<>();
    if (ownerItem != null) for(StudyGraphItem linked : ownerItem.getLinkedStudies())
      linkedModels.add(linked.getModel());

    // endUpdate runs in finally, so it is reached even when a step below throws.
    group.beginUpdate();
    try
    {
      // if we've moved graphs, then we must remove from the old group and add to the new one
      if (sc != graph.getStudyContainer())
      {
        // If the old container's id equals the template id, the whole old container is added to
        // the group; otherwise the model and its linked models are removed from it.
        StudyContainer sc2 = graph.getStudyContainer();
        // if the old graph held only this study
        if (model.getTemplateId().longValue() == sc2.getId())
        {
          group.addModel((SingleGraphModel)graph.getStudyContainer());
        }
        // otherwise we remove the model from the old Graph
        else
        {
          sc2.removeModel(model);
          for(StudyModel m : linkedModels)
            sc2.removeModel(m);
        }
      }

      // if the study is owned here and its graph is no longer on the chart, destroy both
      if (ownsStudy && !model.isOverlay() && !strategy && !chartPanel.getGraphList().contains(graph))
      {
         // Reached only while the study is still owned, which happens only when adding; the old
         // graph and the study are destroyed once the chart no longer lists that graph.
         graph.destroy();
         study.destroy();
      }

      // If this container does not contain this model then add it
      // otherwise add the record/change and modify it.
      if (sc.findStudy(model.getTemplateId()) == null)
      {
        // The container lacks the model, so the model and its linked models are added; a container
        // that already holds it gets the change event instead.
        sc.addModel(model);
        for(StudyModel m : linkedModels)
          sc.addModel(m);
      }
      else
      {
        sc.addRecord(re);
      }

      // If this container does not belong to the target group, then add it
      if (!sc.isModified() && group.getEntry(sc.getId()) == null)
      {
        // Added only if the container is unmodified and the group has no entry with its id; the
        // cast expects a SingleGraphModel.
        group.addEntry((SingleGraphModel)sc, null);
      }
    }
    finally
    {
      group.endUpdate();
    }
  }

  private StudyModel model;
  private CompositeGraph chartPanel;
  private Graph graph;
  private Study study;
  private TradeContext headerPanel;
  private SignalSettingsTab signalsPanel;
  private OptionsTab drawingPanel;
  private ToolbarEditorPage quickSettingsPanel;
  private TradeOptionsTab tradeOptionsPanel;
  private SettingsPanel settingsPanel;
  /**
   * adding is fixed at construction; ownsStudy starts equal to it and is cleared once a chart
   * takes the study; strategy comes from the study info.
   */
  private boolean adding, ownsStudy, strategy;
  private Button applyButton, removeButton;
  private boolean updating = false;
  private StudyWrapper sourceItem;
  private MWInstrument instrument;
  private List instrumentList;
  private MenuButton templateButton;
}
