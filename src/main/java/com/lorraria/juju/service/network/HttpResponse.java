package com.lorraria.juju.service.network;

/**
 * HttpPostFile的返回结果
 */
public class HttpResponse {
	private int statusCode;
	private String content;

	public HttpResponse(int statusCode, String content) {
		this.statusCode = statusCode;
		this.content = content;
	}

	/** 返回的内容 */
	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "HttpResponse [statusCode=" + statusCode + ", content=" + content + "]";
	}
}
