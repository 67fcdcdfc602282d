package com.melsanex.platform.service.cts.proto;

/**
 * Shared view of the response message and its builder. An empty errors list is the default, and
 * success defaults to false when unset.
 */
public interface Account$AccountSubscribeResponseOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>bool success = 1;</code>
   * @return The success.
   */
  boolean getSuccess();

  /**
   * <code>repeated string errors = 2;</code>
   * @return A list containing the errors.
   */
  java.util.List<java.lang.String>
      getErrorsList();
  /**
   * <code>repeated string errors = 2;</code>
   * @return The count of errors.
   */
  int getErrorsCount();
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index of the element to return.
   * @return The errors at the given index.
   */
  java.lang.String getErrors(int index);
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index of the value to return.
   * @return The bytes of the errors at the given index.
   */
  com.google.protobuf.ByteString
      getErrorsBytes(int index);
}
