/*
 * Creates a renamed copy of an existing scan: the name must not match any existing scan name, and
 * confirming clones the scan, gives the clone the entered name and registers it, leaving the
 * original unchanged.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.TextField;

public class CopyScanDialog extends FormDialog {

  public CopyScanDialog(ScanInfo scan) {
    super(false);
    setTitle(localize("TITLE_COPY_SCAN", scan.getName()));
    setTop("MSG_COPY_SCAN", 450);
    setIcon(Icon.COPY);

    // A scan named "Trend" starts here as "Trend - Copy".
    TextField nameField = createTextField(scan.getName() + " - Copy", 350, true);
    addUniqueValidation(nameField, ScanInfo.getNames(), "E_SCAN_EXISTS");

    setCenter2(createRow(label("LBL_NAME"), nameField));
    setBottomButtons(createDefaultButton(e->{
      ScanInfo newScan = scan.clone();
      newScan.setName(nameField.getText());
      ScanInfo.register(newScan);
      closeAndSetClosable(false);
    }), createCancelButton());
    focusNode(nameField);
  }
}
