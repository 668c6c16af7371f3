package com.talrivex.utility.exp;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
   This parser function returns
 * parameter cast as java float or Float depending on the type of the parameter passed to it.
 */
public class FloatValueFunction extends PostfixMathCommand {
  //Only 1 argument to be passed to this function
  public FloatValueFunction() {
    numberOfParameters = 1;
  }

/**
 * Numbers are converted to float and strings are parsed as float.
 * Any other parameter type will throw a Parse Exception.
 */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object param = stack.pop();
    if( param instanceof Number) {
      float floatValue = ((Number)param).floatValue();
      stack.push( new Float( floatValue));
    }
    //Convert the String into float
    else if( param instanceof String) {
      String strVal = ((String) param);
      Float result = Float.valueOf( strVal);
      stack.push( result);
    }
    //Invalid Parameter type
    else
      throw (new ParseException(
        "Invalid parameter type :trying to convert an non-numeric object " +
        "or an invalid string to float"));
  }

}
