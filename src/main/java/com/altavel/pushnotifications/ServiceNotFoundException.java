package com.altavel.pushnotifications;

/**
 * Unchecked exception that only carries a caller-supplied message.
 */
public class ServiceNotFoundException extends RuntimeException
{
    public ServiceNotFoundException(String message)
    {
        super(message);
    }
}
