/*
 * A checked exception that can carry a LocalizedMessage id with its format parameters, an error id
 * taken from that id, a numeric code and an arbitrary source object. Constructors format the
 * message once for the exception's own text. getMessage formats the stored id again in the current
 * locale on every call, so the text follows locale changes made after the throw. The wrapping
 * constructors copy the id fields out of an MWException cause, so the wrapper still answers
 * isMessage for the original error.
 */
package com.melsanex.common;

import java.util.Locale;

public class MWException extends Exception {

  public MWException() {
    super();
  }

  /**
   * Copies errorId, msgId, code and parameters from an MWException cause, so the wrapper reports
   * the same localized message. Any other cause leaves these fields unset and code at -1.
   */
  public MWException(Exception cause) {
    super(cause);
    if (cause instanceof MWException) {
      var mwcause = (MWException) cause;
      errorId = mwcause.getErrorId();
      msgId = mwcause.getMsgId();
      code = mwcause.getCode();
      msgParameters = mwcause.msgParameters;
    }
  }

  public MWException(Exception cause, LocalizedMessage msgId) {
    super(msgId.format(LocaleSupport.getDefaultLocale()), cause);
    this.errorId = msgId.getId();
    this.msgId = msgId;
  }

  public MWException(Exception cause, LocalizedMessage msgId, Object... parms) {
    super(msgId.format(LocaleSupport.getDefaultLocale(), parms), cause);
    this.errorId = msgId.getId();
    this.msgId = msgId;
    this.msgParameters = parms;
  }

  /**
   * Unlike the other LocalizedMessage constructors, this one formats with LocaleSupport.getLocale
   * rather than the default locale. A null code keeps -1.
   */
  public MWException(Exception cause, Integer code, LocalizedMessage msgId, Object... parms) {
    super(msgId.format(LocaleSupport.getLocale(), parms), cause);
    this.errorId = msgId.getId();
    this.msgId = msgId;
    this.msgParameters = parms;
    if (code != null) this.code = code;
  }

  /**
   * Only errorId and msgId are copied, not code or parameters. When the cause has a msgId,
   * getMessage formats that id without parameters instead of returning the message given here.
   */
  public MWException(Exception cause, String message) {
    super(message, cause);
    if (cause instanceof MWException) {
      errorId = ((MWException) cause).getErrorId();
      msgId = ((MWException) cause).getMsgId();
    }
  }

  public MWException(LocalizedMessage msgId) {
    super(msgId.format(LocaleSupport.getDefaultLocale()));
    this.errorId = msgId.getId();
    this.msgId = msgId;
  }

  public MWException(int code, LocalizedMessage msgId) {
    this(msgId);
    this.code = code;
  }

  public MWException(LocalizedMessage msgId, Object... parms) {
    super(msgId.format(LocaleSupport.getDefaultLocale(), parms));
    this.errorId = msgId.getId();
    this.msgId = msgId;
    this.msgParameters = parms;
  }

  public MWException(int code, LocalizedMessage msgId, Object... parms) {
    this(msgId, parms);
    this.code = code;
  }

  public MWException(String message) {
    super(message);
  }

  public MWException(String errorId, String message) {
    super(message);
    this.errorId = errorId;
  }

  public MWException(String message, LocalizedMessage msgId) {
    super(message);
    this.errorId = msgId.getId();
    this.msgId = msgId;
  }

  public MWException(String message, Exception cause) {
    super(message, cause);
    if (cause instanceof MWException) {
      errorId = ((MWException) cause).getErrorId();
      msgId = ((MWException) cause).getMsgId();
    }
  }

  public String getErrorId() {
    return errorId;
  }

  public LocalizedMessage getMsgId() {
    return msgId;
  }

  public int getCode() {
    return code;
  }

  public Object getSource() {
    return source;
  }

  public void setSource(Object source) {
    this.source = source;
  }

  public Object[] getMsgParameters() {
    return msgParameters;
  }

  @Override
  public String getMessage() {
    return getMessage(LocaleSupport.getLocale());
  }

  /**
   * With a msgId the text is rebuilt for the given locale, passing the parameters only when a
   * non-empty array was stored. Without one, the message given to the constructor is returned.
   */
  public String getMessage(Locale locale) {
    // if we have a message id, use that to get the message
    if (!CommonUtils.isNull(msgId)) {
      if (!CommonUtils.isEmptyArray(msgParameters)) return msgId.format(locale, msgParameters);
      else return msgId.format(locale);
    }
    // otherwise use the message passed in constructor
    return super.getMessage();
  }

  public boolean isMessage(LocalizedMessage msg) {
    if (msg == null) return false;
    return CommonUtils.isEqual(msg, msgId);
  }

  public boolean isError(LocalizedMessage msg) {
    if (msg == null) return false;
    return CommonUtils.isEqual(msg, msgId);
  }

  public String getShortMessage() {
    return shortMessage;
  }

  public void setShortMessage(String shortMessage) {
    this.shortMessage = shortMessage;
  }
  private String errorId;
  private LocalizedMessage msgId;
  /**
   * -1 means no code was supplied, and getCode returns it unchanged.
   */
  private int code = -1;
  private Object source;
  private String shortMessage = "";
  private Object[] msgParameters;
}
