/*
 * Preferences dialog for the trade panel controller, with general, panels and exit-strategy tabs,
 * plus a defaults menu and a template menu beside the standard buttons. Defaults go through
 * AppConfig. Saving writes pending tab changes and then the ticket panel's config file. Apply and
 * reset reload the ticket panel from the current AppConfig settings as JSON, refresh the
 * controller and close. The template menu is rebuilt after either template dialog closes.
 */
package app.order.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.PrinoRaTemplate;
import analysis.dialogs.ManagePrinoRaTemplatesDialog;
import analysis.dialogs.SaveTemplateDialog2;
import ui.panels.PageContext;
import order.settings.OrderTicketPanel;

import java.util.List;

import javafx.scene.control.MenuButton;

public class PrinoRaPreferences extends PageContext {
    BaseCommentComponent controller;
    private MenuButton templateButton;

    public PrinoRaPreferences(final BaseCommentComponent controller) {
        setTitle(localize("TITLE_TRADE_PANEL_PREFERENCES"));
        setIcon(Icon.PREFERENCES);
        this.controller = controller;
        addTab(new GeneralTab(this, this));
        addTab(new PanelsTab(this, this));
        addTab(new ExitStrategyTab(this));

        final MenuButton options = new MenuButton(localize("BTN_DEFAULTS"));
        addMenuItem(options.getItems(), "BTN_SAVE_DEFAULTS", e -> {
            // saveChanges runs first so the saved file includes edits still pending in the tabs.
            saveChanges();
            AppConfig.saveConfigTo(controller.getTicketPanel().getConfigFile());
        });
        addMenuItem(options.getItems(), "BTN_APPLY_DEFAULTS", e -> {
            controller.getTicketPanel().fromJson(AppConfig.getCurrentSettings().toJson());
            controller.refresh();
            close(false);
        });
        addMenuItem(options.getItems(), "BTN_RESET_DEFAULTS", e -> {
            // Reset saves a fresh OrderTicketPanel as the config, then reloads it through the same
            // JSON path that apply uses.
            AppConfig.saveConfigTo(new OrderTicketPanel());
            controller.getTicketPanel().fromJson(AppConfig.getCurrentSettings().toJson());
            controller.refresh();
            close(false);
        });

        templateButton = new MenuButton(localize("BTN_TEMPLATE"));
        rebuildTemplateMenu();

        setButtons(okButton, applyButton, options, templateButton, cancelButton);
    }

    private void rebuildTemplateMenu() {
        // The menu is cleared first so that rebuilding after a dialog does not duplicate entries.
        templateButton.getItems().clear();
        addMenuItem(templateButton.getItems(), localize("BTN_SAVE_AS_TEMPLATE"), e -> {
            new SaveTemplateDialog2(controller, () -> saveChanges()).showAndWait();
            // The rebuild is deferred with runLater, so the menu is not rebuilt while its own item
            // handler is still running.
            UIUtil.runLater(() -> rebuildTemplateMenu());
        });
        addMenuItem(templateButton.getItems(), localize("BTN_MANAGE_TEMPLATES"), e -> {
            new ManagePrinoRaTemplatesDialog().showAndWait();
            UIUtil.runLater(() -> rebuildTemplateMenu());
        });
        List<PrinoRaTemplate> templates = PrinoRaTemplate.getAll();
        // With no templates, the menu holds only the two actions and no separator.
        if (Util.isEmpty(templates)) return;

        UIUtil.addSeparator(templateButton.getItems());
        for(PrinoRaTemplate t : templates) {
            UIUtil.addItem(templateButton.getItems(), t.getName(), e -> {
                // Choosing a template applies its stored settings to the controller and closes the
                // dialog.
                controller.applySettings(t.getSettings());
                close(false);
            });
        }
    }

    @Override public int getPreferredWidth() {
        return 600;
    }

    @Override public int getPreferredHeight() {
        return 500;
    }
}
