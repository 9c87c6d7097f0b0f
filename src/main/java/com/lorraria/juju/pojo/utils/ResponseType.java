/*
 * Generic envelope for an HTTP response: a code, a message and a typed data payload, plus errfile
 * and errline fields.
 */
package com.lorraria.juju.pojo.utils;

import java.io.Serializable;

/**
 * http返回对象格式
 * message为附加提示
 * data为服务用对象
 */

public class ResponseType<E> implements Serializable {
	
	private static final long serialVersionUID = -8576063707492753621L;
	
	
	
	public String errfile;
	public String errline;
	
	/**
	 * 返回代码
	 */
	public int code ;
	/**
	 * 附加说明
	 */
	public String message ;

    public ResponseType(){}
	public ResponseType(E Value){
	    this.data = Value;
    }
	
	/**
	 * Builds an error response with code 400 and the exception's message, or a fixed fallback text
	 * when e is null.
	 */
	public ResponseType(Exception e){
		this.code = 400 ;
		if(null != e)
			this.message = e.getMessage() ;
		else
			this.message = "未知异常" ;
	}

	/**
	 * 返回对象
	 */
	public E data ;

	@Override
	public String toString() {
		return "ResponseType [code=" + code + ", message=" + message
				+ ", data=" + data + "]";
	}

	/**
	 * Hashes only code, data and message, so errfile and errline do not affect the result.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + code;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		return result;
	}

}
