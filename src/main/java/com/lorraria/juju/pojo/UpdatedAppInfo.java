/*
 * Read-only new-version record with getters only; being Serializable, it can be passed in an
 * Intent or Bundle.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

/**
 * 新版本信息
 */
public class UpdatedAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 版本号(versionCode) */
	private String version;
	/** 更新内容 */
	private String updateContent;
	/** 安装包下载地址 */
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
