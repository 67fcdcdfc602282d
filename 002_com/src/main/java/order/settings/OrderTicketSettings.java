package order.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.util.List;

import org.json.JSONObject;

/** The specific settings for a single Order Ticket instance */
class OrderTicketSettings extends Settings {
	public OrderTicketSettings() {
	}

	public OrderTicketSettings(JSONObject json) {
		// Used when deserializing with JSON
		fromJSON(json);
	}
	
	public List<PanelSettings> getPanels() {
		return get("panels");
	}
	
	/**
	 * Turns stored settings into an order ticket; each value is copied only when stored, so the
	 * ticket's own defaults stay.
	 */
	public OrderTicketPanel toOrderTicket() {
		var ticket = new OrderTicketPanel();
		
		if (has("loc")) ticket.setLocation((Enums.Align)get("loc"));
		if (has("attachMethod")) ticket.setAttachMethod((Enums.ExitAttach)get("attachMethod"));
		if (has("tabIndex")) ticket.setTabIndex(toInt("tabIndex"));
		if (has("width")) ticket.setWidth(toInt("width"));
		if (has("showOrderTicket")) ticket.setShowOrderTicket(is("showOrderTicket"));
		if (has("showPl")) ticket.setShowPl(is("showPl"));
		
		// The ticket's panel list is replaced by the stored panels when they are stored; otherwise
		// the ticket's own panels stay.
		var panels = getPanels();
		if (panels != null) {
			ticket.getPanelList().clear();
			for (var w : panels) ticket.getPanelList().add(w.toPanel());
		}
		return ticket;
	}

	@Override
	protected Definition getDefinition() {
		return OrderTicketSettings.definition;
	}
	private static Definition definition = new OrderTicketSettingsDefinition();
}
