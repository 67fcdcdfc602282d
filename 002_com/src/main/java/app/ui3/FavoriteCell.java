/*
 * Models one clickable instrument tile, holding its bounds, its text lines and its hover, press
 * and click flags. The constructor builds a symbol label, plus a title line in wide mode and an
 * expiry and source subtitle in compact mode. FavoritesPanel feeds pointer coordinates into
 * updateHover, updatePress and handleClick. Each returns true when the event changed or was
 * consumed by the cell, so the panel knows to redraw. Drawing reads those flags to choose the card
 * fill. The shortcut badge, its hit area and its tooltip exist only while ShortcutRegistry holds a
 * shortcut under the cell's SYMBOL key.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;

import app.action.ShortcutRegistry;
import app.settings.ShortcutEditDialog;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.KeyCombination;

class FavoriteCell {
    final FavoritesPanel panel;
    MWInstrument instrument;
    Rectangle2D bounds;
    /**
     * A 12x12 badge square placed 15 px in from the cell's right edge and 7 px below its top.
     * Hit-testing uses it enlarged by view.expand.
     */
    Rectangle2D shortcutBounds;
    TextLabel symbolText;
    Text titleText;
    Text subtitleText;
    /**
     * Set while the pointer is inside bounds; selects the hover fill in drawAt.
     */
    boolean hovered = false;
    /**
     * Set while the pointer is over the shortcut badge hit area; gates drawTooltip.
     */
    boolean pointerInside = false;
    /**
     * Latched by a selecting click and cleared by the next click outside the cell, so repeat
     * clicks inside are ignored.
     */
    boolean clicked = false;
    boolean pressed = false;

    /**
     * x and y are the top-left corner in panel coordinates. Width and height come from
     * InstrumentChooser, so every cell has the same size.
     */
    FavoriteCell(FavoritesPanel panel, MWInstrument instrument, double x, double y) {
        this.panel = panel;
        bounds = panel.view.rectangle(x, y, InstrumentChooser.computeCharWidth(), InstrumentChooser.computeRowHeight());
        shortcutBounds = panel.view.rectangle(bounds.getMaxX() - 15.0, y + 7.0, 12.0, 12.0);
        this.instrument = instrument;

        TextStyle baseStyle = AppConfig.getQuickSearchBtnSettings().getFontSetting().getTextStyle();
        this.symbolText = panel.view.label(instrument.getSymbolDisplay(), baseStyle);

        String title = this.instrument.getTitle();
        // A missing title falls back to the description, so wide mode can still show a second
        // line.
        if (Util.isEmpty(title)) {
            title = this.instrument.getDescription();
        }

        // Secondary lines use the base style unbolded and 3 points smaller; a 14 pt symbol font
        // gives 11 pt title and subtitle text.
        TextStyle subtitleStyle = baseStyle.withBold(false).withSize(baseStyle.getFont().getSize2D() - 3.0F);
        if (!Util.isEmpty(title) && AppConfig.getQuickSearchBtnSettings().isWideMode()) {
            this.titleText = new Text(title);
            this.titleText.setHAlign(TextAlign.LEFT);
            this.titleText.setFont(subtitleStyle.getFont());
            this.titleText.setMaxLines(1);
            // Limited to one line laid out in the cell width less 15 px.
            this.titleText.layout((int) (bounds.getWidth() - 15.0));
            this.titleText.setTextColor(Colors.text());
        }

        // The subtitle joins the expiry date and the source name with a space. An instrument
        // without an expiry shows only the source name, and with a single service it shows only
        // the date.
        if (AppConfig.getQuickSearchBtnSettings().isCompactMode()) {
            String expiryText = "";
            if (instrument.getExpiryDate() != null) {
                expiryText = Util.formatMMMDDYY(instrument.getExpiryTime() + 36000000L);
            }
            // the data source is only shown when more than one service is configured
            if (ServiceManager.getServices().size() > 1) {
                if (!Util.isEmpty(expiryText)) {
                    expiryText = expiryText + " ";
                }

                ServiceType serviceType = instrument.getSourceType();
                if (serviceType != null) {
                    // The short name is preferred and the full name is the fallback. A null source
                    // type adds nothing.
                    if (!Util.isEmpty(serviceType.getShortName())) {
                        expiryText = expiryText + serviceType.getShortName();
                    } else {
                        expiryText = expiryText + serviceType.getName();
                    }
                }
            }

            // No subtitle object is created for empty text, so drawing code must check
            // subtitleText for null.
            if (!Util.isEmpty(expiryText)) {
                this.subtitleText = new Text(expiryText);
                this.subtitleText.setHAlign(TextAlign.LEFT);
                this.subtitleText.setFont(subtitleStyle.getFont());
                this.subtitleText.setMaxLines(1);
                this.subtitleText.layout((int) (bounds.getWidth() - 15.0));
                this.subtitleText.setTextColor(Colors.text());
            }
        }
    }

    /**
     * Clears every interaction flag. The panel calls this when the pointer leaves the cell it last
     * dispatched to.
     */
    void resetState() {
        pressed = false;
        clicked = false;
        pointerInside = false;
        hovered = false;
    }

    boolean containsPoint(double x, double y) {
        return bounds.contains(x, y);
    }

    /**
     * Returns true only when hovered or pointerInside changes. Inside bounds, crossing into or out
     * of the badge area flips pointerInside. Otherwise a first entry sets hovered and records
     * whether the badge is under the pointer. Outside bounds, pointerInside is cleared silently,
     * and true is returned only if hovered had been set.
     */
    boolean updateHover(double x, double y) {
        if (this.containsPoint(x, y)) {
            if (!pointerInside && this.isOverShortcut(panel.view.toViewPoint(x, y))) {
                pointerInside = true;
                hovered = true;
                return true;
            }

            if (pointerInside && !this.isOverShortcut(panel.view.toViewPoint(x, y))) {
                pointerInside = false;
                hovered = true;
                return true;
            }

            if (hovered) {
                return false;
            }

            pointerInside = this.isOverShortcut(panel.view.toViewPoint(x, y));
            hovered = true;
            return true;
        }

        pointerInside = false;
        if (!hovered) {
            return false;
        }
        hovered = false;
        return true;
    }

    /**
     * Reports only transitions. Entering bounds sets pressed and leaving clears it. A repeat event
     * on the same side returns false.
     */
    boolean updatePress(double x, double y) {
        if (this.containsPoint(x, y)) {
            if (pressed) {
                return false;
            }
            pressed = true;
            return true;
        } else {
            if (!pressed) {
                return false;
            }
            pressed = false;
            return true;
        }
    }

    /**
     * A badge click opens the shortcut editor modally and returns true without touching clicked.
     * Any other click inside selects the instrument through the view's instrumentProperty and
     * latches clicked. A click outside only clears the latch, returning true if one was set.
     */
    boolean handleClick(double x, double y) {
        if (this.containsPoint(x, y)) {
            if (clicked) {
                return false;
            } else if (this.isOverShortcut(panel.view.toViewPoint(x, y))) {
                // clicking the shortcut badge opens the shortcut editor
                KeyCombination currentShortcut = ShortcutRegistry.getShortcutById(this.getShortcutKey());
                ShortcutEditDialog dialog = new ShortcutEditDialog(this.getDisplayName(), Enums.Icon.NO_ICON.icon(20), currentShortcut, this.getShortcutKey());
                dialog.showAndWait();
                // This is a reference comparison: the binding is written only when the dialog was
                // not cancelled and returned a different KeyCombination object.
                if (!dialog.isCancelled() && dialog.getShortcut() != currentShortcut) {
                    KeyMapStore.updateBinding(new InstrumentActionId(this.getShortcutKey()), currentShortcut, dialog.getShortcut());
                }
                return true;
            } else {
                panel.view.instrumentProperty.set(instrument);
                clicked = true;
                return true;
            }
        } else if (!clicked) {
            return false;
        } else {
            clicked = false;
            return true;
        }
    }

    /**
     * An instrument key "ABC" gives "SYMBOL:ABC". The registry lookups, the editor and KeyMapStore
     * all share this id.
     */
    String getShortcutKey() {
        return "SYMBOL:" + instrument.getKey();
    }

    String getDisplayName() {
        return instrument.getSymbolDisplay();
    }

    /**
     * False whenever no shortcut is bound, so an unbound cell has no badge hit area and clicks
     * fall through to selection.
     */
    boolean isOverShortcut(Point2D point) {
        if (ShortcutRegistry.getShortcutById(this.getShortcutKey()) == null) {
            return false;
        }
        return panel.view.expand(shortcutBounds, 10.0, 10.0).contains(point);
    }

    /**
     * The cell counts as visible when its scrolled vertical span overlaps favoritesArea. For
     * example, bounds 400 to 440 with offset 100 become 300 to 340, which is visible against an
     * area spanning 60 to 350.
     */
    boolean isInViewport() {
        double cellY = bounds.getY() - panel.scrollOffset;
        return bounds.getMaxY() - panel.scrollOffset > panel.favoritesArea.getY() && cellY < panel.favoritesArea.getMaxY();
    }

    /**
     * The card is drawn at the position from view.locate, while the badge uses shortcutBounds
     * directly and only appears when a shortcut is bound.
     */
    void draw(FXGraphics2D g) {
        Point2D position = panel.view.locate(bounds);
        drawAt(g, position);
        if (ShortcutRegistry.getShortcutById(this.getShortcutKey()) != null) {
            Rectangle2D iconBounds = shortcutBounds;
            Enums.Icon.SHORTCUT.draw(g, iconBounds.getX(), iconBounds.getY(), iconBounds.getWidth(), new Color[]{panel.view.grayLevel(UIUtil.darkMode ? 220 : 80)});
        }
    }

    void drawAt(FXGraphics2D g, Point2D offset) {
        // The matching reverse translation sits in finally, so the shared graphics transform is
        // restored even if text drawing throws.
        g.translate(offset.getX(), offset.getY());
        try {
            Color fillColor = panel.view.theme().getCard();
            if (hovered) {
                fillColor = panel.view.theme().getCardHover();
            }

            // Pressed wins over hovered because it is assigned last.
            if (pressed) {
                fillColor = panel.view.theme().getCardPressed();
            }

            g.setColor(fillColor);
            g.fillRoundRectangle(0.0, 0.0, bounds.getWidth(), bounds.getHeight(), 5.0, 5.0);
            g.setColor(panel.view.grayLevel(UIUtil.darkMode ? 255 : 0));
            // Line heights are truncated to int as they are summed.
            int contentHeight = (int) symbolText.getHeight();
            if (titleText != null) {
                contentHeight = (int) (contentHeight + titleText.getHeight());
            }

            if (subtitleText != null) {
                contentHeight = (int) (contentHeight + subtitleText.getHeight());
            }

            // center the text block vertically within the cell
            double startY = (bounds.getHeight() - contentHeight) / 2.0;
            double maxWidth = symbolText.getWidth();
            if (titleText != null && titleText.getWidth() > maxWidth) {
                maxWidth = titleText.getWidth();
            }

            if (subtitleText != null && subtitleText.getWidth() > maxWidth) {
                maxWidth = subtitleText.getWidth();
            }

            double x = 10.0;
            symbolText.draw(g, x, startY);
            // The lines stack downward from the symbol, each starting 10 px from the card's left
            // edge.
            double y = startY + symbolText.getHeight();

            if (titleText != null) {
                titleText.setLocation(x, y);
                titleText.draw(g);
                y += titleText.getHeight();
            }

            if (subtitleText != null) {
                subtitleText.setLocation(x, y);
                subtitleText.draw(g);
            }
        } finally {
            g.translate(-offset.getX(), -offset.getY());
        }
    }

    void drawTooltip(FXGraphics2D g) {
        // The tooltip is drawn only while the pointer is over the badge and a shortcut is bound.
        if (!pointerInside) {
            return;
        }

        KeyCombination shortcut = ShortcutRegistry.getShortcutById(this.getShortcutKey());
        if (shortcut == null) {
            return;
        }

        TextLabel label = ChartUtil.createLabel(shortcut.getDisplayText(), AppFonts.getInterTextStyle(16.0F));
        // show above the badge, or below it when too close to the top
        double y = shortcutBounds.getY() - label.getHeight() - 10.0;
        if (y < 80.0) {
            y = shortcutBounds.getMaxY() + 10.0;
        }

        // The label is centred horizontally on the badge's left edge.
        Rectangle2D tooltipBounds = panel.view.rectangle(shortcutBounds.getX() - label.getWidth() / 2.0, y, label.getWidth(), label.getHeight());
        g.setColor(panel.view.grayLevel(UIUtil.darkMode ? 40 : 240));
        g.fill(panel.view.toShape(panel.view.expand(tooltipBounds, 8.0, 4.0)));
        label.draw(g, tooltipBounds.getX(), tooltipBounds.getY());
    }
}
