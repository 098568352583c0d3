/*
 * Single-method callback interface whose implementers receive a code string through doNetWork.
 */
package com.xys.libzxing.zxing;

public interface NetWorkListener {

    void doNetWork(String code);
}
