/*
 * Edits a clone of table settings through a settings form. On save, it updates the given settings
 * from the clone, saves the config option when one is given, and then runs every added listener.
 * The page counts as changed whenever Util.compare finds the clone and the original differ.
 */
package ui.panels;

import settings.SettingsPanel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

public class TableSettingsPage extends BasePage {

    private SettingsBase original;
    private SettingsBase working;
    private final java.util.List<Runnable> listeners = new java.util.ArrayList<>();


    public TableSettingsPage(PageContext dialog, String title, String subtitle, SettingsBase settings, Enums.ConfigOption configOption) {
        super(dialog, title, subtitle);
        this.original = settings;
        this.working = settings.clone();
        setSaveAction(() -> {
            settings.update(working);
            if (configOption != null)
                AppConfig.saveConfig(configOption);
        });
    }

    @Override
    protected boolean checkModified() {
        return !Util.compare(original, working);
    }

    /** Adds an action run each time the page has saved its edits into the settings. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    protected void save() {
        // super.save first saves any bound nodes, then runs the save action set in the constructor
        // and clears the changed flag; the listeners run after all that.
        super.save();
        for (Runnable listener : listeners)
            listener.run();
    }

    @Override
    protected void buildContent() {
        SettingsPanel sp = new SettingsPanel(working);
        sp.buildForm();
        setContent(sp);
    }
}
