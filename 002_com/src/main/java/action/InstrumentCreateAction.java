/*
 * Creates a new instrument by converting the InstrumentInfo and passing the result to
 * MWInstrument.create; the service argument is not used.
 */
package action;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.InstrumentInfo;

public class InstrumentCreateAction extends Action
{
  private InstrumentInfo instrument;
  
  public InstrumentCreateAction(InstrumentInfo instrument)  {
    this.instrument = instrument;
  }

  @Override
  public void consume(ConnectedService service) 
  {
    MWInstrument.create(instrument.toMWInstrument());
  }
  
}
