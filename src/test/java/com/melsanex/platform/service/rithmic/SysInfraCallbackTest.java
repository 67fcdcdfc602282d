package com.melsanex.platform.service.rithmic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.service.history.ConnectionState;
import com.melsanex.platform.service.rithmic.protocol.RequestLoginOuterClass$RequestLogin$SysInfraType;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

/** A plant socket that fails (no server to reach), seen by its callback as OkHttp reports it. */
class SysInfraCallbackTest {

  /** The service over the connection as ServiceManager joins them, with its reconnects counted. */
  static class CountingService extends ConnectedService {
    int reconnects;
    CountingService(RithmicConnection conn) { super(new RithmicService(ServiceType.RITHMIC), conn); }
    @Override public void reconnect() { reconnects++; }
    @Override public void requestDisconnect() {}
  }

  private static CompletableFuture<?> loginFuture(RithmicConnection conn) throws Exception {
    Field f = RithmicConnection.class.getDeclaredField("loginFuture");
    f.setAccessible(true);
    return (CompletableFuture<?>) f.get(conn);
  }

  @Test
  void aSocketThatFailsWhileLoggingInFailsTheLoginAndOnlyAConnectedSessionReconnects() throws Exception {
    RithmicConnection conn = new RithmicConnection();
    CountingService service = new CountingService(conn);
    SysInfraCallback orderPlant = new SysInfraCallback(conn, RequestLoginOuterClass$RequestLogin$SysInfraType.ORDER_PLANT);
    UnknownHostException cause = new UnknownHostException("rprotocol.rithmic.invalid");

    service.setConnectionState(ConnectionState.CONNECTING);
    orderPlant.onError(cause);
    assertEquals(0, service.reconnects);
    ExecutionException failed = assertThrows(ExecutionException.class, () -> loginFuture(conn).get());
    assertSame(cause, failed.getCause());

    service.setConnectionState(ConnectionState.CONNECTED);
    orderPlant.onError(cause);
    assertEquals(1, service.reconnects);
    orderPlant.onText(1006, "closed");
    assertEquals(2, service.reconnects);
  }
}
