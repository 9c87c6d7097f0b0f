/*
 * A group record with ids (including inner and IM group ids), name, description, location codes,
 * type, creator, join question and answer, cover image and time. It is not Serializable.
 */
package com.lorraria.juju.pojo;

public class ManagerGroupModel {
    public String groupId;
    public String groupName;
    public String groupDesc;
    public String areaCode;
    public String cityCode;
    public String groupType;
    public String createUserId;
    public String answer;
    public String question;
    public String createTime;
    public String coverimg;
    public String innerGroupId;
    public String parentId;
    public String imGroupId;
    public String innerIMGroupId;
    public String groupDeclare;
    public String questionFlag;
}
