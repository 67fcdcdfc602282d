/*
 * Read-only accessors for a request message holding a template id, repeated user message strings,
 * four string ids, a level and a stop tick count; the message class in this package implements
 * them, with each has method testing one presence bit.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevelOrBuilder extends MessageLiteOrBuilder {
    public boolean hasTemplateId();

    public int getTemplateId();

    public List<String> getUserMsgList();

    public int getUserMsgCount();

    public String getUserMsg(int index);

    /**
     * The message class encodes the string at that index to fresh UTF-8 bytes on each call.
     */
    public ByteString getUserMsgBytes(int index);

    public boolean hasFcmId();

    public String getFcmId();

    public ByteString getFcmIdBytes();

    public boolean hasIbId();

    public String getIbId();

    public ByteString getIbIdBytes();

    public boolean hasAccountId();

    public String getAccountId();

    public ByteString getAccountIdBytes();

    public boolean hasBasketId();

    public String getBasketId();

    public ByteString getBasketIdBytes();

    public boolean hasLevel();

    public int getLevel();

    public boolean hasStopTicks();

    public int getStopTicks();
}
