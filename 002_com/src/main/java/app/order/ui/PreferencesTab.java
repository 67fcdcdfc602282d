/*
 * Base for the preferences pages: it holds the owning dialog, through which tabs reach the
 * controller, and reports a change by default.
 */
package app.order.ui;

import ui.panels.BasePage;
import ui.panels.PageContext;

class PreferencesTab extends BasePage {
    final PrinoRaPreferences owner;

    public PreferencesTab(final PrinoRaPreferences owner, final PageContext page, final String title, final String desc) {
        super(page, title, desc);
        this.owner = owner;
    }

    @Override protected boolean isChanged() {
        return true;
    }
}
