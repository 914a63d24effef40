/*
 * Generic varargs callbacks: AstrictOperate fixes the return type A, while FreeOperate lets each
 * call choose F.
 */
package jason.base.plug.util;

/**
 * Operate a function, or any others
 *
 */
public interface Operatable {
	/**
	 * Operate something
	 *
	 * @return <A> value
	 */
	public static interface AstrictOperate<A, O> {
		public A asOperate(O... os);
	}

	/**
	 * Operate something
	 *
	 * @return F value
	 */
	public static interface FreeOperate<O> {
		public <F> F frOperate(O... os);

	}

}
