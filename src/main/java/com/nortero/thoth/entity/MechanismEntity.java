package com.nortero.thoth.entity;

/**
 * A work unit the user can choose.
 */
public class MechanismEntity {

    private String id;
    private String mechanismName;

    public String getId() {
        return id;
    }

    public String getMechanismName() {
        return mechanismName;
    }
}
