package com.alrero.android.scientificplotter.util;

public class Mathematics {
		
	private static final int NACHKOMMASTELLEN = 2;

	/**
	 * Calculates the dimension or the order of a double number. For example
	 * helpful to calculate aspects from internal dime width and output dime
	 * width.
	 * 
	 * @param d
	 *            double number to handle
	 * @param base
	 *            not used, the dimension is always calculated to base ten
	 * @return the value with the definition of its dimension.
	 */
	public static int getDimension(double d,double base) {
		// Zero gets dimension 0 instead of the infinite log10(0).
		double tempDimension = d == 0 ? 0 : Math.log10(Math.abs(d));
		int dim = (int) (Double.isInfinite(tempDimension) || Double.isNaN( tempDimension) ? 0 : tempDimension); 
		if(d != 0 && dim <= 0){
			// The cast truncates toward zero, so for small values one is subtracted: 0.05 gives
			// log10 −1.3, truncated to −1, and 10·0.05 = 0.5 < 1, so −2.
			dim = Math.pow(10, dim * -1) * Math.abs(d) < 1 ? dim - 1 : dim;			
		}
		return dim;
	}
	
	/**
	 * Calculates the dimension to base ten of an double value.
	 * @param d
	 * @return the dimension of d
	 */
	public static int getDimension(double d){
		return getDimension(d, 10);
	}

	/**
	 * Calculates the modulus operation for a double value
	 * <table>
	 * <tr>
	 * <td>10 % 0,3</td><td>=</td><td>0,1</td>
	 * </tr>
	 * <tr>
	 * <td>14 % 0,3</td><td>=</td><td>0,2</td>
	 * </tr>
	 * </table>
	 * @param value
	 * @param base
	 * @return the remainder of value divided by base
	 */
	public static double modulus(double value, double base) {
		// Modulos
		int valueDimension = getDimension(value, base), baseDimension = getDimension(base, base);
		
		double returnValue;

		// base is checked only after getDimension has run on it; a zero base still throws.
		if (base == 0)
			throw new ArithmeticException(
					"Mathemtatics modulus - Modulo is croaked! Should always be greater than zero, was: "
							+ base);
		
			// Small operands are scaled to whole numbers first so the remainder avoids binary
			// fraction error: 10 % 0.3 uses power 2, 1000 % 30 = 10, so 0.1.
			if (valueDimension < 0 || baseDimension < 0) {
				valueDimension = valueDimension < 0 ? valueDimension * -1
						: valueDimension;
				baseDimension = baseDimension < 0 ? baseDimension * -1
						: baseDimension;
	
				valueDimension = valueDimension > baseDimension ? valueDimension + 1
						: baseDimension + 1;
	
				long valueNew = Math.round((value * Math.pow(10,
						valueDimension)));
				long baseNew = Math
						.round((Math.pow(10, valueDimension) * base));
	
				returnValue = (valueNew % baseNew) / Math.pow(10, valueDimension);
				
			} else
				returnValue = value % base;

		return returnValue;
	}
	
	public static double round(double value,int i){
		// i shifts the number of kept decimals from 2: i = 0 rounds 3.14159 to 3.14, i = 1 to 3.1.
		double returnValue = Math.round( Math.pow(10,(NACHKOMMASTELLEN-i)) * value ) / Math.pow(10, (NACHKOMMASTELLEN-i));
		return returnValue;
	}
}
