/*
 * Builds a form dialog for startup and application settings: font family, maximum heap and VRAM
 * with their use-default boxes, extra VM arguments and an SDK extensions directory. Each control
 * is seeded from StartupSettings or AppSettings and laid out as one labelled row in a grid.
 * Nothing is written back until the default button is pressed and the user confirms. The browse
 * handler and the save handler share the chosen SDK directory through the sdkDirectory field.
 */
package com.melsanex.platform.ui.util;

import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.StartupSettings;

import java.io.File;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.stage.DirectoryChooser;

public class AdvancedSettingsDialog extends FormDialog {
	/**
	 * Starts as the stored extensions directory and changes only when the browse dialog returns a
	 * folder; the save handler reads it only when the use-default box is unchecked.
	 */
	private File sdkDirectory;
	
	public AdvancedSettingsDialog() {
		super(UIUtil.getMainWindow(), false);
		setTitle(localize("TITLE_STARTUP_ADVANCED_SETTINGS"));		
		setTop("MSG_STARTUP_ADVANCED_SETTINGS", 500);		
		setBottomButtons(createDefaultButton(), createCancelButton());
		// Heap spinner cap. Total memory divided by 1024 and rounded gives mb, and the cap is
		// three quarters of it, so 16384 gives 12288; a zero or negative result keeps the cap at
		// 32.
		int maxMem = 32;
		int mb = (int)Math.round(CommonUtil.getTotalMemory()/1024d);
		if (mb > 0) maxMem = (int)Math.round(3.0*mb/4d);
		Spinner<Integer> maxHeap = createSpinner(StartupSettings.getMaxHeap(), 1, maxMem, 1);
		CheckBox defaultHeap = createCheckBox("LBL_USE_DEFAULT", StartupSettings.isMaxHeapAuto());
		Spinner<Integer> vram = createSpinner(StartupSettings.getMaxVram(), 1024, 99999, 1);
		CheckBox defaultVram = createCheckBox("LBL_USE_DEFAULT", StartupSettings.isMaxVramAuto());
		TextField vmArgsField = createTextField(StartupSettings.getVmArgs(), 400, false);
		
		List<String> families = Font.getFamilies();
		String family = AppSettings.getFontFamily();
		// use the installed family's own spelling of the stored name
		for(String f : families) if (CommonUtil.matches((Object)f, (Object)family)) family = f;
		// If no installed family matches, the stored name is passed in as the selection unchanged.
		ComboBox<String> familyBox = createComboBox(families, family);
		
		GridPane grid = createGrid();
		int rowIdx=0;

		grid.addRow(rowIdx++, createLabel("LBL_SYSTEM_FONT"), familyBox);
		grid.addRow(rowIdx++, createLabel("LBL_MAX_HEAP"), createBox(maxHeap, defaultHeap));
		grid.addRow(rowIdx++, createLabel("LBL_MAX_VRAM"), createBox(vram, defaultVram));
		grid.addRow(rowIdx++, createLabel("LBL_VM_ARGS"), vmArgsField);

		// SDK Extension Directory
		sdkDirectory = AppSettings.getSdkExtensionsDir();
		// The field cannot be typed into; clicking it fires the browse button instead.
		TextField sdkDirField = createTextField(AppSettings.getSdkExtensionsDir().getAbsolutePath(), 300, false);
		sdkDirField.setEditable(false);
		Button sdkChooser = createButton("BTN_BROWSE");
		CheckBox sdkDefaultDir = createCheckBox("LBL_USE_DEFAULT", AppSettings.isSdkExtDirMissing());
		// The chooser opens at the current pick; a cancelled dialog returns null and leaves both
		// the field and sdkDirectory as they were.
		sdkChooser.setOnAction(event -> {
			DirectoryChooser chooser = new DirectoryChooser();
			chooser.setTitle(localize("TITLE_CHOOSE_SDK_EXT_DIR"));
			chooser.setInitialDirectory(sdkDirectory);
			File selectedDir = chooser.showDialog(UIUtil.getMainWindow());
			if (selectedDir != null) {
				sdkDirectory = selectedDir;
				sdkDirField.setText(sdkDirectory.getAbsolutePath());
				refreshState();
			}			
		});
		
		sdkDirField.setOnMouseClicked(evt -> {
			sdkChooser.fire();
		});
		
		// The listener below fires only on later changes, so the starting disabled state is set
		// here by hand.
		sdkChooser.setDisable(sdkDefaultDir.isSelected());
		sdkDefaultDir.selectedProperty().addListener((obs, ov, nv) -> {
			sdkChooser.setDisable(nv);
			if (nv) sdkDirField.setText(AppSettings.getDefaultSdkExtDir().getAbsolutePath());
		});
		grid.addRow(rowIdx++, createLabel("LBL_SDK_EXT_DIR"), createBox(sdkDirField, sdkChooser, sdkDefaultDir));
		
		setCenter2(grid);
		
		// Greys out each spinner while its use-default box is checked.
		setUpdateHandler(() -> {
			maxHeap.setDisable(defaultHeap.isSelected());
			vram.setDisable(defaultVram.isSelected());
		});
		
		defaultButton.setOnAction( e -> {
			// If the user declines, nothing is saved and the handler returns.
			if (!askConfirm("TITLE_WARNING_STARTUP_OPTIONS", "MSG_CONFIRM_STARTUP_OPTIONS")) return;
			// Each number is stored alongside its auto flag, so spinner values are saved even
			// while the default box is checked.
			StartupSettings.setMaxHeap(CommonUtil.toInteger(maxHeap.getValue()));
			StartupSettings.setMaxHeapAuto(defaultHeap.isSelected());
			StartupSettings.setMaxVram(CommonUtil.toInteger(vram.getValue()));
			StartupSettings.setMaxVramAuto(defaultVram.isSelected());
			StartupSettings.setVmArgs(CommonUtil.nullIfEmpty(vmArgsField.getText()));
			StartupSettings.save();
			
			AppSettings.setFontFamily(familyBox.getValue());

			// With the default box checked, null is stored. Otherwise a picked directory that does
			// not exist is not stored, and the previous setting is kept.
			if (sdkDefaultDir.isSelected()) 
				AppSettings.setSdkExtensionsDir(null); // unsets it!  switch back to the default
			else if (sdkDirectory != null && sdkDirectory.exists())
				AppSettings.setSdkExtensionsDir(sdkDirectory);
			AppSettings.saveSettings();
			
			closeAndSetClosable(false);
		});
	}
}
