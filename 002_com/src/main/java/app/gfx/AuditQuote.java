/*
 * Holds a bid, an ask and an audit id, all set once in the constructor with no setters.
 * TickUpdateListener stores one per market id in the service's quotesByMarket map.
 */
package app.gfx;

class AuditQuote {

	private float bid;
	private float ask;
	private String auditId;

	AuditQuote(float bid, float ask, String auditId) {
		this.bid = bid;
		this.ask = ask;
		this.auditId = auditId;
	}

	public float getBid() { return bid; }
	public float getAsk() { return ask; }
	public String getAuditId() { return auditId; }
}
