/* Stand-in back-end: one request, its params from the query, form or JSON body (see Backend). */
package com.zx.pjzs.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class Req {
    public final String path;
    /** Query, form fields and the JSON body's top-level plain values, as strings. */
    public final Map<String, String> params = new HashMap<>();
    /** The JSON body, or null. */
    public JsonObject body;
    public String token;
    /** The caller, set for every path that needs a token. */
    public Store.User user;
    /** Set by a paged list: 1 = last page, 0 = more. */
    public Integer endMark;
    /** Set by login: the envelope's token. */
    public String newToken;

    Req(String path) { this.path = path; }

    public String param(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    public int intParam(String name, int byDefault) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return byDefault;
        }
    }

    /** A field of the JSON body, read into the given type (a list or an object); null if absent. */
    public <T> T field(String name, java.lang.reflect.Type type) {
        return body == null || !body.has(name) ? null : Backend.GSON.fromJson(body.get(name), type);
    }
}
