/*
 * Turns a streamed price update into a TickApplier for the ticker registered under the item name.
 * It fills only the fields the event reports as updated, then hands the applier to
 * service.postQuote. When the event carries an audit id, it also stores the rounded bid and ask
 * with that id in service.quotesByMarket, keyed by market id.
 */
package app.gfx;

import com.lightstreamer.ls_proxy.UpdateEvent;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import java.util.Objects;

class TickUpdateListener extends BaseUpdateListener {
	final CityIndexService service;

	TickUpdateListener(CityIndexService service) {
		super(service);
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public void update(UpdateEvent e) {
		LiveTicker prev = service.liveTickersByKey.get(e.getItem().getName());
		// Items without a registered ticker are logged and dropped before any applier is built.
		if(prev == null) {
			Util.log.warning("GFXService::update() ticker not found: " + e.getItem().getName());
			return;
		}

		TickApplier tick = new TickApplier(prev);

		// Fields for which getUpdatedValue gives null stay at the applier's zero defaults, which
		// TickApplier treats as absent.
		if(e.getUpdatedValue("TickDate") != null) {
			tick.lastTimestamp = CityIndexService.parseWcfMillis(e.getUpdatedValue("TickDate"));
			tick.hasTickDate = true;
		}
		if(e.getUpdatedValue("Price") != null) 
			tick.lastPrice = Util.toFloat(e.getUpdatedValue("Price"));

		if(e.getUpdatedValue("Bid") != null) tick.bidPrice = Util.toFloat(e.getUpdatedValue("Bid"));
		if(e.getUpdatedValue("Offer") != null) tick.askPrice = Util.toFloat(e.getUpdatedValue("Offer"));

		if(e.getUpdatedValue("High") != null) tick.high = Util.toFloat(e.getUpdatedValue("High"));
		if(e.getUpdatedValue("Low") != null) tick.low = Util.toFloat(e.getUpdatedValue("Low"));

		// get quote ID
		if(!Util.isEmpty(e.getUpdatedValue("AuditId"))) {
			MWInstrument ins = prev.getInstrument();
			// Bid and offer are rounded with the instrument's round method. A rounded value the
			// instrument does not accept as valid is replaced by the ticker's current price, so
			// the stored AuditQuote always has both sides.
			float bid = ins.round(Util.toFloat(e.getUpdatedValue("Bid")));
			if (!ins.isValueValid(bid)) bid = prev.getBidPrice();
			float ask = ins.round(Util.toFloat(e.getUpdatedValue("Offer")));
			if (!ins.isValueValid(ask)) ask = prev.getAskPrice();
			service.quotesByMarket.put(service.getMarketId(prev.getInstrument()), new AuditQuote(bid, ask, e.getUpdatedValue("AuditId")));
		}

		service.postQuote(tick);
	}
}
