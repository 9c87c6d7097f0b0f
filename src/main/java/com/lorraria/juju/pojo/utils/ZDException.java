/*
 * Unchecked exception with no extra state, so code that throws it needs no throws clause.
 */
package com.lorraria.juju.pojo.utils;

/**
 * 程序自定义异常
 */
public class ZDException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
