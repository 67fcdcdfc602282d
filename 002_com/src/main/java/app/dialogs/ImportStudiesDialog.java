/*
 * Lets the user pick JAR files and keeps their paths in a list. On import, each file is copied
 * into the study directory, StudyFactory reloads the studies, and the dialog closes. The add
 * button, a click on an empty list, or a double click opens a file chooser, and the remove button
 * drops the selected paths. The update action keeps remove and import enabled only when they have
 * something to act on.
 */
package app.dialogs;

import app.study.StudyFactory;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;

import java.io.File;
import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ImportStudiesDialog extends ValidatedDialog {
  /**
   * Items are path strings, so duplicates are detected by exact path text.
   */
  private ListView jarList;

  public ImportStudiesDialog() {
    super(true);
    setTitle(getString("TITLE_IMPORT_STUDIES"));
    setTopMessage("MSG_IMPORT_STUDIES", 550);
    setIcon(Enums.Icon.STUDY);

    setBottomButtons(createOkButtonLabeled("BTN_IMPORT", false, event -> {
      importJars();
      forceClose(false);
    }), createDefaultCancelButton());

    var addButton = createButton("BTN_ADD", false, event -> {
      // The chooser starts in the stored import directory, or in the home directory when none is
      // stored or it no longer exists.
      var initialDir = (File)AppConfig.getHistDataSettings().get("dataImportDir");
      if ((initialDir == null) || !initialDir.exists())
        initialDir = Util.getHomeDirectory();
      var dialog = new FileChooser();
      if ((initialDir != null) && initialDir.isDirectory() && initialDir.exists())
        dialog.setInitialDirectory(initialDir);

      dialog.setTitle(getString("TITLE_CHOOSE_JAR_FILES"));
      dialog.getExtensionFilters().add(new ExtensionFilter(getString("MSG_JAR_FILES"), "*.jar", "*.JAR"));
      var files = dialog.showOpenMultipleDialog(this);
      if (Util.isEmpty(files)) return;

      // Every chosen file rewrites the stored import and last directories, so the parent of the
      // last file in the list is what is remembered.
      for (var file : files) {
        AppConfig.getHistDataSettings().set("dataImportDir", file.getParentFile());
        AppConfig.setLastDirectory(file.getParentFile());
        if (!jarList.getItems().contains(file.getPath())) jarList.getItems().add(file.getPath());
      }
      refresh();
    });

    var removeButton = createButton("BTN_REMOVE", true, event -> {
      // The selection is copied first because it is a live view that changes while removeAll is
      // taking items out.
      var selections = new ArrayList<>(jarList.getSelectionModel().getSelectedItems());
      jarList.getItems().removeAll(selections);
      jarList.getSelectionModel().clearSelection();
      refresh();
    });

    jarList = createListView(true);
    // With an empty list any click opens the chooser; otherwise only a double click does.
    jarList.setOnMouseClicked(e -> {
      if (Util.isEmpty(jarList.getItems()) || UIUtil.isDoubleClick(e))
        addButton.fire();
    });
    jarList.setPrefHeight(200);

    var box = createVBox(createLabel("LBL_JAR_FILES"), jarList);
    HBox.setHgrow(box, Priority.ALWAYS);
    var hbox = createHBox(new Node[] {box, createHBox(addButton, removeButton)});
    setCenterNode(createVBox(hbox));
    setUpdateAction(() -> {
      removeButton.setDisable(Util.isEmpty(jarList.getSelectionModel().getSelectedItems()));
      okButton.setDisable(jarList.getItems().size() == 0);
    });
    focusNode(addButton);
  }

  private void importJars() {
    var dir = StudyFactory.getStudyDirectory();
    if (dir == null) return;
    if (!dir.exists())
      dir.mkdirs();

    // A missing source file is logged and skipped, and so is a file whose destination is the same
    // file. An existing study file with the same name is deleted and replaced.
    for(var f : jarList.getItems()) {
      var file = new File((String)f);
      if (!file.exists()) {
        Util.log.warning("ImportStudiesDialogFX::doImport() file does not exist: " + f);
        continue;
      }

      try {
        var dest = new File(dir, file.getName());
        if (dest.equals(file)) {
          Util.log.warning("ImportStudiesDialogFX::doImport() source and destination file are the same: " + f);
          continue;
        }
        if (dest.exists()) dest.delete();
        Util.copyFile(file, dest);
      } catch(Exception e) {
        // The first failed copy shows an error and returns, so later files are not copied and
        // studies are not reloaded.
        showError(getString("TITLE_E_IMPORT_JAR", file.getName()), getString("MSG_E_IMPORT_JAR", file.getName(), e.getMessage()));
        e.printStackTrace();
        return;
      }
    }
    StudyFactory.reloadStudies(true);
  }
}
