package com.zenvono.pay.entity;

import java.io.Serializable;

/**
 * The game role last reported to the server; orders carry its fields.
 */
public class RoleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public int roleLevel;
}
