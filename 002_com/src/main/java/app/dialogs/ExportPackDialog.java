/*
 * Collects a destination zip path and a list of analyses, then exports them as a pack on a
 * background task while a progress pane blocks the dialog. The dialog's state is the file path
 * plus the analysis list, held as a JSON string by getSettings and restored by loadSettings. That
 * string is kept in AppConfig as the last export, restored when the dialog opens and saved again
 * after each export. Named templates store the same string through the template menu. Analyses are
 * added by SelectAnalysesDialog, which writes straight into analysisTable, and the update action
 * enables Export only when both the path and the list are non-empty.
 */
package app.dialogs;

import app.analysis.AnalysisStore;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PackTemplate;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.UnsavedItemsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import org.json.JSONObject;

/**
 * Dialog that collects the list of analyses to export, a destination file and
 * optional templates to drive the export.
 */
public class ExportPackDialog extends ValidatedDialog {
	/**
	 * Rebuilt by rebuildTemplateMenu whenever templates may have changed, so it always mirrors
	 * PackTemplate.getAll().
	 */
	private MenuButton templateMenu;
	private TextField fileField;
	/**
	 * Package-private so SelectAnalysesDialog can append rows to it directly.
	 */
	TableView analysisTable;

	public ExportPackDialog() {
		super((Stage)null);
		setTitle(getString("TITLE_EXPORT_PACK"));
		setIcon(Enums.Icon.EXPORT_PACK);
		setTopMessage(getString("MSG_EXPORT_PACK"), 600);

		fileField = createTextField("", 450, true);
		// Read-only so the path only ever comes from the save chooser; pressing the mouse on the
		// field fires Browse.
		fileField.setEditable(false);
		Button browse = createActionButton("BTN_BROWSE", (e) -> {
			FileChooser c = new FileChooser();
			File fileToUse = AppConfig.getLastDir();
			// Tries the last directory, then the export directory, then the home directory, so the
			// chooser opens on a directory that exists.
			if (fileToUse == null || !fileToUse.exists())
				fileToUse = AppConfig.getExportDirectory();
			if (fileToUse == null || !fileToUse.exists())
				fileToUse = AppConfig.getLastDir();
			if (fileToUse == null || !fileToUse.exists())
				fileToUse = Util.getHomeDirectory();
			c.setInitialDirectory(fileToUse);
			c.setTitle(getString("TITLE_CHOOSE_PACK_FILE"));
			ExtensionFilter zipFilter = new ExtensionFilter(getString("MSG_PACK_FILES"), "*.zip", "*.ZIP");
			c.getExtensionFilters().add(zipFilter);
			File file = c.showSaveDialog(UIUtil.getMainWindow());
			// A cancelled chooser returns null and leaves the field and remembered directories
			// unchanged.
			if (file == null) return;
			AppConfig.setLastDir(file.getParentFile());
			AppConfig.setExportDirectory(file.getParentFile());
			fileField.setText(file.getAbsolutePath());
		});
		fileField.setOnMousePressed((e) -> { browse.fire(); });

		analysisTable = createTable(500,300,true);
		TableConfig config = new TableConfig(Columns.Analysis.IMPORT_EXPORT);
		config.configure(analysisTable);

		ToolBar actions = new ToolBar();

		Button add = createIconButton(Enums.Icon.PLUS, (e) -> { new SelectAnalysesDialog(this).show(); });
		// Removes every selected row; the update action keeps this button disabled while nothing
		// is selected.
		Button delete = createIconButton(Enums.Icon.DELETE, (e) -> { analysisTable.getItems().removeAll(analysisTable.getSelectionModel().getSelectedItems()); });

		actions.getItems().addAll(add, delete);

		VBox.setVgrow(analysisTable, Priority.ALWAYS);
		setCenterNode(createVBox(createHBox(createLabel("LBL_FILE"), fileField, browse), actions, analysisTable));
		setUpdateAction(() -> {
			delete.setDisable(Util.isEmpty(analysisTable.getSelectionModel().getSelectedItems()));
			okButton.setDisable(Util.isEmpty(fileField.getText()) || Util.isEmpty(analysisTable.getItems()));
		});

		templateMenu = new MenuButton(getString("BTN_TEMPLATE"));
		rebuildTemplateMenu();
		setBottomButtons(createLabeledButtonHandled("BTN_EXPORT", (e) -> {
			File file = new File(fileField.getText());
			// An existing file is overwritten only after confirmation; declining leaves the dialog
			// open.
			if (file.exists() && !confirm("TITLE_OVERWRITE_EXISTING_PACK", "MSG_OVERWRITE_EXISTING_PACK"))
				return;

			// Offer to handle pending changes first; abort if the user cancels
			if (AnalysisStore.isAnyActive()) {
				UnsavedItemsDialog unsaved = new UnsavedItemsDialog(true);
				unsaved.showAndWait();
				if (unsaved.isCancelled())
					return;
			}

			// Snapshot taken on the UI thread, so the export task works on a fixed list even if
			// the table changes.
			List<AnalysisInfo> list = new ArrayList<>(analysisTable.getItems());
			// Progress has one step per analysis plus eight more, for example 3 analyses give 11
			// steps.
			ProgressPopupPane m = new ProgressPopupPane(list.size()+8);
			m.setMessage("TITLE_CREATING_PACK");
			// popPane runs after the try/catch, so the pane closes on success and on a caught
			// failure, which lets showPaneAndWait below return.
			Globals.execute(() -> {
				try {
					GlobalActions.exportAnalysisPack(m, list, file);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					showError("TITLE_PACK_ERROR", getString("MSG_PACK_ERROR", ex.getMessage()));
				}
				popPane();
			});
			showPaneAndWait(m);
			// Reached even after a reported export error, so the settings are remembered and the
			// dialog closes in both cases.
			AppConfig.setLastPackExport(getSettings());
			forceClose(false);
		}), templateMenu, createDefaultCancelButton());

		loadSettings(AppConfig.getLastPackExport());
	}

	/**
	 * Parses a settings string and resolves each "analyses" entry by its "instr" key and "name".
	 * Entries whose instrument or analysis no longer resolves are skipped silently. An empty
	 * string clears both fields. A parse failure inside the loop is only printed and leaves the
	 * current fields unchanged.
	 */
	private void loadSettings(String args) {
		if (Util.isEmpty(args)) {
			fileField.setText("");
			analysisTable.getItems().clear();
			return;
		}

		try {
			JSONObject obj = new JSONObject(args);
			List<AnalysisInfo> analyses = new ArrayList<>();
			for(JSONObject aobj : obj.getObjList("analyses")) {
				MWInstrument instr = MWInstrument.resolveFromKey(aobj.str("instr"));
				if (instr == null) continue;
				AnalysisInfo i = AnalysisDirectory.getInfo(instr, aobj.str("name"));
				if (i != null) analyses.add(i);
			}
			String file = obj.str("file");
			// A missing or empty "file" keeps the current path, so applying such a template
			// changes only the list.
			if (!Util.isEmpty(file))
				fileField.setText(file);

			// Replaces the whole list rather than merging it with the rows already shown.
			analysisTable.getItems().setAll(analyses);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Always adds the save and manage entries. It then adds a separator and one entry per stored
	 * template, but only when templates exist.
	 */
	private void rebuildTemplateMenu() {
		templateMenu.getItems().clear();
		addMenuItem(templateMenu.getItems(), getString("BTN_SAVE_AS_TEMPLATE"), (e) -> {
			new SaveAsTemplateDialog(this, getSettings()).showAndWait();
			// Both dialogs are modal; the rebuild is deferred so the menu is rebuilt after the
			// menu action has finished.
			UIUtil.runLater(() -> rebuildTemplateMenu());
		});
		addMenuItem(templateMenu.getItems(), getString("BTN_MANAGE_TEMPLATES"), (e) -> {
			new ManageTemplatesDialog(this).showAndWait();
			UIUtil.runLater(() -> rebuildTemplateMenu());
		});

		List<PackTemplate> templates = PackTemplate.getAll();
		if (Util.isEmpty(templates)) return;
		UIUtil.addSeparator(templateMenu.getItems());
		for(PackTemplate item : templates) {
			UIUtil.addMenuItem(templateMenu.getItems(), item.getName(), (e) -> loadSettings(item.getSettings()));
		}
	}

	/**
	 * Builds the same JSON shape that loadSettings reads, with "file" and "analyses" keys, and
	 * serves both the last-export setting and templates.
	 */
	private String getSettings() {
		JSONObject obj = new JSONObject();
		obj.put("file", fileField.getText());
		obj.put("analyses", analysisTable.getItems());
		return obj.toString();
	}
}
