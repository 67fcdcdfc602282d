/*
 * Read-only view of a heartbeat request that both the message and its builder implement, so either
 * can be read the same way; each scalar has a presence check and a getter that returns 0 when
 * unset.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder extends MessageLiteOrBuilder {
    boolean hasTemplateId();

    int getTemplateId();

    List getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int index);

    ByteString getUserMsgBytes(int index);

    boolean hasSsboe();

    int getSsboe();

    boolean hasUsecs();

    int getUsecs();
}
