/*
 * Lays out, paints and routes pointer input for a quick-pick area. A horizontally scrolling row of
 * recent instruments sits above a vertically scrolling grid of favorites. layoutCells rebuilds
 * every FavoriteCell from InstrumentChooser's recent and favorite lists whenever setSize sees a
 * new size, and allCells joins both lists for hit-testing. The dispatch methods pass hover, press
 * and click coordinates to the cells, trying the last responding cell first and requesting a
 * redraw on any change. paint draws the favorites under the vertical offset, then paints the
 * recents strip over them so that strip stays fixed at the top.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class FavoritesPanel implements Renderable {
    final InstrumentChooser view;
    double width;
    double height;
    /**
     * Vertical scroll of the favorites grid, clamped by scrollFavorites to the range from 0 to
     * favoritesContentHeight - 350.
     */
    double scrollOffset = 0;
    /**
     * Horizontal scroll of the recents row. Dispatch adds it to x for recent cells, and paint
     * subtracts it when drawing them.
     */
    double recentsOffset = 0;
    /**
     * The x just past the last recent cell, compared against width to decide whether the recents
     * row can scroll.
     */
    double recentsContentHeight = 0;
    /**
     * The y just below the favorites grid plus padding, compared against the fixed 350 px
     * viewport.
     */
    double favoritesContentHeight = 0;
    double recentsLabelY;
    double favoritesLabelY;
    /**
     * Drag state: draggedCell is drawn following mousePoint, and updateDropTarget fills
     * dropTarget, dropAfter and dropIndicator.
     */
    FavoriteCell draggedCell;
    FavoriteCell dropTarget;
    boolean dropAfter;
    Point2D mousePoint;
    Rectangle2D dropIndicator;
    Rectangle2D recentsArea;
    Rectangle2D favoritesArea;
    Rectangle2D scrollBarArea;
    List<FavoriteCell> recentCells = new ArrayList<>();
    List<FavoriteCell> favoriteCells = new ArrayList<>();
    List<FavoriteCell> allCells = new ArrayList<>();
    TableCanvasPane pane;
    InstrumentListMouseHandler mouseHandler;
    /**
     * The last cell whose check returned true; dispatchToCells tries it before scanning the
     * others.
     */
    FavoriteCell pressedCell = null;

    FavoritesPanel(InstrumentChooser view, TableCanvasPane pane) {
        this.view = view;
        recentsArea = view.intRectangle(0, 0, 0, 0);
        favoritesArea = view.intRectangle(0, 0, 0, 0);
        scrollBarArea = view.intRectangle(0, 0, 0, 0);
        this.pane = pane;
        this.mouseHandler = new InstrumentListMouseHandler(view, pane, this);
    }

    TableCanvasPane getModel() {
        return pane;
    }

    int getPreferredHeight() {
        // Rows are favorites divided by getVisibleRowCount, rounded up; 7 favorites with 3 per row
        // give 3 rows. Each row adds its height plus 5 px.
        int rows = (int) (Math.ceil((float)InstrumentChooser.loadFavoriteInstruments().size() / (float)InstrumentChooser.getVisibleRowCount()));
        int h = rows * InstrumentChooser.computeRowHeight() + (rows * 5);
        // The recents section adds a 20 px label band, one row and a 20 px gap. The total gets 10
        // px of bottom padding and goes with 350 to clampHeight.
        if (!InstrumentChooser.loadRecentInstruments().isEmpty()) {
            h += 20;
            h += InstrumentChooser.computeRowHeight();
            h += 20;
        }
        h += 10;
        return this.view.clampHeight(new int[]{350, h});
    }

    @Override
    public InputHandler getTooltip() {
        return mouseHandler;
    }

    void refresh() {
        pane.requestRedraw(true);
    }

    /**
     * Returns the first favorite whose bounds contain the point unshifted, or null.
     */
    FavoriteCell favoriteCellAt(Point2D point) {
        for(FavoriteCell cell : this.favoriteCells) {
            if (cell.containsPoint(point.getX(), point.getY())) {
                return cell;
            }
        }

        return null;
    }

    /**
     * Recents come first in allCells, and their points are not shifted by recentsOffset here.
     */
    FavoriteCell cellAt(Point2D point) {
        for(FavoriteCell cell : this.allCells) {
            if (cell.containsPoint(point.getX(), point.getY())) {
                return cell;
            }
        }

        return null;
    }

    /**
     * Needs at least two favorites and a known mouse point; otherwise the indicator stays cleared.
     * The bar is 5 px wide just left of the target. When the pointer is right of the target's
     * centre, the bar starts at the target's maxX (maxX + 5 - 5) and dropAfter is set.
     */
    void updateDropTarget() {
        this.dropIndicator = null;
        if (this.favoriteCells.size() <= 1 || this.mousePoint == null) {
            return;
        }

        this.dropTarget = this.favoriteCellAt(this.mousePoint);
        if (this.dropTarget == null) {
            return;
        }

        double rectX = this.dropTarget.bounds.getX();
        double rectY = this.dropTarget.bounds.getY();
        this.dropAfter = false;
        if (this.mousePoint.getX() > this.dropTarget.bounds.getCenterX()) {
            rectX = this.dropTarget.bounds.getMaxX() + 5.0;
            this.dropAfter = true;
        }

        this.dropIndicator = this.view.rectangle(rectX - 5.0, rectY, 5.0, this.dropTarget.bounds.getHeight());
    }

    /**
     * First re-checks pressedCell. If the point has left it, its flags are reset and it is
     * forgotten. If its check reports a change, the event stops there. Otherwise every cell is
     * scanned in order, and the first cell to return true becomes pressedCell and ends the scan,
     * so later cells do not see this event.
     */
    boolean dispatchToCells(double x, double y, CellAction check) {
        double offsetX;
        if (pressedCell != null) {
            offsetX = this.recentCells.contains(this.pressedCell) ? x + this.recentsOffset : x;
            double offsetY = y;
            if (!this.pressedCell.containsPoint(offsetX, offsetY)) {
                this.pressedCell.resetState();
                this.pressedCell = null;
                this.refresh();
            } else if (check.doCheck(this.pressedCell, offsetX, offsetY)) {
                this.refresh();
                return true;
            }
        }

        for(FavoriteCell cell : this.allCells) {
            // recent cells scroll horizontally, so shift x by the recents offset
            offsetX = this.recentCells.contains(cell) ? x + this.recentsOffset : x;
            if (check.doCheck(cell, offsetX, y)) {
                this.pressedCell = cell;
                this.refresh();
                return true;
            }
        }

        return false;
    }

    void dispatchHover(double x, double y) {
        this.dispatchToCells(x, y, FavoriteCell::updateHover);
    }

    void dispatchPress(double x, double y) {
        this.dispatchToCells(x, y, FavoriteCell::updatePress);
    }

    void dispatchClick(double x, double y) {
        this.dispatchToCells(x, y, FavoriteCell::handleClick);
    }

    /**
     * Does nothing when the row fits. For an extent of 900 and a width of 600, an offset of 250
     * plus a delta of 100 gives 350. The space left is 900 - 350 = 550 < 600, so the offset is
     * clamped to 300.
     */
    void scrollRecents(double delta) {
        if (recentsContentHeight <= this.width) {
            return;
        }

        recentsOffset += delta;
        if (recentsOffset < 0) {
            recentsOffset = 0;
        }
        if (recentsContentHeight - recentsOffset < width) {
            recentsOffset = recentsContentHeight - width;
        }
        refresh();
    }

    void scrollFavorites(double delta) {
        // The viewport is fixed at 350 px. A content height of 500 allows offsets from 0 to 150.
        int viewportHeight = 350;
        if (favoritesContentHeight <= viewportHeight) {
            return;
        }

        scrollOffset += delta;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        if (favoritesContentHeight - scrollOffset < viewportHeight) {
            scrollOffset = favoritesContentHeight - viewportHeight;
        }
        refresh();
    }

    /**
     * With recents present and a 40 px row height, the recents label sits at 12 and their row at
     * 22. pos then becomes 22 + 40 + 10 = 72, putting the favorites label at 82 and the first
     * favorites row at 92. Without recents, favorites start at 22.
     */
    void layoutCells() {
        int pos = 2;
        int pad = 5;
        int sectionGap = 20;

        favoriteCells.clear();
        recentCells.clear();
        allCells.clear();
        // Resetting to an empty area lets the scroll bar's recentsArea.getMaxY() be 0 when there
        // are no recents.
        recentsArea = view.intRectangle(0, 0, 0, 0);

        List<MWInstrument> recents = InstrumentChooser.loadRecentInstruments();
        int col = 5;
        if (!recents.isEmpty()) {
            recentsLabelY = pos + 10;
            int row = pos + sectionGap;
            for(int i = 0; i < recents.size(); i++) {
                recentCells.add(new FavoriteCell(this, recents.get(i), col, row));
                col += InstrumentChooser.computeCharWidth() + pad;
            }

            // col now sits just past the last recent cell plus one pad.
            recentsContentHeight = col;
            recentsArea = this.view.rectangle(0, 0, width, row + InstrumentChooser.computeRowHeight() + sectionGap);
            pos = row + InstrumentChooser.computeRowHeight() + (pad * 2);
        }

        col = 5;
        favoritesLabelY = pos + 10;
        int rowY = pos + sectionGap;
        int scrollTop = rowY;

        List<MWInstrument> favorites = InstrumentChooser.loadFavoriteInstruments();
        for(int i = 0; i < favorites.size(); ++i) {
            // wrap to a new row once the current row is full
            if (i != 0 && i % InstrumentChooser.getVisibleRowCount() == 0) {
                rowY += InstrumentChooser.computeRowHeight() + pad;
                col = 5;
            }

            favoriteCells.add(new FavoriteCell(this, favorites.get(i), col, rowY));
            col += InstrumentChooser.computeCharWidth() + pad;
        }

        int scrollBottom = rowY + InstrumentChooser.computeRowHeight() + (pad * 2);
        favoritesContentHeight = scrollBottom;
        int viewportHeight = 350;
        // The area runs from the first favorites row down to the clampExtent of the content bottom
        // and 350.
        favoritesArea = view.rectangle(0, scrollTop, width, view.clampExtent(new double[]{scrollBottom, viewportHeight}) - scrollTop);
        // Recents are added first, so dispatch and cellAt prefer them where areas overlap.
        allCells.addAll(recentCells);
        allCells.addAll(favoriteCells);

        int endY = scrollBottom + InstrumentChooser.computeRowHeight() + pad;
    }

    @Override
    public void setSize(double width, double height) {
        // Relayout happens only on a real size change, so repeated calls keep the existing cells
        // and their interaction flags.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            layoutCells();
        }
    }

    @Override
    public void paint(FXGraphics2D g) {
        Font labelFont = AppFonts.getBoldFont13Point5();
        g.setColor(this.view.theme().getMenuBg());
        g.fillRectangle(0.0, 0.0, this.width, this.height);

        // Favorites and their overlays are drawn in scrolled coordinates. Tooltips go after all
        // cells so they sit above neighbouring cards.
        g.translate(0.0, -this.scrollOffset);
        this.favoriteCells.forEach(i -> i.draw(g));
        this.favoriteCells.forEach(i -> i.drawTooltip(g));
        if (this.dropIndicator != null) {
            g.setColor(view.color(150, 150, 0));
            g.fill(this.dropIndicator);
        }

        if (this.draggedCell != null && this.mousePoint != null) {
            Point2D p = this.mousePoint;
            Rectangle2D bounds = this.draggedCell.bounds;
            // The dragged copy is centred on the mouse; at (200, 100) an 80x40 cell is drawn at
            // (160, 80).
            this.draggedCell.drawAt(g, view.toViewPoint(p.getX() - bounds.getWidth() / 2.0, p.getY() - bounds.getHeight() / 2.0));
        }
        g.translate(0.0, this.scrollOffset);

        if (!Util.isEmpty (recentCells)) {
            // Filling recentsArea first hides any favorites scrolled beneath the recents strip.
            g.setColor(this.view.theme().getMenuBg());
            g.fill(recentsArea);
            g.setFont(labelFont);
            g.setColor(this.view.theme().isDark() ? Colors.white : view.grayLevel(80));
            g.drawText(view.translate("LBL_RECENTS"), 7.0, recentsLabelY);
            g.translate(-recentsOffset, 0.0);
            recentCells.forEach(i -> i.draw(g));
            recentCells.forEach(i -> i.drawTooltip(g));
            g.translate(recentsOffset, 0.0);

            FavoriteCell first = recentCells.getFirst();
            double offsetY = first.bounds.getY();
            double arrowCenterY = first.bounds.getHeight() / 2.0;
            // A right-pointing arrow appears near the right edge while more recents lie beyond the
            // visible width.
            if (recentsContentHeight - recentsOffset > width) {
                g.translate (0.0, offsetY);
                double arrowX = width - 12.0;
                g.translate(arrowX, 0.0);

                Path2D.Double arrow = new Path2D.Double();
                arrow.moveTo(4.0, arrowCenterY - 10.0);
                arrow.lineTo(12.0, arrowCenterY);
                arrow.lineTo(4.0, arrowCenterY + 10.0);
                arrow.closePath();

                g.setColor(this.view.grayLevel(140));
                g.fill(arrow);
                g.translate(-arrowX, 0.0);
                g.translate (0.0, -offsetY);
            }

            // A left-pointing arrow appears at the left edge once the row has been scrolled.
            if (recentsOffset > 0.0) {
                g.translate(0.0, offsetY);
                Path2D arrow = new Path2D.Double();
                arrow.moveTo(0.0, arrowCenterY);
                arrow.lineTo(10.0, arrowCenterY - 10.0);
                arrow.lineTo(10.0, arrowCenterY + 10.0);
                arrow.closePath();

                g.setColor(this.view.grayLevel(140));
                g.fill(arrow);
                g.translate(0.0, -offsetY);
            }
        }

        g.setFont(labelFont);
        g.setColor(this.view.theme().isDark() ? Colors.white : view.grayLevel(80));
        g.drawText(view.translate("LBL_FAVOURITES"), 7.0, favoritesLabelY);

        this.drawScrollBar(g);
    }

    /**
     * With no overflow, scrollBarArea is emptied and nothing is drawn. Otherwise the thumb is the
     * track height times the track/content ratio, less 2, with a minimum of 30. A 250 px track
     * over 500 px of content gives 123. Scroll offset 100 places it at 100 / 500 * 250 = 50 below
     * the recents bottom.
     */
    void drawScrollBar(FXGraphics2D g) {
        int viewportHeight = 350;
        if (favoritesContentHeight <= viewportHeight) {
            scrollBarArea = view.intRectangle(0, 0, 0, 0);
            return;
        }

        Color scrollBarColor = view.theme().getScrollBar();
        double scrollX = width - 10.0;
        double scrollY = favoritesArea.getHeight();
        double contentHeight = favoritesContentHeight - favoritesArea.getY();
        double thumbHeight = scrollY * (scrollY / contentHeight) - 2.0;
        if (thumbHeight < 30.0) {
            thumbHeight = 30.0;
        }

        double thumbY = scrollOffset / contentHeight * scrollY + recentsArea.getMaxY();
        // The thumb is clamped inside the 350 px viewport, shrinking it instead of letting it run
        // past either end.
        if (thumbY <= 0.0) {
            thumbHeight += thumbY;
            thumbY = 1.0;
        } else if (thumbY + thumbHeight > viewportHeight) {
            thumbHeight = viewportHeight - thumbY - 1.0;
        }

        scrollBarArea = view.rectangle(scrollX, thumbY, 10, thumbHeight);
        g.setColor(scrollBarColor);
        // The painted thumb is 5 px wide at the right edge, while scrollBarArea records a 10 px
        // wide rectangle at width - 10.
        g.fill(view.roundRect(width - 6.0, thumbY, 5.0, thumbHeight, 5));
    }
}
