/*
 * Builds the ticker tape settings page, with an instrument list on the left and a grid of font,
 * speed and display options on the right. The option controls write to PlatformSettings as they
 * change. The instrument list stays in the pane and is written only by the apply action, which
 * then saves the ticker tape config. The dirty check compares the pane's list with the stored one.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.util.LiveTickerListPane;
import config.ConfigPage;
import config.PageContext;

import java.awt.Font;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class TickerTapeSettingsPage extends ConfigPage {
    public TickerTapeSettingsPage(PageContext actx) {
        super(actx, "TITLE_TICKER_TAPE", "MSG_TICKER_TAPE");
    }

    @Override
    protected void buildControls() {
        LiveTickerListPane list = new LiveTickerListPane();
        // The pane starts with the stored instruments, and edits remain in the pane until apply.
        list.setInstruments(PlatformSettings.getTickerTapeInstruments());

        GridPane pane = createGridPane();
        pane.addRow(row++, createLabel("LBL_FONT"), createFontButton(PlatformSettings.getTickerTapeFont(), val -> PlatformSettings.setTickerTapeFont((Font)val)));
        pane.addRow(row++, createLabel("LBL_TICKER_TAPE_SPEED"), createComboBox(Enums.Speed.values(), PlatformSettings.getTickerTapeSpeed(), v -> PlatformSettings.setTickerTapeSpeed((Enums.Speed)v)));

        // The checkboxes go in column 1 so they line up under the controls of the label rows
        // above.
        pane.add(createCheckBox("LBL_TICKER_TAPE_SHOW", PlatformSettings.isShowTickerTape(), v -> PlatformSettings.setShowTickerTape((Boolean)v)), 1, row++);
        pane.add(createCheckBox("LBL_TICKER_TAPE_SHOW_CHANGE", PlatformSettings.isTickerTapeShowChange(), v -> PlatformSettings.setTickerTapeShowChange((Boolean)v)), 1, row++);
        pane.add(createCheckBox("LBL_TICKER_TAPE_SHOW_CHANGE_PER", PlatformSettings.isTickerTapeShowChangePercent(), v -> PlatformSettings.setTickerTapeShowChangePercent((Boolean)v)), 1, row++);

        // The list takes any extra width in the row, while the grid keeps its natural size and
        // gets a margin.
        HBox.setHgrow(list, Priority.ALWAYS);
        HBox.setMargin(pane, createInsets(0, 15, 0, 0));
        setCenter(createSpacedRow(15, list, pane));

        setApplyAction(() -> { 
            // The instruments are stored before saveConfig so that the saved config includes them.
            PlatformSettings.setTickerTapeInstruments(list.getInstruments());
            PlatformSettings.saveConfig(Enums.ConfigOption.TICKER_TAPE);
        });

        // the page is dirty when the instrument list differs from the saved one
        setDirtyCheck(() -> !CommonUtil.isSameList(list.getInstruments(), PlatformSettings.getTickerTapeInstruments()));
    }
}
