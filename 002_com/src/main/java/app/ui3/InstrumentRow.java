/*
 * One row of the search results popup. The constructor builds a symbol/expiry label block and four
 * wrapped text columns from an MWInstrument, and paint draws them with a heart icon at the row's
 * scrolled screen position. The owning SearchResultsView passes pointer positions to handleClick,
 * handleHover and handlePress, which flip the row's flags and report whether anything changed.
 * paintAt reads those flags to pick the background. A press on the heart toggles the instrument's
 * key in AppConfig's favourite keys, and a press elsewhere publishes the instrument through the
 * popup's instrumentProperty.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.service.ServiceManager;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class InstrumentRow {

    MWInstrument instrument;
    Rectangle2D bounds;

    /**
     * hovered and heartHovered are driven by handleClick. heartHovered is only set to true
     * together with hovered, and both clear together when the point leaves the row.
     */
    boolean hovered = false;
    /**
     * pressed latches on the first handlePress inside the row and ignores repeats until a press
     * outside the row clears it.
     */
    boolean pressed = false;
    boolean clicked = false;
    boolean heartHovered = false;
    Rectangle2D heartBounds;
    TextLabel symbolLabel;
    TextLabel expiryLabel;

    Text titleText;
    Text typeText;
    Text currencyText;
    Text notesText;
    double padding;
    double titleX;
    double typeX;
    double currencyX;
    double notesX;

    final SearchResultsView parent;

    InstrumentRow(SearchResultsView parent, MWInstrument inst, double typeColumn, double exchangeColumn, double x, double y) {
        this.parent = parent;
        bounds = parent.popup.createRect(x, y, parent.width - 10, InstrumentChooser.computeHeaderHeight());
        instrument = inst;
        TextStyle labelStyle = AppConfig.getQuickSearchBtnSettings().getFontSetting().getStyle();
        symbolLabel = parent.popup.createLabel(inst.getSymbolDisplay() + "." + inst.getExchange(), labelStyle);
        var description = inst.getTitle();
        if (Util.isEmpty(description)) {
            description = inst.getDescription();
        }
        labelStyle = labelStyle.withBold(false).withSize(labelStyle.getFont().getSize2D() - 2);
        var expiry = "";
        if (inst.getExpiryDate() != null) {
            // The expiry time is shifted by 10 * 60 * 60 * 1000 = 36,000,000 ms, which is 10
            // hours, before formatting.
            expiry = Util.formatMMMDDYY(inst.getExpiryTime() + 10 * 60 * 60 * 1000);
        }
        // With more than one connection, the source type's short name, or its full name when the
        // short name is empty, is appended after a space. If the string is still empty,
        // expiryLabel stays null and paintAt skips it.
        if (ServiceManager.getConnections().size() > 1) {
            if (!Util.isEmpty(expiry)) expiry += " ";
            var type = inst.getSourceType();
            if (type != null) {
                if (!Util.isEmpty(type.getShortName())) expiry += type.getShortName();
                else expiry += type.getName();
            }
        }
        if (!Util.isEmpty(expiry)) {
            expiryLabel = parent.popup.createLabel(expiry, labelStyle);
        }
        // Column x positions chain from the padding. With typeColumn 100 and exchangeColumn 160,
        // title starts at 110, type at 270, currency at 335 and notes at 380; a view width of 600
        // wraps notes to 600 - 380 - 45 = 175.
        padding = 10;
        titleText = createText(description, labelStyle, 150);
        titleX = padding + typeColumn;
        typeText = createText(inst.getType().getName(), labelStyle, 60);
        typeX = titleX + exchangeColumn;
        currencyText = createText(inst.getCurrency(), labelStyle, 35);
        currencyX = typeX + 65;
        notesX = currencyX + 45;
        notesText = createText(inst.getNotes(), labelStyle, parent.width - notesX - 45);
        // The 24 x 24 heart hit area sits 32 px in from the row's right edge and is centred
        // vertically: for a 40 px row at y 200 its top is at 208.
        heartBounds  = parent.popup.createRect(bounds.getMaxX() - 32, bounds.getY() + (bounds.getHeight() - 24) / 2, 24, 24);
    }

    Text createText(String s, TextStyle style, double width) {
        var text = new Text(s);
        text.setHAlign(TextAlign.LEFT);
        text.setFont(style.getFont());
        text.setMaxLines(2);
        text.layout((int) width);
        text.setTextColor(Colors.text());
        return text;
    }

    void resetState() {
        clicked = false;
        pressed = false;
        hovered = false;
    }

    /**
     * The row counts as visible when, after subtracting the scroll offset, its bottom is above 0
     * and its top is below 350. For example, y 400, height 40 and offset 100 give 300 to 340,
     * which is visible.
     */
    boolean isVisible() {
        var y1 = bounds.getY() - parent.scrollOffset;
        return bounds.getMaxY() - parent.scrollOffset > 0 && y1 < 350;
    }

    boolean containsPoint(double x, double y) {
        return bounds.contains(x, y);
    }

    // Returns true when the hover state changed
    boolean handleClick(double x, double y) {
        if (containsPoint(x, y)) {
            if  (heartBounds.contains(x, y)) {
                // Already hovering the heart: nothing changed
                if (heartHovered && hovered) return false;
                heartHovered = true;
                hovered = true;
                return true;
            }
            // Inside the row but off the heart, a hovered heart only clears its own flag. A row
            // already hovered without the heart reports no change.
            if (hovered) {
                if (!heartHovered) return false;
                heartHovered = false;
                return true;
            }
            hovered = true;
            return true;
        }
        if (hovered || heartHovered) {
            heartHovered = false;
            hovered = false;
            return true;
        }
        return false;
    }

    boolean handleHover(double mx, double my) {
        if (containsPoint(mx, my))  {
            if (clicked) return false;
            clicked = true;
            return true;
        }
        if (clicked) {
            clicked = false;
            return true;
        }
        return false;
    }

    boolean handlePress(double mx, double my) {
        if (containsPoint(mx, my))  {
            if (pressed) return false;
            // The instrument is replaced by the result of createAndRegister before use, so the
            // favourite key and the published instrument both come from that object.
            this.instrument = MWInstrument.createAndRegister(this.instrument);
            if (heartBounds.contains(mx, my)) {
                var favKeys = AppConfig.getFavouriteKeys();
                if (!favKeys.contains(this.instrument.getKey())) {
                    favKeys.add(instrument.getKey());
                }
                else favKeys.remove(this.instrument.getKey());
                pressed = true;
                return true;
            }
            parent.popup.instrumentProperty.set(this.instrument);
            pressed = true;
            return true;
        }
        if (pressed) {
            pressed = false;
            return true;
        }
        return false;
    }

    String getSymbolKey() {
        return "SYMBOL:" + instrument.getKey();
    }

    String getDisplaySymbol() {
        return instrument.getSymbolDisplay();
    }

    void paint(FXGraphics2D g) {
        if (!isVisible()) return;
        var pt = parent.popup.toScreen(bounds);
        paintAt(g, pt);
    }

    void paintAt(FXGraphics2D g, Point2D location) {
        g.translate(location.getX(), location.getY());
        try {
            // Background precedence follows assignment order: selection (matched by reference),
            // then hover, then clicked, each overriding the one before. With none of them set, no
            // background is filled.
            Color color = null;
            if (parent.selectedInstrument == instrument) {
                color = parent.popup.getTheme().getCard();
            }
            if (hovered) {
                var bgColor = parent.popup.getTheme().getCardHover();
                color = bgColor;
            }
            if (clicked) {
                var bgColor = parent.popup.getTheme().getCardPressed();
                color = bgColor;
            }
            if (color != null) {
                g.setColor(color);
                g.fill(parent.popup.createRoundRect(0, 0, bounds.getWidth(), bounds.getHeight(), 5));
            }
            // The symbol and expiry lines are centred as one block. With a 40 px row and line
            // heights 16 and 14, drawing starts at y 5 and the expiry line at 21.
            int hA = symbolLabel.getLineHeight();
            if (expiryLabel != null) hA += expiryLabel.getLineHeight();
            double y1 = (bounds.getHeight() - hA) / 2;
            g.saveState();
            // The clip stops just short of the title column so a long symbol cannot paint over it.
            // The clip and state are reset before the columns are drawn.
            g.setClip(parent.popup.createRect( 0, 0, titleX - 3, bounds.getHeight()));
            symbolLabel.drawAt(g, padding, y1);
            y1 += symbolLabel.getLineHeight();
            if (expiryLabel != null) expiryLabel.drawAt(g, padding, y1);
            g.setClip(null);
            g.restoreState();
            titleText.setLocation(titleX, (bounds.getHeight() - titleText.getHeight()) / 2);
            titleText.draw(g);
            typeText.setLocation(typeX, (bounds.getHeight() - typeText.getHeight()) / 2);
            typeText.draw(g);
            currencyText.setLocation(currencyX, (bounds.getHeight() - currencyText.getHeight()) / 2);
            currencyText.draw(g);
            notesText.setLocation(notesX, (bounds.getHeight() - notesText.getHeight()) / 2);
            notesText.draw(g);
            Color hColor;
            // Favourites get a red heart, brighter (210 rather than 180) while the heart is
            // hovered. Other rows get gray 110 when hovered and 100 otherwise.
            if (AppConfig.getFavouriteKeys().contains(instrument.getKey())) hColor = parent.popup.getColor(heartHovered ? 210 : 180, 0, 0);
            else hColor = parent.popup.getGrayColor(heartHovered ? 110 : 100);
            Enums.Icon.HEART.draw(g, heartBounds.getX(), (bounds.getHeight() - 16) / 2, 16, hColor);
        }
        finally {
            // The translation is undone in finally so the shared graphics origin stays correct
            // even if drawing throws.
            g.translate(-location.getX(), -location.getY());
        }
    }
}
