package com.melsanex.platform.service.cts.proto;

/**
 * Read-only view shared by the message and its builder. In this interface only
 * authentication_token has a has-method: scalar and string fields report their default (0 or empty
 * string) when absent, so a caller cannot tell an unset field from one sent with the default
 * value. Repeated getters return an empty list, never null, when nothing was received. getResult
 * maps an enum number this build does not know to UNRECOGNIZED; getResultValue still returns the
 * raw number, so callers that must keep newer result codes should read the value.
 * getAuthenticationToken returns the default instance rather than null when the token is absent,
 * so check hasAuthenticationToken before trusting its contents.
 */
public interface Auth$LoginResponseOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>LoginResult result = 1;</code>
   * @return The enum numeric value on the wire for result.
   */
  int getResultValue();
  /**
   * <code>LoginResult result = 1;</code>
   * @return The result.
   */
  com.melsanex.platform.service.cts.proto.Enums$LoginResult getResult();

  /**
   * <code>string session_id = 2;</code>
   * @return The sessionId.
   */
  java.lang.String getSessionId();
  /**
   * <code>string session_id = 2;</code>
   * @return The bytes for sessionId.
   */
  com.google.protobuf.ByteString
      getSessionIdBytes();

  /**
   * <code>string user_id = 3;</code>
   * @return The userId.
   */
  java.lang.String getUserId();
  /**
   * <code>string user_id = 3;</code>
   * @return The bytes for userId.
   */
  com.google.protobuf.ByteString
      getUserIdBytes();

  /**
   * <code>string firm_id = 4;</code>
   * @return The firmId.
   */
  java.lang.String getFirmId();
  /**
   * <code>string firm_id = 4;</code>
   * @return The bytes for firmId.
   */
  com.google.protobuf.ByteString
      getFirmIdBytes();

  /**
   * <code>repeated string roles = 5;</code>
   * @return A list containing the roles.
   */
  java.util.List<java.lang.String>
      getRolesList();
  /**
   * <code>repeated string roles = 5;</code>
   * @return The count of roles.
   */
  int getRolesCount();
  /**
   * <code>repeated string roles = 5;</code>
   * @param index The index of the element to return.
   * @return The roles at the given index.
   */
  java.lang.String getRoles(int index);
  /**
   * <code>repeated string roles = 5;</code>
   * @param index The index of the value to return.
   * @return The bytes of the roles at the given index.
   */
  com.google.protobuf.ByteString
      getRolesBytes(int index);

  /**
   * <code>string error_message = 6;</code>
   * @return The errorMessage.
   */
  java.lang.String getErrorMessage();
  /**
   * <code>string error_message = 6;</code>
   * @return The bytes for errorMessage.
   */
  com.google.protobuf.ByteString
      getErrorMessageBytes();

  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  java.util.List<Auth$LoginResponse$Exchange> 
      getExchangesList();
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  Auth$LoginResponse$Exchange getExchanges(int index);
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  int getExchangesCount();

  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  java.util.List<Auth$LoginResponse$Account> 
      getAccountsList();
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  Auth$LoginResponse$Account getAccounts(int index);
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  int getAccountsCount();

  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  boolean hasAuthenticationToken();
  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  Auth$AuthenticationToken getAuthenticationToken();
}
