/*
 * Chart element that draws a study's title as a text label and offers a Remove item in its context
 * menu, which removes the study from the owning price graph's legend. The label and hit bounds are
 * built in recalculate, and only once a position has been set. paint draws nothing while the
 * owner's legend is hidden.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.ui.util.TextLayout;
import figure.ChartElement;
import model.ModelEditor;
import app.cloud.AppSettings;

import java.awt.geom.Point2D;
import java.util.Objects;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;

/**
 * A chart element that can be removed by right-clicking on the element.
 *
 */
class RemovableStudyElement extends ChartElement {
    final PriceGraph owner;
    ModelEditor study;
    TextLayout label;
    Point2D position;

    public RemovableStudyElement(PriceGraph owner, ModelEditor study, DrawableArea area) {
        super(area);
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.study = study;
    }

    @Override
	public void removeStudy() {
        owner.getLegend().remove(study);
	}

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public void addMenuItems(ContextMenu menu, Point2D pt) {
        // The Remove item calls removeStudy, which removes this element's study from the owner's
        // legend.
        menu.getItems().add(UIUtil.createMenuItem(getString("LBL_REMOVE"), (EventHandler)e -> {
            removeStudy();
        }));
    }

    @Override
    public void recalculate() {
        super.recalculate();
        // With no position, neither label nor bounds is built. paint draws label without checking
        // it, so position must be set and recalculate run before the first paint while the legend
        // is visible.
        if (position == null) return;

        label = createTextLayout(study.getTitle(), AppSettings.getLegendStyle());
        bounds = rect(position.getX(), position.getY(), label.getWidth(), label.getHeight());
    }

    @Override
    public void paint(FXGraphics2D g) {
        if (!owner.isLegendVisible()) return;

        if (isHighlighted()) {
            g.setColor(highlightColor(60));
            // grow(bounds, 6, 4) pads the highlight beyond the text bounds.
            g.fill(grow(bounds, 6, 4));
        }
        label.drawAt(g, position);
    }
}
