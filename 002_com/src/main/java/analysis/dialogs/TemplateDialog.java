/*
 * Dialog that creates or edits a chart template. The constructor copies the template's studies
 * into a working list and builds the name field, the checkboxes for chart settings and a study
 * table whose add, edit, delete and reorder handlers change that list. Nothing is written back
 * until OK is pressed. OK sets the name, copies the chosen settings from the graph's ChartModel,
 * hands the working list to regroupGraphs and then adds or replaces the template in
 * ChartTemplateManager.
 */
package analysis.dialogs;

import app.chart.bars.ChartLabelItem;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import app.ui3.StudyChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;

import org.controlsfx.control.textfield.TextFields;

public class TemplateDialog extends ValidatedDialog {
  GridTable table;
  /**
   * The template being edited; its id is stamped on every study added through the chooser.
   */
  ChartTemplate template;
  /**
   * Working list of StudyModel copies. It is read by refreshTable, buildInputs and the OK action,
   * and changed by the chooser and delete handlers. Reorder swaps in a new list object, so code
   * must read the field each time and never keep a reference to it.
   */
  List studies;


  public TemplateDialog(ChartTemplate t) {
    this(t, null);
  }

  public TemplateDialog(ChartTemplate t, CompositeGraph g) {
    this(t, g, false);
  }

  @SuppressWarnings("unchecked")
  public TemplateDialog(ChartTemplate t, CompositeGraph graph, boolean editChartSettings) {
    super(false);
    this.template = t;
    studies = new ArrayList<>();
    // work on copies so that cancelling leaves the template untouched
    for (StudyModel st : (List<StudyModel>) t.getStudies()) {
      studies.add(st.copy());
    }
    // Collects each ValueSource held in a study setting, either directly or wrapped as an
    // InputInfo value, and resolves it against the copied list.
    List<ValueSource> inputs = new ArrayList<>();
    for (StudyModel st : (List<StudyModel>) studies) {
      for (String key : st.getSettings().getKeys()) {
        Object val = st.getSettings().getValue(key);
        if (val instanceof ValueSource vsrc) inputs.add(vsrc);
        if (val instanceof InputInfo ii && ii.getValue() instanceof ValueSource vsrc) inputs.add(vsrc);
      }
    }

    for (ValueSource vs : inputs) {
      vs.resolveDescriptor(studies);
    }

    // An empty name marks a new template. This picks the title, the icon and the OK label, and
    // with no graph it also hides the chart-settings controls.
    boolean isNew = Util.isEmpty(t.getName());
    setTitle(translate(isNew ? "TITLE_NEW_TEMPLATE" : "TITLE_EDIT_TEMPLATE", t.getName()));
    setIcon(isNew ? Icon.NEW_DOCUMENT : Icon.PENCIL);

    setTopMessage("MSG_SAVE_AS_TEMPLATE", 700);
    final TextField nameField = createTextField(t.getName(), 300, true);
    configureNameField(nameField);
    List<String> templateNames = new ArrayList<>();
    for (ChartTemplate ct : (List<ChartTemplate>) ChartTemplateManager.getTemplates()) {
      templateNames.add(ct.getName());
    }
    TextFields.bindAutoCompletion(nameField, templateNames);

    final CheckBox chkTheme = createCheckBox("LBL_TPL_INCLUDE_THEME", true);
    final CheckBox chkBarSize = createCheckBox("LBL_TPL_INCLUDE_BAR_SIZE", false);
    final CheckBox chkBarType = createCheckBox("LBL_TPL_INCLUDE_BAR_TYPE", false);
    final CheckBox chkBarScheme = createCheckBox("LBL_TPL_INCLUDE_BAR_SCHEME", false);
    final CheckBox chkExtData = createCheckBox("LBL_TPL_INCLUDE_EXT_DATA", false);
    final CheckBox chkSemiLog = createCheckBox("LBL_TPL_INCLUDE_SEMI_LOG", false);
    final CheckBox chkGroupStudies = createCheckBox("LBL_TPL_INCLUDE_GROUP_STUDIES", false);
    final CheckBox chkLabels = createCheckBox("LBL_TPL_INCLUDE_LABELS", false);
    // Selected by default only when a graph is given and it does not have multiple graphs. The box
    // can be changed only when editChartSettings is true.
    final CheckBox chkChartSettings = createCheckBox("LBL_INCLUDE_CHART_SETTINGS",
        graph == null ? false : !graph.hasMultipleGraphs());
    chkChartSettings.setDisable(!editChartSettings);

    // Holds the template whose stored settings the checkboxes show. It starts as the edited
    // template and switches to an existing template when its name is typed.
    final ResultHolder thisTemplate = new ResultHolder<>(t);
    final Runnable refreshSettings = () -> {
      ChartTemplate tpl = (ChartTemplate) thisTemplate.get();
      if (tpl == null) return;
      // A template without settings only unticks the chart-settings box, and the other boxes keep
      // their defaults. Otherwise each box is ticked when its stored value is non-null; theme
      // counts when either the chart theme or the bar theme is set.
      if (!tpl.hasSettings()) {
        chkChartSettings.setSelected(false);
      } else {
        chkChartSettings.setSelected(true);
        try {
          chkTheme.setSelected(tpl.getChartTheme() != null || tpl.getBarTheme() != null);
          chkBarSize.setSelected(tpl.getBarSize() != null);
          chkBarType.setSelected(tpl.getBarType() != null);
          chkBarScheme.setSelected(tpl.getBarScheme() != null);
          chkExtData.setSelected(tpl.getExt() != null);
          chkSemiLog.setSelected(tpl.getSemiLog() != null);
          chkGroupStudies.setSelected(tpl.getGroupStudies() != null);
          chkLabels.setSelected(tpl.getLabels() != null);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    };
    refreshSettings.run();

    // picking the name of an existing template shows that template's settings
    nameField.textProperty().addListener((l, o, val) -> {
      // Only an exact match against the names listed when the dialog opened switches the template.
      // Other text leaves the last matched template in place.
      if (templateNames.contains(val)) {
        thisTemplate.set(ChartTemplateManager.findTemplateByName(val));
        refreshSettings.run();
      }
    });
    
    // The column keys must match the cases in StudyRow's getProperty and format, or the cells fall
    // through to the base bean.
    TableSettings settings = new TableSettings(Util.list(new ColumnInfo("name", 250),
            new ColumnInfo("settings", 400)));
    table = new GridTable(settings, Util.list(
            new BaseCell2("name", translate("LBL_STUDY_NAME"), 250),
            new BaseCell2("settings", translate("LBL_SETTINGS"), 400)));
    table.setFitToWidth(true);
    table.setSelectable2(true);
    table.getNode().setPrefHeight(300);
    refreshTable();

    StudyChooser studyChooser = new StudyChooser();
    studyChooser.setHelpVisible(false);
    studyChooser.setSortable(false);
    // Builds a fresh config with a new id for the chosen study. It then opens the settings dialog
    // with the price inputs and the outputs of the studies already listed. The config is added
    // only if that dialog is not cancelled.
    studyChooser.setSelectionHandler((c) -> {
      // Without a graph there is no price graph, so the instrument passed to the settings dialog
      // and to buildInputs is null.
      PriceGraph priceGraph = graph == null ? null : graph.getPriceGraph();
      StudyModel config = StudyFactory.createStudyConfig(StudyFactory.findStudyInfo(c), priceGraph);
      config.assignNewId();
      StudySettingsDialog dlg = new StudySettingsDialog(config, null, true);
      MWInstrument ins = priceGraph == null ? null : priceGraph.getDataContext().getActiveInstrument();
      dlg.updateInstrument(ins, buildInputs(ins));
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      config.setTplId(template.getId());
      studies.add(config);
      refreshTable();
    });

    final Button editButton = createIconButton(Icon.PENCIL, (e) -> {
      // Edits the selected copy in place, so the change reaches the template only through OK. The
      // click handler fires this button, and a disabled button ignores fire, so a click does
      // nothing unless exactly one row is selected.
      StudyModel config = ((StudyRow) table.getSelectedRow()).study;
      PriceGraph priceGraph = graph == null ? null : graph.getPriceGraph();
      StudySettingsDialog dlg = new StudySettingsDialog(config, null, false);
      MWInstrument ins = priceGraph == null ? null : priceGraph.getDataContext().getActiveInstrument();
      dlg.updateInstrument(ins, buildInputs(ins));
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      refreshTable();
    });
    final Button deleteButton = createIconButton(Icon.DELETE, (e) -> {
      List<StudyRow> vals = table.getSelectedRows();
      for (StudyRow sw : vals) {
        // List.remove drops the first element equal to each selected study.
        studies.remove(sw.study);
      }
      refreshTable();
    });
    // Edit needs exactly one selected row; delete needs at least one.
    final Runnable refreshButtons = () -> {
      int selCount = table.getSelectedIndices().size();
      editButton.setDisable(selCount != 1);
      deleteButton.setDisable(selCount == 0);
    };
    table.setChangeHandler(() -> refreshButtons.run());
    table.setClickHandler((e, ct) -> {
      editButton.fire();
    });

    // Rebuilds the working list in the table's new row order, so regroupGraphs receives the
    // studies in that order.
    table.setOnReorder(() -> {
      List list = new ArrayList();
      for (StudyRow sw : (List<StudyRow>) table.getDataRows()) {
        list.add(sw.study);
      }
      studies = list;
    });

    GridPane grid = createGrid();
    int row = 0;
    grid.addRow(row++, chkTheme, chkBarSize, chkBarType, chkBarScheme);
    grid.addRow(row++, chkExtData, chkSemiLog, chkGroupStudies, chkLabels);

    List<Node> contents = new ArrayList<>();
    contents.add(createHBox(createLabel("LBL_TEMPLATE_NAME"), nameField));
    if (!isNew || graph != null) contents.add(chkChartSettings);
    if (!isNew || graph != null) contents.add(createHBox(spacer(20), grid));
    contents.add(new ToolBar(studyChooser, editButton, deleteButton));
    contents.add(table.getNode());
    setCenterNode(createVBox(contents.toArray(new Node[0])));

    // OK stays disabled while the name is empty, and the individual setting boxes are disabled
    // whenever the chart-settings box is unticked.
    setUpdateAction(() -> {
      okButton.setDisable(Util.isEmpty(nameField.getText()));
      refreshButtons.run();
      boolean disabled = !chkChartSettings.isSelected();
      chkTheme.setDisable(disabled);
      chkBarSize.setDisable(disabled);
      chkBarType.setDisable(disabled);
      chkBarScheme.setDisable(disabled);
      chkExtData.setDisable(disabled);
      chkSemiLog.setDisable(disabled);
      chkGroupStudies.setDisable(disabled);
      chkLabels.setDisable(disabled);
    });
    focusNode(nameField);

    setBottomButtons(createOkButtonLabeled(isNew ? "BTN_ADD" : "BTN_UPDATE", true, (e) -> {
      // If the trimmed name belongs to a different template, the user must confirm the overwrite.
      // Declining returns and leaves the dialog open with nothing changed.
      String name = Util.trim(nameField.getText());
      ChartTemplate found = ChartTemplateManager.findTemplateByName(name);
      if (found != null && found != t) {
        if (!confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", translate("MSG_OVERWRITE_EXISTING_TEMPLATE", name)))
          return;
      }
      t.setName(name);
      // Chart settings are touched only when a graph is present and editing them is allowed;
      // otherwise the template keeps its current settings. An unticked box stores null for its
      // setting, and an unticked chart-settings box clears all of them.
      if (graph != null && editChartSettings) {
        if (chkChartSettings.isSelected()) {
          ChartModel model = graph.getGraphContext();
          t.setChartTheme(chkTheme.isSelected() ? model.getChartTheme().getId() : null);
          t.setBarTheme(chkTheme.isSelected() ? model.getBarTheme().getId() : null);
          t.setBarSize(chkBarSize.isSelected() ? model.getBarSize() : null);
          t.setBarType(chkBarType.isSelected() ? model.getBarType() : null);
          t.setBarScheme(chkBarScheme.isSelected() ? model.getSettings().getBarScheme() : null);
          t.setExt(chkExtData.isSelected() ? model.isExtendedData() : null);
          t.setSemiLog(chkSemiLog.isSelected() ? model.isSemiLog() : null);
          t.setGroupStudies(chkGroupStudies.isSelected() ? model.isGroupStudies() : null);
          if (chkLabels.isSelected()) {
            List labels = new ArrayList<>();
            for (ChartLabelItem item : (List<ChartLabelItem>) model.getSettings().getLabelItems()) {
              // Each label is rebuilt from its JSON, so the template holds its own items rather
              // than the chart's.
              labels.add(new ChartLabelItem(item.toJson()));
            }
            t.setLabels(labels);
          } else t.setLabels((List) null);
        } else t.clearSettings();
      }
      // Up to this point the template still holds its original studies; here the edited copies are
      // handed to it.
      t.regroupGraphs(studies);
      try {
        // Replaces the other template when the name clashed with it, otherwise adds this one. A
        // failure is only printed, and the dialog closes either way.
        if (found != null && found != t) ChartTemplateManager.replaceTemplate(t, found);
        else ChartTemplateManager.addTemplate(t);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      finish(false);
    }), createDefaultCancelButton());
  }

  @SuppressWarnings("unchecked")
  List buildInputs(MWInstrument ins) {
    List inputs = new ArrayList();
    for (BarInput input : BarInput.getPriceInputs()) {
      ValueSource src = new ValueSource(input, ins);
      inputs.add(src);
    }
    for (StudyModel en : (List<StudyModel>) studies) {
      for (ValueDescriptor vd : StudyFactory.createStudyFromConfig(en, null)
          .getRuntimeDescriptor().getExportedValues()) {
        ValueSource vs = new ValueSource(en.getStudyId(), vd);
        inputs.add(vs);
      }
    }
    for (ValueSource vs : (ArrayList<ValueSource>) inputs) {
      vs.resolveDescriptor(studies);
    }
    return inputs;
  }

  void refreshTable() {
    // Rebuilds every row from the working list in its current order, so the table always mirrors
    // that list after an add, edit or delete.
    List<StudyRow> items = new ArrayList<>();
    for (StudyModel sc : (List<StudyModel>) studies) {
      StudyRow sw = new StudyRow(sc);
      items.add(sw);
    }
    table.setItems(items);
  }
}
