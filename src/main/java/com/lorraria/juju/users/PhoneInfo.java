/*
 * Plain holder for one phone contact: ids, name, number and sort key.
 */
package com.lorraria.juju.users;

public class PhoneInfo {
    public Long contactId;
    public Long photoId;
    public String name;
    public String number;
    public String sortKey;

}
