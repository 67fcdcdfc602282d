// The program's JSON classes: org.json's API with the members this program adds. This is the
// unchecked error that parsing and the strict getters throw.
package org.json;

public class JSONException extends RuntimeException {

  public JSONException(String message) {
    super(message);
  }

  public JSONException(String message, Throwable cause) {
    super(message, cause);
  }

  public JSONException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
  }
}
