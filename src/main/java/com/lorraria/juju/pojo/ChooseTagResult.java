/*
 * A group of selectable tags under one tag type, with the type's display name and its ChooseTag
 * entries. All fields start null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ChooseTagResult implements Serializable {

	private static final long serialVersionUID = -7121063844022983498L;
	/**
	 * 标签类型，1：即时，2：计划
	 */
	public String tagType = null;
	/**
	 * 标签类型名称，即一句、二句
	 */
	public String typeName = null;
	public List<ChooseTag> tagList = null;
}
