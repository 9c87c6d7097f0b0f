/*
 * Holds a user profile as strings: the userId, loginid and jhID identifiers, nickname, usersign,
 * gender, mobile, email, cover image, address, company, and the groupflag and userflag values.
 */
package com.lorraria.juju.pojo;

public class UserInfoResult {
    public String userId;
    public String nickname;
    public String usersign;
    public String gender;
    public String mobile;
    public String email;
    public String coverimg;
    public String address;
    public String groupflag;
    public String userflag;
    public String loginid;
    public String company;
	public String jhID;

}
