/*
 * Stand-in for the maker's version library (com.catt.pub.connector), which is
 * not served anywhere: holds the program's version data that a subclass sets
 * in its static block, prints it as text, and shows it for -v / -version.
 */
package com.catt.pub.connector.version;

import com.catt.pub.connector.bean.VersionBean;

import java.util.ArrayList;
import java.util.List;

public class BaseVersion {

	protected static String procName = "";

	protected static String projectNote = "";

	protected static String teamName = "";

	protected static String cmd = "";

	protected static String defDataSourceId = "";

	protected static String supportScriptName = "";

	protected static String scriptCharset = "";

	private static final List<VersionBean> versions = new ArrayList<VersionBean>();

	protected static void addVersion(VersionBean vb) {
		versions.add(vb);
	}

	/**
	 * @return the program's name, note, team and start command, then each
	 *         version's number, release time, author and changes
	 */
	public String getPrint() {
		StringBuilder sb = new StringBuilder();
		sb.append("程序名称: ").append(procName).append('\n');
		sb.append("程序说明: ").append(projectNote).append('\n');
		sb.append("开发团队: ").append(teamName).append('\n');
		sb.append("启动命令: ").append(cmd).append('\n');
		for (VersionBean vb : versions) {
			sb.append("----------------------------------------\n");
			sb.append("版本号: ").append(vb.getVer()).append('\n');
			sb.append("发布时间: ").append(vb.getReleaseTime()).append('\n');
			sb.append("作者: ").append(vb.getAuthor()).append('\n');
			sb.append("修改内容:\n").append(vb.getLastModifyContent().replace("\r", ""));
		}
		return sb.toString();
	}

	/**
	 * Prints the version text when the first argument is -v or -version.
	 */
	public void show(String[] args) {
		if (args.length > 0 && ("-v".equalsIgnoreCase(args[0].trim()) || "-version".equalsIgnoreCase(args[0].trim()))) {
			System.out.println(getPrint());
		}
	}
}
