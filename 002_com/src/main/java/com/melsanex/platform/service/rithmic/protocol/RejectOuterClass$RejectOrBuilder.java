/*
 * Read-only accessors for the template id and both string lists, implemented by the message and
 * its builder so either can be read through one type.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RejectOuterClass$RejectOrBuilder extends MessageLiteOrBuilder {
    List<String> getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int i);

    ByteString getRpCodeBytes(int i);

    boolean hasTemplateId();

    int getTemplateId();

    List<String> getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int i);

    ByteString getUserMsgBytes(int i);
}
