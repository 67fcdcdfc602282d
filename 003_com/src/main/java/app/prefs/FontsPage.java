/*
 * Builds the font preferences page: one combo box for the window font icon size and four font
 * editor rows for the watch list, its sections, the quote board and the news table. Each control
 * gets the current value and a lambda that applies a new value, and each font row also gets the
 * platform default. Saving raises one SYSTEM_FONTS configuration change.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import app.license.AppSettings;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.PlatformDefaults;
import com.melsanex.platform.common.PlatformSettings;

import java.awt.Font;

public class FontsPage extends ConfigPage {

   public FontsPage(PageContext ctx) {
      super(ctx, "TITLE_GENERAL_FONTS", "MSG_GENERAL_FONTS");
   }

   /** Creates the controls of this page */
   @Override
   protected void buildContent() {
      addLabeledRow("LBL_WINDOW_FONT_ICON_SIZE", createComboBox(Enums.FontIconSize.values(), UIUtil.getFontIconSize(), (v) -> UIUtil.setFontIconSize((Enums.FontIconSize)v)));
      // Editors report their value as Object, so each setter lambda casts it to Font before
      // storing it in AppSettings.
      addPairRow(createRowLabel("LBL_WATCH_LIST_FONT"), createFontEditor(AppSettings.getWatchListCellFont(), PlatformDefaults.getWatchListFont(), (v) -> AppSettings.setWatchListCellFont((Font)v)));
      addPairRow(createRowLabel("LBL_WL_SECTION_FONT"), createFontEditor(AppSettings.getGroupFont(), PlatformDefaults.getGroupFont(), (v) -> AppSettings.setGroupFont((Font)v)));
      addPairRow(createRowLabel("LBL_QUOTE_BOARD_FONT"), createFontEditor(AppSettings.getQuoteBoardFont(), PlatformDefaults.getQuoteBoardFont(), (v) -> AppSettings.setQuoteBoardFont((Font)v)));
      addPairRow(createRowLabel("LBL_NEWS_TABLE_CELL_FONT"), createFontEditor(AppSettings.getNewsTableFont(), PlatformDefaults.getNewsTableFont(), (v) -> AppSettings.setNewsTableFont((Font)v)));
      // One notification on save covers all five rows, rather than one per changed font.
      onSave(() -> PlatformSettings.configChanged(ConfigOption.SYSTEM_FONTS));
   }
}
