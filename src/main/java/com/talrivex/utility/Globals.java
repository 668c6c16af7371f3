package com.talrivex.utility;

import com.talrivex.utility.xml.XMLProperties;

import java.io.IOException;

/**
 * 全局配置，读取 conf/config.xml 中的配置项
 */
public class Globals {

	public static final String CONFIG_FILE = "conf/config.xml";

	/**
	 * @param path 配置项路径，如 /Database/Default/db_url
	 * @return 配置项的值，没有时为 null
	 */
	public static String getProperty(String path) {
		XMLProperties props = load();
		return props == null ? null : props.getProperty(path);
	}

	/**
	 * @param path 配置项路径，如 /Database/Default
	 * @return 子配置项的名称
	 */
	public static String[] getChildrenProperties(String path) {
		XMLProperties props = load();
		return props == null ? new String[0] : props.getChildrenProperties(path);
	}

	private static XMLProperties load() {
		try {
			return new XMLProperties(CONFIG_FILE);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
