/*
 * One audit entry with a sequence number, pass flag, comment, name, time and images. It has the
 * same fields as CreateModel plus score, and unlike CreateModel it is Serializable.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class AuditModel implements Serializable {
	private static final long serialVersionUID = -7130415663513124946L;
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
	
	public String score;
}
