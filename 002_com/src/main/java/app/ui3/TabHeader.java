/*
 * Draws the top strip of the bar-size menu: a rounded background split into a favorites half and a
 * custom half, plus a settings gear on the right. setSize builds the shapes through updateLayout
 * and paint draws them. handleClick and updateHover read favTab, customTab and gearBounds, so a
 * size must be set before mouse input arrives. Clicking the inactive tab flips owner.twoPanel and
 * rebuilds the owner's menu. Clicking the gear opens a modal settings dialog, then lays out and
 * redraws.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import ui.panels.SettingsDialog;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

class TabHeader implements Renderable {
	TableCanvasPane table;
	HeaderMouseHandler handler;
	RoundRectangle2D tabBackground, favTab, customTab;
	boolean gearHovered;
	Rectangle2D gearBounds;
	double width, height;
	final BarSizeMenuButton owner;

	TabHeader(BarSizeMenuButton owner, TableCanvasPane table) {
		this.owner = owner;
		gearHovered = false;
		this.table = table;
		handler = new HeaderMouseHandler(owner, table, this);
	}

	@Override
	public InputHandler getTooltip() {
		return handler;
	}
	
	int headerHeight() {
		return 32;
	}
	
	/** Returns the height required to show all rows in the MenuItem. */
	int preferredHeight() {
		int rows = BarSizeMenuButton.getVisibleRowCount();
		if (owner.twoPanel)
			rows = owner.max(owner.sum(owner.getRecentSizes().size(), owner.getFavoriteSizes().size()), rows);

		// Cap to some minimum
		if (rows < 3)
			rows = 3;
		// Example: with 2 rows raised to 3 and a panel width of 40, the height is 45 * 3 + 5 =
		// 140.
		return (BarSizeMenuButton.getPanelWidth() + 5) * rows + 5;
	}
	
	void refresh() {
		table.requestRedraw(true);
	}
	
	void updateHover(double x, double y) {
		boolean old = gearHovered;
		gearHovered = gearBounds.contains(x, y);
		// Redraws only when the hover state flips, not on every mouse move.
		if (old != gearHovered)
			refresh();
	}
	
	void handleClick(double x, double y) {
		// The gear is tested first; showAndWait blocks until the dialog closes, then the layout is
		// rebuilt and repainted.
		if (gearBounds.contains(x, y)) {
			SettingsDialog dd = new SettingsDialog(AppConfig.getBarSizeBtnSettings(), "TITLE_BAR_SIZE_CHOOSER_PREF", "", 450, -1);
			dd.showAndWait();
			updateLayout();
			refresh();
			return;
		}
		// A click on the tab that is already active falls through and does nothing.
		if (favTab.contains(x, y) && !owner.twoPanel) {
			owner.twoPanel = true;
			owner.rebuildMenu();
			return;
		}
		else if (customTab.contains(x, y) && owner.twoPanel) {
			owner.twoPanel = false;
			owner.rebuildMenu();
			return;
		}
	}

	@Override
	public void setSize(double width, double height) {
		// Skips rebuilding the shapes when the size is unchanged.
		if (width == this.width && height == this.height)
			return;
		this.width = width;
		this.height = height;
		updateLayout();
	}
	
	void updateLayout() {
		var pad = 20;
		var tabWidth = width - 2*pad;
		var tabHeight = 24;
		var tabY = 2;
		var tabX = 15;
		// Example: width 300 gives tabWidth 260, favTab at x 15 and customTab at x 145, each 130
		// wide, and the gear at x 280, y 4.
		var tabX2 = tabX + tabWidth/2;
		var arc = 10;
		tabBackground = owner.createRoundRect(tabX, tabY, tabWidth, tabHeight, arc);
		favTab = owner.createRoundRect(tabX, tabY, tabWidth/2, tabHeight, arc);
		customTab = owner.createRoundRect(tabX2, tabY, tabWidth/2, tabHeight, arc);
		gearBounds = owner.createRect(width - pad, tabY + 2, 20, 20);
	}

	@Override
	public void paint(FXGraphics2D g) {
		// Fill the entire canvas area
		g.setColor(owner.getTheme().getMenuBg());
		g.fillRect2D(0, 0, width, height);
		
		// Fill the back of the header
		g.setColor(owner.getTheme().getMenuBg());
		g.fillRect2D(0, 0, width, 32);
		
		// Fill the header item
		g.setColor(owner.getTheme().getCard());
		g.fill(tabBackground);
		g.setColor(owner.getTheme().getSelectedTab());
		// The highlighted half follows twoPanel: favorites when true, custom when false.
		g.fill(owner.twoPanel ? favTab : customTab);
		var tabText = AppFonts.getInterFont(13);
		g.setFont(tabText);
		if (UIUtil.isDarkUi)
			g.setColor(Colors.white);
		else
			g.setColor(owner.getAlphaColor(0x50));

		// Draw the text
		var favText = owner.translate("LBL_FAV_TAB");
		var customText = owner.translate("LBL_CUSTOM_TAB");
		var w = UIUtil.stringWidth(favText, g.getFont());
		// Centres the baseline vertically. Example: maxY 26, height 24, ascent 12 gives 26 - 6 - 2
		// = 18.
		var ty = (float)(tabBackground.getMaxY() - (tabBackground.getHeight() - g.getFontMetrics().getAscent())/2 - 2);
		// Centres each label horizontally within its own half.
		g.drawString(favText, (float)(favTab.getX() + (favTab.getWidth() - w)/2), ty);
		
		w = UIUtil.stringWidth(customText, g.getFont());
		g.drawString(customText, (float)(customTab.getX() + (customTab.getWidth() - w)/2), ty);
		
		// Draw the settings gear
		var clr = UIUtil.isDarkUi ? owner.getAlphaColor(0xc8) : owner.getAlphaColor(0x64);
		// The gear is brightened while the pointer is over it.
		if (gearHovered)
			clr = clr.brighter();
		Enums.Icon.GEAR.draw(g, gearBounds.getX(), gearBounds.getY(), 20, clr);
	}
}
