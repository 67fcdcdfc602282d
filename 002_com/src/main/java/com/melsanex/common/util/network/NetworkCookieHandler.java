package com.melsanex.common.util.network;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The cookie handler that a web login page runs with: a fresh in-memory cookie store, so one login
 * does not see the cookies of an earlier one, that keeps only cookies from the server that set them.
 */
public class NetworkCookieHandler extends CookieManager {

  public NetworkCookieHandler() {
    super(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }
}
