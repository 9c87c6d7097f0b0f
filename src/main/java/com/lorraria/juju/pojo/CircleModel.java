/*
 * A group as shown in group lists: image, ids, name, member count, visibility and join question
 * settings, all as strings.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class CircleModel implements Serializable {

	private static final long serialVersionUID = 4679107813598575667L;
//	groupImg	String	群组图片
//	groupId	String	群组id
//	groupName	String	群组名称
//	headcount	String	群组人数
    public String groupImg;
    public String groupId;
    public String groupName;
    public String headcount;
    public String imGroupId;
    public String publicFlag;
    
    public String groupType = null;
    public String createUserID = null;
    public String isNeedIndex = null;
    public String isNeedTalk = null;
    public String answer = null;
    public String question = null;
    public String userid = null;
    
    /**
     * The only field that is not a String; a new instance starts with false.
     */
    public boolean selected;
}
