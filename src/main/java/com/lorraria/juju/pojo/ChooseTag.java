/*
 * One entry of ChooseTagResult.tagList: a tag name and its isMyTag membership flag.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class ChooseTag implements Serializable {

	private static final long serialVersionUID = 3717898433942158141L;
	public String name = null;
	/**
	 * 某标签是否在用户的列表中，1：在列表中，0：不在列表中
	 */
	public String isMyTag = null;

}
