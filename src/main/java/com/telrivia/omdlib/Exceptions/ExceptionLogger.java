/*
 * Static entry point that receives exceptions caught by the data classes.
 */
package com.telrivia.omdlib.Exceptions;

public class ExceptionLogger {
    public static void LogException(Exception e)
    {
    }
}
