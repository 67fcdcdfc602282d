/*
 * Edits the text style of one ticker row in a watch list, starting from the ticker's current style
 * and offering the watch-list cell font as the default. On OK the style is written to the ticker
 * and the list is notified so its views redraw.
 */
package com.melsanex.platform.ui.watchlist;

import app.settings.ui.FontEditor;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.TextStyle;

import settings.FontSetting;
import settings.PairDescriptor;

import app.cloud.AppSettings;

import javafx.scene.layout.GridPane;

public class TickerStyleDialog extends ValidatedDialog {

  public TickerStyleDialog(WatchList wl, WLTicker ticker) {
    super(false);

    setTitle(localizeMessage("TITLE_WL_TICKER", ticker.getTicker().getSymbolDisplay()));
    setIcon(Enums.Icon.PENCIL);
    setTopMessage("MSG_WL_TICKER", 450);

    // The default text color is white on the dark theme and black otherwise, and the third color
    // is left null.
    FontSetting defaultFontSetting = new FontSetting(new TextStyle(AppSettings.getWatchListCellFont(), (UIUtil.darkTheme ? Colors.white : Colors.black), null), false);
    FontSetting initialStyle = ticker.getStyle();

    FontEditor textStyle = new FontEditor(new PairDescriptor("style", "Text Style", defaultFontSetting, true, true, "", true), initialStyle, false, false);

    GridPane gridPane = createGridPane();
    int cnt = 0;
    gridPane.addRow(cnt++, createLabel("LBL_TEXT_COLORS"), textStyle);
    setCenterNode(gridPane);  
    
    setBottomButtons(createOkButtonHandled( e -> {
      // Turning the editor off clears the ticker's own style by storing null.
      ticker.setStyle(textStyle.getValue().isEnabled() ? textStyle.getValue() : null);
      wl.notifyUpdated();
      forceClose(false);
    }),
        createDefaultCancelButton());
          
  }
  
  
}
