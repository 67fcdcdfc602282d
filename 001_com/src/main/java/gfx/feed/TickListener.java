/*
 * Turns each streamed price update into a TickApplier for the ticker named by the update's item,
 * copying only the fields the update carries. When an audit id is present, the audited bid and
 * offer are stored in service.auditQuotes. The applier is then handed to service.applyTick.
 * Updates for items with no ticker are logged and dropped.
 */
package gfx.feed;

import com.lightstreamer.ls_proxy.UpdateEvent;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

class TickListener extends ServiceListener {
  @Override
  public void update(UpdateEvent event) {
    LiveTicker base = service.tickers.get(event.getItem().getName());
    if (base == null) {
      CommonUtils.log.warning("GFXService::update() ticker not found: " + event.getItem().getName());
      return;
    }
    TickApplier applier = new TickApplier(base);
    // A null updated value leaves the applier field at zero, which TickApplier treats as not
    // supplied.
    if (event.getUpdatedValue("TickDate") != null) {
      applier.tickTime = CurveBaseDescriptor.parseTickDate(event.getUpdatedValue("TickDate"));
      applier.hasTickDate = true;
    }
    if (event.getUpdatedValue("Price") != null) {
      applier.lastPrice = CommonUtils.parseFloat(event.getUpdatedValue("Price"));
    }
    if (event.getUpdatedValue("Bid") != null) {
      applier.bidPrice = CommonUtils.parseFloat(event.getUpdatedValue("Bid"));
    }
    if (event.getUpdatedValue("Offer") != null) {
      applier.askPrice = CommonUtils.parseFloat(event.getUpdatedValue("Offer"));
    }
    if (event.getUpdatedValue("High") != null) {
      applier.high = CommonUtils.parseFloat(event.getUpdatedValue("High"));
    }
    if (event.getUpdatedValue("Low") != null) {
      applier.low = CommonUtils.parseFloat(event.getUpdatedValue("Low"));
    }
    // Bid and offer are rounded to the instrument. A value the instrument rejects falls back to
    // the ticker's current bid or ask, which this update has not yet changed.
    if (!CommonUtils.isEmpty(event.getUpdatedValue("AuditId"))) {
      MWInstrument instrument = base.getInstrument();
      float bid = instrument.round(CommonUtils.parseFloat(event.getUpdatedValue("Bid")));
      if (!instrument.isValueValid(bid)) {
        bid = base.getBidPrice();
      }
      float ask = instrument.round(CommonUtils.parseFloat(event.getUpdatedValue("Offer")));
      if (!instrument.isValueValid(ask)) {
        ask = base.getAskPrice();
      }
      // The quote is stored under service.keyFor of the instrument, together with the audit id.
      service.auditQuotes.put(service.keyFor(base.getInstrument()), new Handle(bid, ask, event.getUpdatedValue("AuditId")));
    }
    // The tick is applied whether or not an audit quote was stored.
    service.applyTick(applier);
  }
  TickListener(CurveBaseDescriptor base) {
    super(base);
    this.service = base;
  }
  final CurveBaseDescriptor service;
}
