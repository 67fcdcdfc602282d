package com.melsanex.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.Locale;

/** Represents a message that can be translated into multiple languages.  
 * This class contains a key value that is used to lookup a localed translation of the message. */
public class LocalizedMessage implements Serializable, Comparable {
	/**
	 * Messages with the same key are equal, whatever their bundle.
	 */
	private String key;
	private String bundleName;
	/**
	 * Not serialized; it is looked up again from the bundle name after deserialization.
	 */
	private transient StringResolver resolver;
	
	public LocalizedMessage(String key, String bundleName) {
		this.key = key;
		this.bundleName = bundleName;
		this.resolver = StringResolver.getInstance(bundleName);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.resolver = StringResolver.getInstance(bundleName);
	}

	@Override
	public int compareTo(Object obj) {
		// Anything that is not a LocalizedMessage sorts before this one.
		if (!(obj instanceof LocalizedMessage)) return -1;
		LocalizedMessage lm = (LocalizedMessage)obj;
		// Orders messages by their translated text in the application locale, ignoring case, not
		// by key.
		return format(Globals.getLocale()).compareToIgnoreCase(lm.format(Globals.getLocale()));
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof LocalizedMessage)) return false;
		LocalizedMessage lm = (LocalizedMessage)o;
		return Util.compare(key, lm.key);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
	
	public String format(Locale locale, Object ...args) {
		return resolver.format(key, locale, args);
	}

	/** The text in the application's language. */
	public String format(Object ...args) {
		return format(LocaleUtil.getLocale(), args);
	}

	/** The text in the application's language, with the arguments filled in. */
	public String getMessage(Object ...args) {
		return format(Globals.getLocale(), args);
	}

	/** Return a version of the text in the default language */
	public String getText() {
		// Always uses Locale.US, whatever the application locale.
		return resolver.format(key, Locale.US);
	}
	
	public String formatDefault(Object ...args) {
		return resolver.format(key, Locale.US, args);
	}
	
	public final void write(Writer out, Locale locale, Object ...args) throws IOException {
		resolver.write(out, key, locale, args);
	}

	public final String getDescription(Locale locale) {
		// The description is stored under the key plus "_DESC", e.g. E_HTTP_GET_DESC.
		return resolver.format(key+"_DESC", locale);
	}

	public String getKey() {
		return key;
	}

	/** The message's id, which is its key; MWException keeps it as the error id. */
	public String getId() {
		return key;
	}

	public StringResolver getResolver() {
		return resolver;
	}

	public String getBundleName() {
		return bundleName;
	}

	public final String formatWithDescription(Locale locale) {
		return format(locale) + " (" + getDescription(locale) + ")";
	}
	
	@Override
	public String toString() {
		return getKey();
	}
}
