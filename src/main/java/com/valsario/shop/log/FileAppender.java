/*
 * Writes text to a file through FileUtils.writeString and returns its success flag; append chooses
 * appending over overwriting.
 */
package com.valsario.shop.log;

import com.dravilix.base.utils.FileUtils;

public class FileAppender {
	
	public boolean append(String content, String filePath, boolean append) {
		return FileUtils.writeString(content, filePath, append);
	}
}
