/*
 * Callback that ShakeDetector calls once for each reading judged to be a shake.
 */
package com.mobvista.sdk.utils;

public interface ShakeListener {
    public void onShake();
}
