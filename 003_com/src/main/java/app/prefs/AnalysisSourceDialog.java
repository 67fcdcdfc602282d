/*
 * A form dialog that either creates a new AnalysisSource or edits the one passed in, covering its
 * name, directory and read-only flag. The directory field cannot be typed into; clicking it or
 * Browse opens a directory chooser that fills it. The OK button stays disabled while the name or
 * the directory is blank. On OK the dialog builds a new source or changes the given one in place,
 * then closes. Callers read the result through getSource, which stays null when a create dialog is
 * cancelled.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.AnalysisSource;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;

import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

public class AnalysisSourceDialog extends FormDialog{
	private TextField directoryField;
	private AnalysisSource source;

	public AnalysisSourceDialog(AnalysisSource source) {
		super(UIUtil.getMainWindow());
		setTitle(translate("TITLE_ANALYSIS_SOURCE"));
		setTop("MSG_ANALYSIS_SOURCE", 600);
		setIcon(Enums.Icon.OPEN_FOLDER);
		this.source = source;
		// A null source means create mode, where the fields start empty and read-only starts
		// checked.
		var nameField = createTextField(source == null ? "" : source.getName(), 200, true);
		// For an existing source getDirectory must be non-null, because getAbsolutePath is called
		// on it directly.
		directoryField = createTextField(source == null ? "" : source.getDirectory().getAbsolutePath(), 500, true);
		directoryField.setEditable(false);
		directoryField.setOnMouseReleased(e -> chooseDirectory());
		var readOnly = createCheckBox("LBL_READ_ONLY", source == null ? true : source.isReadOnly());
		var browseBtn = createButton("BTN_BROWSE", e -> chooseDirectory());
		var grid = getGridPane();
		
		int row=0;
		grid.addRow(row++, createLabel("LBL_NAME"), nameField);
		grid.addRow(row++, createLabel("LBL_DIRECTORY"), directoryField, browseBtn);
		// The read-only box goes in column 1 under the inputs and leaves the label column empty.
		grid.add(readOnly, 1, row++);
		setCenter2(grid);

		// Both fields are checked after trimming blanks, so a name made only of spaces also keeps
		// OK disabled.
		setUpdateHandler(() -> {
			defaultButton.setDisable(CommonUtil.isBlank(nameField.getText()) || 
					                 CommonUtil.isBlank(directoryField.getText()));
		});

		setBottomButtons(createDefaultButton(e -> {
			// Create mode makes a new object. Edit mode changes the caller's object, so the
			// caller's own reference sees the new name, directory and flag.
			if (this.source == null) {
				this.source = new AnalysisSource(CommonUtil.trimText(nameField.getText()), new File(directoryField.getText()), readOnly.isSelected());
			}
			else {
				this.source.setName(CommonUtil.trimText(nameField.getText()));
				this.source.setDirectory(new File(directoryField.getText()));
				this.source.setReadOnly(readOnly.isSelected());
			}
			closeAndSetClosable(false);
		}), createCancelButton());
	}
	
	public AnalysisSource getSource() { return source; }
	
	/**
	 * The chooser starts at the parent of the current directory when the field names an existing
	 * directory, and otherwise at the last image directory. A cancelled or invalid choice returns
	 * without touching the field.
	 */
	private void chooseDirectory() {
		File dir = null;
		if (!CommonUtil.isBlank(directoryField.getText())) {
			var file = new File(directoryField.getText());
			if (file.exists() && file.isDirectory()) dir = file.getParentFile();
		}
		if (dir == null) dir = PlatformSettings.getLastImageDir();
		
		DirectoryChooser fc = new DirectoryChooser();
		fc.setTitle(translate("TITLE_CHOOSE_ANALYSIS_SOURCE"));
		if (dir != null && dir.exists()) fc.setInitialDirectory(dir);
		File file = fc.showDialog(this);
		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}
		directoryField.setText(file.getAbsolutePath());
		// The parent of the chosen folder is saved as the last image directory, so a later chooser
		// opens beside this folder rather than inside it.
		PlatformSettings.setLastImageDir(file.getParentFile());
		refreshDisplay();
	}
}
