/*
 * A modal dialog for editing one study's settings. It shows a SettingsPanel with optional extra
 * tabs for trade options, header, signals, plot and quick settings, then writes the result back
 * into the StudyModel and places the study in the chart's analysis model. The constructor creates
 * a Study from the model and then builds the form, which buildSettingsPanel rebuilds whenever
 * defaults, a template or the instrument change. Every tab reports changes to updateButtons, which
 * enables Apply and OK only when something differs. Applying runs commitSettings and then
 * saveStudy; onClose destroys a study the dialog still owns.
 */
package app.study;

import app.ui3.ValidatedDialog;
import app.observable.ChangeListener2;
import app.study.data.ChangeEdit;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.analysis.StudyCollection;
import app.action.ShortcutRegistry;
import analysis.dialogs.ManageTemplatesDialog;
import analysis.dialogs.SaveTemplateDialog;
import settings.SettingsPanel;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.input.KeyCombination;

public class StudySettingsDialog extends ValidatedDialog implements ChangeListener2 {
  /**
   * The model being edited; only applyChanges writes into it, while defaults and templates work on
   * copies.
   */
  private StudyModel studyContext;
  private CompositeGraph chart;
  private ChartGraph graph;
  private Study study;
  private StudyHeaderPanel headerPanel;
  private SignalsTab signalsPanel;
  private PlotSettingsPanel drawingOptionsPanel;
  private ToolBarEditorPane quickSettingsPanel;
  private TradeOptionsTab tradeOptionsPanel;
  private SettingsPanel settingsPanel;
  /**
   * ownsStudy starts equal to adding and is cleared after an OK or Add apply only when a chart
   * exists, so onClose destroys a newly added study that was never placed.
   */
  private boolean adding, ownsStudy, strategy;
  private Button applyButton, removeButton;
  /**
   * True while an OK or Add apply is pending, so that onClose leaves the study alone.
   */
  private boolean applying = false;
  /**
   * Set only by the StudyWrapper2 constructor, and only when the item is a StudyWrapper; the
   * remove and save paths cast it to Strategy.
   */
  private StudyWrapper existingItem;
  private MWInstrument instrument;
  private List instrumentList;
  private MenuButton templatesButton;


  /**
   * Edits an item that is already on a chart, using its style and chart panel with adding false.
   */
  public StudySettingsDialog(StudyWrapper2 item) {
    this(item.getStyle(), item.getChartPanel(), false);
    if (item instanceof StudyWrapper) this.existingItem = (StudyWrapper) item;
  }


  /**
   * graph may be null; chart, instrument and instrumentList then stay null, and the Apply and
   * Remove buttons are not shown.
   */
  public StudySettingsDialog(StudyModel studyContext, ChartGraph graph, boolean adding) {
    super(UIUtil.getMainStage(), true);

    setMinSize(500, 200);

    StudyInfo info = studyContext.getStudyInfo();
    setTitle(info.getName());
    setIcon(Enums.Icon.PENCIL);

    setTopMessage(info.getDescription(), 700);
    this.strategy = studyContext.getStudyInfo().isStrategy();
    this.adding = adding;
    this.ownsStudy = adding;
    this.studyContext = studyContext;
    this.chart = graph == null ? null : graph.getChartWindow().getChart();
    this.graph = graph;

    // Created before any panel is built, because buildSettingsPanel reads this study's header and
    // settings descriptor.
    this.study = StudyFactory.createStudyFromConfig(studyContext, graph);
    if (graph != null) {
        this.instrument = graph.getChartWindow().getInstrument();
        this.instrumentList = graph.getDataSnapshot();
    }
    
    applyButton = createButton("BTN_APPLY", e -> applyChanges());

    MenuButton defaults = new MenuButton(translate("BTN_DEFAULTS"));
    // Commits the current form into a copy and clears its id, so the stored defaults, keyed by the
    // study's unique id, are not tied to this instance.
    addMenuItem(defaults.getItems(), "BTN_SAVE_DEFAULTS", (EventHandler) (e) -> {
      StudyModel sc = studyContext.copy();
      commitSettings(sc);
      sc.setId(null);
      Defaults.register(studyContext.getStudyInfo().getUniqueId(), JSONSerializable.stringify(sc.toMap()));
    });
    // Rebuilds the form from a default config; studyContext itself is unchanged until an apply.
    addMenuItem(defaults.getItems(), "BTN_APPLY_DEFAULTS", (EventHandler) (e) -> {
      StudyModel sc = app.study.StudyFactory.createDefaultConfig(study, graph);
      buildSettingsPanel(sc, instrument, instrumentList);
    });
    // Drops the stored defaults without touching the form.
    addMenuItem(defaults.getItems(), "BTN_RESET_DEFAULTS", (EventHandler) (e) -> {
      Defaults.remove(studyContext.getStudyInfo().getUniqueId());
    });
            
    templatesButton = new MenuButton(translate("BTN_TEMPLATE"));
    refreshTemplates();
    
    Button help = createButton("BTN_HELP", e -> {
      String link = info.getHelpLink();
      if (Util.isEmpty(link)) return;
      UIUtil.openUrl(link);
    });

    // Does nothing without a graph. A strategy closes the dialog only if removeStrategy2 returns
    // true; other studies are found on the graph by the model's id.
    removeButton = createButton("BTN_REMOVE", e -> {
      if (graph == null) return;
      if (strategy && existingItem != null) {
        if (!chart.removeStrategy2((Strategy) existingItem)) return;
        forceClose(false);
      }
      else {
        GlobalActions.removeStudy((StudyWrapper2) graph.getFigureById(studyContext.getId()));
        forceClose(false);
      }
    });
     
    setBottomButtons(
        createLabeledButtonHandled(adding ? "BTN_ADD" : "BTN_UPDATE", e -> {
          // Set before closing so that onClose does not destroy the study while the later
          // apply still needs it. It is cleared after the apply, and onClose then runs again.
          applying = true;
          UIUtil.runLater(()-> {
            applyChanges();
            // saveStudy returns early without a chart, so ownership is kept there and the second
            // onClose still destroys the unplaced study.
            if (chart != null) ownsStudy = false;
            applying = false;
            // Called again because the close below returned early while applying was true.
            onClose();
          });
          // Closes at once. The apply finishes later on the UI thread through UIUtil.runLater.
          forceClose(false);
        })
    );
    
    // Apply and Remove appear only when an existing study on a graph is being edited.
    if (!this.adding && graph != null) {
      addButtons(applyButton, removeButton);
    }
    addBottomButton(defaults);
    addBottomButton(templatesButton);
    if (!Util.isEmpty(studyContext.getStudyInfo().getHelpLink())) addBottomButton(help);
    addBottomButton(createDefaultCancelButton());

    // Runs last because updateButtons touches okButton, applyButton and removeButton, which must
    // exist by now.
    buildSettingsPanel(studyContext, instrument, instrumentList);
  }

  
  /** Called once the dialog is shown */
  @Override
  protected void onShown() {
      onFinish();

      // Fits the scene only when no size has been set yet.
      if(getWidth2() <= 0 || getHeight2() <= 0) {
          fitSceneSize();
      }
      
      refresh();

      // Deferred so that the height is read after layout, then capped at 700.
      UIUtil.runLater(() -> {
         if(getHeight() > 700) {
           setSize((int) getWidth(), 700);
         }
      });
  }
  
  
  /**
   * Clears and rebuilds the whole menu. Both dialog actions schedule another refresh so that saved
   * or deleted templates show up.
   */
  private void refreshTemplates() {
    StudyInfo info = studyContext.getStudyInfo();
    templatesButton.getItems().clear();
    addMenuItem(templatesButton.getItems(), translate("BTN_SAVE_AS_TEMPLATE"), e -> {
      StudyModel sc = studyContext.copy();
      sc.setId(null);
      new SaveTemplateDialog(sc, () -> {
        // The template captures the settings that are being edited, so they are written to the
        // copy before it is serialized.
        commitSettings(sc);
        // Runs when SaveTemplateDialog asks for the content, after sc has received the current
        // form values.
        return sc.toMap();
      }).showAndWait();
      UIUtil.runLater(() -> refreshTemplates());
    });
    
    addMenuItem(templatesButton.getItems(), translate("BTN_MANAGE_TEMPLATES"), e -> {
      ManageTemplatesDialog mtd = new ManageTemplatesDialog(info.getName(), info.getUniqueId());
      mtd.showAndWait();
      UIUtil.runLater(() -> refreshTemplates());
    });
    
    List<GenericTemplate> templates = GenericTemplates.getTemplatesByCategory(info.getUniqueId());
    // With no templates the menu holds only the two actions and no separator.
    if (Util.isEmpty(templates)) return;
    UIUtil.addSeparator(templatesButton.getItems());
    // Only the first nine templates get shortcuts APPLY_CMP_TEMPLATE1 to 9. With 11 templates, the
    // 10th and 11th get a null combination.
    int i = 0;
    for (GenericTemplate t : templates) {
      KeyCombination kc = null;
      i++;
      switch(i) {
        case 1:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE1);
          break;
        case 2:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE2);
          break;
        case 3:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE3);
          break;
        case 4:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE4);
          break;
        case 5:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE5);
          break;
        case 6:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE6);
          break;
        case 7:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE7);
          break;
        case 8:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE8);
          break;
        case 9:
          kc = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE9);
          break;
      }
      UIUtil.addMenuItem(templatesButton.getItems(), kc, t.getName(), e -> {
        // Picking a template only refills the form; nothing is applied until Apply, OK or Add.
        buildSettingsPanel(StudyModel.fromMap(t.getContent()), instrument, instrumentList);
      });
    }
  }


  public ChartGraph getGraph() {
    return graph;
  }


  public StudyModel getStudyContext() {
    return studyContext;
  }


  public Study getOwner2() {
    return study;
  }

  /**
   * Rebuilds the form from studyContext, so values edited but not yet applied are replaced by the
   * model's.
   */
  public void updateInstrument(MWInstrument instrument, List instrumentList) {
    this.instrument = instrument;
    this.instrumentList = instrumentList;
    buildSettingsPanel(studyContext, this.instrument, this.instrumentList);
  }
  
  private void buildSettingsPanel(StudyModel style, MWInstrument instrument, List p) {
    // The panel edits a clone of the model's settings, so the model stays unchanged until
    // commitSettings.
    settingsPanel = new SettingsPanel(p, instrument, style, study, style.getSettings2().clone());
    settingsPanel.setPrefWidth(650);
    // A trade options tab is created and listened to even when isShowTradeOptions hides it, so its
    // isChanged still counts in updateButtons.
    if (strategy) {
      tradeOptionsPanel = new TradeOptionsTab(style, graph == null ? null : graph.getChartWindow().getDefaults());
      tradeOptionsPanel.addChangeListener(this);
      if (style.getStudyInfo().isShowTradeOptions()) settingsPanel.addExtraPanel(tradeOptionsPanel);
      headerPanel = new StudyHeaderPanel(style.getPanelSettings(), study.getHeader());
      headerPanel.addChangeListener(this);
      settingsPanel.addExtraPanel(headerPanel);
    }
    
    if (style.getStudyInfo().isSupportsSignals() && FeatureAccess.isAlerts()) {
      // Without a graph, signals use a 15-minute bar size.
      signalsPanel = new SignalsTab(study, style, (graph == null ? BarSize.minute(15) : graph.getChartWindow().getBarSize()), true);
      signalsPanel.addChangeListener(this);
      settingsPanel.addExtraPanel(signalsPanel);
    }
    if (graph != null) {
      drawingOptionsPanel = new PlotSettingsPanel(this, style);
      drawingOptionsPanel.addChangeListener(this);
      settingsPanel.addExtraPanel(drawingOptionsPanel);
    }
    // The quick settings tab is added only when the descriptor lists quick settings.
    if (!Util.isEmpty(study.getSettingsDescriptor().getQuickSettings())) {
      quickSettingsPanel = new ToolBarEditorPane(this);
      quickSettingsPanel.addChangeListener(this);
      settingsPanel.addExtraPanel(quickSettingsPanel);
    }

    settingsPanel.buildForm();
    // Base settings edits reach updateButtons here; extra tabs go through changed.
    settingsPanel.addSettingsListener(p2 -> updateButtons(null));
    
    setCenterNode(settingsPanel);
    updateButtons(null);
  }


  @Override
  protected void onClose() {
    // Skips cleanup while an OK or Add apply is pending; that path calls onClose again when it is
    // done.
    if (applying) return;
    // Only a study this dialog added and still owns, that is neither an overlay nor a strategy, is
    // destroyed, along with a study graph whose selected study uses this model.
    if (ownsStudy && !studyContext.isOverlay() && !strategy) {
      if (graph instanceof StudyGraph) {
        StudyGraph g = (StudyGraph) graph;
        if (g.getSelectedStudy() != null && g.getSelectedStudy().getStyle() == studyContext)
          g.destroy();
      }
      study.destroy();
    }
  }


  public void resetSettings() {
    settingsPanel.disableAll();
    removeButton.setDisable(true);
  }


  /**
   * Dirty when the base settings differ from the model's or any extra tab reports a change. When
   * adding, OK stays enabled and Remove stays disabled.
   */
  public void updateButtons(app.ui3.SettingsPanel ignore) {
    boolean dirty = !settingsPanel.getSettings().equals(studyContext.getSettings2());
    if (headerPanel != null) dirty |= headerPanel.isChanged();
    if (signalsPanel != null) dirty |= signalsPanel.isChanged();
    if (quickSettingsPanel != null) dirty |= quickSettingsPanel.isChanged();
    if (tradeOptionsPanel != null) dirty |= tradeOptionsPanel.isChanged();
    if (drawingOptionsPanel != null) dirty |= drawingOptionsPanel.isChanged();
    if (!adding) okButton.setDisable(!dirty);
    applyButton.setDisable(!dirty);
    removeButton.setDisable(adding);
  }


  /**
   * Depends on chart, which is null when the dialog was built without a graph.
   */
  MWInstrument getInstrument10() {
    return chart.getGraphContext().getInstrument();
  }


  public SettingsPanel getSettingsPanel() {
    return settingsPanel;
  }


  /**
   * Writes the form into the given model, which is either a copy for defaults and templates or
   * studyContext on apply. The signals tab is called twice, with setSettings before the base
   * settings update and writeSettings after it.
   */
  private void commitSettings(StudyModel sc) {
    if (signalsPanel != null) signalsPanel.setSettings(sc);
    sc.getSettings2().update((Settings) settingsPanel.getSettings());
    
    if (tradeOptionsPanel != null) {
      tradeOptionsPanel.setSettings(sc);
      tradeOptionsPanel.notifyApply();
    }
    if (signalsPanel != null) signalsPanel.writeSettings(sc);
    if (headerPanel != null) {
      headerPanel.setSettings(sc.getPanelSettings());
      headerPanel.notifyApply();
    }
    if (drawingOptionsPanel != null) drawingOptionsPanel.applySettings(sc);
    if (quickSettingsPanel != null) quickSettingsPanel.saveTo(sc);
  }


  /**
   * The ChangeEdit is built from the model before commitSettings overwrites it; saveStudy hands it
   * to addStudyData when the study already sits in the target graph.
   */
  private void applyChanges() {
    ChangeEdit edit = new ChangeEdit(studyContext);
    commitSettings(studyContext);
    
    saveStudy(edit);
  }


  private void saveStudy(ChangeEdit edit) {
    // A chart exists only when graph does, and in that case drawingOptionsPanel was built, so the
    // call below does not meet a null panel.
    if (chart == null) {
      return;
    } // Sanity check.
    
    // A model without an id is a new study being added.
    if (studyContext.getId() == null) studyContext.assignNewId(); // new study being added?
    ChartGraph selectedGraph = drawingOptionsPanel.getSelectedGraph();
    // A strategy that moves to another graph is removed and added again on the selected graph.
    // With no graph selected, a standalone SingleGraphModel renderer is built and its selected
    // study is added. Otherwise the strategy is simply re-added.
    if (strategy) {
      Strategy strategy = null;
      if (existingItem != null) {
        strategy = ((Strategy) existingItem);
      }
      else {
        strategy = new Strategy(study, studyContext, selectedGraph);
        if (selectedGraph != null && !selectedGraph.isIntraday()) ((StudyGraph) selectedGraph).addStrategy(strategy);
      }
      if (selectedGraph != graph) {
        chart.removeStrategy2(strategy);
        if (selectedGraph != null) {
          chart.addStrategy(new Strategy(studyContext, selectedGraph));
        }
        else {
          SingleGraphModel gm = new SingleGraphModel(studyContext.getId());
          gm.addStudy(studyContext);
          ChartGraph sg = gm.createRenderer(chart.getGraphContext());
          sg.loadFromModel2();
          Strategy s = (Strategy) sg.getSelectedStudy();
          chart.addStrategy(s);
        }
      }
      else {
        chart.addStrategy(strategy);
      }
      return;
    }

    // Falls back to the chart's own model when none holds this study.
    AnalysisModel analysisModel = chart.findModelFor(studyContext);
    if (analysisModel == null) analysisModel = chart.getModel();
    StudyCollection newGraphModel;
    // No selected graph means the study gets its own new graph model, keyed by the study's id.
    if (selectedGraph == null) newGraphModel = new SingleGraphModel(studyContext.getId());
    else newGraphModel = selectedGraph.getModel();
    StudyWrapper2 sw = (StudyWrapper2) graph.getFigureById(studyContext.getId());

    // Dependents of the current figure are collected so they move together with the study.
    List<StudyModel> toRelocate = new ArrayList<>();
    if (sw != null) {
      sw.getDependents().forEach(s -> toRelocate.add(s.getStyle()));
    }
    // History is cleared before the edits, and commitUndo runs in finally even if one of them
    // throws.
    analysisModel.clearHistory();
    try {
      if (newGraphModel != graph.getModel()) {
        // Removing an existing study.
        StudyCollection model = graph.getModel();
        // When the study's id is the same object as the graph model's id, the study is the graph's
        // base and the whole graph is removed; otherwise only it and its dependents leave that
        // graph.
        if (studyContext.getId() == model.getId())
          analysisModel.removeGraph((SingleGraphModel) graph.getModel());
        else {
          // Removing a dependency out of a graph that we will keep around.
          model.removeStudy(studyContext);
          for (StudyModel child : toRelocate)
            model.removeStudy(child);
        }
      }
      
      // Dispose of the old study and base graph if we are creating a completely new study/graph
      // pair.
      if (ownsStudy && !studyContext.isOverlay() && !strategy && !chart.getGraphs().contains(graph)) {
        graph.destroy();
        study.destroy();
      }
      // A study not yet in the target graph is added with its dependents; one already there
      // receives the recorded edit instead.
      if (newGraphModel.getStudyById(studyContext.getId()) == null) {
        newGraphModel.addStudy(studyContext);
        for (StudyModel child : toRelocate)
          newGraphModel.addStudy(child);
      }
      
      else {
        newGraphModel.addStudyData(edit);
      }
      
      // Does the incoming model already have a graph associated to it?
      if (analysisModel.getGraphById(newGraphModel.getId()) == null) {
        // Add the graph to the analysis model.
        analysisModel.addGraph((SingleGraphModel) newGraphModel, null);
      }
    }
    finally {
      analysisModel.commitUndo();
    }
  }


  @Override
  public void changed(Object source) {
    updateButtons((app.ui3.SettingsPanel) source);
  }
}
