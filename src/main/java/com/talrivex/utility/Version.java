/*
 * Fills the program description fields of BaseVersion in a static block and registers one
 * VersionBean release entry; main prints that information through show.
 */
package com.talrivex.utility;

import com.catt.pub.connector.bean.VersionBean;
import com.catt.pub.connector.version.BaseVersion;

/**
 * 版本信息Main
 */

public class Version extends BaseVersion {
	static {
	
	    procName = "inms-utility";
	
	    projectNote = "旧告警适配程序-工具包";
	
	    teamName = "综合网管-接口组";
	
	    cmd = "start.bat/start.sh";

	    defDataSourceId = "";

	    supportScriptName = "";

	    scriptCharset = "GBK";

	    VersionBean vb = new VersionBean();
	    vb.setAuthor("示例作者");
	    vb.setVer("V2.6.0.0-SNAPSHOT");
	    vb.setReleaseTime("2015-08-21 18:00:00");
	    vb.setLastModifyContent("1、新建-Maven版改造。\r\n" +
	    		"2、把log4j代码以slf4j替代。\r\n");
	    addVersion(vb);
	}
	
	/**
	 * Main
	 * @param args -
	 */
	public static void main(String[] args) {
		// cmd argument
		if (args == null || args.length <= 0) {
		    // With no arguments, main behaves as if "-v" had been given.
		    args = new String[] { "-v", };
		}
	
		Version ver = new Version();
		ver.show(args);
	}

}
