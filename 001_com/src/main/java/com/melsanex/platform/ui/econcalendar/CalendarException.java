/*
 * Exception carrying a Problem, which holds a localization key, plus an optional status code; its
 * message joins problem name, code and detail.
 */
package com.melsanex.platform.ui.econcalendar;

/** Calendar error with a problem type and an optional status code */
public class CalendarException extends Exception
{
public enum Problem
{
  NETWORK("ECON_ERR_NETWORK"), 
  TOO_MANY_REQUESTS("ECON_ERR_TOO_MANY"), 
  UNAUTHORIZED("ECON_ERR_UNAUTHORIZED"), 
  HTTP_ERROR("ECON_ERR_HTTP"), 
  UNREADABLE("ECON_ERR_UNREADABLE"), 
  UNEXPECTED("ECON_ERR_UNEXPECTED");
  
  private final String msgKey;
  
  private Problem(String msgKey)
  {
    this.msgKey = msgKey;
  }
  
  public String getMsgKey() { return msgKey; }
}

private final Problem problem;
private final int code; // status code, 0 if none

public CalendarException(Problem problem, int code, String detail)
{
  // E.g. HTTP_ERROR with 503 and "timeout" gives "HTTP_ERROR (503): timeout"; a code of 0 or less
  // and a null detail are left out.
  super(problem + (code > 0 ? " (" + code + ")" : "") + (detail == null ? "" : ": " + detail));
  this.problem = problem;
  this.code = code;
}

public Problem getProblem()
{
  return problem;
}

public int getCode()
{
  return code;
}

}
