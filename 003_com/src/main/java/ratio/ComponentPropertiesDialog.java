/*
 * Edits one chart component through a working copy of its settings, plus an options tab and, for a
 * RatioModel, a ratios tab. The constructors take the bar size, instrument and defaults from the
 * drawing's graph or from an account panel, and put the figure and graph into static fields of
 * DoubleSettingDescriptor. On apply, every tab writes into the figure, the working copy goes into
 * the active settings, and enabled price values move coordinates; with an edit session this runs
 * inside one update and is recorded as a DataEvent. Several helpers briefly point the figure field
 * at another instance, rebuild or apply, and then restore it. Defaults, template, custom-tool and
 * remove buttons appear only when an edit session exists.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.util.SettingTab;

import java.util.Iterator;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.input.KeyCombination;

import app.dialogs.ManageGenericTemplatesDialog;
import app.dialogs.SaveGenericTemplateDialog;
import app.info.DoubleInfo;
import app.info.DoubleSettingDescriptor;
import app.replay.AccountPanel;
import chart.study.StudyContainer;
import chart.study.StudyDefaults;
import dialog.BaseDialog;
import chart.drawings.PointGroupDrawing;
import settings.ui.DefaultsImpl;
import settings.ui.SettingsPanel;
import shortcut.ShortcutRegistry;
import undo.DataEvent;

public class ComponentPropertiesDialog extends BaseDialog
{
  /**
   * The tabs read this field directly, so pointing it at another instance changes which figure
   * they build from or apply to.
   */
  public ComponentInstance figure;
  /**
   * Only the drawing constructor sets this, so it is null when the dialog is opened with a
   * component and an account panel; null means no undo record and only the default and Cancel
   * buttons.
   */
  protected StudyContainer editSession;
  public Graph graph;
  /**
   * Bar size, instrument and defaults are read by OptionsTab and RatiosTab when they are built.
   */
  BarSize barSize;
  MWInstrument instrument;
  Defaults defaults;
  private MenuButton templateButton;
  private Button customToolButton;

  public ComponentPropertiesDialog(PointGroupDrawing fig)
  {
    super(fig.getChartData().getSettings(), TimeFormat.format("TITLE_COMPONENT_PROPERTIES", fig.getTitle()));
    this.figure = fig.getChartData();
    this.graph = fig.getGraph();
    this.editSession = fig.getGraph().getEditSession();
    this.instrument = fig.getGraph().getChartConfig().getInstrument();
    this.barSize = fig.getGraph().getChartConfig().getBarSize();
    this.defaults = fig.getGraph().getChartConfig().getDefaults();
    // These are static, so each new dialog overwrites the values shared with any other open
    // dialog.
    DoubleSettingDescriptor.figure = this.figure;
    DoubleSettingDescriptor.graph = fig.getGraph();

    // Only this constructor creates the custom tool button; the other leaves it null, and its null
    // edit session means the button is never placed.
    this.customToolButton = createButton("BTN_CUSTOM_TOOL", (e) -> {
      new SaveCustomToolDialog(this.createFigureCopy()).show();
    });
    this.buildLayout();
  }

  public ComponentPropertiesDialog(ComponentInstance fig, AccountPanel ap)
  {
    super(fig.getSettings(), TimeFormat.format("TITLE_COMPONENT_PROPERTIES", fig.getName()));
    this.figure = fig;

    if (ap != null) {
      this.barSize = ap.getChartContext().getChartConfig().getBarSize();
      this.instrument = ap.getInstrument();
      this.defaults = ap.getChartContext().getChartConfig().getDefaults();
    } else {
      // With no account panel, the dialog uses 15-minute bars, the first loaded ticker's
      // instrument and a new DefaultsImpl.
      this.barSize = BarSize.minute(15);
      this.instrument = LiveTicker.getAllLoaded().getFirst().getInstrument();
      this.defaults = new DefaultsImpl();
    }

    DoubleSettingDescriptor.figure = fig;
    // The graph is null when there is no account panel.
    this.graph = (DoubleSettingDescriptor.graph = ap == null ? null : ap.getChartContext().getGraph());
    this.buildLayout();
  }

  public ComponentInstance getFigure() {
    return this.figure;
  }
  public void showRatiosTab() {
    this.selectTab("TAB_RATIOS");
  }

  /**
   * Applies every tab and the working copy to fi instead of the edited figure, then restores the
   * field; createFigureCopy uses this to capture the current edits without changing the figure.
   */
  protected ComponentInstance withFigure(ComponentInstance fi) {
    ComponentInstance orig = this.figure;
    this.figure = fi;
    Iterator<SettingTab> itr = this.tabPane.getTabs().iterator();

    while(itr.hasNext()) {
      SettingTab tab = itr.next();
      tab.apply();
    }

    this.figure.getSettings().update(this.workingCopy);
    this.figure = orig;
    return fi;
  }

  @Override
  protected void apply() {
    DataEvent event = new DataEvent(this.figure);
    // beginUpdate is matched by endUpdate in the finally block, so the session is closed even when
    // a tab or setter throws.
    if (this.editSession != null) {
      this.editSession.beginUpdate();
    }

    try {
      Iterator itr = this.tabPane.getTabs().iterator();

      while(itr.hasNext()) {
        SettingTab tab = (SettingTab) itr.next();
        tab.apply();
      }

      this.activeSettings.update(this.workingCopy);
      // For each DoubleSettingDescriptor whose current value is enabled, the coordinate with the
      // same id keeps its time and takes the entered price. For example, (t, 10.0) with an entered
      // 12.5 becomes (t, 12.5). Ids with no coordinate are skipped.
      Iterator settingItr = this.activeSettings.getDescriptor().getSettings().iterator();

      while(settingItr.hasNext()) {
        SettingDescriptor sd = (SettingDescriptor)settingItr.next();
        if (sd instanceof DoubleSettingDescriptor) {
          DoubleSettingDescriptor dsd = (DoubleSettingDescriptor)sd;
          DoubleInfo di = dsd.getCurrentValue();
          if (di != null && di.isEnabled()) {
            Coordinate cd = this.figure.getCoordinate(dsd.getId());
            if (cd != null) {
              this.figure.setCoordinate(dsd.getId(), new Coordinate(cd.getTime(), di.getDoubleValue()));
            }
          }
        }
      }

      // This sits inside the try after all changes, so an exception skips the undo record while
      // endUpdate still runs.
      if (this.editSession != null) {
        this.editSession.addRecord(event);
      }
    } finally {
      if (this.editSession != null) {
        this.editSession.endUpdate();
      }

    }

  }

  /**
   * Builds a fresh instance of the same definition, uses its settings as the working copy, lets
   * the definition copy from the old settings into that copy, and rebuilds the tabs from the fresh
   * instance. The edited figure changes only when apply runs.
   */
  private void resetFigure() {
    ComponentInstance old = this.figure;
    this.figure = ActionRegistry.create(this.figure.getDefinition(), this.graph);
    this.workingCopy = this.figure.getSettings().clone();
    this.figure.getDefinition().copySettings(old.getSettings(), this.workingCopy);
    this.buildLayout();
    this.figure = old;
  }

  @Override
  protected void createButtons() {
    if (this.editSession == null) {
      this.setBottomButtons(this.defaultButton, this.createCancelButton());
    } else {
      MenuButton btn = new MenuButton(this.translate("BTN_DEFAULTS"));
      // Registers, under the type id, the properties of a copy that has the current edits and no
      // custom title or series.
      addMenuItem(btn.getItems(), "BTN_SAVE_DEFAULTS", (e) -> {
        com.melsanex.platform.databean.Defaults.register(this.figure.getDefinition().getInfo().getTypeId(), JsonSerializable.setProperties(this.createFigureCopy().getProperties()));
      });
      addMenuItem(btn.getItems(), "BTN_APPLY_DEFAULTS", (e) -> {
        this.resetFigure();
      });
      // Removes the registered defaults for this type before rebuilding from a fresh instance.
      addMenuItem(btn.getItems(), "BTN_RESET_DEFAULTS", (e) -> {
        com.melsanex.platform.databean.Defaults.remove(this.figure.getDefinition().getInfo().getTypeId());
        this.resetFigure();
      });
      this.templateButton = new MenuButton(this.translate("BTN_TEMPLATE"));
      this.populateTemplateMenu();
      this.defaultButton = this.createDefaultButton("BTN_UPDATE", (e) -> {
        this.apply();
        this.closeDialog(false);
      });
      // Deletion goes through the edit session inside its own begin/end update.
      this.setBottomButtons(this.defaultButton, this.okButton, this.createButton("BTN_REMOVE", (e) -> {
        if (this.editSession != null) {
          this.editSession.beginUpdate();

          try {
            this.editSession.deleteFigure(this.figure);
          } finally {
            this.editSession.endUpdate();
          }
        }

        this.closeDialog(false);
      }), btn, this.templateButton, this.customToolButton, this.createCancelButton());
    }
  }
  /**
   * Copies the figure with the current edits applied, clears its custom title and series, and
   * resets its defaults to new StudyDefaults when a bar-size-only visibility option is set. The
   * copy backs save-defaults, templates and custom tools.
   */
  private ComponentInstance createFigureCopy() {
    ComponentInstance fi = this.figure.copy();
    this.withFigure(fi);
    fi.setCustomTitle((String)null);
    fi.getSeries().clear();
    if (fi.isVisibleCurrentOnly() || fi.isVisibleGteOnly() || fi.isVisibleLteOnly()) {
      fi.setDefaults(new StudyDefaults());
    }

    return fi;
  }

  /**
   * Rebuilds the menu from scratch. After the save or manage dialog closes, runLater rebuilds it
   * again so it shows the stored templates as they are then.
   */
  private void populateTemplateMenu() {
    this.templateButton.getItems().clear();
    addMenuItem(this.templateButton.getItems(), this.translate("BTN_SAVE_AS_TEMPLATE"), (e) -> {
      (new SaveGenericTemplateDialog(this.createFigureCopy(), () -> this.createFigureCopy().getProperties())).showAndWait();
      UIUtil.runLater(() -> {
        this.populateTemplateMenu();
      });
    });
    addMenuItem(this.templateButton.getItems(), this.translate("BTN_MANAGE_TEMPLATES"), (e) -> {

      ComponentInfo info = this.figure.getDefinition().getInfo();
      (new ManageGenericTemplatesDialog(info.getName(), info.getType())).showAndWait();
      UIUtil.runLater(() -> {
        this.populateTemplateMenu();
      });
    });
    // Only templates stored for this figure's type are listed.
    List<GenericTemplate> templates = GenericTemplateStore.getTemplatesByType(this.figure.getDefinition().getInfo().getType());
    if (!CommonUtil.isEmpty(templates)) {
      UIUtil.addSeparator(this.templateButton.getItems());

      int cnt = 0;
      Iterator templateItr = templates.iterator();

      while(templateItr.hasNext()) {
        GenericTemplate gt = (GenericTemplate)templateItr.next();
        ++cnt;
        KeyCombination acc = null;
        // The first nine templates get the APPLY_CMP_TEMPLATE1 to APPLY_CMP_TEMPLATE9 shortcuts;
        // from the tenth on, the accelerator stays null.
        switch(cnt) {
        case 1:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE1);
          break;
        case 2:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE2);
          break;
        case 3:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE3);
          break;
        case 4:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE4);
          break;
        case 5:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE5);
          break;
        case 6:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE6);
          break;
        case 7:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE7);
          break;
        case 8:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE8);
          break;
        case 9:
          acc = ShortcutRegistry.get(Action.APPLY_CMP_TEMPLATE9);
        }

        // Loads a template into the working copy and rebuilds the tabs from the template's
        // instance; nothing reaches the edited figure until apply.
        UIUtil.addShortcutMenuItem(this.templateButton.getItems(), acc, gt.getName(), (e) -> {
          ComponentInstance oldFig = this.figure;
          ComponentInstance fig = gt.createInstance();
          boolean found = false;
          SettingsDescriptor sd = fig.getSettings().getDescriptor();
          Iterator settingItr;
          SettingDescriptor setting;
          // Looks for any DoubleSettingDescriptor; one is enough to select the partial copy below.
          if (sd != null) {
            settingItr = sd.getSettings().iterator();

            while(settingItr.hasNext()) {
              setting = (SettingDescriptor)settingItr.next();
              if (setting instanceof DoubleSettingDescriptor) {
                found = true;
                break;
              }
            }
          }

          // Templates with coordinate settings only copy their other values
          if (found && sd != null) {
            settingItr = sd.getSettings().iterator();

            while(settingItr.hasNext()) {
              setting = (SettingDescriptor)settingItr.next();
              if (!(setting instanceof DoubleSettingDescriptor)) {
                this.workingCopy.set(setting.getId(), fig.getSettings().getValue(setting.getId()));
              }
            }
          } else {
            // Without such settings, the template's settings replace the working copy whole.
            this.workingCopy = fig.getSettings().clone();
          }

          // The figure is swapped only while the layout rebuilds, so the tabs read the name,
          // visibility and ratios from the template instance.
          this.figure = fig;
          this.buildLayout();
          this.figure = oldFig;
        });
      }
    }

  }
  @Override
  public int getPreferredWidth() {
    return 700;
  }

  @Override
  public int getPreferredHeight() {
    return 600;
  }

  /**
   * RatiosTab casts the figure to RatioModel, so it is added only for that type.
   */
  @Override
  protected void addTabs(SettingsPanel p) {
    p.addExtraTab(new OptionsTab(this));
    if (this.figure instanceof RatioModel) {
      p.addExtraTab(new RatiosTab(this));
    }

  }
}
