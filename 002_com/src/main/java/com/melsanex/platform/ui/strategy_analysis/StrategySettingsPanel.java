/*
 * Builds the settings view for a strategy analysis: an HTML description on top, and a tab pane
 * holding a grid with one labelled editor per strategy setting, plus a trade options tab. For a
 * plain backtest, each setting uses its descriptor's own control bound to the model settings. For
 * any other analysis type, numeric, boolean, MA method and input settings get editors that write
 * to the analysis optimize settings instead. The panel also fills in missing display colours and
 * wires the descriptor's input dependencies to settings changes. loadSettings rebuilds everything
 * and can be called again, while onInit applies the trade options.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.study.ChartStyleContext;
import app.study.TradeOptionsTab;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.service.ServiceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;

public class StrategySettingsPanel extends ValidatedPane {
	private TradeOptionsTab tradeOptions;
	/**
	 * Editors keyed by setting id. Input dependencies receive this map so they can reach the
	 * controls they affect.
	 */
	private Map nodes = new LinkedHashMap(); // maps ids to nodes
	/**
	 * When true, trade options and descriptor controls are created disabled.
	 */
	private boolean disabled = false;
	private StrategyAnalysis analysis;
	
	public StrategySettingsPanel(final Refreshable ownerNode, final StrategyAnalysis analysis) {
		super(ownerNode);
		this.analysis = analysis;
		// The panel is built at once, and the wizard page rebuilds it with loadSettings each time
		// the page is shown.
		loadSettings();
	}

	/**
	 * Pushes trade option edits into the model. Does nothing until loadSettings has completed,
	 * since tradeOptions is only built there.
	 */
	@Override
	public void onInit() {
		if (tradeOptions != null) {
			tradeOptions.notifyApply();
		}
	}

	public void loadSettings() {
		// When the analysis, its model or its strategy is missing, nothing is built and
		// tradeOptions stays null.
		if (analysis == null || analysis.getModel() == null || analysis.getStrategy() == null) {
			return;
		}
		final StudyInfo info = analysis.getModel().getStudyInfo();
		final Settings settings = analysis.getModel().getSettings2();
		nodes.clear();
		// A trimmed description that already starts with <html> (ignoring case) is shown as it is.
		// Any other description is wrapped in an HTML page under the study name as a heading.
		String desc = Util.trim(info.getDescription());
		if (!Util.startsWithIgnoreCase(desc, "<html>", true)) { //$NON-NLS-1$
			desc = "<html><body><h2>" + info.getName() + "</h2><p>" + desc + "</p></body></html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		
		setTop(createHtmlPane(desc, 600));
		
		// A fresh trade options tab is created on every load, so onInit applies the one currently
		// shown.
		tradeOptions = new TradeOptionsTab(analysis.getModel(), new ChartStyleContext());
		if (disabled) {
			tradeOptions.setDisable(true);
		}
		int i = 0;
		final GridPane grid = createGrid();
		
		final TabPane tabPane = new TabPane(
				new Tab(getString("TAB_SETTINGS"), wrapContent((Node)grid)),
                new Tab(getString("TAB_TRADE_OPTIONS"), wrapContent((Node)tradeOptions)));
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		setCenter(tabPane);
		
		final SettingsDescriptor sd = analysis.getStrategy().getSettingsDescriptor();
		// Without a settings descriptor, the panel keeps the description and an empty settings
		// grid.
		if (sd == null) return;
		SettingDescriptor sd1;
		// lc counts line-like items (paths, markers, price bars, bars, and double settings when
		// optimizing) to rotate through the theme's line colours, while dc does the same for
		// indicator labels. With the order path, marker, path, the paths get colours for lc 0 and
		// 2, because the marker also uses up a slot.
		int lc = 0, dc = 0;
		nodes.clear();
		final List sds = sd.getStrategySettings();
		// Any analysis type other than BACKTEST counts as optimizing.
		final boolean optimizing = analysis.getType() != com.melsanex.platform.common.Enums.BackTestType.BACKTEST;
		for (final Iterator it = sds.iterator(); it.hasNext();) {
			sd1 = (SettingDescriptor) it.next();
			// non-discrete inputs are limited to the price inputs the service supports
			if (sd1 instanceof InputDescriptor) {
				final InputDescriptor id = (InputDescriptor) sd1;
				if (!id.isDiscreteValues()) {
					final List inputs = new ArrayList();
					for (final Enums.BarInput bi : Enums.BarInput.getPriceInputs()) {
						if (ServiceManager.supportsBarInput(null, bi)) {
							inputs.add(bi);
						}
					}
					id.setInputs(inputs.toArray());
				}
			} else if (sd1 instanceof InputDesc) {
				final InputDesc id = (InputDesc) sd1;
				if (!id.isDiscreteValues()) {
					final List inputs = new ArrayList();
					for (final Enums.BarInput bi : Enums.BarInput.getPriceInputs()) {
						if (ServiceManager.supportsBarInput(null, bi)) {
							inputs.add(bi);
						}
					}
					id.setInputs(inputs.toArray());
				}
			} else if (sd1 instanceof PathDescriptor) {
				// Colours are filled in only where none is set, so colours the user has chosen are
				// kept.
				final PathInfo pi = settings.getPath(sd1.getId());
				if (pi != null && pi.getColor() == null) {
					final PathInfo pi2 = settings.getPath(sd1.getId());
					settings.setPath(sd1.getId(), pi2.setColor(getLineColor(lc)));
				}
				lc++;
			} else if (sd1 instanceof MarkerDescriptor) {
				lc++;
			} else if (sd1 instanceof PriceBarDescriptor) {
				lc++;
			} else if (sd1 instanceof IndicatorDescriptor) {
				final IndicatorInfo i1 = settings.getIndicator(sd1.getId());
				if (i1 != null && i1.getLabelColor() == null) {
					settings.setIndicator(sd1.getId(), i1
							.setLabelColor(getLineColor(dc)).setTextColor(ColorConstants.BLACK));
				}
				dc++;
			} else if (sd1 instanceof BarDescriptor) {
				final BarInfo pi = settings.getBars(sd1.getId());
				if (pi != null && pi.getColor() == null) {
					final BarInfo pi2 = settings.getBars(sd1.getId());
					settings.setBars(sd1.getId(), new BarInfo(getLineColor(lc), pi2.getFixedWidth(), pi2.isEnabled()));
				}
				lc++;
			} else if (sd1 instanceof BooleanDescriptor) {
				;
			} else if (sd1 instanceof DoubleDescriptor && optimizing) {
				final BarInfo pi = settings.getBars(sd1.getId());
				if (pi != null && pi.getColor() == null) {
					final BarInfo pi2 = settings.getBars(sd1.getId());
					settings.setBars(sd1.getId(), new BarInfo(getLineColor(lc), pi2.getFixedWidth(), pi2.isEnabled()));
				}
				lc++;
			}

			final Node c;
			// The branches are tried in order, and any descriptor they don't match builds its own
			// control against the model settings.
			if (sd1 instanceof DoubleDescriptor && optimizing) {
				c = new RangeEditor((DoubleDescriptor) sd1, analysis.getOptimizeSettings());
			} else if (sd1 instanceof IntegerDescriptor && optimizing) {
				c = new IntegerRangeEditor((IntegerDescriptor) sd1, analysis.getOptimizeSettings());
			} else if (sd1 instanceof BooleanDescriptor && optimizing) {
				c = new BooleanChoiceBox((BooleanDescriptor) sd1, analysis.getOptimizeSettings());
			} else if (sd1 instanceof MAMethodDescriptor && optimizing) {
				c = new MAMethodSelector((MAMethodDescriptor) sd1, analysis.getOptimizeSettings());
			} else if (sd1 instanceof InputDescriptor && optimizing) {
				c = new BarInputSelector(sd1.getId(), sd1.getDefaultValue(), analysis.getOptimizeSettings());
			} else if (sd1 instanceof InputDesc && optimizing) {
				c = new BarInputSelector(sd1.getId(), sd1.getDefaultValue(), analysis.getOptimizeSettings());
			} else {
				c = sd1.createControl(settings, disabled);
			}
			final Label lbl = createLabel(sd1.getLabel());
			// The taller selector editors get their labels aligned to the top of the row.
			if (c instanceof BarInputSelector || c instanceof MAMethodSelector) {
				GridPane.setValignment(lbl, VPos.TOP);
			}
			nodes.put(sd1.getId(), c);
			grid.addRow(i++, lbl, c);
		}
		// Removes every listener on these settings, including any added elsewhere, so repeated
		// loads do not stack dependency listeners.
		settings.removeAllPropertyChangeListeners();
		for (final InputDependency dep : sd.getDependencies()) {
			settings.addPropertyChangeListener(evt -> {
				// Each listener reacts only to changes of its dependency's source property.
				if (!Util.compare(evt.getPropertyName(), dep.getSource())) {
					return;
				}
				dep.onSourceUpdated(settings, nodes);
			});
			dep.onSourceUpdated(settings, nodes); // call once at the start
		}
	}

	private Color getLineColor(int lc) {
		if (lc % 3 == 1) {
			return BarTheme.getTheme().getStudyLine2();
		} else if (lc % 3 == 2) {
			return BarTheme.getTheme().getStudyLine3();
		}
		return BarTheme.getTheme().getStudyLine();
	}

}
