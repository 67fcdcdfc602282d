/*
 * Declares the read-only accessors shared by the message and its builder: presence and value of
 * the template id, plus the count, index lookup, bytes form and full list of both string lists.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceDataOrBuilder extends MessageLiteOrBuilder {
    int getRpCodeCount();

    String getRpCode(int i);

    ByteString getRpCodeBytes(int i);

    List getRpCodeList();

    int getTemplateId();

    int getUserMsgCount();

    String getUserMsg(int i);

    ByteString getUserMsgBytes(int i);

    List getUserMsgList();

    boolean hasTemplateId();
}
