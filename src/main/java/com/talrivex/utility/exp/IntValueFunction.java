package com.talrivex.utility.exp;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
   This parser function returns
 * parameter cast as java int or Integer depending on the type of the parameter passed to it.
 */
public class IntValueFunction extends PostfixMathCommand {
  //Only 1 argument to be passed to this function
  public IntValueFunction() {
    numberOfParameters = 1;
  }
/**
 * Numbers are narrowed to int and strings are parsed as int.
 * Any other parameter type will throw a Parse Exception.
 */
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object param = stack.pop();
     //cast into int.
    if( param instanceof Number) {
      int intval = ((Number)param).intValue();
      stack.push( new Integer( intval));
    }
    //Convert the String into int
    else if( param instanceof String) {
      String strVal = ((String) param);
      Integer result = Integer.valueOf( strVal);
      stack.push( result);
    }
    //Invalid Parameter type passed to function
    else
      throw (new ParseException(
        "Invalid parameter type :trying to convert an non-numeric or an invalid string object to int"));
  }

}
