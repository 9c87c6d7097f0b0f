/*
 * The full contact list as ContactInfo entries, with newFri kept as a separate string beside it.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class AllContact implements Serializable
{
    private static final long serialVersionUID = 6604087756971741648L;

    public List<ContactInfo> list;
    
    public String newFri;
}
