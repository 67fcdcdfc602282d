/*
 * Routes each CQG server message taken off an asynchronous queue to the owning service. The logon
 * result is handled first, then the logoff. Each real-time market data entry follows, passed with
 * the time the message waited in the queue. Last, the whole message goes to postCmd2.
 */
package app.broker;

import com.cqg.webapi2.MarketData2$RealTimeMarketData;
import com.cqg.webapi2.Webapi2$ServerMsg;
import com.melsanex.common.Util;
import com.melsanex.platform.service.AsyncConsumer;

import java.util.Objects;

/**
 * CqgMessageConsumer consumes CQG server messages and dispatches them to the service.
 */
class CqgMessageConsumer extends  AsyncConsumer {

  CqgMessageConsumer(CqgService owner, String name) {
    super(name);
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  protected void process(Object msg, long queueTimeMillis) {
    handleMessage((Webapi2$ServerMsg)msg, queueTimeMillis);
  }

  protected void handleMessage(Webapi2$ServerMsg msg, long queueTimeMillis) {
    // Any Throwable from the owner's handlers is logged with the message and its stack trace and
    // is not rethrown, so the remaining steps for that message are skipped.
    try {
      if (msg.hasLogonResult()) {
        owner.onLogon2(msg.getLogonResult());
      }
      if (msg.hasLoggedOff()) {
        owner.onLoggedOff(msg.getLoggedOff());
      }

      if (msg.getRealTimeMarketDataCount() > 0) {
        for (MarketData2$RealTimeMarketData md : msg.getRealTimeMarketDataList()) {
          owner.onRealTimeMarketData2(md, queueTimeMillis);
        }
      }

      owner.postCmd2(msg);

    } catch (Throwable th) {
      Util.log.warning("CQGService::consume() Error! " + msg);
      th.printStackTrace();
    }
  }

  final CqgService owner;
}
