/*
 * Lets the user pick a zip of exported pages, lists the page titles found in it, and imports the
 * chosen pages along with the analyses, watch lists and gauge panels those pages reference.
 * Choosing a file sets the text field, and the field's listener fills the list through
 * readPageTitles. The Import button stores the chosen path in settings, closes the dialog and runs
 * importPages as a background task behind a progress popup. importPages unzips the archive to a
 * temporary directory and keeps only the analyses the selected pages need. It asks before
 * replacing existing items unless overwriting is ticked, then adds the pages to the dock on the FX
 * thread, opening a PageReplaceDialog for each title clash.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.Dock;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;

import app.gauge.GaugePanelInfo;
import workspace.WorkspaceThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageImportDialog extends FormDialog {
	
	// CONSTRUCTORS
	public PageImportDialog() {
		// The active window becomes the owner when it is a ConsoleStage; otherwise the main
		// console instance is used.
		this((UIUtil.getActiveWindow() instanceof ConsoleStage) ? (ConsoleStage)UIUtil.getActiveWindow() : Console.getInstance());
	}
	
	public PageImportDialog(final ConsoleStage stage) {
		super(stage);
		setTitle(getString("TITLE_IMPORT_PAGES"));
		setIcon(Enums.Icon.IMPORT_PACK);
		setTop(getString("MSG_IMPORT_PAGES"), 600);

		final TextField file = createTextField("", 450, true);
		file.setEditable(false);
		final Button browseBtn = createPlainButton("BTN_BROWSE", ae -> {
			FileChooser chooser = new FileChooser();
			File chooserDir = PlatformSettings.getLastDirectory();
			// Tries the last directory, then the export directory, then the data directory, then
			// the home directory, and takes the first one that is non-null and exists.
			if (chooserDir == null || !chooserDir.exists()) chooserDir = PlatformSettings.getExportDirectory();
			if (chooserDir == null || !chooserDir.exists()) chooserDir = PlatformSettings.getDataDirectory();
			if (chooserDir == null || !chooserDir.exists()) chooserDir = CommonUtil.getHomeDir();
			chooser.setInitialDirectory(chooserDir);
			chooser.setTitle(getString("TITLE_CHOOSE_PAGE_FILE"));
			chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("MSG_PAGE_FILES"), "*.zip", "*.ZIP"));
			File f = chooser.showOpenDialog(UIUtil.getActiveWindow());
			if (f == null) return;
			PlatformSettings.setLastDirectory(f.getParentFile());
			file.setText(f.getAbsolutePath());
		});
		// The field cannot be edited, so clicking it opens the same chooser as the Browse button.
		file.setOnMousePressed(ae -> browseBtn.fire());
		
		final ListView<String> pageList = createListView(true);
		
		// Each path change, whether chosen or restored from settings, rebuilds the list; a path
		// that is blank, does not end in .zip or does not exist clears it.
		file.textProperty().addListener((ChangeListener<String>)((ov, oldValue, newValue) -> {
			if (CommonUtil.isBlank(newValue) || !newValue.toLowerCase().endsWith(".zip")) {
				pageList.getItems().clear();
				return;
			}
			File f = new File(newValue);
			if (!f.exists()) {
				pageList.getItems().clear();
				return;
			}
			pageList.getItems().setAll(readPageTitles(f));
			// Every title found starts out selected, so importing without touching the list takes
			// all pages.
			pageList.getSelectionModel().selectAll();
			// An existing zip that yields no titles, such as one with no pages.json entry or with
			// unparsable JSON, is reported as invalid.
			if (pageList.getItems().isEmpty()) showError("TITLE_INVALID_PAGE_FILE", "MSG_INVALID_PAGE_FILE");
		}));

		CheckBox ignore = createCheckBox("LBL_OVERWRITE_EXISTING", false);
		
		HBox b = createHBox(createLabel("LBL_FILE"), file, browseBtn);
		setCenter2(createVBox(b, ignore, pageList));
		// Import stays disabled until a path is set and at least one page is selected.
		setUpdateHandler(() -> defaultButton.setDisable(CommonUtil.isBlank(file.getText()) || CommonUtil.isEmpty(pageList.getSelectionModel().getSelectedItems())));

		setButtons(createButton("BTN_IMPORT", ae -> {
			// The popup starts with 8 progress units; importPages advances 4 of them once the
			// archive is unpacked.
			ProgressPopupPane pp = new ProgressPopupPane(8);
			pp.setMessage("TITLE_IMPORTING_PAGES");
			TaskScheduler.execute(() -> {
				importPages(pp, stage.getDock(), new File(file.getText()), new ArrayList<>(pageList.getSelectionModel().getSelectedItems()), ignore.isSelected());
				hideProgress();
			});
			showProgress(pp);
			
			// save the dialog state
			JSONObject json = new JSONObject();
			json.put("file", file.getText());
			// Only the file path is saved; the constructor's restore step refills the field from
			// it the next time the dialog opens.
			PlatformSettings.setPageImportState(json.toString());
			closeDialog(false);
        }), createCancelButton());

		// restore dialog state
		if (CommonUtil.isBlank(PlatformSettings.getPageImportState())) return;
		try {
			// Setting the restored text fires the listener above, so the list is filled from the
			// saved archive if it still exists; malformed saved state is only printed.
			JSONObject json = new JSONObject(PlatformSettings.getPageImportState());
			String f = json.str("file");
			if (!CommonUtil.isBlank(f)) file.setText(f);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects the "title" of each object in each zip entry whose name ends in pages.json,
	 * ignoring case and folder depth, so several matching entries give all their titles in entry
	 * order, duplicates included. A failing entry is printed and skipped, and an unreadable zip
	 * gives an empty list.
	 */
	private List readPageTitles(File f) {
		List<String> titles = new ArrayList<>();
		try {
			ZipFile zf = new ZipFile(f);
			zf.stream().forEach(e -> {
				// importPages reads only config/pages.json, so only titles that also appear there
				// lead to an import.
				if (!e.getName().toLowerCase().endsWith("pages.json")) return;
				try {
					InputStream is = zf.getInputStream(e);
					List<JSONObject> pages = new JSONArray(CommonUtil.readStream(is)).asObjList();
					for (JSONObject json : pages) {
						String name = json.str("title");
						titles.add(name);
					}
					is.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			});
			zf.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return titles;
	}

	/** Actual import */
	@SuppressWarnings("unchecked")
	private void importPages(ProgressPopupPane pb, final Dock dock, File f, final List pageTitles, final boolean overwrite) {
		// Work runs in a fixed order: unpack, analyses, watch lists, gauge panels and finally
		// pages.
		File tempDir = null;
		try {
			// Unzip it to a temp dir
			pb.setMessage("MSG_UNPACKING");
			// If unpacking fails, the temporary directory is deleted, an invalid-file error is
			// shown, and nothing is imported.
			tempDir = Files.createTempDirectory("mwpages").toFile();
			CommonUtil.unzip(f, tempDir);
			pb.advanceBy(4);
		}
		catch (Exception e) {
			e.printStackTrace();
			showError("TITLE_INVALID_PAGE_FILE", "MSG_INVALID_PAGE_FILE");
			CommonUtil.deleteDir(tempDir);
            return;
		}
		
		try {
			// The parent folder name of each analysis file is used as its instrument key, so files
			// are expected as analysis/<key>/<name>.mwml.
			List<File> files = CommonUtil.listFiles(new File(tempDir, "analysis"), true);
			pb.setMessage("MSG_IMPORTING_ANALYSIS_FILES");
			pb.addAndAdvance(files.size() + 4);
			File configDir = new File(tempDir, "config");
			File pageFile = new File(configDir, "pages.json");
			// Make sure this zip file is really a page export file
			if (!pageFile.exists()) return;
			// These hold the union of analysis keys, watch list names and gauge ids over the
			// selected pages only; the sets drop entries shared by several pages.
			Set<String> wanted = new HashSet<>();
			Set<String> watchLists = new HashSet<>();
			Set<String> gauges = new HashSet<>();
			JSONArray packageJson = new JSONArray(CommonUtil.readFile(pageFile));
			List<JSONObject> pages = packageJson.asObjList();
			for (JSONObject json : pages) {
				String name = json.str("title");
				if (!pageTitles.contains(name)) continue;
				wanted.addAll(json.getStringList("analyses"));
				watchLists.addAll(json.getStringList("watchlists"));
				gauges.addAll(json.getStringList("gauges"));
			}

			// Must filter out these files before we ask if they want to overwrite
			for (File af : new ArrayList<>(files)) {
				String an = af.getName();
				if (!an.toUpperCase().endsWith(".MWML")) continue;
				String safe = an.substring(0, an.lastIndexOf('.'));
				String key = af.getParentFile().getName() + ":" + safe;
				if (!wanted.contains(key)) files.remove(af);
			}

			// Ask before replacing analyses that already exist
			if (!overwrite) {
				String exists = "";
				List<File> toRemove = new ArrayList<>();
				for(File af : files) {
					String an = af.getName();
					if(!an.toUpperCase().endsWith(".MWML")) continue;
					String safe = an.substring(0, an.lastIndexOf('.'));
					MWInstrument inst = MWInstrument.resolveFromKey(af.getParentFile().getName());
					// Folders whose instrument cannot be resolved are not checked here; the import
					// loop below logs and skips them.
					if (inst == null) continue;
					File ad = inst.getAnalysisFile(safe);
					if( ad == null || !ad.exists() ) continue;
					if(!CommonUtil.isBlank(exists)) exists += ", ";
					exists += inst.getSymbol()+" - "+safe;
					toRemove.add(af);
				}
				if( !CommonUtil.isBlank(exists) && !confirm("TITLE_ANALYSIS_EXISTS", getString("MSG_REPLACE_EXISTING_ANALYSES", exists))) {
					files.removeAll(toRemove);
				}
			}
			
			// Now import anything not on the do not import list
			for(File af : files) {
				String an = af.getName();
				if (!an.toUpperCase().endsWith(".MWML")) continue;
				String safe = an.substring(0, an.lastIndexOf('.'));
				String instkey = af.getParentFile().getName();
				MWInstrument inst = MWInstrument.resolveFromKey(instkey);
				if (inst == null) {
					CommonUtil.logger.warning("ImportPagesDialog() unable to resolve instrument: " + instkey);
					continue;
				}
				// The analysis takes the file's content and its modification time as the
				// last-updated time; one that is open in the workspace is reloaded so it shows the
				// imported version.
				Analysis analysis = new Analysis(safe, inst);
				analysis.setData(CommonUtil.readFile(af));
				analysis.setLastUpdated(af.lastModified());
				AnalysisDirectory.write(analysis, false, true);
				if (WorkspaceThemeManager.getOpenAnalysis(analysis) != null) WorkspaceThemeManager.reload(analysis);
				pb.advanceBy(1);
			}
			
			// Next take care of watch lists and gauges
			if (!watchLists.isEmpty()) {
				File listFile = new File(configDir, "watchlists.json");
				if (listFile.exists()) {
					JSONArray list = new JSONArray(CommonUtil.readFile(listFile));
					List<JSONObject> lists = list.asObjList();
					for (JSONObject json : lists) {
						String name = json.str("name");
						if (!watchLists.contains(name)) continue;
						WatchList wl = WatchList.fromJson(json.toMap());
						// The watch list already exists.  Avoid clobbering it unless told to
						if (WatchLists.byName(wl.getName()) != null) {
							// An existing list is replaced when overwriting is ticked or the user
							// confirms; otherwise it is left as it was.
							if (!overwrite && !confirm("TITLE_WATCHLIST_EXISTS", getString("MSG_REPLACE_WATCHLIST", wl.getName()))) continue;
							WatchLists.replace(wl);
						}
						// Okay, create a new list
						else WatchLists.create(wl);
					}
				}
			}
			
			// Gauge panels are matched by "id" in config/gauge_panels.json and checked for
			// existence by id; unless the replace prompt is declined, the imported panel is saved.
			if (!gauges.isEmpty()) {
				File gaugeFile = new File(configDir, "gauge_panels.json");
				if (gaugeFile.exists()) {
					JSONArray list = new JSONArray(CommonUtil.readFile(gaugeFile));
					List<JSONObject> mywgauges = list.asObjList();
					for (JSONObject json : mywgauges) {
						String id = json.str("id");
						if (!gauges.contains(id)) continue;
						GaugePanelInfo gauge = new GaugePanelInfo(json);
						GaugePanelInfo gp = GaugePanelInfo.findById(gauge.getId());
						if (gp != null && !overwrite && !confirm("TITLE_GAUGEPANEL_EXISTS", getString("MSG_REPLACE_GAUGEPANEL", gauge.getName()))) {
							continue;
						}
						gauge.save();
					}
				}
			}
			
			// Finally the pages
			List<String> oldPages = new ArrayList<>();
			for (Page p : dock.getPages()) oldPages.add(p.getTitle());
			
			// Create the new pages on the FX thread
			UIUtil.runOnFxThread(() -> {
				Page lastPage = null;
				for (JSONObject json : (List<JSONObject>) packageJson.asObjList()) {
					String name = json.str("title");
					// If this page wasn't selected, skip it
					if (!pageTitles.contains(name)) continue;
					// Check if the page already exists
					boolean rename = false;
					if (oldPages.contains(name)) {
						// Quit ends the whole loop and keeps pages already added, without
						// selecting any of them. Skip passes over only this page. Keeping the name
						// unchanged adds the page next to the existing one under the same title.
						PageReplaceDialog rd = new PageReplaceDialog(this, name, pageTitles);
						rd.showAndWait();
						if (rd.isQuit()) return;
						if (rd.isCancelled()) continue;
						// If it was renamed, use the new name
						if (!CommonUtil.isEqual(name, rd.getEditedName())) {
							name = rd.getEditedName();
							rename = true;
						}
					}
					Page newPage = dock.createPage();
					// The page's state comes from its "page" object, and the title is then
					// overridden with the possibly edited name.
					newPage.fromJSON(json.obj("page"));
					newPage.setTitle(name);
					// ensure that there isn't already a page with the same guid
					if (rename) {
						for(Page p : dock.getPages()) {
							if(CommonUtil.isEqual(newPage.getPageId(), p.getPageId())) newPage.regeneratePageId();
						}
					}
					dock.addPage(newPage);
					lastPage = newPage;
				}
				// Select the last new page
				if (lastPage != null) dock.selectPage(lastPage);
			});
		}
		catch(Exception e) {
			e.printStackTrace();
			// A failure in the analysis, watch list or gauge steps skips all later steps,
			// including page creation.
			showError("TITLE_IMPORT_PAGES_ERROR", getString("MSG_IMPORT_PAGES_ERROR", e.getMessage()));
		}
		
	}
}
