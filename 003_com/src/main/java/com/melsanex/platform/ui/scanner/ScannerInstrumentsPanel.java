/*
 * Wraps an InstrumentListPane that edits the scan's instrument list, filled from ScanInfo at
 * construction. isReady reports edits not yet stored, and onSetup writes the edited list back to
 * ScanInfo. isEmpty lets the wizard page refuse to go on with no instruments.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.util.InstrumentListPane;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import java.util.Collection;

public class ScannerInstrumentsPanel extends ValidatedPane
{
  private InstrumentListPane scanListEditor;

  private ScanInfo scanInfo;

  public ScannerInstrumentsPanel(Refreshable refresher, ScanInfo scanInfo)
  {
    super(refresher);
    this.scanInfo = scanInfo;
    
    // Editor for the list of instruments to scan
    scanListEditor = new InstrumentListPane();
    scanListEditor.setInstruments(scanInfo.getScanList());
    setCenter(scanListEditor);
  }

  @Override
  public boolean isReady()
  {
    return !CommonUtil.isListEqual(scanListEditor.getInstruments(), scanInfo.getScanList());
  }

  @Override
  public void onSetup()
  {
    scanInfo.setScanList(scanListEditor.getInstruments());
  }

  @Override
  public boolean isEmpty()
  {
    return CommonUtil.isEmpty((Collection<?>) scanListEditor.getInstruments());
  }
}
