package talvonex;

import com.melsanex.platform.service.history.ServiceBase;

/**
 * Connection for the Saxo Bank service (registered only in the enterprise edition). No wire
 * protocol for this broker is part of the program, so the connection is the base one on the
 * SaxoBankService descriptor: ServiceBase.connect answers false and the service stays offline.
 */
public class SaxoConnector extends ServiceBase {

	public SaxoConnector() {
		super(new SaxoBankService());
	}
}
