/*
 * Builds the startup window's right-aligned control column: the workspace selector, the continue
 * button, the exit and options buttons, and an auto-login check box. Choosing a Workspace in the
 * combo enables Continue. Pressing Continue loads that workspace on a background thread, then
 * re-enables the button on the FX thread. A WorkspaceDirectoryListener keeps the combo items
 * current while the controls exist, and destroy() must be called to unregister it.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.platform.ui.util.AdvancedSettingsDialog;
import app.ui3.AppearanceSettings;
import app.ui3.AutoUpdateDialog2;
import com.melsanex.platform.ui.util.Refreshable;
import app.cloud.AppSettings;
import app.cloud.LicenseClient;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Workspace;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Defines the controls of the startup window, including
 * the workspace combo box, continue button, exit button, and options button.
 */

@SuppressWarnings("serial")
class StartupControls extends VBox implements Refreshable
{
   /**
    * Holds either the localized select-workspace prompt string or a Workspace, so callers check
    * instanceof before casting.
    */
   ComboBox workspaceCombo;
   Button continueButton, exitButton;
   MenuButton optionsButton;
   CheckBox autoLoginCheckBox;
   /**
    * Created during field initialization with this; the listener only stores the reference and
    * reads the combo later, inside updated().
    */
   DirectoryListener workspaceListener = new WorkspaceDirectoryListener(this);

   StartupControls(SplashWindow splash)
   {
      setSpacing(8);
      setAlignment(Pos.CENTER_RIGHT);
      workspaceCombo = createComboBox(Workspace.getSupportedWorkspaces(), localize("LBL_SELECT_WORKSPACE"));
      workspaceCombo.setMaxWidth(splash.getMessageWidth());
      // -1 is JavaFX's USE_COMPUTED_SIZE, so the preferred width follows the content up to the max
      // width set above.
      workspaceCombo.setPrefWidth(-1);
      workspaceCombo.setStyle("-fx-font-weight: bold;");

      // Captures the selected Workspace, disables the button to block a second load, then runs
      // loadWorkspace2 off the FX thread.
      continueButton = createButton("BTN_CONTINUE", Icon.ARROW_RIGHT.createGraphic(UIUtil.fxColor(0, 150, 201)), (EventHandler)
            e -> {
               Workspace w = (Workspace)workspaceCombo.getValue();
               splash.progressMax = 80;
               continueButton.setDisable(true);
               Globals.execute(()-> {
                  StartupShutdown.loadWorkspace2(w, splash);
                  // After loading, re-enables Continue on the FX thread only if the combo still
                  // holds a Workspace.
                  UIUtil.runLater(() -> continueButton.setDisable(!(workspaceCombo.getValue() instanceof Workspace)));
               });
            });

      // Shows a wait cursor and releases the license on a background thread. A failure is only
      // logged, so the splash still closes and the JVM exits on the FX thread.
      exitButton = createButton("BTN_EXIT", Icon.CANCEL_CIRCLE.createGraphic(UIUtil.fxColor(200, 0, 0), Color.WHITE), (EventHandler)
            e -> {
               getScene().setCursor(Cursor.WAIT);
               Globals.execute(()-> {
                  try { LicenseClient.release(); }
                  catch (Exception ce) { Util.log.warning(ce.getMessage()); }
                  UIUtil.runLater((Runnable) ()->{
                     splash.close();
                     System.exit(0);
                  });
               });
            });

      optionsButton = new MenuButton(localize("BTN_OPTIONS"), Icon.GEARS.createGraphic(Color.WHITE));
      optionsButton.setStyle("-fx-font-weight: bold;");

      addMenuItem(optionsButton.getItems(), "BTN_WORKSPACES", (EventHandler) e-> GlobalActions.perform(Action.WORKSPACES));
      addMenuItem(optionsButton.getItems(), "BTN_LICENSE", (EventHandler) e -> GlobalActions.perform(Action.UPDATE_LICENSE));
      // showAndWait blocks until the appearance dialog closes, so the resizing, recentering and
      // new button graphics apply to the settings just chosen.
      addMenuItem(optionsButton.getItems(), "BTN_APPEARANCE", (EventHandler) e-> {
         new AppearanceSettings().showAndWait();
         workspaceCombo.setMaxWidth(splash.getMessageWidth());
         workspaceCombo.setPrefWidth(-1);
         setWidth(splash.getWindowWidth());
         setHeight(splash.getWindowHeight());
         splash.centerOnScreen();

         continueButton.setGraphic(Icon.ARROW_RIGHT.createGraphic(UIUtil.fxColor(0, 150, 201)));
         exitButton.setGraphic(Icon.CANCEL_CIRCLE.createGraphic(UIUtil.fxColor(200, 0, 0), Color.WHITE));
         optionsButton.setGraphic(Icon.GEARS.createGraphic(Color.WHITE));
      });

      addMenuItem(optionsButton.getItems(), "BTN_ADVANCED", (EventHandler)e-> new AdvancedSettingsDialog().show());
      addMenuItem(optionsButton.getItems(), "BTN_AUTO_UPDATE", (EventHandler)e-> new AutoUpdateDialog2().show());
      addMenuItem(optionsButton.getItems(), "BTN_LOG_FILES", (EventHandler)e-> GlobalActions.perform(Action.OPEN_LOG_FILES));
      // The language item appears only when more than one language exists and the edition is not
      // branded.
      if (ChartUtil.getLanguages().size() > 1 && !AppSettings.isBrandedEdition())
         addMenuItem(optionsButton.getItems(), Action.CHOOSE_LANGUAGE, (EventHandler)e-> GlobalActions.perform(Action.CHOOSE_LANGUAGE));
      addMenuItem(optionsButton.getItems(), "BTN_ABOUT", (EventHandler)e-> GlobalActions.perform(Action.HELP_ABOUT));
      // The purchase-updates item appears only when AppSettings.getUpdates() is non-empty and the
      // edition is not branded.
      if (!Util.isEmpty(AppSettings.getUpdates()) && !AppSettings.isBrandedEdition())
         addMenuItem(optionsButton.getItems(), Action.PURCHASE_UPDATES.getName(), (EventHandler)e-> GlobalActions.perform(Action.PURCHASE_UPDATES));

      autoLoginCheckBox = createCheckBox("LBL_AUTO_LOGIN", AppSettings.isAutoLogin());
      // Every toggle is written and saved immediately.
      autoLoginCheckBox.selectedProperty().addListener((ChangeListener<Boolean>)(obs, old, val)-> {
         AppSettings.setAutoLogin(val);
         AppSettings.saveSettings();
      });
      autoLoginCheckBox.setTooltip(new Tooltip(localize("MSG_AUTO_LOGIN_HELP")));
      setMargin(autoLoginCheckBox, insets(5));

      HBox bb = new HBox(5, exitButton, optionsButton);
      bb.setAlignment(Pos.CENTER_RIGHT);

      getChildren().setAll(workspaceCombo, continueButton, bb, autoLoginCheckBox);

      // Handle when the workspace is selected to enable the continue button
      workspaceCombo.valueProperty().addListener((ChangeListener<Object>)(obs, old, val)-> continueButton.setDisable(!(val instanceof Workspace)));
      // The combo starts on the prompt string and no value change has fired yet, so Continue must
      // be disabled explicitly.
      continueButton.setDisable(true);
      // Registration is undone only in destroy().
      Workspace.addListener(workspaceListener);
   }

   @Override
   public void destroy()
   {
      Workspace.removeListener(workspaceListener);
   }
}
