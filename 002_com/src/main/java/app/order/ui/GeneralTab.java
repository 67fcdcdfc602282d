/*
 * Preferences page that binds four ticket-panel settings to form controls and asks the controller
 * to refresh when the showPl flag ends up different from its starting value.
 */
package app.order.ui;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ExitAttach;
import ui.panels.PageContext;
import order.settings.OrderTicketPanel;

class GeneralTab extends PreferencesTab {
    public GeneralTab(final PrinoRaPreferences owner, final PageContext page) {
        super(owner, page, "TAB_GENERAL", "");
    }

    @Override protected void buildContent() {
        OrderTicketPanel p = owner.controller.getTicketPanel();

        addRow("LBL_LOCATION", createField(p, "loc", Align.leftRight()));
        addRow("LBL_EXIT_ATTACH_METHOD", createField(p, "attachMethod", ExitAttach.values()));
        addRow("", createCheckBox(p, "showOrderTicket", "LBL_SHOW_ORDER_TICKET_ON_SELECTED_ORDER"));
        addRow("", createCheckBox(p, "showPl", "LBL_SHOW_PL"));

        // This value is captured once when the page is built, so toggling showPl twice restores it
        // and the refresh is skipped.
        final boolean valsPl = p.is("showPl");
        addChangeAction(() -> {
            if (valsPl != p.is("showPl")) owner.controller.refresh();
        });
    }
}
