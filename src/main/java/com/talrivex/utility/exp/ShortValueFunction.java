package com.talrivex.utility.exp;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
   This parser function returns
 * parameter cast as java short or Short depending on the type of the parameter passed to it.
 */
public class ShortValueFunction extends PostfixMathCommand {
  //Only 1 argument to be passed to this function
  public ShortValueFunction() {
    numberOfParameters = 1;
  }

/**
 * Numbers are narrowed to short and strings are parsed as short.
 * Any other parameter type will throw a Parse Exception.
 */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object param = stack.pop();
     //cast into short.
    if( param instanceof Number) {
      short shortValue = ((Number)param).shortValue();
      stack.push( new Short( shortValue));
    }
    //Convert the String into short
    else if( param instanceof String) {
      String strValue = ((String) param);
      Short result = Short.valueOf( strValue);
      stack.push( result);
    }
    //Invalid Parameter type passed to function
    else
      throw (new ParseException(
        "Invalid parameter type :trying to convert an non-numeric or an invalid string object to short"));
  }

}
