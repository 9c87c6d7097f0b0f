/*
 * Side menu data: a list of Menu entries and a User record. Its fields are capitalised as Menu and
 * UserInfo.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class LeftMenu implements Serializable {
    private static final long serialVersionUID = 4945243205275720305L;

    public List<Menu> Menu;

    public User UserInfo;

}
