/*
 * Mutable builder for a heartbeat holding one long timestamp. Reads go straight to the wrapped
 * instance, and each change first calls copyOnWrite.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class Service$Heartbeat$Builder extends
        GeneratedMessageLite.Builder<
                Service$Heartbeat, Service$Heartbeat$Builder> implements
        Service$HeartbeatOrBuilder {
    Service$Heartbeat$Builder() {
        super(Service$Heartbeat.DEFAULT_INSTANCE);
    }


    @Override
    public long getTimestamp() {
        return instance.getTimestamp();
    }

    public Service$Heartbeat$Builder setTimestamp(long value) {
        // Copies the wrapped instance when needed before the change, so a message already returned
        // from this builder keeps its old timestamp.
        copyOnWrite();
        instance.setTimestamp(value);
        return this;
    }

    public Service$Heartbeat$Builder clearTimestamp() {
        copyOnWrite();
        instance.clearTimestamp();
        return this;
    }
}
