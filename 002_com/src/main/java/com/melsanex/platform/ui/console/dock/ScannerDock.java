package com.melsanex.platform.ui.console.dock;

import app.analysis.AnalysisModel;
import app.dialogs.ExportScanDialog;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.scanner.ManageScansDialog;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.BorderPane;

/**
 * Dock showing the results table of one saved scan, chosen from the scans in the ScanInfo registry.
 * While linked, a click on a result loads its instrument in the window the dock is shown in.
 */
public class ScannerDock extends ConsoleDockable implements UpdateListener {
  private BooleanProperty linked = new SimpleBooleanProperty(true);
  private ComboBox<ScanInfo> scanBox = new ComboBox<>();
  private ScanInfo scanInfo;
  /** The ScanResult rows of the scan shown; a scan opened anew starts with none. */
  private List results = new ArrayList();
  GridTable table;

  public ScannerDock() {
    super("LBL_SCANNER");
    setKey("scanFactory");
    setIcon(Icon.SCAN);

    addIconAction("MANAGE_SCANS", Icon.MANAGE_SCANS, _ -> new ManageScansDialog(this).show());
    addToolbarToggle("LINK_SCANNER", Icon.LINK_DOCK, linked);
    addIconAction("EXPORT_SCAN_RESULTS", Icon.EXPORT_EXCEL, _ -> { if (scanInfo != null) new ExportScanDialog(table, scanInfo.getName()).show(); });

    scanBox.getItems().setAll(ScanInfo.getAll());
    scanBox.valueProperty().addListener((obs, old, val) -> { if (val != null && val != scanInfo) openScan(val); });
    ((BorderPane)getContent()).setTop(scanBox);
    buildTable();
    // Must be matched by removeListener in destroy, or the dock stays registered.
    ScanInfo.addListener(this);
  }

  @Override
  public void destroy() {
    ScanInfo.removeListener(this);
    super.destroy();
    if (table != null) table.destroy();
    table = null;
  }

  /** Shows the scan in this dock and runs it; the results of the scan shown before are dropped. */
  public void openScan(ScanInfo info) {
    scanInfo = info;
    results.clear();
    scanBox.setValue(info);
    if (table != null) table.destroy();
    buildTable();
    if (info != null) Globals.execute(() -> showResults(info, info.scan()));
  }

  /** Shows what the scan found, unless another scan was opened while it ran. */
  private void showResults(ScanInfo info, List found) {
    UIUtil.runLater(() -> {
      if (info != scanInfo || table == null) return;
      results.addAll(found);
      table.setItems(results);
      setTitle(scanInfo.getName() + " (" + results.size() + ")");
    });
  }

  public ScanInfo getScanInfo() { return scanInfo; }

  public void setScanInfo(ScanInfo info) { openScan(info); }

  public boolean isLinked() { return linked.get(); }

  public void setLinked(boolean link) { linked.set(link); }

  /**
   * Study scans show the bar index of the match and pattern scans the pattern name, as the
   * ScanResult column lists set out.
   */
  private void buildTable() {
    List cols = scanInfo != null && scanInfo.getType() == ScanType.STUDY ? Columns.ScanResult.STUDY : Columns.ScanResult.PATTERNS;
    table = new GridTable(TableSettings.fromColumnInfoList(cols), cols, null);
    table.setClickHandler((event, row) -> {
      if (row == null || !linked.get()) return;
      MWInstrument instr = ((AnalysisModel)((PropertyBean)row).getProperty("analysis")).getInstrument();
      WindowFrame station = (WindowFrame)getLinkedWindow();
      if (station != null && station.getInstrument() != instr) station.setInstrument(instr);
    });
    table.setItems(results);
    setCenterNode(table.getNode());
    setTitle(scanInfo == null ? localizeMessage("LBL_SCANNER") : scanInfo.getName() + " (" + results.size() + ")");
  }

  /**
   * Keeps the scan list current. A scan saved again under its name (an edit) is shown in its new
   * form; one that was removed or renamed is no longer shown.
   */
  @Override
  public void updated() {
    UIUtil.runLater(() -> {
      scanBox.getItems().setAll(ScanInfo.getAll());
      ScanInfo found = scanInfo == null ? null : ScanInfo.find(scanInfo.getName());
      if (found != scanInfo) openScan(found);
      else scanBox.setValue(scanInfo);
    });
  }

  // used for serialization
  public static DockFactory createFactory() {
    return new ScannerDockFactory();
  }
}
