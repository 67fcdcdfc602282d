/*
 * Builds the preferences page for scheduled page exports, binding its controls to the shared
 * schedule object from PlatformSettings. The interval, folder and export-entry table are kept in
 * local fields and written back in save and compared in hasChanges, while the other controls are
 * created with the property helpers. Each table row is a PageExportInfo edited through
 * PageExportDialog, which calls back into getWindowPages and getPageTitle to resolve page ids
 * against a window's live or saved layout. An updater lambda enables or disables controls from the
 * checkboxes and the table selection.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.PageExportInfo;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Desktop;

import app.cloud.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;

import org.json.JSONObject;

public class AutoExportPagesPane extends app.config.ConfigPage {
	private CheckBox enabledBox;
	private Spinner intervalSpinner;
	private ComboBox intervalUnitBox;
	private TextField folderField;
	private TableView pagesTable;
	
	public AutoExportPagesPane(app.config.PageContext ctx) {
		super(ctx, "TITLE_AUTO_EXPORT_PAGES", "MSG_AUTO_EXPORT_PAGES");
	}
	
	@Override
	protected void buildControls() {
		var info = PlatformSettings.getPageExportSchedule();
		var enabled = createPropertyCheckBox(info, "enabled", "LBL_AUTO_EXPORT_ENABLED");
		var onshutdown = createPropertyCheckBox(info, "onShutdown", "LBL_EXPORT_ON_SHUTDOWN");
		var interval = info.getInterval();
		// A stored interval of zero or less means periodic export is off, so this box starts
		// unchecked and the spinner keeps the default of 2 hours.
		enabledBox = createCheckBox("LBL_ENABLED", interval > 0);
		int val = 2;
		var unit = getString("LBL_BACKUP_HOURS");
		// the interval is stored in minutes, show it in the largest unit that divides it evenly
		if (interval > 0) {
			// Example: 2880 gives 2 days; 180 fails the day test and gives 3 hours; 90 fails both
			// and stays 90 minutes.
			if (interval % 1440 == 0) {
				unit = getString("LBL_BACKUP_DAYS");
				val = interval / 1440;
			}
			else if (interval % 60 == 0) {
				unit = getString("LBL_BACKUP_HOURS");
				val = interval / 60;
			}
			else {
				unit = getString("LBL_BACKUP_MINUTES");
				val = interval;
			}
		}
		var units = CommonUtil.toList(new String[] {getString("LBL_BACKUP_MINUTES"), getString("LBL_BACKUP_HOURS"), getString("LBL_BACKUP_DAYS")});
		intervalUnitBox = createComboBox(units, unit);
		intervalSpinner = createSpinner(val, 1, 999, 1);
		var maxFiles = createPropertySpinner(info, "max", 1, 999, 1);
		var folder = info.getFolder();
		// With no folder saved, the default is a folder named after the product plus " Backups" in
		// the home directory.
		if (folder == null)
			folder = new File(CommonUtil.getHomeDir(), AppSettings.getProductName()+" Backups");
		folderField = createTextField(folder.getAbsolutePath(), 450, false);
		// The path can only change through the chooser, and a click on the field fires the browse
		// button.
		folderField.setEditable(false);
		var browse = createButton("BTN_BROWSE", e -> {
			DirectoryChooser dc = new DirectoryChooser();
			dc.setTitle(getString("TITLE_CHOOSE_BACKUP_FOLDER"));
			if (!CommonUtil.isBlank(folderField.getText())) {
				var f = new File(folderField.getText());
				// The folder is created so the chooser can open in it; if creation fails the
				// existence check leaves the chooser at its own start directory.
				if (!f.exists())
					f.mkdirs();
				if (f.exists())
					dc.setInitialDirectory(f);
			}
			var f = dc.showDialog(UIUtil.getMainWindow());
			if (f == null)
				return;
			folderField.setText(f.getAbsolutePath());
			markChanged();
		});

		folderField.setOnMouseClicked(e -> browse.fire());
		
		addRow("", enabled);
		addRow("", onshutdown);
		addRow("LBL_BACKUP_INTERVAL", createBox(new Node[] {intervalSpinner, intervalUnitBox, enabledBox}));
		addRow("LBL_MAX_BACKUP_FILES", maxFiles);
		addRow("LBL_BACKUP_FOLDER", createBox(new Node[] {folderField, browse}));
		
		var cfg = new TableConfig(
			new TableColumnInfo("windowName", "LBL_WINDOW", 120), 
			new TableColumnInfo("filePrefix", "LBL_FILE_PREFIX", 120), 
			new TableColumnInfo("pageNames", "LBL_PAGE_NAMES", 400));
		pagesTable = createTable(true);
		pagesTable.setPlaceholder(new Label(getString("LBL_NO_PAGES")));
		GridPane.setVgrow(pagesTable, Priority.ALWAYS);
		GridPane.setHgrow(pagesTable, Priority.ALWAYS);
		cfg.configure(pagesTable);
		pagesTable.getItems().setAll(info.getPages());

		ToolBar toolbar = new ToolBar();
		// PageExportDialog edits the selected entry in place, so the page is marked changed after
		// the dialog closes whatever button was used.
		Runnable action = () -> {
			var dialog = new PageExportDialog(this, (PageExportInfo)pagesTable.getSelectionModel().getSelectedItem());
			dialog.showAndWait();
			markChanged();
		};
		var add = createIconButton(Icon.PLUS, e -> {
			var pi = new PageExportInfo();
			var dialog = new PageExportDialog(this, pi);
			dialog.showAndWait();
			// The new entry is added to the table only when the dialog was confirmed.
			if (dialog.isCancelled())
				return;
			pagesTable.getItems().add(pi);
			markChanged();
		});
		
		var edit = createIconButton(Icon.PENCIL, e -> action.run());
		var del = createIconButton(Icon.DELETE, e -> pagesTable.getItems().removeAll(pagesTable.getSelectionModel().getSelectedItems()));		
		toolbar.getItems().addAll(add, edit, del);
		
		addFullRow(toolbar, 2);
		addFullRow(pagesTable, 3);
		
		// Selection changes re-run the updater so the edit and delete buttons follow the selection
		// count.
		pagesTable.getSelectionModel().selectedItemProperty().addListener((v, o, n) -> updateControls());
		pagesTable.setOnMouseClicked(e -> {
			if (e.getClickCount() == 2)
				action.run();
		});
		pagesTable.setOnKeyReleased(e -> {
			// Checking the delete button's state makes the key obey the same enabling rules as the
			// button.
			if (UIUtil.isDeleteKey(e) && !del.isDisable())
				del.fire();
		});
		
		setMargins(10, 0, 0, 5);
		
		setUpdater(() -> {
			// When export is disabled every other control is disabled; the interval fields
			// additionally need the interval checkbox.
			var noexport = !enabled.isSelected();
			onshutdown.setDisable(noexport);
			folderField.setDisable(noexport);
			browse.setDisable(noexport);
			maxFiles.setDisable(noexport);
			enabledBox.setDisable(noexport);
			intervalSpinner.setDisable(noexport || !enabledBox.isSelected());
			intervalUnitBox.setDisable(noexport || !enabledBox.isSelected());
			
			var selected = pagesTable.getSelectionModel().getSelectedItems();
			add.setDisable(noexport);
			edit.setDisable(selected.size() != 1 || noexport);
			del.setDisable(selected.size() == 0 || noexport);
			pagesTable.setDisable(noexport);			
		});
	}
	
	// returns -1 when the periodic export is switched off
	private int getIntervalMinutes() {
		if (!enabledBox.isSelected()) return -1;
		// Reverses the conversion done when the page was built, matching the unit by its localized
		// label: 3 with hours gives 180, 2 with days gives 2880, and any other label leaves the
		// value in minutes.
		int interval = CommonUtil.toInt(intervalSpinner.getValue());
		if (CommonUtil.isEqual(intervalUnitBox.getValue(), getString("LBL_BACKUP_HOURS")))
			interval *= 60;
		else if (CommonUtil.isEqual(intervalUnitBox.getValue(), getString("LBL_BACKUP_DAYS")))
			interval *= 1440;
		return interval;
	}
	
	@Override
	protected void save() {
		// The base class handles the property-bound controls; the interval, folder and table
		// entries are written here afterwards.
		super.save();
		var info = PlatformSettings.getPageExportSchedule();
		info.setInterval(getIntervalMinutes());
		info.setFolder(new File(folderField.getText()));
		info.setPages(pagesTable.getItems());
	}
	
	@Override
	protected boolean hasChanges() {
		if (super.hasChanges()) return true;
		var info = PlatformSettings.getPageExportSchedule();
		// An unchecked interval box gives -1, so a stored value of zero or less still counts as a
		// change here unless it is exactly -1.
		if (info.getInterval() != getIntervalMinutes()) return true;
		if (!CommonUtil.isEqual(info.getFolder(), new File(folderField.getText()))) return true;
		if (!CommonUtil.listsEqual(pagesTable.getItems(), info.getPages())) return true;
		return false;
	}
	
	/**
	 * Scans the window's pages for the first whose "pageId" equals id and returns its title, or an
	 * empty string when no page matches.
	 */
	final String getPageTitle(String windowName, String id) {
		for(JSONObject page : (List<JSONObject>)getWindowPages(windowName)) 
			if (CommonUtil.isEqual((Object)page.str("pageId"), id))
				return page.str("title");
		return "";			
	}
	
	/**
	 * Returns the title of the station with the given id in the page's "stations" list, with "
	 * (minimized)" appended when the station's minimized flag tests true, or an empty string when
	 * no station matches.
	 */
	private String getStationTitle(JSONObject page, String id) {
		for(JSONObject station : (List<JSONObject>)page.getObjList("stations")) { 
			if (CommonUtil.isEqual((Object)station.str("stationId"), (Object)id)) {
				var title = station.str("title");
				if (station.is("minimized", false)) title += " (minimized)";
				return title;
			}
		}
		return "";
	}	
	
	/**
	 * The name "Console" selects the console's dock pane; any other name is looked up as a
	 * desktop. Open windows give live pages converted to JSON, while closed ones fall back to
	 * their saved layout; an unknown window or a missing layout gives an empty list.
	 */
	final List getWindowPages(String windowName) {
		var pages = new ArrayList();
		if (CommonUtil.isEqual(windowName, "Console")) {
			for(Page page : (List<Page>)Console.getInstance().getDockPane().getPages())
				pages.add(page.toJSON());
		}
		else { 
			var w = Desktop.getDesktop(windowName);
			if (w != null) {
				var desktop = w.getOpenDesktop();
				if (desktop != null) {
					for(Page page : (List<Page>)desktop.getDockPane().getPages())
						pages.add(page.toJSON());
				} else if (w.getState().has("layout")) {
					// window is not open, read the pages from its saved layout
					var pageList = w.getState().obj("layout").getObjList("pages");
					for(JSONObject page : (List<JSONObject>)pageList)
						pages.add(page);
				}
			}
		}
		return pages;
	}

}
