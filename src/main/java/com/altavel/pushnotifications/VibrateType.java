/*
 * Single-value mode; DEFAULT_MODE makes the GCM service add the default vibration.
 */
package com.altavel.pushnotifications;

public enum VibrateType
{
    DEFAULT_MODE
}
