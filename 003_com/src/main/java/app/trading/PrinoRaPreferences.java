/*
 * A preferences window for one trade panel, with tabs for general options, trade panels and exit
 * strategies. It adds a menu for platform-wide defaults and one for saved templates. The default
 * actions move settings between the panel's options and PlatformSettings. Applying or resetting
 * defaults rebuilds the panel and closes the window. The template menu is refilled from
 * PrinoRaTemplate.getAll() after each save or manage dialog.
 */
package app.trading;

import app.dialogs.ManagePrinoRaTemplatesDialog;
import app.dialogs.SavePrinoRaTemplateDialog;
import app.prefs.PageContext;
import app.prinora.PrinoRaOptions;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.PrinoRaTemplate;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.MenuButton;

public class PrinoRaPreferences extends PageContext {
	DataFileHeader panel;

	public PrinoRaPreferences(DataFileHeader panel) {
		setTitle(getString("TITLE_TRADE_PANEL_PREFERENCES"));
		
		setIcon(Enums.Icon.PREFERENCES);
		this.panel = panel;
		// This object is passed twice, once as the tab's parent and once as its page context.
		addTab(new GeneralPreferencesTab(this, this));
		addTab(new TradePanelsEditor(this, this));
		addTab(new ExitStrategiesPanel(this));
		
		MenuButton defaultsButton = new MenuButton(getString("BTN_DEFAULTS"));

		// Pending tab edits are applied first, so the stored defaults include them.
		EventHandler defaulsEvent = (e) -> {applyChanges(); PlatformSettings.setPrinoRaSettings(panel.getOptions().copy());};
		addMenuItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", defaulsEvent );
		defaulsEvent = (e) -> {
			// Defaults are loaded through a JSON round trip into the panel's existing options
			// object rather than replacing that object.
			panel.getOptions().fromJson(PlatformSettings.getPrinoRaSettings().toJson()); 
			panel.rebuild(); 
			dismiss(false);
		};
		addMenuItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", defaulsEvent );
		defaulsEvent = (e) -> {
			// Reset stores a fresh PrinoRaOptions as the defaults, then loads it into the panel
			// the same way as apply.
			PlatformSettings.setPrinoRaSettings(new PrinoRaOptions());
			panel.getOptions().fromJson(PlatformSettings.getPrinoRaSettings().toJson());
			panel.rebuild();
			dismiss(false);
		};
		addMenuItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", defaulsEvent );

		
		templateButton = new MenuButton(getString("BTN_TEMPLATE"));
		rebuildTemplateMenu();
		setBottomButtons(defaultButton, applyButton, defaultsButton, templateButton, cancelButton);
	}

	private MenuButton templateButton;

	/**
	 * Clears and refills the menu. The two fixed actions come first; a separator and one item per
	 * template follow only when templates exist.
	 */
	private void rebuildTemplateMenu() {
		templateButton.getItems().clear();
		addMenuItem(templateButton.getItems(), getString("BTN_SAVE_AS_TEMPLATE"), e->{
			new SavePrinoRaTemplateDialog(panel, ()->applyChanges()).showAndWait();
			// Deferred with runLater, so the menu is refilled after the current event finishes and
			// picks up a newly saved template.
			UIUtil.runLater(()->rebuildTemplateMenu());
		});
		
		addMenuItem(templateButton.getItems(), getString("BTN_MANAGE_TEMPLATES"), e->{
			new ManagePrinoRaTemplatesDialog().showAndWait();
			UIUtil.runLater( ()->rebuildTemplateMenu());
		});
		
		List<PrinoRaTemplate> all = PrinoRaTemplate.getAll();
		if (CommonUtil.isEmpty(all))
			return;
		
		UIUtil.addSeparator(templateButton.getItems());

		for (PrinoRaTemplate t : all) 
			UIUtil.addMenuItem(templateButton.getItems(), t.getName(), (e)-> {
				// Choosing a template applies its settings to the panel and closes the window
				// without a separate apply.
				panel.applySettings(t.getSettings());
				dismiss(false);
			});
	}

	@Override
	public int getPreferredWidth() {
		return 600;
	}

	@Override
	public int getPreferredHeight() {
		return 500;
	}
}
