/*
 * Narrows ResponseType so that its payload type is a List of T.
 */
package com.lorraria.juju.pojo.utils;

import java.util.List;

/**
 * data为列表的http返回对象
 */
public class ListResponseType<T> extends ResponseType<List<T>> {
	private static final long serialVersionUID = 1L;
}
