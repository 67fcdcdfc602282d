/*
 * Builds the font settings page: an icon-size combo box and four font choosers, for watch list
 * cells, watch list sections, the quote board and the news table. Each control's callback passes
 * the chosen value straight to a UIUtil or AppSettings setter. The save action only persists the
 * SYSTEM_FONTS config option.
 */
package app.settings;

import app.cloud.AppSettings;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.ConfigOption;

public class FontsPage extends BasePage {

  public FontsPage(PageContext ctx) {
    super(ctx, "TITLE_GENERAL_FONTS", "MSG_GENERAL_FONTS");
  }

  @Override
  protected void buildControls() {
    // The page keeps none of these values in a field, so the save action below has nothing of its
    // own to write; it relies on the setters these callbacks have already called.
    addRow("LBL_WINDOW_FONT_ICON_SIZE", createComboBox(Enums.FontIconSize.values(), UIUtil.getFontIconSize(), (val) -> {
      UIUtil.setFontIconSize(val);
    }));
    addRow(createRowLabel("LBL_WATCH_LIST_FONT"), createFontChooser(AppSettings.getWatchListCellFont(), AppFonts.getRegularFont14Compact(), (val) -> {
      AppSettings.setWatchListCellFont(val);
    }));

    addRow(createRowLabel("LBL_WL_SECTION_FONT"), createFontChooser(AppSettings.getGroupFont(), AppFonts.getBoldFont13(), (val) -> {
      AppSettings.setGroupFont(val);
    }));

    addRow(createRowLabel("LBL_QUOTE_BOARD_FONT"), createFontChooser(AppSettings.getQuoteBoardFont(), AppFonts.getRegularFont12Compact(), (val) -> {
      AppSettings.setQuoteBoardFont(val);
    }));

    addRow(createRowLabel("LBL_NEWS_TABLE_CELL_FONT"), createFontChooser(AppSettings.getNewsTableFont(), AppFonts.getBoldFont12(), (val) -> {
      AppSettings.setNewsTableFont(val);
    }));

    onSave(() -> AppConfig.saveConfig(ConfigOption.SYSTEM_FONTS));
  }
}
