/*
 * Logs six storage locations resolved by FilePathConstants, under the tag hero at error level:
 * internal and external roots and several named subdirectories. The class holds no state, so each
 * call resolves every path again.
 */
package net.tortara.test;

import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;

public class FilePathTest {
	public static void logFilePaths(){
		Logger.error("hero","  应用的私有目录  "+FilePathConstants.getInternalBlastDir());
		Logger.error("hero","  私有目录的子目录 test  "+FilePathConstants.getAppFileDir("test"));
		Logger.error("hero","  SD卡的对于目录  "+FilePathConstants.getBlastRootPath());
		Logger.error("hero","  SD卡的私有目录  "+FilePathConstants.getSdcardSubDir("test"));
		Logger.error("hero",""+FilePathConstants.getBlastStorageRoot());
		Logger.error("hero",""+FilePathConstants.getExternalSubDir("test2 "));
	}
}
