/*
 * Holds one int modifyState from a password change, 0 until set.
 */
package com.sylelin.tic.network.contract;

public class ChangePasswordResult {
    private int modifyState;
    public int getModifyState() {
        return modifyState;
    }

    public void setModifyState(int modifyState) {
        this.modifyState = modifyState;
    }
}
