/*
 * A clickable tile in a tool list panel. Each tile holds its bounds, a small shortcut badge square
 * near its top right corner, and a label translated from the action id. The host feeds pointer
 * positions into updateHover, updatePress and handleClick. Each of these updates the state flags
 * and returns true only when something changed, so the caller can repaint only then. Clicking the
 * badge opens a dialog that rebinds the action's shortcut, and clicking anywhere else selects the
 * action. paint draws the tile and its badge, and paintTooltip draws the shortcut text near the
 * badge.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.Enums.Icon.NO_ICON;
import static com.melsanex.common.Enums.Icon.SHORTCUT;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.FavouritesStore;
import com.melsanex.platform.common.FontFactory;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.util.Actions.ActionInfo;
import com.melsanex.platform.ui.util.Actions.ActionRegistry;
import com.melsanex.platform.ui.util.Dialogs.ShortcutDialog;
import com.melsanex.platform.ui.util.Shortcuts.ShortcutRegistry;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class ToolItem {
    ToolSection section;
    Rectangle2D bounds;
    /**
     * A 12x12 square whose right edge sits 4 inside the tile's right edge and whose top sits 7
     * below the tile's top. It uses the same coordinate space as bounds.
     */
    Rectangle2D badgeBounds;
    String actionId;
    Text label;
    /**
     * hovered and pressed choose the background colour, and tooltipVisible gates paintTooltip.
     * activated blocks repeated click handling inside the tile until a click lands outside it.
     */
    boolean hovered=false, tooltipVisible=false, activated=false, pressed=false;
    final ToolListPanel host;

    ToolItem(ToolListPanel host, String actionId, ToolSection section, double x, double y) {
        this.host = host;
        this.section = section;
        // x and y are in the section's coordinates, since ToolSection passes its running xPos and
        // its header height.
        bounds = host.panel.createRect(x, y, ToolChooser.getButtonSize(), ToolChooser.getPopupHeight());
        badgeBounds = host.panel.createRect(bounds.getMaxX()-16, y+7, 12, 12);
        this.actionId = actionId;
        label = new Text(host.panel.translate(actionId));
        label.setHAlign(TextAlign.HCENTER);
        label.setFont(PlatformSettings.getFxToolButtonSettings().getLabelSettings().getFont());
        // The label is laid out to the button width and then centred horizontally on the tile when
        // painted.
        label.layout(ToolChooser.getButtonSize());
        label.setTextColor(Colors.text());
    }

    /**
     * True when the registry has no action for this id.
     */
    boolean isUnassigned() { return ActionRegistry.find(actionId) == null; }

    void reset() {
        pressed = activated = tooltipVisible = hovered = false;
    }

    boolean contains(double mx, double my) {
        return bounds.contains(mx, my);
    }

    /**
     * Returns true only when hovered or tooltipVisible changed. Entering the tile away from the
     * badge falls through to the last in-tile step. Moving onto the badge takes the first branch,
     * moving off it takes the second, and leaving the tile clears both flags.
     */
    boolean updateHover(double mx, double my) {
        if (contains(mx, my)) {
            if (!tooltipVisible && isOverBadge(host.panel.toLocal(mx, my))) {
                tooltipVisible = true;
                hovered = true;
                return true;
            }
            else if (tooltipVisible && !isOverBadge(host.panel.toLocal(mx, my))) {
                tooltipVisible = false;
                hovered = true;
                return true;
            }
            if (hovered) return false;
            tooltipVisible = isOverBadge(host.panel.toLocal(mx, my));
            hovered = true;
            return true;
        }
        // The tooltip is always cleared outside the tile, but the return value reflects only
        // whether hovered changed.
        tooltipVisible = false;
        if (hovered) {
            hovered = false;
            return true;
        }
        return false;
    }

    /**
     * pressed tracks whether the point is inside the tile, and the method returns true only on a
     * change.
     */
    boolean updatePress(double mx, double my) {
        if (contains(mx, my)) {
            if (pressed) return false;
            pressed = true;
            return true;
        }
        if (!pressed) return false;
        pressed = false;
        return true;
    }

    boolean handleClick(double mx, double my) {
        if (contains(mx, my)) {
            // While activated is set, later clicks inside the tile do nothing until a click
            // outside clears it.
            if (activated) return false;
            if (isOverBadge(host.panel.toLocal(mx, my))) {
                var shortcut = ShortcutRegistry.getShortcut(actionId);
                var info = new ActionInfo(actionId);
                // When the action has no graphic, the dialog shows NO_ICON at 20 px. Otherwise it
                // shows the action's icon at that size.
                var dialog = new ShortcutDialog(info.getLongName(), info.getGraphic() == null ? NO_ICON.scaled(20) : info.getIcon().scaled(20), shortcut, actionId);
                // Blocks until the user closes the dialog.
                dialog.showAndWait();
                // The shortcut is compared by reference, so nothing is rebound when the dialog
                // hands back the same shortcut object.
                if (dialog.isCancelled() || dialog.getShortcut() == shortcut)
                    return true;
                KeyMapManager.bindKey(info, shortcut, dialog.getShortcut());
                // This path returns without setting activated, so the badge can be clicked again
                // straight away.
                return true;
            }
            else {
                host.panel.selectedId.set(actionId);
                if (ActionRegistry.isRecent(actionId)) {
                    // Removing the id before inserting it at index 0 keeps it in the list once, at
                    // the front.
                    FavouritesStore.getFavourites().remove(actionId);
                    FavouritesStore.getFavourites().add(0, actionId);
                }
            }
            activated = true;
            return true;
        }
        // A click outside the tile clears activated, and the method reports a change only if the
        // flag was set.
        if (!activated) return false;
        activated = false;
        return true;
    }

    /**
     * Always false when the action has no shortcut. Otherwise the hit area is the badge as
     * expanded by the panel with 10, 10, so the target is larger than the drawn icon.
     */
    boolean isOverBadge(Point2D pt) {
        var shortcut = ShortcutRegistry.getShortcut(actionId);
        if (shortcut == null) return false;
        return host.panel.expand(badgeBounds, 10, 10).contains(pt);
    }

    void paint(FXGraphics2D g) {
        // Shifts the origin to the tile's corner so its contents draw at 0, 0. The finally block
        // restores the origin even if drawing throws.
        g.translate(bounds.getX(), bounds.getY());
        try {
            Color bg = host.panel.getTheme().getCard();
            if (hovered) bg = host.panel.getTheme().getCardHover();
            // The pressed colour is checked last, so it overrides the hover colour.
            if (pressed) bg = host.panel.getTheme().getCardPressed();
            g.setColor(bg);
            g.fillRoundRect(0, 0, bounds.getWidth(), bounds.getHeight(), 5, 5);

            int iconSize = ToolChooser.getButtonPadding();
            boolean showLabel = PlatformSettings.getFxToolButtonSettings().getLabelSettings().isEnabled();
            // Render icon
            try {
                var icon = host.panel.getIcon(actionId);
                double iconHeight = bounds.getHeight();
                // With a label showing, the icon is centred in the top 75 percent of the tile. For
                // example, with height 80 and icon 32, iconHeight is 60 and the icon's top sits at
                // 14.
                if (showLabel) iconHeight *= 0.75;
                if (icon != null)
                    icon.draw(g, (ToolChooser.getButtonSize() - iconSize) / 2, (iconHeight - iconSize) / 2, iconSize);
            }
            catch (Exception ex) { ex.printStackTrace(); }
            if (showLabel) {
                // Render text
                g.setColor(host.panel.getColor(UIUtil.isDarkTheme ? 255 : 0));
                // The label is centred in a band at the bottom of the tile. For example, with
                // popup height 80 and icon 32, textHeight is 40 and the band starts at y 40.
                double textHeight = (ToolChooser.getPopupHeight() - iconSize) - 8;
                label.setLocation((ToolChooser.getButtonSize() - label.getWidth()) / 2,
                        (ToolChooser.getPopupHeight() - textHeight) + (textHeight-label.getHeight()) / 2d);
                label.draw(g);
            }
        }
        finally {
            g.translate(-bounds.getX(), -bounds.getY());
        }

        // The badge is drawn after the origin is restored, because badgeBounds already holds
        // coordinates in the same space as bounds.
        var shortcut = ShortcutRegistry.getShortcut(actionId);
        if (shortcut != null) {
            var b = badgeBounds;
            SHORTCUT.draw(g, b.getX(), b.getY(), b.getWidth(), host.panel.getColor(UIUtil.isDarkTheme ? 220 : 80));
        }
    }

    void paintTooltip(FXGraphics2D g) {
        if (!tooltipVisible) return;
        var shortcut = ShortcutRegistry.getShortcut(actionId);
        if (shortcut == null) return;
        var layout = TimeFormat.layoutText(shortcut.getDisplayText(), FontFactory.getFont(16));
        // By default the tip sits above the badge with a 10 px gap.
        double yPos = badgeBounds.getY() - layout.getHeight() - 10;
// Show above the badge unless that is too close to the top of the visible area
        double ypos = yPos;
        if (section != null)
            ypos += section.bounds.getY();
        if (ypos - host.getScrollOffset() < 80) yPos = badgeBounds.getMaxY() + 10;
        // The tip is centred horizontally on the badge's left edge.
        Rectangle2D tipRect = host.panel.createRect(badgeBounds.getX() - (layout.getWidth() / 2), yPos, layout.getWidth(), layout.getHeight());
        g.setColor(host.panel.getColor(UIUtil.isDarkTheme ? 40 : 240));
        // The background is drawn as the tip rectangle expanded by 8, 4, which leaves padding
        // around the text.
        g.fill(host.panel.toPath(host.panel.expand(tipRect, 8, 4)));
        layout.draw(g, tipRect.getX(), tipRect.getY());
    }
}
