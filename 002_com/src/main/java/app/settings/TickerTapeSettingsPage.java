/*
 * Shows an instrument list panel next to a grid of font, speed and display options for the ticker
 * tape. The font, speed and checkbox controls write to AppConfig at once. The instrument list is
 * copied only by the apply action, which then saves the TICKER_TAPE section. The modified check
 * compares the panel's list with the stored one, so unapplied list edits count as changes.
 */
package app.settings;

import app.ui3.LiveTickerListPanel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Speed;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * This page controls the ticker tape instruments, font, speed and display options.
 *
 */
public class TickerTapeSettingsPage extends BasePage {
  public TickerTapeSettingsPage(PageContext pctx) {
    super(pctx, "TITLE_TICKER_TAPE", "MSG_TICKER_TAPE");
  }

  @Override
  protected void buildContent() {
    // The panel is seeded with the stored instruments and edited locally until apply.
    LiveTickerListPanel tblInt = new LiveTickerListPanel();
    tblInt.setInstruments(AppConfig.getTickerTapeInstruments());


    var p = createGridPane();
    // row is an inherited counter, incremented after each use so every control lands on its own
    // grid line.
    p.addRow(row++, createLabel("LBL_FONT"),
        createFontField(AppConfig.getTickerTapeFont(), com.melsanex.platform.common.AppFonts.getFont14Plain(), (f) -> {
          AppConfig.setTickerTapeFont(f);
        }));

    p.addRow(row++, createLabel("LBL_TICKER_TAPE_SPEED"),
        createArrayCombo(Speed.values(), AppConfig.getTickerTapeSpeed(), (p2) -> {
          AppConfig.setTickerTapeSpeed(p2);
        }));

    // The checkboxes go in column 1 with no label, lining up under the controls above.
    p.add(createCheckBox("LBL_TICKER_TAPE_SHOW", AppConfig.isTickerTapeEnabled(), (v) -> {
      AppConfig.setTickerTapeEnabled(v);
    }), 1, row++);

    p.add(createCheckBox("LBL_TICKER_TAPE_SHOW_CHANGE", AppConfig.isTickerTapeChange(), (v) -> {
      AppConfig.setTickerTapeChange(v);
    }), 1, row++);

    p.add(createCheckBox("LBL_TICKER_TAPE_SHOW_CHANGE_PER", AppConfig.isTickerTapeChangePer(), (v) -> {
      AppConfig.setTickerTapeChangePer(v);
    }), 1, row++);
    // The instrument list takes the spare width, while the option grid keeps a 15-unit right
    // margin.
    HBox.setHgrow(tblInt, Priority.ALWAYS);
    HBox.setMargin(p, createInsets(0, 15, 0, 0));
    setCenter(createSpacedHBox(15, tblInt, p));

    setApplyAction(() -> {
      AppConfig.setTickerTapeInstruments(tblInt.getInstruments());
      AppConfig.saveConfig(ConfigOption.TICKER_TAPE);
    });
    setModifiedCheck(() -> !Util.compare(tblInt.getInstruments(), AppConfig.getTickerTapeInstruments()));

  }
}
