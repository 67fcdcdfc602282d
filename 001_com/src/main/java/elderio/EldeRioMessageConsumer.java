/*
 * Handles the lines the connector process writes to standard output. Each line is split into
 * fields, and field 0 gives the message type. CONNECT replies set the handler's errorCode and
 * errorMessage and wake the thread waiting on connectSync in connect. EXCHANGE lines register an
 * exchange from fields 2 and 3. All other types are passed with their time to the service's
 * dispatch.
 */
package elderio;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.Consumer2;

import java.util.List;
import java.util.Objects;

/** Connector specific MessageConsumer class. */
class EldeRioMessageConsumer extends Consumer2 {
  final EldeRioProcessHandler handler;

  EldeRioMessageConsumer(EldeRioProcessHandler h, String name) {
    super(name);
    handler = Objects.requireNonNull(h);
  }

  protected void processMessage(String message, long time) {
    try {
      List<String> elements = CommonUtils.splitFields(message, false);
      if(CommonUtils.isEmpty(elements)) return;
      String type = elements.get(0);

      if (CommonUtils.matches(type, "CONNECT")) {
        String msg = elements.get(1);
        if (CommonUtils.matches(msg, "CONNECTED")) {
          // A code of -1 with a null message is what connect treats as success.
          handler.errorCode = -1;
          handler.errorMessage = null;
          synchronized (handler.connectSync) {
            handler.connectSync.notifyAll();
          }
        }
        else if (CommonUtils.matches(msg, "ERROR")) {
          CommonUtils.logger.info(message);
          // Field 2 is the numeric code and field 3 the text. A non-empty text makes connect throw
          // with both values.
          handler.errorCode = CommonUtils.parseInt(elements.get(2));
          handler.errorMessage = elements.get(3);
          synchronized (handler.connectSync) {
            handler.connectSync.notifyAll();
          }
        }
        else if (CommonUtils.matches(msg, "CLOSED")) {
          CommonUtils.logger.info(message);
          // CLOSED wakes no waiter. It is dispatched so that the service handles the lost
          // connection.
          handler.eldeRioService.dispatch(elements, time);
        }
      }
      else if (CommonUtils.matches(type, "EXCHANGE")) {
        Exchange.get(elements.get(2), elements.get(3));
      }
      else {
        // This list only suppresses logging of frequent types, and every type reaching this branch
        // is still dispatched.
        if (!CommonUtils.isOneOf(type, "S", "L1", "L2", "D", "CURRENT_TIME", "EXCHANGES_BEGIN", "EXCHANGE_END",
            "OPTION", "OPTIONS_BEGIN", "OPTIONS_END", "OPTION_DATES", "INSTR")) {
          CommonUtils.logger.info(message);
        }
        handler.eldeRioService.dispatch(elements, time);
      }
    }
    catch (Throwable e) {
      // A malformed line, such as one with too few fields, is logged and skipped, and consumption
      // continues.
      CommonUtils.logger.warning("MSProcessHandler::consume() Error! " + message);
      e.printStackTrace();
    }
  }

  @Override
  protected void process(Object message, long time) {
    processMessage((String)message, time);
  }

}
