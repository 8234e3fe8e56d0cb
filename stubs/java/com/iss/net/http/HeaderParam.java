/*
 * Stand-in for the com.iss framework (no registry serves it): one request header.
 */
package com.iss.net.http;

public class HeaderParam {
    public final String name;
    public final String value;

    public HeaderParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
