package app.formula;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A class used to invoke a method via reflection.
 */
public class MethodCaller {

	/**
	 * Creates a new method caller for the specified method of the specified class.
	 * %ARGUMENT(targetClass) The class which the method resides in.
	 * %ARGUMENT(methodName) The name of the method.
	 * %ARGUMENT(paramCount) The number of parameters in the method signature (excluding the context if it exists).
	 */
	public MethodCaller(Class targetClass, String methodName, int paramCount) {
		this.targetClass = targetClass;
		// An ExternalFunction target takes every call through its call method, so reflection
		// lookup is skipped.
		if(Util.implementsInterface(this.targetClass, ExternalFunction.class)) usesExternalInterface = true;
		this.methodName = methodName;
		this.paramCount = paramCount;
	}

	/**
	 * Invokes the method using the specified object as target and the specified arguments.
	 * %ARGUMENT(target) The object to dispatch the method on.
	 * %ARGUMENT(params) The list of parameter expressions to be passed to the method.  Look up their values in order to be used
	 * in the evaluation.
	 * %ARGUMENT(context) The context to evaluate the expression parameters against.
	 * %RETURN The value returned by the method.
	 */
	public final Object invoke(Object target, List params, VariableScope context) throws MWException {
		Object[] args = null;
		
		if(usesExternalInterface) {
			args = ExpressionFormat.buildArgs(params, context, false);
			return ((ExternalFunction)target).call(context, methodName, args);
		}
		
		// Lookup happens once, on first use; the resolved method and its flags are cached in the
		// fields.
		if(method == null) if(!resolveMethod()) {
			args = ExpressionFormat.buildArgs(params, context, false);
			throw new MWException(ErrorMessages.E_CMN_EXPR_METHOD_NOT_FOUND, ExpressionFormat.formatCall(methodName, args));
		}
	
		// With no params and no context, args stays null and the method is invoked with no
		// arguments.
		if(params != null || passesContext) {
			if(params == null) args = new Object[] {context};
			else if(packsArgs) {
				args = ExpressionFormat.buildArgs(params, context, false);
				// Packed form: all evaluated arguments go in one Object[] argument, after the
				// context when it is passed.
				if(passesContext) args = new Object[] {context, args};
				else args = new Object[] {args};
			}
			else {
				args = ExpressionFormat.buildArgs(params, context, passesContext);
				// Evaluated arguments are converted in place to the declared parameter types
				// before the call.
				Util.convertParams(method.getParameterTypes(), args);
			}
		}
		
		Throwable t = null;
		try {return method.invoke(target, args);}
		catch(InvocationTargetException e) {
			Throwable ite = e.getTargetException();
			// An MWException thrown by the method is rethrown as is; any other failure is wrapped
			// with the call text and arguments.
			if(ite instanceof MWException) throw (MWException)ite;
			t = ite;
		}
		catch(Throwable th) {t = th;}
		throw new MWException(ErrorMessages.E_CMN_EXPR_EXEC_METHOD, ExpressionFormat.formatCall(methodName, args), ExpressionFormat.formatArgs(args), t.getMessage());
	}

	/**
	 * Returns the class which the method resides in.
	 */
	public final Class getTargetClass() {return targetClass;}

	/**
	 * Returns the method, or null if this method caller has no resolved method.
	 */
	public final Method getMethod() {return method;}

	/**
	 * Returns the name of the method.
	 */
	public final String getMethodName() {return methodName;}
	
	/**
	 * Returns the number of declared parameters in the method's signature.
	 */
	public final int getParamCount() {return paramCount;}
	
	
	/**
	 * Tries, in order: the exact count with a leading context, then without it, then a single
	 * Object[] with context, then a single Object[] alone. The name is lowercased before lookup.
	 */
	private final boolean resolveMethod() throws MWException {
		String lcMethod = methodName.toLowerCase();
		method = ExpressionFormat.findMethod(targetClass, lcMethod, paramCount, true);
		if(method != null) passesContext = true;
		else {
			method = ExpressionFormat.findMethod(targetClass, lcMethod, paramCount, false);
			if(method == null) {
				method = ExpressionFormat.findMethod(targetClass, lcMethod, 1, true);
				// For a single-parameter lookup with context, index 1 is the argument after the
				// context.
				if(method != null && method.getParameterTypes()[1] == Object[].class) {
					passesContext = true;
					packsArgs = true;
				}
				else {
					method = ExpressionFormat.findMethod(targetClass, lcMethod, 1, false);
					if(method != null && method.getParameterTypes()[0] == Object[].class) packsArgs = true;
				}
			}
		}
		return method != null;
	}
	
	private Class targetClass;
	private Method method;
	private String methodName;
	private int paramCount;
	private boolean passesContext = false, packsArgs = false;
	private boolean usesExternalInterface = false;
}
