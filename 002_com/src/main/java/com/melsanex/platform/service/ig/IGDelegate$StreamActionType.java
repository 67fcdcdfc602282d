/*
 * Kinds of streamed update: ORDER, POSITION, WALLET, QUOTE and L2.
 */
package com.melsanex.platform.service.ig;

enum IGDelegate$StreamActionType {
    ORDER,
    POSITION,
    WALLET,
    QUOTE,
    L2
}
