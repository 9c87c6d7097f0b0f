/*
 * Holds a sign-in flag and a hash string, both null until set.
 */
package com.lorraria.juju.pojo;

import java.io.Serializable;

public class JoinActionResult implements Serializable {
    private static final long serialVersionUID = 8773000189695008974L;
    /**
     * 签到标志，0为未签到，1为已签到,默认为是未签到状态
     */
    public String isSign = null;

    /**
     * hash
     */
    public String hash = null;

}
