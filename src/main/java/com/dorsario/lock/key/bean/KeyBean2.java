/*
 * A plain holder of three public strings; toString prints all three.
 */
package com.dorsario.lock.key.bean;

/**
 * key_list 中补写 MAC 时用的一行：钥匙 id、密文和锁的 MAC。
 */
public class KeyBean2 {
    public String id;
    public String cipher;
    public String macAddress;

    @Override
    public String toString() {
        return "KeyBean2{id=" + id + ", cipher=" + cipher + ", macAddress=" + macAddress + "}";
    }
}
