/*
 * Builds a settings page for scheduled export of window pages, backed by the schedule object from
 * AppConfig.getPageExportSchedule(). buildContent reads that schedule into the form controls, and
 * an update action enables or disables them based on the two enable checkboxes and the table
 * selection. save and isModified read the same controls back: getIntervalMinutes turns the
 * interval into minutes, the folder comes from the read-only text field, and the table items
 * become the page list. getWindowPages and getPageTitle supply page data to the add and edit
 * dialogs opened from the table toolbar.
 */
package app.settings;

import app.cloud.AppSettings;
import ui.panels.BasePage;
import ui.panels.PageContext;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.PageExportInfo;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.console.Desktop2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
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

public class AutoExportPagesDialog extends BasePage {
	private Spinner intervalSpinner;
	private ComboBox intervalUnitBox;
	/**
	 * Interval checkbox, read by getIntervalMinutes; it gates only the interval spinner and unit
	 * box. The local enabledBox in buildContent switches the whole schedule on or off.
	 */
	private CheckBox enabledBox;
	private TextField folderField;
	private TableView pagesTable;

	public AutoExportPagesDialog(PageContext context) {
		super(context, "TITLE_AUTO_EXPORT_PAGES", "MSG_AUTO_EXPORT_PAGES");
	}

	@Override
	protected void buildContent() {
		var ps = AppConfig.getPageExportSchedule();
		var enabledBox = checkBox(ps, "enabled", "LBL_AUTO_EXPORT_ENABLED");
		var onShutdownBox = checkBox(ps, "onShutdown", "LBL_EXPORT_ON_SHUTDOWN");

		// Picks the largest unit that divides the stored minutes evenly: 2880 gives 2 days, 180
		// gives 3 hours and 90 gives 90 minutes. A value of 0 or below keeps the default of 2
		// hours and leaves the interval checkbox clear.
		int minutes = ps.getInterval();
		this.enabledBox = checkBox("LBL_ENABLED", minutes > 0);
		int count = 2;
		String unit = text("LBL_BACKUP_HOURS");

		if (minutes > 0) {
			if (minutes % (60 * 24) == 0) {
				count = minutes / (60 * 24);
				unit = text("LBL_BACKUP_DAYS");
			}
			else if (minutes % 60 == 0) {
				count = minutes / 60;
				unit = text("LBL_BACKUP_HOURS");
			}
			else {
				count = minutes;
				unit = text("LBL_BACKUP_MINUTES");
			}
		}

		intervalUnitBox = comboBox(Util.list(text("LBL_BACKUP_MINUTES"), text("LBL_BACKUP_HOURS"), text("LBL_BACKUP_DAYS")), unit);
		// The range is 1 to 999 in the chosen unit, and getIntervalMinutes multiplies it back out
		// to minutes.
		intervalSpinner = createIntSpinner(count, 1, 999, 1);
		var maxBackupSizeSpinner = spinner(ps, "max", 1, 999, 1);
		var folder = ps.getFolder();
		// With no stored folder, the default is a folder named after the product plus " Backups"
		// in the user's home directory.
		if (folder == null) {
			folder = new File(Util.getHomeDirectory(), AppSettings.getProductName() + " Backups");
		}
		folderField = textField(folder.getAbsolutePath(), 450, false);
		// The path is set only through the chooser; clicking the field fires the browse button.
		folderField.setEditable(false);
		var browseBtn = button("BTN_BROWSE", e -> {
			DirectoryChooser chooser = new DirectoryChooser();
			chooser.setTitle(text("TITLE_CHOOSE_BACKUP_FOLDER"));
			// Creates the current folder if it is missing so the chooser can open there, and sets
			// it as the initial directory only if it exists after that.
			if (!Util.isEmpty(folderField.getText())) {
				var dir = new File(folderField.getText());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (dir.exists()) {
					chooser.setInitialDirectory(dir);
				}
			}
			var folder2 = chooser.showDialog(UIUtil.getActiveWindow());
			// Cancelling the chooser leaves both the path and the changed state as they were.
			if (folder2 == null) {
				return;
			}
			folderField.setText(folder2.getAbsolutePath());
			notifyChanged();
		});
		folderField.setOnMouseClicked(e -> browseBtn.fire());

		addFormRow("", enabledBox);
		addFormRow("", onShutdownBox);
		addFormRow("LBL_BACKUP_INTERVAL", hbox(intervalSpinner, intervalUnitBox, this.enabledBox));
		addFormRow("LBL_MAX_BACKUP_FILES", maxBackupSizeSpinner);
		addFormRow("LBL_BACKUP_FOLDER", hbox(folderField, browseBtn));

		var tc = new TableConfig(new TableColumnInfo("windowName", "LBL_WINDOW", 120), new TableColumnInfo("filePrefix", "LBL_FILE_PREFIX", 120), new TableColumnInfo("pageNames", "LBL_PAGE_NAMES", 400));
		pagesTable = createTableView(true);
		pagesTable.setPlaceholder(new Label(text("LBL_NO_PAGES")));
		GridPane.setVgrow(pagesTable, Priority.ALWAYS);
		GridPane.setHgrow(pagesTable, Priority.ALWAYS);
		tc.configure(pagesTable);
		// Rows are the schedule's PageExportInfo entries; save writes the table items back as the
		// page list.
		pagesTable.getItems().setAll(ps.getPages());
		// Shared by the edit button and double-click. PageExportEditDialog changes the selected
		// entry in place on OK, so the table row needs no replacing.
		var editRunnable = new Runnable() {
			@Override
			public void run() {
				var selected = (PageExportInfo) pagesTable.getSelectionModel().getSelectedItem();
				// nothing to edit without a selected row
				if (selected == null) {
					return;
				}
				var dlg = new PageExportEditDialog(AutoExportPagesDialog.this, selected);
				dlg.showAndWait();
				notifyChanged();
			}
		};

		var addBtn = iconButton(Icon.PLUS, e -> {
			// A fresh entry joins the table only when its dialog is not cancelled.
			var pi = new PageExportInfo();
			var dlg = new PageExportEditDialog(this, pi);
			dlg.showAndWait();
			if (dlg.isCancelled()) {
				return;
			}
			pagesTable.getItems().add(pi);
			notifyChanged();
		});

		var editBtn = iconButton(Icon.PENCIL, e -> editRunnable.run());
		var deleteBtn = iconButton(Icon.DELETE, e -> {
			pagesTable.getItems().removeAll(pagesTable.getSelectionModel().getSelectedItems());
		});

		var toolbar = new ToolBar(addBtn, editBtn, deleteBtn);
		addSpanningRow(toolbar, 2);
		addSpanningRow(pagesTable, 3);

		pagesTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (ob, ov, nv) -> {
			updateButtons();
		});
		pagesTable.setOnMouseClicked(e -> {
			if (e.getClickCount() == 2) {
				editRunnable.run();
			}
		});

		// The Delete key goes through the button so that it follows the same enabled rules.
		pagesTable.setOnKeyReleased(e -> {
			if (UIUtil.isDeleteKey(e)) {
				if (!deleteBtn.isDisable()) {
					deleteBtn.fire();
				}
			}
		});

		setPadding(10, 0, 0, 5);
		// The schedule checkbox gates every control, and the interval spinner and unit box also
		// need the interval checkbox. Edit needs exactly one selected row, and delete needs at
		// least one.
		setUpdateAction(() -> {
			boolean disable = !enabledBox.isSelected();
			onShutdownBox.setDisable(disable);
			folderField.setDisable(disable);
			browseBtn.setDisable(disable);
			maxBackupSizeSpinner.setDisable(disable);
			this.enabledBox.setDisable(disable);
			intervalSpinner.setDisable(disable || !this.enabledBox.isSelected());
			intervalUnitBox.setDisable(disable || !this.enabledBox.isSelected());

			var list = pagesTable.getSelectionModel().getSelectedItems();
			addBtn.setDisable(disable);
			editBtn.setDisable(list.size() != 1 || disable);
			deleteBtn.setDisable(list.size() == 0 || disable);
			pagesTable.setDisable(disable);
		});
	}

	// Interval in minutes, or -1 when interval export is turned off
	private int getIntervalMinutes() {
		if (!enabledBox.isSelected()) {
			return -1;
		}

		// Units are matched by their localized label text. For example, a spinner value of 3 with
		// days gives 3 * 1440 = 4320, while minutes are used unchanged.
		int interval = Util.toInt(intervalSpinner.getValue());
		if (Util.compare(intervalUnitBox.getValue(), text("LBL_BACKUP_HOURS"))) {
			interval *= 60;
		}
		else if (Util.compare(intervalUnitBox.getValue(), text("LBL_BACKUP_DAYS"))) {
			interval *= 60 * 24;
		}
		return interval;
	}

	@Override
	protected void save() {
		super.save();
		var ps = AppConfig.getPageExportSchedule();
		// Stores -1 when the interval checkbox is clear.
		ps.setInterval(getIntervalMinutes());
		ps.setFolder(new File(folderField.getText()));
		ps.setPages(pagesTable.getItems());
	}

	@Override
	protected boolean isModified() {
		// Any single difference counts: first the inherited check, then the interval in minutes,
		// the folder path and the page list compared with Util.compare.
		if (super.isModified()) {
			return true;
		}
		var ps = AppConfig.getPageExportSchedule();

		if (ps.getInterval() != getIntervalMinutes()) {
			return true;
		}
		if (!Util.compare(ps.getFolder(), new File(folderField.getText()))) {
			return true;
		}
		if (!Util.compare(pagesTable.getItems(), ps.getPages())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the title of the first page in the window whose pageId matches, or an empty string
	 * when none does.
	 */
	final String getPageTitle(String windowName, String pageId) {
		for (var json : (List<JSONObject>) getWindowPages(windowName)) {
			if (Util.compare(json.str("pageId"), pageId)) {
				return json.str("title");
			}
		}
		return "";
	}

	/**
	 * Searches the page JSON's stations array for the id and appends " (minimized)" based on the
	 * station's minimized entry. Returns an empty string when no station matches.
	 */
	String getStationTitle(JSONObject json, String stationId) {
		for (var json2 : json.getObjList("stations")) {
			if (Util.compare(json2.str("stationId"), stationId)) {
				String title = json2.str("title");
				if (json2.is("minimized", false)) {
					title += " (minimized)";
				}
				return title;
			}
		}
		return "";
	}

	/**
	 * Returns a new list of page JSON objects on each call. For Console these are the main
	 * window's live pages; for a desktop they come from its open window or, failing that, from its
	 * saved layout. The list is empty when the desktop is not found or has neither.
	 */
	final List getWindowPages(String windowName) {
		var pages = new ArrayList();
		if (Util.compare(windowName, "Console")) {
			for (var page : Console.getInstance().getMainWindow().getPages()) {
				pages.add(page.toJSON());
			}
		}
		else {
			var d = Desktop2.findDesktop(windowName);
			if (d != null) {
				// An open window supplies its live pages converted to JSON; otherwise the page
				// objects stored under the desktop config's layout are used as they are.
				var win = (ConsoleWindow) d.findWindow();
				if (win != null) {
					for (var page : win.getOwner2().getPages()) {
						pages.add(page.toJSON());
					}
				}
				else if (d.getConfig().has("layout")) {
					var json = d.getConfig().obj("layout");
					for (var page : json.getObjList("pages")) {
						pages.add(page);
					}
				}
			}
		}
		return pages;
	}
}
