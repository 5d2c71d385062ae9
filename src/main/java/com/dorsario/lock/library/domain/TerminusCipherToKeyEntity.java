/*
 * Holds five strings for a lock pairing: lock address, password, pair address, address index and
 * lock category. They are set once in the constructor and read through getters. There are no
 * setters, but the fields are package-private, so code in the same package can still assign them.
 */
package com.dorsario.lock.library.domain;

public class TerminusCipherToKeyEntity {
    String lockAddress;
    String password;
    String pairAddress;
    String addressIndex;
    String lockCategory;

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public TerminusCipherToKeyEntity(String mLockAddress, String mPassword, String mPairAddress, String addressIndex, String lockCategroy) {
        this.lockAddress = mLockAddress;
        this.password = mPassword;
        this.pairAddress = mPairAddress;
        this.addressIndex = addressIndex;
        this.lockCategory = lockCategroy;
    }

    public String getLockAddress() {
        return lockAddress;
    }

    public String getPassword() {
        return password;
    }

    public String getPairAddress() {
        return pairAddress;
    }

    public String getAddressIndex() {
        return addressIndex;
    }

    public String getLockCategory() {
        return lockCategory;
    }


    @Override
    public String toString() {
        // The labels use m-prefixed names such as mLockAddress, which differ from the field names.
        return "TerminusCipherToKeyEntity{" +
                "mLockAddress='" + lockAddress + '\'' +
                ", mPassword='" + password + '\'' +
                ", mPairAddress='" + pairAddress + '\'' +
                ", mAddressIndex='" + addressIndex + '\'' +
                ", mLockCategroy='" + lockCategory + '\'' +
                '}';
    }

}
