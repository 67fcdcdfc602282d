package app.pridaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickUpdate;

import fxcm.FxcmService3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Poll responses (the XML the pricing server returns) as the poller parses them. */
class FXCMPollerTest {

  /** 2024-03-04 10:00:00.250 UTC, written as MMddyyyyHHmmssSSS. */
  static final String OLD_TIME = "03042024100000250";
  static final long OLD_MILLIS = 1_709_546_400_250L;
  /** Now, in the same form: the server clock follows the machine clock. */
  static final long MILLIS = System.currentTimeMillis();
  static final String TIME = time(MILLIS);

  private static String time(long t) {
    java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MMddyyyyHHmmssSSS");
    f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    return f.format(new java.util.Date(t));
  }

  static class Capture extends FxcmService3 {
    final List<TickUpdate> quotes = new ArrayList<>();
    @Override public void postQuote(TickHandler tick) { quotes.add((TickUpdate) tick); }
  }

  Capture service;
  FXCMPoller poller;

  @BeforeEach
  void setUp() {
    service = new Capture();
    poller = new FXCMPoller(service);
    MWInstrument eur = new MWInstrument("EUR/USD", Enums.InstrumentType.CASH, "FXCM", "USD");
    eur.setMinTick(0.00001);
    MWInstrument.createAndRegister(eur);
    assertNotNull(MWInstrument.get("EUR/USD", service.getServiceType()));
  }

  /** An OFFER record: offer id at 2, time at 6, bid 7, ask 8, high 17, low 18, volume 19. */
  private static String offer(String bid, String ask, String volume) { return offer(TIME, bid, ask, volume); }

  private static String offer(String time, String bid, String ask, String volume) {
    return "OFFER;0;1;EUR/USD;x;x;" + time + ";" + bid + ";" + ask + ";9;10;11;12;13;14;15;16;1.09000;1.08000;" + volume;
  }

  private void poll(String... records) {
    poller.processResponse2("<fxmsg><m t=\"U60\"><f n=\"58\">" + String.join("\n", records) + "</f></m></fxmsg>");
  }

  @Test
  void offerRecordGivesQuote() {
    poll(offer("1.08512", "1.08527", "100"));
    assertEquals(1, service.quotes.size());
    TickUpdate u = service.quotes.get(0);
    assertEquals(1.08512f, u.bidPrice, 1e-6);
    assertEquals(1.08527f, u.askPrice, 1e-6);
    assertEquals(1.09f, u.high, 1e-6);
    assertEquals(1.08f, u.low, 1e-6);
    assertEquals(MILLIS, u.timestamp);
    assertTrue(u.recordable);
  }

  @Test
  void cumulativeVolumeIsReportedAsChange() {
    poll(offer("1.08512", "1.08527", "100"), offer("1.08513", "1.08528", "130"));
    assertEquals(100f, service.quotes.get(0).lastSize);
    assertEquals(30f, service.quotes.get(1).lastSize);
  }

  @Test
  void offerFarFromServerTimeIsShownButNotRecorded() {
    poll(offer(OLD_TIME, "1.08512", "1.08527", "5"));
    assertEquals(OLD_MILLIS, service.quotes.get(0).timestamp);
    assertFalse(service.quotes.get(0).recordable);
  }

  @Test
  void unknownOfferIdsAndEmptyResponsesGiveNothing() {
    poll("OFFER;0;99999;XXX;x;x;" + TIME + ";1;2;9;10;11;12;13;14;15;16;3;4;5");
    poller.processResponse2("");
    poller.processResponse2("<fxmsg/>");
    assertEquals(0, service.quotes.size());
  }

  @Test
  void tickHistoryLineOfNineFieldsKeepsTheLinesAfterIt() {
    fxcm.OrderInfo ctx = new fxcm.OrderInfo();
    poller.addTickRequest("77", ctx);
    // Date, bid at 2, ask at 6; the first line has no volume field (nine fields), the second one has it at 9.
    String data = "20240304-10:00:00;a;1.08512;b;c;d;1.08527;e;f\n20240304-10:00:01;a;1.08513;b;c;d;1.08528;e;f;7";
    poller.processResponse2("<fxmsg><m t=\"U55\"><f n=\"9028\">77</f><l n=\"9016\">"
        + "<g><f n=\"9017\">55</f><f n=\"9018\">EUR/USD</f></g>"
        + "<g><f n=\"9017\">DAS</f><f n=\"9018\">" + data + "</f></g></l></m></fxmsg>");
    assertEquals(2, ctx.childIds.size());
  }

  @Test
  void messagesAfterABatchOrderMessageAreStillRead() {
    poller.processResponse2("<fxmsg><m t=\"U54.Batch\"><f n=\"9028\">46</f><l n=\"9016\"></l></m>"
        + "<m t=\"U60\"><f n=\"58\">" + offer("1.08512", "1.08527", "100") + "</f></m></fxmsg>");
    assertEquals(1, service.quotes.size());
  }

  @Test
  void tickSizeFollowsDecimals() {
    assertEquals(0.00001, FXCMPoller.decimalsToTick(5));
    assertEquals(1.0, FXCMPoller.decimalsToTick(0));
    assertEquals(0.01, FXCMPoller.decimalsToTick(42));
  }
}
