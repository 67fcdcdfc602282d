/*
 * Edits a chart template's name, folder, optional chart-setting snapshot and list of studies. The
 * dialog works on copies of the template's studies, shown through StudyRow in a table with add,
 * edit and remove buttons. The template receives the copies only through regroup when OK is
 * pressed. When the typed name matches an existing template, that template's folder and settings
 * flags fill the form. On OK the dialog confirms before overwriting a different template with the
 * same name, writes the chosen fields, and either overwrites that template or adds this one to
 * ChartTemplates.
 */
package app.ui.dialog;

import static com.melsanex.common.Enums.Icon.DELETE;
import static com.melsanex.common.Enums.Icon.NEW_DOCUMENT;
import static com.melsanex.common.Enums.Icon.PENCIL;

import app.model.ChartLabelSettings;
import app.study.PropertiesDialog;
import app.study.StudyConfig;
import app.study.StudyFactory;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ValueHolder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.ChartInputValue;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.ChartPanel;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplates;
import com.melsanex.platform.ui.draw.settings.ScalingSettings;
import com.melsanex.platform.ui.table.LabeledColumn;
import com.melsanex.platform.ui.table.PositionTable;
import com.melsanex.platform.ui.table.SimpleColumn;
import com.melsanex.platform.ui.table.TableDataSource;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.StudyMenuButton;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;

import org.controlsfx.control.textfield.TextFields;

public class TemplateEditDialog extends BaseDialog {
  /**
   * Its rows are rebuilt from studies by refreshTable.
   */
  PositionTable table;
  ChartTemplate template;
  /**
   * Working copies of the template's studies. The data-changed handler replaces this list with one
   * in the table's current row order.
   */
  List<StudyConfig> studies;

  public TemplateEditDialog(ChartTemplate template) {
    this(template, null);
  }

  public TemplateEditDialog(ChartTemplate template, ChartModel model) {
    this(template, model, false);
  }

  public TemplateEditDialog(ChartTemplate template, ChartModel model, boolean includeModelSettings) {
    super(false);
    this.template = template;
    studies = new ArrayList<>();
    for(StudyConfig sc : template.getStudies()) {
      // Study edits in this dialog act on these copies, so Cancel leaves the template's own study
      // objects unchanged.
      studies.add(sc.copy());
    }

    // Link the input values in the copied settings to the copied studies
    List<ChartInputValue> list = new ArrayList<>();
    for(StudyConfig sc : studies) {
      for(String key : sc.getSettings().getValues()) {
        Object val = sc.getSettings().getValue(key);
        if (val instanceof ChartInputValue) list.add((ChartInputValue)val);
        // An input value can sit directly in the settings or wrapped inside an InputInfo. Both
        // forms are collected.
        if (val instanceof InputInfo) {
          InputInfo info = (InputInfo)val;
          if (info.getValue() instanceof ChartInputValue) list.add((ChartInputValue)info.getValue());
        }
      }
    }
    for(ChartInputValue inputVal : list) {
      inputVal.setStudies(studies);
    }


    // A blank name marks a new template. This picks the title, the icon and the OK label, and,
    // when there is no model, hides the settings section.
    boolean newTemplate = CommonUtils.isBlank(template.getName());
    setTitle(text(newTemplate ? "TITLE_NEW_TEMPLATE" : "TITLE_EDIT_TEMPLATE", template.getName()));
    setIcon(newTemplate ? NEW_DOCUMENT : PENCIL);
    setMessage("MSG_SAVE_AS_TEMPLATE", 700);

    TextField txtName = createTextField(template.getName(), 300, true);
    setupNameField(txtName);

    List<String> names = new ArrayList<>();
    for(ChartTemplate t : ChartTemplates.getAll()) names.add(t.getName());
    // Autocompletion offers the existing template names. Picking one also loads its settings
    // through the text listener below.
    TextFields.bindAutoCompletion(txtName, names);

    ComboBox<String> cboFolder = createComboBox(ChartTemplates.getNames(), template.getFolder());
    cboFolder.setEditable(true);
    cboFolder.setPrefWidth(300);

    CheckBox chkTheme = createCheckBox("LBL_TPL_INCLUDE_THEME", true);
    CheckBox chkBarSize = createCheckBox("LBL_TPL_INCLUDE_BAR_SIZE", false);
    CheckBox chkBarWidth = createCheckBox("LBL_TPL_INCLUDE_BAR_WIDTH", false);
    CheckBox chkBarType = createCheckBox("LBL_TPL_INCLUDE_BAR_TYPE", false);
    CheckBox chkBarScheme = createCheckBox("LBL_TPL_INCLUDE_BAR_SCHEME", false);
    CheckBox chkScaling = createCheckBox("LBL_TPL_INCLUDE_SCALING", false);
    CheckBox chkExt = createCheckBox("LBL_TPL_INCLUDE_EXT_DATA", false);
    CheckBox chkSemiLog = createCheckBox("LBL_TPL_INCLUDE_SEMI_LOG", false);
    CheckBox chkGroupStudies = createCheckBox("LBL_TPL_INCLUDE_GROUP_STUDIES", false);
    CheckBox chkLabels = createCheckBox("LBL_TPL_INCLUDE_LABELS", false);
    // Starts checked only when a model is given and it is not read-only. It stays disabled unless
    // includeModelSettings is true.
    CheckBox chkSettings = createCheckBox("LBL_INCLUDE_CHART_SETTINGS", model == null ? false : !model.isReadOnly());
    chkSettings.setDisable(!includeModelSettings);

    // The holder lets the name listener change which template the refresh action r reads, because
    // a lambda cannot reassign a local variable.
    ValueHolder<ChartTemplate> wrapper = new ValueHolder<>(template);
    Runnable r = ()->{
      ChartTemplate tpl = wrapper.getValue();
      if (tpl == null) return;
      cboFolder.setValue(tpl.getFolder());
      // A template without settings only unchecks the master box, and the sub-boxes keep their
      // previous state. Otherwise each sub-box is checked when its field is non-null, and the
      // theme box is checked when either the chart theme or the bar theme is set.
      if (!tpl.hasSettings()) {
        chkSettings.setSelected(false);
      } else {
        chkSettings.setSelected(true);
        try {
          chkTheme.setSelected(tpl.getChartTheme() != null || tpl.getBarTheme() != null);
          chkBarSize.setSelected(tpl.getBarSize() != null);
          chkBarWidth.setSelected(tpl.getBarWidth() != null);
          chkBarType.setSelected(tpl.getBarType() != null);
          chkBarScheme.setSelected(tpl.getBarScheme() != null);
          chkScaling.setSelected(tpl.getScaling() != null);
          chkExt.setSelected(tpl.getExt() != null);
          chkSemiLog.setSelected(tpl.getSemiLog() != null);
          chkGroupStudies.setSelected(tpl.getGroupStudies() != null);
          chkLabels.setSelected(tpl.getLabels() != null);
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    };
    r.run();

    txtName.textProperty().addListener((ov, oldVal, newVal)->{
      String name = (String)newVal;
      // Only an exact match with an existing name reloads the form. Other text leaves the last
      // loaded values in place.
      if (names.contains(name)) {
        wrapper.setValue(ChartTemplates.getByName(name));
        r.run();
      }
    });

    SimpleColumn column1 = new SimpleColumn("name", 250);
    SimpleColumn column2 = new SimpleColumn("settings", 400);
    TableDataSource ds = new TableDataSource(CommonUtils.listOf(column1, column2));
    table = new PositionTable(ds, CommonUtils.listOf(
       new LabeledColumn("name", text("LBL_STUDY_NAME"), 250),
       new LabeledColumn("settings", text("LBL_SETTINGS"), 400)));
    table.setShowHeader(true);
    table.setSortable(true);
    table.getNode().setPrefHeight(300);
    // The table field must be assigned before this call, because refreshTable calls
    // table.setItems.
    refreshTable();

    StudyMenuButton btnAdd = new StudyMenuButton();
    btnAdd.setCompact(false);
    btnAdd.setIconOnly(false);
    btnAdd.setSelectionHandler((name)->{
      ChartPanel panel = model == null ? null : model.getPanel();
      // With no model, the panel and the instrument are null, so collectInputs builds its price
      // inputs with a null instrument.
      StudyConfig sc = StudyFactory.create(name, model);
      sc.prepare();
      PropertiesDialog dialog = new PropertiesDialog(sc, null, true);
      MWInstrument instr = panel == null ? null : panel.getContext().getInstrument();
      dialog.setup(instr, collectInputs(instr));
      dialog.showAndWait();
      // A cancelled properties dialog discards the new study without adding it.
      if (dialog.wasCancelled()) return;
      // The new study keeps its own id and is marked with the template's id.
      sc.setTemplateId(template.getId());
      studies.add(sc);
      refreshTable();
    });

    Button btnEdit = createIconButton(PENCIL, e->{
      // This is reached with exactly one row selected, because updateButtons disables Edit
      // otherwise. The study is edited in place, and refreshTable rebuilds the rows so the new
      // settings text shows.
      StudyConfig sc = ((StudyRow)table.getSelectedItem()).study;
      ChartPanel panel = model == null ? null : model.getPanel();
      PropertiesDialog dialog = new PropertiesDialog(sc, null, false);
      MWInstrument instr = panel == null ? null : panel.getContext().getInstrument();
      dialog.setup(instr, collectInputs(instr));
      dialog.showAndWait();
      if (dialog.wasCancelled()) return;
      refreshTable();
    });

    Button btnRemove = createIconButton(DELETE, e->{
      for(StudyRow sr : table.getSelectedItems()) {
        // Studies are removed from the working list by reference, so only the selected copies are
        // dropped.
        studies.remove(sr.study);
      }
      refreshTable();
    });

    // Edit needs exactly one selected row and Remove needs at least one. This runs on each
    // selection change and on each dialog update.
    Runnable updateButtons = ()->{
      int cnt = table.getSelectedIndices().size();
      btnEdit.setDisable(cnt != 1);
      btnRemove.setDisable(cnt == 0);
    };

    table.setOnSelectionChange(()->{
      updateButtons.run();
    });
    table.setOnCellClick((e,data,index)->{
      btnEdit.fire();
    });
    // Rebuilding studies in row order means that a reorder in the table, such as a sort, decides
    // the order passed to regroup on OK.
    table.setOnDataChanged(()->{
      List<StudyConfig> temp = new ArrayList<>();
      for(StudyRow row : table.getItems()) {
        temp.add(row.study);
      }
      studies = temp;
    });

    GridPane grid2 = createGridPane();
    int row = 0;
    grid2.addRow(row++, chkTheme, chkBarSize, chkBarWidth, chkBarType);
    grid2.addRow(row++, chkBarScheme, chkScaling, chkExt, chkSemiLog);
    grid2.addRow(row++, chkGroupStudies, chkLabels);

    List<Node> list2 = new ArrayList<>();
    GridPane grid = createGridPane();
    grid.addRow(0, createLabel("LBL_TEMPLATE_NAME"), txtName);
    grid.addRow(1, createLabel("LBL_TEMPLATE_FOLDER"), cboFolder);
    list2.add(grid);
    // The settings section is shown when editing an existing template or when a model is
    // available.
    if (!newTemplate || model != null) {
      CommonUtils.addAll(list2, chkSettings, createHBox(createSpacer(20), grid2));
    }
    list2.add(new ToolBar(btnAdd, btnEdit, btnRemove));
    list2.add(table.getNode());

    setContent(createVBox(list2));

    setOnUpdate(()->{
      // OK stays disabled while the name is blank.
      okButton.setDisable(CommonUtils.isBlank(txtName.getText()));
      updateButtons.run();
      // With the master box unchecked, every sub-option is disabled.
      boolean b = !chkSettings.isSelected();
      chkTheme.setDisable(b);
      chkBarSize.setDisable(b);
      chkBarWidth.setDisable(b);
      chkBarType.setDisable(b);
      chkBarScheme.setDisable(b);
      chkScaling.setDisable(b);
      chkExt.setDisable(b);
      chkSemiLog.setDisable(b);
      chkGroupStudies.setDisable(b);
      chkLabels.setDisable(b);
    });

    requestFocus(txtName);

    // Buttons
    Button btnOk = createOkButton(newTemplate ? "BTN_ADD" : "BTN_UPDATE", true, e->{
      // Example: the text "  Daily  " becomes "Daily".
      String name = CommonUtils.trimToNull(txtName.getText());
      ChartTemplate t = ChartTemplates.getByName(name);
      // Saving under the name of a different template asks first. Declining returns and keeps the
      // dialog open.
      if (t != null && t != template) {
        if (!confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", text("MSG_OVERWRITE_EXISTING_TEMPLATE", name)))
          return;
      }
      template.setName(name);
      String folder = CommonUtils.trimToNull(cboFolder.getEditor().getText());
      // A blank folder is stored as null.
      template.setFolder(CommonUtils.isBlank(folder) ? null : folder);

      // Settings are written only when a model exists and includeModelSettings is true. Otherwise
      // the template keeps whatever settings it already had.
      if (model != null && includeModelSettings) {
        if (chkSettings.isSelected()) {
          ChartContext ctx = model.getContext();
          // An unchecked item is stored as null, which the form-refresh action r reads as not
          // included.
          template.setChartTheme(chkTheme.isSelected() ? ctx.getChartTheme().getId() : null);
          template.setBarTheme(chkTheme.isSelected() ? ctx.getBarTheme().getId() : null);
          template.setBarSize(chkBarSize.isSelected() ? ctx.getBarSize() : null);
          template.setBarWidth(chkBarWidth.isSelected() ? ctx.getBarWidth() : null);
          template.setBarType(chkBarType.isSelected() ? ctx.getBarType() : null);
          template.setBarScheme(chkBarScheme.isSelected() ? ctx.getChartSettings().getBarScheme() : null);
          template.setScaling(chkScaling.isSelected() ? ScalingSettings.fromChartSettings(ctx.getChartSettings()) : null);
          template.setExt(chkExt.isSelected() ? ctx.isExt() : null);
          template.setSemiLog(chkSemiLog.isSelected() ? ctx.isSemiLog() : null);
          template.setGroupStudies(chkGroupStudies.isSelected() ? ctx.isGroupStudies() : null);
          if (chkLabels.isSelected()) {
            // Each label setting is copied, so later changes to the chart do not change the
            // template.
            List<ChartLabelSettings> temp = new ArrayList<>();
            for(ChartLabelSettings c : ctx.getChartSettings().getLabelSettings()) {
              temp.add(c.copy());
            }
            template.setLabels(temp);
          } else {
            template.setLabels((List<ChartLabelSettings>)null);
          }
        } else {
          // With the master box unchecked, all stored settings are cleared.
          template.clearSettings();
        }
      }
      template.regroup(studies);
      try {
        // When another template already has this name, it is overwritten with this one. Otherwise
        // this template is added. A failure is only printed, and the dialog still closes.
        if (t != null && t != template) ChartTemplates.overwrite(template, t);
        else ChartTemplates.add(template);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
      close(false);
    });
    addButtons(btnOk, createCancelButton());
  }

  /**
   * Builds the input choices for a properties dialog. It adds one input for each price input of
   * the instrument, then one for each exported value of every working study, keyed by that study's
   * key.
   */
  List collectInputs(MWInstrument instr) {
    List<ChartInputValue> list = new ArrayList<>();
    for(Enums.BarInput input : Enums.BarInput.getPriceInputs()) {
      list.add(new ChartInputValue(input, instr));
    }
    for(StudyConfig sc : studies) {
      // A study is created from each config only to read the exported values of its runtime
      // descriptor.
      for(ValueDescriptor val : StudyFactory.create(sc, null).getRuntimeDescriptor().getExportedValues()) {
        list.add(new ChartInputValue(sc.getKey(), val));
      }
    }

    // Link each input value to the dialog's studies
    for(ChartInputValue inputVal : list) {
      inputVal.setStudies(studies);
    }

    return list;
  }

  /**
   * Creates a new row for every working study each time it runs, so edits and removals show after
   * each call.
   */
  void refreshTable() {
    List<StudyRow> list = new ArrayList<>();
    for(StudyConfig sc : studies) {
      list.add(new StudyRow(sc));
    }
    table.setItems(list);
  }
}
