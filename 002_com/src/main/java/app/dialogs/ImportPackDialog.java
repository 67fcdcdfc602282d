/*
 * Lets the user pick a zip pack, lists the analysis files inside it, and imports the chosen ones
 * into the instrument analysis folders. Picking a file sets the read-only path field. The field's
 * listener then reads the zip's .mwml entries through readAnalysisInfos into the table and selects
 * them all. Import copies the selection, unpacks the zip into a temporary folder on a background
 * task, and writes each selected analysis with an optional name prefix, asking before an overwrite
 * unless the checkbox is set. The file, prefix and overwrite choice are saved as JSON and put back
 * the next time the dialog opens.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import app.analysis.AnalysisStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import org.json.JSONObject;

public class ImportPackDialog extends ValidatedDialog {

  public ImportPackDialog() {
    super((Stage)null);

    setTitle(localize("TITLE_IMPORT_PACK"));
    setIcon(Icon.IMPORT_PACK);
    setTopMessage(localize("MSG_IMPORT_PACK"), 600);

    var fileField = createTextField("", 450, true);
    fileField.setEditable(false);
    var browseBtn = createButton("BTN_BROWSE", e -> {
      var fc = new FileChooser();
      var initDir = AppConfig.getLastDir();
      // Tries the last-used folder, then the backup folder, then the user's home folder, keeping
      // the first that is non-null and exists.
      if (initDir == null || !initDir.exists()) initDir = AppConfig.getBackupDirectory();
      if (initDir == null || !initDir.exists()) initDir = AppConfig.getLastDir();
      if (initDir == null || !initDir.exists()) initDir = Util.getHomeDirectory();
      fc.setInitialDirectory(initDir);
      fc.setTitle(localize("TITLE_CHOOSE_PACK_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(localize("MSG_PACK_FILES"), "*.zip", "*.ZIP"));
      var file = fc.showOpenDialog(UIUtil.getActiveWindow());
      if (file == null) return;
      // Storing the parent folder makes the next browse open there; the page import dialog reads
      // the same setting.
      AppConfig.setLastDir(file.getParentFile());

      fileField.setText(file.getAbsolutePath());
    });
    // The field is read-only, so clicking it opens the same chooser as the button.
    fileField.setOnMousePressed(e -> browseBtn.fire());


    var table = this.<AnalysisInfo>createTableView(500, 300, true);
    new TableConfig(Columns.Analysis.IMPORT_EXPORT).configure(table);
    VBox.setVgrow(table, Priority.ALWAYS);

    var prefixField = createTextField("", 150, false);

    var replaceCB = createCheckBox("LBL_OVERWRITE_EXISTING_ANALYSES", false);

    var form = createGridPane();
    form.addRow(0, createLabel("LBL_FILE"), createHBox(fileField, browseBtn));
    form.addRow(1, createLabel("LBL_PREFIX"), prefixField);
    form.addRow(2, createPlainLabel(""), replaceCB);

    setCenterNode(createVBox(createSpacer(5), form, createSpacer(5), table));

    // Registered before the saved settings are put back at the end of the constructor, so
    // restoring a path also fills the table. Only text ending in .zip, in any case, is read; a
    // missing file or any other text empties the table.
    fileField.textProperty().addListener((obs, old, val) -> {
      if (!Util.isEmpty(val) && val.toLowerCase().endsWith(".zip")) {
        var file = new File(val);
        if (!file.exists()) {
          table.getItems().clear();
          return;
        }
        table.getItems().setAll(readAnalysisInfos(file));
        table.getSelectionModel().selectAll();
      }
      else table.getItems().clear();
    });

    setUpdateAction(() -> {
      // Import stays disabled until a pack path is set and at least one row is selected.
      okButton.setDisable(Util.isEmpty(fileField.getText()) || Util.isEmpty(table.getSelectionModel().getSelectedItems()));
    });

    setBottomButtons(
        // Import
        createLabeledButtonHandled("BTN_IMPORT", e -> {
          var packFile = new File(fileField.getText());
          // Copied here so the background task works from a fixed list of rows.
          var selections = new ArrayList<>(table.getSelectionModel().getSelectedItems());
          // Sized as one unit per selected analysis plus 8; the task passes 8 once unpacking
          // succeeds and 1 for each imported file.
          var progress = new ProgressPopupPane(selections.size() + 8);
          // Only leading spaces are stripped; the prefix is then put in front of each imported
          // name, so prefix "old_" turns "Trend" into "old_Trend".
          var prefix = Util.stripLeading(prefixField.getText(), ' ');

          progress.setMessage("TITLE_IMPORTING_PACK");

          // Runs off the FX thread and the dialog closes right after starting it, so the task
          // reports only through the progress popup and the error and confirm dialogs.
          Globals.execute(() -> {
            File tempDir = null;
            try {
              progress.setMessage("MSG_UNPACKING");
              tempDir = Files.createTempDirectory("mwbackup").toFile();
              Util.unzip(packFile, tempDir);
              progress.setMaximum(8.0);
            }
            catch (Exception ex) {
              ex.printStackTrace();
              showError("TITLE_INVALID_PACK_FILE", "MSG_INVALID_PACK_FILE");
              // tempDir is still null if creating it failed; finish() is called on this path as it
              // is on the normal one at the end.
              Util.deleteDirectory(tempDir);
              finish();
              return;
            }

            try {
              // The pack is expected to hold analysis/<instrument key>/<name>.mwml, and the folder
              // name is what resolves the instrument.
              var files = Util.listFiles(new File(tempDir, "analysis"), true);
              progress.setMessage("MSG_IMPORTING_ANALYSIS_FILES");
              for (var file : files) {
                var fname = file.getName();
                if (!fname.toUpperCase().endsWith(".MWML")) continue;

                // construct Analysis object
                var name = fname.substring(0, fname.lastIndexOf('.'));
                var symbol = file.getParentFile().getName();
                var instr = MWInstrument.resolveFromKey(symbol);
                if (instr == null) {
                  Util.log.warning("ImportPackDialog() unable to resolve instrument: " + symbol);
                  continue;
                }

                boolean selected = false;
                for (var selection : selections) {
                  // Matching uses the name before the prefix is added and compares instruments by
                  // reference, so a file counts only if its table row resolved to the same
                  // instrument object.
                  if (selection.getInstrument() == instr && Util.compare(selection.getName(), name)) {
                    selected = true;
                    break;
                  }
                }
                if (!selected) continue;

                if (!Util.isEmpty(prefix))
                  name = prefix + name;

                // With overwrite checked there is no existence check and no prompt.
                if (!replaceCB.isSelected()) {
                  // The check uses the prefixed name, because that is the name that will be
                  // written.
                  var outputFile = instr.getAnalysisFile(name);
                  if (outputFile != null && outputFile.exists()) {
                    // Declining stops the whole import rather than skipping this file; files
                    // already written stay written.
                    if (!askConfirm("TITLE_ANALYSIS_EXISTS", localize("MSG_REPLACE_INSTR_ANALYSIS", instr.getSymbol(), name)))
                      break;
                  }
                }

                var ma = new Analysis(name, instr);
                ma.setData(Util.readFile(file));
                ma.setLastUpdated(file.lastModified());

                // write file and update app
                AnalysisDirectory.write(ma, false, true);
                // The in-memory store is updated only when it already holds a matching analysis;
                // otherwise only the file is written.
                var old = AnalysisStore.find(ma);
                if (old != null)
                  AnalysisStore.getOrCreate(ma);
                progress.setMaximum(1.0);
              }
            }
            catch (Exception ex) {
              // Any failure while writing stops the loop; analyses written before it remain, and
              // the temp folder is still removed below.
              ex.printStackTrace();
              showError("TITLE_IMPORT_PACK_ERROR", localize("MSG_IMPORT_PACK_ERROR", ex.getMessage()));
            }

            Util.deleteDirectory(tempDir);
            finish();
          });

          showPopup(progress);

          JSONObject json = new JSONObject();
          json.put("file", packFile);
          json.put("overwrite", replaceCB.isSelected());
          json.put("prefix", prefix);
          // Saved as soon as the task starts, before any analysis is written, so the settings are
          // kept even if the import then fails.
          AppConfig.setLastPackImport(json.toString());

          // Closes the dialog at once while the background task keeps running.
          forceClose(false);
        }),

        // Select All
        createButton("BTN_SELECT_ALL", e -> {
          table.getSelectionModel().selectAll();
        }),

        createDefaultCancelButton()
    );

    // restore last input from json
    var json = AppConfig.getLastPackImport();
    if (!Util.isEmpty(json)) {
      try {
        // A parse or type error is logged, and fields already set from the JSON keep their values.
        JSONObject banJ = new JSONObject(json);
        var file = banJ.getFile("file");
        // A remembered pack that no longer exists is not restored, so the table starts empty.
        if (file != null && file.exists())
          fileField.setText(file.getAbsolutePath());
        if (banJ.has("prefix")) prefixField.setText(banJ.str("prefix"));
        if (banJ.has("overwrite")) replaceCB.setSelected(banJ.is("overwrite"));
      }
      catch (Exception ex) {
        Util.log.warning("ImportPackDialog() bad json: " + json);
        ex.printStackTrace();
      }
    }

  }

  /**
   * Reads only the zip's directory, without unpacking it. For example, entry
   * analysis/SYM/Trend.mwml gives name Trend and folder analysis/SYM, whose last segment SYM is
   * resolved to an instrument; entries whose key does not resolve are left out. Any exception,
   * including one from an entry with no folder in its path, ends the scan and returns what was
   * collected so far.
   */
  private List<AnalysisInfo> readAnalysisInfos(File file) {
    List<AnalysisInfo> result = new ArrayList<>();
    try {
      var zf = new ZipFile(file);
      zf.stream().forEach((entry) -> {
        var fname = entry.getName();
        if (!fname.toLowerCase().endsWith(".mwml")) return;
        var name = fname.substring(fname.lastIndexOf('/') + 1, fname.lastIndexOf('.'));
        var dirPath = fname.substring(0, fname.lastIndexOf('/'));
        var symbol = dirPath.substring(dirPath.lastIndexOf('/') + 1);
        var instr = MWInstrument.resolveFromKey(symbol);
        if (instr != null)
          result.add(new AnalysisInfo(instr, name, entry.getLastModifiedTime().toMillis()));
      });
      zf.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }
}
