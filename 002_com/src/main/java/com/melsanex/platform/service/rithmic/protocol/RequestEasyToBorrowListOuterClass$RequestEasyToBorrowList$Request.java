/*
 * Maps the message's request field between the constants and their wire numbers 1 and 2. The
 * message's getRequest turns a null result from forNumber into SUBSCRIBE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request implements Internal.EnumLite {
    SUBSCRIBE(1),
    UNSUBSCRIBE(2);
    
    public static final int SUBSCRIBE_VALUE = 1;
    public static final int UNSUBSCRIBE_VALUE = 2;
    private static final Internal.EnumLiteMap internalValueMap;
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    @Deprecated
    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request valueOf(int n) {
        return forNumber(n);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request forNumber(int n) {
        switch (n) {
            case 1: {
                return SUBSCRIBE;
            }
            case 2: {
                return UNSUBSCRIBE;
            }
            default: {
                // Unknown numbers such as 0 or 3 give null instead of throwing, so any direct
                // caller must handle null.
                return null;
            }
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        // The message passes this verifier next to request_ when it builds its message info.
        return RequestEasyToBorrowListRequestVerifier.INSTANCE;
    }

    private RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request(int value) {
        this.value = value;
    }

    static {
        internalValueMap = new RequestEasyToBorrowListRequestMap();
    }
}
