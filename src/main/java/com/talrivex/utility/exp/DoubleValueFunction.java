package com.talrivex.utility.exp;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
   This parser function returns
 * parameter cast as java double or Double depending on the type of the parameter passed to it.
 */
public class DoubleValueFunction extends PostfixMathCommand {
  //Only 1 argument to be passed to this function
  public DoubleValueFunction() {
    numberOfParameters = 1;
  }
/**
 * Numbers are converted to double and strings are parsed as double.
 * Any other parameter type will throw a Parse Exception.
 */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object param = stack.pop();
    //Cast into double.
    if( param instanceof Number) {
      double doubleValue = ((Number)param).doubleValue();
      stack.push( new Double( doubleValue));
    }
    //Convert the String into double
    else if( param instanceof String) {
      String strVal = ((String) param);
      Double result = Double.valueOf( strVal);
      stack.push( result);
    }
    //Invalid Parameter type passed to function
    else
      throw (new ParseException(
        "Invalid parameter type :trying to convert an non-numeric or an invalid string object to double"));
  }
}
