/*
 * Login state with credentials, login time, hash, icon, account and nickname. The strings start
 * empty and LoginTime starts at 0, so a fresh instance has no null strings, while loginResult
 * starts null.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private static final long serialVersionUID = 5343410831243443655L;

    public String UserName = "";
    public String Password = "";

    public long LoginTime = 0;

    public String Hash = "";

    public String HeadIcon = "";

    public String juhuiaccount = "";
    public String nickname = "";
    
    public LoginResult loginResult = null;

}
