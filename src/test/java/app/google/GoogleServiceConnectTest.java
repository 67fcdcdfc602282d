package app.google;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GoogleServiceConnectTest {

  @Test
  void theDefaultServiceConnectsWhileTheProgramWorksOnline() throws Exception {
    // The workspace's first service: no other service is online yet and the user did not choose
    // to work offline, so it connects at once (its quote poller has no tickers to ask for yet).
    GoogleService google = new GoogleService();
    try {
      assertTrue(google.getTradeHistoryColumns());
      assertTrue(google.isConnected());
    }
    finally {
      google.disconnect();
    }
  }
}
