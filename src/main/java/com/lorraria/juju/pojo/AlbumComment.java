/*
 * One comment on an album item: the text, the author's nickname, image and id, the item it belongs
 * to, and its time. Each field starts null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class AlbumComment implements Serializable {

	private static final long serialVersionUID = -1144023852310184969L;

	/**
	 * 评论内容
	 */
	public String content = null;
	/**
	 * 评论用户昵称
	 */
	public String nickname = null;
	/**
	 * 用户图像
	 */
	public String userimg = null;
	/**
	 * 用户ID
	 */
	public String userid = null;
	/**
	 * 评论项
	 */
	public String itemId = null;
	/**
	 * 评论时间
	 */
	public String commentTime = null;
}
