package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;

import java.util.Locale;

/**
 * Used in the SDK to indicate exceptions as defined by the {@link ErrorCode} class.
 */
public class MException extends Exception {
    private Object source;
    private ErrorCode error;
    private Object[] parameters;

    public MException(ErrorCode error) {
        // A null error code gives an empty message. The parameters fill the code's message
        // template.
        super(error == null ? "" : error.get());
        this.error = error;
    }

    public MException(ErrorCode error, Object... parameters) {
        super(error == null ? "" : error.get(parameters));
        this.error = error;
        this.parameters = parameters;
    }

    public MException(Exception ex, ErrorCode error) {
        super(error == null ? "" : error.get(), ex);
        this.error = error;
    }

    public MException(Exception ex, ErrorCode error, Object... parameters) {
        super(error == null ? "" : error.get(parameters), ex);
        this.error = error;
        this.parameters = parameters;
    }

    public ErrorCode getErrorCode() { return error; }
    public Object getSource() { return source; }
    public void setSource(Object source) { this.source = source; }
	public Object[] getParameters() { return parameters; }

    @Override
    public String getMessage() {
        // Resolves the message in the locale returned by Globals.getLocale(), not at construction time.
        // getMessage(Locale) can re-render it in another locale.
        return getMessage(Globals.getLocale());
    }

    public String getMessage(Locale locale) {
        if (error != null) return error.get(locale, parameters);
        // Without an error code, falls back to the message given to the superclass at
        // construction, which is empty for a null code.
        return super.getMessage();
    }

    public boolean isError(ErrorCode e) {
        // Compares with Util.compare, so a null code matches a null argument.
        return Util.compare(error, e);
    }
}
