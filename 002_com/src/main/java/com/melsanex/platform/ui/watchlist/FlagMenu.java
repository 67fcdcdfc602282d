/*
 * Builds a flag picker for one instrument. It holds a grid of recently used flags, a grid of
 * standard flags with one row per color and one column per flag type, a button that opens
 * FlagChooserDialog, and buttons to clear this instrument's flag or every flag in the table's
 * watch list. Each pick sets the instrument's flag id and calls WatchLists.notifyAllUpdated with
 * its key. A pick from the standard grid is also recorded as recent; a pick from the recent grid
 * is not.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.databean.WatchLists;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

class FlagMenu extends VBox {
  FlagMenu(WatchListTable table, MWInstrument instrument) {
    super();
    GridPane recentBox = new GridPane();
    int row = 0, col = 0;

    // Recently used flags: at most 7 per row and 5 rows
    for (String flagId : (List<String>)AppConfig.getRecentFlags()) {
      // Ids that no longer resolve are skipped without taking a grid cell.
      Flag flag = Flag.get(flagId);
      if (flag == null) continue;
      
      Button button = new Button("", flag.getGraphic());
      button.getStyleClass().add("flat-button");
      button.setOnAction(e -> {
        instrument.setFlagId(flagId);
        WatchLists.notifyAllUpdated(instrument.getKey());
      });
      
      recentBox.add(button, col++, row);
      // Columns run from 0 to 6, so the 8th button wraps to column 0 of row 1.
      if (col > 6) {
        col = 0;
        row++;
      }
      // After the 35th button the wrap moves row to 5 and the loop stops, which caps the grid at 7
      // by 5.
      if (row > 4)
        break;
    }

    GridPane flagBox = new GridPane();
    row = col = 0;
    // Each color fills one row and each flag type one column. A type with no flag for that color
    // is skipped without advancing the column.
    for (Color color : new Color[] {Color.RED, Color.BLUE, Color.PURPLE, Color.VIOLET, Color.GREEN, Color.LIGHTGREEN, Color.ORANGE, Color.YELLOW}) {
      for (Enums.Flag type : Enums.Flag.values()) {
        Flag flag = Flag.get(type, color);
        if (flag == null) continue;
        Button button = new Button("", flag.getGraphic());
        button.getStyleClass().add("flat-button");
        button.setOnAction(e -> {
          instrument.setFlagId(flag.getId());
          AppConfig.addRecentFlag(flag.getId());
          WatchLists.notifyAllUpdated(instrument.getKey());
        });
        flagBox.add(button, col++, row);
      }
      row++;
      col = 0;
    }
    
    var moreBtn = new Button(table.localize("LBL_MORE_FLAGS"));
    moreBtn.getStyleClass().add("flat-button");
    moreBtn.setMaxWidth(Double.MAX_VALUE);
    moreBtn.setOnAction(e -> {
      new FlagChooserDialog(table, instrument).showAndWait();
    });
    
    // The recent section is added only when the recent list is non-empty.
    if (!Util.isEmpty(AppConfig.getRecentFlags()))
      getChildren().addAll(new Label(table.localize("LBL_RECENT")), recentBox);
    getChildren().addAll(new Label(table.localize("LBL_STANDARD")), flagBox, moreBtn);
    
    // The clear button is offered only when the instrument currently has a flag.
    if (!Util.isEmpty(instrument.getFlagId())) {
      Button clearSymbolBtn = new Button(table.localize("LBL_CLEAR_FLAG"));
      clearSymbolBtn.getStyleClass().add("flat-button");
      clearSymbolBtn.setMaxWidth(Double.MAX_VALUE);
      clearSymbolBtn.setOnAction(e -> {
        instrument.setFlagId(null);
        WatchLists.notifyAllUpdated(instrument.getKey());
      });
      getChildren().add(clearSymbolBtn);
    }
    
    var clearAllBtn = new Button(table.localize("LBL_CLEAR_ALL_FLAGS"));
    clearAllBtn.getStyleClass().add("flat-button");
    clearAllBtn.setMaxWidth(Double.MAX_VALUE);
    clearAllBtn.setOnAction(e -> {
      // Entries without a ticker are skipped. A single notification with a null key follows, not
      // one per instrument.
      for (WLEntry entry : (List<WLEntry>)table.panel.getWatchList().getEntries()) {
        LiveTicker ticker = entry.getTicker();
        if (ticker == null) continue;
        ticker.getInstrument().setFlagId(null);
      }
      WatchLists.notifyAllUpdated(null);
    });
    getChildren().add(clearAllBtn);
  }

}
