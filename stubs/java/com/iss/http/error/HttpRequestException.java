/*
 * Stand-in for the com.iss framework (no registry serves it): the exception an HTTP request
 * raises when it fails.
 */
package com.iss.http.error;

public class HttpRequestException extends Exception {

    public HttpRequestException(String message) {
        super(message);
    }

    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
