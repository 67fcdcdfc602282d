/*
 * Chart overlay study that follows trades for the chart's account and instrument through a
 * WaveListener, hands drawing to VelneDorFigure, and mirrors the latest open position as a
 * coloured price span in the chart's DOM. calculateValues reads the settings, moves its change
 * listeners to the current chart, then either tries to create the trade source or refreshes the
 * span if marker settings changed. Changes to the account or instrument rebuild the source through
 * changed and reloadTrades. Trade updates reach redrawListener. destroy detaches the listeners,
 * strips the study's spans and destroys the source.
 */
package velnedor;

import app.study.DataContextImpl;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.dom.ColorSpec;
import app.elliott.CqgService;
import app.elliott.WaveListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

@StudyHeader(
		namespace="com.melsanex", 
		id="VELNEDOR_LINE", 
		rb="com.melsanex.platform.premium_study.nls.strings", 
		name="TITLE_VELNEDOR_LINE", 
		desc="DESC_VELNEDOR_LINE", 
		menu="MENU_OVERLAY", 
		overlay=true)
public class VelneDorStudy extends Study implements ChangeListener
	{
	/**
	 * Setting keys and display-mode values; the mode strings are also the switch labels in
	 * VelneDorFigure.draw.
	 */
	final static String displayKey = "display";
	final static String showInDomKey = "showInDOM";
	final static String overrideKey = "override";
	final static String bothMode = "both";
	final static String contractsMode = "contracts";
	final static String openMode = "open";
	final static String noneMode = "none"; 

	/**
	 * This holds the last DataContextImpl seen, and the listeners are registered on it; it stays
	 * null until calculateValues receives one.
	 */
	private DataContextImpl chart;

	String displayMode;
	FontInfo font;
	Color upColor, downColor;
	PathInfo linePath;

	private boolean showInDom = true;
	private boolean overrideDom = true;
	/**
	 * It is set only once a trade source exists, and calculateValues uses it to choose between
	 * retrying the load and refreshing markers.
	 */
	private boolean ready = false;
	
	/**
	 * The figure writes this field during each draw and reads it for hit tests; it holds
	 * TradeHitBox entries.
	 */
	List hitBoxes;
	
	/**
	 * A single figure instance serves every pass, so the hit boxes and study fields stay paired
	 * with it.
	 */
	private Figure figure = new VelneDorFigure(this);
	
	WaveListener tradeSource;

	@Override
	public void initialize(Defaults defaults) {
		// The keys registered here must match those read back in calculateValues; display offers
		// the four mode values, with bothMode as the default.
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		List list = new ArrayList();
		list.add(new NVP(get("LBL_BOTH"),bothMode));
		list.add(new NVP(get("LBL_CONTRACTS_TRADED"),contractsMode));
		list.add(new NVP(get("LBL_OPEN_POSITION_SIZE"),openMode));
		list.add(new NVP(get("LBL_NONE"),noneMode));
		
		SettingGroup general = tab.addGroup("", false);
		general.addRow(new PathDescriptor(Inputs.LINE, get("LBL_LINE"), defaults.getYellowLine(), 3f, null, true, false, true));
		general.addRow(new DiscreteDescriptor(displayKey, get("LBL_DISPLAY_INFO"), bothMode, list ));
		general.addRow(new FontDescriptor(Inputs.FONT, get("LBL_FONT"), defaults.getFont()));

		general.addRow(new ColorDescriptor(Inputs.UP_COLOR, get("LBL_BUY_COLOR"), defaults.getYellow()));
		general.addRow(new ColorDescriptor(Inputs.DOWN_COLOR, get("LBL_SELL_COLOR"), defaults.getPurple()));

		general.addRow(new BooleanDescriptor(showInDomKey, get("LBL_SHOW_IN_DOM"), true, false));
		general.addRow(new BooleanDescriptor(overrideKey, get("LBL_OVERRIDE_DOM_BG"), true, false));
		sd.addDependency(new EnabledDependency(showInDomKey, overrideKey));

		sd.addQuickSettings(Inputs.LINE, displayKey, Inputs.FONT, Inputs.UP_COLOR, Inputs.DOWN_COLOR,
				showInDomKey, overrideKey);
	}

	@Override
	public void destroy() {
		// Listeners are removed from the same account and instrument properties that
		// calculateValues attached them to, and then the study's DOM spans are cleared and the
		// change is announced.
		if(chart != null) {
			chart.accountProperty().removeListener(this);
			ChartGraph gp = chart.getChartPanel();
			if(gp != null) {
				gp.getChartWindow().instrumentProperty().removeListener(this);
				CompositeGraph cg = gp.getChartController();
				if(cg != null) {
					removeOwnMarkers(cg);
					cg.notifySettingsChanged();
				}
			}
		}
		if(tradeSource != null)
			tradeSource.destroy();
		super.destroy();
	}

	@Override
	protected void calculateValues(DataContext ctx) {	
		// Only a DataContextImpl supplies the account and chart panel; any other context leaves
		// the previous chart in place.
		if(ctx instanceof DataContextImpl) {
			DataContextImpl old = this.chart;
			this.chart = (DataContextImpl)ctx;
		
			// Listeners move only when the chart instance changes, so repeated calculations never
			// register the study twice.
			if(old != this.chart) {
				if(old != null) {
					old.accountProperty().removeListener(this);
					old.getChartPanel().getChartWindow().instrumentProperty().removeListener(this);
				}
				
				chart.accountProperty().addListener(this);
				chart.getChartPanel().getChartWindow().instrumentProperty().addListener(this);
			}
		}
		
		Settings settings = getSettings();

		linePath = settings.getPath(Inputs.LINE);
		
		displayMode = settings.getString(displayKey);

		font = settings.getFont(Inputs.FONT);

		// The previous values are captured before the settings are re-read, so
		// markerSettingChanged reflects only this call's differences.
		Color oldUpColor = upColor;
		Color oldDownColor = downColor;
		boolean currShowInDom = showInDom;
		boolean currOverrideDom = overrideDom;
		upColor = settings.getColor(Inputs.UP_COLOR);
		downColor = settings.getColor(Inputs.DOWN_COLOR);
		showInDom = settings.getBoolean(showInDomKey);
		overrideDom = settings.getBoolean(overrideKey);
		boolean markerSettingChanged = !Util.compare(oldUpColor, upColor) ||
				!Util.compare(oldDownColor, downColor) ||
				(currShowInDom != showInDom) || (currOverrideDom != overrideDom);
		// Until a source exists, every calculation retries the load, so trades appear once the
		// chart gains an account.
		if(!ready)
			reloadTrades();
		else {
			if(markerSettingChanged) {
				updateMarkers();
			}
		}
		
		addFigure(figure);
	}
	
	@Override
	public void changed(ObservableValue value, Object oldV, Object newV) {
		// Any account or instrument change rebuilds the trade source, run through Globals.execute
		// rather than on the notifying call.
		Globals.execute(() -> { reloadTrades(); });
	}
	
	/**
	 * The old source is torn down and its span cleared before rebuilding. If the chart has no
	 * account, ready stays false, no span remains, and calculateValues retries later.
	 */
	private void reloadTrades() {
		if(tradeSource != null) {
			tradeSource.destroy();
			tradeSource = null;
			ready = false;
			updateMarkers();
			notifyRedraw();
		}
		DataContextImpl c = chart;
		if(c != null && c.getAccount() != null) { 
			// The source is keyed by the account id and the chart window's account instrument.
			tradeSource	= new WaveListener(c.getAccount().getId(), c.getChartPanel().getChartWindow().getAccountInstrument());
			tradeSource.addUpdateListener(redrawListener);
			ready = true;
			updateMarkers();
			notifyRedraw();
		}
	}
	
	// Removes the price markers this study added to the chart's DOM
	private void removeOwnMarkers(CompositeGraph cg) {
		if(cg == null) return;
		Map spans = cg.getPriceSpans();
		if(Util.isEmpty(spans)) return;
		// The map is keyed by Float price to lists of ColorSpec; only the matching entries leave
		// each list, and the keys stay in the map.
		Iterator it = spans.keySet().iterator();
		while(it.hasNext()) {
			Float key = (Float)it.next();
			List cSpans = (List)spans.get(key);
			if(!Util.isEmpty(cSpans)) {
				for(ColorSpec cs : new ArrayList<ColorSpec>(cSpans)) {
					// Only spans tagged with this study's "VELNEDOR_LINE" text are removed, so
					// price spans added by anything else stay on the chart. Iterating a copy lets
					// cSpans be modified inside the loop.
					if (Util.compare(cs.getText(), "VELNEDOR_LINE")) {
						cSpans.remove(cs);
					}
				}
			}
		}
	}
	
	/**
	 * Every trade update refreshes the DOM span to the latest trade and asks for a repaint.
	 */
	private UpdateListener redrawListener = () -> {
		updateMarkers();
		notifyRedraw();
	};

	/**
	 * At most one span is kept: any old one is always removed first. A new span is added only when
	 * showInDom is set, a source exists, and the latest trade has a nonzero open position. The
	 * finally block announces the change even on early returns.
	 */
	private void updateMarkers() {
		final DataContextImpl c = this.chart;
		if(c == null || c.getChartPanel() == null) return;
		final CompositeGraph cg = c.getChartPanel().getChartController();
		if(cg == null) return;
		try {
			removeOwnMarkers(cg);
			if(!showInDom || tradeSource == null) return;
		
			CqgService trade = tradeSource.getLatestTrade();
			if(trade == null || trade.getOpenPosition() == 0) return;
			// The price is rounded by the instrument, and the sign of the open position picks the
			// colour; for example, an open position of -2 gives a downColor span.
			cg.addPriceSpan(c.getInstrument().round(trade.getPrice()), new ColorSpec(trade.getOpenPosition() > 0 ? upColor : downColor, overrideDom, "VELNEDOR_LINE"));
		} finally {
			cg.notifySettingsChanged();
		}
	}
}
