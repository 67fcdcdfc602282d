/*
 * Edits a chart template's name, its chart-setting inclusions and its ordered list of studies,
 * then saves the template to ChartTemplateStore. The constructor copies each of the template's
 * studies into the `studies` working list, so add, edit, remove and reorder act on the copies and
 * reach the template only when the confirm button is pressed. The table shows one TemplateRow per
 * working study, and refreshTable rebuilds it after each change. On confirm, the name is written;
 * when a graph is given in tab mode, chart settings from the graph's ChartContext are written too;
 * then the studies are written, and the template is saved or replaces a same-named one.
 */
package app.dialogs;

import settings.ui.StudyFactory;
import settings.ui.StudyModel;
import settings.ui.StudySettingsDialog;

import chart.drawings.Drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.GraphData;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.StudyChooserButton;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;

import org.controlsfx.control.textfield.TextFields;

public class TemplateDialog extends FormDialog {
	/**
	 * Holds one TemplateRow per entry of studies, in list order; refreshTable rebuilds every row
	 * from the list.
	 */
	ReorderableTable table;
	ChartTemplate template;
	/**
	 * Working list of StudyModel copies; the reorder listener replaces it with a new list, and it
	 * is written to the template only on confirm.
	 */
	List studies;

	public TemplateDialog(ChartTemplate template) {
		this(template, null);
	}
	
	public TemplateDialog(ChartTemplate template, CompositeGraph graph) {
		this(template, graph, false);
	}
	
	/**
	 * The tab flag enables the include-chart-settings box and, with a non-null graph, lets confirm
	 * write chart settings; a null graph gives study dialogs a null instrument.
	 */
	public TemplateDialog(ChartTemplate template, CompositeGraph graph, boolean tab) {
		super(false);
		this.template = template;
		studies = new ArrayList();
		// Copies are edited so that cancelling leaves the template's own study models unchanged.
		for(StudyModel sm : template.getStudies()) {
			studies.add(sm.copy());
		}
		ArrayList<GraphData> gds = new ArrayList();
		// A GraphData can sit directly in a setting or be wrapped in an InputInfo; both forms are
		// collected.
		for(StudyModel sm : (List<StudyModel>)studies) {
			for(String id : sm.getSettings().getValues()) {
				Object value = sm.getSettings().getValue(id);
				if(value instanceof GraphData) gds.add((GraphData)value);
				if(value instanceof InputInfo && ((InputInfo)value).getValue() instanceof GraphData) {
					gds.add((GraphData)((InputInfo)value).getValue());
				}
			}
		}
		// Points every collected GraphData at the working list rather than at the template's
		// original studies.
		for(GraphData gd : gds) gd.setStudies(studies);
		// An empty name marks a new template and picks the title, the icon, the Add or Update
		// label and whether the chart-setting section may be hidden.
		boolean newTpl = CommonUtil.empty(template.getName());
		setTitle(translate(newTpl ? "TITLE_NEW_TEMPLATE" : "TITLE_EDIT_TEMPLATE", template.getName()));
		setIcon(newTpl ? Enums.Icon.NEW_DOCUMENT : Enums.Icon.PENCIL);
		setTop("MSG_SAVE_AS_TEMPLATE", 700);

		TextField name = createTextField(template.getName(), 300, true);
		styleField(name);
		// Stored template names feed both autocompletion and the listener that loads a matching
		// template's include flags.
		List<String> names = new ArrayList();
		for(ChartTemplate tpl : ChartTemplateStore.getTemplates())
			names.add(tpl.getName());
		TextFields.bindAutoCompletion(name, names);
		
		CheckBox chkTheme = createCheckBox("LBL_TPL_INCLUDE_THEME", true);
		CheckBox chkBarSize = createCheckBox("LBL_TPL_INCLUDE_BAR_SIZE", false);
		CheckBox chkBarType = createCheckBox("LBL_TPL_INCLUDE_BAR_TYPE", false);
		CheckBox chkScheme = createCheckBox("LBL_TPL_INCLUDE_BAR_SCHEME", false);
		CheckBox chkExtData = createCheckBox("LBL_TPL_INCLUDE_EXT_DATA", false);
		CheckBox chkSemiLog = createCheckBox("LBL_TPL_INCLUDE_SEMI_LOG", false);
		CheckBox chkGroupStudies = createCheckBox("LBL_TPL_INCLUDE_GROUP_STUDIES", false);
		CheckBox chkLabels = createCheckBox("LBL_TPL_INCLUDE_LABELS", false);
		// Checked by default only when a graph exists and is not read-only; it can be toggled only
		// when tab is true.
		CheckBox chkSettings = createCheckBox("LBL_INCLUDE_CHART_SETTINGS", graph==null ? false : !graph.isReadOnly()); // always default false for display only charts
		chkSettings.setDisable(!tab);

		// Holds the template whose settings drive the include boxes: first the edited template,
		// then any stored template whose name is typed.
		ResponseHolder holder = new ResponseHolder(template);
		// Without chart settings only chkSettings is cleared; otherwise each include box mirrors
		// whether that setting is non-null, e.g. a bar size setting with no scheme checks
		// chkBarSize and clears chkScheme. An exception is printed and leaves the remaining boxes
		// unchanged.
		Runnable updateSelected = () -> {
			ChartTemplate tpl = (ChartTemplate)holder.get();
			if(tpl==null) return;
			if(!tpl.hasChartSettings()) {
				chkSettings.setSelected(false);
			}
			else {
				chkSettings.setSelected(true);
				try {
					chkTheme.setSelected(tpl.getBarSizeId()!=null || tpl.getBarTypeId()!=null);
					chkBarSize.setSelected(tpl.getBarSizeSetting()!=null);
					chkBarType.setSelected(tpl.getBarTypeSetting()!=null);
					chkScheme.setSelected(tpl.getBarSchemeSetting()!=null);
					chkExtData.setSelected(tpl.getExtDataSetting()!=null);
					chkSemiLog.setSelected(tpl.getSemiLogSetting()!=null);
					chkGroupStudies.setSelected(tpl.getGroupSetting()!=null);
					chkLabels.setSelected(tpl.getLabelSetting()!=null);
				}
				catch(Exception e) { e.printStackTrace(); }
			}
		};
		updateSelected.run();
		// typing the name of an existing template loads its settings
		name.textProperty().addListener((obs, oldText, newText) -> {
			// Only an exact match to a stored name triggers a load; a null lookup result makes
			// updateSelected return without changes.
			if(names.contains(newText)) {
				holder.set(ChartTemplateStore.findTemplateByName(newText));
				updateSelected.run();
			}
		});
		
		// The column ids "name" and "settings" must match the fields that TemplateRow.getProperty
		// answers.
		AccountTableModel model = new AccountTableModel(CommonUtil.toList(new ColumnInfo2("name", 250), new ColumnInfo2("settings", 400)));
		table = new ReorderableTable(model, CommonUtil.toList(new TextCell("name", translate("LBL_STUDY_NAME"), 250), new TextCell("settings", translate("LBL_SETTINGS"), 400)));
		table.setReorderEnabled(true);
		table.setForceRefresh(true);
		table.getView().setPrefHeight(300);

		refreshTable();
		
		StudyChooserButton studyChooser = new StudyChooserButton();
		studyChooser.setShowHelp(false);
		studyChooser.setShowOptions(false);
		// The chosen study starts from its defaults and is edited in a new-study dialog; only when
		// not cancelled is it tagged with the template id, appended at the end and shown.
		studyChooser.setSelectionHandler(name2 -> {
			PriceGraph pg = graph==null ? null : graph.getPriceGraph();
			StudyModel config = StudyFactory.createStudyConfig(name2, graph);
			config.initDefaults();
			StudySettingsDialog dlg = new StudySettingsDialog(config, null, true);
			MWInstrument i = pg==null ? null : pg.getDataSource().getInstrument();
			// Offers the price inputs plus values exported by studies already in the working list;
			// with no price graph the instrument is null.
			dlg.updateInstrument(i, buildSourceOptions(i));
			dlg.showAndWait();
			if(dlg.isCancelled()) return;
			config.setTplId(template.getId());
			studies.add(config);
			refreshTable();
		});
		
		Button editBtn = createIconButton(Enums.Icon.PENCIL, e -> {
			// Edits the selected copy in place; sync enables this button only when exactly one row
			// is selected, so a first selected row exists.
			StudyModel config = ((TemplateRow)table.getFirstSelected()).study;
			PriceGraph pg = graph==null ? null : graph.getPriceGraph();
			StudySettingsDialog dlg = new StudySettingsDialog(config, null, false);
			MWInstrument i = pg==null ? null : pg.getDataSource().getInstrument();
			dlg.updateInstrument(i, buildSourceOptions(i));
			dlg.showAndWait();
			if(dlg.isCancelled()) return;
			refreshTable();
		});
		Button removeBtn = createIconButton(Enums.Icon.DELETE, e -> {
			// Removes each selected row's study from the working list, then rebuilds the rows.
			for(TemplateRow row : (List<TemplateRow>)table.getSelectedItems()) {
				studies.remove(row.study);
			}
			refreshTable();
		});
		// Edit needs exactly one selected row, while remove needs at least one.
		Runnable sync = () -> {
			int count = table.getSelectedRows().size();
			editBtn.setDisable(count != 1);
			removeBtn.setDisable(count==0);
		};
		table.setSelectionListener(() -> sync.run());
		// A row click fires the edit button, and JavaFX ignores fire() while the button is
		// disabled.
		table.setRowClickListener((e,row,col) -> editBtn.fire());
		// Rebuilds the working list in table order after a drag, so the saved order matches the
		// displayed order.
		table.setReorderListener(() -> { 
			ArrayList<StudyModel> list = new ArrayList();
			for(Object item : table.getAllItems()) list.add(((TemplateRow)item).study);
			studies = list;
		});
		
		GridPane gp = createGrid();
		int row = 0;
		gp.addRow(row++, chkTheme, chkBarSize, chkBarType, chkScheme);
		gp.addRow(row++, chkExtData, chkSemiLog, chkGroupStudies, chkLabels);

		List contents = new ArrayList<>();
		contents.add(createRow(createLabel("LBL_TEMPLATE_NAME"), name));
		// The chart-setting controls are shown when editing an existing template or when a graph
		// is available.
		if(!newTpl || graph!=null) {
			CommonUtil.addAll(contents, 
				chkSettings,
				createRow(createSpacer(20), gp));
		}
		contents.add(new ToolBar(studyChooser, editBtn, removeBtn));
		contents.add(table.getView());
		setCenter2(createVBox(contents));
		
		// Confirm stays disabled while the name is empty, and the include boxes are enabled only
		// while chkSettings is checked.
		setUpdateHandler(() -> {
			defaultButton.setDisable(CommonUtil.empty(name.getText()));
			sync.run();
			boolean disabled = !chkSettings.isSelected();
			chkTheme.setDisable(disabled);
			chkBarSize.setDisable(disabled);
			chkBarType.setDisable(disabled);
			chkScheme.setDisable(disabled);
			chkExtData.setDisable(disabled);
			chkSemiLog.setDisable(disabled);
			chkGroupStudies.setDisable(disabled);
			chkLabels.setDisable(disabled);
		});
		setInitialFocus(name);
		setBottomButtons(createButton(newTpl ? "BTN_ADD" : "BTN_UPDATE", true, e -> {
			// If the cleaned name belongs to another stored template, the user must confirm an
			// overwrite; declining returns and keeps the dialog open.
			String n = CommonUtil.cleanName(name.getText());
			ChartTemplate newTemplate = ChartTemplateStore.findTemplateByName(n);
			if(newTemplate!=null && newTemplate!=template && !confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", translate("MSG_OVERWRITE_EXISTING_TEMPLATE", n))) return;
			template.setName(n);
			// Without a graph in tab mode the template's chart settings are left as they were.
			if(graph!=null && tab) {
				if(chkSettings.isSelected()) {
					ChartContext c = graph.getChartContext();
					// Each unchecked box stores null, which marks the setting absent and matches
					// the non-null checks in updateSelected; chkTheme covers both the bar size id
					// and the bar type id.
					template.setBarSizeId(chkTheme.isSelected() ? c.getBarSizeInfo().getId() : null);
					template.setBarTypeId(chkTheme.isSelected() ? c.getBarTypeInfo().getId() : null);
					template.setBarSize(chkBarSize.isSelected() ? c.getBarSize() : null);
					template.setBarType(chkBarType.isSelected() ? c.getBarType() : null);
					template.setBarScheme(chkScheme.isSelected() ? c.getBarScheme() : null);
					template.setExtData(chkExtData.isSelected() ? c.getMainGraph().getExtendedData() : null);
					template.setSemiLog(chkSemiLog.isSelected() ? c.isSemiLog() : null);
					template.setGroupStudies(chkGroupStudies.isSelected() ? c.isGroupStudies() : null);
					template.setShowLabels(chkLabels.isSelected() ? c.isShowLabels() : null);
	
					// Including labels also records the id of every drawing on the main graph.
					if(chkLabels.isSelected()) {
						ArrayList<String> list = new ArrayList();
						for(Drawing el : c.getMainGraph().getElements()) {
							list.add(el.getId());
						}
						template.setChartElements(list);
					}
					else {
						template.setChartElements(null);
					}
				}
				else {
					template.clearChartSettings();
				}
			}
			template.setStudies(studies);
			try {
				// A name that is new or already this template's is saved; a name owned by another
				// template replaces that one. A failure is printed and the dialog still closes.
				if(newTemplate==null || newTemplate==template) ChartTemplateStore.saveTemplate(template);
				else ChartTemplateStore.replaceTemplate(template, newTemplate);
			}
			catch(Exception ex) { ex.printStackTrace(); }
			close(false);
		}), createCancelButton());
	}
	
	/**
	 * Lists the data sources a study may read: every basic price input for the instrument, then
	 * each value exported by each working study, labelled with that study's name. Each study is
	 * instantiated from its config to read its exported values, and every option is bound to the
	 * working list.
	 */
	List buildSourceOptions(MWInstrument instr) {
		ArrayList options = new ArrayList();
		for(BarInput input : BarInput.getPriceInputs()) { // include all basic inputs
			options.add(new GraphData(input, instr));
		}
		for(StudyModel std : (List<StudyModel>)studies) {
			for(ValueDescriptor vd : StudyFactory.createStudyFromConfig(std, null).getRuntimeDescriptor().getExportedValues()) {
				options.add(new GraphData(std.getName(), vd));
			}
		}
		for(GraphData gd : (ArrayList<GraphData>)options) gd.setStudies(studies);
		return options;
	}

	/**
	 * Rebuilds every row from the working list in order; it is called after each change to that
	 * list.
	 */
	void refreshTable() {
		ArrayList list = new ArrayList();
		for(StudyModel config : (List<StudyModel>)studies) {
			list.add(new TemplateRow(config));
		}
		table.setItems(list);
	}
}
