/*
 * Imports whole dock pages from a zip pack into a console window's dock, together with the
 * analyses, watchlists and gauge panels those pages reference. Choosing a file fills the list with
 * page titles, which readPageTitles reads from the zip's pages.json entries. Import runs
 * importPages on a background task. That method unpacks the zip, keeps only the analysis files the
 * selected pages name, writes them, and merges the named watchlists and gauge panels. It then
 * builds the pages on the FX thread, asking through PageExistsDialog when a title is already
 * taken. Only the pack path is remembered for the next opening.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleWindow;

import app.analysis.AnalysisStore;
import app.gauge.GaugePanelInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipFile;

import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImportPagesDialog extends ValidatedDialog {

  public ImportPagesDialog() {
    // Uses the active window when it is a console window, otherwise Console.getInstance().
    this(UIUtil.getActiveWindow() instanceof ConsoleWindow ? (ConsoleWindow) UIUtil.getActiveWindow() : Console.getInstance());
  }

  public ImportPagesDialog(ConsoleWindow c) {
    super(c);

    setTitle(localize("TITLE_IMPORT_PAGES"));
    setIcon(Icon.IMPORT_PACK);
    setTopMessage(localize("MSG_IMPORT_PAGES"), 600);

    var fileField = createTextField("", 450, true);
    fileField.setEditable(false);
    var browseBtn = createButton("BTN_BROWSE", e -> {
      var fc = new FileChooser();
      var initDir = AppConfig.getLastDir();
      if (initDir == null || !initDir.exists()) initDir = AppConfig.getBackupDirectory();
      if (initDir == null || !initDir.exists()) initDir = AppConfig.getLastDir();
      if (initDir == null || !initDir.exists()) initDir = Util.getHomeDirectory();
      fc.setInitialDirectory(initDir);
      fc.setTitle(localize("TITLE_CHOOSE_PAGE_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(localize("MSG_PAGE_FILES"), "*.zip", "*.ZIP"));
      var file = fc.showOpenDialog(UIUtil.getActiveWindow());
      if (file == null) return;
      AppConfig.setLastDir(file.getParentFile());

      fileField.setText(file.getAbsolutePath());
    });
    fileField.setOnMousePressed(e -> browseBtn.fire());

    // page list
    var table = createListView(true);

    // Registered before the saved path is restored at the end of the constructor, so restoring it
    // loads the list and may show the invalid-file error.
    fileField.textProperty().addListener((obs, old, val) -> {
      if (!Util.isEmpty(val) && val.toLowerCase().endsWith(".zip")) {
        var file = new File(val);
        if (!file.exists()) {
          table.getItems().clear();
          return;
        }
        table.getItems().setAll(readPageTitles(file));
        table.getSelectionModel().selectAll();

        // A zip that can be read but yields no page titles is reported as an invalid page file.
        if (table.getItems().isEmpty())
          showError("TITLE_INVALID_PAGE_FILE", "MSG_INVALID_PAGE_FILE");
      }
      else table.getItems().clear();
    });

    var replaceCB = createCheckBox("LBL_OVERWRITE_EXISTING", false);

    setCenterNode(createVBox(createHBox(createLabel("LBL_FILE"), fileField, browseBtn), replaceCB, table));

    setUpdateAction(() -> {
      okButton.setDisable(Util.isEmpty(fileField.getText()) || Util.isEmpty(table.getSelectionModel().getSelectedItems()));
    });

    setBottomButtons(
        // Import
        createLabeledButtonHandled("BTN_IMPORT", e -> {
          var progress = new ProgressPopupPane(8);
          progress.setMessage("TITLE_IMPORTING_PAGES");

          Globals.execute(() -> {
            // The selected titles are copied into a new list, and the pages go into the dock home
            // of the console window given to the constructor.
            importPages(progress, c.getDockHome(), new File(fileField.getText()), new ArrayList(table.getSelectionModel().getSelectedItems()), replaceCB.isSelected());
            finish();
          });

          showPopup(progress);

          JSONObject json = new JSONObject();
          json.put("file", fileField.getText());
          // Only the path is stored; the overwrite choice is not remembered.
          AppConfig.setLastPageImport(json.toString());

          forceClose(false);
        }),
        createDefaultCancelButton()
    );

    if (Util.isEmpty(AppConfig.getLastPageImport())) return;

    try {
      JSONObject json = new JSONObject(AppConfig.getLastPageImport());
      String filePath = json.str("file");
      if (!Util.isEmpty(filePath)) {
        fileField.setText(filePath);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Reads straight from the zip and collects the title of every object in each entry whose name
   * ends with pages.json, in any case. A broken entry is skipped on its own, while a zip that
   * cannot be opened yields an empty list.
   */
  private List<String> readPageTitles(File file) {
    List<String> result = new ArrayList<>();
    try {
      var zf = new ZipFile(file);
      zf.stream().forEach((entry) -> {
        if (!entry.getName().toLowerCase().endsWith("pages.json")) return;
        try {
          var input = zf.getInputStream(entry);
          JSONArray json = new JSONArray(Util.toString(input));
          for (JSONObject pageObj : json.asObjList()) {
            result.add(pageObj.str("title"));
          }
          input.close();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      });
      zf.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return result;
  }



  /**
   * Expects config/pages.json, config/watchlists.json, config/gauge_panels.json and
   * analysis/<instrument key>/<name>.mwml inside the pack. Each page object carries a title, a
   * page object, and lists named analyses, watchlists and gauges. Analyses are named as key:name,
   * so analysis/SYM/Trend.mwml matches SYM:Trend. With replaceAll false, the user is asked before
   * existing analyses, watchlists and gauge panels are replaced.
   */
  private void importPages(ProgressPopupPane progress, DockHome dh, File packFile, List<String> selection, boolean replaceAll) {
    File tempDir = null;

    try {
      progress.setMessage("MSG_UNPACKING");
      tempDir = Files.createTempDirectory("mwpages").toFile();
      Util.unzip(packFile, tempDir);
      progress.setMaximum(4.0);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // If the pack cannot be unpacked, the error is shown and nothing is imported.
      showError("TITLE_INVALID_PAGE_FILE", "MSG_INVALID_PAGE_FILE");
      Util.deleteDirectory(tempDir);
      return;
    }

    try {
      // import analysis files
      var files = Util.listFiles(new File(tempDir, "analysis"), true);
      progress.setMessage("MSG_IMPORTING_ANALYSIS_FILES");
      progress.setStep(files.size() + 4);

      var dir = new File(tempDir, "config");
      var pagesFile = new File(dir, "pages.json");
      // Without pages.json the method returns without a message, before importing anything.
      if (!pagesFile.exists()) return;

      // index analyses, watchlists and gauges to import
      var analysisIds = new HashSet<String>();
      var wlNames = new HashSet<String>();
      var gaugeIds = new HashSet<String>();
      // References are merged across all selected pages, so an analysis used by two pages is
      // written once.
      JSONArray pagesJSON = new JSONArray(Util.readFile(pagesFile));
      for (JSONObject pageObj : pagesJSON.asObjList()) {
        var title = pageObj.str("title");
        if (!selection.contains(title)) continue;

        analysisIds.addAll(pageObj.getStringList("analyses"));
        wlNames.addAll(pageObj.getStringList("watchlists"));
        gaugeIds.addAll(pageObj.getStringList("gauges"));
      }

      // Iterates over a copy because entries are removed from files inside the loop.
      for (var file : new ArrayList<>(files)) {
        var fname = file.getName();
        if (!fname.toUpperCase().endsWith(".MWML")) continue;
        String name = fname.substring(0, fname.lastIndexOf('.'));
        var symbol = file.getParentFile().getName();
        // Only .mwml files whose key:name is listed by a selected page stay; other file types stay
        // in the list but are skipped by the later loops.
        if (!analysisIds.contains(symbol + ":" + name)) {
          // not included in pages, remove from files
          files.remove(file);
        }
      }

      // ask user if not set to overwrite
      if (!replaceAll) {
        // Builds one prompt for all conflicts, for example "SYM - Trend, SYM - Range"; declining
        // drops just those files and still imports the rest.
        var names = "";
        var rmFiles = new ArrayList<>();
        for (var file : files) {
          var fname = file.getName();
          if (!fname.toUpperCase().endsWith(".MWML")) continue;
          String name = fname.substring(0, fname.lastIndexOf('.'));
          var instr = MWInstrument.resolveFromKey(file.getParentFile().getName());
          if (instr == null) continue;
          File af = instr.getAnalysisFile(name);
          if (af != null && af.exists()) {
            if (!Util.isEmpty(names)) names += ", ";
            names += instr.getSymbol() + " - " + name;
            rmFiles.add(file);
          }
        }
        if (!Util.isEmpty(names)) {
          if (!this.askConfirm("TITLE_ANALYSIS_EXISTS", localize("MSG_REPLACE_EXISTING_ANALYSES", names)))
            files.removeAll(rmFiles);
        }
      }

      for (var file : files) {
        var fname = file.getName();
        if (!fname.toUpperCase().endsWith(".MWML")) continue;

        // construct Analysis object
        var name = fname.substring(0, fname.lastIndexOf('.'));
        var symbol = file.getParentFile().getName();
        var instr = MWInstrument.resolveFromKey(symbol);
        if (instr == null) {
          Util.log.warning("ImportPagesDialog() unable to resolve instrument: " + symbol);
          continue;
        }

        var ma = new Analysis(name, instr);
        ma.setData(Util.readFile(file));
        ma.setLastUpdated(file.lastModified());

        // write file and update app
        AnalysisDirectory.write(ma, false, true);
        // As in the pack import, the store is touched only when it already holds this analysis.
        var old = AnalysisStore.find(ma);
        if (old != null)
          AnalysisStore.getOrCreate(ma);

        progress.setMaximum(1.0);
      }

      // import watchlists
      if (!wlNames.isEmpty()) {
        pagesFile = new File(dir, "watchlists.json");
        if (pagesFile.exists()) {
          var json = new JSONArray(Util.readFile(pagesFile)).asObjList();
          for (var wlJ : json) {
            var name = wlJ.str("name");
            if (!wlNames.contains(name)) continue;
            var wl = WatchList.fromJson(wlJ.toMap());
            // A watchlist whose name already exists is replaced only when replaceAll is set or the
            // user agrees; otherwise a new one is created.
            if (WatchLists.byName(wl.getName()) != null) {
              if (replaceAll || askConfirm("TITLE_WATCHLIST_EXISTS", localize("MSG_REPLACE_WATCHLIST", wl.getName()))) {
                WatchLists.replace(wl);
              }
            }
            else WatchLists.create(wl);
          }
        }
      }

      // import gauge panels
      if (!gaugeIds.isEmpty()) {
        pagesFile = new File(dir, "gauge_panels.json");
        if (pagesFile.exists()) {
          var json = new JSONArray(Util.readFile(pagesFile)).asObjList();
          for (var gJ : json) {
            var id = gJ.str("id");
            if (!gaugeIds.contains(id)) continue;
            var gi = new GaugePanelInfo(gJ);
            var ext = GaugePanelInfo.findById(gi.getId());
            // Short-circuits: a gauge panel with an unknown id is saved without asking, while an
            // existing one needs replaceAll or the user's consent.
            if (ext == null || replaceAll || askConfirm("TITLE_GAUGEPANEL_EXISTS", localize("MSG_REPLACE_GAUGEPANEL", gi.getName()))) {
              gi.save();
            }
          }
        }
      }


      // now pages
      List<String> pageNames = new ArrayList<>();
      // Existing titles are captured before the switch to the FX thread and are not updated as
      // pages are added below.
      for (Page page : dh.getPages()) {
        pageNames.add(page.getTitle());
      }

      // Page creation and the rename dialogs work on UI objects, so they run on the FX thread.
      UIUtil.runOnFxThread(() -> {
        Page newPage = null;
        for (JSONObject pageObj : pagesJSON.asObjList()) {
          var title = pageObj.str("title");
          if (!selection.contains(title)) continue;
          boolean replaceId = false;
          // A clashing title opens PageExistsDialog: Quit stops all remaining pages, Skip drops
          // this one, and OK keeps or changes the name.
          if (pageNames.contains(title)) {
            PageExistsDialog dialog = new PageExistsDialog(this, title, selection);
            dialog.showAndWait();
            if (dialog.isCancelled2()) return;
            if (dialog.isCancelled()) continue;
            var newName = dialog.getNewName();
            if (!Util.compare(title, newName)) {
              replaceId = true;
              title = newName;
            }
          }
          Page page = dh.createPage();
          page.fromJSON(pageObj.obj("page"));
          page.setTitle(title);
          // Only a renamed page has its id checked: if the id equals any page id already in the
          // dock, regeneratePageId is called.
          if (replaceId) {
            for (Page p : dh.getPages()) {
              if (Util.compare(page.getPageId(), p.getPageId())) {
                page.regeneratePageId();
              }
            }
          }
          dh.replacePage(page);
          newPage = page;
        }
        // The last page imported becomes the active page.
        if (newPage != null)
          dh.setActivePage(newPage);
      });

    }
    catch (Exception ex) {
      // Failures after unpacking are shown with their message; analyses, watchlists and panels
      // saved before the failure remain.
      ex.printStackTrace();
      showError("TITLE_IMPORT_PAGES_ERROR", localize("MSG_IMPORT_PAGES_ERROR", ex.getMessage()));
    }
  }
}
