package app.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/** Signing of private REST requests and reading of the REST answers' times and states. */
class KrakenFuturesService2Test {

  @Test
  void requestIsSignedWithoutTheDerivativesPrefix() throws Exception {
    KrakenFuturesService2 service = new KrakenFuturesService2();
    String secret = Base64.getEncoder().encodeToString("made-up-test-secret".getBytes(StandardCharsets.UTF_8));
    Field f = KrakenFuturesService2.class.getDeclaredField("apiSecret");
    f.setAccessible(true);
    f.set(service, secret);
    Method sign = KrakenFuturesService2.class.getDeclaredMethod("signRequest", String.class, String.class, String.class);
    sign.setAccessible(true);
    String got = (String) sign.invoke(service, "/derivatives/api/v3/sendorder", "17000000000000001", "orderType=lmt&size=1");

    // Base64(HMAC-SHA512(base64-decoded secret, SHA-256(postData + nonce + "/api/v3/sendorder")))
    byte[] hash = MessageDigest.getInstance("SHA-256")
        .digest("orderType=lmt&size=117000000000000001/api/v3/sendorder".getBytes(StandardCharsets.UTF_8));
    Mac mac = Mac.getInstance("HmacSHA512");
    mac.init(new SecretKeySpec("made-up-test-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
    assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(hash)), got);
  }

  @Test
  void restTimesAreUtcAndStatesMapToOrderStates() {
    assertEquals(1_709_562_600_000L, KrakenFuturesService2.parseTime("2024-03-04T14:30:00Z"));
    assertEquals(1_709_562_600_250L, KrakenFuturesService2.parseTime("2024-03-04T14:30:00.250Z"));
    assertEquals(0L, KrakenFuturesService2.parseTime("yesterday"));
    assertEquals(Enums.OrderStatus.SUBMITTED, KrakenFuturesService2.parseOrderStatus("untouched"));
    assertEquals(Enums.OrderStatus.PARTIALLY_FILLED, KrakenFuturesService2.parseOrderStatus("partiallyFilled"));
    assertEquals(Enums.OrderStatus.FILLED, KrakenFuturesService2.parseOrderStatus("FULLY_EXECUTED"));
    assertEquals(Enums.OrderType.LMT, KrakenFuturesService2.parseOrderType("post"));
    assertEquals("trailing_stop", KrakenFuturesService2.formatOrderType(Enums.OrderType.TRAIL));
  }
}
