/*
 * Another user's profile as seen by the viewer: gender, signature, id, address, mobile, nickname,
 * friendship state, cover image and jhID.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class FriUserInfo implements Serializable {

	private static final long serialVersionUID = -5704194107193583866L;

	public String gender;
    public String userSign;
    public String userId;
    public String address;
    public String mobile;
    public String nickName;
    public String friState;
    public String coverImg;
    public String jhID;
}
