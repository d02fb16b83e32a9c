package app.ui;

import javax.script.ScriptContext;
import javax.script.SimpleBindings;

/**
 * Scriptable Bindings Object
 */
public class ScriptBindings extends SimpleBindings {
	public Controller context;
	
	/**
	 *	Assign global variables and objects.
	 */
	@Override
	public Object put(String property, Object object) {
		Object object2 = null;
		// Returns the value being replaced, or null for a new key. A replaced ScriptContext is
		// logged to standard output.
		object2 = super.put(property, object);
		if (object2 instanceof ScriptContext) {
			System.out.println("Global assign " + object2);
		}
		return object2;
	}
	
	/**
	 *	Look up global variables and objects.
	 */
	@Override
	public Object get(Object object2) {
		return super.get(object2);
	}
}
