/*
 * Read-only view shared by the message and its builder, so code can read the template id, user
 * messages and request from either one.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestEasyToBorrowListOuterClass$RequestEasyToBorrowListOrBuilder extends MessageLiteOrBuilder {
    public boolean hasTemplateId();

    public int getTemplateId();

    public List getUserMsgList();

    public int getUserMsgCount();

    public String getUserMsg(int index);

    public ByteString getUserMsgBytes(int index);

    public boolean hasRequest();

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request getRequest();
}
