/*
 * Registers six type-cast functions on a JEP parser and checks their results on numbers and
 * numeric strings. It also checks that a vector argument parses cleanly but fails when evaluated,
 * with an "Invalid parameter type" error.
 */
package com.talrivex.utility.exp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.nfunk.jep.JEP;

/** The type-cast functions added to a JEP parser. */
class ValueFunctionTest {

	/**
	 * Each call builds a new parser, so the tests share no parser state; the standard functions
	 * and constants sit alongside the six cast names.
	 */
	static JEP parser() {
		JEP jep = new JEP();
		jep.addStandardFunctions();
		jep.addStandardConstants();
		jep.addFunction("int", new IntValueFunction());
		jep.addFunction("long", new LongValueFunction());
		jep.addFunction("short", new ShortValueFunction());
		jep.addFunction("byte", new ByteValueFunction());
		jep.addFunction("float", new FloatValueFunction());
		jep.addFunction("double", new DoubleValueFunction());
		return jep;
	}

	/**
	 * Parsing and evaluating are separate steps; an evaluation error shows up as a null value plus
	 * hasError(), not as a thrown exception.
	 */
	static Object eval(JEP jep, String expression) {
		jep.parseExpression(expression);
		return jep.getValueAsObject();
	}

	@Test
	void eachFunctionCastsNumbersAndNumericStrings() {
		JEP jep = parser();
		// Fractions are cut toward zero: 7.9 becomes 7.
		assertEquals(Integer.valueOf(7), eval(jep, "int(7.9)"));
		assertEquals(Integer.valueOf(42), eval(jep, "int(\"42\")"));
		assertEquals(Long.valueOf(5000000000L), eval(jep, "long(5000000000.2)"));
		assertEquals(Long.valueOf(-3), eval(jep, "long(\"-3\")"));
		assertEquals(Short.valueOf((short) 12), eval(jep, "short(12.5)"));
		assertEquals(Short.valueOf((short) 300), eval(jep, "short(\"300\")"));
		// The cast keeps the low 8 bits, so 300 - 256 = 44.
		assertEquals(Byte.valueOf((byte) 44), eval(jep, "byte(300)"));
		assertEquals(Byte.valueOf((byte) 7), eval(jep, "byte(\"7\")"));
		assertEquals(Float.valueOf(1.5f), eval(jep, "float(1.5)"));
		assertEquals(Float.valueOf(2.25f), eval(jep, "float(\"2.25\")"));
		// Nested calls chain: int(3.9) gives 3, and double(3) gives 3.0.
		assertEquals(Double.valueOf(3.0), eval(jep, "double(int(3.9))"));
		assertEquals(Double.valueOf(0.125), eval(jep, "double(\"0.125\")"));
	}

	@Test
	void otherParameterTypesAreRefused() {
		JEP jep = parser();
		for (String f : new String[] { "int", "long", "short", "byte", "float", "double" }) {
			jep.parseExpression(f + "([1, 2])");
			// The argument's type is not checked at parse time, so no error is expected yet.
			assertFalse(jep.hasError(), jep.getErrorInfo());
			// Evaluating the vector [1, 2] gives null and sets the error checked on the next two
			// lines.
			assertNull(jep.getValueAsObject());
			assertTrue(jep.hasError());
			assertTrue(jep.getErrorInfo().contains("Invalid parameter type"), jep.getErrorInfo());
		}
	}
}
