/*
 * Has the same fields as ContactInfo plus a content string. It is a separate type, not a subclass.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class NewFriend implements Serializable
{
    private static final long serialVersionUID = -3898824582720179683L;
    
    public String num;
    public String firstWord;
    public String img;
    public String name;
    public String type;
    public String userId;
    public String content;
    public String jhID;
}
