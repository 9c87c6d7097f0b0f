/*
 * Has the same fields as AuditModel except score (sequence number, pass flag, comment, name, time,
 * images), and it is not Serializable.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class CreateModel {
	/**
	 * 序号
	 */
	public String seqno; 
	/**
	 * 是否通过
	 */
	public String auditFlag; 
	/**
	 * 评论
	 */
	public String comment; 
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
	public List<String> imgs; 
}
