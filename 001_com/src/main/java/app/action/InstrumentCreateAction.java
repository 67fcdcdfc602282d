/*
 * Creates an instrument from the instrument data held in the carried record. The record must be
 * non-null when consume runs.
 */
package app.action;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.connection.DataServiceConnector;

public class InstrumentCreateAction extends BaseAction {
    private data.Instrument instrumentInfo;

    public InstrumentCreateAction(data.Instrument instrumentInfo) {
        this.instrumentInfo = instrumentInfo;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        MWInstrument.create(instrumentInfo.getInstrumentData());
    }
}
