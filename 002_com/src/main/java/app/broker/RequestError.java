package app.broker;

/**
 * Holds the code and message of an error the server sent for one request, with a flag set when
 * the error says the request rate was exceeded.
 */
class RequestError {

  RequestError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  int code;
  String message;
  boolean rateExceeded = false;
}
