/*
 * Defines an empty public class that has no fields or methods.
 */
package com.talrivex.utility.database;

public class PoolingDataSourceConnPoolManager
{
}
