package com.lorraria.juju.pojo;

/**
 * Row in FindPeopleResult.userList. All fields are Strings, including friCount.
 */
public class PeopleModel {
//    mobile	String	手机号
//    userName	String	用户昵称
//    friCount	String	好友个数
//    coverimg	String	头像
//    userId	String	用户Id
//    usersign	String	用户签名
//    friState	String	好友状态 1：好友 2：非好友 3：我自己
    public String mobile;
    public String userName;
    public String friCount;
    public String coverimg;
    public String userId;
    public String usersign;    
    public String friState;
}
