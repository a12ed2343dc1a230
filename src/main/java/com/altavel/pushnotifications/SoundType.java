/*
 * Single-value mode; DEFAULT_MODE makes the GCM service add the default notification sound.
 */
package com.altavel.pushnotifications;

public enum SoundType
{
    DEFAULT_MODE
}
