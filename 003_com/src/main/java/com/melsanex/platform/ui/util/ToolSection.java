/*
 * A titled horizontal row of tool items that scrolls on its own. The constructor places the items
 * left to right under a 28 px header and records the total run in contentWidth. scroll keeps
 * scrollOffset between 0 and contentWidth minus the host width. The arrow hit tests and
 * paintChrome show an arrow only on a side that has hidden content. paintChrome draws the title,
 * items and arrows, and paintItems draws only the tooltips. Each paint method translates to the
 * section's position and undoes the shift afterwards.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.FontFactory;
import com.melsanex.platform.common.themes.Colors;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class ToolSection {
    double headerHeight = 28;
    String title;
    List<ToolItem> items;
    Rectangle2D bounds;
    double scrollOffset;
    double contentWidth;
    boolean leftArrowHovered=false, rightArrowHovered=false;
    final ToolListPanel host;

    ToolSection(ToolListPanel host, String title, double yPos, List<String> actionIds) {
        this.host = host;
        this.title = title;
        // The section spans the host's full width. Its height is the item height plus the header.
        bounds = host.panel.createRect(0, yPos, host.width, ToolChooser.getPopupHeight() + headerHeight);
        items = new ArrayList<>();
        double xPos = 5;
        for (var id : actionIds) {
            items.add(new ToolItem(host, id, this, xPos, headerHeight));
            xPos += ToolChooser.getButtonSize() + 5;
        }
        // Includes the trailing 5 px gap. For example, three items of width 60 give 5 + 3 * 65 =
        // 200.
        contentWidth = xPos;
    }

    boolean isOverLeftArrow(double mx, double my) {
        if (scrollOffset <= 0 || CommonUtil.isEmpty(items)) return false;
        // Converts the first item's centre to host coordinates by adding the section's y and
        // subtracting the host's vertical scroll. The hit zone is 15 px wide and 24 px tall.
        double midY = items.getFirst().bounds.getCenterY() + bounds.getY() - host.getScrollOffset();
        return (mx < 15 && my > midY-12 && my < midY+12);
    }

    boolean isOverRightArrow(double mx, double my) {
        // Only active while content extends past the host's right edge.
        if (contentWidth - scrollOffset <= host.width || CommonUtil.isEmpty(items)) return false;
        double midY = items.getFirst().bounds.getCenterY() + bounds.getY() - host.getScrollOffset();
        return (mx > host.width-15 && my > midY-12 && my < midY+12);
    }

    void scroll(double x) {
        // Does nothing when all items fit. Otherwise it clamps the offset; for example, with
        // content 200, width 150 and offset 40, scrolling by 30 gives 70, which is clamped to 50.
        if (contentWidth <= host.width) return;
        scrollOffset += x;
        if (scrollOffset < 0) scrollOffset = 0;
        if (contentWidth - scrollOffset < host.width) scrollOffset = contentWidth - host.width;
        host.requestRepaint();
    }

    boolean contains(double mx, double my) {
        return bounds.contains(mx, my);
    }

    void paintItems(FXGraphics2D g) {
        g.translate(0, bounds.getY());
        g.translate(-scrollOffset, 0);
        // Tooltips use the same translation as the items so they line up, and are drawn separately
        // so they can be painted over the items.
        for (var item : items) item.paintTooltip(g);
        g.translate(scrollOffset, 0);
        g.translate(0, -bounds.getY());
    }

    void paintChrome(FXGraphics2D g) {
        g.translate(0, bounds.getY());
        g.setFont(FontFactory.getBoldFont(14));
        g.setColor(UIUtil.isDarkTheme ? Colors.white : host.panel.getColor(80));
        // Centres the title's font height in the header, then raises it by 4.
        g.drawString(title, 5, headerHeight - (headerHeight - g.getFontMetrics().getHeight()) / 2d - 4);

        g.translate(-scrollOffset, 0);
        for (var item : items) item.paint(g);
        g.translate(scrollOffset, 0);
        g.translate(0, -bounds.getY());

        if (CommonUtil.isEmpty(items)) return;
        // Here midY is in section coordinates, since each arrow's drawing translates by the
        // section's y first.
        double midY = items.get(0).bounds.getCenterY();
        if (contentWidth - scrollOffset > host.width) {
            g.translate(0, bounds.getY());
            double x = bounds.getMaxX() - 12;
            g.translate(x, 0);
            var arrow = new Path2D.Double();
            arrow.moveTo(4, midY - 10);
            arrow.lineTo(12, midY);
            arrow.lineTo(4, midY + 10);
            arrow.closePath();
            g.setColor(host.panel.getColor(rightArrowHovered ? 160 : 140));
            g.fill(arrow);
            g.translate(-x, 0);
            g.translate(0, -bounds.getY());
        }
        if (scrollOffset > 0) {
            g.translate(0, bounds.getY());
            var arrow = new Path2D.Double();
            arrow.moveTo(0, midY);
            arrow.lineTo(10, midY-10);
            arrow.lineTo(10, midY + 10);
            arrow.closePath();
            g.setColor(host.panel.getColor(leftArrowHovered ? 160 : 140));
            g.fill(arrow);
            g.translate(0, -bounds.getY());
        }
    }
}
