/*
 * Imports analysis files from a zip pack into the analyses of matching instruments. Choosing a
 * file fills the table from readPackAnalyses, which lists each .mwml entry whose parent folder
 * resolves to an instrument. The Import button unzips the pack to a temporary folder on a
 * TaskScheduler task and writes each selected analysis through AnalysisDirectory. The name prefix
 * and overwrite choices are applied during the write. The chosen file, prefix and overwrite flag
 * are saved as JSON and restored the next time the dialog opens.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.util.FormDialog;

import chart.study.AnalysisCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import org.json.JSONObject;

/**
 * Dialog for importing analyses packs
 */
public class ImportPackDialog extends FormDialog {
  
  /**
   * The file field cannot be typed into. Pressing it opens the browse chooser, and its text
   * listener keeps the table in step with the chosen pack.
   */
  public ImportPackDialog() { 
    super((Stage)null);
    setTitle(translate("TITLE_IMPORT_PACK"));
    setIcon(Icon.IMPORT_PACK);
    setTop(translate("MSG_IMPORT_PACK"), 600);
    
    final TextField file = createTextField("", 450, true);
    file.setEditable(false);
    final Button browseBtn = createActionButton("BTN_BROWSE", e->{
      FileChooser fc = new FileChooser();
      // Falls back in turn to the backup, default and home directories until one exists.
      File dir = PlatformSettings.getLastDataDir();
      if(dir==null || !dir.exists()) dir = PlatformSettings.getBackupDir();
      if(dir==null || !dir.exists()) dir = PlatformSettings.getDefaultDir();
      if(dir==null || !dir.exists()) dir = CommonUtil.getHomeDirectory();
      fc.setInitialDirectory(dir);
      fc.setTitle(translate("TITLE_CHOOSE_PACK_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(translate("MSG_PACK_FILES"), "*.zip", "*.ZIP"));    
      File f = fc.showOpenDialog(UIUtil.getMainWindow());
      if(f==null) return;
      PlatformSettings.setLastDir(f.getParentFile());
      file.setText(f.getAbsolutePath());
    });
    file.setOnMousePressed(e->browseBtn.fire());
    TableView<AnalysisInfo> table = createTableView(500, 300, true);
    new TableConfig(Columns.Analysis.IMPORT_EXPORT).configure(table);
    VBox.setVgrow(table, Priority.ALWAYS);
    final TextField prefix = createTextField("", 150, false);
    final CheckBox overwriteFld = createCheckBox("LBL_OVERWRITE_EXISTING_ANALYSES", false);
    GridPane fp = createGridPane();
    fp.addRow(0, createFieldLabel("LBL_FILE"), createHBox(file, browseBtn));
    fp.addRow(1, createFieldLabel("LBL_PREFIX"), prefix);
    fp.addRow(2, createLabel(""), overwriteFld);
    setCenter2(createVBox(createSpacer(5), fp, createSpacer(5), table));
    // Only an existing path ending in .zip fills the table, and all of its entries start out
    // selected. Any other text empties the table.
    file.textProperty().addListener((observable, oldValue, newValue)->{
      if(!CommonUtil.isBlank(newValue) && newValue.toLowerCase().endsWith(".zip")) {
        File f = new File(newValue);
        if(!f.exists()) {
          table.getItems().clear();
          return;
        }
        table.getItems().setAll(readPackAnalyses(f));
        table.getSelectionModel().selectAll();
      }
      else {
        table.getItems().clear();
      }
    });
    
    // Import stays disabled until a file is chosen and at least one analysis is selected.
    setUpdateHandler(() -> {
      defaultButton.setDisable(CommonUtil.isBlank(file.getText()) || CommonUtil.isEmpty(table.getSelectionModel().getSelectedItems()));
    });
    setBottomButtons(
        createButton("BTN_IMPORT", e-> {
          File selectedFile = new File(file.getText());
          List<AnalysisInfo> selected = new ArrayList(table.getSelectionModel().getSelectedItems());
          // One step per selected analysis plus 8 for unpacking. For 5 selected analyses the total
          // is 13.
          final ProgressPopupPane pp = new ProgressPopupPane(selected.size()+8);
          // Spaces are removed from the prefix, so a prefix made only of spaces adds nothing.
          String prefixStr = CommonUtil.removeChar(prefix.getText(), ' ');
          pp.setMessage("TITLE_IMPORTING_PACK");
          TaskScheduler.execute(() -> {
            File tempDir = null;
            try {
              pp.setMessage("MSG_UNPACKING");
              // Each import unpacks into a fresh temporary folder, which is deleted on both the
              // failure and the success paths.
              tempDir = Files.createTempDirectory("mwbackup").toFile();
              CommonUtil.unzip(selectedFile, tempDir);
              pp.advanceBy(8);
            }
            catch(Exception e1) { // Catch indicates invalid file
              // Any failure to create the folder or unzip is reported as an invalid pack, and the
              // import ends at once.
              e1.printStackTrace();
              showError("TITLE_INVALID_PACK_FILE", "MSG_INVALID_PACK_FILE");
              CommonUtil.deleteDirectory(tempDir);
              finishDialog();
              return;
            }
            
            try {
              // Only .mwml files under the pack's analysis folder are imported. Each file's parent
              // folder name is its instrument key.
              File dir = new File(tempDir, "analysis");
              List<File> files = CommonUtil.listFiles(dir, true);
              pp.setMessage("MSG_IMPORTING_ANALYSIS_FILES");
              for(File f : files) {
                String anaName = f.getName();
                if(!anaName.toUpperCase().endsWith(".MWML")) continue;
                anaName = anaName.substring(0, anaName.lastIndexOf('.'));
                String instrKey = f.getParentFile().getName();
                MWInstrument instr = MWInstrument.resolveFromKey(instrKey);
                if(instr==null) {
                  CommonUtil.log.warning("ImportPackDialog() unable to resolve instrument: "+instrKey);
                  continue;
                }
                boolean selectedItem=false;
                for(AnalysisInfo info : selected) {
                  // Matching uses the instrument identity and the name before the prefix, so
                  // adding a prefix never breaks the match.
                  if(info.getInstrument() == instr && CommonUtil.isEqual(info.getName(), anaName)) {
                    selectedItem=true;
                    break;
                  }
                }
                if(!selectedItem) continue;
                
                // Prefix (might be empty field)
                if(!CommonUtil.isBlank(prefixStr)) anaName = prefixStr+anaName;
                
                // When overwrite is ticked, existing analyses are replaced without asking.
                if(!overwriteFld.isSelected()) {
                  File exists = instr.getAnalysisFile(anaName);
                  if(exists!=null && exists.exists()) {
                    String msg = translate("MSG_REPLACE_INSTR_ANALYSIS",instr.getSymbol(),anaName);
                    // Declining stops the whole import, not just this analysis.
                    if(!askConfirm("TITLE_ANALYSIS_EXISTS", msg)) {
                      break;
                    }
                  }
                }
                Analysis ana = new Analysis(anaName, instr);
                // The analysis keeps the file's own modification time as its last-updated value.
                ana.setData(CommonUtil.readFile(f));
                ana.setLastUpdated(f.lastModified());
                AnalysisDirectory.write(ana, false, true);
                if(AnalysisCache.findCached(ana)!=null) AnalysisCache.store(ana); // update cache if the analysis is cached
                pp.advanceBy(1);
              }
            } catch (Exception e1) {
              e1.printStackTrace();
              showError("TITLE_IMPORT_PACK_ERROR", translate("MSG_IMPORT_PACK_ERROR", e1.getMessage()));
            }
            // Reached after normal completion, after a confirmation was declined, and after an
            // error was reported.
            CommonUtil.deleteDirectory(tempDir);
            finishDialog();
          });
          // The task runs apart from this handler, so the settings below are saved and the form
          // closes without waiting for the import to finish.
          showProgressPane(pp);
          JSONObject obj = new JSONObject();
          obj.put("file", selectedFile);
          obj.put("overwrite", overwriteFld.isSelected());
          obj.put("prefix", prefixStr);
          PlatformSettings.setLastPackImport(obj.toString());
          closeAndSetClosable(false);
        }),
        createActionButton("BTN_SELECT_ALL", e->table.getSelectionModel().selectAll()),
        createCancelButton()
    );
    

    // Defaults
    String lastImport = PlatformSettings.getLastPackImport();
    // The file listener is already registered, so restoring the path also fills and selects the
    // table. A file that no longer exists is not restored.
    if(!CommonUtil.isBlank(lastImport)) {
      try {
        JSONObject obj = new JSONObject(lastImport);
        File f = obj.getFile("file");
        if(f!=null && f.exists()) file.setText(f.getAbsolutePath());
        if(obj.has("prefix")) prefix.setText(obj.str("prefix"));
        if(obj.has("overwrite")) overwriteFld.setSelected(obj.is("overwrite"));
      }
      catch(Exception e) {
        CommonUtil.log.warning("ImportPackDialog() bad json: "+lastImport);
        e.printStackTrace();
      }
    }
  }
  
  // Read all the instruments/analyses in the specified pack
  private List readPackAnalyses(File packFile) {
    // Returns a table row for each .mwml entry whose instrument resolves. Read errors are printed
    // and leave whatever was collected so far.
    final List<AnalysisInfo> analyses = new ArrayList();
    try {
      ZipFile zf = new ZipFile(packFile);
      zf.stream().forEach(zipEntry -> {
        String name = zipEntry.getName();
        if(!name.toLowerCase().endsWith(".mwml")) return;
        // For an entry such as analysis/KEY/Trend.mwml, the analysis name is Trend and the
        // instrument key is KEY, the last folder before the file.
        String anaName = name.substring(name.lastIndexOf('/')+1, name.lastIndexOf('.'));
        String symKey = name.substring(0, name.lastIndexOf('/'));
        symKey = symKey.substring(symKey.lastIndexOf('/')+1);
        MWInstrument instr = MWInstrument.resolveFromKey(symKey);
        // Entries whose key does not resolve to an instrument are left out of the table.
        if(instr!=null) analyses.add(new AnalysisInfo(instr, anaName, zipEntry.getLastModifiedTime().toMillis()));
      });
      zf.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return analyses;
  }
}
