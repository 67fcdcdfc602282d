package app.google;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class GoogleServiceConnectTest {

  @Test
  void theDefaultServiceConnectsWhileTheProgramWorksOnlineAndStaysDownOffline() throws Exception {
    // The workspace's first service: no other service is online yet and the user did not choose
    // to work offline, so it connects at once (its quote poller has no tickers to ask for yet).
    GoogleService google = new GoogleService();
    List<String> restarts = new CopyOnWriteArrayList<>();
    ServiceListener listener = new ServiceListener() {
      @Override public void onChange(ServiceEvent evt) {}
      @Override public void onChange(ServiceEvent evt, String reason) { restarts.add(reason); }
    };
    ServiceManager.addConnectionListener(listener);
    try {
      assertTrue(google.getTradeHistoryColumns());
      assertTrue(google.isConnected());

      // Working offline it disconnects, and nothing restarts it.
      ServiceManager.setWorkOffline(true);
      assertFalse(google.getTradeHistoryColumns());
      assertFalse(google.isConnected());
      Thread.sleep(500);
      assertTrue(restarts.isEmpty(), restarts.toString());
    }
    finally {
      ServiceManager.setWorkOffline(false);
      ServiceManager.removeConnectionListener(listener);
      google.disconnect();
    }
  }
}
