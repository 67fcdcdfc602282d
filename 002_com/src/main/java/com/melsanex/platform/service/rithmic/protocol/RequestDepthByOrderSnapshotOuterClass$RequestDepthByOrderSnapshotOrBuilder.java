/*
 * Read-only contract shared by the snapshot request and its builder, so code can read either one.
 * The has* methods report presence of the single-value fields. User messages are read by list,
 * count or index.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshotOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
    boolean hasTemplateId();

    int getTemplateId();

    java.util.List<java.lang.String>
        getUserMsgList();
    int getUserMsgCount();
    java.lang.String getUserMsg(int index);
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    boolean hasSymbol();

    java.lang.String getSymbol();

    com.google.protobuf.ByteString
        getSymbolBytes();

    boolean hasExchange();

    java.lang.String getExchange();

    com.google.protobuf.ByteString
        getExchangeBytes();

    boolean hasDepthPrice();

    double getDepthPrice();
  }
