/*
 * One member entry with user id, jhID, avatar image and name, used as the element type of
 * ActionMemberResult.memberList.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class CircleMemberResult implements Serializable {
    private static final long serialVersionUID = -637558484748525521L;

  public String userId;
 public String jhID;
 public String userImg;
 public String userName;
}
