/*
 * Groups the app's fixed value sets as nested enums: graph kinds, variable symbols, log tags, axis
 * and plot settings, calculator keys, draw modes and color themes. Most constants only carry data
 * in their fields. Resolution derives a scale from Options.ClientWidth and an angle threshold from
 * its recursion limit. DrawMode maps an arity, a graph type and a polar flag to a drawing mode and
 * tells whether that mode is a 2D plot.
 */
package com.alrero.android.scientificplotter.util;

import android.graphics.Color;

import com.alrero.android.scientificplotter.Options;

public class Enumerator {

	public enum GraphType{
		Numeric,
		Cartesian,
		Polar,
		Parametric
	}
	
	public enum HidderButtonType{
		SubMenu(0),
		FunctionPopup(1);
		
		public int value;
		
		private HidderButtonType(int value){
			this.value = value;
		}
	}
	
	public enum VARIABLES{
		CartesianX("x"),
		CartesianY("y"),
		CartesianZ("z"),
		NonCartesianU("\u03C5"),
		NonCartesianV("\u03BD"),
		NonCartesianW("\u03C9"),
		ParameterK("\u03BA"),
		ParameterL("\u03BB");
		
		/**
		 * Symbol for the variable; the Greek letters are the same characters as the display text
		 * of FUNCTION's U, V, W, K and L keys.
		 */
		public String text;
		
		private VARIABLES(String text){
			this.text = text; 
		}
	}
	
	public enum LogLevel{
		Misc("Misc"),
		History("History"),
		Options("Options"),
		Error("Error"),
		Params("Params"),
		Scale("Scale"),
		Timing("Timing"),
		Graph("Graph"),
		TouchInteraction("TouchInteraction"),
		KeyInteraction("KeyInteraction"),
		Lengend("Legend"),		
		Locator("Locator"),
		Test("Test"),
		Ads("Ads"),
		Plot("Plot"),
		DrawGraph2d("DrawGraph2d"),
		DivideLT("DivideLT");
		
		/**
		 * Used as the Android log tag by Logger, which writes Error entries even when its optional
		 * flag is false.
		 */
		public String text;
		
		private LogLevel(String text){
			this.text = text; 
		}
	}
	
	public enum ScaleType{
		LinearScale,
		LogScale;
	}
	
	public enum TicPosition{
		Inside,
		Outside,
		Cross
	}
	
	public enum PlotMode{
		Box,
		Cross
	}
	
	public enum LocatorMode{
		Touch,
		Graph
	}
	
	/**
	 * Quality presets pairing a width divisor with a recursion limit: down the list the divisor
	 * grows (4 to 24) while the recursion limit shrinks (13 to 3).
	 */
	public enum Resolution{
		Very_High(4,13),
		High(8,10),
		Medium(16,7),
		Low(20,4),
		Very_Low(24,3);
		
		private int scale;
		private int maxRecursion;
		
		/**
		 * Same 20 for every constant; getMinDivergenz subtracts maxRecursion from it to get an
		 * angle in degrees.
		 */
		private final int goldenResolutionNumber = 20;
		
		private Resolution(int scale,int maxRec){
			this.scale = scale;
			this.maxRecursion = maxRec;
		}
		
		/**
		 * Options.ClientWidth divided by scale, so a smaller divisor gives a larger result, e.g.
		 * High divides the width by 8 and Very_Low by 24.
		 */
		public double getScale(){
			return Options.ClientWidth / scale;
		}
		
		public int getMaxRecursion(){
			return maxRecursion;
		}
		
		/**
		 * Converts (20 - maxRecursion) degrees to radians: Very_High gives 7 degrees, about 0.122,
		 * and Very_Low 17 degrees, about 0.297, so more recursion pairs with a smaller angle.
		 */
		public double getMinDivergenz(){
			return (goldenResolutionNumber - maxRecursion) * Math.PI / 180;
		}
	}
	
	/**
	 * Calculator keys: display is the key label, add the activity text and shift a number kept as
	 * a string. Labels repeat, e.g. MUL_ADD and MUL both show "Mul" and differ only in add, so a
	 * label alone does not identify a constant.
	 */
	public enum FUNCTION {
		//Numeric Inputs
		ONE("1","1","0"),
		TWO("2","2","0"),
		THREE("3","3","0"),
		FOUR("4","4","0"),
		FIVE("5","5","0"),
		SIX("6","6","0"),
		SEVEN("7","7","0"),
		EIGHT("8","8","0"),
		NINE("9","9","0"),
		ZERO("0","0","0"),
		
		//Brackets
		NULL("","","0"),
		BRACKET_ENCLOSE("(..)","","0"),
		BRACKET_LEFT("(","(","0"),
		BRACKET_RIGHT(")",")","0"),
		BRACKET_PARAMETRIC_ENCLOSE("[,]","[,]","2"),
		BRACKET_PARAMETRIC_LEFT("[","[","0"),
		BRACKET_PARAMETRIC_RIGHT("]","]","0"),
		BRACKET_SPECIAL_LEFT("{","{","0"),
		BRACKET_SPECIAL_Right("}","}","0"),
		
		//Basic OPERATORS (+-*/=)
		PLUS("+","+","0"),
		MINUS("\u2212","\u2212","0"),
		DIVIDE("\u00F7","\u00F7","0"),
		MULTIPLY("\u00D7","\u00D7","0"),
		EQUAL("=","=","0"), 
		
		//Special Characters
		ID("@","@","0"),
		ANS("Ans","Ans","0"),
		RND("Rnd","rnd()","0"),
		IMAGINARY("i","i","0"),
		
		//Special functiones
		MUL_ADD("Mul","Mul{,,}","3"),
		MUL("Mul","","0"),
		SUM_ADD("Sum","Sum{,,}","3"),
		SUM("Sum","","0"),
		DERIVE_ADD("Derive","Derive{,}","2"),
		DERIVE("Derive","","0"),
		INTEGRATE_ADD("Integrate","Integrate{,,}","3"),
		INTEGRATE("Integrate","","0"), 
		TAYLOR_ADD("Taylor","Taylor{,,}","3"),
		TAYLOR("Taylor","","0"), 
		SPF("SPF","","0"), 
		
		//Separators
		COMMA(",",",","0"),
		SEMICOLON(";",";","0"),
		DOT(".",".","0"),
		
		//Control keys
		SHIFT("shift","","0"), 
		/**
		 * Cursor keys carry no add text; their shift is 1 for LEFT and -1 for RIGHT.
		 */
		LEFT("\u2190","","1"),
		RIGHT("\u2192","","-1"),
		UNDO("\u21A9","","0"),
		REDO("\u21AA","","0"),
		DEL("\u21E6","","0"),
		
		
		//Helpfull functions
		FAC("!","!","0"),
		INVERS("\u2227-1","^-1","0"),
		POW_Invers("\u2227(1/)","^(1/)","1"),
		PI("\u03C0","\u03C0","0"),
		E("e","e","0"), 
		E_POW("e^","e^()","1"),
		
		//Variables
		X("x","x","0"),
		Y("y","y","0"),
		Z("z","z","0"),
		U("\u03C5","\u03C5","0"),
		V("\u03BD","\u03BD","0"),
		W("\u03C9","\u03C9","0"),
		K("\u03BA","\u03BA","0"),
		L("\u03BB","\u03BB","0"),
		X_POW("x^","x^()","1"),
		Y_POW("y^","y^()","1"),
		Z_POW("z^","z^()","1"),
		U_POW("\u03C5^","\u03C5^()","1"),
		V_POW("\u03BD^","\u03BD^()","1"),
		W_POW("\u03C9^","\u03C9^()","1"),
		K_POW("\u03BA^","\u03BA^()","1"),
		 
		//Powfunctions
		POW("^","^","0"),
		TWO_POW("^2","^2","0"),
		THREE_POW("^3","^3","0"),
		SQRT("\u221A","sqrt()","1"),
		
		//LoG
		LOG10("log10","log10()","1"),
		LOG2("log\u2082","log2()","1"),
		LN("ln" ,"ln()","1"), 
		
		//Trigonometry
		SIN("sin","sin()","1"),
		COS("cos","cos()","1"),
		TAN("tan","tan()","1"), 
		ASIN("asin","asin()","1"),
		ACOS("acos","acos()","1"),
		ATAN("atan","atan()","1"),
		SINH("sinh","sinh()","1"),
		COSH("cosh","cosh()","1"),
		TANH("tanh","tanh()","1"), 
		ASINH("asinh","asinh()","1"),
		ACOSH("acosh","acosh()","1"),
		ATANH("atanh","atanh()","1"),
		
		//Other Functions
		ABS("|x|","abs()","1"),
		PERM("nPr","perm(,)","2"),
		COMB("nCr","comb(,)","2");
		
		public String display;
		public String add;
		/**
		 * Shown values range from -1 to 3; in entries such as sin() (1), perm(,) (2) and Sum{,,}
		 * (3) it equals the count of characters after the opening bracket, though rnd() has 0 and
		 * ^(1/) has 1.
		 */
		public String shift;
		
		FUNCTION(String display,String add, String shift){
			this.display = display;
			this.add = add;
			this.shift = shift;
		}
		
		/**
		 * Return all relevant information of the Enum as String Array.
		 * <ul>
		 * <li>0: displayText
		 * <li>1: activity Text
		 * <li>2: shift factor
		 * </ul>
		 * @return the display text, activity text and shift factor
		 */
		public String[] getList(){
			// Builds a new array on each call, so writing into it leaves the constant's fields
			// unchanged.
			return new String[]{display,add,shift};
		}
	}
	
	public static enum SpecialFunction{
		SPECIAL_FUNCTION_TAYLOR,
		SPECIAL_FUNCTION_INTEGRATE,
		SPECIAL_FUNCTION_DERIVE,
		SPECIAL_FUNCTION_SUMMATION,
		SPECIAL_FUNCTION_MULTIPLY
	}
	
	public static enum DrawMode{
		NotAGraph(-1), // number=-1
		Number(0), // number=0
		Graph2DCartesian(1), // number=1
		Graph2DPolar(2), // number=2
		Graph2DParametric(3), // number=3
		Graph3DCartesian(4), // number=4
		Graph3DPolar(5), // number=5
		Graph3DParametric(6);// number=6
		 
		private DrawMode(int value){
			this.value = value;
		}
		
		/**
		 * Equals the ordinal minus one in the declared order, from NotAGraph at -1 to
		 * Graph3DParametric at 6.
		 */
		private int value;

		public int getValue() {
			return value;
		}
		
		/**
		 * Ignores the constant it is called on; the result depends only on the arguments. Arity 0
		 * gives Number, Parametric type takes precedence over isPolar, and isPolar only chooses
		 * Polar over Cartesian for other types. Example: arity 2, type Polar, isPolar false gives
		 * Graph3DCartesian; arity 3 or a negative arity gives NotAGraph.
		 */
		public DrawMode optainDrawMode(int arity,GraphType type,boolean isPolar){
			DrawMode mode;
			if (isPolar) {
				switch (arity) {
				case 0:
					mode = DrawMode.Number;
					break;
				case 1:
					mode = type == GraphType.Parametric ? DrawMode.Graph2DParametric
							: DrawMode.Graph2DPolar;
					break;
				case 2:
					mode = type == GraphType.Parametric ? DrawMode.Graph3DParametric
							: DrawMode.Graph3DPolar;
					break;
				default:
					mode = DrawMode.NotAGraph;
					break;
				}
			} else {
				switch (arity) {
				case 0:
					mode = DrawMode.Number;
					break;
				case 1:
					mode = type == GraphType.Parametric ? DrawMode.Graph2DParametric
							: DrawMode.Graph2DCartesian;
					break;
				case 2:
					mode = type == GraphType.Parametric ? DrawMode.Graph3DParametric
							: DrawMode.Graph3DCartesian;
					break;
				default:
					mode = DrawMode.NotAGraph;
					break;
				}
			}
			return mode;
		}
		
		/**
		 * True only for the three Graph2D modes; NotAGraph, Number and every 3D mode fall through
		 * to false.
		 */
		public boolean is2DPlot(){
			boolean plot2D = false;
			switch (this) {
			case Graph2DCartesian:
			case Graph2DPolar:
			case Graph2DParametric:
				plot2D = true;
				break;
			case NotAGraph:
			case Number:
			case Graph3DCartesian:
			case Graph3DPolar:
			case Graph3DParametric:
			default:
				break;
			}
			return plot2D;
		}
	}
	
	/**
	 * Theme colors as ARGB ints in the order background, axis, major grid, minor grid.
	 */
	public enum ColorStyle{
		WhiteBlack(Color.WHITE, Color.BLACK, Color.GRAY,Color.LTGRAY),
		BlackGrenn(Color.BLACK, Color.GREEN, Color.YELLOW,0xFFFFFF7A),
		WhiteLTRed(Color.WHITE, Color.RED, Color.MAGENTA,0xFFFF7AFF);
		
 
		public int bgColor;
		public int axisColor;
		public int majorGridColor;
		public int minorGridColor;
		
		private ColorStyle(int bgcolor,int axiscolor,int majorgridcolor,int minorgridcolor){
			this.bgColor = bgcolor;
			this.axisColor = axiscolor;
			this.majorGridColor = majorgridcolor;
			this.minorGridColor = minorgridcolor;
		}
		
	}
}
