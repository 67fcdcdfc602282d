/*
 * Builds the General tab of the trade panel preferences. It binds location, exit-attach method and
 * two display checkboxes to the panel's PrinoRaOptions by key.
 */
package app.trading;

import app.prefs.PageContext;
import app.prinora.PrinoRaOptions;
import com.melsanex.platform.common.Enums;
import app.order.ui.PrinoRaPreferences;

class GeneralPreferencesTab extends TabEditorBase {
    final PrinoRaPreferences parent;
    public GeneralPreferencesTab(PrinoRaPreferences parent, PageContext c) {
		super(parent, c,"TAB_GENERAL","");
		this.parent = parent;
    }
    	
	@Override
	protected void buildContent() {
		PrinoRaOptions data = parent.panel.getOptions();
		addRow("LBL_LOCATION", createChoice(data, "loc", Enums.Align.leftRight()));
		addRow("LBL_EXIT_ATTACH_METHOD", createChoice(data, "attachMethod", Enums.ExitAttach.values()));
		addRow("", createOptionCheckBox(data, "showOrderTicket", "LBL_SHOW_ORDER_TICKET_ON_SELECTED_ORDER"));
		addRow("", createOptionCheckBox(data, "showPl", "LBL_SHOW_PL"));
		
		// The panel only needs rebuilding when the P/L display setting changed
		boolean showPl = data.is("showPl");
		onApply(()-> {if (showPl != data.is("showPl"))  parent.panel.rebuild(); });    
	}
}
