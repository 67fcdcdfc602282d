/*
 * Gathers the error texts of the common package as shared LocalizedMessage constants, each keyed
 * by a string equal to its own field name in the bundle named by rb. Creating each constant asks
 * StringResolver.getInstance for rb, which hands back the stored resolver once one exists, so the
 * constants share one resolver and its per-locale bundle cache. Callers format a constant, with
 * arguments, when they report a failure. A key missing from the bundle for the requested locale is
 * retried in Locale.US, and if it is missing there too the bare key comes back as the text.
 */
package com.melsanex.common;

/**
 * Fields of an interface are public, static and final by the language, so every class that
 * implements or names ErrorMessages sees these same instances.
 */
public interface ErrorMessages {
	/**
	 * StringResolver loads this bundle once per locale through Util.getResourceBundle and keeps
	 * each loaded bundle in its cache under that locale.
	 */
	public static final String rb = "com.melsanex.common.nls.errors";
	
	/**
	 * The key doubles as the message id: getKey and getId return it, and equals and hashCode look
	 * only at it, so two messages with the same key but different bundles count as equal.
	 */
	public static final LocalizedMessage E_HTTP_POST = new LocalizedMessage("E_HTTP_POST", rb);
	public static final LocalizedMessage E_HTTP_PUT = new LocalizedMessage("E_HTTP_PUT", rb);
	public static final LocalizedMessage E_HTTP_DELETE = new LocalizedMessage("E_HTTP_DELETE", rb);
	public static final LocalizedMessage E_HTTP_GET = new LocalizedMessage("E_HTTP_GET", rb);
	public static final LocalizedMessage E_HTTP_POST_CODE = new LocalizedMessage("E_HTTP_POST_CODE", rb);
	public static final LocalizedMessage E_HTTP_GET_CODE = new LocalizedMessage("E_HTTP_GET_CODE", rb);

	public static final LocalizedMessage E_XML_XPATH_EVAL = new LocalizedMessage("E_XML_XPATH_EVAL", rb);
    
	public static final LocalizedMessage E_PLAY_SOUND = new LocalizedMessage("E_PLAY_SOUND", rb);
	public static final LocalizedMessage E_INVALID_SIGNATURE = new LocalizedMessage("E_INVALID_SIGNATURE", rb);
	
	public static final LocalizedMessage E_SEND_REQUEST = new LocalizedMessage("E_SEND_REQUEST", rb);

	public static final LocalizedMessage E_CMN_DBCMD_EXEC = new LocalizedMessage("E_CMN_DBCMD_EXEC", rb);
	/**
	 * The key lacks the E_ prefix, but it resolves exactly like the others: its key is the literal
	 * "PARAMETER_MISSING".
	 */
	public static final LocalizedMessage PARAMETER_MISSING = new LocalizedMessage("PARAMETER_MISSING", rb);
	
	public static final LocalizedMessage E_CMN_CMD_UNKNOWN = new LocalizedMessage("E_CMN_CMD_UNKNOWN", rb);
	public static final LocalizedMessage E_CMN_CMD_CREATE = new LocalizedMessage("E_CMN_CMD_CREATE", rb);
	public static final LocalizedMessage E_NULL_DB_CONNECTION = new LocalizedMessage("E_NULL_DB_CONNECTION", rb);
	
	public static final LocalizedMessage E_CMN_DB_GET_CONN = new LocalizedMessage("E_CMN_DB_GET_CONN", rb);
	public static final LocalizedMessage E_CMN_DB_GETDS = new LocalizedMessage("E_CMN_DB_GETDS", rb);

	public static final LocalizedMessage E_CMN_XML_PARSE = new LocalizedMessage("E_CMN_XML_PARSE", rb);
	public static final LocalizedMessage E_CMN_XML_WRITE = new LocalizedMessage("E_CMN_XML_WRITE", rb);

	public static final LocalizedMessage E_CMN_WRITE_FILE = new LocalizedMessage("E_CMN_WRITE_FILE", rb);
	
	/**
	 * Arguments passed to format replace {0}, {1}, and so on when the text contains {0}, or %1,
	 * %2, and so on when it contains %1 but no {0}. Text with neither placeholder comes back
	 * unchanged.
	 */
	public static final LocalizedMessage E_CMN_PRSR_UNEXPECTED_TOKEN = new LocalizedMessage("E_CMN_PRSR_UNEXPECTED_TOKEN", rb);
	public static final LocalizedMessage E_CMN_PRSR_INVALID_ID = new LocalizedMessage("E_CMN_PRSR_INVALID_ID", rb);
	public static final LocalizedMessage E_CMN_PRSR_INVALID_CHARACTER = new LocalizedMessage("E_CMN_PRSR_INVALID_CHARACTER", rb);
	public static final LocalizedMessage E_CMN_PRSR_UNFINISHED_STRING = new LocalizedMessage("E_CMN_PRSR_UNFINISHED_STRING", rb);
	public static final LocalizedMessage E_CMN_PRSR_EXPECTED_EXPR = new LocalizedMessage("E_CMN_PRSR_EXPECTED_EXPR", rb);
	public static final LocalizedMessage E_CMN_PRSR_RESOLVE_METHOD = new LocalizedMessage("E_CMN_PRSR_RESOLVE_METHOD", rb);
	public static final LocalizedMessage E_CMN_PRSR_INVALID_ASGN_LARG = new LocalizedMessage("E_CMN_PRSR_INVALID_ASGN_LARG", rb);
	
	/**
	 * getDescription looks up the key plus "_DESC", for example E_CMN_EXPR_VALIDATE_DESC, in the
	 * same bundle. If that key is absent, the usual fallback ends by returning the "_DESC" key
	 * itself.
	 */
	public static final LocalizedMessage E_CMN_EXPR_VALIDATE = new LocalizedMessage("E_CMN_EXPR_VALIDATE", rb);
	public static final LocalizedMessage E_CMN_EXPR_SET_PROPERTY = new LocalizedMessage("E_CMN_EXPR_SET_PROPERTY", rb);
	public static final LocalizedMessage E_CMN_EXPR_GET_PROPERTY = new LocalizedMessage("E_CMN_EXPR_GET_PROPERTY", rb);
	public static final LocalizedMessage E_CMN_EXPR_INVALID_REF = new LocalizedMessage("E_CMN_EXPR_INVALID_REF", rb);
	public static final LocalizedMessage E_CMN_EXPR_NULL_REFNAME = new LocalizedMessage("E_CMN_EXPR_NULL_REFNAME", rb);
	public static final LocalizedMessage E_CMN_EXPR_VAR_NOT_DEFINED = new LocalizedMessage("E_CMN_EXPR_VAR_NOT_DEFINED", rb);
	public static final LocalizedMessage E_CMN_EXPR_TARGET_NULL = new LocalizedMessage("E_CMN_EXPR_TARGET_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_PROPERTY_NULL = new LocalizedMessage("E_CMN_EXPR_PROPERTY_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_METHOD_NULL = new LocalizedMessage("E_CMN_EXPR_METHOD_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_INDEX_NULL = new LocalizedMessage("E_CMN_EXPR_INDEX_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_EXEC_METHOD = new LocalizedMessage("E_CMN_EXPR_EXEC_METHOD", rb);
	public static final LocalizedMessage E_CMN_EXPR_INVALID_ASSIGN_EXPR = new LocalizedMessage("E_CMN_EXPR_INVALID_ASSIGN_EXPR", rb);
	public static final LocalizedMessage E_CMN_EXPR_INSPECT_CLASS = new LocalizedMessage("E_CMN_EXPR_INSPECT_CLASS", rb);
	public static final LocalizedMessage E_CMN_EXPR_PROPERTY_NOT_FOUND = new LocalizedMessage("E_CMN_EXPR_PROPERTY_NOT_FOUND", rb);
	public static final LocalizedMessage E_CMN_EXPR_METHOD_NOT_FOUND = new LocalizedMessage("E_CMN_EXPR_METHOD_NOT_FOUND", rb);
	public static final LocalizedMessage E_CMN_EXPR_NSFUNC_NULL = new LocalizedMessage("E_CMN_EXPR_NSFUNC_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_NSNAME_NULL = new LocalizedMessage("E_CMN_EXPR_NSNAME_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_NSPROP_NULL = new LocalizedMessage("E_CMN_EXPR_NSPROP_NULL", rb);
	public static final LocalizedMessage E_CMN_EXPR_UNKNOWN_NS = new LocalizedMessage("E_CMN_EXPR_UNKNOWN_NS", rb);
	/**
	 * compareTo orders these messages by their formatted text in the Globals locale, ignoring
	 * case, so sorting them follows what the user reads, not the keys.
	 */
	public static final LocalizedMessage E_CMN_EXPR_DIV_ZERO = new LocalizedMessage("E_CMN_EXPR_DIV_ZERO", rb);

}
