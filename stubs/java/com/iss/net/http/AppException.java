/*
 * Stand-in for the com.iss framework (no registry serves it): HttpEngine's failure, an
 * HttpRequestException so that callers catching that type also catch it.
 */
package com.iss.net.http;

import com.iss.http.error.HttpRequestException;

public class AppException extends HttpRequestException {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
