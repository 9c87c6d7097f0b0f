/*
 * Summary of one activity: id, name, cover, start and end times, address and its title, tag name
 * and type, like and member counts, group name and description. All are public strings with no
 * defaults.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class RunningAction implements Serializable
{
    private static final long serialVersionUID = 7653416583104753591L;
    
    /**活动ID**/
    public String actionId;
    
    /**活动名称**/
    public String actionName;
    
    /**活动封面**/
    public String coverimg;
    
    /**开始时间**/
    public String startTime;
    
    /**结束时间**/
    public String endTime;
    
    /**活动详细地**/
    public String addressInfo;
    
    /**活动标签**/
    public String tagName;
    
    /**喜欢的人数**/
    public String likeCount;
    
    /**参加人数**/
    public String memberNum;
    
    /**群组名**/
    public String groupName;
    
    /**活动描述**/
    public String description;
    
    /**地址标题**/
    public String addressTitle;

    public String tagType;
}
