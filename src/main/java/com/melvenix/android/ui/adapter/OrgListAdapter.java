/*
 * Renders a list of DepartmentInfo rows in the common_member_item layout, one row per entry in the
 * order given. A row whose personId is null or empty is drawn as a department: its name and an
 * arrow, with no job title or avatar. Any other row is drawn as a person, using the name, job
 * title and avatar from Cache's person details when they are there. The rows list is held by
 * reference, so the caller changes it and then calls notifyDataSetChanged; only setOrg calls that
 * itself.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.api.OrgInfoResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.ui.picker.OrgPicker;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The org chart's rows: the department's first members, then its sub-departments (rows whose
 * personId is empty).
 */
public class OrgListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DepartmentInfo> rows;
    /**
     * Public, so callers read and write it directly; setShowLoading also sets it, to the same
     * value as showLoading.
     */
    public boolean isRequesting;
    private boolean showLoading;
    private boolean selectMode;
    private boolean dragging;
    private int personCount;
    private int topContainerVisibility;
    private OrgPicker orgPicker;
    private OrgInfoResponse org;
    private List<DepartmentInfo> persons = new ArrayList<DepartmentInfo>();
    private List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();

    public OrgListAdapter(Context context, List<DepartmentInfo> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        isRequesting = showLoading;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOrgPicker(OrgPicker orgPicker) {
        this.orgPicker = orgPicker;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setOrg(OrgInfoResponse org) {
        this.org = org;
        notifyDataSetChanged();
    }

    public void setPersons(List<DepartmentInfo> persons) {
        this.persons = persons;
    }

    public void setDepartments(List<DepartmentInfo> departments) {
        this.departments = departments;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public void setTopContainerVisibility(int visibility) {
        topContainerVisibility = visibility;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.common_member_item, parent, false);
        // The holder is built again on every call, whether the row is reused or new, so nothing is
        // stored on the view as a tag.
        PersonItemHolder holder = new PersonItemHolder(row);
        DepartmentInfo item = rows.get(position);
        CommonListItem view = holder.memberView;
        // Example: personId null or "" gives a department row; personId "p1" gives a person row.
        if (item.personId == null || item.personId.length() == 0) {
            view.setName(item.getName());
            view.setJobTitleVisibility(View.GONE);
            view.setArrowVisibility(View.VISIBLE);
            view.avatarView.setVisibility(View.GONE);
        } else {
            // Null when the person's details are not cached; each field below then falls back to
            // the row's own name, an empty hidden job title and a null avatar URL.
            ContactPerson person = Cache.getPersonDetail(item.personId);
            view.setName(person != null ? person.name : item.getName());
            view.setJobTitle(person != null && person.jobTitle != null ? person.jobTitle : "");
            // The job title shows only when cached details exist and carry a title.
            view.setJobTitleVisibility(person != null && person.jobTitle != null ? View.VISIBLE : View.GONE);
            view.setArrowVisibility(View.GONE);
            view.setAvatarUrl(person == null ? null : person.photoUrl);
        }
        return row;
    }
}
