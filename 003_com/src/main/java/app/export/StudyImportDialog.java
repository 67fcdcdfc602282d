/*
 * Builds a list of study jar paths picked by the user and, on Import, copies each one into the
 * studies directory, then reloads the studies. Add opens a multi-select chooser, appends paths not
 * already listed and remembers the folder; Remove drops the selected entries. The update handler
 * keeps Remove disabled without a selection and Import disabled while the list is empty.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import app.study.StudyFactory;

public class StudyImportDialog extends FormDialog {
	/**
	 * Holds path strings; the Add handler keeps the entries free of duplicates.
	 */
	private ListView jarList;
	
	public StudyImportDialog() {
		super(true);
		setTitle(getString("TITLE_IMPORT_STUDIES"));
		setTop("MSG_IMPORT_STUDIES", 550);
		setIcon(Enums.Icon.STUDY);

		setButtons(createActionButton("BTN_IMPORT", false, ae -> {
			importJars();
			closeDialog(false);
        }), createCancelButton());

		final Button add = createSideButton("BTN_ADD", false, ae -> {
			// The starting folder is the stored "dataImportDir" from the historical data settings,
			// falling back to the home directory, and it is used only if it is an existing
			// directory.
			File dir = (File)PlatformSettings.getHistDataSettings().get("dataImportDir");
			if (dir == null || !dir.exists()) dir = CommonUtil.getHomeDir();
			FileChooser chooser = new FileChooser();
			if (dir != null && dir.isDirectory() && dir.exists()) {
				chooser.setInitialDirectory(dir);
			}
			chooser.setTitle(getString("TITLE_CHOOSE_JAR_FILES"));
			chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("MSG_JAR_FILES"), "*.jar", "*.JAR"));
			List<File> files = chooser.showOpenMultipleDialog(StudyImportDialog.this);
			if (CommonUtil.isEmpty(files)) return;
			for(File f : files) {
				// This runs for each chosen file, so the last file's parent folder is the one
				// remembered.
				PlatformSettings.getHistDataSettings().set("dataImportDir", f.getParentFile());
				PlatformSettings.setLastDirectory(f.getParentFile());
				if (!jarList.getItems().contains(f.getPath())) {
					jarList.getItems().add(f.getPath());
				}
			}
			runUpdate();
		});
		
		Button remove = createSideButton("BTN_REMOVE", true, ae -> {
			List list = new ArrayList(jarList.getSelectionModel().getSelectedItems());
			jarList.getItems().removeAll(list);
			jarList.getSelectionModel().clearSelection();
			runUpdate();
		});
		jarList = createListView(true);
		jarList.setOnMouseClicked(ae -> {
			// A click on an empty list or a double-click opens the chooser.
			if (CommonUtil.isEmpty(jarList.getItems()) || UIUtil.isDoubleClick(ae)) add.fire();
		});
		jarList.setPrefHeight(200);
		VBox vb = createVBox(createTitleLabel("LBL_JAR_FILES"), jarList);
		HBox.setHgrow(vb, Priority.ALWAYS);
		HBox box = createHBox(vb, createButtonBox(add, remove));
		setCenter2(createVBox(box));
		setUpdateHandler(() -> {
			remove.setDisable(CommonUtil.isEmpty(jarList.getSelectionModel().getSelectedItems()));
			defaultButton.setDisable(jarList.getItems().size() == 0);
		});
		setInitialFocus(add);
	}

	/**
	 * Returns without copying if there is no studies directory, and creates the directory if it is
	 * missing. Paths that no longer exist are logged and skipped. The first copy failure shows an
	 * error and returns, so later jars are not copied and studies are not reloaded.
	 */
	private void importJars() {
		File studies = StudyFactory.getStudiesDirectory();
		if (studies == null) return;
		if (!studies.exists()) studies.mkdirs();
		for(Iterator iter = jarList.getItems().iterator(); iter.hasNext(); ) {
			String jarName = (String)iter.next();
			File f = new File(jarName);
			if (!f.exists()) {
				CommonUtil.logger.warning("ImportStudiesDialogFX::doImport() file does not exist: "+jarName);
				continue;
			}
			try {
				File d = new File(studies, f.getName());
				// When the jar was picked from the studies directory itself, deleting the target
				// below would delete the source.
				if (d.equals(f)) {
					CommonUtil.logger.warning("ImportStudiesDialogFX::doImport() source and destination file are the same: "+jarName);
					continue;
				}
				if (d.exists()) d.delete();
				CommonUtil.copyFile(f, d);
			}
			catch(Exception e) {
				showError(getString("TITLE_E_IMPORT_JAR", f.getName()), getString("MSG_E_IMPORT_JAR", f.getName(), e.getMessage()));
				e.printStackTrace();
				return;
			}
		}
		StudyFactory.loadStudies(true);
	}
}
