/*
 * Gson model holding a Token string and its companion fields, built by parse from JSON text.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.lock.exception.LockException;
import com.dorsario.lock.util.StringUtil;

public class FirmwareToken {

    private String Da;
    private String Ha;
    private boolean I;
    private String M;
    private String T;
    private String Token;
    private String Uc;

    /**
     * Empty input returns null without parsing. Unlike the other beans' parse methods, a Gson
     * failure is not swallowed: it is printed and rethrown through LockException.wrap, so callers
     * must handle both null and the exception.
     */
    public static FirmwareToken parse(String json) throws LockException {
        if (StringUtil.isEmpty(json)) return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, FirmwareToken.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw LockException.wrap(e);
        }
    }

    public String getDa() {
        return Da;
    }

    public String getHa() {
        return Ha;
    }

    public String getM() {
        return M;
    }

    public String getT() {
        return T;
    }

    public String getToken() {
        return Token;
    }

    public String getUc() {
        return Uc;
    }

    public boolean isI() {
        return I;
    }

    public void setDa(String Da) {
        this.Da = Da;
    }

    public void setHa(String Ha) {
        this.Ha = Ha;
    }

    public void setI(boolean I) {
        this.I = I;
    }

    public void setM(String M) {
        this.M = M;
    }

    public void setT(String T) {
        this.T = T;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUc(String Uc) {
        this.Uc = Uc;
    }

    @Override
    public String toString() {
        // The text includes the token along with every other field.
        return "FirmwareToken [Token=" + Token + ", Da=" + Da + ", T=" + T +
                ", Uc=" + Uc + ", M=" + M + ", Ha=" + Ha + ", I=" + I + "]";
    }
}
