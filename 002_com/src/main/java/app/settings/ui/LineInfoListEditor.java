/*
 * Editor for a list of lines, showing one row per enabled line plus a trailing blank row for
 * adding one. Rows report edits through a shared listener that commits the enabled rows as a new
 * list and rebuilds the rows when a line is switched on or off; each new list is written to the
 * settings by the linesProperty listener.
 */
package app.settings.ui;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.settings.LineListSettingDescriptor;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

public class LineInfoListEditor extends SettingControl {
  private ObjectProperty<List<LineInfo>> linesProperty = new SimpleObjectProperty<>();
  private List<LineInfoRow> lineBars = new ArrayList<>();
  private LineInfo defaultLine;
  private List<LineInfo> initialLines;
  boolean suppressUpdates = false;
  boolean readOnly;

  // rows are rebuilt when a line is switched on or off
  private ChangeListener<LineInfo> lineChangeListener = (v, o, n) -> {
    // Deferred with runLater so the commit and rebuild run after the current event; e.g. ticking
    // the blank row after lines A and B commits A, B and the new line, then the rebuild adds a
    // fresh blank row.
    UIUtil.runLater(() -> {
      // Only an enabled-state flip changes which rows exist; other edits keep the rows and just
      // commit. The commit comes first, so the rows are rebuilt from the list holding the edit.
      commitValue();
      if(o.isEnabled() != n.isEnabled()) rebuildRows();
    });
  };

  public LineInfoListEditor(LineListSettingDescriptor desc, SettingsBase sd, boolean readOnly) {
    this.readOnly = readOnly;
    List<LineInfo> lineList = (List<LineInfo>)sd.get(desc.getId());
    lineList = new ArrayList<>(lineList);
    // An empty list gets one disabled placeholder so the last-line lookup for defaultLine has a
    // line.
    if(lineList.isEmpty()) lineList.add(new LineInfo(null, false));

    this.initialLines = lineList;
    linesProperty.set(lineList);
    defaultLine = (LineInfo) lineList.getLast().enabled(false);
    rebuildRows();

    disabledProperty().addListener(inv -> updateEnabledState());
    if(readOnly) setDisable(true);
    updateEnabledState();

    linesProperty.addListener((v, o, n) -> sd.set(desc.getId(), n));
  }

  private void rebuildRows() {
    // Listeners come off the old rows first so discarded rows no longer trigger commits.
    lineBars.forEach(row -> row.lineInfoProperty().removeListener(lineChangeListener));
    lineBars = new ArrayList<>();
    for(LineInfo info: linesProperty.get()) {
      if(!info.isEnabled()) continue;
      lineBars.add(new LineInfoRow(this, info));
    }
    // add default
    if(lineBars.isEmpty() || lineBars.getLast().getLineInfo().isEnabled()) lineBars.add(new LineInfoRow(this, defaultLine));
    lineBars.forEach(row -> row.lineInfoProperty().addListener(lineChangeListener));
    getChildren().setAll(createRowBox(lineBars.toArray(new javafx.scene.Node[0])));
  }

  @Override
  public void commitValue() {
    if(suppressUpdates) return;
    List<LineInfo> lines = new ArrayList<>();
    for(LineInfoRow ib: lineBars) {
      if (ib.getLineInfo().isEnabled())
        lines.add(ib.getLineInfo());
    }
    linesProperty.set(lines);
  }

  public List<LineInfo> getLines() { return linesProperty.get(); }
  public ObjectProperty<List<LineInfo>> linesProperty() { return linesProperty; }

  public boolean hasChanges() {
    return !Util.compare(initialLines, getLines());
  }
}
