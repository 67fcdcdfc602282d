/*
 * Exposes the heartbeat timestamp for reading; Service$Heartbeat implements it.
 */
package com.melsanex.platform.service.cts.proto;

public interface Service$HeartbeatOrBuilder extends
    
    com.google.protobuf.MessageLiteOrBuilder {

  
  long getTimestamp();
}
