package com.melsanex.common;

/**
 * The name some callers use for ErrorMessages: the catalogue of error messages, reached as
 * CommonErrors.E_HTTP_GET and so on.
 */
public interface CommonErrors extends ErrorMessages {
}
