/*
 * Names each payload kind of a ClientMessage by its field number, with PAYLOAD_NOT_SET (0) meaning
 * no payload is held.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite$InternalOneOfEnum;

public enum Service$ClientMessage$PayloadCase
      implements AbstractMessageLite$InternalOneOfEnum {
    HEARTBEAT(1),
    LOGIN_REQUEST(2),
    AUTHENTICATION_TOKEN_REQUEST(3),
    MARKET_DEPTH_SUBSCRIBE(100),
    MARKET_BY_ORDER_SUBSCRIBE(101),
    ACCOUNT_SUBSCRIBE(200),
    ORDER_SUBMIT(300),
    ORDER_REVISE(301),
    ORDER_PULL(302),
    CREATE_UDS(340),
    PAYLOAD_NOT_SET(0);
    /**
     * Field number returned by getNumber.
     */
    private final int value;
    private Service$ClientMessage$PayloadCase(int value) {
      this.value = value;
    }
    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Service$ClientMessage$PayloadCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps a field number back to its constant by exact match; the numbers sit in bands 1–3,
     * 100–101, 200 and 300–340, so values such as 4, 102 or 303 are not members.
     */
    public static Service$ClientMessage$PayloadCase forNumber(int value) {
      switch (value) {
        case 1: return HEARTBEAT;
        case 2: return LOGIN_REQUEST;
        case 3: return AUTHENTICATION_TOKEN_REQUEST;
        case 100: return MARKET_DEPTH_SUBSCRIBE;
        case 101: return MARKET_BY_ORDER_SUBSCRIBE;
        case 200: return ACCOUNT_SUBSCRIBE;
        case 300: return ORDER_SUBMIT;
        case 301: return ORDER_REVISE;
        case 302: return ORDER_PULL;
        case 340: return CREATE_UDS;
        case 0: return PAYLOAD_NOT_SET;
        // Unknown numbers give null, not PAYLOAD_NOT_SET: forNumber(303) returns null, while
        // forNumber(0) returns PAYLOAD_NOT_SET.
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };
