/*
 * Presents a DOM update as belonging to the delegating ticker: the row lists come from the wrapped
 * DOM, while getInstrument returns the DelegatingTicker, which must not be null; the DOM itself is
 * not checked for null.
 */
package replay;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;
import java.util.Objects;

public class DomWrapper implements DOM {
    private DOM dom;

    final DelegatingTicker instrument;

    DomWrapper(DelegatingTicker instrument, DOM dom) {
        this.instrument = Objects.requireNonNull(instrument);
        this.dom = dom;
    }

    @Override
    public Instrument getInstrument() {
        return instrument;
    }

    @Override
    public List getAskRows() {
        return dom.getAskRows();
    }

    @Override
    public List getBidRows() {
        return dom.getBidRows();
    }
}
