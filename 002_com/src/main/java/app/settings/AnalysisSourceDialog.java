/*
 * Creates a new analysis source or edits an existing one, depending on whether the constructor
 * receives null. The directory can be set only through a folder chooser, opened from the browse
 * button or by clicking the field. An updater keeps OK disabled until both name and directory are
 * filled in. The OK handler either builds a new AnalysisSource or writes the fields back into the
 * object passed in, and callers read the result through getSource().
 */
package app.settings;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.AnalysisSource;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;

public class AnalysisSourceDialog extends ValidatedDialog {
    private TextField directoryField;
    /**
     * When the dialog is opened for a new source, this stays null until the OK handler runs.
     * Otherwise it is the caller's own object, which OK changes in place.
     */
    private AnalysisSource src;
    
    public AnalysisSourceDialog(AnalysisSource src) {
        super(UIUtil.getMainWindow());
        setTitle(localize("TITLE_ANALYSIS_SOURCE"));
        setTopMessage("MSG_ANALYSIS_SOURCE", 600);
        setIcon(Icon.OPEN_FOLDER);
        this.src = src;
      
        TextField nameField = createTextField(src == null ? "" : src.getName(), 200, true);
        directoryField = createTextField(src == null ? "" : src.getDirectory().getAbsolutePath(), 500, true);
        directoryField.setEditable(false);
        directoryField.setOnMouseReleased(e -> chooseDirectory());
        // New sources start read-only.
        CheckBox roBox = createCheckBox("LBL_READ_ONLY", src == null ? true : src.isReadOnly());
        Button browse = createButton("BTN_BROWSE", e -> chooseDirectory());
        
        GridPane gridPane = createGridPane();
        int row = 0;
        gridPane.addRow(row++, createFieldLabel("LBL_NAME"), nameField);
        gridPane.addRow(row++, createFieldLabel("LBL_DIRECTORY"), directoryField, browse);
        gridPane.add(roBox, 1, row++);
        setCenterNode(gridPane);
        
        setUpdater(() -> okButton.setDisable(Util.isEmpty(nameField.getText()) || Util.isEmpty(directoryField.getText())));
        setButtons(new ButtonBase[] { createOkButton(event -> {
            if (this.src == null) {
                this.src = new AnalysisSource(Util.trim(nameField.getText()), new File(directoryField.getText()), roBox.isSelected());
            }
            else {
                src.setName(Util.trim(nameField.getText()));
                src.setDirectory(new File(directoryField.getText()));
                src.setReadOnly(roBox.isSelected());
            }
            forceClose(false);
        }), createCancelButton() });
    }
    
    public AnalysisSource getSource() {
        return src;
    }
    
    /**
     * Opens the chooser at the parent of the current directory, so the current folder appears as
     * an entry, and falls back to the last directory stored in AppConfig. A valid choice fills the
     * field and stores the chosen folder's parent as the new last directory.
     */
    private void chooseDirectory() {
        File dir = null;
        if (!Util.isEmpty(directoryField.getText())) {
            File file = new File(directoryField.getText());
            if (file.exists() && file.isDirectory()) {
                dir = file.getParentFile();
            }
        }
        if (dir == null) {
            dir = AppConfig.getLastDirectory();
        }
        DirectoryChooser chooser = new DirectoryChooser();
        chooser.setTitle(localize("TITLE_CHOOSE_ANALYSIS_SOURCE"));
        if (dir != null && dir.exists())
            chooser.setInitialDirectory(dir);
        File file = chooser.showDialog(this);
        if (file == null || !file.exists() || !file.isDirectory()) return;
        directoryField.setText(file.getAbsolutePath());
        AppConfig.setLastDirectory(file.getParentFile());
        // Runs the updater again so the OK button reflects the newly filled directory.
        update();
    }
}
