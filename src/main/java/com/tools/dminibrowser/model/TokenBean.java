/*
 * Holds the token string that a login answer carries in BaseResposeBean's data.
 */
package com.tools.dminibrowser.model;

/**
 * The data of a login answer.
 */
public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
