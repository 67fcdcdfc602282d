/*
 * Builds the JavaFX options panel of a study settings dialog, reading its starting values from a
 * StudyModel and the chart and writing them back. The constructor creates every control up front,
 * rebuildPanel lays out only the rows the study's info allows, and updateControls enables or
 * disables controls from checkbox and overlay state. Changing the graph combo reruns layout,
 * overlay position, control state and activation in that order. hasChanges compares each control
 * with the model, and applyTo copies values in, including per-plot inset overrides taken either
 * from the two inset spinners or from one InsetEditor per plot row.
 */
package settings.ui;

import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.AccountService;
import app.ui3.InstrumentChooser;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.platform.ui.util.SettingsTab;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import app.study.InsetEditor;
import app.study.StudyModel;
import app.study.StudySettingsDialog;

/**
 * Settings tab that sets all "Options" for a study. This includes
 * things like bar size, instrument, etc, and the special case of 
 * configuring insets.
 */
public class OptionsTab extends SettingsTab {

	// Common options
	private ComboBox graphCombo, overlayCombo;
	private Spinner height, aggPeriod, topInset, bottomInset, minTradeSize, maxTradeSize;
	private InstrumentChooser instrumentPicker;
	private PropertyButton barSizePicker;
	private CheckBox showLegend, legendValues, underlay, inverted, useChartBarSize,
		useChartInstrument, liveUpdates, useRealValues, enabled, tsAggOid, minTradeSizeEnabled,
		maxTradeSizeEnabled, showAxis, axisLeft, fillAxis;
	private VisibilityListEditor visibilityPanel;
	// Tabs corresponding to INSET plots. This is used only if multiple insets are available. 
	private List plotTabs = new ArrayList();
	// The selected plot and key in case there is only one choice and plotTabs is empty 
	private Plot selectedPlot;
	/**
	 * Key of the plot held in selectedPlot; hasChanges and applyTo look up and store the model's
	 * inset override under this key.
	 */
	private String selectedPlotKey;

	/**
	 * Source of the model, the graph being edited and the owning study; every method reads through
	 * it, so it is set before anything else in the constructor.
	 */
	private StudySettingsDialog studyDialog;

	/** Called to create a new Options tab */
	public OptionsTab(StudySettingsDialog dlg, StudyModel p) {
		super("TAB_OPTIONS");
		studyDialog = dlg;
		Graph g = studyDialog.getGraph();

		// A graph that is not yet in the chart's composite list is listed first under the
		// new-graph label and preselected.
		List graphs = new ArrayList();
		ChoiceItem selected = null;
		CompositeGraph root = g.getChart().getCompositeGraph();
		if(!root.getGraphList().contains(g)) {
			ChoiceItem ci = new ChoiceItem(translate("LBL_NEW_GRAPH"), g);
			graphs.add(ci);
			selected = ci;
		}

		for(Graph graph : root.getGraphList()) {
			ChoiceItem ci = new ChoiceItem(graph.getName(), graph);
			graphs.add(ci);
			// The selected == null check keeps an earlier new-graph entry preselected; otherwise
			// the entry wrapping g is chosen.
			if(graph == g && selected == null) selected = ci;
		}
		// sameUuid is true only when the graph has a study whose instrument key equals the model's
		// study key.
		boolean sameUuid = (g.getStudy()==null) ? false : CommonUtil.equal(g.getStudy().getInstrumentKey(), p.getStudyKey());
		// A choice with a null item lets the user ask for a new graph; it is offered only for
		// non-overlay studies whose key differs from the graph's.
		if(!p.getStudyInfo().isOverlay() && !sameUuid)
			graphs.add(new ChoiceItem(translate("LBL_NEW_GRAPH"), (Object)null));
		
		graphCombo = createCombo(graphs, selected);
		// rebuildPanel runs first so the rows match the new graph before the overlay position is
		// reset and control states are recomputed.
		graphCombo.valueProperty().addListener((Observable v) -> {
			rebuildPanel();
			onGraphChanged(graphCombo);
			updateOverlayPosition();		
			updateControls();
			onActivate();		
		});

		// A model with no overlay position starts at FULL.
		overlayCombo = createCombo(Enums.OverlayPosition.values(), p.getOverlayPosition()==null ? Enums.OverlayPosition.FULL : p.getOverlayPosition());
		height = createDoubleSpinner(p.getHeight(), 30, 999, 1);

		BarSize currentBarSize = root.getDataSource().getBarSize();
		// A non-linear chart bar size is replaced by a 1-minute linear size, which seeds both the
		// visibility editor and the bar size picker.
		if(!currentBarSize.isLinear()) currentBarSize = BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MINUTE, 1);		
		visibilityPanel = new VisibilityListEditor(p, currentBarSize, root.getDataSource().getInstrument());
		// A null bar size in the model means "follow the chart": the picker then shows the chart's
		// size and useChartBarSize starts checked.
		barSizePicker = new PropertyButton(p.getBarSize()==null? currentBarSize : p.getBarSize());
		barSizePicker.valueProperty().addListener((obs, oldValue, newValue) -> refreshSettings());
		useChartBarSize = createCheckBox("LBL_USE_CHART_BAR_SIZE", p.getBarSize() == null);

		// Same rule as bar size: a null model instrument shows the chart's instrument and checks
		// useChartInstrument.
		instrumentPicker = new InstrumentChooser(p.getInstrument() == null ? root.getDataSource().getInstrument() : p.getInstrument());
		instrumentPicker.instrumentProperty().addListener((obs, oldValue, newValue) -> refreshSettings());
		useChartInstrument = createCheckBox("LBL_USE_CHART_INSTRUMENT", p.getInstrument() == null);

		showLegend = createCheckBox("LBL_SHOW_LEGEND", p.isShowLegend());
		legendValues = createCheckBox("LBL_LEGEND_VALUES", p.isLegendValues());
		liveUpdates = createCheckBox("LBL_LIVE_UPDATES", p.isBarUpdates());		
		underlay = createCheckBox("LBL_UNDERLAY", p.isUnderlay());
		inverted = createCheckBox("LBL_INVERTED", p.isInverted());
		useRealValues = createCheckBox("LBL_USE_REAL_VALUES", p.isUseRealValues());
		showAxis = createCheckBox("LBL_SHOW_AXIS", p.isShowAxis());
		axisLeft = createCheckBox("LBL_AXIS_LEFT", p.isAxisLeft());
		fillAxis = createCheckBox("LBL_FILL_AXIS", p.isFillAxis());
		enabled = createCheckBox("LBL_ENABLED", p.isAggregate());
		aggPeriod = createIntSpinner(p.getAggPeriod(), 0, 9999, 1);
		tsAggOid = createCheckBox("", p.isAggOrderId());
		minTradeSizeEnabled = createCheckBox("LBL_ENABLED", p.isMinSizeEnabled());
		// Trade sizes are truncated to int for the spinners and stored back as floats in applyTo,
		// so fractional sizes are lost on apply.
		minTradeSize = createIntSpinner((int)p.getMinSize(), 0, 99999999, 1);
		maxTradeSizeEnabled = createCheckBox("LBL_ENABLED", p.isMaxSizeEnabled());
		maxTradeSize = createIntSpinner((int)p.getMaxSize(), 0, 99999999, 1);

		// Inset spinners start from the model's "__DEFAULT__" override when present, otherwise
		// from the runtime descriptor's pixel insets; both accept -999 to 999.
		InsetSettings defaultInsets = p.getPlots().get("__DEFAULT__");
		Study sh = studyDialog.getOwner();
		RuntimeDescriptor rd = sh.getRuntimeDescriptor();
		int topPixels = defaultInsets==null ? rd.getTopInsetPixels() : defaultInsets.getTopInset();
		int bottomPixels = defaultInsets==null ? rd.getBottomInsetPixels() : defaultInsets.getBottomInset();
		topInset = createIntSpinner(topPixels, -999, 999, 1);
		bottomInset = createIntSpinner(bottomPixels, -999, 999, 1);

		rebuildPanel();
		updateControls();
	}

	/**
	 * True only when the study info does not declare multiple instruments; this gates the bar size
	 * row and the bar size written by applyTo.
	 */
	private boolean isSingleInstrument(StudyModel model) {
		if(!model.getStudyInfo().isMultipleInstruments()) return true;
		return false;
	}
	
	/** Returns a map of key -> plot (excluding duplicates). */
	public Map getPlots() {
		// Insertion order fixes row order in rebuildPanel: default plot first, then the price
		// plot, then the remaining keys in descriptor order, with the two special keys skipped in
		// the loop so none appears twice.
		Map plots = new LinkedHashMap();
		Study sh = studyDialog.getOwner();
		RuntimeDescriptor rd = sh.getRuntimeDescriptor();

		plots.put("__DEFAULT__", rd.getDefaultPlot());
		Plot pPlot = rd.getPricePlot();
		// The price plot is listed only when it is required or carries figures, paths, indicators,
		// guides or price bars.
		boolean showPricePlot = rd.isPricePlotRequired() || !CommonUtil.isEmpty(sh.getFigures("__PRICE__")) ||
				!CommonUtil.isEmptyList(pPlot.getPaths()) || !CommonUtil.isEmptyList(pPlot.getIndicators()) ||
				!CommonUtil.isEmpty(pPlot.getGuides()) || !CommonUtil.isEmptyList(pPlot.getPriceBars());
		if(showPricePlot) plots.put("__PRICE__", pPlot);
		for(String key : rd.getPlotKeys()) {
			if(CommonUtil.contains(key, "__PRICE__", "__DEFAULT__")) continue;
			Plot plot = rd.getPlot(key);
			plots.put(key, plot);
		}	
		return plots;
	}
	
	private void rebuildPanel() {
		StudyModel model = studyDialog.getModel();
		Map<String, Plot> plots = getPlots();
		StudyInfo info = model.getStudyInfo();
		// With more than one plot on a non-overlay study the graph row is omitted.
		boolean canGroup = !info.isOverlay() && plots.size()>1;
		boolean canUnderlay = model.isOverlay() || info.isOverlay();
		Graph g = studyDialog.getGraph();
		if(g instanceof PriceGraph) canUnderlay = true;
		ChoiceItem ci = (ChoiceItem)graphCombo.getValue();
		// chgOverlay starts true for the new-graph choice; for a StudyGraph it is true only when
		// that graph hosts this same model and is itself selected. When true, the overlay, height
		// and axis rows are left out.
		boolean chgOverlay = ci.getItem()==null;
		if(g instanceof StudyGraph) {
			StudyGraph sg = (StudyGraph)g;
			if(sg.getStudy()!=null && ci.getItem()!=null)
				chgOverlay =  (sg.getStudy().getModel() == studyDialog.getModel() && ci.getItem() == g); 
		}

		// Each call builds a fresh grid and replaces the tab's center with it, so rows added by an
		// earlier call do not remain.
		GridPane pnl = createGridPane();
		int row = 0;
		if(!canGroup)
			pnl.addRow(row++, createLabel("LBL_GRAPH"), graphCombo);

		Label l = createHeaderLabel("LBL_VISIBILITY");
		GridPane.setMargin(l, createInsets(4, 0, 0, 0));
		pnl.addRow(row++, l, visibilityPanel);

		if(isSingleInstrument(model)) {
			addSpacer(new javafx.scene.layout.Region());
			l = createSectionLabel("LBL_BAR_SIZE");
			GridPane.setMargin(l, createInsets(4, 0, 0, 0));
			pnl.addRow(row++, l, createHBox(barSizePicker, useChartBarSize));	
		}

		// The instrument row appears only when the edition supports instruments and the study is
		// neither an overlay nor an instrument study.
		if(BuildEdition.supportsInstruments() && !info.isOverlay() && !info.isInstrument()) {
			pnl.addRow(row++, createLabel("LBL_INSTRUMENT"), createHBox(instrumentPicker, useChartInstrument));
		}
		
		if(info.isAllowTickAggregate()) {
			pnl.addRow(row++, createLabel("LBL_AGG_PERIOD"), createHBox(aggPeriod, enabled));
			// The order-id aggregation row appears only when the account service reports support
			// for it.
			if(AccountService.supportsRithmicOid())				
				pnl.addRow(row++, createLabel("LBL_TS_AGG_OID"), createHBox(tsAggOid, createHintLabel("LBL_TS_AGG_OID_RITHMIC")));
		}
		if(info.isAllowTickFilter()) {
			pnl.addRow(row++, createLabel("LBL_MIN_TRADE_SIZE"), createHBox(minTradeSize, minTradeSizeEnabled));
			pnl.addRow(row++, createLabel("LBL_MAX_TRADE_SIZE"), createHBox(maxTradeSize, maxTradeSizeEnabled));
		}

		List<CheckBox> list = new ArrayList<>();
		list.add(showLegend);
		list.add(legendValues);
		// Live updates are offered only when the study supports them without requiring them.
		if(info.isSupportsBarUpdates() && !info.isRequiresBarUpdates())
			list.add(liveUpdates);
		if(canUnderlay)
			list.add(underlay);
		if(!model.getStudyInfo().isOverlay())
			list.add(inverted);
		list.add(useRealValues);
		GridPane chk = createGridPane();
		addCheckBoxes(chk, list, 15);
		pnl.add(chk, 1, row++);

		if(!info.isOverlay()) {
			// A plot is groupable unless it is null, is the price plot, allows neither inset
			// changes nor disabling, or is the default plot without inset changes.
			Map<String, Plot> groupable = new LinkedHashMap<String, Plot>();
			for(String key : plots.keySet()) {
				Plot plot = plots.get(key);
				if(plot==null) continue;
				if(CommonUtil.equal(key, "__PRICE__") || (!plot.isAllowInsetModification() && !plot.isAllowDisable())) continue;
				if(CommonUtil.equal(key, "__DEFAULT__") && !plot.isAllowInsetModification()) continue;
				groupable.put(key, plot);
			}
			
			// Exactly one groupable plot is edited with the two shared inset spinners; for
			// example, if only "__DEFAULT__" qualifies, selectedPlotKey becomes "__DEFAULT__".
			if(groupable.size()==1) {				
				pnl.addRow(row++, createLabel("LBL_TOP_INSET"), topInset);
				pnl.addRow(row++, createLabel("LBL_BOTTOM_INSET"), bottomInset);
				this.selectedPlotKey = groupable.keySet().iterator().next();
				this.selectedPlot = groupable.get(this.selectedPlotKey);
				if(!chgOverlay) {
					pnl.addRow(row++, createLabel("LBL_OVERLAY"), overlayCombo);
					pnl.addRow(row++, createLabel("LBL_HEIGHT"), height);
					pnl.addRow(row++, createHintLabel(""), showAxis);
					pnl.addRow(row++, createHintLabel(""), axisLeft);
					pnl.addRow(row++, createHintLabel(""), fillAxis);
				}
			} 
			else if(groupable.size() > 1) {
				pnl.add(createTabsLabel("TAB_PLOTS"), 0, row++, 2, 1);
				
				for(String key : groupable.keySet()) {
					Plot plot = groupable.get(key);
					InsetEditor pt = new InsetEditor(plot, model, key);
					plotTabs.add(pt);
					String name = plot.getName();
					if(CommonUtil.isBlank(name)) name = plot.getLabelPrefix();
					if(CommonUtil.isBlank(name)) name = plot.getTabName();

					pnl.addRow(row++, createLabel(name), pt);
				}
			} 
		}
		setCenter(pnl);
		// The dialog relayouts because the number of rows may have changed.
		studyDialog.refreshLayout();		
	}
	
	/**
	 * A price graph gets BOTTOM; any other choice, including the new-graph entry, gets FULL, and
	 * the dialog's settings panel is told of the selection.
	 */
	private void updateOverlayPosition() {
		Graph graph = getSelectedGraph();
		if(graph != null && graph instanceof PriceGraph) overlayCombo.setValue(Enums.OverlayPosition.BOTTOM);
		else overlayCombo.setValue(Enums.OverlayPosition.FULL);
		studyDialog.getSettingsPanel().setSelectedGraph(graph);
	}
	
	/**
	 * Null means the study follows the chart's bar size.
	 */
	public BarSize getBarSize() {
		if(useChartBarSize.isSelected()) return null;
		return barSizePicker.getValue();
	}

	public MWInstrument getInstrument() {
		if(useChartInstrument.isSelected()) return null;
		return instrumentPicker.getInstrument();
	}

	@Override
	public void updateControls() {
		StudyModel model = studyDialog.getModel();
		Graph g = studyDialog.getGraph();
		liveUpdates.setDisable(model.getStudyInfo().isRequiresBarUpdates());
		legendValues.setDisable(!showLegend.isSelected());
		Graph gr = getSelectedGraph();
		boolean sameUuid = (g.getStudy()==null) ? false : CommonUtil.equal(g.getStudy().getInstrumentKey(), model.getStudyKey());
		// lockOverlay is false here, so the overlay branch below depends only on whether the study
		// info is an overlay.
		boolean chgOverlay = (sameUuid && gr==studyDialog.getGraph()) || gr == null;		
		boolean lockOverlay = false;
		showLegend.setDisable(lockOverlay);
		underlay.setDisable(lockOverlay);
		barSizePicker.setDisable(useChartBarSize.isSelected());
		instrumentPicker.setDisable(useChartInstrument.isSelected());
		aggPeriod.setDisable(!enabled.isSelected());
		minTradeSize.setDisable(!minTradeSizeEnabled.isSelected());
		maxTradeSize.setDisable(!maxTradeSizeEnabled.isSelected());
		// Overlay studies disable the overlay, height and axis controls, which also removes them
		// from hasChanges and applyTo because both check isDisable.
		boolean overlay = model.getStudyInfo().isOverlay() || lockOverlay;
		if(!overlay) {
			overlayCombo.setDisable(false);
			// Height is editable only when the overlay position is not FULL.
			height.setDisable(overlayCombo.getValue()==Enums.OverlayPosition.FULL);
			showAxis.setDisable(false);
			axisLeft.setDisable(false);
			fillAxis.setDisable(false);
		} else {
			height.setDisable(true);
			overlayCombo.setDisable(true);
			showAxis.setDisable(true);
			axisLeft.setDisable(true);
			fillAxis.setDisable(true);
		}
		visibilityPanel.updateControls();
	}
	
	public Graph getSelectedGraph() { 
		ChoiceItem ci = (ChoiceItem)graphCombo.getValue();
		// Returns null for the new-graph entry and when the dialog or its graph is absent.
		if(ci == null || ci.getItem() == null) return null;
		if(studyDialog == null) return null;
		if(studyDialog.getGraph() == null) return null;
		return (Graph)ci.getItem();
	}
	
	/**
	 * Unlike getSelectedGraph, an empty combo yields false rather than being treated as the
	 * new-graph choice.
	 */
	public boolean isNewGraphSelected() {
		ChoiceItem ci = (ChoiceItem)graphCombo.getValue();
		if(ci == null) return false;
		return ci.getItem() == null;
	}
			
	@Override
	public boolean hasChanges() {
		StudyModel model = studyDialog.getModel();
		Graph graph = getSelectedGraph();
		BarSize barSize = useChartBarSize.isSelected() ? null : barSizePicker.getValue();
		MWInstrument instrument = useChartInstrument.isSelected() ? null : instrumentPicker.getInstrument();
		// Picking the dialog's current instrument counts as following the chart, so it compares
		// equal to a null model instrument.
		if(instrument==studyDialog.getCurrentInstrument()) instrument = null;
		
		// Bar size and instrument are compared by reference, not by value.
		if(barSize!= model.getBarSize())
			return true;
		if(instrument != model.getInstrument())
			return true;
		if(showLegend.isSelected()!=model.isShowLegend())
			return true;
		if(legendValues.isSelected()!=model.isLegendValues())
			return true;
		if(liveUpdates.isSelected()!=model.isBarUpdates())
			return true;
		if(underlay.isSelected()!=model.isUnderlay())
			return true;
		if(inverted.isSelected()!=model.isInverted())
			return true;
		if(showAxis.isSelected()!=model.isShowAxis())
			return true;
		if(axisLeft.isSelected()!=model.isAxisLeft())
			return true;
		if(fillAxis.isSelected()!=model.isFillAxis())
			return true;
		if(enabled.isSelected()!=model.isAggregate())
			return true;
		if(CommonUtil.toInt(aggPeriod.getValue())!=model.getAggPeriod())
			return true;
		if(minTradeSizeEnabled.isSelected()!=model.isMinSizeEnabled())
			return true;
		if(CommonUtil.toInt(minTradeSize.getValue())!=(int)model.getMinSize())
			return true;
		if(maxTradeSizeEnabled.isSelected()!=model.isMaxSizeEnabled())
			return true;
		if(CommonUtil.toInt(maxTradeSize.getValue())!=(int)model.getMaxSize())
			return true;
		if(useRealValues.isSelected()!=model.isUseRealValues())
			return true;
		
		// The overlay position and height count only while their controls are enabled.
		if(!overlayCombo.isDisable()) {
			if(model.getOverlayPosition()!=overlayCombo.getValue())
				return true;
		}
		if(!height.isDisable()) {
			if(model.getHeight() != CommonUtil.toInt(height.getValue()))
				return true; 
		}
		if(visibilityPanel.differsFrom(model))
			return true;

		// Choosing any graph other than the dialog's current one is a change.
		if(graph != studyDialog.getGraph()) return true;

		if(!studyDialog.getModel().isOverlay()) {
			// With a single plot the spinners are compared with the stored override, or with the
			// plot's own pixel insets when no override exists.
			if(CommonUtil.isEmpty(plotTabs) && selectedPlot != null) {
				int top = CommonUtil.toInt(topInset.getValue());
				int bottom = CommonUtil.toInt(bottomInset.getValue());
				InsetSettings settings = model.getPlots().get(selectedPlotKey);
				if(settings!=null) {
					if(top != settings.getTopInset()) return true;
					if(bottom != settings.getBottomInset()) return true;
				} else {
					if(top != selectedPlot.getTopInsetPixels()) return true;
					if(bottom != selectedPlot.getBottomInsetPixels()) return true;
				}
			}
			else if(!CommonUtil.isEmpty(plotTabs)) {
				for(Iterator it = plotTabs.iterator(); it.hasNext();) {
					if(((InsetEditor)it.next()).isModified(model))
						return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onActivate() {
		refreshTab();		
	}
	
	/**
	 * Apply is possible only when the visibility editor differs from the model.
	 */
	public boolean canApply() {
		return visibilityPanel.differsFrom(studyDialog.getModel());
	}

	@Override
	public void apply() { applyTo(studyDialog.getModel()); }
	public void applyTo(StudyModel model) {
		visibilityPanel.applyTo(model);
		model.setShowLegend(showLegend.isSelected());
		model.setLegendValues(legendValues.isSelected());
		model.getSettings().setBarUpdates(liveUpdates.isSelected());
		model.setUnderlay(underlay.isSelected());
		model.setInverted(inverted.isSelected());
		// Disabled axis checkboxes leave the model's axis settings untouched.
		if(!showAxis.isDisable()) model.setShowAxis(showAxis.isSelected());
		if(!axisLeft.isDisable()) model.setAxisLeft(axisLeft.isSelected());
		if(!fillAxis.isDisable()) model.setFillAxis(fillAxis.isSelected());
		model.setUseRealValues(useRealValues.isSelected());
		model.setAggregate(enabled.isSelected());
		model.setAggPeriod(CommonUtil.toInt(aggPeriod.getValue()));
		model.setAggOrderId(tsAggOid.isSelected());
		model.setMinSizeEnabled(minTradeSizeEnabled.isSelected());
		model.setMinSize(CommonUtil.toFloat(minTradeSize.getValue()));
		model.setMaxSizeEnabled(maxTradeSizeEnabled.isSelected());
		model.setMaxSize(CommonUtil.toFloat(maxTradeSize.getValue()));

		// Multi-instrument studies always store a null bar size.
		if(isSingleInstrument(model)) 
			model.setBarSize(useChartBarSize.isSelected() ? null : barSizePicker.getValue());
		else
			model.setBarSize((BarSize)null);
		
		model.setInstrument(useChartInstrument.isSelected() ? null : instrumentPicker.getInstrument());
		// Editions without instrument support always clear the instrument, overriding the line
		// above.
		if(!BuildEdition.supportsInstruments()) model.setInstrument((MWInstrument)null);

		if(!overlayCombo.isDisable())
			model.setOverlayPosition((Enums.OverlayPosition)overlayCombo.getValue());
		if(!height.isDisable())
			model.setHeight(CommonUtil.toDouble(height.getValue()));

		if(!studyDialog.getModel().isOverlay()) {
			if(CommonUtil.isEmpty(plotTabs) && selectedPlot != null) {
				int top = CommonUtil.toInt(topInset.getValue());
				int bottom = CommonUtil.toInt(bottomInset.getValue());
				InsetSettings settings = model.getPlots().get(selectedPlotKey);
				if(settings==null) {
					settings = new InsetSettings();
					settings.setPlotKey(selectedPlotKey);
				}
				settings.setTopInset(top);
				settings.setBottomInset(bottom);
				// Insets equal to the plot's defaults store a null entry instead of an override;
				// with defaults 10 and 5, spinners at 10/5 store null while 12/5 store the
				// settings.
				if(top == selectedPlot.getTopInsetPixels() && bottom == selectedPlot.getBottomInsetPixels())
					model.getPlots().put(selectedPlotKey, null);
				else				
					model.getPlots().put(selectedPlotKey, settings);				
			}
			else if(!CommonUtil.isEmpty(plotTabs)) {
				// Each InsetEditor writes its own plot's settings into the model.
				for(Iterator it = plotTabs.iterator(); it.hasNext();)
					((InsetEditor)it.next()).save(model);			
			}
		}
	}
}
