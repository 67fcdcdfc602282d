/*
 * Draws a vertical, scrollable list of study cards on a table canvas and routes pointer events to
 * them. setItems and setSize rebuild the cards, reset the scroll and select the first item.
 * Pointer handlers go through dispatchToRow, which tracks the hovered card. Scrolling is clamped
 * to a fixed 450px view, and paint shifts by the offset before drawing the cards and a scroll
 * thumb.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.table.Renderable;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

/**
 * Scrollable card list panel for studies and strategies.
 */
class StudyListPanel implements Renderable {
	TableCanvasPane table;
	CardInputHandler inputHandler;
	/**
	 * Raw list treated as StudyInfo by rebuildRows and paint.
	 */
	List items;
	/**
	 * Pixels scrolled down, kept within [0, contentHeight - 450] by scrollBy when content exceeds
	 * the view.
	 */
	double scrollOffset;
	double width;
	double height;
	double contentHeight;
	List rows;
	StudyCard hoveredRow;
	/**
	 * Zero-sized whenever no scroll bar is drawn.
	 */
	Rectangle2D scrollBarBounds;
	/**
	 * Id of the highlighted study, also read and moved by the search bar's arrow and Enter keys.
	 */
	String selectedId;
	final StudyChooser owner;

	StudyListPanel(StudyChooser owner, TableCanvasPane table) {
		this.owner = owner;
		scrollOffset = 0;
		items = new ArrayList();
		rows = new ArrayList();
		hoveredRow = null;
		scrollBarBounds = owner.createBounds(0, 0, 0, 0);
		this.table = table;
		inputHandler = new CardInputHandler(owner, table, this);
	}

	TableCanvasPane getTable() {
		return table;
	}

	void setItems(List items) {
		this.items = items;
		rebuildRows();
	}

	void rebuildRows() {
		rows.clear();
		scrollOffset = 0;
		int rowPadding = 5;
		// Each card is spaced header height plus 5. With a 30px header, cards sit at y = 5, 40 and
		// 75, and three items give a contentHeight of 110.
		int rowHeight = StudyChooser.getHeaderHeight() + rowPadding;
		int y = rowPadding;
		for (StudyInfo info : (List<StudyInfo>) items) {
			rows.add(new StudyCard(this, info.getUniqueId(), 5, y));
			y += rowHeight;
		}
		// Selection is reset to the first item on every rebuild, or null when the list is empty.
		selectedId = items.isEmpty() ? null : ((StudyInfo) items.get(0)).getUniqueId();
		contentHeight = y;
		repaint();
	}

	int getPreferredWidth() {
		return 450;
	}

	@Override
	public InputHandler getTooltip() {
		return inputHandler;
	}

	void repaint() {
		table.requestRedraw(true);
	}

	StudyCard rowAt(Point2D point) {
		for (StudyCard row : (List<StudyCard>) rows) {
			if (row.containsPoint(point.getX(), point.getY()))
				return row;
		}
		return null;
	}

	/**
	 * The hovered card is checked first. If the pointer has left it, its state is reset. Otherwise
	 * the card is scanned for, and the first one the tester accepts becomes hovered. Returns
	 * whether any card took the event.
	 */
	boolean dispatchToRow(double x, double y, HitTester2 tester) {
		if (hoveredRow != null) {
			if (!hoveredRow.containsPoint(x, y)) {
				hoveredRow.resetState();
				hoveredRow = null;
				repaint();
			} else if (tester.doCheck(hoveredRow, x, y)) {
				repaint();
				return true;
			}
		}
		for (StudyCard row : (List<StudyCard>) rows) {
			if (tester.doCheck(row, x, y)) {
				hoveredRow = row;
				repaint();
				return true;
			}
		}
		return false;
	}

	void handlePress(double x, double y) {
		// Each of these three forwards to a different StudyCard method through dispatchToRow.
		dispatchToRow(x, y, (row, rx, ry) -> row.handleHover(rx, ry));
	}

	void handleRelease(double x, double y) {
		dispatchToRow(x, y, (row, rx, ry) -> row.handlePress(rx, ry));
	}

	void handleMouse(MouseEvent e, double x, double y) {
		dispatchToRow(x, y, (row, rx, ry) -> row.handleClick(e, rx, ry));
	}

	void scrollBy(double delta) {
		int visibleHeight = 450;
		if (contentHeight <= visibleHeight)
			return;
		// With contentHeight 600, offset 100 and delta 100, the offset becomes 200. Since 600 -
		// 200 < 450, it is clamped to 150.
		scrollOffset += delta;
		if (scrollOffset < 0)
			scrollOffset = 0;
		if (contentHeight - scrollOffset < visibleHeight)
			scrollOffset = contentHeight - visibleHeight;
		repaint();
	}

	@Override
	public void setSize(double w, double h) {
		// Rebuilds only on a real size change, which also resets the scroll offset.
		if (w != width || h != height) {
			width = w;
			height = h;
			rebuildRows();
		}
	}

	void drawMessage(FXGraphics2D g2d, String msgKey) {
		Text text = new Text(owner.translateKey(msgKey));
		text.setHAlign(Enums.TextAlign.HCENTER);
		text.setFont(AppFonts.getInterFont(14));
		text.layout((int) (width - 50));
		text.setTextColor(Colors.text());
		// Wrapped to width minus 50 and centred in the panel.
		text.setLocation((width - text.getWidth()) / 2, (height - text.getHeight()) / 2);
		text.draw(g2d);
	}

	@Override
	public void paint(FXGraphics2D g2d) {
		g2d.setColor(owner.getTheme().getMenuBg());
		g2d.fillRect(0.0, 0.0, width, height);
		if (Util.isEmpty(rows))
			drawMessage(g2d, "MSG_NO_SEARCH_RESULTS");
		else {
			// Shifts drawing up by the scroll offset. The translate back below lets the scroll bar
			// draw in view coordinates.
			g2d.translate(0, -scrollOffset);
			int rowPadding = 5;
			int rowHeight = StudyChooser.getHeaderHeight() + rowPadding;
			// Separator lines start one row height plus 3 down, with one drawn before every card
			// after the first.
			int y = rowHeight + 3;
			for (int i = 0; i < rows.size(); i++) {
				if (i > 0) {
					g2d.setColor(owner.getAlphaColor(80));
					g2d.setStroke(LineStrokes.SOLID_LINE);
					g2d.drawLine(20.0, y, width - 20, y);
					y += rowHeight;
				}
				((StudyCard) rows.get(i)).draw(g2d);
			}
			g2d.translate(0, scrollOffset);
			paintScrollBar(g2d);
		}
	}

	void paintScrollBar(FXGraphics2D g2d) {
		if (contentHeight <= 450) {
			scrollBarBounds = owner.createBounds(0, 0, 0, 0);
			return;
		}
		Color sbColor = owner.getTheme().getScrollBar();
		// Thumb height is 450 * 450 / contentHeight, at least 30. With 900px of content it is 225,
		// and an offset of 450 puts it at y = 225.
		double sbHeight = (450 * (450 / contentHeight));
		if (sbHeight < 30)
			sbHeight = 30;
		double sbY = (scrollOffset / contentHeight * (450));
		if (sbY <= 0) {
			sbHeight += sbY;
			sbY = 1;
		} else if (sbY + sbHeight > 450)
			sbHeight = 450 - sbY - 1;
		// The hit area is 10px wide while the drawn thumb is 5px wide.
		scrollBarBounds = owner.createBounds(width - 10, sbY, 10, sbHeight);
		g2d.setColor(sbColor);
		g2d.fill(owner.createRoundRect(width - 6, sbY, 5, sbHeight, 5));
	}
}
