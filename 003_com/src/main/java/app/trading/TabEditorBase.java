/*
 * Base config page that hands the context, title and message keys to ConfigPage and reports
 * changes unconditionally unless a subclass overrides hasChanges.
 */
package app.trading;

import cg.ConfigPage;
import cg.PageContext;
import app.order.ui.PrinoRaPreferences;

class TabEditorBase extends ConfigPage {
	public TabEditorBase(PrinoRaPreferences own, PageContext p_ctx, String title, String message) {
		super(p_ctx, title, message);
	}

	@Override
	protected boolean hasChanges() {
		return true;
	}
}
