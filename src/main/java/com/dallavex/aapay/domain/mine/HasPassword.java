/*
 * Serializable holder for one Boolean password flag, which stays null until it is set.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

public class HasPassword implements Serializable {
    private Boolean hasPassword;

    public Boolean getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(Boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

}
