/*
 * Lists the templates of one object type in a reorderable single-column table and keeps
 * GenericTemplateStore in step with each edit made there. Rename, delete, sort, import, export and
 * drag reordering all act on the store. Delete, import and rename then reload the table from
 * GenericTemplateStore.getTemplatesByType for the dialog's typeId, while sorting and reordering
 * push the table's own order back to the store. The typeId and templateTable fields are
 * package-visible because RenameGenericTemplateDialog reads typeId and reloads templateTable after
 * a rename.
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.DOMTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.json.JSONObject;

/** Dialog for managing a collection of templates. */
public class ManageGenericTemplatesDialog extends FormDialog {
	/**
	 * Type id whose templates are shown; every reload filters the store by it, and the rename
	 * dialog uses it to collect sibling names.
	 */
	String typeId;
	ReorderableTable templateTable;

	/**
	 * Takes the display name for the title and the type id for filtering from the object type.
	 */
	public ManageGenericTemplatesDialog(ObjectType ot) {
		this(ot.getName(), ot.getTypeId());
	}

	public ManageGenericTemplatesDialog(String type, String typeId) {
		super(true);
		this.typeId = typeId;
		setTitle(getString("TITLE_MANAGE_GENERIC_TEMPLATES", type));
		setTop("MSG_MANAGE_TEMPLATES", 500);
		setIcon(Icon.MANAGE);

		// Passes this dialog as owner so the rename dialog can reload the table once the name
		// changes.
		Button rename = createButton("BTN_RENAME", true, e->{
			new RenameGenericTemplateDialog(this, (GenericTemplate)templateTable.getSelectedItem()).show();
		});
		Button delete = createButton("BTN_DELETE", true, e->{
			deleteTemplates(templateTable.getSelectedItems());
		});
		Button importBtn = createButton("BTN_IMPORT", false, e->{
			importTemplates();
		});
		Button exportBtn = createButton("BTN_EXPORT", true, e->{
			exportTemplate((GenericTemplate)templateTable.getSelectedItem());
		});
		MenuButton sortBtn = new MenuButton(getString("BTN_SORT"));
		// Removes every listed template from the store and saves them back in A-to-Z name order,
		// so the store receives them in the sequence the table then shows. compareTo is
		// case-sensitive, so "Zeta" sorts before "alpha".
		UIUtil.addMenuItem(sortBtn.getItems(), getString("LBL_A_Z"), e -> {
			List<GenericTemplate> newList = new ArrayList<>(templateTable.getItems());
			Collections.sort(newList, (s1, s2) -> s1.getName().compareTo(s2.getName()));
			for (GenericTemplate t : newList)
				GenericTemplateStore.removeTemplate(t);
			for (GenericTemplate t : newList)
				GenericTemplateStore.saveTemplate(t);
			templateTable.setItems(newList);
		});
		// Same store rewrite as A-Z, with the comparison reversed.
		UIUtil.addMenuItem(sortBtn.getItems(), getString("LBL_Z_A"), e -> {
			List<GenericTemplate> newList = new ArrayList<>(templateTable.getItems());
			Collections.sort(newList, (s1, s2) -> s2.getName().compareTo(s1.getName()));
			for (GenericTemplate t : newList)
				GenericTemplateStore.removeTemplate(t);
			for (GenericTemplate t : newList)
				GenericTemplateStore.saveTemplate(t);
			templateTable.setItems(newList);
		});
		setBottomButtons(rename, delete, sortBtn, importBtn, exportBtn, createCloseButton("BTN_CLOSE"));

		// One name column, 450 pixels wide to match the TextCell below.
		List<ColumnInfo2> colInfo = CommonUtil.toList(new ColumnInfo2("name", 450));
		AccountTableModel model = new AccountTableModel(colInfo);
		model.setForceRefresh(false);
		templateTable = new ReorderableTable(model, CommonUtil.toList(new TextCell("name", getString("LBL_NAME"), 450)));
		templateTable.setReorderEnabled(true);
		templateTable.setForceRefresh(true);
		templateTable.getTableView().setPrefHeight(300);
		templateTable.setItems(GenericTemplateStore.getTemplatesByType(typeId));
		setCenter(templateTable.getTableView());

		// Rename, delete and export act on the selection, so they are disabled whenever no row is
		// selected; import does not depend on the selection.
		templateTable.setSelectionListener(()->{
			int count = templateTable.getSelectedItems().size();
			rename.setDisable(count == 0);
			delete.setDisable(count == 0);
			exportBtn.setDisable(count == 0);
		});
		// A row click goes through the rename button, and fire() does nothing while that button is
		// disabled.
		templateTable.setRowClickListener((e, t, c)->{
			rename.fire();
		});

		// Store the templates again in the new order
		templateTable.setReorderListener(()->{
			List<GenericTemplate> list = templateTable.getItems();
			for (GenericTemplate t : list)
				GenericTemplateStore.replaceTemplate(t);
		});
	}

	/**
	 * Imports one or more template files: .dml files are read as JSON and converted through
	 * DOMTemplate, and any other file goes to GenericTemplate.parse.
	 */
	void importTemplates() {
		FileChooser fc = new FileChooser();
		File tplDir = PlatformSettings.getDefaultDirectory();
		// The default directory becomes the starting folder only when it is an existing directory.
		if (tplDir != null && tplDir.isDirectory() && tplDir.exists())
			fc.setInitialDirectory(tplDir);

		fc.setTitle(getString("TITLE_CHOOSE_TEMPLATE_FILE"));
		fc.getExtensionFilters().add(new ExtensionFilter(getString("MSG_TEMPLATE_FILES"), "*.dml", "*.DML", "*.tml", "*.TML"));
		List<File> files = fc.showOpenMultipleDialog(this);
		if (CommonUtil.isEmpty(files))
			return;
		// Remembers the folder of the first chosen file for the next chooser.
		PlatformSettings.setLastDirectory(files.get(0).getParentFile());

		try {
			for (File f : files) {
				String data = CommonUtil.readFile(f);
				GenericTemplate tpl = null;
				try {
					// The extension check is case-insensitive, so "a.Dml" takes the JSON branch.
					if (f.getName().toUpperCase().endsWith(".DML")) {
						JSONObject json = new JSONObject(data);
						tpl = new DOMTemplate(json.toMap()).toGenericTemplate();
					}
					else
						tpl = GenericTemplate.parse(data);
				}
				catch (Exception e) {
					// A parse failure is only logged; tpl stays null and is reported below.
					e.printStackTrace();
				}
				// An unreadable file stops the loop, so files after it in the selection are not
				// imported.
				if (tpl == null) {
					showAlertDialog("TITLE_INVALID_TEMPLATE_FILE", getString("MSG_INVALID_TEMPLATE_FILE", f.getName()));
					return;
				}
				// Duplicates are matched on the imported template's own type id and name; the user
				// either replaces the existing one or skips this file and goes on to the next.
				GenericTemplate et = GenericTemplateStore.findTemplate(tpl.getTypeId(), tpl.getName());
				if (et != null) {
					if (confirm("TITLE_TEMPLATE_EXISTS", getString("MSG_TEMPLATE_EXISTS", tpl.getName())))
						GenericTemplateStore.removeTemplate(et);
					else
						continue;
				}
				GenericTemplateStore.saveTemplate(tpl);
			}
		}
		catch (Exception e) {
			// Read or store errors end the import with an error dialog; templates saved before the
			// failure stay saved.
			showErrorDialog("TITLE_E_IMPORT_TEMPLATE", e.getMessage());
			e.printStackTrace();
		}
		// The reload filters by this dialog's typeId, so an imported template of another type is
		// stored but not listed.
		templateTable.setItems(GenericTemplateStore.getTemplatesByType(typeId));
	}

	/**
	 * Writes tpl as JSON to a .tml file the user picks; cancelling the chooser writes nothing.
	 */
	void exportTemplate(GenericTemplate tpl) {
		File defaultDir = PlatformSettings.getDefaultDirectory();
		String name = tpl.getName() + ".tml";
		File templateFile = new File(defaultDir, name);

		FileChooser fc = new FileChooser();
		if (defaultDir != null && defaultDir.isDirectory() && defaultDir.exists())
			fc.setInitialDirectory(defaultDir);

		fc.setTitle(getString("TITLE_CHOOSE_TEMPLATE_FILE"));
		fc.getExtensionFilters().add(new ExtensionFilter(getString("MSG_TEMPLATE_FILES"), "*.tml", "*.TML"));
		File f = fc.showSaveDialog(this);
		if (f == null) return;
		PlatformSettings.setLastDirectory(f.getParentFile());
		// An existing file is overwritten only after confirmation.
		if (f.exists() && !confirm("TITLE_TEMPLATE_FILE_EXISTS", "MSG_TEMPLATE_FILE_EXISTS")) return;
		CommonUtil.writeFile(f, JsonSerializable.toJsonValue(tpl.toJson()));
	}

	/**
	 * Names are joined with ", " for the prompt, so templates "A" and "B" give "A, B"; nothing is
	 * removed unless the user confirms.
	 */
	void deleteTemplates(List<GenericTemplate> tpls) {
		String templates = "";
		for (GenericTemplate t : tpls) {
			if (!CommonUtil.isEmptyString(templates)) templates += ", ";
			templates += t.getName();
		}

		if (!confirm(getString("TITLE_DELETE_TEMPLATE", templates), getString("MSG_DELETE_TEMPLATE", templates)))
			return;
		for (GenericTemplate t : tpls) {
			GenericTemplateStore.removeTemplate(t);
		}
		// Reloads from the store so the table drops the removed entries.
		templateTable.setItems(GenericTemplateStore.getTemplatesByType(typeId));
	}
}
