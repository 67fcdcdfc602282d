/*
 * Builds the content of the flag filter menu: one icon button per flag in a grid, plus a button
 * that clears the filter. Every button writes its choice into the owning button's selectedFlag.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Flag;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

class FlagFilterMenu extends VBox
{
  
  FlagFilterMenu(FlagFilterButton b, List tickers)
  {
    Button clearButton=new Button(b.getString("LBL_CLEAR_FILTER"));
    clearButton.getStyleClass().add("flat-button");
    clearButton.setMaxWidth(Double.MAX_VALUE);
    clearButton.setOnAction(e -> b.selectedFlag.set(null));
    // With no flags to offer, only the clear button is shown.
    if (Util.isEmpty(tickers))
    {
      getChildren().setAll(clearButton);
    }
    else
    {
      // Flags are laid out four to a row
      int x=0, y=0;
      GridPane gp=new GridPane();
      for(Flag flag : (List<Flag>)tickers)
      {
        Button btn=new Button("", flag.getGraphic());
        btn.getStyleClass().add("flat-button");
        btn.setOnAction(e -> b.selectedFlag.set(flag));
        gp.add(btn, x++, y);
        // Wraps after the fourth column, so five flags fill row 0 and put the fifth at column 0 of
        // row 1.
        if (x>=4) { x=0; y++; }
      }
      getChildren().setAll(new Label(b.getString("LBL_FILTER_BY_FLAG")), gp, clearButton);
    }
  }
  
}
