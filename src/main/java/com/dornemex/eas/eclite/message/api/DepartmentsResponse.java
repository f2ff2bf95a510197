/*
 * Parses the reply data, a JSON array, into a list of DepartmentInfo with Gson.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments.
 */
public class DepartmentsResponse extends Response {

    public List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();

    @Override
    protected void decode(Object data) {
        // Replaces the initial empty list; a JSON null parses to null and leaves departments null.
        departments = new Gson().fromJson(data.toString(), new TypeToken<List<DepartmentInfo>>() {
        }.getType());
    }
}
