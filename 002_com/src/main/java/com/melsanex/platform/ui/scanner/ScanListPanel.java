/*
 * Edits a ScanInfo's instrument list through an InstrumentListPanel seeded from the scan. onInit
 * writes the edited items back, validation applies only while they differ from the scan, and an
 * empty list is an error.
 */
package com.melsanex.platform.ui.scanner;

import app.ui3.InstrumentListPanel;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.ScanInfo;

public class ScanListPanel extends ValidatedPane
{
  private InstrumentListPanel scanListEditor;
  private ScanInfo scanInfo;

  public ScanListPanel(Refreshable parent, ScanInfo scanInfo)
  {
    super(parent);
    this.scanInfo = scanInfo;

    scanListEditor = new InstrumentListPanel();
    scanListEditor.setItems(scanInfo.getScanList());
    setCenter(scanListEditor);
  }

  @Override
  public boolean isValidationEnabled() {
    return !Util.compare(scanListEditor.getItems(), scanInfo.getScanList());
  }

  /**
   * Writes the editor's current items back into scanInfo.
   */
  @Override
  public void onInit() { scanInfo.setScanList(scanListEditor.getItems()); }

  @Override
  public boolean hasErrors() {
    return Util.isEmpty(scanListEditor.getItems());
  }
}
