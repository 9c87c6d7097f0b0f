/*
 * Contacts split into three ContactInfo lists, plus an AllContact that holds the full list and the
 * newFri value.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactsInfo implements Serializable
{

    private static final long serialVersionUID = -2664711481028597860L;
    
    public List<ContactInfo> consumer;
    public List<ContactInfo> partner;
    public List<ContactInfo> work;
    
    public AllContact all;

}
