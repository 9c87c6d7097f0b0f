/*
 * Describes one image attached to a post: when it was added, its item id and type, like count and
 * media link.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class SpecialImgInfo implements Serializable{
	//图片实体

	private static final long serialVersionUID = -6347210862532550880L;
	public String addTime;
	public String itemId;
	public String itemType;
	public String likeQty;
	public String medialink ;
}
