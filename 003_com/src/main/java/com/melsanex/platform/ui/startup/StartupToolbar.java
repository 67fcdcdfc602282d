/*
 * Builds the startup dialog's control column: a workspace selector, a Continue button that loads
 * the chosen workspace off the UI thread, an Exit button that shuts down the license client before
 * exiting, an options menu and an auto-login checkbox. Continue is enabled only while the combo
 * holds a Workspace. The constructor registers a directory listener with Workspace, and destroy
 * removes it, so destroy must be called when the toolbar is discarded.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.util.AdvancedSettingsDialog;
import com.melsanex.platform.ui.util.AppearanceDialog;
import app.ui3.AutoUpdateDialog;
import com.melsanex.platform.ui.util.Refreshable;

import app.cloud.AppSettings;
import license.LicenseClient;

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

class StartupToolbar extends VBox implements Refreshable {
    ComboBox workspaceCombo;
    Button continueButton, exitButton;
    MenuButton optionsMenu;
    CheckBox autoLoginCheckBox;
    /**
     * Kept in a field so that destroy unregisters the same instance the constructor adds.
     */
    DirectoryListener workspaceListener = new ToolbarDirectoryListener(this);

    StartupToolbar(StartupDialog dlg) {
        setSpacing(8);
        setAlignment(Pos.CENTER_RIGHT);

        workspaceCombo = createComboBox(Workspace.getSupportedWorkspaces(), localize("LBL_SELECT_WORKSPACE"));
        workspaceCombo.setMaxWidth(dlg.getContentMaxWidth());
        // A preferred width of -1 is JavaFX's USE_COMPUTED_SIZE, so the combo sizes to its content
        // up to the maximum width set above.
        workspaceCombo.setPrefWidth(-1);
        workspaceCombo.setStyle("-fx-font-weight: bold;");

        continueButton = createButton("BTN_CONTINUE", Icon.ARROW_RIGHT.createGraphic(UIUtil.fxColor(0, 150, 201)), (EventHandler) e -> {
            Workspace workspace = (Workspace)workspaceCombo.getValue();
            dlg.loadProgress = 80.0;
            // Disabling first prevents a second click from starting another load. Afterwards the
            // button is re-enabled on the UI thread only if the combo still holds a Workspace.
            continueButton.setDisable(true);
            // The workspace is read on the UI thread above, and loadWorkspace runs on a
            // TaskScheduler thread so the JavaFX thread stays responsive.
            TaskScheduler.execute(() -> {
                StartupShutdown.loadWorkspace(workspace, dlg);
                UIUtil.runLater(() -> continueButton.setDisable(!(workspaceCombo.getValue() instanceof Workspace)));
            });
	    });

        exitButton = createButton("BTN_EXIT", Icon.CANCEL_CIRCLE.createGraphic(UIUtil.fxColor(200, 0, 0), Color.WHITE), (EventHandler) e -> {
            getScene().setCursor(Cursor.WAIT);
            // License shutdown runs in the background under the wait cursor. A failure is only
            // logged, so the exit still happens.
            TaskScheduler.execute(() -> {
                try {
                    LicenseClient.shutdown();
                } catch (Exception ex) {
                    CommonUtil.log.warning(ex.getMessage());
                }
                UIUtil.runLater(() -> {
                    dlg.close();
                    System.exit(0);
                });
            });
        });

        optionsMenu = new MenuButton(localize("BTN_OPTIONS"), Icon.GEARS.createGraphic(Color.WHITE));
        optionsMenu.setStyle("-fx-font-weight: bold;");
        addMenuItem(optionsMenu.getItems(), "BTN_WORKSPACES", (EventHandler) e -> GlobalActions.performAction(Enums.Action.WORKSPACES));
        addMenuItem(optionsMenu.getItems(), "BTN_LICENSE", (EventHandler) e -> GlobalActions.performAction(Enums.Action.UPDATE_LICENSE));
        addMenuItem(optionsMenu.getItems(), "BTN_APPEARANCE", (EventHandler) e -> {
            new AppearanceDialog().showAndWait();
            // showAndWait blocks until the appearance dialog closes. The sizes and icon graphics
            // are then rebuilt from the dialog's current metrics so the toolbar reflects any
            // change.
            workspaceCombo.setMaxWidth(dlg.getContentMaxWidth());
            workspaceCombo.setPrefWidth(-1);
            setWidth(dlg.getDialogWidth());
            setHeight(dlg.getDialogHeight());
            dlg.centerOnScreen();
            continueButton.setGraphic(Icon.ARROW_RIGHT.createGraphic(UIUtil.fxColor(0, 150, 201)));
            exitButton.setGraphic(Icon.CANCEL_CIRCLE.createGraphic(UIUtil.fxColor(200, 0, 0), Color.WHITE));
            optionsMenu.setGraphic(Icon.GEARS.createGraphic(Color.WHITE));
        });
        addMenuItem(optionsMenu.getItems(), "BTN_ADVANCED", (EventHandler) e -> new AdvancedSettingsDialog().show());
        addMenuItem(optionsMenu.getItems(), "BTN_AUTO_UPDATE", (EventHandler) e -> new AutoUpdateDialog().show());
        addMenuItem(optionsMenu.getItems(), "BTN_LOG_FILES", (EventHandler) e -> GlobalActions.performAction(Enums.Action.OPEN_LOG_FILES));

        // The language item appears only when more than one locale is available and the app is not
        // branded.
        if (TimeFormat.getAvailableLocales().size() > 1 && !AppSettings.isBranded())
            addMenuItem(optionsMenu.getItems(), Enums.Action.CHOOSE_LANGUAGE, (EventHandler) e -> GlobalActions.performAction(Enums.Action.CHOOSE_LANGUAGE));

        addMenuItem(optionsMenu.getItems(), "BTN_ABOUT", (EventHandler) e -> GlobalActions.performAction(Enums.Action.HELP_ABOUT));

        // The purchase item appears only when AppSettings reports a non-empty updates value and
        // the app is not branded.
        if (!CommonUtil.isNullOrEmpty(AppSettings.getUpdates()) && !AppSettings.isBranded()) {
            addMenuItem(optionsMenu.getItems(), Enums.Action.PURCHASE_UPDATES.getName(), (EventHandler) e -> GlobalActions.performAction(Enums.Action.PURCHASE_UPDATES));
        }

        autoLoginCheckBox = createCheckBox("LBL_AUTO_LOGIN", AppSettings.isAutoLogin());
        // Each toggle stores the new value and saves settings immediately.
        autoLoginCheckBox.selectedProperty().addListener((ChangeListener)(ov, oldVal, newVal) -> {
            AppSettings.setAutoLogin((Boolean)newVal);
            AppSettings.saveSettings();
        });
        autoLoginCheckBox.setTooltip(new Tooltip(localize("MSG_AUTO_LOGIN_HELP")));
        setMargin(autoLoginCheckBox, createInsets(5));

        HBox bottom = new HBox(5, exitButton, optionsMenu);
        bottom.setAlignment(Pos.CENTER_RIGHT);
        getChildren().setAll(workspaceCombo, continueButton, bottom, autoLoginCheckBox);

        workspaceCombo.valueProperty().addListener((ChangeListener)(ov, oldVal, newVal) -> {
            continueButton.setDisable(!(newVal instanceof Workspace));
        });
        // The value listener reacts only to later changes, so the button is disabled explicitly
        // until a Workspace is picked.
        continueButton.setDisable(true);

        Workspace.addListener(workspaceListener);
    }

    @Override
    public void destroy() {
        // Removes the listener added in the constructor. Otherwise Workspace keeps referring to a
        // listener built around this toolbar.
        Workspace.removeListener(workspaceListener);
    }
}
