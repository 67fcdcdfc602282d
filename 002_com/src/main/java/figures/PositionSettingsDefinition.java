/*
 * Default settings for a position figure. They start from the FigureModel definition and add the
 * quantity, account and risk values, stop and target colours, line styles and fonts, text
 * alignment and the display toggles.
 */
package figures;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FontInfo;

import app.analysis.LineStyle;

class PositionSettingsDefinition extends Definition {
	@Override
	protected void doMapping() {
		// Copies the base figure keys first, so the keys mapped below extend them.
		copyFrom(new FigureModel().getDefinition());
		map("quantity", 1F);
		// The default account size is 5e4, that is 50,000.
		map("accountSize", 5e4);
		map("useActiveAccount", false);
		// A risk value of 0.5 paired with riskPercent true; both target percentages start at 0.
		map("riskValue", .5d);
		map("target1Per", 0d);
		map("target2Per", 0d);
		map("riskPercent", true);
		map("fixedQuantity", false);
		map("buy", true);
		// Only the stop fill has a fixed value: the sell-button colour at alpha 100.
		map("stopFill", new ColorInfo(UIUtil.withAlpha(Colors.getSellBtn(), 100), true));
		// Each target fill is mapped with a null value plus a supplier that builds a buy-button
		// fill at alpha 100.
		map("target1Fill", (ColorInfo) null, () -> new ColorInfo(UIUtil.withAlpha(Colors.getBuyBtn(), 100), true));
		map("target2Fill", (ColorInfo) null, () -> new ColorInfo(UIUtil.withAlpha(Colors.getBuyBtn(), 100), true));
		map("target3Fill", (ColorInfo) null, () -> new ColorInfo(UIUtil.withAlpha(Colors.getBuyBtn(), 100), true));
		map("stopLine", new LineStyle(Colors.getSellBtn()));
		map("target1Line", (LineStyle) null, () -> new LineStyle(Colors.getBuyBtn()));
		map("target2Line", (LineStyle) null, () -> new LineStyle(Colors.getBuyBtn()));
		map("target3Line", (LineStyle) null, () -> new LineStyle(Colors.getBuyBtn()));
		map("entryLine", new LineStyle());
		// Stop and target fonts use white text on the sell-button or buy-button colour; the entry
		// font only sets the plain 12 font.
		map("stopFont", new FontInfo(AppFonts.getPlainFont12(), ColorConstants.WHITE, Colors.getSellBtn(), true));
		map("target1Font", (FontInfo) null, () -> new FontInfo(AppFonts.getPlainFont12(), ColorConstants.WHITE, Colors.getBuyBtn(), true));
		map("target2Font", (FontInfo) null, () -> new FontInfo(AppFonts.getPlainFont12(), ColorConstants.WHITE, Colors.getBuyBtn(), true));
		map("target3Font", (FontInfo) null, () -> new FontInfo(AppFonts.getPlainFont12(), ColorConstants.WHITE, Colors.getBuyBtn(), true));
		map("entryFont", new FontInfo(AppFonts.getPlainFont12(), null));
		map("textAlign", Align.MIDDLE);
		map("compact", false);
		map("showAcctBalance", false);
		map("showOpenPnl", true);
		map("showPnlAmount", true);
		map("showPnlPercent", true);
		map("showQuantity", true);
		map("showLabels", true);
	}
}
