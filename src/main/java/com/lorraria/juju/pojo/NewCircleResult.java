/*
 * Joined groups and invited groups as two CircleModel lists, with the invite count as a string.
 * All three start null.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class NewCircleResult {
    
    /** 未加群组数量 **/
    public String inviteGroupCount = null;
    /** 单个群 **/
    public List<CircleModel> groupList = null;
    /** 邀请群 **/
    public List<CircleModel> inviteGroupList = null;
    
    
}
