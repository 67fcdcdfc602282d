/*
 * Builds controls bound by field name to the quote settings object: a buy/sell box size combo
 * limited to four sizes, plus check boxes for price, spread, roll and active contract. The price
 * row appears only when bid/ask is supported, and the last two rows only when roll is supported.
 */
package app.settings;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;

import ui.panels.BasePage;
import ui.panels.PageContext;

/**
 * Settings page for the buy/sell boxes.
 */
public class BuySellBoxesPage extends BasePage {

	public BuySellBoxesPage(PageContext ctx) {
		super(ctx, "TITLE_BUY_SELL_BOXES", "MSG_BUY_SELL_BOXES");
	}

	@Override
	protected void buildContent() {
		addRow(createLabel("LBL_BA_SIZE"), createSettingCombo(AppConfig.getQuoteSettings(), "bsSize",
				new Enums.Size[] { Enums.Size.TINY, Enums.Size.SMALL, Enums.Size.MEDIUM, Enums.Size.LARGE }));

		if(ServiceManager.supportsBidAsk((MWInstrument)null))
			addLabeledRow("", createCheckField(AppConfig.getQuoteSettings(), "bsPrice", "LBL_SHOW_BA_PRICE"));
		addLabeledRow("", createCheckField(AppConfig.getQuoteSettings(), "bsSpread", "LBL_SHOW_BA_SPREAD"));
		if(ServiceManager.supportsRoll())
			addLabeledRow("", createCheckField(AppConfig.getQuoteSettings(), "bsRoll", "LBL_SHOW_BA_ROLL"));
		if(ServiceManager.supportsRoll())
			addLabeledRow("", createCheckField(AppConfig.getQuoteSettings(), "showActiveContract", "LBL_SHOW_ACTIVE_CONTRACT"));
	}

	/**
	 * super.save runs first, so the control values reach the settings before the BUY_SELL section
	 * is saved.
	 */
	@Override protected void save() { super.save(); AppConfig.saveConfig(Enums.ConfigOption.BUY_SELL); }
}
