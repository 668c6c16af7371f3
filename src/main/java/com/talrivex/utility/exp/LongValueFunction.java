package com.talrivex.utility.exp;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
   This parser function returns
 * parameter cast as java long or Long depending on the type of the parameter passed to it.
 */
public class LongValueFunction extends PostfixMathCommand {
//Only 1 argument to be passed to this function
  public LongValueFunction() {
    numberOfParameters = 1;
  }

/**
 * Numbers are converted to long and strings are parsed as long.
 * Any other parameter type will throw a Parse Exception.
 */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object param = stack.pop();
    //Cast into long
    if( param instanceof Number) {
      long longValue = ((Number)param).longValue();
      stack.push( new Long( longValue));
    }
    //Convert the String into long
    else if( param instanceof String) {
      String strVal = ((String) param);
      Long result = Long.valueOf( strVal);
      stack.push( result);
    }
    //Invalid Parameter type passed to function
    else
      throw (new ParseException(
        "Invalid parameter type :trying to convert an non-numeric or an invalid string object to long"));
  }

}
