/*
 * Holds four text fields describing a module's version and renders them as a fixed-width asterisk
 * box for console output. The entry point checks its arguments with isPrintVersionInfo and, only
 * when the first one asks for version info, fills a Version through setters and prints it via
 * toString. Every field starts as an empty string, so a no-argument instance renders without
 * nulls.
 */
package com.talrivex.utility.version;

/**
 * <p> Title: Version</p>
 * <p> Description: 版本信息</p>
 */

public class Version{

  private String moduleName = "";
  private String versionNo = "";
  private String confirmVersionTime = "";
  private String lastModificationPersonName = "";

  public String getLastModificationPersonName() {
    return lastModificationPersonName;
  }

  public String getModuleName() {
    return moduleName;
  }

  /**
   * 获取版本号
   * @return String
   */
  public String getVersionNo() {
    return versionNo;
  }

  public void setConfirmVersionTime(String confirmVersionTime) {
    this.confirmVersionTime = confirmVersionTime;
  }

  public void setLastModificationPersonName(String lastModificationPersonName) {
    this.lastModificationPersonName = lastModificationPersonName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public void setVersionNo(String versionNo) {
    this.versionNo = versionNo;
  }

  public String getConfirmVersionTime() {
    return confirmVersionTime;
  }

  public Version(){}
  public Version(String moduleName, String versionNo, String confirmVersionTime, String lastModificationPersonName) {
    this.moduleName = moduleName;
    this.versionNo = versionNo;
    this.confirmVersionTime = confirmVersionTime;
    this.lastModificationPersonName = lastModificationPersonName;
  }

  /**
   * Each labelled row is padded with spaces until its byte length, in the platform default
   * charset, reaches 49, then closed with an asterisk; a 30-byte row gets 19 spaces. Multi-byte
   * characters count by bytes, so alignment depends on that charset, and a row of 49 bytes or more
   * gets no padding.
   */
  public String toString(){
    String result = "**************************************************\n";
    result += "*                                                *\n";
    // Only the module name is trimmed; a null moduleName from the constructor fails here, while
    // null in other fields prints as the text null.
    String tmpStr = "*  模块名称   ：" + this.moduleName.trim();
    result += tmpStr;
    for(int i = 0; i<(49-tmpStr.getBytes().length); i++)
      result += " ";
    result += "*\n";
    result += "*                                                *\n";
    tmpStr = "*  版本号     ：" + this.versionNo;
    result += tmpStr;
    for(int i = 0; i<(49-tmpStr.getBytes().length); i++)
      result += " ";
    result += "*\n";
    result += "*                                                *\n";
    tmpStr = "*  定版时间   ：" + this.confirmVersionTime;
    result += tmpStr;
    for(int i = 0; i<(49-tmpStr.getBytes().length); i++)
      result += " ";
    result += "*\n";
    result += "*                                                *\n";
    tmpStr = "*  最后修改人 ：" + this.lastModificationPersonName;
    result += tmpStr;
    for(int i = 0; i<(49-tmpStr.getBytes().length); i++)
      result += " ";
    result += "*\n";
    result += "*                                                *\n";
    result += "**************************************************\n";

    return result;
  }

  /**
   * * 入口参数必须为 -V 或 -version 值不区分大小写
   * @param args String[]
   * @return boolean
   */
  public static boolean isPrintVersionInfo(String[] args){
    // Only the first argument is checked, after trimming, so an empty array yields false and extra
    // arguments are ignored.
    if(args.length>0&&("-V".equalsIgnoreCase(args[0].trim()) || "-version".equalsIgnoreCase(args[0].trim()))){
      return true;
    }
    else
      return false;
  }

  /**
   * 测试
   * @param args String[]
   */
  public static void main(String[] args){
    // Prints nothing unless the first argument is -V or -version, in any letter case.
    if(Version.isPrintVersionInfo(args)){
      Version version = new Version();
      version.setModuleName("公共包(inms-utility.jar)");
      version.setVersionNo("2.5.7.1");
      version.setConfirmVersionTime("2007-11-02 08:50:00");
      version.setLastModificationPersonName("李四");
      System.out.println(version);
    }
  }

}
