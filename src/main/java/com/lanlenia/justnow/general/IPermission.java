/*
 * Single-method callback that hands one boolean result to its implementer.
 */
package com.lanlenia.justnow.general;

public interface IPermission {
    void IsPermissionGranted(boolean isGranted);
}
