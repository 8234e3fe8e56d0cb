/*
 * Stand-in for the com.iss framework (no registry serves it): the form fields and headers of
 * one request, in the order they were added.
 */
package com.iss.net.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    public final List<FormParam> forms = new ArrayList<FormParam>();
    public final List<HeaderParam> headers = new ArrayList<HeaderParam>();

    public void add(FormParam param) {
        forms.add(param);
    }

    public void add(HeaderParam param) {
        headers.add(param);
    }
}
