/*
 * Builds a call's form parameters by reflection from the instance fields of the subclasses. A
 * subclass adds a parameter just by declaring a field with that name.
 */
package com.dornemex.eas.eclite.support.net;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A call to the server: its path, and its own fields sent as form parameters under their names.
 */
public abstract class Request {

    public abstract String getPath();

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Walks from the runtime class up to, but not into, Request. If a subclass redeclares a
        // field name, its value wins, because that class is read first and names already present
        // are skipped.
        for (Class<?> type = getClass(); type != Request.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static constants and synthetic fields, such as an inner class's reference to its
                // outer instance, are not sent.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    // Needed to read private fields, such as the phone and token of
                    // TokenVerifyRequest.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // Null fields are left out, so an SmsCodeRequest with phone set and action
                    // null sends only phone. Other values are sent through String.valueOf; for
                    // example, an int 3 becomes "3".
                    if (value != null && !params.containsKey(field.getName())) {
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
