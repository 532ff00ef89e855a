/*
 * Abstract base whose subclasses supply one parameterless invoke action.
 */
package modelo;

public abstract class Delegate {
	protected abstract void invoke();
}
