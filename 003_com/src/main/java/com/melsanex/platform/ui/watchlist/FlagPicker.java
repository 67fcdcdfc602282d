/*
 * Builds a panel of flag buttons for one instrument. It holds a grid of recently used flags, a
 * grid of standard flags with one row per colour and one column per flag type, and a button that
 * opens FlagDialog for other choices. It also offers buttons to clear this instrument's flag or
 * every flag in the current watch list. Each choice sets the flag id on the instrument, then calls
 * WatchLists.notifyAllUpdated so views redraw.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.databean.WatchLists;

import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Flag picker panel
 */
class FlagPicker extends VBox {
  
  FlagPicker(WatchListPane watchListPane, MWInstrument instr) {
    // Recently used flags
    var rRecent = 0;
    // rRecentC is the column and rRecent the row: a row wraps after 7 buttons, and the loop stops
    // once row 4 fills, so at most 35 recent flags show.
    var rRecentC = 0;
    var recentPane = new GridPane();
    for(var flagID : (List<String>) PlatformSettings.getRecentFlags()) {
      Flag f = Flag.get(flagID);
      // Ids that no longer resolve to a Flag are skipped without taking a grid cell.
      if (f == null) continue;
      var b = new Button("", f.getGraphic());
      b.getStyleClass().add("flat-button");
      // Picking a recent flag does not call addRecentFlag, unlike the standard grid below.
      b.setOnAction(e -> { instr.setFlagId(flagID); WatchLists.notifyAllUpdated(instr.getKey()); });
      recentPane.add(b, rRecentC++, rRecent);
      if (rRecentC > 6) {
        rRecentC = 0;
        rRecent++;
      }
      if (rRecent > 4) break; // Stop after 5 rows
    }
    
    var r = 0;
    var rc = 0;
    var flagPane = new GridPane();
    // Eight colours, each across all flag types; a combination with no Flag is skipped, and rc
    // advances only when a button is added, so later buttons shift left rather than leave a gap.
    for(Color c : new Color[] { Color.RED, Color.BLUE, Color.PURPLE, Color.VIOLET, Color.GREEN, Color.LIGHTGREEN, Color.ORANGE, Color.YELLOW}) {      
      for(Enums.Flag t : Enums.Flag.values()) {
        var f = Flag.get(t, c);
        if (f == null) continue;
        var b = new Button("", f.getGraphic());
        b.getStyleClass().add("flat-button");
        b.setOnAction(e -> { instr.setFlagId(f.getId()); PlatformSettings.addRecentFlag(f.getId()); WatchLists.notifyAllUpdated(instr.getKey()); });
        flagPane.add(b, rc++, r);
      }
      // Each colour starts a new row at column 0.
      r++;
      rc = 0;
    }
    var moreFlags = new Button(watchListPane.getString("LBL_MORE_FLAGS"));
    moreFlags.getStyleClass().add("flat-button");
    moreFlags.setMaxWidth(Double.MAX_VALUE);
    moreFlags.setOnAction(e -> {
      var enterFlagDialog = new FlagDialog(watchListPane, instr);
      enterFlagDialog.showAndWait();
    });
    
    // The recent section shows whenever the stored list is non-empty, even if none of its ids
    // resolved and the grid is empty.
    if (!CommonUtil.isEmpty((Collection<?>) PlatformSettings.getRecentFlags()))
      getChildren().addAll(new Label(watchListPane.getString("LBL_RECENT")), recentPane);

    getChildren().addAll(new Label(watchListPane.getString("LBL_STANDARD")), flagPane, moreFlags);
    
    // Clear flag is offered only when the instrument currently has a non-empty flag id.
    if (!CommonUtil.isNullOrEmpty(instr.getFlagId())) {
      var clearFlag = new Button(watchListPane.getString("LBL_CLEAR_FLAG"));
      clearFlag.getStyleClass().add("flat-button");
      clearFlag.setMaxWidth(Double.MAX_VALUE);
      clearFlag.setOnAction(e -> { instr.setFlagId(null); WatchLists.notifyAllUpdated(instr.getKey()); });
      getChildren().add(clearFlag);
    }
    var clearAllFlags = new Button(watchListPane.getString("LBL_CLEAR_ALL_FLAGS"));
    clearAllFlags.getStyleClass().add("flat-button");
    clearAllFlags.setMaxWidth(Double.MAX_VALUE);
    clearAllFlags.setOnAction(e -> {
      // Entries without a ticker are skipped, and one notifyAllUpdated call with a null key
      // follows the loop instead of one call per instrument.
      for(WLEntry entry : (List<WLEntry>) watchListPane.controller.getWatchList().getEntries()) {
        var t = entry.getTicker();
        if (t == null) continue;
        t.getInstrument().setFlagId(null);
      }
      WatchLists.notifyAllUpdated(null);
    });
    getChildren().add(clearAllFlags);
  }

}
