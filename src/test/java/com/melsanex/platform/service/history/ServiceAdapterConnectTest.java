package com.melsanex.platform.service.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.rithmic.RithmicService;

import app.trade.InstrumentInfo;

import org.junit.jupiter.api.Test;

/**
 * A broker connection as ServiceManager builds it for a delegate (the adapter over ConnectedService),
 * connected with the credentials saved in the workspace; the delegate answers as a broker that refuses them.
 */
class ServiceAdapterConnectTest {

  /** A broker that refuses every login with its own reason, keeping the credentials it was given. */
  static class RefusingBroker extends ServiceDelegate {
    ServiceRecord given;
    @Override public LoginResult2 login(ServiceRecord record, Object lock, boolean hidden) { given = record; return new LoginResult2("Invalid user name or password"); }
    @Override public LoginResult2 getAccountInfo() { return new LoginResult2(); }
    @Override public ServiceListResult getBars4(InstrumentInfo instrument, BarSize barSize, long startTime, long endTime, boolean backfill) { return null; }
    @Override public TickResult getTicks(InstrumentInfo instrument, long startTime, long endTime) { return null; }
  }

  @Test
  void savedCredentialsReachTheBrokerAndItsRefusalSaysWhy() {
    RefusingBroker broker = new RefusingBroker();
    ServiceAdapter service = new ServiceAdapter(new ConnectedService(new RithmicService(ServiceType.RITHMIC), broker));
    ConnectionInfo saved = new ConnectionInfo(ServiceType.RITHMIC, "demo-user", "", 0, null);
    saved.setPassword("made-up");
    saved.setSystem("Rithmic Paper Trading");
    service.setConnectionInfo(saved);

    // Rithmic WS asks for its login: the saved credentials are what its later connects hand on.
    MWException e = assertThrows(MWException.class, () -> service.connect(saved.toCredentials(), false));

    // The delegates read the user from the description and the password from the currency.
    assertEquals("demo-user", broker.given.getDescription());
    assertEquals("made-up", broker.given.getCurrency());
    assertEquals("Rithmic Paper Trading", broker.given.getGroup());
    assertTrue(e.getMessage().contains("Invalid user name or password"), e.getMessage());
    assertFalse(service.isConnected());
  }

  @Test
  void firstQuoteMinutesAheadLeavesTheServerClockAlone() {
    ServiceBase service = new ServiceBase(new RithmicService(ServiceType.RITHMIC));
    service.syncFromQuote2(System.currentTimeMillis() + 5 * 60_000);
    assertTrue(Math.abs(service.getServerTime() - System.currentTimeMillis()) < 60_000);
  }
}
