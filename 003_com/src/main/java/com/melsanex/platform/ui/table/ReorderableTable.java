/*
 * Shows rows of property beans as a table with reorderable rows, CSV export, and a set of leading
 * columns that stay put while the rest scroll sideways. setItems, addItem and removeItem move the
 * property-change listener onto the current beans, then run refreshRows, updateScroll and
 * fireChanged. moveRow edits the shared row list in place, rebuilds the selection from the beans
 * that were selected, and then runs the reorder listener. paint draws the backgrounds and cells,
 * then the fixed columns over the scrolled ones, then grid lines, the hover marker, the header,
 * any hover overlay, the footer and the border. It undoes each translate it applies.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import settings.FontSetting;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table View
 */
public class ReorderableTable extends TableColumns {
	/**
	 * Reordering needs this flag to be set, and canReorder also checks the binding.
	 */
	boolean reorderEnabled = false;
	boolean forceRefresh = false;
	/**
	 * Runs once at the end of every moveRow call that changes position.
	 */
	Runnable reorderListener;

	public ReorderableTable(AccountTableModel tableModel, List rows, ColumnFactory columnFactory) {
		super(tableModel, createColumns(rows, columnFactory));
	}

	/**
	 * Builds one ColumnInfo2 per column, from its name and width, in argument order.
	 */
	static AccountTableModel buildColumnModel(TableColumn2... cols) {
		ArrayList columns = new ArrayList();
		for(TableColumn2 col : cols) {
			columns.add(new ColumnInfo2(col.getName(), col.getWidth()));
		}
		return new AccountTableModel(columns);
	}

	public ReorderableTable(AccountTableModel tableModel, List columns) {
		super(tableModel, columns);
	}

	/**
	 * The same array feeds both the model and the column list, so the column infos and columns
	 * match by name.
	 */
	public ReorderableTable(TableColumn2... columns) {
		super(buildColumnModel(columns), CommonUtil.toList(columns));
	}

	/**
	 * The header holds each column's value key, found by matching the column info's name. Each row
	 * holds prop.format of that name, so two columns with keys a and b give a header of quoted a,
	 * then quoted b.
	 */
	public void writeCsv(PrintWriter pw) {
		String header = "";
		List cols = getColumnInfos();
		for(ColumnInfo2 col : (List<ColumnInfo2>)cols) {
			TableColumn2 table = findColumn(col.getName());
			if (!CommonUtil.isEmpty(header)) header += ",";
			header += CommonUtil.quoteCsv(CommonUtil.nullToEmpty(table.getValueKey()));
		}
		pw.println(header);
		for(PropertyBean prop : (List<PropertyBean>)getRows()) {
			String line = "";
			boolean first = true;
			for(ColumnInfo2 col : (List<ColumnInfo2>)getColumnInfos()) {
				if (!first) line += ","; else first = false;
				String val = prop.format(col.getName());
				line += CommonUtil.quoteCsv(val);
			}
			pw.println(line);
		}
	}

	/**
	 * Goes through setItems so the listeners on the old beans are removed.
	 */
	public void clearRows() {
		setItems(Collections.EMPTY_LIST);
	}

	public void setReorderEnabled(boolean b) { reorderEnabled = b; }

	@Override
	public boolean canReorder() { return (!isBound() || CommonUtil.isEmpty(key)) && reorderEnabled; }

	public void setForceRefresh(boolean b) { forceRefresh = b; }
	
	@Override
	public boolean isMovable() {
		return true;
	}
	
	public void setReorderListener(Runnable r) {
		this.reorderListener = r;
	}
	
	@Override
	public void moveRow(int displayStart, int displayEnd) {
		// Dropping at the start position leaves everything unchanged, and the listener is not run.
		if (displayStart == displayEnd) return;
		// tmp refers to the same list as rows, so every insert and remove below changes the
		// displayed rows directly.
		SafeList tmp = rows;
		// Copies the indices before editing, because both passes work from the original positions.
		ArrayList selected = new ArrayList(selectedIndices);
		// Captures the selected beans now so the selection can be found again by indexOf after the
		// rows shift.
		List<PropertyBean> beans = selectedBeans();
		boolean moved = false;

		int end = displayEnd;
		// Handles selections above the target in reverse order. Each one is copied to the target
		// and then removed, which shifts the target up by one. Example: rows A,B,C,D with A
		// selected and displayEnd 3 give A,B,C,A,D, then B,C,A,D, with end at 2.
		for(Integer idx : (List<Integer>)selected.reversed()) {
			if (end > idx) {
				if (end >= tmp.size()) {
					tmp.add(tmp.get(idx));
				} else {
					tmp.insert(end, tmp.get(idx));
				}
				tmp.removeAt(idx);
				end--;
				moved = true;
			}
		}
		
		// Points end just past the block that moved down, so the rows moved up in the next pass go
		// after it.
		if (moved) end++;
		
		// Handles selections below the target in forward order. Each one is removed and then
		// inserted at end, and end advances to keep their order. Example: rows A,B,C,D with D
		// selected and displayEnd 1 give A,D,B,C.
		for(Integer idx : (List<Integer>)selected) {
			if (end < idx) {
				PropertyBean tmp2 = (PropertyBean)tmp.get(idx);
				tmp.removeAt(idx);
				if (end >= tmp.size()) {
					tmp.add(tmp2);
				} else {
					tmp.insert(end, tmp2);
				}
				end++;
			}
		}

		selectedRows.clear();
		for(PropertyBean p : beans) {
			selectedRows.add(rows.indexOf(p));
		}

		if (reorderListener != null) reorderListener.run();
	}

	public void setItems(List l) {
		// Detaches the listener from the outgoing beans before the list is cleared, so they stop
		// reaching this table.
		for(PropertyBean pb : (List<PropertyBean>)beans) pb.removePropertyChangeListener(beanListener);
		state.bind(stateKey);
	  beans.clear();
		if (l != null) beans.addAll(l);
		for(PropertyBean pb : (List<PropertyBean>)beans) pb.addPropertyChangeListener(beanListener);
		refreshRows();
		// Resets the offset when the new contents no longer need scrolling, so the view cannot sit
		// past the last row.
		if (scrollOffset != 0 && !canScroll()) {
			scrollOffset = 0;
		}
		updateScroll();
		fireChanged(false);
	}
	
	public void addItem(PropertyBean bean) {
		if (bean == null) return;
		// Creates the bean list on first use. setItems, by contrast, expects it to exist already.
		if (this.beans == null) this.beans = new ArrayList();
		bean.addPropertyChangeListener(beanListener);
		beans.add(bean);
		refreshRows();
		updateScroll();
		fireChanged(true);
	}
	
	public void removeItem(PropertyBean bean) {
		if (bean == null) return;
		if (this.beans == null) this.beans = new ArrayList();
		bean.removePropertyChangeListener(beanListener);
		beans.remove(bean);
		refreshRows();
		if (scrollOffset != 0 && !canScroll()) {
			scrollOffset = 0;
		}
		updateScroll();
		fireChanged(true);
	}

	@Override
	public void paint(FXGraphics2D g2) {
		double tableWidth = viewWidth();
		double x, y;
		int firstRow = firstRow();
		int lastRow = lastRow();
		Color bg = backgroundColor();
		Color altBg = altBackgroundColor();
		LineInfo rowLine = rowLine();
		LineInfo colLine = columnLine();
		int numScrollable = frozenCount();
		// Read now because the last line resets pendingHover: TRUE becomes FALSE, anything else
		// becomes null.
		boolean doHover = pendingHover == Boolean.TRUE;
		double top = columnX();
		double height = rowHeight();
		// One rectangle, reused for every row's background, runs from the column start to the full
		// width plus scrollX.
		Rectangle2D cellRectangle = cellRect(top, 0, tableBounds.getWidth() + scrollX - top, height);

		double availWidth = availableWidth();
		painting = false;
		g2.setColor(bg);
		g2.fill(viewport);
		
		// Shifts everything left by scrollX. The fixed columns add scrollX back so they stay in
		// place.
		g2.translate(-scrollX, 0);
		g2.translate(0, viewport.getY());

		y = viewport.getY();
		// Total width of the fixed columns. A scrolled cell is drawn only if its right edge passes
		// this width and its left edge is inside the viewport.
		double maxFrozen = 0;
		for(int colNum = 0; colNum < numScrollable; colNum++) {
			TableColumn2 col = (TableColumn2)columns.get(colNum);
			maxFrozen += col.getScaledWidth(availWidth);
		}
		
		// Top of the first visible row. Example: firstRow 3, height 20 and scrollOffset 65 give
		// -5, so that row is partly hidden.
		double y0 = firstRow * height - scrollOffset;
		// Render each of the rows
		x = 0;
		for(int rowNum = firstRow; rowNum <= lastRow; rowNum++) {
			if (rowNum >= rows.size()) break;

			PropertyBean row = (PropertyBean)rows.get(rowNum);
			g2.translate(0, y0);
			
			// The alternating colour is overridden by the row style's background, and the
			// selection colour overrides both.
			Color bgColor = rowNum % 2 == 0 ? bg : altBg;
			FontSetting fcvalue = row.getStyle();
			TextStyle textStyle = fcvalue == null || !fcvalue.isEnabled() ? null : fcvalue.getTextStyle();
			if (textStyle != null && textStyle.getBgColor() != null) bgColor = textStyle.getBgColor();
			if (selectedRows.contains(rowNum)) bgColor = PlatformSettings.getTableSettings().getSelectedColor();
			g2.setColor(bgColor);
			g2.fill(cellRectangle);
			
			x = 0;
			for(int colNum = 0; colNum < columns.size(); colNum++) {
				TableColumn2 col = (TableColumn2)columns.get(colNum);
				double x1 = x - scrollX;
				double width = col.getScaledWidth(availWidth);
				if (colNum >= numScrollable && x1 < viewport.getWidth() && x1 + width >= maxFrozen) {
					g2.translate(x, 0);
					TableHit hit = col.createHit(hoverEvent, x1, y, width, height, row, textStyle, bgColor, colNum);
					col.paintCell(g2, hit);
					g2.translate(-x, 0);
				}
				x += width;
			}
			x = 0;
			g2.setColor(bgColor);
			// Fixed cells are filled and painted after the scrolled cells, so they cover any
			// scrolled cell passing beneath them.
			for(int colNum = 0; colNum < numScrollable; colNum++) {
				TableColumn2 col = (TableColumn2)columns.get(colNum);
				double width = col.getScaledWidth(availWidth);
				g2.translate(scrollX + x, 0);
				g2.setColor(bgColor);
				g2.fill(cellRect(0, 0, width, height));
				TableHit hit = col.createHit(hoverEvent, x, y, width, height, row, textStyle, bgColor, colNum);
				col.paintCell(g2, hit);
				g2.translate(-(scrollX + x), 0);
				x += width;
			}
			
			if (rowLine.isEnabled()) {
				g2.setColor(rowLine.getLineColor());
				g2.draw(UIUtil.createLine(top, height, tableWidth, height));
			}
			g2.translate(0, -y0);
			y0 += height;
			y += height;
		}
		
		if (colLine.isEnabled()) {
			x = 0;
			g2.setColor(colLine.getLineColor());
			for(int colNum = 0; colNum < columns.size(); colNum++) {
				TableColumn2 col = (TableColumn2)columns.get(colNum);
				double width = col.getScaledWidth(availWidth);
				x += width;
				// These are the column divider lines
				if (colNum >= numScrollable) g2.draw(UIUtil.createLine(x, -1, x, y0));
			}
			x = 0;
			for(int colNum = 0; colNum < numScrollable; colNum++) {
				TableColumn2 col = (TableColumn2)columns.get(colNum);
				double width = col.getScaledWidth(availWidth);
				g2.translate(scrollX + x, 0);
				g2.draw(UIUtil.createLine(width, -1, width, y0));
				g2.translate(-(scrollX + x), 0);
				x += width;
			}
		}

		// Draws a 2pt line across the top edge of hoverRow. Example: hoverRow 5, height 20 and
		// scrollOffset 30 give lineY 70.
		if (hoverCol >= 0 && hoverRow >= 0) {
			double lineY = firstRow * height - scrollOffset;
			lineY += (hoverRow - firstRow) * height;
			g2.setColor(UIUtil.darkMode ? Colors.white : Colors.black);
			g2.setStroke(BarFileInfo.SOLID_LINE_2PT);
			g2.drawLine2D(0, lineY, tableWidth, lineY);
		}
		
		paintHeader(g2);
		
		// Find the column under the mouse
		TableColumn2 hoverColumn = null;
		double hoverX = hoverEvent == null ? -1 : hoverEvent.getX();
		x = 0;
		// Only auto-width columns can be the hover column. Fixed columns are tested in view
		// coordinates and the others are shifted by scrollX.
		for(int colNum = 0; colNum < columns.size(); colNum++) {
			TableColumn2 col = (TableColumn2)columns.get(colNum);
			double width = col.getScaledWidth(availWidth);
			if (!col.isAutoWidth()) {
				x += width;
				continue;
			}
			if (colNum < numScrollable) {
				if (hoverX >= x && hoverX < x + width) {
					hoverColumn = col;
					break;
				}
			} else {
				if (hoverX >= x - scrollX && hoverX < x - scrollX + width) {
					hoverColumn = col;
					break;
				}
			}
			x += width;
		}
		
		// Repeats the background choice from the cell pass so the overlay gets the same colour,
		// but passes no text style.
		if (hoverColumn != null) {
			y0 = firstRow * height - scrollOffset;
			y = viewport.getY();
			for(int rowNum = firstRow; rowNum <= lastRow; rowNum++) {
				if (rowNum >= rows.size()) break;
				PropertyBean row = (PropertyBean)rows.get(rowNum);
				Color bgColor = rowNum % 2 == 0 ? bg : altBg;
				FontSetting fcvalue = row.getStyle();
				TextStyle textStyle = fcvalue == null || !fcvalue.isEnabled() ? null : fcvalue.getTextStyle();
				if (textStyle != null && textStyle.getBgColor() != null) bgColor = textStyle.getBgColor();
				if (selectedRows.contains(rowNum)) bgColor = PlatformSettings.getTableSettings().getSelectedColor();
				g2.translate(0, y0);
				x = 0;
				boolean done = false;
				for(int colNum = 0; colNum < columns.size(); colNum++) {
					TableColumn2 col = (TableColumn2)columns.get(colNum);
					double width = col.getScaledWidth(availWidth);
					double x1 = x - scrollX;
					// Uses the same visibility test as the cell pass, so an overlay appears only
					// where its cell was drawn.
					if (col != hoverColumn || colNum < numScrollable || !(x1 < viewport.getWidth()) || !(x1 + width >= maxFrozen)) {
						x += width;
						continue;
					}
					g2.translate(x, 0);
					TableHit hit = col.createHit(hoverEvent, x1, y, width, height, row, null, bgColor, colNum);
					col.paintOverlay(g2, hit);
					g2.translate(-x, 0);
					done = true;
					break;
				}
				// Falls back to the fixed columns when the hover column is not a visible scrolled
				// column.
				if (!done) {
					x = 0;
					for(int colNum = 0; colNum < numScrollable; colNum++) {
						TableColumn2 col = (TableColumn2)columns.get(colNum);
						double width = col.getScaledWidth(availWidth);
						if (col == hoverColumn) {
							g2.translate(scrollX + x, 0);
							TableHit hit = col.createHit(hoverEvent, x, y, width, height, row, null, bgColor, colNum);
							col.paintOverlay(g2, hit);
							g2.translate(-(scrollX + x), 0);
							done = true;
							break;
						}
						x += width;
					}
				}
				g2.translate(0, -y0);
				y0 += height;
				y += height;
			}
		}
		// Removes the vertical shift before the footer and border, then the horizontal one, so the
		// graphics end up as they were received.
		g2.translate(0, -viewport.getY());
		paintFooter(g2);
		paintBorder(g2);
		g2.translate(scrollX, 0);
		pendingHover = doHover ? Boolean.FALSE : null;
	}

	@Override
	public Map getState() {
		flushEdits();
		syncState();
		return state == null ? new HashMap() : state.toMap();
	}
}
