/*
 * Builds the splash screen's workspace chooser: a combo of supported workspaces headed by a select
 * prompt, a continue button, an exit button, an options menu and an auto-login check box. Continue
 * is enabled only while the combo holds a Workspace. It opens that workspace through StartupState
 * inside LocaleSupport.execute. A WorkspaceDirectoryListener registered with Workspace keeps the
 * combo current, and destroy removes it again. Some menu items appear only when several languages
 * exist, or when a purchase URL is set and the configuration is unrestricted.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.util.AdvancedDialog;
import com.melsanex.platform.ui.util.AppearanceDialog;
import com.melsanex.platform.ui.util.AutoUpdateDialog;
import com.melsanex.platform.ui.util.UIComponent;

import font.AppConfig;
import app.font.LicenseValidator;

import java.util.List;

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

class WorkspacePanel extends VBox implements UIComponent {
  /**
   * A raw type, because its items mix the prompt string with Workspace objects.
   * WorkspaceDirectoryListener reads and refills it.
   */
  ComboBox workspaceCombo;
  Button continueButton;
  Button exitButton;
  MenuButton optionsButton;
  CheckBox autoLoginCheckBox;

  // Listen for changes to the workspace directory
  DirectoryListener workspaceListener = new WorkspaceDirectoryListener(this);

  WorkspacePanel(SplashScreen splashScreen) {
    super();
    setSpacing(8);
    setAlignment(Pos.CENTER_RIGHT);

    List<Workspace> workspaces = Workspace.getSupportedWorkspaces();
    workspaceCombo = createComboBox(workspaces, getString("LBL_SELECT_WORKSPACE"));
    workspaceCombo.setMaxWidth(splashScreen.getBannerWidth());
    // -1 is JavaFX's USE_COMPUTED_SIZE, so the combo takes its computed width, capped at the
    // banner width.
    workspaceCombo.setPrefWidth(-1);
    workspaceCombo.setStyle("-fx-font-weight: bold;");
    // If there is only one workspace available, preselect it for them
    if (workspaces.size() == 1)
      workspaceCombo.setValue(workspaces.get(0));

    continueButton = createIconButton("BTN_CONTINUE", Icon.ARROW_RIGHT.createGraphic(UIUtil.color(0, 150, 201)), event -> {
      // The value is read on the UI thread before the hand-off, so the background open uses the
      // workspace selected at click time.
      Workspace w = (Workspace) workspaceCombo.getValue();
      splashScreen.progressTotal = 80;
      // Disabled at once so a repeat click cannot start a second open while the first runs.
      // Afterwards it is re-enabled on the UI thread only if the combo still holds a Workspace.
      continueButton.setDisable(true);
      LocaleSupport.execute((() -> {
        StartupState.openWorkspace(w, splashScreen);
        UIUtil.runLater(() -> continueButton.setDisable(workspaceCombo.getValue() instanceof Workspace ? false : true));
      }));
    });

    exitButton = createIconButton("BTN_EXIT", Icon.CANCEL_CIRCLE.createGraphic(UIUtil.color(200, 0, 0), Color.WHITE), event -> {
      // Shows a wait cursor while LicenseValidator shuts down off the UI thread. A failed shutdown
      // is only logged, and the splash closes and the process exits either way.
      getScene().setCursor(Cursor.WAIT);
      LocaleSupport.execute((() -> {
        try {
          LicenseValidator.shutdown();
        }
        catch (Exception e) {
          CommonUtils.logger.warning(e.getMessage());
        }
        UIUtil.runLater(() -> {
          splashScreen.close();
          System.exit(0);
        });
      }));
    });

    optionsButton = new MenuButton(getString("BTN_OPTIONS"), Icon.GEARS.createGraphic(Color.WHITE));
    optionsButton.setStyle("-fx-font-weight: bold;");

    addMenuItem(optionsButton.getItems(), "BTN_WORKSPACES", event -> ChartActions.perform(Action.WORKSPACES));
    addMenuItem(optionsButton.getItems(), "BTN_SIGN_IN", event -> ChartActions.perform(Action.SIGN_IN));
    // showAndWait blocks until the dialog closes, so the banner and window sizes read below
    // already reflect the new appearance before the panel is resized and re-centred.
    addMenuItem(optionsButton.getItems(), "BTN_APPEARANCE", event -> {
      new AppearanceDialog().showAndWait();
      workspaceCombo.setMaxWidth(splashScreen.getBannerWidth());
      workspaceCombo.setPrefWidth(-1);
      setWidth(splashScreen.getWindowWidth());
      setHeight(splashScreen.getWindowHeight());
      splashScreen.centerOnScreen();

      // Recreate the button graphics after the appearance has changed
      continueButton.setGraphic(Icon.ARROW_RIGHT.createGraphic(UIUtil.color(0, 150, 201)));
      exitButton.setGraphic(Icon.CANCEL_CIRCLE.createGraphic(UIUtil.color(200, 0, 0), Color.WHITE));
      optionsButton.setGraphic(Icon.GEARS.createGraphic(Color.WHITE));
    });
    addMenuItem(optionsButton.getItems(), "BTN_ADVANCED", event -> new AdvancedDialog().show());
    addMenuItem(optionsButton.getItems(), "BTN_AUTO_UPDATE", event -> new AutoUpdateDialog().show());
    addMenuItem(optionsButton.getItems(), "BTN_LOG_FILES", event -> ChartActions.perform(Action.OPEN_LOG_FILES));

    // The language item is added only when there are two or more languages and the configuration
    // is not restricted.
    if (BarFactory.getLanguages().size() > 1 && !AppConfig.isRestricted())
      addActionMenuItem(optionsButton.getItems(), Action.CHOOSE_LANGUAGE, event -> ChartActions.perform(Action.CHOOSE_LANGUAGE));
    addMenuItem(optionsButton.getItems(), "BTN_ABOUT", event -> ChartActions.perform(Action.HELP_ABOUT));
    // The purchase-updates item needs a non-empty URL and an unrestricted configuration.
    if (!CommonUtils.isEmpty(AppConfig.getPurchaseUpdatesUrl()) && !AppConfig.isRestricted())
      addMenuItem(optionsButton.getItems(), Action.PURCHASE_UPDATES.getName(), event -> ChartActions.perform(Action.PURCHASE_UPDATES));

    autoLoginCheckBox = createCheckBox("LBL_AUTO_LOGIN", AppConfig.isAutoLogin());
    // Every toggle stores the new value and saves the configuration immediately.
    autoLoginCheckBox.selectedProperty().addListener((e, o, n) -> {
      AppConfig.setAutoLogin(n.booleanValue());
      AppConfig.save();
    });
    autoLoginCheckBox.setTooltip(new Tooltip(getString("MSG_AUTO_LOGIN_HELP")));
    setMargin(autoLoginCheckBox, createMargin(5));

    HBox buttonBar = new HBox(5, exitButton, optionsButton);
    buttonBar.setAlignment(Pos.CENTER_RIGHT);

    getChildren().setAll(workspaceCombo, continueButton, buttonBar, autoLoginCheckBox);

    // The prompt string or null disables continue. The next line applies the same rule to the
    // initial value, which this listener never sees.
    workspaceCombo.valueProperty().addListener((e, o, n) -> continueButton.setDisable(n instanceof Workspace ? false : true));
    continueButton.setDisable(workspaceCombo.getValue() instanceof Workspace ? false : true);

    // Listen for changes to the workspace directory
    Workspace.addListener(workspaceListener);
  }

  @Override
  public void destroy() {
    // Unregisters the directory listener added in the constructor, so that directory updates stop
    // refilling this panel's combo.
    Workspace.removeListener(workspaceListener);
  }
}
