// Stand-in for the arity expression library (org.javia.arity), written from this project's callers.
package org.javia.arity;

import java.util.Arrays;

/**
 * A compiled expression. Its parameters are the variables it uses, in the order x, y, z, υ, ν,
 * ω; arity() counts them.
 */
public class Function {

	/** A node of the expression tree, evaluated with the variable values indexed as in Symbols. */
	interface Node {
		double eval(double[] variables);
	}

	private static final double[] NO_ARGUMENTS = new double[0];

	/** Set for functions made by Symbols.compileWithName, null otherwise. */
	final String name;
	private final Node body;
	private final int[] parameters;
	private final boolean polar;

	Function(String name, Node body, int[] parameters, boolean polar) {
		this.name = name;
		this.body = body;
		this.parameters = parameters;
		this.polar = polar;
	}

	public int arity() {
		return parameters.length;
	}

	/** True when the expression uses one of the polar variables υ, ν or ω. */
	public boolean isPolar() {
		return polar;
	}

	/** Evaluates an arity-0 function; parameters of a function with arity > 0 are NaN. */
	public double eval() {
		return call(NO_ARGUMENTS);
	}

	/** Binds x to the first parameter; an arity-0 function ignores it. */
	public double eval(double x) {
		return call(new double[] {x});
	}

	/** Binds the arguments to the parameters in order; parameters left without one are NaN. */
	double call(double[] arguments) {
		double[] variables = new double[Symbols.VARIABLES.length];
		Arrays.fill(variables, Double.NaN);
		int n = Math.min(parameters.length, arguments.length);
		for (int i = 0; i < n; i++) {
			variables[parameters[i]] = arguments[i];
		}
		return body.eval(variables);
	}
}
