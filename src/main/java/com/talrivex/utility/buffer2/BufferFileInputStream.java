/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.talrivex.utility.buffer2;

public class BufferFileInputStream {
}
