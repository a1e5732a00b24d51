/*
 * Holds an error message, which is null until one is set.
 */
package com.brinetec.app.model;

public class ErrorInfo
{
    public String message;

    public ErrorInfo()
    {
        message = null;
    }
}
