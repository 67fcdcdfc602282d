/*
 * A tab for one study graph, sized to its title label. It listens to the study style settings so
 * that a settings change retitles the tab and lays out the owning group again; destroy detaches
 * that listener.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppFonts;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

class StudyTab implements Copyable {
	final StudyGroup owner;
	Rectangle2D bounds;
	StudyGraph study;
	String title;
	TextLabel label;
	Runnable updateListener;
	
	/**
	 * The listener is attached only when the study has a selected study, so destroy checks the
	 * same condition before removing it.
	 */
	StudyTab(StudyGroup grp, StudyGraph study) {
		owner = Objects.requireNonNull(grp);
		this.bounds = owner.createRect(0, 0, 0, 0);
		updateListener = () -> {
			updateTitle();
			owner.layoutTabs();
		};
		this.study = study;
		updateTitle();
		if (study.getSelectedStudy() != null) {
			var style = study.getSelectedStudy().getStyle();
			style.getSettings().addListener(updateListener);
		}
	}
	
	@Override
	public void destroy() {
		if (study.getSelectedStudy() != null) {
			var style = study.getSelectedStudy().getStyle();
			style.getSettings().removeListener(updateListener);
		}
	}

	/**
	 * An absent selected study gives an empty title. The tab keeps its x and y, takes the label
	 * width plus 20 (10 px each side) as its width, and TAB_HEIGHT as its height.
	 */
	void updateTitle() {
		var wrapper = study.getSelectedStudy();
		var title = wrapper == null ? "" : wrapper.getTitle();
		if (this.title != null && this.title == title) return;
		this.title = title;
		var style = owner.createStyle(AppFonts.getTooltipFont12(), owner.getTheme().getTextColor());
		label = owner.createLabel(title, style);
		this.bounds = owner.makeRect(bounds.getX(), bounds.getY(), label.getWidth() + 20, StudyGroup.TAB_HEIGHT);
	}
	
	void paint(FXGraphics2D g, Point2D loc) {
		Rectangle2D rect = bounds;
		// A non-null loc is the drag point, and the tab is drawn centred on it instead of at its
		// bounds.
		if (loc != null) {
			rect = owner.makeRect(loc.getX() - rect.getWidth()/2, loc.getY() - rect.getHeight()/2, rect.getWidth(), rect.getHeight());
		}
		if (study == owner.getSelectedStudy()) {
			var col = owner.getTheme().getSelectedTab();
			if (loc == null) {
				g.setColor(col);
			}
			else {
				// The selected tab's fill is drawn with alpha 150 while it is being dragged.
				var alpha = 150;
				g.setColor(owner.withAlpha(col, alpha));
			}
			g.fill(owner.roundedRect(rect, 4));
		}
		// The label is inset 10 px and centred vertically within TAB_HEIGHT.
		label.drawAt(g, rect.getX() + 10, rect.getY() + (StudyGroup.TAB_HEIGHT - label.getLineHeight()) / 2.0);
	}
}
