/*
 * Data for a group's home page: the GroupModel, one page of ActionModel activities with page,
 * count and isEnd as strings, and the members' avatars and ids.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class CircleIndexResult implements Serializable {

    private static final long serialVersionUID = -5955492623876894832L;
    
    public GroupModel group;
    
    public String page;
    
    public String count;
    
    public List<ActionModel> list;
    
    public String isEnd;
    /**
     * 群组头像列表
     */
    public List<String> memberList;

    public List<String> memberIdList;

    public String isGroupHome;
}
