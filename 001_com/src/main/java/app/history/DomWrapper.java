/*
 * Presents a DOM whose rows come from the DOM currently held in delegate, while getInstrument
 * reports the owning DelegatingTicker. The owner reuses one instance and swaps delegate on each
 * update before notifying its DOMListeners.
 */
package app.history;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;
import java.util.Objects;

public class DomWrapper implements DOM {

	final DelegatingTicker owner;
	DOM delegate;

	DomWrapper(DelegatingTicker owner, DOM delegate) {
		this.owner = Objects.requireNonNull(owner);
		this.delegate = delegate;
	}

	@Override
	public Instrument getInstrument() {
		return this.owner;
	}

	@Override
	public List getAskRows() {
		return this.delegate.getAskRows();
	}

	@Override
	public List getBidRows() {
		return this.delegate.getBidRows();
	}

	@Override
	public DOMRows getRows() {
		return this.delegate.getRows();
	}
}
