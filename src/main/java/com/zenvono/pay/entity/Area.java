package com.zenvono.pay.entity;

import java.io.Serializable;

/**
 * A phone area: the place shown in the picker and its dialling code without "+".
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String location;
    private final String code;

    public Area(String location, String code) {
        this.location = location;
        this.code = code;
    }

    public String getLocation() {
        return location;
    }

    public String getCode() {
        return code;
    }
}
