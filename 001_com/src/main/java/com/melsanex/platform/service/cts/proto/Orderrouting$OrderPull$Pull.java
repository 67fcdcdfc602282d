/*
 * Lite protobuf message type for a pull, paired with its builder for construction.
 */
package com.melsanex.platform.service.cts.proto;

public final class Orderrouting$OrderPull$Pull extends
    com.google.protobuf.GeneratedMessageLite<
        Orderrouting$OrderPull$Pull, Orderrouting$OrderPull$Pull$Builder> implements
    Orderrouting$OrderPullOrBuilderHolder {
}
