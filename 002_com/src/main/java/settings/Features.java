package settings;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.desc.InputDependency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the settings of a settings panel for one input dependency: a change of one of its
 * sources updates the dependent controls, and the form is built anew when the dependency asks for
 * it or when its dependent controls are to be shown or hidden.
 */
class Features implements PropertyChangeListener {
   private final SettingsPanel panel;
   private final InputDependency dependency;
   /** Whether the dependent controls were hidden when the form was last built. */
   boolean hide;

   Features(SettingsPanel panel, InputDependency dependency) {
      this.panel = panel;
      this.dependency = dependency;
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      if (!dependency.getSources().contains(evt.getPropertyName())) return;
      dependency.onSourceUpdated(panel.settings, panel.controls);
      boolean hidden = dependency.isHideControl() && !dependency.areConditionsMet(panel.settings);
      if (hidden == hide && !dependency.isRebuildForm(panel.settings)) return;
      hide = hidden;
      // The form is built after the change in progress is done with the control that made it.
      UIUtil.runLater(panel::buildForm);
   }
}
