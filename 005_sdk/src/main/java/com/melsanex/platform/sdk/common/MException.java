package com.melsanex.platform.sdk.common;

import com.melsanex.common.Globals;

import java.util.Locale;

/**
 * This exception is thrown by the platform (or study code) when an error occurs that requires user attention.
 */
public class MException extends Exception {
    /** The ErrorCode define the severity and message. */
    private ErrorCode iError;
    /** An object or component, such as a StudyContext, that was the source of the exception. */
    private Object iSource;
    /** This optional array holds the parameters applied to the error code message. It is used to localize the message at display time. */
    private Object[] iParameters;

    /**
     * Create a new MException. The users message will be set based on the severity and default message for the specified ErrorCode. 
     * @param errorCode The ErrorCode defines the severity and the default message that should be displayed to the user.
     */
    public MException(ErrorCode errorCode) {
        // The message is built from the error code at construction; getMessage rebuilds it for the
        // chosen locale on each call.
        super(errorCode.get());
        iError = errorCode;
    }

    /**
     * Create a new MException. The users message will be set based on the severity and default message for the specified ErrorCode and the additional message parameters. 
     * @param errorCode The ErrorCode defines the severity and the default message that should be displayed to the user.
     */
    public MException(ErrorCode errorCode, Object ... parameters) {
        // The parameters are kept so the message can be localized again later; a null errorCode
        // fails here before any field is set.
        super(errorCode.get(parameters));
        iError = errorCode;
        iParameters = parameters;
    }

    /**
     * Create a new MException. The users message will be set based on the severity, default message and Throwable for the specified ErrorCode. 
     * @param ex The exception that triggered this exception.
     * @param errorCode The ErrorCode defines the severity and the default message that should be displayed to the user.
     */
    public MException(Exception ex, ErrorCode errorCode) {
        // The triggering exception becomes the cause, and no parameters are stored.
        super(errorCode.get(), ex);
        iError = errorCode;
    }

    /**
     * Create a new MException. The users message will be set based on the severity, default message, additional parameters and Throwable for the specified ErrorCode. 
     * @param ex The exception that triggered this exception.
     * @param errorCode The ErrorCode defines the severity and the default message that should be displayed to the user.
     */
    public MException(Exception ex, ErrorCode errorCode, Object ... parameters) {
        super(errorCode.get(parameters), ex);
        iError = errorCode;
        iParameters = parameters;
    }

    /**
     * @return The error code associated with this exception
     */
    public ErrorCode getErrorCode() {
        return iError;
    }
    
    /**
     * @return The local object that triggered this exception
     */
    public Object getSource() {
        return iSource;
    }

    /**
     * Sets the source that triggered this exception.
     */
    public void setSource(Object obj) {
        iSource = obj;
    }
    
    /**
     * @return The parameters associated with this error message or null
     */
    public Object[] getParameters() {
        return iParameters;
    }

    
    /**
     * @return The localized operator message as defined by the severity and user message.
     */
    @Override
    public String getMessage() {
        // Uses the platform's current locale rather than the one captured when the exception was
        // built.
        return getMessage(Globals.getLocale());
    }

    /**
     * @return The specified locale operator's message as defined by the severity and user message.
     */
    public String getMessage(Locale locale) {
        // Every constructor sets iError, so the fallback to the stored message applies only if the
        // code's lookup returns none.
        if(iError != null) return iError.get(locale, iParameters);
        else return super.getMessage();
    }

    /**
     * @return true if the given ErrorCode matches the ErrorCode in this exception, false otherwise.
     */
    public boolean isError(ErrorCode error) {
        // Comparison goes through Util.compare rather than equals.
        return Util.compare(error, iError);
    }
}
