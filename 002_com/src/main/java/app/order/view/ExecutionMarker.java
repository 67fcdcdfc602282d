/*
 * Draws one trade execution on a PriceGraph, in one of two modes chosen by the chart defaults'
 * execution display. In entry/exit mode it draws a filled arrow beyond the execution's bar, a
 * small triangle at the average price, optional dashed lines back to related entry executions, and
 * a multi-line text label; otherwise it draws only a quantity badge centred on the execution's
 * time/price point. The constructor builds both labels and registers for execution property
 * changes and config changes, and destroy removes both listeners. Geometry is rebuilt lazily in
 * paint whenever layout is flagged, and markers on the same bar and side are shifted apart by a
 * stack offset. Right-click offers position and preference actions, and a click calls the
 * close-execution-position action.
 */
package app.order.view;

import app.action.ActionControl;
import app.bars.Bar2;
import app.chart.bars.BarPainter;
import app.chart.bars.Drawable;
import app.chart.bars.TextBox;
import app.cloud.AppSettings;
import app.ui.ChartContext;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.ExecutionDisplay;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

public class ExecutionMarker extends Drawable implements Refreshable, ConfigListener, PropertyChangeListener
{
	private Execution execution;
	private PriceGraph chart;
	private boolean hovered = false;
	/**
	 * Vertical pixel shift set by updateGeometry: stack index times marker height, positive
	 * (downward) for buys, negative for sells, zero when not stacked; paint uses it to translate
	 * the arrow shapes, which are built unshifted.
	 */
	private double stackOffset;
	/**
	 * Used only in entry/exit mode; holds buildLabelText output wrapped to 200 pixels.
	 */
	private TextBox topLabel;
	/**
	 * Used only outside entry/exit mode: the quantity badge, filled with the side's colour.
	 */
	private TextBox bottomLabel;
	private Path2D fillShape;
	/**
	 * Slightly larger copy of fillShape; it is filled while hovered and its bounds give the
	 * marker's bounds.
	 */
	private Path2D hitShape;
	/**
	 * Triangle at the average price beside the bar, drawn only when the indicators setting is on.
	 */
	private Path2D arrowShape;
	/**
	 * Cached by updateLabels and read by buildLabelText and buildTooltip, so updateLabels must run
	 * before either of them.
	 */
	private String quantityText;

	/**
	 * Rewraps the top label only when its text really changed, then refreshes; the width 200
	 * matches the one set in updateLabels.
	 */
	Runnable updateTask = () -> {
		String text = buildLabelText();
		if (!Util.compare(text, topLabel.getText())) topLabel.setTextWrapped(text, 200);
		refresh();
	};

	public ExecutionMarker(PriceGraph chart, Execution execution)
	{
		super(chart);
		this.chart = chart;
		this.execution = execution;
		// Labels are built before the listeners are added, so quantityText and both TextBoxes
		// exist before any event can reach updateTask.
		updateLabels();
		execution.addPropertyChangeListener(this);
		AppConfig.addListener(this);
	}

	@Override
	public void destroy()
	{
		super.destroy();
		// Undoes both registrations from the constructor; without this the execution and AppConfig
		// would keep calling a destroyed marker.
		execution.removePropertyChangeListener(this);
		AppConfig.removeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only "pnl" changes of this marker's own execution matter, since P/L and pips are the
		// only label parts that move after the fill; the rebuild is handed to
		// Globals.submitUpdateDelayed instead of running inline.
		if (evt.getSource() == execution && Util.compare(evt.getPropertyName(), "pnl"))
		{
			Globals.submitUpdateDelayed(updateTask, 100);
		}
	}

	@Override
	public void updated(ConfigOption type)
	{
		// Labels read only chart defaults, so other config options are ignored.
		if (type != ConfigOption.CHART) return;
		updateLabels();
		// updateLabels replaces both TextBox objects, so their positions must be recomputed; the
		// flag makes the next paint call updateGeometry.
		setNeedsLayout(true);
	}

	public void updateLabels()
	{
		quantityText = execution.format("quantity");
		// For accounts using integer quantities the formatted value is replaced by the quantity
		// cast to long.
		if (ServiceManager.useIntegerQuantity(execution.getAccount()))
		{
			quantityText = ChartUtil.formatQuantity((long)execution.getQuantity());
		}

		Size size = AppConfig.getChartDefaults().getTradeHistorySize();
		Font font = AppSettings.getHistLabelFont();
		// Font steps from the base history-label font: TINY -2, MEDIUM +2, LARGE +5, EXTRA_LARGE
		// +8; SMALL and any other size keep the base size. A 10pt base with LARGE gives 15pt.
		switch(size)
		{
			case TINY: font = font.deriveFont(font.getSize2D() - 2); break;
			case MEDIUM: font = font.deriveFont(font.getSize2D() + 2); break;
			case LARGE: font = font.deriveFont(font.getSize2D() + 5); break;
			case EXTRA_LARGE: font = font.deriveFont(font.getSize2D() + 8); break;
		}

		topLabel = new TextBox(buildLabelText(), font, new Insets(1, 3, 1, 3), false);
		topLabel.setAlign(Enums.Text.Align.HCENTER);
		topLabel.setWidth(200);

		bottomLabel = new TextBox(quantityText, font, new Insets(4, 3, 4, 3), true);
		bottomLabel.setAlign(Enums.Text.Align.HCENTER);
		bottomLabel.setAlignCopy(Enums.Text.Align.VCENTER);
		// Texts of at most two characters such as "5" or "10" get a circle; longer ones such as
		// "100" get a rounded box that can stretch.
		if (Util.toString(bottomLabel.getText()).length() <= 2)
		{
			bottomLabel.setOutline(Enums.Text.Outline.CIRCLE);
		}
		else
		{
			bottomLabel.setOutline(Enums.Text.Outline.ROUNDED);
		}
		bottomLabel.setTextColor(Colors.getActionFG());
		// Same side colour choice as paint, but always the non-light variants, since the badge's
		// fill is set here once rather than per theme.
		if (execution.isBuy())
		{
			if (AppConfig.useGreenForBuy())
			{
				bottomLabel.setFillColor(Colors.getHistBuyGreen());
			}
			else
			{
				bottomLabel.setFillColor(Colors.getHistBuyBlue());
			}
		}
		else
		{
			bottomLabel.setFillColor(Colors.getHistSell());
		}
	}

	/** The smallest rectangle that holds all the rectangles given (the nulls left out). */
	private static Rectangle2D unionBounds(Rectangle2D[] rects)
	{
		Rectangle2D union = null;
		for (Rectangle2D r : rects)
		{
			if (r == null) continue;
			if (union == null) union = (Rectangle2D) r.clone();
			else union.add(r);
		}
		return union == null ? new Rectangle2D.Double() : union;
	}

	public Execution getExecution()
	{
		return execution;
	}

	@Override
	public boolean isDraggable()
	{
		return false;
	}

	@Override
	public boolean isSelectable()
	{
		return true;
	}

	@Override
	public String getTooltip(Point2D loc)
	{
		return buildTooltip();
	}

	@Override
	public void onMousePress(MouseEvent e, Point2D loc)
	{
		if (hovered) return;
		hovered = true;
		repaint();
	}

	@Override
	public void onMouseRelease(MouseEvent e, Point2D loc)
	{
		if (!hovered) return;
		hovered = false;
		repaint();
	}

	@Override
	public void populateContextMenu(ContextMenu menu, Point2D loc)
	{
		// Local final copies are captured by the menu lambdas below.
		final Execution execution = this.execution;
		if (execution == null) return;
		final Position position = execution.getPosition();
		// Close items are offered only for a position that exists and is still open.
		if (position != null && position.isOpen())
		{
			addActionItem(menu, Action.CLOSE_POSITION_NOW, (EventHandler<ActionEvent>)e -> GlobalActions.confirmClosePosition(position));
			addActionItem(menu, Action.CLOSE_POSITION_DLG, (EventHandler<ActionEvent>)e -> GlobalActions.closeExecutionPosition(execution));
		}

		Account account = execution.getAccount();
		// Attach submenu appears only for hedging accounts and when the execution has a position.
		if (account != null && account.isHedging() && position != null)
		{
			Menu subMenu = addSubMenu(menu, "LBL_ATTACH");
			addMenuItem(subMenu, "ATTACH_STOP", (EventHandler<ActionEvent>)e -> OrderUtil.createStopOrderForPosition(position));
			addMenuItem(subMenu, "ATTACH_LIMIT", (EventHandler<ActionEvent>)e -> OrderUtil.createLimitOrderForPosition(position));
			addMenuItem(subMenu, "ATTACH_TRAIL", (EventHandler<ActionEvent>)e -> OrderUtil.createTrailOrderForPosition(position));
			addMenuItem(subMenu, "ATTACH_STOP_LIMIT", (EventHandler<ActionEvent>)e -> OrderUtil.protectPositionWithStop(position));
			addMenuItem(subMenu, "ATTACH_TRAIL_LIMIT", (EventHandler<ActionEvent>)e -> OrderUtil.protectPositionWithTrail(position));
		}

		Menu subMenu = addSubMenu(menu, "LBL_PREFERENCES");
		addAction(subMenu, Action.SHOW_TRADES);
		// The preferences submenu is always added; the positions item only when the service
		// supports positions.
		if (ServiceManager.supportsPositions())
		{
			addAction(subMenu, Action.SHOW_POSITIONS);
		}
		addDefaultItems(subMenu);
	}

	@Override
	public void onMouseClick(MouseEvent e, Point2D loc)
	{
		GlobalActions.closeExecutionPosition(execution);
	}

	@Override
	public void onSelectedChanged(boolean selected)
	{
		super.onSelectedChanged(selected);
		refreshLayout();
	}

	@Override
	public void onVisibleChanged(boolean visible)
	{
		super.onVisibleChanged(visible);
		refreshLayout();
	}

	private void refreshLayout()
	{
		PriceGraph chart = this.chart;
		// Does nothing once the chart is gone or the marker is destroyed.
		if (chart == null || isDestroyed()) return;
		invalidate(true);
		setNeedsLayout(true);
		chart.requestLayout();
		chart.repaint();
	}

	/**
	 * False without bars or when the execution precedes the previous visible bar's start. True
	 * when the axis is scrolled to the end or the execution is no later than the selected bar's
	 * end. In entry/exit mode an exit also counts as in range when any related entry marker is;
	 * entries get an empty related list, so this recursion is only one level deep.
	 */
	public boolean isInTimeRange()
	{
		TimeAxis xaxis = chart.getTimeAxis();
		if (!xaxis.hasBars()) return false;

		Bar2 bar = xaxis.getPreviousVisibleBar();
		if (bar == null || execution.getTime() < bar.getStartTime()) return false;
		if (xaxis.isAtEnd()) return true;
		if (xaxis.getSelectedBar() != null && execution.getTime() <= xaxis.getSelectedBar().getEndTime()) return true;
		if (isEntryExitMode() && !execution.isEntry())
		{
			for(Execution exec : (List<Execution>)getRelatedExecutions())
			{
				ExecutionMarker marker = chart.getExecutionMarker(exec.getId());
				if (marker != null && marker.isInTimeRange()) return true;
			}
		}

		return false;
	}

	private boolean isEntryExitMode()
	{
		return AppConfig.getChartDefaults().getExecutionDisplay() == ExecutionDisplay.ENTRY_EXIT;
	}

	@Override
	public void updateGeometry()
	{
		Execution exec = this.execution;
		ChartDefaultSettings settings = AppConfig.getChartDefaults();
		if (isEntryExitMode())
		{
			// With no bar painter at the execution time the arrow anchors at the time/price point;
			// otherwise it anchors at the bar's centre, at its bottom edge for buys (maxY, since y
			// grows downward) and its top edge for sells.
			BarPainter bp = chart.getBarAt(exec.getTime());
			double x = 0, y = 0, y2 = 0, left = 0, right = 0;
			if (bp == null)
			{
				y2 = y = chart.getPriceScale().valueToY(exec.getAvgPrice());
				x = chart.getTimeAxis().timeToXCached(exec.getTime());
				left = right = x;
			}
			else
			{
				Rectangle2D rect = bp.getBounds();
				x = rect.getCenterX();
				y2 = y = exec.isBuy() ? rect.getMaxY() : rect.getMinY();
				left = rect.getMinX();
				right = rect.getMaxX();
			}

			int verticalDir = exec.isBuy() ? 1 : -1;
			Enums.Orientation orientation = exec.isBuy() ? Enums.Orientation.UP : Enums.Orientation.DOWN;
			double arrowWidth = 2;
			double arrowHeight = 5;
			double arrowLength = 4;
			int arrowOffset = 0;
			// Size table in pixels; SMALL, for example, gives width 3, height 6, length 6 and a
			// gap of 8. A LARGE buy anchored at y = 300 moves to y = 312, below the bar.
			switch(settings.getTradeHistorySize())
			{
				case TINY: arrowWidth = 2; arrowHeight = 5; arrowLength = 4; arrowOffset = 6; break;
				case SMALL: arrowWidth = 3; arrowHeight = 6; arrowLength = 6; arrowOffset = 8; break;
				case MEDIUM: arrowWidth = 3; arrowHeight = 7; arrowLength = 8; arrowOffset = 10; break;
				case LARGE: arrowWidth = 4; arrowHeight = 10; arrowLength = 10; arrowOffset = 12; break;
				case EXTRA_LARGE: arrowWidth = 6; arrowHeight = 14; arrowLength = 14; arrowOffset = 16; break;
			}

			y += arrowOffset * verticalDir;

			fillShape = ChartUtil.createArrow(orientation, x, y,  arrowWidth, arrowHeight, arrowLength);
			// hitShape grows each dimension by 0.5, 1.5 and 1.5 so the hovered fill and the bounds
			// are a little larger than the normal arrow.
			hitShape = ChartUtil.createArrow(orientation, x, y, arrowWidth+0.5, arrowHeight+1.5, arrowLength+1.5);

			// create arrow
			y2 = chart.getPriceScale().valueToY(execution.getAvgPrice());
			// An entry's triangle sits 4 pixels left of the bar pointing right; an exit's sits 4
			// pixels right pointing left.
			if (exec.isEntry())
			{
				arrowShape = ChartUtil.createTriangle(Enums.Orientation.RIGHT, left-4, (int)y2, 3, 3, 4);
			}
			else
			{
				arrowShape = ChartUtil.createTriangle(Enums.Orientation.LEFT, right+4, (int)y2, 3, 3, 4);
			}

			Rectangle2D arrowBounds = hitShape.getBounds2D();
			// Label is centred on the arrow, placed 2 pixels below it for buys and 2 pixels above
			// it for sells.
			topLabel.setLocationXY(arrowBounds.getCenterX()-topLabel.getWidth()/2d, exec.isBuy() ? arrowBounds.getMaxY()+2 : arrowBounds.getMinY()-topLabel.getHeight3()-2);

			// Set the full bounds of the object
			setBounds(unionBounds(new Rectangle2D[] { arrowBounds, topLabel.getBounds() }));
		}
		else
		{
			// Badge mode: the badge is centred on the execution's time/price point.
			Point2D loc = chart.toPoint(exec.getTime(), exec.getAvgPrice());
			bottomLabel.setCenterXY(loc.getX(), loc.getY());

			// Cloned so that growing the frame by 1 pixel on each side does not change the label's
			// own rectangle; the outline's bounds are then merged in.
			Rectangle2D bounds = (Rectangle2D)bottomLabel.getBounds().clone();
			bounds.setFrame(bounds.getX()-1, bounds.getY()-1, bounds.getWidth()+2, bounds.getHeight()+2);
			Shape outline = bottomLabel.getOutline();
			if (outline != null)
			{
				Rectangle2D.union(bounds, outline.getBounds2D(), bounds);
			}
			setBounds(bounds);
		}

		// Example: a stack index of 2 with a 20-pixel-high marker gives offset 40 for a buy and
		// -40 for a sell. Bounds and label move now; the arrow shapes stay put and are translated
		// in paint.
		int stackIndex = countStackedExecutions();
		if (stackIndex > 0)
		{
			Rectangle2D rect = getBounds();
			stackOffset = stackIndex*rect.getHeight();
			if (!exec.isBuy()) stackOffset *= -1;
			setBounds(createRect(rect.getX(), rect.getY() + stackOffset, rect.getWidth(), rect.getHeight()));
			if (isEntryExitMode())
			{
				topLabel.setLocationXY(topLabel.getX(), topLabel.getY() + stackOffset);
			}
			else
			{
				// Re-centred from the original point plus the offset, not from the badge's current
				// spot, so the offset is applied only once.
				Point2D loc = chart.toPoint(exec.getTime(), exec.getAvgPrice());
				bottomLabel.setCenterXY(loc.getX(), loc.getY()+stackOffset);
			}
		}
		else
		{
			// Reset so paint stops translating after a marker leaves a stack.
			stackOffset = 0;
		}
	}

	@Override
	public void paint(FXGraphics2D gc)
	{
		final PriceGraph chart = this.chart;
		if (chart == null) return;
		// Geometry is rebuilt only when flagged by config changes, selection, visibility or other
		// layout requests, then the flag is cleared.
		if (needsLayout())
		{
			updateGeometry();
			setNeedsLayout(false);
		}

		ChartTheme theme = chart.getChartWindow().getChartTheme();
		// Sells use the sell colour, and buys green or blue according to useGreenForBuy; dark
		// themes take the light variants.
		Color color = theme.isDark() ? Colors.getHistSellLight() : Colors.getHistSell();
		if (execution.isBuy())
		{
			if (AppConfig.useGreenForBuy())
			{
				color = theme.isDark() ? Colors.getHistBuyGreenLight() : Colors.getHistBuyGreen();
			}
			else
			{
				color = theme.isDark() ? Colors.getHistBuyBlueLight() : Colors.getHistBuyBlue();
			}
		}

		if (isEntryExitMode())
		{
			ChartDefaultSettings settings = AppConfig.getChartDefaults();
			// Lines are drawn only from exit executions, when the lines setting is on or the
			// marker is hovered.
			if ((settings.isThLines() || hovered) && !execution.isEntry())
			{
				gc.setPaint(theme.LINE);
				gc.setStroke(hovered ? LineStrokes.DASH_LINE_2 : LineStrokes.DASH_LINE_1);
				// draw line from entry to exit
				for(Execution exec : (List<Execution>)getRelatedExecutions())
				{
					// One line from each related entry's time/price point to this exit's point.
					gc.drawLine(chart.toPoint(exec.getTime(), exec.getAvgPrice()), chart.toPoint(execution.getTime(), execution.getAvgPrice()));
				}
			}

			// The fill is shifted by the stack offset, then the shift is undone, because
			// arrowShape sits at the unshifted average price and later drawing must not be moved.
			if (stackOffset != 0) gc.translate(0, stackOffset);
			gc.setColor(color);
			gc.fill(hovered ? hitShape : fillShape);

			// Paint the outline of the arrow
			if (stackOffset != 0) gc.translate(0, -stackOffset);
			gc.setStroke(hovered ? LineStrokes.SOLID_LINE_3PT : LineStrokes.SOLID_LINE);
			if (settings.isThInds()) gc.draw(arrowShape);

			topLabel.setTextColor(theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
			topLabel.paint(gc);
		}
		else
		{
			bottomLabel.setOutlineStroke(hovered ? LineStrokes.SOLID_LINE_3PT : LineStrokes.SOLID_LINE);
			bottomLabel.setTextColor(theme.isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
			bottomLabel.paint(gc);
		}
	}

	/**
	 * Disallowed actions are skipped; the menu item comes from the ActionControl registered for
	 * the action in the chart context's frame, and a missing control only logs a warning.
	 */
	void addAction(Menu menu, Action action)
	{
		if (action != null && !action.isAllowed()) return;

		ChartContext context = chart.getChartWindow().getChart().getChartContext();
		ActionControl control = context.getFrame().getActionRegistry().getControl(action);
		if (control == null)
		{
			Util.log.warning("AnalysisComponent::add() action not found: "+action);
			return;
		}

		menu.getItems().add(control.createMenuItem(context));
	}

	/**
	 * The chart defaults that the markers read (label parts, hover text, outline) as check items;
	 * a change is saved and told to the chart listeners, which relabel every marker.
	 */
	void addDefaultItems(Menu menu)
	{
		ChartDefaultSettings settings = AppConfig.getChartDefaults();
		addMenuItem(menu, "LBL_SHOW_QUANTITY", settings.isThQuantity(), (EventHandler<ActionEvent>)e -> { settings.setThQuantity(!settings.isThQuantity()); AppConfig.saveConfig(ConfigOption.CHART); });
		addMenuItem(menu, "LBL_SHOW_PRICE", settings.isThPrice(), (EventHandler<ActionEvent>)e -> { settings.setThPrice(!settings.isThPrice()); AppConfig.saveConfig(ConfigOption.CHART); });
		addMenuItem(menu, "LBL_SHOW_PNL", settings.isThPnl(), (EventHandler<ActionEvent>)e -> { settings.setThPnl(!settings.isThPnl()); AppConfig.saveConfig(ConfigOption.CHART); });
		addMenuItem(menu, "LBL_SHOW_PIPS", settings.isThPips(), (EventHandler<ActionEvent>)e -> { settings.setThPips(!settings.isThPips()); AppConfig.saveConfig(ConfigOption.CHART); });
		addMenuItem(menu, "LBL_SHOW_LABELS", settings.isThLabels(), (EventHandler<ActionEvent>)e -> { settings.setThLabels(!settings.isThLabels()); AppConfig.saveConfig(ConfigOption.CHART); });
		addMenuItem(menu, "LBL_SHOW_HOVER", settings.isThHover(), (EventHandler<ActionEvent>)e -> { settings.setThHover(!settings.isThHover()); AppConfig.saveConfig(ConfigOption.CHART); });
		addMenuItem(menu, "LBL_SHOW_TH_INDICATORS", settings.isThInds(), (EventHandler<ActionEvent>)e -> { settings.setThInds(!settings.isThInds()); AppConfig.saveConfig(ConfigOption.CHART); });
	}

	/**
	 * Joins the enabled parts in order: quantity, price, P/L, pips, with "\r\n" before each part
	 * after the first. P/L and pips also need the execution's support, and the labels setting adds
	 * "PL:" or the pips caption. With quantity and P/L on and labels on the result is the
	 * quantity, a line break, then "PL:" and the formatted pnl; it is empty when nothing is
	 * enabled.
	 */
	String buildLabelText()
	{
		String text = "";
		ChartDefaultSettings settings = AppConfig.getChartDefaults();
		if (settings.isThQuantity()) text += quantityText;
		if (settings.isThPrice())
		{
			if (text != "") text += "\r\n";
			text += execution.format("avgPrice");
		}
		if (settings.isThPnl())
		{
			if (execution.supportsPL())
			{
				if (text != "") text += "\r\n";
				if (settings.isThLabels()) text += "PL:";
				text += execution.format("pnl");
			}
		}
		if (settings.isThPips())
		{
			if (execution.supportsPips())
			{
				if (text != "") text += "\r\n";
				if (settings.isThLabels()) text += getMessage("LBL_PIPS")+":";
				text += execution.format("pips");
			}
		}
		return text;
	}

	/**
	 * Empty when hover text is off; updateInfo runs first so the values read below are current.
	 */
	String buildTooltip()
	{
		ChartDefaultSettings settings = AppConfig.getChartDefaults();
		if (!settings.isThHover()) return "";
		execution.updateInfo();

		String text = "";
		// The account line appears for replay executions or, when several accounts exist, if the
		// execution has an account id.
		if (execution.isReplay() || ServiceManager.getAccounts().size() > 1 && !Util.isEmpty(execution.getAccountId()))
		{
			text += getMessage("LBL_ACCOUNT")+": "+execution.getAccountId()+"\r\n";
		}

		// Side and entry flag map to the position wording: entry buy opens long, entry sell opens
		// short, exit sell closes long, exit buy closes short.
		if (ServiceManager.supportsPositionIds(execution.getAccount()) && !Util.isEmpty(execution.getPositionId()))
		{
			if (execution.isEntry() && execution.isBuy())
			{
				text += getMessage("LBL_LONG_OPEN");
			}
			else if (execution.isEntry() && !execution.isBuy()) // opening short
			{
				text += getMessage("LBL_SHORT_OPEN");
			}
			else if (!execution.isEntry() && !execution.isBuy()) // closing long
			{
				text += getMessage("LBL_LONG_CLOSE");
			}
			else if (!execution.isEntry() && execution.isBuy()) //closing short
			{
				text += getMessage("LBL_SHORT_CLOSE");
			}

			text += "\r\n"+getMessage("LBL_POSITION")+":"+execution.getPositionId()+"\r\n";
		}

		text += execution.format("action")+" "+quantityText+"@"+execution.format("avgPrice");
		text += "\r\n"+execution.format("execTime");

		// Add PL if needed
		if (execution.supportsPL() && execution.getPnl()!=0)
		{
			text += "\r\nPL:"+execution.format("pnl");
			if (execution.supportsPips()) text += "\r\n"+getMessage("LBL_PIPS")+":"+execution.format("pips");
		}

		return text;
	}

	/**
	 * Counts other markers on the same side whose execution lies in this bar, from the bar start
	 * up to this execution's time; in badge mode only those at the same average price count. Three
	 * buys at t1 < t2 < t3 in one bar get indices 0, 1 and 2.
	 */
	int countStackedExecutions()
	{
		// The stack index is computed on each layout, so it follows markers added or removed
		// afterwards.
		Bar2 bar = chart.getTimeAxis().getBarAtTime(execution.getTime());
		if (bar == null) return 0;

		int count = 0;
		for(Drawable draw : (List<Drawable>)chart.getAllFigures())
		{
			if (draw == this || !(draw instanceof ExecutionMarker)) continue;
			Execution next = ((ExecutionMarker)draw).execution;
			if (next.isBuy() != execution.isBuy()) continue; // opposite
			if (next.getTime() < bar.getStartTime()) continue; // different bar
			if (execution.getTime() < next.getTime()) continue; // after this execution (handled by the other marker)
			if (!isEntryExitMode() && next.getAvgPrice() != execution.getAvgPrice()) continue;

			// Handle situation where executions are at the same time
			if (next.getTime() == execution.getTime())
			{
				// we need to have a consistent way to handle this - in this case we send the execution with the smaller id earlier in the list
				if (next.getId().compareTo(execution.getId()) < 0) count++;
				// For tied times only the marker with the larger id counts the other, so two tied
				// markers get different indices.
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * Filled on first use and never refreshed afterwards.
	 */
	List relatedExecutions;
	List getRelatedExecutions()
	{
		// Entries and executions without a position id have no related executions; this check
		// comes before the cache.
		if (execution.isEntry() || Util.isEmpty(execution.getPositionId())) return Collections.emptyList();
		if (relatedExecutions != null) return relatedExecutions;
		ArrayList list = new ArrayList();
		// Collects the position's entry executions other than this one.
		for(Execution exec : (List<Execution>)Executions.byPosition(execution.getPositionId()))
		{
			if (exec != execution && exec.isEntry()) list.add(exec);
		}
		relatedExecutions = list;
		return list;
	}
}
