package com.altavel.pushnotifications;

/**
 * Unchecked exception that only carries a caller-supplied message.
 */
public class ReceiverNotFoundException extends RuntimeException
{
    public ReceiverNotFoundException(String message)
    {
        super(message);
    }
}
