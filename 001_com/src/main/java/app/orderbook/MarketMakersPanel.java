/*
 * Builds the market makers settings tab. It holds two check boxes bound to the expandMMs and
 * showMMColors settings and a colour list seeded from the market-maker colours. A state updater
 * enables controls according to their dependencies, and the change check compares the colours with
 * the stored settings. The apply action writes back both the bound check boxes and the colours.
 */
package app.orderbook;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.DisplayPane;
import com.melsanex.platform.ui.util.SettingsTab;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import app.depth.OrderBookPreferencesDialog;

class MarketMakersPanel extends SettingsTab {

	public MarketMakersPanel(OrderBookPreferencesDialog p, OrderBookSettings settings) {
		super("TAB_MARKET_MAKERS");
		CheckBox expandMMsCB = createCheckBox(settings, "expandMMs", "LBL_EXPAND_MARKET_MAKERS");
		CheckBox mmColorsCB = createCheckBox(settings, "showMMColors", "LBL_SHOW_MM_COLORS");
		DisplayPane displayPane = new DisplayPane(UIUtil.toFxColors(settings.getMMColors()));
		// Any edit of the colour list fires a change notification for the tab.
		displayPane.colorsProperty().addListener((obs, oldValue, newValue) -> fireChanged());
		GridPane gp = new GridPane();
		gp.addRow(0, expandMMsCB);
		gp.addRow(1, mmColorsCB);
		gp.addRow(2, displayPane);
		setCenter(gp);

		addStateUpdater((Runnable)()->{
			// The colour list is usable only when names are expanded and colouring is on, and the
			// colouring box itself needs expansion.
			displayPane.setDisable(!expandMMsCB.isSelected() || !mmColorsCB.isSelected());
			mmColorsCB.setDisable(!expandMMsCB.isSelected());
		});

		// The colours are not bound through createCheckBox, so they need their own comparison here
		// and their own write in the apply action.
		setChangeCheck(()->!CommonUtils.isEqual(settings.getMMColors(), displayPane.getColors()));
		setApplyAction(()-> {
			applyControls(getBoundSettings());
			settings.setMMColors(UIUtil.fromFxColors(displayPane.getColors()));
		});
	}
}
