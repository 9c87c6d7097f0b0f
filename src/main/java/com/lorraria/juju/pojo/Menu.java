/*
 * One menu entry with an id, a name and a Count held as a string.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class Menu implements Serializable {

    private static final long serialVersionUID = 6845450041473790955L;

    public String Count;

    public String MenuID;

    public String MenuName;

}
