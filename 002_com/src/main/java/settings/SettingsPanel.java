/*
 * Builds a JavaFX form for editing a SettingsBase, laid out from its SettingsDescriptor as tabs,
 * groups and rows of controls. The constructor registers the panel as a property change listener
 * and captures the descriptor. Nothing is shown until buildForm runs: it registers one listener
 * per input dependency, then builds the tabs. buildTab splits a tab's groups into columns, and
 * buildGroups fills missing defaults and creates one control per setting, storing each in the
 * controls map by setting id. setChart refreshes combo inputs and tickers for a new chart,
 * propertyChange forwards every settings change to ChangeListener2 listeners, and destroy undoes
 * the registrations.
 */
package settings;

import app.analysis.StudyBase;
import app.settings.ui.InputSettingsRow;
import app.settings.ui.SettingControl;
import app.study.PlotSettingsPanel;
import controls.TickerControl;
import com.melsanex.platform.ui.util.Refreshable;

import app.observable.ChangeListener2;
import app.observable.ListenerSupport;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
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
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SettingsPanel extends BorderPane implements Refreshable, PropertyChangeListener {
   /**
    * Setting id to created control, filled by buildGroups; disableAll, updateControls and the
    * dependencies' onSourceUpdated all work from it, so they only see controls that have already
    * been built.
    */
   Map controls = new HashMap<>();

   private ChartGraph chartPanel;
   private Long sourceId;
   private Study study;
   SettingsBase settings;
   SettingsDescriptor descriptor;
   /**
    * Notified on every property change of the settings via propertyChange; holds the listeners
    * added through addSettingsListener.
    */
   private ListenerSupport listenerSupport = new ListenerSupport(this);
   /**
    * Extra panels shown as additional tabs; they must be added before buildForm, which reads this
    * list both to choose the layout and to create their tabs.
    */
   private List extraPanels = new ArrayList();
   /**
    * Listeners created in buildForm, kept so destroy can unregister them from the settings.
    */
   private List dependencyListeners = new ArrayList();
   TabPane tabPane;
   private List sourceList;
   private MWInstrument instrument;
   /**
    * Wrap width in pixels for a tab's header text.
    */
   private int panelWidth = 650;

   /**
    * Without a chart there is an empty source list and a null instrument, study and source id.
    */
   public SettingsPanel(SettingsBase settings) {
      this(new ArrayList(), null, null, null, settings);
   }

   /**
    * The source list and instrument come from the chart when one is given; chartPanel is only
    * assigned after delegating, because this(...) must come first.
    */
   public SettingsPanel(ChartGraph chartPanel, StudyBase studyBase, Study study, SettingsBase settings) {
      this(chartPanel==null?new ArrayList():chartPanel.getDataSnapshot(), chartPanel==null?null:chartPanel.getChartWindow().getInstrument(), studyBase, study, settings);
      this.chartPanel = chartPanel;
   }

   /**
    * Registration with the settings happens here, so destroy must be called to remove it; the
    * descriptor is read once and reused by buildForm and buildGroups.
    */
   public SettingsPanel(List sourceList, MWInstrument instrument, StudyBase studyBase, Study study, SettingsBase settings) {
      this.sourceList = sourceList;
      this.instrument = instrument;
      this.study = study;
      this.sourceId = studyBase==null?null:studyBase.getId();
      this.settings = settings;
      settings.addPropertyChangeListener(this);
      descriptor = settings.getDescriptor();
   }

   public int getPanelWidth() {
      return panelWidth;
   }

   public void setPanelWidth(int panelWidth) {
      this.panelWidth = panelWidth;
   }

   /**
    * Only disables controls already created by buildForm, including those hidden by dependencies,
    * since hidden controls are still stored in the map.
    */
   public void disableAll() {
      for (Node c : (Collection<Node>)controls.values()) c.setDisable(true);
   }

   @Override
   public void destroy() {
      // The settings listeners are removed and the property change listeners added to the
      // settings are unregistered.
      listenerSupport.clearListeners();
      settings.removePropertyChangeListener(this);
      // Clearing the list after removal means a second destroy call has no dependency listeners
      // left to remove.
      for (Object l : dependencyListeners) settings.removePropertyChangeListener((PropertyChangeListener)l);
      dependencyListeners.clear();
   }

   public void setChart(ChartGraph chartPanel) {
      // A null chart or the chart already in use is ignored, so the controls are not refreshed for
      // nothing.
      if (chartPanel==null) return;
      if (this.chartPanel==chartPanel) return;
      this.chartPanel = chartPanel;
      sourceList = chartPanel.getDataSnapshot();
      instrument = chartPanel.getChartWindow().getInstrument();
      // Runs after the source list and instrument are replaced, so the combo boxes are filled from
      // the new chart's data.
      updateControls();
   }

   public void updateTabs() {
      // A TabPane exists only when buildForm made one (several tabs or extra panels); only extra
      // panels that are PlotSettingsPanel instances are updated.
      if (tabPane!=null && !Util.isEmpty(extraPanels)) {
         for (Iterator iter = extraPanels.iterator(); iter.hasNext();) {
            app.ui3.SettingsPanel panel = (app.ui3.SettingsPanel) iter.next();
            if (panel instanceof PlotSettingsPanel) {
               UIUtil.updateTab(tabPane, panel);
            }
         }
      }
   }

   public void selectTab(String label) {
      if (tabPane==null) return;
      Tab tab = null;
      for(Tab t : tabPane.getTabs()) {
         // Tab texts are built through ChartUtil.getText, so a tab matches either the label as
         // given or its translated form; the first match wins.
         if (Util.in(t.getText(), new String[] { label, translate(label) })) {
            tab = t;
            break;
         }
      }
      if (tab!=null) tabPane.getSelectionModel().select(tab);
   }

   public void buildForm() {
      // Each dependency is linked to the descriptor and gets a listener whose initial hide flag is
      // true when it hides its control and its conditions are not yet met; null entries are
      // skipped.
      for(InputDependency d : descriptor.getDependencies()) {
         if (d==null) continue;
         d.setSettingsDescriptor(descriptor);
         Features l = new Features(this, d);
         l.hide = d.isHideControl() && !d.areConditionsMet(settings);
         dependencyListeners.add(l);
         settings.addPropertyChangeListener(l);
         d.isRebuildForm(settings);
         // The controls map is still empty at this point on a first build; buildTab notifies the
         // dependencies again once each tab's controls exist.
         d.onSourceUpdated(settings, controls);
      }
      List<SettingTab> tabs = descriptor.getTabs();
      // A single tab with no extra panels goes straight into the center; otherwise a non-closable
      // TabPane is used, with descriptor tabs first and extra panels after them in the order they
      // were added.
      if (tabs.size()==1 && Util.isEmpty(extraPanels)) {
         setCenter(buildTab(tabs.get(0)));
      }
      else {
         tabPane = new TabPane();
         tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
         setCenter(tabPane);
         for(SettingTab t : tabs) {
            tabPane.getTabs().add(new Tab(ChartUtil.getText(t.getName()), buildTab(t)));
         }
         for(app.ui3.SettingsPanel panel : (List<app.ui3.SettingsPanel>)extraPanels) {
            tabPane.getTabs().add(new Tab(ChartUtil.getText(panel.getTabName()), panel));
         }
      }
   }

   /**
    * Column breaks are group indices that end a column; for example breaks [2, 5] with 7 groups
    * give columns of groups 0–1, 2–4 and 5–6, with a spacer after each break column when the
    * spacing is above zero.
    */
   private Node buildTab(SettingTab tab) {
      Node tabnode = null;
      if (Util.isEmpty(tab.getColumnBreaks())) {
         tabnode = buildGroups(tab, 0, tab.getGroups().size());
      }
      else {
         HBox box = createHBox();
         int start = 0;
         for(Integer idx : tab.getColumnBreaks()) {
            box.getChildren().add(buildGroups(tab, start, idx));
            if (tab.getColumnSpacing()>0) box.getChildren().add(createHSpacer(tab.getColumnSpacing()));
            start = idx;
         }
         // No trailing column is added when the last break already equals the group count.
         if (start<tab.getGroups().size()) box.getChildren().add(buildGroups(tab, start, tab.getGroups().size()));
         tabnode = box;
      }
      if (!Util.isEmpty(tab.getHeader())) {
         // The header is a label wrapped at panelWidth and placed as the top of a BorderPane, with
         // the groups in its center.
         tabnode = new BorderPane(tabnode, wrapInVBox(createWrappedLabel(ChartUtil.getText(tab.getHeader()), panelWidth)), null, null, null);
      }
      // Run after this tab's controls are in the map, so each dependency sees the controls built
      // so far.
      for(InputDependency d : descriptor.getDependencies()) d.onSourceUpdated(settings, controls);
      return wrapContent(tabnode);
   }

   /**
    * Builds groups start (inclusive) to end (exclusive) of the tab into one vertical column.
    */
   private Node buildGroups(SettingTab tab, int start, int end) {
      ChartGraph panel = chartPanel;
      VBox vbox = createVBox();
      vbox.setPadding(createInsets(5, 0, 0, 5));
      // Find the ticker of the selected instrument (or of the chart, if one is set)
      Ticker ticker = LiveTicker.get(instrument);
      // A chart, when set, overrides the instrument's ticker, and below it also overrides the
      // global chart and bar themes.
      if (panel!=null) ticker = panel.getChartWindow().getTicker();
      // Find the current theme
      ChartTheme theme = ChartTheme.getTheme();
      BarTheme barTheme = BarTheme.getTheme();
      if (panel!=null) {
         theme = panel.getChartWindow().getChartTheme();
         barTheme = panel.getChartWindow().getBarTheme();
      }
      // Used so the 8-pixel spacer goes only between named groups, never before the first one.
      boolean firstGrp = true;
      for(int i=start;i<end;++i) {
         SettingGroup setGroup = tab.getGroups().get(i);
         GridPane pane = createGridPane();
         // Generate the inputs from the settings
         int paramCount = 0;
         int row = 0;
         for(int j=0;j<setGroup.getRows().size();j++) {
            SettingDescriptor input;
            SettingDescriptor[] sa = setGroup.getRows().get(j);
            int col = 0;
            // A row is skipped when every entry that is not a label or spacer is hidden by an
            // unmet hiding dependency; a row made only of labels or spacers is skipped as well,
            // because hideRow stays true.
            boolean hideRow = true;
            for(int k=0;k<sa.length;k++) {
               input = sa[k];
               if (input instanceof LabelDescriptor || input instanceof SpacerDescriptor) continue;
               boolean hide = false;
               for(InputDependency d : descriptor.getDependencies(input.getId())) {
                  if (d.isHideControl() && !d.areConditionsMet(settings)) {
                     hide = true;
                     break;
                  }
               }
               if (!hide) {
                  hideRow = false;
                  break;
               }
            }
            // Skipping before ++row means the next shown row takes this grid row, leaving no gap.
            if (hideRow) continue;
            // With a positive column count, controls share a nested grid that wraps after that
            // many cells; otherwise they share an HBox.
            int gridColumns = setGroup.getGridColumns(j);
            HBox hbox = gridColumns>0?null:createHBox();
            GridPane grid = gridColumns>0?createGrid(20, 5):null;
            int gridCol = 0;
            int gridRow = 0;
            for(int k=0;k<sa.length;k++) {
               input = sa[k];
               // Create defaults for settings that are not initialized
               if (input instanceof InputDescriptor) {
                  InputDescriptor in = (InputDescriptor)input;
                  // Input defaults and choices are applied to the settings before the control is
                  // created from them.
                  ChartUtil.applyInput(in, settings, sourceId, study, instrument, sourceList);
               }
               else if ((Object)input instanceof InputDesc) {
                  InputDesc in = (InputDesc)(Object)input;
                  ChartUtil.applyInput(in, settings, sourceId, study, instrument, sourceList);
               }
               else if (input instanceof PathDescriptor) {
                  PathInfo pi = settings.getPath(input.getId());
                  if (pi!=null) {
                     if (pi.getColor()==null) {
                        pi = settings.getPath(input.getId());
                        settings.set(input.getId(), pi.setColor(getLineColor(paramCount)));
                     }
                  }
                  paramCount++;
               }
               else if (input instanceof PriceBarDescriptor || input instanceof MarkerDescriptor) {
                  paramCount++;
               }
               else if (input instanceof IndicatorDescriptor) {
                  IndicatorInfo ii = settings.getIndicator(input.getId());
                  if (ii!=null) {
                     // An indicator without a label color gets a white label with black text.
                     if (ii.getLabelColor()==null) settings.set(input.getId(), ii.setLabelColor(X11Colors.WHITE).setTextColor(X11Colors.BLACK));
                  }
               }
               else if (input instanceof BarDescriptor) {
                  BarInfo bi = settings.getBars(input.getId());
                  if (bi!=null) {
                     if (bi.getColor()==null) {
                        bi = settings.getBars(input.getId());
                        settings.set(input.getId(), new BarInfo(getLineColor(paramCount), bi.getFixedWidth(), bi.isEnabled()));
                     }
                  }
                  paramCount++;
               }
               else if (input instanceof QuantityDescriptor) {
                  QuantityDescriptor q = (QuantityDescriptor)input;
                  // Without a chart the step is 1; otherwise it is the instrument's quantity
                  // increment rounded to 8 places, never below 1e-6.
                  double qtyInc = panel==null?1:Util.roundDouble(panel.getChartWindow().getInstrument().getQuantityInc(), 8);
                  if (qtyInc<1e-6) qtyInc = 1e-6;
                  q.setStep(qtyInc);
                  q.setMinValue(qtyInc);
                  // The maximum is the step times 99999999 unless the default is larger; for a
                  // step of 0.01 that gives 999999.99.
                  q.setMaxValue(Util.max(qtyInc*99999999.0, Util.toDouble(q.getDefaultValue(), 0)));
               }
               Node control = null;
               try {
                  control = input.createControl(settings, false);
               }
               catch(Exception exc) {
                  // A failing control is printed and left null, which leads to the warning branch
                  // below instead of stopping the form.
                  exc.printStackTrace();
               }
               if (control!=null) {
                  // Stored before the hide check, so hidden controls are still reachable by id.
                  controls.put(input.getId(), control);
                  if (control instanceof SettingControl) {
                     ((SettingControl)control).setChartTheme(theme);
                     ((SettingControl)control).setBarTheme(barTheme);
                  }
                  if (control instanceof TickerControl) ((TickerControl)control).setTicker(ticker);
                  // Add the control (and label if specified) to the layout
                  boolean hide = false;
                  for(InputDependency d : descriptor.getDependencies(input.getId())) {
                     if (d.isHideControl() && !d.areConditionsMet(settings)) {
                        hide = true;
                        break;
                     }
                  }
                  // Hidden controls are created but not added to the layout.
                  if (!hide) {
                     if (!Util.isEmpty(input.getPostLabel())) control = createSpacedHBox(8, new Node[] { control, createTextLabel(input.getPostLabel()) });
                     // In a grid layout the optional label takes its own cell and the control
                     // spans its grid width in columns, with 0 treated as 1.
                     if (setGroup.isGridLayout()) {
                        if (input.isShowLabel()) pane.add(createLabel(input.getLabel()), col++, row);
                        int width = input.getGridWidth();
                        if (width==0) width=1;
                        pane.add(control, col, row, width, 1);
                        col += width;
                     }
                     else {
                        // Outside grid layout the first shown control of a row puts a label (or an
                        // empty label) in column 0 and the nested grid or HBox in column 1; col is
                        // then 1, so later controls go into that same container with their labels
                        // inline.
                        if (col==0) {
                           if (input.isShowLabel()) pane.add(createLabel(input.getLabel()), col++, row);
                           else pane.add(createTextLabel(""), col++, row);
                           if (grid!=null) {
                              grid.add(control, gridCol++, gridRow);
                              pane.add(grid, col, row);
                           }
                           else if (hbox!=null) {
                              hbox.getChildren().add(control);
                              pane.add(hbox, col, row);
                           }
                        }
                        else {
                           if (grid!=null) {
                              if (input.isShowLabel()) control = createHBox(createLabel(input.getLabel()), control);
                              grid.add(control, gridCol++, gridRow);
                           }
                           else if (hbox!=null) {
                              if (input.isShowLabel()) hbox.getChildren().add(createLabel(input.getLabel()));
                              hbox.getChildren().add(control);
                           }
                        }
                        // Moves the nested grid to its next row once gridColumns cells are filled.
                        if (gridCol>=gridColumns) {
                           gridCol = 0;
                           gridRow += 1;
                        }
                     }
                  }
               }
               else {
                  Util.log.warning("SettingsPanel::createForm() input is null! "+input.getClass().getName());
               }
            }
            // Counts only rows that were not skipped.
            ++row;
         }
         // A named group gets an 8-pixel spacer before it (except the first), a section title only
         // when its pane has children, and a 5-pixel spacer.
         if (!Util.isEmpty(setGroup.getName())) {
            if (firstGrp) firstGrp = false;
            else vbox.getChildren().add(createVSpacer(8));
            if (!pane.getChildren().isEmpty()) vbox.getChildren().add(createSectionLabel(setGroup.getName()));
            vbox.getChildren().add(createVSpacer(5));
         }
         vbox.getChildren().add(pane);
      }
      return vbox;
   }

   /**
    * The text is translated, trimmed and given a trailing colon unless empty; the label is
    * right-aligned and top-aligned with a 4-pixel top margin so it lines up with the first line of
    * its control.
    */
   public Label createLabel(String text) {
      text = translate(text);
      if (!Util.isEmpty(text)) text = text.trim()+":";
      Label l = new Label(text);
      l.getStyleClass().add("label-normal");
      GridPane.setMargin(l, createInsets(4, 0, 0, 0));
      GridPane.setHalignment(l, HPos.RIGHT);
      GridPane.setValignment(l, VPos.TOP);
      return l;
   }

   /**
    * Updates the state of all controls: refreshes the items of the input combo boxes
    * and the ticker of ticker controls.
    */
   private void updateControls() {
      // Find the ticker of the selected instrument (or of the chart, if one is set)
      Ticker tk = LiveTicker.get(instrument);
      if (chartPanel!=null) tk = chartPanel.getChartWindow().getTicker();
      for(String id : (Set<String>)controls.keySet()) {
         // The descriptor is read from the settings again here rather than from the one captured
         // at construction.
         SettingDescriptor input = settings.getDescriptor().getSetting(id);
         Object control = controls.get(id);
         // An InputDescriptor control is the ComboBox itself; an InputDesc control is an
         // InputSettingsRow holding the combo.
         if (input instanceof InputDescriptor) {
            InputDescriptor in = (InputDescriptor)input;
            ChartUtil.applyInput(in, settings, sourceId, study, instrument, sourceList);
            ComboBox combo = (ComboBox)control;
            Object o = combo.getValue();
            combo.getItems().setAll(in.getInputs());
            // The current choice is kept if the new inputs still contain it; otherwise the stored
            // input is used, then the default, then the first input.
            if (combo.getItems().contains(o)) combo.setValue(o);
            else {
               o = settings.getInput(id);
               if (o==null) o = in.getDefaultValue();
               if (o!=null) combo.setValue(o);
               else combo.setValue(in.getInputs()[0]);
            }
         }
         else if ((Object)input instanceof InputDesc) {
            InputDesc in = (InputDesc)(Object)input;
            ChartUtil.applyInput(in, settings, sourceId, study, instrument, sourceList);
            ComboBox combo = ((InputSettingsRow)control).getValueCombo();
            Object o = combo.getValue();
            combo.getItems().setAll(in.getInputs());
            if (combo.getItems().contains(o)) combo.setValue(o);
            else {
               o = settings.getInput(id);
               if (o==null) o = in.getDefaultValue();
               if (o!=null) combo.setValue(o);
               else combo.setValue(in.getInputs()[0]);
            }
         }
         else if (control instanceof TickerControl) {
            ((TickerControl)control).setTicker(tk);
         }
      }
   }

   public SettingsBase getSettings() {
      return settings;
   }

   public void addExtraPanel(app.ui3.SettingsPanel panel) {
      // Must be called before buildForm for the panel to get its own tab.
      extraPanels.add(panel);
   }

   public List getExtraPanels() {
      return extraPanels;
   }

   public void addSettingsListener(ChangeListener2 listener) {
      listenerSupport.addListener(listener);
   }

   public void removeSettingsListener(ChangeListener2 listener) {
      listenerSupport.removeListener(listener);
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      // The event is not passed on; listeners learn only that some setting changed.
      listenerSupport.fireChanged();
   }

   /** Returns the defined line color for the study - based on the index in the set of inputs */
   private Color getLineColor(int index) {
      if (index%3==1) return BarTheme.getTheme().getStudyLine2();
      if (index%3==2) return BarTheme.getTheme().getStudyLine3();
      return BarTheme.getTheme().getStudyLine();
   }
}
