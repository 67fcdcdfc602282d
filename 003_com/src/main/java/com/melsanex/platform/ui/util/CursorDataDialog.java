/*
 * Shows a two-column name/value table of cursor data in an always-on-top dialog. At most one
 * dialog is tracked, in the static instance field. updateData fills its rows on the FX thread
 * through runLater, showOrFocus creates the dialog or brings it forward, and close clears it.
 * Window bounds are kept in the static savedBounds, so a later instance reopens where the last one
 * was or where the restored state placed it.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;

import org.json.JSONObject;

public class CursorDataDialog extends FormDialog {
  private ReorderableTable table;
  private Map lastData;
  private static Rectangle2D savedBounds;
  private static CursorDataDialog instance;

  public CursorDataDialog() {
    super(null, true, false, -1, -1);
    instance = this;
    setTitle(localize("TITLE_CURSOR_DATA"));
    setIcon(Enums.Icon.CURSOR_DATA);
    setAlwaysOnTop(true);
    setMinSize(200, 200);
    // Column ratios give one third of the width to names and two thirds to values.
    table = new ReorderableTable(
        new TextCell("name", localize("LBL_NAME"), 0).setRatio(.33),
        new TextCell("value", localize("LBL_VALUE"), 0).setRatio(.67));
    table.getSettings().setEnabled(false);
    table.setReorderEnabled(true);
    table.setForceRefresh(false);
    table.getNode().setPrefHeight(225);
    setCenter2(table.getNode());
    // Bounds saved by an earlier instance take priority; otherwise the dialog is sized 400x400.
    if (savedBounds != null) {
      applyBounds(savedBounds);
    }
    else {
      setSize(400, 400);
    }
  }

  @Override
  protected void onFirstShow() {
  }

  @Override
  protected String getStateType() {
    return "cursor_data";
  }

  @Override
  protected Insets getContentPadding() {
    return UIUtil.insets(0);
  }

  // remember the restored bounds so that later instances can reuse them
  @Override
  public void fromJSON(JSONObject o) {
    super.fromJSON(o);
    // Restored bounds are copied to the static field so a later instance reuses them.
    savedBounds = getBoundsRectangle();
  }

  @Override
  public void close() {
    // Bounds are saved before closing and instance is cleared afterward, so getBounds and the next
    // showOrFocus see the last position.
    savedBounds = getBoundsRectangle();
    super.close();
    instance = null;
  }

  public static void updateData(final CompositeGraph graph, final Map map) {
    // Returns early when no dialog is open or the map is the one last applied, so repeated cursor
    // updates with the same data cause no table work.
    if (instance == null || CommonUtil.isEqual(map, instance.lastData)) return;

    UIUtil.runLater(() -> {
      // A null or empty map clears the table.
      if (CommonUtil.isNullOrEmpty(map)) {
        instance.table.clearRows();
        instance.lastData = map;
      }
      else {
        final var list = new ArrayList(map.size() + 1);
        // The first row names the chart as symbol(bar size) - chart name. One row per map key
        // follows, and each value is cast to String.
        final var str = graph.getDataContext().getInstrument().getSymbolDisplay() + "(" + graph.getDataContext().getBarSize() + ") - " + graph.getChart().getName();
        list.add(new CursorDataRow(Messages.getText("LBL_CHART"), str));
        for (final var key : (Set<String>)map.keySet()) {
          list.add(new CursorDataRow(key, (String)map.get(key)));
        }
        instance.table.setItems(list);
        // lastData is set on the FX thread after the table changes, so the early check compares
        // against data that was actually applied.
        instance.lastData = map;
      }
    });
  }

  public static CursorDataDialog getInstance() {
    return instance;
  }

  public static void showOrFocus() {
    UIUtil.runLater(() -> {
      if (instance == null) {
        final CursorDataDialog dlg = new CursorDataDialog();
        // Without saved bounds, the default bounds replace the 400x400 size set in the
        // constructor.
        if (savedBounds == null)
          dlg.applyBounds(UIUtil.getDefaultBounds());
        dlg.show();
      }
      else {
        if (instance.isIconified())
          instance.setIconified(false);
        instance.toFront();
      }
    });
  }

  public static Rectangle2D getBounds() {
    // Returns the live bounds while the dialog is open; otherwise the last saved ones, which stay
    // null until some dialog has been closed or restored.
    return instance == null ? savedBounds : instance.getBoundsRectangle();
  }
}
