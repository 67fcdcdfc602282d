/*
 * Asks for a name for a copy of a scan, prefilled as the original name plus " - Copy". The name
 * must be unique among the names from ScanInfo.getNames(). On OK, a clone with that name is
 * registered and the dialog closes.
 */
package com.melsanex.platform.ui.scanner;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;

public class CopyScanDialog extends ValidatedDialog
{
  public CopyScanDialog(ScanInfo scan)
  {
    super(false);
    setTitle(getString("TITLE_COPY_SCAN", new Object[] { scan.getName() }));
    setTopMessage("MSG_COPY_SCAN", 450);
    setIcon(Enums.Icon.COPY);
    
    // For example, a scan named "Breakouts" is offered as "Breakouts - Copy".
    var txt = createTextField(scan.getName() + " - Copy", 350, true);
    addUniqueValidator(txt, ScanInfo.getNames(), "E_SCAN_EXISTS");
    setCenterNode(createRow(new Node[] { createLabel("LBL_NAME"), txt }));
    setBottomButtons(new ButtonBase[] { 
      createOkButtonHandled(e -> {
        // The clone, not the original, is renamed and registered, so the source scan keeps its
        // name.
        ScanInfo cscan = scan.clone();
        cscan.setName(txt.getText());
        ScanInfo.register(cscan);
        closeDialog(false);
      }), createDefaultCancelButton()
    });

    setInitialFocus(txt);
  }
}
