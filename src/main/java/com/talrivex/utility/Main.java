package com.talrivex.utility;

/** 
 * 此Class是来测试 API.
 */
public class Main {

    /**
     * @param args no used
     **/
    public static void main(String[] args) {
    	System.out.println(new Version().getPrint());
        System.out.println("此为API包.");
    }
}
