/*
 * Exception tied to an ErrorCode: its message comes from the code and its parameters, getMessage
 * resolves that text again for the global locale on each call, and isError matches against the
 * stored code.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;

import java.util.Locale;

/**
 * ErrorCode-based exception class
 */
public class MException extends Exception
{
  private Object source;
  private ErrorCode error;
  /**
   * Arguments for the message text; stays null when a constructor without params is used.
   */
  private Object[] parameters;


  public MException(ErrorCode code)
  {
    super(code.get());
    error = code;
  }
  public MException(ErrorCode code, Object... params)
  {
    super(code.get(params));
    error = code;
    parameters = params;
  }

  public MException(Exception e, ErrorCode code)
  {
    super(code.get(), e);
    error = code;
  }
  public MException(Exception exc, ErrorCode code, Object... params)
  {
    super(code.get(params), exc);
    error = code;
    parameters = params;
  }

  /** @return the error code for this exception */
  public ErrorCode getErrorCode()
  {
    return error;
  }

  public Object getSource()
  {
    return source;
  }

  public void setSource(Object source)
  {
    this.source = source;
  }

  public Object[] getParameters()
  {
    return parameters;
  }

  @Override
  public String getMessage()
  {
    // Resolves the text again with the current global locale, so the result can differ from the
    // message passed to the superclass at construction.
    return getMessage(Globals.getLocale());
  }

  public String getMessage(Locale locale)
  {
    if (error != null) return error.get(locale, parameters);
    // Falls back to the text given to the superclass when no code is set.
    return super.getMessage();
  }

  /**
   * @param code
   * @return true if this exception matches the given error code.
   */
  public boolean isError(ErrorCode code)
  {
    return Util.compare(error, code);
  }
}
