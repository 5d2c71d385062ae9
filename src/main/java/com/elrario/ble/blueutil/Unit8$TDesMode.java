/*
 * Same two-value encryption or decryption mode flag as Unit$TDesMode.
 */
package com.elrario.ble.blueutil;

public enum  Unit8$TDesMode{
    dmEncry,      //加密
    dmDecry        //解密
}
