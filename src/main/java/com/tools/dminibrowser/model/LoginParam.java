/*
 * Holds the two values of a login body and has no getters, so the fields are reached only by
 * serializing them by name.
 */
package com.tools.dminibrowser.model;

import java.io.Serializable;

/**
 * Body of the login request.
 */
public class LoginParam implements Serializable {
    /**
     * Fixed so the serialized form stays readable while the class keeps its two fields.
     */
    private static final long serialVersionUID = 1L;

    private String user_name;
    private String password;

    public LoginParam(String user_name, String password) {
        this.user_name = user_name;
        this.password = password;
    }
}
