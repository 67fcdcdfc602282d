/*
 * Read-only accessors shared by the heartbeat response message and its builder, so either one can
 * be read through a single type.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseHeartbeatOuterClass$ResponseHeartbeatOrBuilder extends MessageLiteOrBuilder {
    /**
     * Presence flag; getTemplateId alone cannot tell unset from an explicit 0.
     */
    public boolean hasTemplateId();

    public int getTemplateId();

    public List getUserMsgList();

    public int getUserMsgCount();

    /**
     * The index must be below getUserMsgCount().
     */
    public String getUserMsg(int index);

    public ByteString getUserMsgBytes(int index);

    public List getRpCodeList();

    public int getRpCodeCount();

    public String getRpCode(int index);

    public ByteString getRpCodeBytes(int index);

    public boolean hasSsboe();

    public int getSsboe();

    public boolean hasUsecs();

    public int getUsecs();
}
