/*
 * Carries one post: its content, like count, public flag, the author's userid, nickname and image,
 * and a list of SpecialImgInfo attachments, which are serializable too.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class SpecialInfo implements Serializable{
	//动态实体
	private static final long serialVersionUID = -5748561662891944680L;
	
	public String content;
	public String itemId;
	public String likeQty;
	public String nickname;
	public String publicFlag;
	public List<SpecialImgInfo> subImgList;
	public String userid;
	public String userimg;
}
