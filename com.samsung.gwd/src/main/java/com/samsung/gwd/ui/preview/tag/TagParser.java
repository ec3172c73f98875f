/*
 * Evaluates arithmetic expressions for tag previews by recursive descent over a string with its
 * whitespace removed, returning a double. parse resets the cursor and calls parseExpression, which
 * calls parseTerm, which calls parseFactor, and parseFactor calls parseExpression again for
 * parenthesised parts, so precedence rises from sums and the trailing ?: choice down to factors.
 * Every method shares the cursor state in the static fields and moves it only through nextChar and
 * eat. Bracketed names are replaced by the preview value of the tag with that id, and any input
 * the grammar cannot consume raises IllegalArgumentException.
 */
package com.samsung.gwd.ui.preview.tag;

import com.samsung.gwd.source.TagExpressionSource;
import com.samsung.gwd.ui.dialog.properties.Tag;

public class TagParser {
    /**
     * Index of mChar in mExpression, or -1 before the first nextChar call.
     */
    private static int mPos;
    /**
     * Current character as an int, or -1 once the cursor passes the end, a value no char can
     * equal.
     */
    private static int mChar;
    private static String mExpression;

    // This method is synchronized to ensure thread-safe execution,
    // while using static (shared) fields mPos, mChar, and mExpression.
    public static synchronized double parse(String expression) {
        mPos = -1;
        // Whitespace is dropped up front, so "1 + 2" and "1+2" parse alike and no method below has
        // to skip spaces.
        mExpression = expression.replaceAll("\\s+", "");

        // Starting from -1, this loads the first character; an empty string leaves mChar at -1,
        // and parseFactor then throws.
        nextChar();
        double res = parseExpression();

        // The cursor must have consumed every character; for "2)" parsing stops at the ')' with
        // mPos 1 rather than 2, so the input is rejected.
        if (mPos != mExpression.length()) {
            throw new IllegalArgumentException("Wrong expression = " + expression);
        }

        return res;
    }

    private static void nextChar() {
        mPos++;
        if (mPos < mExpression.length()) {
            mChar = mExpression.charAt(mPos);
        } else {
            mChar = -1;
        }
    }

    /**
     * Consumes the current character only when it matches, so callers can test for an operator and
     * advance past it in one step.
     */
    private static boolean eat(int charToEat) {
        if (mChar == charToEat) {
            nextChar();
            return true;
        }
        return false;
    }

    /* BNF with regular expressions representing the grammar rules:

       <Expression> ::= <Term> <ExpressionRest> <ConditionalOperation>
       <ExpressionRest> ::= `+` <Term> <ExpressionRest> | `-` <Term> <ExpressionRest> | epsilon
       <ConditionalOperation> ::=  `?` <Term> `:` <Term> | epsilon
       <Term> ::= <Factor> <TermRest> <RelationalOperation> <Factor> | <Factor> <TermRest>
       <TermRest> ::= `*` <Factor> <TermRest> | `/` <Factor> <TermRest> | `%` <Factor> <TermRest> | epsilon
       <RelationalOperation> ::= `>=` | `>` | `<=` | `<` | `==` | `!=`
       <Factor> ::= `+` <Factor> | `-` <Factor> | `(` <Expression> `)` | <Number> | `[ <Letter> ... <Letter> ]` | <Function> <Factor>
       <Function> ::=  `sqrt` | `sin` | `cos` | `tan`
       <Number> ::= <Digit> ...
       <Digit> ::= `0` | `1` | `2` | `3` | `4` | `5` | `6` | `7` | `8` | `9` | `.`
       <Letter> ::= `a` | ... | `z`
       */


    // <Expression> ::= <Term> <ExpressionRest> <ConditionalOperation>
    private static double parseExpression() {
        // Values accumulate left to right, so "5-2-1" evaluates as (5-2)-1 = 2.
        double value = parseTerm();

        // <ExpressionRest> ::= `+` <Term> <ExpressionRest> | `-` <Term> <ExpressionRest>
        for (;;) {
            if (eat('+')) {
                value += parseTerm(); // addition
            } else if (eat('-')) {
                value -= parseTerm(); // subtraction
            } else {
                break;
            }
        }

        // <ConditionalOperation> ::=  `?` <Term> `:` <Term>
        if (eat('?')) {
            // Both branches are parsed as single Terms, and both are evaluated before one is
            // chosen.
            double trueValue = parseTerm();
            eat(':');
            double falseValue = parseTerm();

            // Any value of at least 1 counts as true, which matches the 1.0/0.0 results of the
            // relational operators; for "1>0?5:7" the condition is 1, giving 5.
            if (value >= 1) {
                return trueValue;
            } else {
                return falseValue;
            }
        }

        return value;
    }

    // <Term> ::= <Factor> <TermRest>
    private static double parseTerm() {

        // <Factor> ::= `+` <Factor> | `-` <Factor> | `(` <Expression> `)` | <Number> | `[ <Letter> ... <Letter> ]` | <Function> <Factor>
        double value = parseFactor();

        // <TermRest> ::= `*` <Factor> <TermRest> | `/` <Factor> <TermRest> | `%` <Factor> <TermRest>
        for (;;) {
            // Factors bind tighter than + and -: in "2+3*4" this loop yields 12 for the second
            // Term, so the sum is 14.
            if (eat('*')) {
                value *= parseFactor(); // multiplication
            } else if (eat('/')) {
                value /= parseFactor(); // division
            } else if (eat('%')) {
                value %= parseFactor(); // remainder
            } else {
                break;
            }
        }

        // <RelationalOperation> ::= `>=` | `>` | `<=` | `<` | `==` | `!=`
        if (eat('>')) {
            // Two-character operators are detected by consuming the first character and then
            // trying the second.
            if (eat('=')) {
                // `>=`
                return parseRelationalOperation(value, (a, b, c, d) -> a >= b ? c : d);
            } else {
                // `>`
                return parseRelationalOperation(value, (a, b, c, d) -> a > b ? c : d);
            }
        } else if (eat('<')) {
            if (eat('=')) {
                // `<=`
                return parseRelationalOperation(value, (a, b, c, d) -> a <= b ? c : d);
            } else {
                // `<`
                return parseRelationalOperation(value, (a, b, c, d) -> a < b ? c : d);
            }
        } else if (eat('=') && eat('=')) {
            // `==`
            return parseRelationalOperation(value, (a, b, c, d) -> a == b ? c : d);
        } else if (eat('!') && eat('=')) {
            // `!=`
            return parseRelationalOperation(value, (a, b, c, d) -> a != b ? c : d);
        }

        return value;
    }

    // <Factor> ::= `+` <Factor> | `-` <Factor> | `(` <Expression> `)` | <Number> | `[ <Letter> ... <Letter> ]` | <Function> <Factor>
    private static double parseFactor() {

        // `+` <Factor>
        if (eat('+')) {// unary plus
            return parseFactor();
        }
        // `-` <Factor>
        else if (eat('-')) {// unary minus
            // Unary signs apply to a single Factor, so "-2*3" is (-2)*3 = -6.
            return -parseFactor();
        }

        double value = 0.0;
        // Start of this factor, used below to cut the number, the source name or the function name
        // out of mExpression.
        int startPos = mPos;

        // `(` <Expression> `)`
        if (eat('(')) { // parentheses
            value = parseExpression();
            if (!eat(')')) {
                throw new IllegalArgumentException(") is missing after (, Expression = " + mExpression);
            }
        }
        // <Number>
        else if (isDigit()) { // numbers
            while (isDigit()) {
                nextChar();
            }
            // The run may hold several dots, in which case Double.parseDouble throws
            // NumberFormatException, a subclass of IllegalArgumentException.
            value = Double.parseDouble(mExpression.substring(startPos, mPos));
        }
        // `[ <Letter> ... <Letter> ]`
        else if (mChar == "[".charAt(0)) { // sources
            while (mChar != "]".charAt(0) && mChar != -1) {
                nextChar();
            }
            // Steps past the closing ']' so that the substring below drops both brackets: for
            // "[ab]" startPos is 0 and mPos ends at 4, yielding "ab".
            nextChar();

            String source = mExpression.substring(startPos + 1, mPos - 1);
            value = getSourceValue(source);
        }
        // <Function> <Factor>
        else if (isCharacter()) {
            while (isCharacter()) {
                nextChar();
            }

            String func = mExpression.substring(startPos, mPos);
            // The argument is one Factor, so "sqrt4*2" is sqrt(4)*2 = 4, not sqrt(8).
            value = parseFactor(); // function argument
            if (func.equals("sqrt")) {
                value = Math.sqrt(value);
            } else if (func.equals("sin")) {
                // Trigonometric arguments are in degrees: "sin30" gives about 0.5.
                value = Math.sin(Math.toRadians(value));
            } else if (func.equals("cos")) {
                value = Math.cos(Math.toRadians(value));
            } else if (func.equals("tan")) {
                value = Math.tan(Math.toRadians(value));
            } else {
                throw new IllegalArgumentException(
                        "Unknown function = " + func +
                                ", Expression = " + mExpression);
            }
        } else {
            throw new IllegalArgumentException(
                    "Unexpected char = " + (char) mChar +
                            ", Expression = " + mExpression);
        }

        return value;
    }

    private static double getSourceValue(String source) {
        // The first tag whose id equals the bracketed name supplies the value; a name with no
        // matching tag throws.
        for (Tag tag : TagExpressionSource.getData()) {
            if (tag.getId().equals(source)) {
                return tag.getPreviewValue();
            }
        }

        throw new IllegalArgumentException("Unexpected source = " + source + ", Expression = " + mExpression);
    }

    private static boolean isDigit() {
        if ((mChar >= '0' && mChar <= '9') || mChar == '.') {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isCharacter() {
        if (mChar >= 'a' && mChar <= 'z') {
            return true;
        } else {
            return false;
        }
    }

    private static double parseRelationalOperation(double value, Operator operator) {
        // The right operand is a single Factor, and the result is 1.0 when the comparison holds
        // and 0.0 otherwise; for example, "3>=2" gives 1.0.
        double nextValue = parseFactor(); // next value

        return operator.calculate(value, nextValue, 1.0, 0.0);
    }
}
