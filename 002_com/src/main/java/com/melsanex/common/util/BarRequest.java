/*
 * Certificate trust strategy for Apache HttpClient SSL setup that trusts no chain by itself.
 */
package com.melsanex.common.util;

import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

class BarRequest implements TrustStrategy {
  @Override
  public boolean isTrusted(X509Certificate[] chain, String authType) {
    // Returning false leaves the decision to the default trust manager rather than accepting the
    // chain outright.
    return false;
  }
}
