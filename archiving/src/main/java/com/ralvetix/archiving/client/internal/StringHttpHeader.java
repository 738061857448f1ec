/*
 * Header type whose value is the raw header text, exposed through final methods that subclasses
 * cannot override.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import org.apache.http.HttpResponse;

@ForInternalUseOnly
public abstract class StringHttpHeader extends HttpHeader {

    public final String optionalValue(HttpResponse httpResponse) {
        return optionalRawValue(httpResponse);
    }

    public final String value(HttpResponse httpResponse) {
        return rawValue(httpResponse);
    }
}
