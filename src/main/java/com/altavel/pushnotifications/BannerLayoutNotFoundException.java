/*
 * Unchecked exception that only carries a caller-supplied message.
 */
package com.altavel.pushnotifications;

public class BannerLayoutNotFoundException extends RuntimeException
{
    public BannerLayoutNotFoundException(String message)
    {
        super(message);
    }
}
