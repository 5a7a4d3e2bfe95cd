/*
 * Wraps one user-defined function for plotting: a single expression, or two for a parametric
 * curve, each compiled by the shared arity Symbols compiler. It also holds the function's display
 * state: visibility, expanded panels, colors, found roots and extrema. The inner
 * FunctionAndDefinition keeps both the entered text and an internal text in which brace calls for
 * Taylor, derive, sum and product are expanded into plain expressions. Those expansions build
 * numeric derivatives as text, using a central difference quotient whose step placeholder is
 * swapped for a small constant before compiling. The compiler and the compiled Functions are
 * transient, so after deserialization setCompiler must supply the compiler, which then recompiles
 * both parts.
 */
package com.alrero.android.scientificplotter.function;

import android.content.Context;
import android.graphics.Color;

import com.alrero.android.scientificplotter.ParseHandler;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Enumerator.GraphType;
import com.alrero.android.scientificplotter.util.Enumerator.LogLevel;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.PairOfValues;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Stack;

import org.javia.arity.Function;
import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

@SuppressWarnings("serial")
public class FunctionWrapper implements Serializable,
        Comparable<FunctionWrapper> {

    /**
     * Placeholder for the step h inside generated difference-quotient text. It is always swapped
     * for DIFFERENTIAL_QUOTIENT_FAKTOR before the text is compiled or evaluated.
     */
    private static final String DIFFERENTIAL_QUOTIENT_ITEM = "deltah";
    /**
     * Step size h of the central difference, inserted as text. An order-n quotient divides by
     * (2h)^n, so the error from this step grows with the order.
     */
    private static final String DIFFERENTIAL_QUOTIENT_FAKTOR = "0.0000314";
    /**
     * Joins definition and expression in the display name, as in definition + "=" + expression.
     */
    public final static String DEFINITIION_SEPARATOR = "=";
    private static final long serialVersionUID = -1316071541611111502L;
    /**
     * Transient, so it is null after deserialization until setCompiler is called. Compiling
     * through FunctionAndDefinition uses this field.
     */
    private transient Symbols _symbols;
    private String _displayName;
    private FunctionAndDefinition _function;
    /**
     * Only set for parametric curves, or for derivatives of a wrapper that had a second part;
     * otherwise null. Every method that touches it checks for null first, except eval2.
     */
    private FunctionAndDefinition _function2;
    private GraphType _type;
    private boolean _visible;
    private boolean _hidderExpanded;
    private boolean _hidderRootsExpanded;
    private boolean _hidderExtremaExpanded;
    private String _result;
    private boolean _axisY;
    private boolean _showDifferentials;
    private String _differentiationOrders;
    /**
     * Derivative order for wrappers made by the copy constructor;
     * FunctionListEntry.BASE_FUNCTION_ORDER for plain ones.
     */
    private int _order;
    private int _drawingColor;
    /**
     * Filled through addRootPosition with no duplicate check, and read back in insertion order by
     * getNullstellen.
     */
    private ArrayList<Double> _rootList;
    private boolean _showRoot;
    private int _rootsColor;
    private boolean _showExtrema;
    /**
     * Each entry is ((x, y), isMaximum). addExtrema keeps x unique by exact equality.
     */
    private ArrayList<PairOfValues<PairOfValues<Double, Double>, Boolean>> _extremStellen;
    private int _extremaColor;


    /**
     * Builds the derivative of order n of func from func's entered text, not its expanded text. It
     * copies the compiler, type and color, and names the result ∂(n) plus the source name. Both
     * parts are differentiated when func has a second one.
     */
    public FunctionWrapper(final FunctionWrapper func, final int order) throws SyntaxException {
        _symbols = func.getCompiler();
        _displayName = "\u2202(" + order + ")" + func.getDisplayName();
        final String unparsedFunction = func.getFunction().get_functionString();
        final String unparsedFunction2 = func.getFunction2() == null ? null
                : func.getFunction2().get_functionString();
        _order = order;
        _type = func.get_Type();
        _drawingColor = func.get_drawingColor();
        // Resets visibility, panels, roots and extrema to defaults; none of that state is copied
        // from func.
        init();

        // Example, order 1 and variable v: i=0 gives prefactor -1.0 and term (v+-1*deltah), i=1
        // gives 1.0 and (v+1*deltah). The text is therefore
        // (-1.0*(f(v-h))+1.0*(f(v+h)))/(2*deltah)^1, and deltah then becomes 0.0000314.
        final String parsedFunction = this.calculateDifferentialQuotient(unparsedFunction, order)
                .replaceAll(DIFFERENTIAL_QUOTIENT_ITEM,
                        DIFFERENTIAL_QUOTIENT_FAKTOR);
        final String parsedFunction2 = unparsedFunction2 == null ? "" : this
                .calculateDifferentialQuotient(unparsedFunction2, order).replaceAll(
                        DIFFERENTIAL_QUOTIENT_ITEM,
                        DIFFERENTIAL_QUOTIENT_FAKTOR);

        _function = new FunctionAndDefinition("\u2202(" + order + ")"
                + func.get_definedName(), parsedFunction);
        _function.compile();

        // parsedFunction2 is empty exactly when func had no second part, so _function2 stays null
        // in that case.
        if (parsedFunction2.length() > 0) {
            _function2 = new FunctionAndDefinition("\u2202(" + order
                    + ")" + func.get_definedName(), parsedFunction2);
            _function2.compile();
        }
    }


    /**
     * A definition containing "@" makes the display name just the expression. Otherwise the
     * display name is definition=expression. Parametric input has the form [first,second]; any
     * other type compiles the whole expression as one part.
     */
    public FunctionWrapper(final Symbols compiler, final String definition, String function,
                           final GraphType type, final int color) throws SyntaxException {
        // init touches none of the fields set below, so calling it first leaves them intact.
        this.init();
        _symbols = compiler;
        _displayName = definition.contains("@") ? function
                : definition + DEFINITIION_SEPARATOR + function;
        _type = type;
        _drawingColor = color;
        _order = FunctionListEntry.BASE_FUNCTION_ORDER;

        if (_type == GraphType.Parametric) {
            String def1 = definition;
            String def2 = definition;
            // With an "@" definition the two parts get distinct names by appending "a" and "b";
            // otherwise both parts share the definition name.
            if (definition.contains("@")) {
                def1 += "a";
                def2 += "b";
            }
            function = function.replaceAll("\\[", "");
            function = function.replaceAll("\\]", "");
            // Splits at every comma, and only parts[0] and parts[1] are used. Example:
            // "[cos(t),sin(t)]" becomes "cos(t)" and "sin(t)".
            final String[] parts = function.split(",");
            if (parts.length < 2) {
                throw new SyntaxException("FunctionWrapper - constructor - parametric function needs two parts", function, 0);
            }
            _function = new FunctionAndDefinition(def1, parts[0]);
            _function.compile();
            _function2 = new FunctionAndDefinition(def2, parts[1]);
            _function2.compile();
        } else {
            _function = new FunctionAndDefinition(definition, function);
            _function.compile();
        }

    }


    private void init() {
        _visible = true;
        _hidderExpanded = false;
        _hidderRootsExpanded = false;
        _hidderExtremaExpanded = false;
        _axisY = true;
        _showDifferentials = false;
        _differentiationOrders = "";
        _showRoot = false;
        _rootList = new ArrayList<Double>();
        _rootsColor = Color.BLACK;
        _showExtrema = false;
        _extremStellen = new ArrayList<PairOfValues<PairOfValues<Double, Double>, Boolean>>();
        _extremaColor = Color.BLACK;
    }


    /**
     * Builds the Taylor polynomial of the given order around xvalue as expression text. For each
     * i, the i-th difference quotient is evaluated at xvalue and the term (c/i!)*(v-xvalue)^i is
     * added. Throws SyntaxException when no compiler is set.
     */
    private String calculateTaylor(final String function, final double xvalue, final int order)
            throws SyntaxException {
        String output = "";
        if (_symbols != null) {
            String unknownVariable;
            if (function.contains(Enumerator.FUNCTION.U.add)) {
                unknownVariable = Enumerator.FUNCTION.U.add;
            } else {
                unknownVariable = Enumerator.FUNCTION.X.add;
            }
            for (int i = 0; i <= order; i++) {
                // The step placeholder is replaced before the variable, so replacing the variable
                // cannot hit letters inside "deltah". After both replacements the text holds only
                // numbers.
                String parsedFunction =
                        this.calculateDifferentialQuotient(function, i).replaceAll(DIFFERENTIAL_QUOTIENT_ITEM,DIFFERENTIAL_QUOTIENT_FAKTOR)
                        .replaceAll(unknownVariable, "" + xvalue);
                // Evaluated with no argument because the variable has already been replaced by the
                // number. For i=0 the quotient is f itself, so this gives f(xvalue).
                final double res = _symbols.compile(parsedFunction).eval();
                if (res != 0) {
                    // The coefficient is divided by i! as it is, and the polynomial is written in
                    // the input's variable.
                    output += "(" + res + "/"
                            + this.factorial(i) + ")*(" + unknownVariable + "-" + xvalue + ")^" + i;
                    output += "+";
                }
            }
        } else {
            final SyntaxException ex = new SyntaxException();
            ex.message = "FunctionWrapper - calculateTaylor - function: "
                    + function + " - Symbol was null";
            throw ex;
        }

        // Strips the trailing "+". If every term evaluated to 0, output is empty and the
        // polynomial is 0.
        return output.length() > 0 ? output.substring(0, output.length() - 1) : "0";
    }


    /**
     * Returns the central difference quotient of the given order as text with the deltah
     * placeholder still in it. The variable is U when the text contains it, otherwise X. Order 0
     * gives (1.0*(f(v+0*deltah)))/(2*deltah)^0, which is f itself.
     */
    private String calculateDifferentialQuotient(final String function, final int order) {
        String output = "";
        String unknownVariable;
        if (function.contains(Enumerator.FUNCTION.U.add)) {
            unknownVariable = Enumerator.FUNCTION.U.add;
        } else {
            unknownVariable = Enumerator.FUNCTION.X.add;
        }

        // central quotient: sum of (-1)^(n-k)*C(n,k)*f(x+(2k-n)*deltah) with k=0,1,...,n
        for (int i = 0; i <= order; i++) {
            double prefactor = Math.pow(-1, order - i)
                    * this.binomial(order, i);
            // replaceAll runs a single pass, so the variable inside the inserted "(v+k*deltah)" is
            // not replaced again.
            String parsedFunction = function.replaceAll(unknownVariable, "("
                    + unknownVariable + "+" + (2 * i - order) + "*"+DIFFERENTIAL_QUOTIENT_ITEM+")");
            output += prefactor + "*(" + parsedFunction + ")";
            output += "+";
        }
        // Removes the trailing "+". The loop runs at least once only for order >= 0; a negative
        // order leaves output empty and substring throws StringIndexOutOfBoundsException.
        output = output.substring(0, output.length() - 1);
        final String deltaT = "(2*"+DIFFERENTIAL_QUOTIENT_ITEM+")^" + order;
        output = "(" + output + ")/" + deltaT;

        return output;
    }


    /**
     * Uses C(n,k)=C(n,n-k) to keep the recursion depth at most n/2. The result is a double, so
     * large n gives approximate values. Example: C(4,3) becomes C(4,1)=C(3,0)*4/1=4.
     */
    private double binomial(final int n, int k) {
        if (k > n / 2) {
            k = n - k; // Binomialkoeffizent ist symetrisch
        }

        if (k > 0 && n > 0) {
            return binomial(n - 1, k - 1) * n / k; // C(n,k) = C(n-1,k-1)*n/k
        }
        return 1;
    }


    /**
     * Returns value! in decimal. BigInteger keeps large orders from overflowing, and 0 or any
     * negative value gives "1". The string becomes a divisor in the Taylor text.
     */
    private String factorial(final int value) {
        BigInteger res = BigInteger.ONE;
        for (int i = 1; i <= value; i++) {
            res = res.multiply(BigInteger.valueOf(i));
        }
        return res + "";
    }


    // Returns the index of the '}' closing an already opened '{', or -1 if unbalanced.
    private int findIndexOfClosingBracket(final String input, int startIndex) {
        int closingPosition = startIndex;
        final Stack<Character> brackets = new Stack<Character>();
        // The pushed '{' stands for the bracket already opened before startIndex. Closing it
        // empties the stack and ends the scan.
        brackets.push('{');
        // The body reads a character before the length check, so startIndex must lie inside input.
        do {
            if (input.charAt(startIndex) == '{') {
                brackets.push('{');
            } else if (input.charAt(startIndex) == '}') {
                if (brackets.peek().charValue() != '{') {
                    System.out.print("Fehler 1!\n");
                    return -1;
                }
                closingPosition = startIndex;
                brackets.pop();
                if (brackets.isEmpty()) {
                    break;
                }
            }
            startIndex++;
        } while (startIndex < input.length());
        // Reaching the end with unmatched brackets gives -1, which callers turn into a
        // SyntaxException.
        if (!brackets.isEmpty()) {
            System.out.print("findIndexOfClosingBracket - Stack not Empty");
            closingPosition = -1;
        }
        return closingPosition;
    }


    /**
     * Stores the compiler and compiles both parts. compile only builds a Function where none is
     * held, so a wrapper that already has compiled Functions keeps them under a new compiler.
     */
    public void setCompiler(final Symbols currentCompiler) {
        this._symbols = currentCompiler;
        this.initiateCompile();
    }


    /**
     * Compilation errors are logged rather than thrown. A part left uncompiled is compiled again
     * the next time eval or arity is called on it.
     */
    public void initiateCompile() {
        try {
            _function.compile();
            if (_function2 != null) {
                _function2.compile();
            }
        } catch (final SyntaxException e) {
            Logger.Log(LogLevel.Error, "FunctionWrapper - setCompiler - compilationNeeded",
                    e, true);
        }
    }


    /**
     * Returns the larger arity of the two parts, or the first part's arity when there is no second
     * part.
     */
    public int arity() {
        return _function2 != null ? _function.arity() > _function2.arity() ? _function
                .arity() : _function2.arity() : _function.arity();
    }


    public boolean isPolar() {
        return _function2 != null ? _function.isPolar() || _function2.isPolar()
                : _function.isPolar();
    }


    /**
     * Orders by display name within the same type. Across types, the lower arity sorts first; with
     * equal arity, GraphType enum order decides.
     */
    @Override
    public int compareTo(final FunctionWrapper another) {
        return _type == another.get_Type() ? _displayName.compareTo(another
                .getDisplayName()) : this.arity() != another.arity()
                ? (this.arity() > another.arity() ? 1 : -1) : _type.compareTo(another.get_Type());
    }


    /**
     * A one-argument function is evaluated at val. Any other arity is evaluated without arguments,
     * and val is ignored.
     */
    public double eval(final double val) {
        return _function.arity() == 1 ? _function.eval(val) : _function.eval();
    }


    /**
     * Requires a second part; with _function2 null this throws NullPointerException.
     */
    public double eval2(final double val) {
        return _function2.arity() == 1 ? _function2.eval(val) : _function2
                .eval();
    }


    /**
     * Each row is {name, entered text}, with one row per part.
     */
    public String[][] get_Definitions() {
        return _function2 != null ? new String[][] {
                _function.get_definition(), _function2.get_definition() }
                : new String[][] { _function.get_definition() };
    }


    public String get_definedName() {
        return _function.get_definedName();
    }


    public String getDisplayName() {
        return _displayName;
    }


    public Symbols getCompiler() {
        return _symbols;
    }


    /**
     * Changes only the display name; the compiled definitions stay as they are.
     */
    public void set_functionName(final String functionName) {
        this._displayName = functionName;
    }


    public FunctionAndDefinition getFunction() {
        return _function;
    }


    public FunctionAndDefinition getFunction2() {
        return _function2;
    }


    public GraphType get_Type() {
        return _type;
    }


    /**
     * For Numeric type the constant is evaluated and formatted by arity's Util.doubleToString with
     * 4 as the rounding argument. Minus signs become the display minus, and "Infinity" becomes
     * "∞". Other types get their localized graph-type label. The text is cached in _result.
     */
    public String getResult(final Context context) {
        if (_type != GraphType.Numeric) {
            _result = this.getResultLocalized(context);
        } else {
            _result = Util.doubleToString(_function.eval(), 4);
            _result = _result.replace('-', ParseHandler.REPLACEMENTS[1])
                    .replace("Infinity", "∞");
            // NaN is shown as a localized error message instead of the raw text.
            if (_result.equals("NaN")) {
                _result = context.getResources().getString(
                        R.string.result_error_nan);
            }
        }
        return _result;
    }


    /**
     * Graph types without a label fall to default and return the cached _result, which stays null
     * until getResult has handled a Numeric function.
     */
    public String getResultLocalized(final Context context) {
        String output;
        switch (_type) {
            case Cartesian:
                output = context.getString(R.string.graphtype_cartesian);
                break;
            case Polar:
                output = context.getString(R.string.graphtype_polar);
                break;
            case Parametric:
                output = context.getString(R.string.graphtype_parametric);
                break;
            default:
                output = _result;
                break;
        }
        return output;
    }


    public boolean is_visible() {
        return _visible;
    }


    public void set_visible(final boolean visible) {
        this._visible = visible;
    }


    public boolean is_hidderExpanded() {
        return _hidderExpanded;
    }


    public void set_hidderExpanded(final boolean hidderExpanded) {
        this._hidderExpanded = hidderExpanded;
    }


    public boolean is_hidderRootsExpanded() {
        return _hidderRootsExpanded;
    }


    public void set_hidderRootsExpanded(final boolean hidderRootsExpanded) {
        this._hidderRootsExpanded = hidderRootsExpanded;
    }


    public boolean is_hidderExtremaExpanded() {
        return _hidderExtremaExpanded;
    }


    public void set_hidderExtremaExpanded(final boolean hidderExtremaExpanded) {
        this._hidderExtremaExpanded = hidderExtremaExpanded;
    }


    public boolean is_axisY() {
        return _axisY;
    }


    public void set_axisY(final boolean axisY) {
        this._axisY = axisY;
    }


    public int get_order() {
        return _order;
    }


    public boolean is_differentiate() {
        return _showDifferentials;
    }


    public void set_differentiate(final boolean diff) {
        this._showDifferentials = diff;
    }


    public String get_differentiationOrders() {
        return _differentiationOrders;
    }


    public void set_differentiationOrders(final String differentiationOrders) {
        this._differentiationOrders = differentiationOrders;
    }


    public int get_drawingColor() {
        return _drawingColor;
    }


    public void set_drawingColor(final int drawingColor) {
        this._drawingColor = drawingColor;
    }


    public void addRootPosition(final double root) {
        _rootList.add(root);
    }


    public boolean is_RootsVsible() {
        return _showRoot;
    }


    public void set_RootsVsible(final boolean bol) {
        _showRoot = bol;
    }


    /**
     * Copies the roots into a new array in the order they were added; an empty list gives a
     * zero-length array.
     */
    public double[] getNullstellen() {
        final int size = _rootList.size();
        final double[] dob = new double[size];
        for (int i = 0; i < size; i++) {
            dob[i] = _rootList.get(i);
        }
        return dob;
    }


    public void clearRoots() {
        _rootList.clear();
    }


    public int get_rootsColor() {
        return _rootsColor;
    }


    public void set_rootsColor(final int color) {
        _rootsColor = color;
    }


    /**
     * An extremum whose x equals a stored x exactly is ignored, so the first one added for that x
     * is kept.
     */
    public void addExtrema(final double x, final double y, final boolean maxima) {
        boolean included = false;

        for (int i = 0; i < _extremStellen.size(); i++) {
            if (_extremStellen.get(i).firstValue.firstValue == x) {
                included = true;
            }
        }

        if (included == false) {
            _extremStellen.add(new PairOfValues<PairOfValues<Double, Double>, Boolean>(
                    new PairOfValues<Double, Double>(x, y), maxima));
        }

    }


    public boolean is_ExtremaVisible() {
        return _showExtrema;
    }


    public void set_ExtremaVisible(final boolean bol) {
        _showExtrema = bol;
    }


    /**
     * Returns a new list of coordinate pairs without the maximum flag. The pair objects in it are
     * the stored ones.
     */
    public ArrayList<PairOfValues<Double,Double>> getExtrema() {
        final int size = _extremStellen.size();
        final ArrayList<PairOfValues<Double,Double>> dob = new ArrayList<PairOfValues<Double,Double>>(size);
        for (int i = 0; i < size; i++) {
            dob.add(_extremStellen.get(i).firstValue);
        }
        return dob;
    }


    public void clearExtrema() {
        _extremStellen.clear();
    }


    public int get_extremaColor() {
        return _extremaColor;
    }


    public void set_extremaColor(final int color) {
        _extremaColor = color;
    }


    /**
     * Inner class, so it shares the outer compiler and the calculate methods. _pureFuncString
     * keeps the entered text for display and copying; _internalFunctionString holds the expanded
     * text that is compiled.
     */
    public class FunctionAndDefinition implements Serializable {
        private static final long serialVersionUID = -7930594751177658507L;
        private transient Function _function;

        private String _pureFuncString;
        private String _internalFunctionString;

        private ArrayList<String> _parameterList;
        private String _prefixDefinitionName;


        public FunctionAndDefinition(final String name, final String def) throws SyntaxException {
            _pureFuncString = def;
            _internalFunctionString = def;
            _prefixDefinitionName = name;

            // Text without both brace characters needs no expansion, so the internal text stays
            // equal to the entered one.
            if (!_internalFunctionString.contains("{") || !_internalFunctionString.contains("}")) return;


            // Each pass expands the leftmost '{' and its matching '}', then splices the result
            // back. Braces left in the new text are handled by later passes, until no '{' or no
            // '}' remains.
            do {
                final int indexOfOpeningBracket = _internalFunctionString.indexOf("{");
                final int indexOfCorrespondingClosingBracket = findIndexOfClosingBracket(_internalFunctionString, indexOfOpeningBracket + 1);

                if (indexOfCorrespondingClosingBracket < 0) {
                    throw new SyntaxException("FunctionWrapper - FunctionAndDefinition - constructor - indexOfCorrespondingClosingBracket < 0", _internalFunctionString, indexOfOpeningBracket);
                }

                Enumerator.SpecialFunction specialFunction = null;
                String preOpeningBracketSubString = _internalFunctionString.substring(0, indexOfOpeningBracket);

                // The special function is the first token, in the key set's iteration order, found
                // anywhere before the brace. replace then removes every occurrence of that token
                // from the prefix.
                for (final Enumerator.SpecialFunction candidate : ParseHandler.SPECIAL_FUNCTION_SET.keySet()) {
                    if (preOpeningBracketSubString.contains(ParseHandler.SPECIAL_FUNCTION_SET.get(candidate))) {
                        specialFunction = candidate;
                        preOpeningBracketSubString = preOpeningBracketSubString.replace(ParseHandler.SPECIAL_FUNCTION_SET.get(candidate), "");
                        break;
                    }
                }

                if (specialFunction == null) {
                    throw new SyntaxException("FunctionWrapper - FunctionAndDefinition - constructor - sepcialFunction=null", _internalFunctionString, indexOfOpeningBracket);
                }


                final String betweenBracketsSubString = _internalFunctionString.substring(indexOfOpeningBracket + 1, indexOfCorrespondingClosingBracket);
                final String postClosingBrackerSubString = _internalFunctionString.substring(indexOfCorrespondingClosingBracket + 1);
                // The last comma inside the braces always ends the last parameter, so commas from
                // nested expressions in the function part stay with it. Example for a sum,
                // "λ^2,1,3": func "λ^2", first "1", second "3".
                final int firstSeperatorBeforeClosingBracket = betweenBracketsSubString.lastIndexOf(",");

                if (firstSeperatorBeforeClosingBracket < 0) {
                    throw new SyntaxException("FunctionWrapper - FunctionAndDefinition - constructor - firstSeperatorBeforeClosingBracket < 0", _internalFunctionString, indexOfOpeningBracket);
                }


                final int secondSeperatorBeforeClosingBracket = betweenBracketsSubString.substring(0, firstSeperatorBeforeClosingBracket).lastIndexOf(",");

                String func, firstParamter, secondParamter;

                // With only one parameter, the second is passed as "NaN". That text only matters
                // to cases that parse it, and parsing it throws NumberFormatException. Derive has
                // one parameter, so a comma before it belongs to its inner function.
                if (secondSeperatorBeforeClosingBracket > 0 && specialFunction != Enumerator.SpecialFunction.SPECIAL_FUNCTION_DERIVE) {
                    func = betweenBracketsSubString.substring(0, secondSeperatorBeforeClosingBracket);
                    firstParamter = betweenBracketsSubString.substring(secondSeperatorBeforeClosingBracket + 1, firstSeperatorBeforeClosingBracket);
                    secondParamter = betweenBracketsSubString.substring(firstSeperatorBeforeClosingBracket + 1);
                } else {
                    func = betweenBracketsSubString.substring(0, firstSeperatorBeforeClosingBracket);
                    firstParamter = betweenBracketsSubString.substring(firstSeperatorBeforeClosingBracket + 1);
                    secondParamter = "NaN";
                }


                // Parameters are read as Java numbers, so the displayed minus sign becomes '-'.
                func = evaluateSpecialFunction(specialFunction, func, firstParamter.replace(ParseHandler.REPLACEMENTS[1], ParseHandler.ORIGINALS[1]),
                        secondParamter.replace(ParseHandler.REPLACEMENTS[1], ParseHandler.ORIGINALS[1]));
                // The result is put in brackets, so that the text around it takes it whole.
                _internalFunctionString = preOpeningBracketSubString + "(" + func + ")" + postClosingBrackerSubString;

            } while (_internalFunctionString.contains("{") && _internalFunctionString.contains("}"));


        }


        /**
         * Turns one brace call into plain expression text. Taylor takes point and order, derive
         * takes order, sum and product take two integer bounds. Unparseable numbers become
         * SyntaxException. Any other kind yields "", so the call becomes "()".
         */
        private String evaluateSpecialFunction(final Enumerator.SpecialFunction specialFunction, String func, final String firstParameter, final String secondParameter) throws SyntaxException {
            String result = "";
            try {
                switch (specialFunction) {

                    case SPECIAL_FUNCTION_TAYLOR:
                        result = calculateTaylor(func, Double.parseDouble(firstParameter), Integer.parseInt(secondParameter));
                        break;

                    case SPECIAL_FUNCTION_DERIVE:
                        // The derivative text has its step placeholder replaced here, as in the
                        // copy constructor.
                        result = calculateDifferentialQuotient(func, Integer.parseInt(firstParameter)).replace(DIFFERENTIAL_QUOTIENT_ITEM, DIFFERENTIAL_QUOTIENT_FAKTOR);
                        break;
                    case SPECIAL_FUNCTION_SUMMATION:
                        // Summation and product expand to |b-a|+1 copies of func, each in brackets
                        // for the product, with L replaced by (min(a,b)+i) in brackets, so a power
                        // or a factor in front takes the whole value. Example: λ^2, a=1, b=3 gives
                        // (1.0)^2+(2.0)^2+(3.0)^2.
                        final int maxIterationSum = Math.abs(Integer.parseInt(firstParameter) - Integer.parseInt(secondParameter));
                        String tempInnerFunctionSum = "";
                        for (double i = 0; i <= maxIterationSum; i++) {
                            tempInnerFunctionSum += "+" + func.replaceAll(Enumerator.FUNCTION.L.add, "(" + (Math.min(Integer.parseInt(firstParameter), Integer.parseInt(secondParameter)) + i) + ")");
                        }
                        tempInnerFunctionSum = tempInnerFunctionSum.substring(1, tempInnerFunctionSum.length());
                        result = tempInnerFunctionSum;
                        break;

                    // Bounds are swapped in the subtraction compared with the sum, which Math.abs
                    // makes equivalent. Each factor is wrapped in brackets before joining with
                    // '*'.
                    case SPECIAL_FUNCTION_MULTIPLY:
                        final int maxIterationMul = Math.abs(Integer.parseInt(secondParameter) - Integer.parseInt(firstParameter));
                        String tempInnerFunctionMul = "";
                        for (double i = 0; i <= maxIterationMul; i++) {
                            tempInnerFunctionMul += "*(" + func.replaceAll(Enumerator.FUNCTION.L.add, "(" + (Math.min(Integer.parseInt(firstParameter), Integer.parseInt(secondParameter)) + i) + ")") + ")";
                        }
                        // Drops the leading '*'. The loop always runs at least once, so the string
                        // is never empty here.
                        tempInnerFunctionMul = tempInnerFunctionMul.substring(1, tempInnerFunctionMul.length());
                        result = tempInnerFunctionMul;
                        break;

                    default:
                        break;
                }


            } catch (final NumberFormatException e) {
                Logger.Log(LogLevel.Error,"FunctionWrapper - FunctionAndDefinition constructor - NumberFormatException",e,true);
                throw new SyntaxException("FunctionWrapper - FunctionAndDefinition - evaluateSpecialFunction - parameter is no number", func, 0);
            } catch (final SyntaxException e) {
                e.printStackTrace();
                throw e;
            }
            return result;
        }


        public void setFunction(final Function f) {
            this._function = f;
        }


        public boolean needCompilation() {
            return _function == null;
        }


        /**
         * Compiles the internal text with the outer compiler only when no Function is held, so an
         * outer compiler must be set first. When a Function is held it is kept as is.
         */
        public void compile() throws SyntaxException {
            if (needCompilation()) {
                setFunction(_symbols.compile(_internalFunctionString));
            } else {
                setFunction(_function);
            }
        }


        /**
         * Compiles lazily. If compiling fails, the error is only logged and _function stays null,
         * so the following eval throws NullPointerException.
         */
        public double eval() {
            if (needCompilation()) {
                try {
                    this.compile();
                } catch (final SyntaxException e) {
                    Logger.Log(LogLevel.Error,
                            "FunctionWrapper - FunctionAndDefinition - eval", e, true);
                }
            }
            return _function.eval();
        }


        public double eval(final double val) {
            if (needCompilation()) {
                try {
                    this.compile();
                } catch (final SyntaxException e) {
                    Logger.Log(LogLevel.Error,
                            "FunctionWrapper - FunctionAndDefinition - eval2", e,true);
                }
            }
            return _function.eval(val);
        }


        /**
         * Compiles lazily, like eval. On a failed compile the arity call on the null Function
         * throws NullPointerException.
         */
        public int arity() {
            if (needCompilation()) {
                try {
                    this.compile();
                } catch (final SyntaxException e) {
                    Logger.Log(LogLevel.Error,
                            "FunctionWrapper - FunctionAndDefinition - arity", e,true);
                }
            }
            return _function.arity();
        }


        /**
         * Unlike eval and arity this does not compile first, so it needs an already compiled
         * Function.
         */
        public boolean isPolar() {
            return _function.isPolar();
        }


        /**
         * Null until the first successful compile, and again after deserialization.
         */
        public Function get_function() {
            return _function;
        }


        public String get_functionString() {
            return _pureFuncString;
        }


        public String[] get_definition() {
            return new String[] { _prefixDefinitionName, _pureFuncString };
        }


        public String get_definedName() {
            return _prefixDefinitionName;
        }
    }
}
