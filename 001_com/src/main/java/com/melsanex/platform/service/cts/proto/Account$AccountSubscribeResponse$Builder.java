package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf type {@code Account.AccountSubscribeResponse}
 */
public final class Account$AccountSubscribeResponse$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
        com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse,
        com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder>
    implements com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponseOrBuilder {
  // Construct using com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse.newBuilder()
  Account$AccountSubscribeResponse$Builder() {
    // Starts from the shared default instance, so the first mutating call must copy before
    // writing; the default itself is never changed.
    super(com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse.DEFAULT_INSTANCE);
  }


  /**
   * <code>bool success = 1;</code>
   * @return The success.
   */
  @java.lang.Override
  public boolean getSuccess() {
    return instance.getSuccess();
  }
  /**
   * <code>bool success = 1;</code>
   * @param value The success to set.
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder setSuccess(boolean value) {
    // Copies the built message first if it has been shared through build, so earlier results stay
    // unchanged.
    copyOnWrite();
    instance.setSuccess(value);
    return this;
  }
  /**
   * <code>bool success = 1;</code>
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder clearSuccess() {
    copyOnWrite();
    instance.clearSuccess();
    return this;
  }

  /**
   * <code>repeated string errors = 2;</code>
   * @return A list containing the errors.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getErrorsList() {
    // Wrapped so callers cannot change the errors list without going through copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getErrorsList());
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @return The count of errors.
   */
  @java.lang.Override
  public int getErrorsCount() {
    return instance.getErrorsCount();
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index of the element to return.
   * @return The errors at the given index.
   */
  @java.lang.Override
  public java.lang.String getErrors(int index) {
    return instance.getErrors(index);
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index of the element to return.
   * @return The bytes of the errors at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getErrorsBytes(int index) {
    return instance.getErrorsBytes(index);
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index to set the value at.
   * @param value The errors to set.
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder setErrors(
      int index, java.lang.String value) {
    // An index outside 0 to getErrorsCount() - 1 throws, and a null value throws before the list
    // is touched.
    copyOnWrite();
    instance.setErrors(index, value);
    return this;
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param value The errors to add.
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder addErrors(
      java.lang.String value) {
    // A null value throws before anything is added, leaving the list as it was.
    copyOnWrite();
    instance.addErrors(value);
    return this;
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param values The errors to add.
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder addAllErrors(
      java.lang.Iterable<java.lang.String> values) {
    // Adds every element in iteration order, keeping any existing entries ahead of them.
    copyOnWrite();
    instance.addAllErrors(values);
    return this;
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder clearErrors() {
    // Replaces the list with an empty one, so a list handed out before this call keeps its
    // contents.
    copyOnWrite();
    instance.clearErrors();
    return this;
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param value The bytes of the errors to add.
   * @return This builder for chaining.
   */
  public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder addErrorsBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are checked as UTF-8 first, and invalid input throws without adding anything.
    copyOnWrite();
    instance.addErrorsBytes(value);
    return this;
  }
}
