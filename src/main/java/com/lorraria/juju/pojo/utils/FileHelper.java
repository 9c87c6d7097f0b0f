/*
 * Checks whether a file exists, treating a null path as absent, and deletes a file, returning
 * whether the delete succeeded.
 */
package com.lorraria.juju.pojo.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileHelper {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
