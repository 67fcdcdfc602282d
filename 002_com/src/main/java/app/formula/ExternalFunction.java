package app.formula;

/**
 *  This interface allows a class to create custom functions that are used by the expression parser.    
 */
public interface ExternalFunction {

	/**
	 * This is the method used for calling an external function.
	 * %ARGUMENT(context) The context the expression is evaluated against.
	 * %ARGUMENT(method) The name of the method.
	 * %ARGUMENT(args) The evaluated argument values passed to the method.
	 * %RETURN The value returned by the method.
	 */
	public Object call(VariableScope context, String method, Object[] args);
}
