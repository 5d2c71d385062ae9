/*
 * Two-value flag that selects encryption or decryption mode.
 */
package com.elrario.ble.blueutil;

public enum  Unit$TDesMode{
    dmEncry,      //加密
    dmDecry        //解密
}
