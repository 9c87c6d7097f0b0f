/*
 * A count and a list of ManagerGroupModel groups, plus a myCreateVipGroups string.
 */
package com.lorraria.juju.pojo;

import java.util.List;

public class ManagerGroupsResult {
    public String mamagerGroupCount;
    public List<ManagerGroupModel> mamagerGroupList;
    public String myCreateVipGroups;
}
