/*
 * Login reply holding a hash and a LeftMenu, which carries the menu entries and the user info.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class LoginResult implements Serializable {

    private static final long serialVersionUID = -1934962623945535290L;

    public String hash;

    public LeftMenu LeftMenu;

}
