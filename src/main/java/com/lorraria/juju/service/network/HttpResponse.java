/*
 * Holds the response body text returned by HttpPostFile; the class has no setter.
 */
package com.lorraria.juju.service.network;

/**
 * HttpPostFile的返回结果
 */
public class HttpResponse {
	private String content;

	public HttpResponse(String content) {
		this.content = content;
	}

	/** 返回的内容 */
	public String getContent() {
		return content;
	}
}
