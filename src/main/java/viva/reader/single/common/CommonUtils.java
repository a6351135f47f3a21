/*
 * Holds one static helper that turns a magazine id into a file path; the id is appended as given
 * with no check, so a null id yields the name "magnull".
 */
package viva.reader.single.common;

import viva.reader.single.system.Constant;
import viva.reader.single.system.ProductConfiguration;

public class CommonUtils {

	/**
	 * 已下载杂志的文件路径，如 magazine/download/mag123.vmag
	 */
	public static String getZinePathById(String vmagid) {
		return ProductConfiguration.getMagazineDirectoryPath() + "mag" + vmagid + Constant.VMAG_SUFFIX;
	}
}
