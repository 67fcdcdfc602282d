package app.pridaria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The login digest and the request ids the poller sends. */
class FxcmUtilTest {

  @Test
  void passwordIsSentAsLowercaseSha1Hex() {
    // FIPS 180 test vectors.
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FxcmUtil.sha1Hex("abc"));
    assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", FxcmUtil.sha1Hex(""));
  }

  @Test
  void requestIdsCountUpPerKind() {
    String first = FxcmUtil.nextSessionId("ACC");
    int n = Integer.parseInt(first.substring("ACC-".length()));
    assertEquals("ACC-" + (n + 1), FxcmUtil.nextSessionId("ACC"));
    // The B counter is separate from the main one.
    String b = FxcmUtil.nextSessionIdB("ACC");
    int m = Integer.parseInt(b.substring("ACC-".length()));
    assertEquals("ACC-" + (m + 1), FxcmUtil.nextSessionIdB("ACC"));
    assertEquals("ACC-" + (n + 2), FxcmUtil.nextSessionId("ACC"));
  }
}
