/*
 * Holds a destination database's driver class name, URL, user and password, set only by the
 * constructor and returned unchanged by the getters; with no setters, the values stay fixed once
 * built.
 */
package com.talrivex.utility.database;

/**
 * 目的数据库参数：驱动类名、URL、用户名和密码
 *
 */
public class DestinationDBParameter
{
	/**
	 * The constructor always overwrites these null initialisers, though it may pass null itself.
	 */
	private String _driverClassName = null;

	private String _url = null;

	private String _user = null;

	private String _password = null;


	/**
	 * @param driverClassName 数据库驱动类名
	 * @param url 数据库URL
	 * @param user 用户名
	 * @param password 密码
	 */
	public DestinationDBParameter(String driverClassName, String url, String user, String password)
	{
		_driverClassName = driverClassName;
		_url = url;
		_user = user;
		_password = password;
	}

	public String getDriverClassName()
	{
		return _driverClassName;
	}

	public String getUrl()
	{
		return _url;
	}

	public String getUser()
	{
		return _user;
	}

	public String getPassword()
	{
		return _password;
	}
}
