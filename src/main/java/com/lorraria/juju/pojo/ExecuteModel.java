/*
 * An entry with a sequence number, content text, name, time and an image list named img. It is not
 * Serializable.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class ExecuteModel {
	/**
	 * 序号
	 */
	public String seqno; 
	/**
	 * 评论
	 */
	public String content; 
	/**
	 * 姓名
	 */
	public String name; 
	/**
	 * 时间
	 */
	public String time; 
	/**
	 * image
	 */
	public List<String> img; 
}
