package com.ey.sdk.base.model;

/**
 * The signed-in player; both fields are empty when nobody is signed in.
 */
public class UserInfo {
    private String uid = "";
    private String name = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
