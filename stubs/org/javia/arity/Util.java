// Stand-in for the arity expression library (org.javia.arity), written from this project's callers.
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public final class Util {

	/** Decimal exponents below this are written with "E". */
	private static final int MIN_PLAIN_EXPONENT = -5;

	private Util() {
	}

	/**
	 * Formats value rounded to 17 - roundingDigits significant digits (at least 1), without
	 * trailing zeros or a bare point. Magnitudes from 1e-5 up to the number of kept digits are
	 * written plainly, others as mantissa, "E" and exponent (6.02214179E23). NaN, Infinity and
	 * -Infinity are spelled as Double.toString does.
	 */
	public static String doubleToString(double value, int roundingDigits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return Double.toString(value);
		}
		if (value == 0) {
			return "0";
		}
		int digits = Math.max(1, Math.min(17, 17 - roundingDigits));
		BigDecimal rounded = BigDecimal.valueOf(value)
				.round(new MathContext(digits, RoundingMode.HALF_UP))
				.stripTrailingZeros();
		int exponent = rounded.precision() - rounded.scale() - 1;
		if (exponent >= MIN_PLAIN_EXPONENT && exponent < digits) {
			return rounded.toPlainString();
		}
		String mantissa = rounded.unscaledValue().abs().toString();
		StringBuilder out = new StringBuilder();
		if (rounded.signum() < 0) {
			out.append('-');
		}
		out.append(mantissa.charAt(0));
		if (mantissa.length() > 1) {
			out.append('.').append(mantissa, 1, mantissa.length());
		}
		return out.append('E').append(exponent).toString();
	}
}
