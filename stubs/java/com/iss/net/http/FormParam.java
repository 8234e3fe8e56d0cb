/*
 * Stand-in for the com.iss framework (no registry serves it): one form field of a POST.
 */
package com.iss.net.http;

public class FormParam {
    public final String name;
    public final String value;

    public FormParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
