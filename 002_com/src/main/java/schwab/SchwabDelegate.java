package schwab;

import app.trade.InstrumentInfo;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import org.json.JSONObject;

/**
 * Delegate of the Schwab service (SchwabService). The program holds the listener of this
 * connection's stream socket (SchwabWebSocketListener) but no sign-in, stream or request address
 * of the broker's API, so no session is opened: login, bars and ticks answer "Not Supported".
 */
public class SchwabDelegate extends ServiceDelegate {

    /** Takes the JSON messages of the stream socket. */
    interface JsonHandler {
      void handle(JSONObject json) throws Exception;
    }

    /** Set while the delegate closes the stream socket itself, so the listener reports no loss. */
    boolean closing = false;

    /** Threads waiting on the stream socket are woken on this when the socket goes away. */
    final Object lock = new Object();

    /** No message format of the stream is part of the program, so its messages are only logged. */
    JsonHandler jsonHandler = json -> Util.log.info("SchwabDelegate::onMessage() " + json);

    @Override
    public LoginResult2 login(ServiceRecord record, Object credentials, boolean isLiveBroker) {
      // No sign-in address of the broker is part of the program (see the class comment).
      return new LoginResult2("Not Supported");
    }

    /** The transport's disconnect hook; login opens no socket, so nothing is left to close. */
    @Override
    public LoginResult2 getAccountInfo() {
      return new LoginResult2();
    }

    @Override
    public ServiceListResult getBars4(InstrumentInfo instrument, BarSize barSize, long startTime, long endTime, boolean backfill) {
      return new ServiceListResult("Not Supported");
    }

    @Override
    public TickResult getTicks(InstrumentInfo instrument, long startTime, long endTime) {
      return new TickResult("Not Supported");
    }
}
