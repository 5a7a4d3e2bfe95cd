/*
 * Checks evaluation through the handler that both the calculator and the plotter use. Each input
 * goes to parseInput, and result() reads the result text of the newest history row. Inputs within
 * a test build on one another, because entry ids, Ans and definitions refer to earlier entries.
 */
package com.alrero.android.scientificplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;

import org.javia.arity.SyntaxException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calculation rules that the calculator's and the plotter's jobs rest on, through ParseHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseHandlerTest {

	private ParseHandler handler;

	@Before
	public void start() {
		handler = ((ScientificPlotterApplication) RuntimeEnvironment.getApplication()).getParseHandler();
	}

	/**
	 * parseInput puts its entry at index 0, so the newest result is read there. Negative results
	 * carry the minus sign U+2212.
	 */
	private String result(String input) throws SyntaxException {
		handler.parseInput(input);
		return handler.getHistoryList().get(0).get(History.KEY_RESULT);
	}

	@Test
	public void operatorsFollowPrecedenceInAsciiAndUnicode() throws SyntaxException {
		assertEquals("14", result("2+3*4"));
		// -2^2 is −(2²), and the next input's Ans takes that −4 and squares it to 16. 2^3^2 groups
		// from the right as 2^9 = 512, while ÷ and × go left to right, so (6÷3)×2 = 4.
		assertEquals("\u22124", result("-2^2"));
		assertEquals("16", result("Ans^2"));
		assertEquals("0.5", result("2^-1"));
		assertEquals("512", result("2^3^2"));
		assertEquals("4", result("6\u00F73\u00D72"));
		assertEquals("3", result("5\u22122"));
		assertEquals("24", result("4!"));
		// The double sum 0.30000000000000004 is shown rounded as 0.3.
		assertEquals("0.3", result("0.1+0.2"));
	}

	@Test
	public void adjacentOperandsMultiply() throws SyntaxException {
		// 2π is shown rounded to 12 significant digits.
		assertEquals("6.28318530718", result("2\u03C0"));
		assertEquals("6", result("(1+1)(2+1)"));
		assertEquals("6", result("3abs(-2)"));
	}

	@Test
	public void constantsAndDefinedFunctionsResolve() throws SyntaxException {
		assertEquals("9.81", result("g"));
		handler.parseInput("f=x^2+1");
		assertEquals("10", result("f(3)"));
		assertEquals("x^2+1", handler.getDefinedElement("f"));
		// Ids count the entries of this test from 1, definitions included. @1 is g (9.81), so
		// 2(@1) = 19.62, @5 is 1+x and @7 is x^2.
		assertEquals("19.62", result("2(@1)"));
		// a reference and its argument are each taken whole
		handler.parseInput("1+x");
		assertEquals("4", result("2@5(1)"));
		handler.parseInput("x^2");
		assertEquals("9", result("@7(1+2)"));
		// a definition whose value is already an entry is made all the same
		handler.parseInput("x^3");
		handler.parseInput("q=x^3");
		assertEquals("8", result("q(2)"));
		// a reference leaves a longer one that starts alike whole
		assertEquals("17.81", result("@1+@11"));
		assertEquals("1.256637061436E\u22126", result("mu0"));
		assertEquals("2", result("ln(e^(2))"));
		// names keep their case, so 2G is not the entry 2g
		assertEquals("19.62", result("2g"));
		assertEquals("1.3346E\u221210", result("2G"));
		// Going on the same input again keeps the newest entry's id unchanged.
		int id = handler.getIDOfHistoryItem(0);
		assertEquals("1.3346E\u221210", result("2G"));
		assertEquals(id, handler.getIDOfHistoryItem(0));
	}

	@Test
	public void sumAndProductExpandOverLambda() throws SyntaxException {
		// Sum{λ,1,3} = 1+2+3, Mul{λ,1,4} = 1·2·3·4, and λ^2 over −2 to 2 is 4+1+0+1+4.
		assertEquals("6", result("Sum{\u03BB,1,3}"));
		assertEquals("24", result("Mul{\u03BB,1,4}"));
		assertEquals("10", result("Sum{\u03BB^2,-2,2}"));
		// the expansion and each factor of a product are taken whole
		assertEquals("12", result("2Sum{\u03BB,1,3}"));
		// Mul{λ+1,1,3} = 2·3·4 = 24.
		assertEquals("24", result("Mul{\u03BB+1,1,3}"));
	}

	@Test
	public void deriveAndTaylorEntriesBecomeGraphs() throws SyntaxException {
		// Derive and Taylor inputs switch the handler to a Cartesian graph whose first function is
		// the result, so sin' at 1 is cos 1.
		handler.parseInput("Derive{sin(x),1}");
		assertEquals(DrawMode.Graph2DCartesian, handler.get_drawMode());
		assertEquals(Math.cos(1), handler.getFunctionDB().get(0).getBaseOrder().eval(1), 1e-4);
		// Taylor{sin(x),0,3} is x − x³/6, so at 0.5 it gives 0.5 − 0.125/6. At order 0 about 0,
		// only sin(0) = 0 remains.
		handler.parseInput("Taylor{sin(x),0,3}");
		assertEquals(DrawMode.Graph2DCartesian, handler.get_drawMode());
		assertEquals(0.5 - 0.125 / 6, handler.getFunctionDB().get(0).getBaseOrder().eval(0.5), 1e-8);
		handler.parseInput("Taylor{sin(x),1,1}");
		assertEquals(Math.sin(1) + Math.cos(1) * 0.5, handler.getFunctionDB().get(0).getBaseOrder().eval(1.5), 1e-6);
		handler.parseInput("2Taylor{sin(x),1,1}");
		assertEquals(2 * (Math.sin(1) + Math.cos(1) * 0.5), handler.getFunctionDB().get(0).getBaseOrder().eval(1.5), 1e-6);
		handler.parseInput("Taylor{sin(x),0,0}");
		assertEquals(0, handler.getFunctionDB().get(0).getBaseOrder().eval(0.5), 0);
	}

	@Test
	public void anUnknownNameRaisesSyntaxException() {
		try {
			handler.parseInput("foo(2)");
			fail();
		} catch (SyntaxException e) {
			assertTrue(e.getMessage().length() > 0);
		}
		// These inputs are malformed in turn: a bare @, an unclosed parenthesis, an unclosed
		// brace, and a square bracket holding one part.
		assertThrows(SyntaxException.class, () -> handler.parseInput("5+@"));
		assertThrows(SyntaxException.class, () -> handler.parseInput("@1("));
		assertThrows(SyntaxException.class, () -> handler.parseInput("Sum{Sum{\u03BB,1,2},1,3"));
		assertThrows(SyntaxException.class, () -> handler.parseInput("[sin(x)]"));
	}

	@Test
	public void squareRootOfMinusOneIsNotANumber() throws SyntaxException {
		// An undefined real result becomes the app's NaN text rather than an exception.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.result_error_nan), result("sqrt(-1)"));
	}
}
