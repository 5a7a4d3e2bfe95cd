// Stand-in for the arity expression library (org.javia.arity), written from this project's callers.
package org.javia.arity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compiles expressions against a stack of frames of named constants and functions. The bottom
 * frame holds the built-ins; definitions go to the top frame and are dropped by popFrame.
 */
public class Symbols {

	/** Variable names; an index here is the slot of the variable in Function.Node.eval. */
	static final String[] VARIABLES = {"x", "y", "z", "\u03C5", "\u03BD", "\u03C9"};
	/** Variables from this index on (υ, ν, ω) are polar. */
	private static final int FIRST_POLAR_VARIABLE = 3;
	private static final int LARGEST_FACTORIAL = 170;

	private final ArrayList<HashMap<String, Function>> _frames = new ArrayList<HashMap<String, Function>>();

	public Symbols() {
		HashMap<String, Function> builtins = new HashMap<String, Function>();
		_frames.add(builtins);
		constant("\u03C0", Math.PI);
		constant("e", Math.E);
		// The imaginary unit has no real value.
		constant("i", Double.NaN);
		function("sqrt", 1, v -> Math.sqrt(v[0]));
		function("ln", 1, v -> Math.log(v[0]));
		function("log10", 1, v -> Math.log10(v[0]));
		function("log2", 1, v -> log2(v[0]));
		function("sin", 1, v -> Math.sin(v[0]));
		function("cos", 1, v -> Math.cos(v[0]));
		function("tan", 1, v -> Math.tan(v[0]));
		function("asin", 1, v -> Math.asin(v[0]));
		function("acos", 1, v -> Math.acos(v[0]));
		function("atan", 1, v -> Math.atan(v[0]));
		function("sinh", 1, v -> Math.sinh(v[0]));
		function("cosh", 1, v -> Math.cosh(v[0]));
		function("tanh", 1, v -> Math.tanh(v[0]));
		function("asinh", 1, v -> asinh(v[0]));
		function("acosh", 1, v -> Math.log(v[0] + Math.sqrt(v[0] * v[0] - 1)));
		function("atanh", 1, v -> 0.5 * Math.log1p(2 * v[0] / (1 - v[0])));
		function("abs", 1, v -> Math.abs(v[0]));
		function("perm", 2, v -> perm(v[0], v[1]));
		function("comb", 2, v -> comb(v[0], v[1]));
		function("rnd", 0, v -> Math.random());
	}

	public void pushFrame() {
		_frames.add(new HashMap<String, Function>());
	}

	/** Drops the definitions made since the matching pushFrame; the built-ins always stay. */
	public void popFrame() {
		if (_frames.size() > 1) {
			_frames.remove(_frames.size() - 1);
		}
	}

	public Function compile(String expression) throws SyntaxException {
		if (expression == null) {
			throw new SyntaxException("empty expression", "", 0);
		}
		return new Parser(expression, 0).parse(null);
	}

	/**
	 * Compiles "name=body" into a function carrying that name, for define. A body without
	 * variables makes a constant, one with variables a function of them.
	 */
	public Function compileWithName(String definition) throws SyntaxException {
		if (definition == null) {
			throw new SyntaxException("empty definition", "", 0);
		}
		int equals = definition.indexOf('=');
		if (equals < 0) {
			throw new SyntaxException("definition without '='", definition, 0);
		}
		String name = definition.substring(0, equals).trim();
		if (!isName(name)) {
			throw new SyntaxException("invalid name '" + name + "'", definition, 0);
		}
		if (variableIndex(name) >= 0) {
			throw new SyntaxException("a variable can not be defined: " + name, definition, 0);
		}
		return new Parser(definition, equals + 1).parse(name);
	}

	/** Makes the name of a function from compileWithName known to later compiles. */
	public void define(Function function) {
		if (function == null || function.name == null) {
			throw new IllegalArgumentException("only functions from compileWithName can be defined");
		}
		_frames.get(_frames.size() - 1).put(function.name, function);
	}

	private void constant(String name, double value) {
		function(name, 0, v -> value);
	}

	private void function(String name, int arity, Function.Node body) {
		int[] parameters = new int[arity];
		for (int k = 0; k < arity; k++) {
			parameters[k] = k;
		}
		_frames.get(0).put(name, new Function(name, body, parameters, false));
	}

	private Function lookup(String name) {
		for (int k = _frames.size() - 1; k >= 0; k--) {
			Function f = _frames.get(k).get(name);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private boolean isKnown(String name) {
		return variableIndex(name) >= 0 || lookup(name) != null;
	}

	private static int variableIndex(String name) {
		for (int k = 0; k < VARIABLES.length; k++) {
			if (VARIABLES[k].equals(name)) {
				return k;
			}
		}
		return -1;
	}

	private static boolean isName(String text) {
		if (text.isEmpty() || !Character.isLetter(text.charAt(0))) {
			return false;
		}
		for (int k = 1; k < text.length(); k++) {
			if (!Character.isLetterOrDigit(text.charAt(k))) {
				return false;
			}
		}
		return true;
	}

	/*************************************************************************
	 *	math helpers
	 *************************************************************************/

	private static double log2(double x) {
		double result = Math.log(x) / Math.log(2);
		double whole = Math.rint(result);
		// exact for powers of two
		return Math.pow(2, whole) == x ? whole : result;
	}

	private static double asinh(double x) {
		double a = Math.abs(x);
		return Math.copySign(Math.log(a + Math.sqrt(a * a + 1)), x);
	}

	private static boolean isWhole(double x) {
		return x >= 0 && x == Math.floor(x) && !Double.isInfinite(x);
	}

	static double factorial(double n) {
		// A non-whole argument gives NaN in this stub, whereas the arity library extends factorial
		// to such arguments through the gamma function.
		if (!isWhole(n)) {
			return Double.NaN;
		}
		if (n > LARGEST_FACTORIAL) {
			return Double.POSITIVE_INFINITY;
		}
		double result = 1;
		for (int k = 2; k <= n; k++) {
			result *= k;
		}
		return result;
	}

	private static double perm(double n, double k) {
		if (!isWhole(n) || !isWhole(k)) {
			return Double.NaN;
		}
		if (k > n) {
			return 0;
		}
		double result = 1;
		for (double m = n - k + 1; m <= n && !Double.isInfinite(result); m++) {
			result *= m;
		}
		return result;
	}

	private static double comb(double n, double k) {
		if (!isWhole(n) || !isWhole(k)) {
			return Double.NaN;
		}
		if (k > n) {
			return 0;
		}
		k = Math.min(k, n - k);
		double result = 1;
		for (int m = 1; m <= k && !Double.isInfinite(result); m++) {
			result = result * (n - k + m) / m;
		}
		return result;
	}

	/*************************************************************************
	 *	tokens and parser
	 *************************************************************************/

	private static final int NUMBER = 0;
	private static final int NAME = 1;
	private static final int OPERATOR = 2;
	private static final int END = 3;

	private static final class Token {
		final int type;
		final int position;
		final char operator;
		final String name;
		final double value;

		Token(int type, int position, char operator, String name, double value) {
			this.type = type;
			this.position = position;
			this.operator = operator;
			this.name = name;
			this.value = value;
		}

		boolean is(char c) {
			return type == OPERATOR && operator == c;
		}

		boolean startsOperand() {
			return type == NUMBER || type == NAME || is('(');
		}
	}

	/**
	 * Recursive descent, from the lowest precedence up:
	 * sum: product (('+'|'-') product)*
	 * product: signed (('*'|'/') signed | implicit signed)*, implicit before a number, name or '('
	 * signed: ('+'|'-') signed | power
	 * power: postfix ('^' signed)?, so ^ is right-associative and binds above unary minus
	 * postfix: primary '!'*
	 * primary: number | variable | constant | constant '()' | function '(' arguments ')' | '(' sum ')'
	 */
	private final class Parser {
		private final String _text;
		private final ArrayList<Token> _tokens = new ArrayList<Token>();
		private final boolean[] _usedVariables = new boolean[VARIABLES.length];
		private final int _start;
		private int _next;

		Parser(String text, int start) throws SyntaxException {
			_text = text;
			_start = start;
			tokenize();
		}

		Function parse(String name) throws SyntaxException {
			if (peek().type == END) {
				throw error("empty expression", _start);
			}
			Function.Node body = sum();
			Token rest = peek();
			if (rest.is(')')) {
				throw error("unbalanced bracket", rest.position);
			}
			if (rest.type != END) {
				throw error("unexpected '" + rest.operator + "'", rest.position);
			}
			int count = 0;
			boolean polar = false;
			for (int k = 0; k < VARIABLES.length; k++) {
				if (_usedVariables[k]) {
					count++;
					polar |= k >= FIRST_POLAR_VARIABLE;
				}
			}
			int[] parameters = new int[count];
			count = 0;
			for (int k = 0; k < VARIABLES.length; k++) {
				if (_usedVariables[k]) {
					parameters[count++] = k;
				}
			}
			return new Function(name, body, parameters, polar);
		}

		private SyntaxException error(String message, int position) {
			return new SyntaxException(message, _text, position);
		}

		private Token peek() {
			return _tokens.get(_next);
		}

		private Token peek(int ahead) {
			return _tokens.get(Math.min(_next + ahead, _tokens.size() - 1));
		}

		private Token take() {
			Token t = _tokens.get(_next);
			if (t.type != END) {
				_next++;
			}
			return t;
		}

		private Function.Node sum() throws SyntaxException {
			Function.Node left = product();
			while (peek().is('+') || peek().is('-')) {
				char op = take().operator;
				Function.Node a = left;
				Function.Node b = product();
				left = op == '+' ? v -> a.eval(v) + b.eval(v) : v -> a.eval(v) - b.eval(v);
			}
			return left;
		}

		private Function.Node product() throws SyntaxException {
			Function.Node left = signed();
			while (true) {
				Function.Node a = left;
				if (peek().is('*')) {
					take();
					Function.Node b = signed();
					left = v -> a.eval(v) * b.eval(v);
				} else if (peek().is('/')) {
					take();
					Function.Node b = signed();
					left = v -> a.eval(v) / b.eval(v);
				} else if (peek().startsOperand()) {
					Function.Node b = signed();
					left = v -> a.eval(v) * b.eval(v);
				} else {
					return left;
				}
			}
		}

		private Function.Node signed() throws SyntaxException {
			if (peek().is('+')) {
				take();
				return signed();
			}
			if (peek().is('-')) {
				take();
				Function.Node a = signed();
				return v -> -a.eval(v);
			}
			return power();
		}

		private Function.Node power() throws SyntaxException {
			Function.Node base = postfix();
			if (peek().is('^')) {
				take();
				Function.Node exponent = signed();
				return v -> Math.pow(base.eval(v), exponent.eval(v));
			}
			return base;
		}

		private Function.Node postfix() throws SyntaxException {
			Function.Node node = primary();
			while (peek().is('!')) {
				take();
				Function.Node a = node;
				node = v -> factorial(a.eval(v));
			}
			return node;
		}

		private Function.Node primary() throws SyntaxException {
			Token t = take();
			if (t.type == NUMBER) {
				double value = t.value;
				return v -> value;
			}
			if (t.is('(')) {
				Function.Node inner = sum();
				if (!peek().is(')')) {
					throw error("unbalanced bracket", peek().position);
				}
				take();
				return inner;
			}
			if (t.type != NAME) {
				throw error("missing operand", t.position);
			}
			int slot = variableIndex(t.name);
			if (slot >= 0) {
				_usedVariables[slot] = true;
				return v -> v[slot];
			}
			Function f = lookup(t.name);
			if (f.arity() == 0) {
				// a constant, or a call without arguments such as rnd()
				if (peek().is('(') && peek(1).is(')')) {
					take();
					take();
				}
				return v -> f.eval();
			}
			if (!peek().is('(')) {
				throw error("missing arguments for " + t.name, peek().position);
			}
			take();
			ArrayList<Function.Node> arguments = new ArrayList<Function.Node>();
			if (!peek().is(')')) {
				arguments.add(sum());
				while (peek().is(',')) {
					take();
					arguments.add(sum());
				}
			}
			if (!peek().is(')')) {
				throw error("unbalanced bracket", peek().position);
			}
			take();
			if (arguments.size() != f.arity()) {
				throw error("wrong number of arguments for " + t.name + ": expected " + f.arity()
						+ ", got " + arguments.size(), t.position);
			}
			Function.Node[] nodes = arguments.toArray(new Function.Node[0]);
			return v -> {
				double[] values = new double[nodes.length];
				for (int k = 0; k < nodes.length; k++) {
					values[k] = nodes[k].eval(v);
				}
				return f.call(values);
			};
		}

		/**
		 * Splits the text into numbers, names and operators. A run of letters and digits that is
		 * not a known name is split at its longest known prefix, so "xsin", "πx" and "x2" read as
		 * implicit products while defined names such as "mu0" stay whole.
		 */
		private void tokenize() throws SyntaxException {
			int i = _start;
			int end = _text.length();
			while (i < end) {
				char c = _text.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (isDigit(c) || (c == '.' && i + 1 < end && isDigit(_text.charAt(i + 1)))) {
					i = number(i);
				} else if (Character.isLetter(c)) {
					int j = i + 1;
					while (j < end && Character.isLetterOrDigit(_text.charAt(j))) {
						j++;
					}
					int k = j;
					while (k > i && !isKnown(_text.substring(i, k))) {
						k--;
					}
					if (k == i) {
						throw error("unknown name '" + _text.substring(i, j) + "'", i);
					}
					_tokens.add(new Token(NAME, i, '\0', _text.substring(i, k), 0));
					i = k;
				} else {
					char op = operator(c);
					if (op == '\0') {
						throw error("unexpected character '" + c + "'", i);
					}
					_tokens.add(new Token(OPERATOR, i, op, null, 0));
					i++;
				}
			}
			_tokens.add(new Token(END, end, '\0', null, 0));
		}

		/** Reads a number such as 12, 0.5, .5 or 1.0E-5 starting at i; returns the index after it. */
		private int number(int i) throws SyntaxException {
			int end = _text.length();
			int j = i;
			while (j < end && isDigit(_text.charAt(j))) {
				j++;
			}
			if (j < end && _text.charAt(j) == '.') {
				j++;
				while (j < end && isDigit(_text.charAt(j))) {
					j++;
				}
			}
			// an exponent only when digits follow, so 2e^x stays 2·e^x
			if (j + 1 < end && (_text.charAt(j) == 'e' || _text.charAt(j) == 'E')) {
				int k = j + 1;
				if (operator(_text.charAt(k)) == '+' || operator(_text.charAt(k)) == '-') {
					k++;
				}
				if (k < end && isDigit(_text.charAt(k))) {
					j = k;
					while (j < end && isDigit(_text.charAt(j))) {
						j++;
					}
				}
			}
			if (j < end && _text.charAt(j) == '.') {
				throw error("malformed number", j);
			}
			String digits = _text.substring(i, j).replace('\u2212', '-');
			_tokens.add(new Token(NUMBER, i, '\0', null, Double.parseDouble(digits)));
			return j;
		}
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/** Maps an operator character to its ASCII form, or returns '\0'. */
	private static char operator(char c) {
		switch (c) {
			case '\u2212':
				return '-';
			case '\u00D7':
				return '*';
			case '\u00F7':
				return '/';
			case '+': case '-': case '*': case '/': case '^': case '!': case '(': case ')': case ',':
				return c;
			default:
				return '\0';
		}
	}
}
