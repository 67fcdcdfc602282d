/*
 * A read-only path field with a browse button and an optional clear button; the chosen file is
 * held in fileProperty. Browsing opens an open-file dialog, stores the result and remembers its
 * folder as the platform's last directory, and clearing sets the file to null. A listener on
 * fileProperty keeps the text in step, and disabling the whole box disables both buttons.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;

import java.io.File;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class FileChooserField extends HBox implements Refreshable {
	private ObjectProperty<File> fileProperty = new SimpleObjectProperty<File>();
	
	public FileChooserField(File file, String description, List<String> extensions, boolean displayClear) {
		super(5);
		final TextField textField = createTextField("", 300, true);
		textField.setEditable(false);
		
		Button browseButton = createButton("BTN_BROWSE", e -> {
			FileChooser chooser = new FileChooser();
			File file2use = getFile();
			// With no current file the dialog opens in the last used directory; otherwise it opens
			// in the file's folder with the file's name filled in.
			File dir = (file2use == null?PlatformSettings.getLastDir():file2use.getParentFile());

			chooser.setInitialDirectory(dir);
			chooser.setInitialFileName(file2use == null?"":file2use.getName());
			chooser.setTitle(localize("TITLE_CHOOSE_FILE"));
			if (!CommonUtil.isEmpty(extensions)) {
				String desc = description;
				// Without a description, the filter label is built from the extensions joined with
				// commas, for example from "*.csv" and "*.txt".
				if (CommonUtil.isEmpty(desc)) desc = localize("MSG_FILES", CommonUtil.join(extensions, ","));
				chooser.getExtensionFilters().add(new ExtensionFilter(desc, extensions.toArray(new String[0])));
			}

			File f = chooser.showOpenDialog(UIUtil.getMainWindow());
			// Cancelling leaves the current file unchanged.
			if (f == null) return;
			setFile(f);
			PlatformSettings.setLastDir(f.getParentFile());
			textField.setText(f.getAbsolutePath());
		});

		Button clearButton = createButton("BTN_CLEAR", e -> {
			setFile(null);
		});
		if (displayClear)
			getChildren().setAll(textField, browseButton, clearButton);
		else getChildren().setAll(textField, browseButton);
		
		// The clear button is disabled along with the browse button even when it is not shown.
		disableProperty().addListener((obs,oldVal,newVal) -> { 
			browseButton.setDisable(newVal); 
			clearButton.setDisable(newVal); 
		});

		textField.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
			// A click on the field opens the chooser only while the control is enabled.
			if (!isDisable()) browseButton.fire();
		});
		
		fileProperty.addListener((obs,oldVal,newVal) -> { 
			textField.setText(newVal == null?"":newVal.getAbsolutePath());
		});
		// This is set after the listener is added so the initial file appears in the text field.
		fileProperty.set(file);
	}
	
	public void setFile(File file) { fileProperty.set(file); }
	public File getFile() {	return fileProperty.get(); }
	public ObjectProperty<File> fileProperty() { return fileProperty; }
}
