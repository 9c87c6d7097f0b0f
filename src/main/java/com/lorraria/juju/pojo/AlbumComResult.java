/*
 * Comments and like state for an album item: a list of AlbumComment, a like count, and whether the
 * viewer liked it. All three start null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class AlbumComResult implements Serializable {

	private static final long serialVersionUID = 7620942836861822639L;
	/**
	 * 评论内容
	 */
	public List<AlbumComment> albumComList = null;
	/**
	 * 点赞数
	 */
	public String likeQty = null;
	/**
	 * 是否已点赞
	 */
	public String isLike = null;

}
