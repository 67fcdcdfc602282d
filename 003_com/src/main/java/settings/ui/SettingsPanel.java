/*
 * Builds a JavaFX settings form from the descriptor of a SettingsBase, turning each tab, group and
 * row of setting descriptors into controls laid out in grid panes. The constructors only capture
 * the data and register the panel as a property listener on the settings; buildForm must then be
 * called to create dependency handlers and the tabs, and any extra tabs must be added before that
 * call to appear. Every control created is stored by setting id in a shared map that dependency
 * callbacks, refreshControls and disableControls all read. A property change on the settings is
 * relayed to registered change listeners, and destroy unregisters the panel and its dependency
 * handlers.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.LabelDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.QuantityDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SpacerDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.util.TabPanel;
import com.melsanex.platform.ui.util.Refreshable;

import event.ChangeListener2;
import event.ChangeNotifier;

import app.ui.settings.InputSettingsPanel;
import app.ui.settings.InstrumentSelector;
import app.ui.settings.ThemedBox;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SettingsPanel extends BorderPane implements Refreshable, PropertyChangeListener {
	/**
	 * Setting id to control node, filled only while buildGroups runs. Hidden inputs are stored
	 * here too, even though they are left out of the layout.
	 */
	Map controls = new HashMap();
	private Graph graph;
	/**
	 * Holds only the chart element's id, or null when no element was given.
	 */
	private Long sourceId;
	private Study study;
	SettingsBase settings;
	SettingsDescriptor descriptor;
	/**
	 * Fired with no arguments on every property change of the settings (see propertyChange).
	 */
	private ChangeNotifier listeners = new ChangeNotifier(this);
	private List<TabPanel> extraTabs = new ArrayList<>();
	/**
	 * Kept so destroy can remove each handler from the settings' listeners.
	 */
	private List<DependencyHandler> dependencies = new ArrayList<>();
	TabPane tabPane;
	private List bars;
	private MWInstrument instrument;
	/**
	 * Width used for tab header labels. It only affects tabs built after it is set.
	 */
	private int headerWidth = 650;

	public SettingsPanel(SettingsBase settings) {
		// No graph, instrument, source element or study; the bar list is empty.
		this(new ArrayList(), null, null, null, settings);
	}
	
	public SettingsPanel(Graph graph, chart.study.ChartElement sourceId, Study study, SettingsBase settings) {
		// With a null graph the bars are empty and the instrument is null. The graph field itself
		// is assigned only after the delegated constructor returns.
		this(graph==null?new ArrayList():graph.getBars(), graph==null?null:graph.getModel().getInstrument(), sourceId, study, settings);
		this.graph = graph;
	}
	
	public SettingsPanel(List bar, MWInstrument instrument, chart.study.ChartElement sourceId, Study study, SettingsBase settings) {
		this.bars = bar;
		this.instrument = instrument;
		this.study = study;
		this.sourceId = sourceId==null?null:sourceId.getId();
		this.settings = settings;
		// Registered here and removed again in destroy.
		settings.addPropertyChangeListener(this);
		this.descriptor = settings.getDescriptor();
	}
	
	public int getHeaderWidth() {
		return headerWidth;
	}

	public void setHeaderWidth(int headerWidth) {
		this.headerWidth = headerWidth;
	}

	public void disableControls() {
		// The cast holds because buildGroups only stores Node controls.
		for (Object o : controls.values())
			((Node)o).setDisable(true);
	}

	@Override
	public void destroy() {
		listeners.clear();
		settings.removePropertyChangeListener(this);
		for (DependencyHandler h : dependencies)
			settings.removePropertyChangeListener(h);
	}
	
	public void setGraph(Graph g) {
		// A null graph is ignored, and setting the same graph again skips the refresh.
		if (g == null) return;
		if (graph == g) return;
		this.graph = g;
		this.bars = g.getBars();
		this.instrument = g.getModel().getInstrument();
		refreshControls();
	}
	
	public void attachExtraTabs() {
		// Does nothing until buildForm has created a TabPane. When there is a single tab and no
		// extra tabs, no TabPane is ever created. Only OptionsTab instances are reordered.
		if (tabPane == null || CommonUtil.isNullOrEmpty((Collection)extraTabs)) return;
		for (TabPanel tab : extraTabs) {
			if (tab instanceof OptionsTab) {
				UIUtil.reorderTab(tabPane, tab);
			}
		}
	}

	public void selectTab(String name) {
		if (tabPane == null) return;
		Tab tab = null;
		for (Tab t : tabPane.getTabs()) {
			// A tab matches on either the raw name or its translated form.
			if (CommonUtil.equalsAny(t.getText(), name, translate(name))) {
				tab = t;
				break;
			}
		}
		if (tab != null)
			tabPane.getSelectionModel().select(tab);
	}

	public void buildForm() {
		List<InputDependency> l = (List<InputDependency>)descriptor.getDependencies();
		for (InputDependency inputDep : l) {
			if (inputDep == null) continue;
			inputDep.setSettingsDescriptor(descriptor);
			DependencyHandler h = new DependencyHandler(this, inputDep);
			// Starts hidden only when the dependency hides its control and its conditions fail for
			// the current settings.
			h.hidden = inputDep.isHideControl() && !inputDep.areConditionsMet(settings);
			dependencies.add(h);
			settings.addPropertyChangeListener(h);
			inputDep.isRebuildForm(settings);
			// On a first build the control map is still empty here; buildTab notifies every
			// dependency again once its controls exist.
			inputDep.onSourceUpdated(settings, controls);
		}
		List tabs = descriptor.getTabs();
		// A lone tab with no extra tabs is placed directly in the center, so tabPane stays null.
		if (tabs.size() == 1 && CommonUtil.isNullOrEmpty((Collection)extraTabs)) {
			setCenter(buildTab((SettingTab)tabs.get(0)));
		} else {
			tabPane = new TabPane();
			tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
			setCenter(tabPane);
			for (Object o : tabs) {
				SettingTab tab = (SettingTab)o;
				tabPane.getTabs().add(new Tab(TimeFormat.format(tab.getName()), buildTab(tab)));
			}
			for (Object o : extraTabs) {
				TabPanel tab = (TabPanel)o;
				tabPane.getTabs().add(new Tab(TimeFormat.format(tab.getTabName()), tab));
			}
		}
	}
	
	private Node buildTab(SettingTab tab) {
		int startIdx = 0;
		Node content = null;
		// Without column breaks, all groups form a single column.
		if (CommonUtil.isNullOrEmpty((Collection)((SettingTab)tab).getColumnBreaks())) {
			content = buildGroups(tab, 0, ((SettingTab)tab).getGroups().size());
		} else {
			HBox hbox = createHBox();
			for (Object o : ((SettingTab)tab).getColumnBreaks()) {
				// Each break is the exclusive end index of a column. With breaks [2,4] and 5
				// groups, the columns are groups 0–1 and 2–3, and the check after the loop adds
				// group 4.
				Integer endIdx = (Integer)o;
				hbox.getChildren().add(buildGroups(tab, startIdx, endIdx));
				if (((SettingTab)tab).getColumnSpacing() > 0)
					hbox.getChildren().add(createHSpacer(((SettingTab)tab).getColumnSpacing()));
				startIdx = endIdx;
			}
			if (startIdx < ((SettingTab)tab).getGroups().size())
				hbox.getChildren().add(buildGroups(tab, startIdx, ((SettingTab)tab).getGroups().size()));
			content = hbox;
		}
		if (!CommonUtil.isEmpty(((SettingTab)tab).getHeader())) {
			// The translated header sits above the groups in a BorderPane.
			content = new BorderPane(content, createHeader(createHeaderLabel(TimeFormat.format(((SettingTab)tab).getHeader()), headerWidth)), null, null, null);
		}
		// By this point the map holds the controls of this tab and of every tab built before it.
		for (InputDependency inputDep : (List<InputDependency>)descriptor.getDependencies()) {
			inputDep.onSourceUpdated(settings, controls);
		}
		return wrapContent(content);
	}

	private Node buildGroups(SettingTab tab, int startIdx, int endIdx) {
		Graph g = graph;
		VBox content = createVBox();
		content.setPadding(createInsets(5, 0, 0, 5));
		// The live ticker and default themes apply only when there is no graph; a graph's model
		// overrides them.
		Ticker ticker = LiveTicker.get(instrument);
		if (g != null)
			ticker = g.getModel().getTicker();
		ChartTheme chartTheme = ChartTheme.getTheme();
		BarTheme barTheme = BarTheme.getTheme();
		if (g != null) {
			chartTheme = g.getModel().getChartTheme();
			barTheme = g.getModel().getBarTheme();
		}
		boolean firstGrp = true;
		for (int i = startIdx; i < endIdx; i++) {
			SettingGroup grp = (SettingGroup) tab.getGroups().get(i);
			GridPane pane = createGridPane();
			// Counts path, price bar, marker and bar inputs to pick default colours. It restarts
			// at 0 for each group.
			int lineIdx = 0;
			// Advances only for rows that are not skipped, so hidden rows leave no gap.
			int gridRow = 0;
			for (int row=0; row < grp.getRows().size(); row++) {
				SettingDescriptor[] rowInputs = (SettingDescriptor[])grp.getRows().get(row);
				int col = 0;
				// A row is skipped unless at least one input other than a label or spacer is free
				// of a failing hiding dependency. A row holding only labels or spacers is
				// therefore skipped too.
				boolean hideRow = true;
				// hide rows if all the inputs are hidden
				for (SettingDescriptor input : rowInputs) {
					if (input instanceof LabelDescriptor || input instanceof SpacerDescriptor) continue;
					boolean hideCtrl = false;
					for (Object o : descriptor.getDependencies(input.getId())) {
						InputDependency dep = (InputDependency)o;
						if (dep.isHideControl() && !dep.areConditionsMet(settings)) {
							hideCtrl = true;
							break;
						}
					}
					if (!hideCtrl) {
						hideRow = false;
						break;
					}
				}
				if (hideRow) continue;
				HBox hbox = null;
				GridPane grid = null;
				int rowCol = 0;
				int rowGridRow = 0;
				// A positive column count lays the row's inputs out in an inner grid; otherwise
				// they go into an HBox.
				int gridCols = grp.getGridColumns(row);
				if (gridCols > 0) {
					grid = createGridPane(20, 5);
				} else {
					hbox = createHBox();
				}
				for (SettingDescriptor input : rowInputs) { 
					if (input instanceof InputDescriptor) {
						TimeFormat.initInputs((InputDescriptor) input, settings, sourceId, study, instrument, bars);
					} else if ((Object) input instanceof InputDesc) {
						TimeFormat.initInputDesc((InputDesc) (Object) input, settings, sourceId, study, instrument, bars);
					} else if (input instanceof PathDescriptor) {
						PathInfo path = settings.getPath(input.getId());
						// Only a missing colour is filled in; an existing colour is kept.
						if (path != null && path.getColor() == null) {
							PathInfo pathInfo = settings.getPath(input.getId());
							settings.set(input.getId(), pathInfo.setColor(getLineColor(lineIdx)));
						}
						lineIdx++;
					} else if (input instanceof PriceBarDescriptor || input instanceof MarkerDescriptor) {
						// These take a colour slot without setting any colour.
						lineIdx++;
					} else if (input instanceof IndicatorDescriptor) {
						IndicatorInfo info = settings.getIndicator(input.getId());
						if (info != null && info.getLabelColor() == null) {
							settings.set(input.getId(),
									info.setLabelColor(X11Colors.WHITE).setTextColor(X11Colors.BLACK));
						}
					} else if (input instanceof BarDescriptor) {
						BarInfo info = settings.getBars(input.getId());
						if (info != null && info.getColor() == null) {
							BarInfo barInfo = settings.getBars(input.getId());
							settings.set(input.getId(), new BarInfo(getLineColor(lineIdx), barInfo.getFixedWidth(), barInfo.isEnabled()));
						}
						lineIdx++;
					} else if (input instanceof QuantityDescriptor) {
						QuantityDescriptor qd = (QuantityDescriptor) input;
						// The step is the instrument's quantity increment rounded to 8 decimals,
						// or 1 without a graph, with a floor of 0.000001. For an increment of 0.01
						// the step and minimum are 0.01 and the maximum is max(999999.99,
						// default).
						double q = g == null ? 1 : CommonUtil.round(g.getModel().getInstrument().getQuantityInc(), 8);
						if (q < 0.000001) q = 0.000001;
						qd.setStep(q);
						qd.setMinValue(q);
						qd.setMaxValue(CommonUtil.max(q * 99999999.0, CommonUtil.orDefault(qd.getDefaultValue(), 0.0)));
					}
					Node control = null;
					try {
						// A failing createControl is printed and leaves control null, so the
						// warning below is logged and the input is skipped.
						control = input.createControl(settings, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (control != null) {
						// The map keeps the unwrapped control; the post-label wrapping below
						// happens after it is stored.
						controls.put(input.getId(), control);
						if (control instanceof ThemedBox) {
							((ThemedBox)control).setChartTheme(chartTheme);
							((ThemedBox)control).setBarTheme(barTheme);
						}
						if (control instanceof InstrumentSelector) {
							((InstrumentSelector)control).setInstrument(ticker);
						}
					} else {
						CommonUtil.logger.warning("SettingsPanel::createForm() input is null! " + input.getClass().getName());
						continue;
					}
					boolean hideCtrl = false;
					for (Object o : descriptor.getDependencies(input.getId())) {
						InputDependency dep = (InputDependency)o;
						if (dep.isHideControl() && !dep.areConditionsMet(settings)) {
							hideCtrl = true;
							break;
						}
					}
					if (hideCtrl) {
						continue;
					}
					if (!CommonUtil.isEmpty(input.getPostLabel())) {
						// The control and its post label are placed side by side with 8 spacing.
						control = createSpacedHBox(8, control, createText(input.getPostLabel()));
					}
					// In grid layout the label and the control take consecutive columns of the
					// same row. A grid width of 0 is treated as a span of 1.
					if (grp.isGridLayout()) {
						if (input.isShowLabel()) pane.add(createLabel(input.getLabel()), col++, gridRow);
						int w = input.getGridWidth();
						if (w == 0) w = 1;
						pane.add(control, col, gridRow, w, 1);
						col += w;
					} else {
						// The first visible input of a row puts a label, or an empty text
						// placeholder to keep columns aligned, in column 0. It then places the
						// row's inner grid or HBox once in column 1. Later inputs go into that
						// container with their labels beside them.
						if (col == 0) {
							if (input.isShowLabel())
								pane.add(createLabel(input.getLabel()), col++, gridRow);
							else pane.add(createText(""), col++, gridRow);
							if (grid != null) {
								grid.add(control, rowCol++, rowGridRow);
								pane.add(grid, col, gridRow);
							} else if (hbox != null) {
								hbox.getChildren().add(control);
								pane.add(hbox, col, gridRow);
							}
						} else {
							if (grid != null) {
								if (input.isShowLabel()) {
									control = createHBox(createLabel(input.getLabel()), control);
								}
								grid.add(control, rowCol++, rowGridRow);
							} else if (hbox != null) {
								if (input.isShowLabel()) {
									hbox.getChildren().add(createLabel(input.getLabel()));
								}
								hbox.getChildren().add(control);
							}
						}
						// Wraps the inner grid after gridCols cells. With 3 columns, five inputs
						// land at (0,0),(1,0),(2,0),(0,1),(1,1). In the HBox case gridCols is not
						// positive, so this fires every time but only resets counters the HBox
						// never reads.
						if (rowCol >= gridCols) {
							rowCol = 0;
							rowGridRow++;
						}
					}
				}
				gridRow++;
			}
			// Named groups get a title and a 5px spacer, with an 8px spacer before every named
			// group except the first. The title is omitted when the group's pane is empty.
			if (!CommonUtil.isEmpty(grp.getName())) {
				if (firstGrp)
					firstGrp = false;
				else
					content.getChildren().add(createVSpacer(8));
				if (!pane.getChildren().isEmpty()) 
					content.getChildren().add(createGroupTitle(grp.getName()));
				content.getChildren().add(createVSpacer(5));
			}
			content.getChildren().add(pane);
		}
		return content;
	}
	
	private Label createLabel(String text) {
		String txt = translate(text);
		// Non-empty labels are trimmed and given a trailing colon.
		if (!CommonUtil.isEmpty(txt)) txt = txt.trim() + ':';
		Label label = new Label(txt);
		label.getStyleClass().add("label-normal");
		GridPane.setMargin(label, createInsets(4, 0, 0, 0));
		GridPane.setHalignment(label, HPos.RIGHT);
		GridPane.setValignment(label, VPos.TOP);
		return label;
	}

	
	/**
	 * Reloads combo items after the instrument or bars change. The current value is kept if still
	 * offered; otherwise the stored input is used, then the default, then the first item.
	 * Instrument selectors get the current ticker.
	 */
	private void refreshControls() {
		Ticker ticker = LiveTicker.get(instrument);
		if (graph != null) ticker = graph.getModel().getTicker();
		for (Object key : controls.keySet()) {
			SettingDescriptor input = settings.getDescriptor().getSetting((String)key);
			Object control = controls.get(key);
			if (input instanceof InputDescriptor) {
				InputDescriptor inp = (InputDescriptor)input;
				TimeFormat.initInputs(inp, settings, sourceId, study, instrument, bars);
				// InputDescriptor controls are cast straight to ComboBox, while InputDesc controls
				// expose their combo through InputSettingsPanel.
				ComboBox combo = (ComboBox)control;
				Object val = combo.getValue();
				combo.getItems().setAll(inp.getInputs());
				if (combo.getItems().contains(val)) combo.setValue(val);
				else {
					Object o = settings.getInput((String)key);
					if (o == null) o = inp.getDefaultValue();
					if (o != null)
						combo.setValue(o);
					else combo.setValue(inp.getInputs()[0]);
				}
			} else if ((Object) input instanceof InputDesc) {
				InputDesc inp = (InputDesc)(Object)input;
				TimeFormat.initInputDesc(inp, settings, sourceId, study, instrument, bars);
				ComboBox combo = ((InputSettingsPanel)control).getInputCombo();
				Object val = combo.getValue();
				combo.getItems().setAll(inp.getInputs());
				if (combo.getItems().contains(val)) combo.setValue(val);
				else {
					Object o = settings.getInput((String)key);
					if (o == null) o = inp.getDefaultValue();
					if (o != null)
						combo.setValue(o);
					else combo.setValue(inp.getInputs()[0]);
				}
			} else if (control instanceof InstrumentSelector) {
				((InstrumentSelector)control).setInstrument(ticker);
			}
		}
	}
	
	public SettingsBase getSettings() {
		return settings;
	}
	
	public void addExtraTab(TabPanel tab) {
		extraTabs.add(tab);
	}
	
	public List getExtraTabs() {
		return extraTabs;
	}

	public void addChangeListener(ChangeListener2 l) {
		listeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener2 l) {
		listeners.remove(l);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event is not inspected; every change triggers all listeners.
		listeners.fire();
	}
	
	private Color getLineColor(int lineIdx) {
		// Cycles through three theme colours: index 0 gives studyLine, 1 gives studyLine2, 2 gives
		// studyLine3, and 3 returns to studyLine.
		if (lineIdx % 3 == 1) return BarTheme.getTheme().getStudyLine2();
		else if (lineIdx % 3 == 2) return BarTheme.getTheme().getStudyLine3();
		else return BarTheme.getTheme().getStudyLine();
	}
}
