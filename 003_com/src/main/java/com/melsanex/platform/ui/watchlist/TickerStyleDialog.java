/*
 * Edits the text style of one ticker row in a watch list, then notifies the list after saving.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.common.Enums.Icon.PENCIL;
import static com.melsanex.platform.common.themes.Colors.black;
import static com.melsanex.platform.common.themes.Colors.white;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.FormDialog;

import app.info.FontColorValue;
import app.info.OptionDescriptor;
import app.license.AppSettings;
import app.ui.settings.FontColorEditor;

public class TickerStyleDialog extends FormDialog {
  public TickerStyleDialog(WatchList wl, final WLTicker t) {
    super(false);
    setTitle(getString("TITLE_WL_TICKER", t.getTicker().getSymbolDisplay()));
    setIcon(PENCIL);
    setTop("MSG_WL_TICKER", 450);

    // The default style uses the watch-list cell font, white text in the dark theme or black
    // otherwise, and no background. The editor itself starts from the ticker's current style.
    var style = new FontColorValue(new TextStyle(AppSettings.getWatchListCellFont(), UIUtil.darkTheme ? white : black, null), false);
    var value = t.getStyle();
    var styleEditor = new FontColorEditor(new OptionDescriptor("style", "Text Style", style, true, true, "", true), value, false, false);

    int row = 0;
    var grid = createGridPane();
    grid.addRow(row++, createLabel("LBL_TEXT_COLORS"), styleEditor);

    setCenter2(grid);

    setBottomButtons(createDefaultButton(event -> {
      // A disabled style is stored as null, leaving the ticker with no style of its own. The watch
      // list is then notified of the change.
      t.setStyle(styleEditor.getValue().isEnabled() ? styleEditor.getValue() : null);
      wl.notifyUpdated();
      closeAndSetClosable(false);
    }), createCancelButton());
  }
}
