/*
 * Holds a profile's gender, city, img, usersign, nickname and company as strings.
 */
package com.lorraria.juju.pojo;

public class UserInfo {
	public String gender;
	public String city;
	public String img;
	public String usersign;
	public String nickname;
	public String company;
}
