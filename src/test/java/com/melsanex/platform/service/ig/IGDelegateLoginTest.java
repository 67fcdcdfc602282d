package com.melsanex.platform.service.ig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.LoginResult2;

import org.junit.jupiter.api.Test;

class IGDelegateLoginTest {

  @Test
  void aSessionRequestThatCannotBeSentIsAFailedLogin() {
    // The gateway stands at a name that never resolves (RFC 2606), so the session request fails
    // the way it does when no IG server can be reached.
    IGDelegate ig = new IGDelegate() {
      @Override protected String baseUrlFor(String env) { return "https://ig.invalid/gateway/deal/"; }
    };
    ServiceRecord record = new ServiceRecord();
    record.setDescription("demo-user");
    record.setCurrency("made-up");
    record.setSymbol("made-up-key");

    LoginResult2 result = ig.login(record, null, false);

    assertFalse(result.isSuccess());
    assertTrue(!Util.isEmpty(result.getMessage()));
  }
}
