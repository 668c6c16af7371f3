/*
 * Holds four text fields describing a module's version and renders them as a boxed, fixed-width
 * banner in toString. The static flag check decides whether main builds such an instance and
 * prints it. Nothing else in the class reads the fields.
 */
package com.talrivex.utility.version;

/**
 * <p>Title:版本信息</p>
 */
public class Version_bak {
  /**
   * Fields start empty so a fresh instance prints blank values, but a null moduleName makes
   * toString throw NullPointerException at trim(), while the other three fields would print as the
   * text null.
   */
  private String moduleName = "";

  private String versionNo = "";

  private String confirmVersionTime = "";

  private String lastModificationPersonName = "";


/**
 * @return the lastModificationPersonName
 */
public String getLastModificationPersonName() {
	return lastModificationPersonName;
}

/**
 * @return the moduleName
 */
public String getModuleName() {
	return moduleName;
}


/**
 * @return the versionNo
 */
public String getVersionNo() {
	return versionNo;
}

/**
 * @param confirmVersionTime the confirmVersionTime to set
 */
public void setConfirmVersionTime(String confirmVersionTime) {
	this.confirmVersionTime = confirmVersionTime;
}

/**
 * @param lastModificationPersonName the lastModificationPersonName to set
 */
public void setLastModificationPersonName(String lastModificationPersonName) {
	this.lastModificationPersonName = lastModificationPersonName;
}


/**
 * @param moduleName the moduleName to set
 */
public void setModuleName(String moduleName) {
	this.moduleName = moduleName;
}


/**
 * @param versionNo the versionNo to set
 */
public void setVersionNo(String versionNo) {
	this.versionNo = versionNo;
}

public String getConfirmVersionTime() {
	return confirmVersionTime;
}

  public Version_bak() {
  }

  /**
   * Assigns the arguments as given, so nulls passed here reach toString unchanged.
   */
  public Version_bak(String moduleName, String versionNo, String confirmVersionTime, String lastModificationPersonName) {
      this.moduleName = moduleName;
      this.versionNo = versionNo;
      this.confirmVersionTime = confirmVersionTime;
      this.lastModificationPersonName = lastModificationPersonName;
  }

  public String toString() {
    String result = "**************************************************\n";
    result += "*                                                *\n";

    String tmpStr = "*  模块名称   ：" + moduleName.trim();
    result += tmpStr;

    // pad with spaces up to the right border, measured in bytes
    for (int i = 0; i < (49 - tmpStr.getBytes().length); i++) {
      result += " ";
    }

    result += "*\n";
    result += "*                                                *\n";

    tmpStr = "*  版本号     ：" + versionNo;
    result += tmpStr;

    // When a line is already 49 bytes or longer, no spaces are added and the closing star shifts
    // right; a 40-byte line gets 9 spaces, bringing it to 49 bytes before the star. The byte count
    // follows the platform default charset, so the label characters can count as more than one
    // byte each.
    for (int i = 0; i < (49 - tmpStr.getBytes().length); i++) {
      result += " ";
    }

    result += "*\n";
    result += "*                                                *\n";

    tmpStr = "*  定版时间   ：" + confirmVersionTime;
    result += tmpStr;

    for (int i = 0; i < (49 - tmpStr.getBytes().length); i++) {
      result += " ";
    }

    result += "*\n";
    result += "*                                                *\n";

    tmpStr = "*  最后修改人 ：" + lastModificationPersonName;
    result += tmpStr;

    for (int i = 0; i < (49 - tmpStr.getBytes().length); i++) {
      result += " ";
    }

    result += "*\n";
    result += "*                                                *\n";
    result += "**************************************************\n";

    return result;
  }


  /**
   * Only the first argument is checked, trimmed and compared ignoring case: {"-v"} and {" -VERSION
   * "} give true, {"x", "-V"} gives false, and an empty array gives false.
   */
  public static boolean isPrintVersionInfo(String[] args) {
  	boolean isPrintVersionInfo = false;
      if (args.length > 0) {
          if ("-V".equalsIgnoreCase(args[0].trim()) || "-version".equalsIgnoreCase(args[0].trim())){
          	  isPrintVersionInfo = true;
          }
      }
      
      return isPrintVersionInfo;
  }  


  /**
   * With no version flag the program exits without output; otherwise it fills the fields through
   * setters and prints the banner that toString builds.
   */
  public static void main(String[] args){
      if(isPrintVersionInfo(args))
      {
          Version_bak version = new Version_bak();

          version.setModuleName("公共包(inms-utility.jar)");
          version.setVersionNo("2.5.7.1");
          version.setConfirmVersionTime("2007-11-02 08:50:00");
          version.setLastModificationPersonName("张伟");
          
          System.out.println(version);
      }
      

  }
}
