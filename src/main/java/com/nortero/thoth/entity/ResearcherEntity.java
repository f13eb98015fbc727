package com.nortero.thoth.entity;

import java.io.Serializable;

/**
 * A researcher of a site. Serializable because the choice is handed back in an Intent.
 */
public class ResearcherEntity implements Serializable {

    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
