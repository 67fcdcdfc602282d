/*
 * Builds and runs the properties dialog for a chart component. Either constructor gathers the bar
 * size, instrument and defaults, sets the static PriceSetting fields, then calls initPanel().
 * Saving runs each extra tab's notifyApply() and copies the edited settings into the original
 * ones. It then moves each coordinate whose id matches an enabled price setting to the new price,
 * and records one ChangeEdit inside an undo batch. Several actions swap this.component for another
 * model, rebuild or apply the form, and then swap it back, because the tabs read owner.component
 * directly.
 */
package app.icons;

import app.ui3.SettingsPanel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.MenuButton;
import javafx.scene.input.KeyCombination;

import app.analysis.StudyCollection;
import app.analysis.BarSizeRules;
import app.action.ShortcutRegistry;
import analysis.dialogs.ManageTemplatesDialog;
import analysis.dialogs.SaveTemplateDialog;
import app.chart.bars.MultiPointDrawing;
import app.study.ChartStyleContext;
import app.study.data.ChangeEdit;
import app.ui.ChartContext;
import settings.DoubleValueInfo;
import settings.PriceSetting;

public class ComponentPropertiesDialog extends ui.panels.SettingsDialog {
  /**
   * The model being edited; applyWithComponent, restoreDefaults and template selection replace it
   * for a moment and restore it, so tabs that read it see whichever model is current.
   */
  public ComponentModel component;
  public ChartGraph graphPanel;
  protected BarSize barSize;
  protected MWInstrument instrument;
  protected Defaults defaults;
  /**
   * Set only by the MultiPointDrawing constructor; when null, saving and removal skip batching and
   * no ChangeEdit is recorded.
   */
  protected StudyCollection undoHandler;
  protected MenuButton templateButton;


  /**
   * Takes the study model, chart panel and undo collection from the drawing, and the instrument,
   * bar size and defaults from its chart window.
   */
  public ComponentPropertiesDialog(MultiPointDrawing component) {
    super(component.getStudy().getSettings(), ChartUtil.getString("TITLE_COMPONENT_PROPERTIES", component.getLabel2()));
    this.component = component.getStudy();
    this.graphPanel = component.getChartPanel();
    this.undoHandler = component.getChartPanel().getStudyCollection();
    this.instrument = component.getChartPanel().getChartWindow().getInstrument();
    this.barSize = component.getChartPanel().getChartWindow().getBarSize();
    this.defaults = component.getChartPanel().getChartWindow().getDefaults();
    // PriceSetting reads these static fields while the form is built, so they must be set before
    // initPanel().
    PriceSetting.settingsSource = this.component;
    PriceSetting.chart = component.getChartPanel();
    initPanel();
  }

  /**
   * With no chart there is no undo handler, so addButtons() shows only OK and Cancel.
   */
  public ComponentPropertiesDialog(ComponentModel component, ChartContext chart) {
    super(component.getSettings(), ChartUtil.getString("TITLE_COMPONENT_PROPERTIES", component.getDisplayName()));
    this.component = component;
    if (chart != null) {
      this.barSize = chart.getChartGraph().getGraphContext().getBarSize();
      this.instrument = chart.getInstrument();
      this.defaults = chart.getChartGraph().getGraphContext().getDefaults();
    }
    else {
      // With no chart it falls back to a 15-minute bar size, the instrument of the first loaded
      // live ticker and a new ChartStyleContext.
      this.barSize = BarSize.minute(15);
      MWInstrument ins = LiveTicker.getAllLoaded().getFirst().getInstrument();
      this.instrument = ins;
      this.defaults = new ChartStyleContext();
    }
    PriceSetting.settingsSource = this.component;
    // graphPanel is assigned in the same expression, so it stays null without a chart and
    // restoreDefaults then builds its model with a null panel.
    PriceSetting.chart = this.graphPanel = (chart == null ? null : chart.getChartGraph().getPriceGraph());
    initPanel();
  }

  public ComponentModel getComponent() {
    return this.component;
  }


  /**
   * The dialog has a fixed size of 700 by 600.
   */
  @Override
  public int getWidth2() {
    return 700;
  }
  
  @Override
  public int getHeight2() {
    return 600;
  }
  
  /**
   * Focuses the ratios tab, which onPanelCreated adds only for RatioModel components.
   */
  public void showRatiosTab() {
    focusSetting("TAB_RATIOS");
  }

  /**
   * Writes the current form into another model. The extra tabs apply to this.component, so it
   * points at the target during their notifyApply calls. The dialog's settings are then copied in
   * and the original model is put back.
   */
  protected void applyWithComponent(ComponentModel component) {
    ComponentModel temp = this.component; 
    this.component = component;
    List<SettingsPanel> panels = settingsPanel.getExtraPanels();
    panels.forEach(p -> { p.notifyApply(); });
    component.getSettings().update(this.settings);
    this.component = temp;
  }

  
  @Override
  protected void saveSettings() {
    // Created before the update and recorded only after the update and the coordinate moves have
    // run.
    ChangeEdit edit = new ChangeEdit(component);
    // endBatch sits in finally, so a failing update still closes the batch that beginBatch opened.
    if (undoHandler != null) undoHandler.beginBatch();
    try {
      // Perform the update
      List<SettingsPanel> panels = settingsPanel.getExtraPanels();
      panels.forEach(p -> { p.notifyApply(); });
      this.originalSettings.update(this.settings);
      
      
      // Now move the coordinates to the values of the enabled price settings
      var currentSettings = originalSettings.getDescriptor().getSettings();
      for (var s : currentSettings) {
        if (s instanceof PriceSetting) {
          var ps = (PriceSetting)s;
          DoubleValueInfo vi = ps.getCurrentValue();
          if (vi != null && vi.isEnabled()) {
            Coordinate coord = component.getCoordinate(ps.getId()); 
            if (coord != null)
              component.setCoordinate(ps.getId(), new Coordinate(coord.getTime(), vi.getValue()));
          }
        }
      }
      if (undoHandler != null) undoHandler.addStudyData(edit);
    } 
    finally {
      if (undoHandler != null) undoHandler.endBatch();
    }
  }


  /**
   * Builds a fresh model from the same definition to get default settings and clones them. The
   * definition then copies values from the current settings into that clone, and the form is
   * rebuilt. The component itself is put back unchanged, so nothing is stored until Update or
   * Apply.
   */
  private void restoreDefaults() {
    ComponentModel temp = this.component; 
    ComponentModel newComponent = ComponentRegistry.buildModel(temp.getDefinition(), graphPanel);
    component = newComponent;
    this.settings = newComponent.getSettings().clone();
    component.getDefinition().copyFrom(temp.getSettings(), this.settings);
    initPanel();
    component = temp;
  }

  
  @Override
  protected void addButtons() {
    if (undoHandler == null) {
      setBottomButtons(okButton, createDefaultCancelButton());
      return;
    }

    var defaultButton = new MenuButton(translate("BTN_DEFAULTS"));
    // Stores the form, taken as a working copy without id or coordinates, as JSON under the
    // study's key.
    addMenuItem(defaultButton.getItems(), "BTN_SAVE_DEFAULTS", (EventHandler)e->{ 
      com.melsanex.platform.databean.Defaults.register(component.getDefinition().getStudy().getKey(), JSONSerializable.stringify(createWorkingCopy().toMap()));
    });
    addMenuItem(defaultButton.getItems(), "BTN_APPLY_DEFAULTS", (EventHandler)e->{ restoreDefaults(); });
    addMenuItem(defaultButton.getItems(), "BTN_RESET_DEFAULTS", (EventHandler)e->{ 
      // Removes the stored entry for the study key, then rebuilds the form from defaults.
      com.melsanex.platform.databean.Defaults.remove(component.getDefinition().getStudy().getKey());
      restoreDefaults();
    });

    this.templateButton = new MenuButton(translate("BTN_TEMPLATE"));
    rebuildTemplateMenu();

    // OK becomes an Update button that saves and closes; Apply saves and leaves the dialog open.
    okButton = createLabeledButton("BTN_UPDATE", e -> { saveSettings(); closeDialog(false); });
    applyButton = createButton("BTN_APPLY", e -> saveSettings());
    // Remove deletes the component inside an undo batch and closes without saving the form.
    setBottomButtons(okButton, applyButton, createButton("BTN_REMOVE", e-> {
        if (undoHandler != null) {
          undoHandler.beginBatch();
          try {
            undoHandler.removeStudy(component);
          }
          finally {
            undoHandler.endBatch();
          }
        }
        closeDialog(false); 
      }
    ), defaultButton, templateButton, createDefaultCancelButton());
  }

  /**
   * Returns a copy that holds the form's values, with the id nulled and the coordinates cleared,
   * for use by defaults and templates. If any of the three bar-size visibility modes is set, the
   * copy's visibility is replaced by a new BarSizeRules.
   */
  private ComponentModel createWorkingCopy() {
    var newComponent = component.createCopy();
    applyWithComponent(newComponent);
    newComponent.setId(null);
    var coords = newComponent.getCoordinates();
    coords.clear();
    if (newComponent.isVisibleCurrentBSOnly() || newComponent.isVisibleGTECurrentBS() || newComponent.isVisibleLTECurrentBS()) {
      newComponent.setVisibility(new BarSizeRules());
    }
    return newComponent;
  }
  
  /**
   * Refills the menu with Save and Manage entries, followed by one item per template in the
   * study's group. Both dialogs schedule a rebuild after they close, so saved or deleted templates
   * show up.
   */
  private void rebuildTemplateMenu() {
    templateButton.getItems().clear();
    addMenuItem(templateButton.getItems(), translate("BTN_SAVE_AS_TEMPLATE"), (EventHandler)e -> { 
      var dialog = new SaveTemplateDialog(createWorkingCopy(), ()->createWorkingCopy().toMap());
      dialog.showAndWait();
      UIUtil.runLater(()->rebuildTemplateMenu());
    });
    addMenuItem(templateButton.getItems(), translate("BTN_MANAGE_TEMPLATES"), (EventHandler)e -> { 
      ComponentDescriptor descriptor = component.getDefinition().getStudy();
      var dialog = new ManageTemplatesDialog(descriptor.getName(), descriptor.getGroup());
      dialog.showAndWait();
      UIUtil.runLater(()->rebuildTemplateMenu());
    });

    List<GenericTemplate> templates = GenericTemplates.getTemplatesByCategory(component.getDefinition().getStudy().getGroup());
    // With no templates in the group, the separator and template items are left out.
    if (Util.isEmpty(templates)) return;
    
    UIUtil.addSeparator(templateButton.getItems()); 
    // i counts from 1, so the first nine templates get the APPLY_CMP_TEMPLATE1 to 9 shortcuts and
    // any later ones get none.
    int i = 0;
    for (GenericTemplate template : templates) {
      i++;
      KeyCombination keys = null;
      switch (i) {
        case 1:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE1);
          break;
        case 2:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE2);
          break;
        case 3:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE3);
          break;
        case 4:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE4);
          break;
        case 5:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE5);
          break;
        case 6:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE6);
          break;
        case 7:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE7);
          break;
        case 8:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE8);
          break;
        case 9:
          keys = ShortcutRegistry.getShortcut(Action.APPLY_CMP_TEMPLATE9);
          break;
      }
      // Choosing a template only loads its values into the form; the component changes when Update
      // or Apply saves.
      UIUtil.addMenuItem(templateButton.getItems(), keys, template.getLabel(), (EventHandler)e -> {
        ComponentModel newComp = template.getComponent();
        ComponentModel temp = component; 
        System.err.println(Util.quote(template.getName()));
        boolean changeSettings = false;
        var settings = newComp.getSettings();
        var descriptor = settings.getDescriptor();
        if (descriptor != null) {
          // changeSettings is set as soon as one entry of the template's descriptor is a
          // PriceSetting.
          for (SettingDescriptor d : descriptor.getSettings()) {
            if (d instanceof PriceSetting) {
              changeSettings = true;
              break;
            }
          }
        }
        
        // With price settings present only the other values are taken over
        if (changeSettings && descriptor != null) {
          for (SettingDescriptor d : descriptor.getSettings()) {
            if (!(d instanceof PriceSetting))
              this.settings.set(d.getId(), newComp.getSettings().getValue(d.getId()));
          }
        }
        else
          this.settings = newComp.getSettings().clone();
        // initPanel reads this.component, so the template model is swapped in only while the form
        // is rebuilt.
        component = newComp;
        initPanel();
        component = temp;
      });
    }
  }

  
  @Override
  protected void onPanelCreated(settings.SettingsPanel form) {
    // The Options tab is always added; the Ratios tab is added only when the component is a
    // RatioModel.
    form.addExtraPanel(new OptionsTab(this));
    if (component instanceof RatioModel) form.addExtraPanel(new RatiosTab(this));
  }

  
}
