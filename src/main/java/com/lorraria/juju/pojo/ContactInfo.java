/*
 * One contact entry with first letter, image, name, type, user id, num and jhID. It is the element
 * type of the lists in AllContact and ContactsInfo.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class ContactInfo implements Serializable {

	private static final long serialVersionUID = -1245513583328112752L;
	public String firstWord;
    public String img;
    public String name;
    public String type;
    public String userId;
    public String num;
    public String jhID;
}
