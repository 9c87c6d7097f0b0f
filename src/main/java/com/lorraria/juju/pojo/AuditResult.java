/*
 * Holds a single id string as the audit result.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class AuditResult implements Serializable{

	private static final long serialVersionUID = 1698224184446919184L;
	public String id ;
	
}
