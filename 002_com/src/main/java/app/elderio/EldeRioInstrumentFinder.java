/*
 * An instrument search dialog that replaces the chosen instrument with the search service's lookup
 * on its symbol and type; if the lookup throws, the original instrument is returned unchanged.
 */
package app.elderio;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.history.ServiceEvent;

import app.search.InstrumentSearchDialog;

public class EldeRioInstrumentFinder extends InstrumentSearchDialog {
	public EldeRioInstrumentFinder(ServiceEvent m) {
		super(m);
	}

	@Override
	protected MWInstrument prepareInstrument(MWInstrument instr) {
		try {
			instr = searchService.findInstrument(instr.getSymbol(), instr.getType(), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instr;
	}
}
