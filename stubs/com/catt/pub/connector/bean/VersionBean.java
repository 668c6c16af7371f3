/*
 * Stand-in for the maker's version library (com.catt.pub.connector), which is
 * not served anywhere: one version entry, with the members that
 * com.talrivex.utility.Version and BaseVersion use.
 */
package com.catt.pub.connector.bean;

public class VersionBean {

	private String ver = "";

	private String releaseTime = "";

	private String author = "";

	private String lastModifyContent = "";

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLastModifyContent() {
		return lastModifyContent;
	}

	public void setLastModifyContent(String lastModifyContent) {
		this.lastModifyContent = lastModifyContent;
	}
}
