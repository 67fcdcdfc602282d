/*
 * Parses each line the connector prints as CSV and dispatches on its first token. CONNECT
 * CONNECTED and CONNECT ERROR replies fill the handler's errorCode and errorMessage, then wake the
 * thread blocked in EldeRioProcessHandler.connect() on connectSync. EXCHANGE lines pass tokens 2
 * and 3 to Exchange.get. CONNECT CLOSED and every non-CONNECT, non-EXCHANGE line go to the data
 * provider's processQuoteLine with their timestamp.
 */
package app.elderio;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AsyncConsumer;

import java.util.List;

class EldeRioConsumer extends AsyncConsumer {

    final EldeRioProcessHandler owner;

    EldeRioConsumer(EldeRioProcessHandler owner, String name) {
        super(name);
        this.owner = owner;
    }

    /**
     * Any Throwable is caught below, so a short or malformed line is logged and the consumer moves
     * on to the next message; CONNECT with only one token is one such line.
     */
    protected void handleMessage(String msg, long timestamp) {
        try {
            List tokens = Util.parseCsv(msg, false);
            if (Util.isEmpty(tokens)) return;

            String token = (String)tokens.get(0);

            if (Util.compareIgnoreCase(token, "CONNECT")) {
                String status = (String) tokens.get(1);
                if (Util.compareIgnoreCase(status, "CONNECTED")) {
                    // The fields are written before notifyAll, so connect() reads them after its
                    // wait gets the monitor back; a null message there means success.
                    owner.errorCode = -1;
                    owner.errorMessage = null;
                    synchronized (owner.connectSync) {
                        owner.connectSync.notifyAll();
                    }
                } else if (Util.compareIgnoreCase(status, "ERROR")) {
                    Util.log.info(msg);
                    // Token 2 is the numeric code and token 3 the text; a non-empty errorMessage
                    // is what makes connect() throw.
                    owner.errorCode = Util.toInt((String) tokens.get(2));
                    owner.errorMessage = (String) tokens.get(3);
                    synchronized (owner.connectSync) {
                        owner.connectSync.notifyAll();
                    }
                } else if (Util.compareIgnoreCase(status, "CLOSED")) {
                    Util.log.info(msg);
                    owner.service.processQuoteLine(tokens, timestamp);
                }
            } else if (Util.compareIgnoreCase(token, "EXCHANGE")) {
                Exchange.get((String) tokens.get(2), (String) tokens.get(3));
            } else {
                // Tags outside this list are logged too, but every line reaching this branch is
                // still forwarded.
                if (!Util.in(token, "S", "L1", "L2", "D", "CURRENT_TIME", "EXCHANGES_BEGIN", "EXCHANGE_END", "OPTION", "OPTIONS_BEGIN", "OPTIONS_END", "OPTION_DATES", "INSTR")) {
                    // error messages, print out for now
                    Util.log.info(msg);
                }
                owner.service.processQuoteLine(tokens, timestamp);
            }
        }
        catch (Throwable t) {
            Util.log.warning("MSProcessHandler::consume() Error! " + msg);
            t.printStackTrace();
        }
    }

    @Override
    protected void process(Object obj, long ts) {
        handleMessage((String) obj, ts);
    }
}
