/*
 * Options for the buy/sell boxes, bound by property name to the shared quote settings. They are a
 * size choice and a spread toggle, plus price, roll and active-contract toggles shown only when
 * AccountService reports support for them. Saving runs the base changes, then tells
 * PlatformSettings to apply the BUY_SELL option.
 */
package app.prefs;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import app.config.ConfigPage;
import app.config.PageContext;

public class BuySellBoxesPage extends ConfigPage {

  public BuySellBoxesPage(PageContext ctx) {
	super(ctx, "TITLE_BUY_SELL_BOXES", "MSG_BUY_SELL_BOXES");
  }

  @Override
  protected void buildContent() {
	addFieldRow(label("LBL_BA_SIZE"), enumCombo(PlatformSettings.getQuoteSettings(), "bsSize", Enums.Size.TINY, Enums.Size.SMALL, Enums.Size.MEDIUM, Enums.Size.LARGE));
	// The cast on null selects the MWInstrument overload of supportsPrice.
	if (AccountService.supportsPrice((MWInstrument) null))
	  addLabeledRow("", checkBox(PlatformSettings.getQuoteSettings(), "bsPrice", "LBL_SHOW_BA_PRICE"));
	addLabeledRow("", checkBox(PlatformSettings.getQuoteSettings(), "bsSpread", "LBL_SHOW_BA_SPREAD"));
	if (AccountService.supportsRoll())
	  addLabeledRow("", checkBox(PlatformSettings.getQuoteSettings(), "bsRoll", "LBL_SHOW_BA_ROLL"));
	if (AccountService.supportsActiveContract())
	  addLabeledRow("", checkBox(PlatformSettings.getQuoteSettings(), "showActiveContract", "LBL_SHOW_ACTIVE_CONTRACT"));
  }

  @Override
  protected void applyChanges() {
	super.applyChanges();
	PlatformSettings.applyConfigOption(Enums.ConfigOption.BUY_SELL);
  }
}
