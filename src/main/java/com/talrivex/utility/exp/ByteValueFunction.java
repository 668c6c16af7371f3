package com.talrivex.utility.exp;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
   This parser function returns
 * parameter cast as java byte or Byte depending on the type of the parameter passed to it.
 */
public class ByteValueFunction extends PostfixMathCommand {
    //Only 1 argument to be passed to this function
    public ByteValueFunction() {
        numberOfParameters = 1;
    }
/**
 * Numbers are narrowed to byte and strings are parsed as byte.
 * Any other parameter type will throw a Parse Exception.
 */
    public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object param = stack.pop();
    //Cast into byte.
    if( param instanceof Number) {
       byte byteValue = ((Number)param).byteValue();
       stack.push( new Byte( byteValue));
    }
    //Convert the String into byte
    else if( param instanceof String) {
      String strValue = ((String) param);
      Byte result = Byte.valueOf( strValue);
      stack.push( result);
    }
    //Invalid Parameter type passed to function
    else
      throw (new ParseException(
        "Invalid parameter type :trying to convert an non-numeric or an invalid string object to byte"));
  }

}
