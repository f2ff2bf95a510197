/*
 * Loads the team's departments once from the server and lets the user pick from them. In single
 * mode a tap returns the department together with its path, which is built by walking parentId
 * links through the loaded list. In multiple mode a tap only ticks a row, and the title bar's
 * right button gathers the ticked rows. departments and the adapter's names share indices, and
 * both the tap handler and the confirm handler rely on that.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.api.DepartmentsRequest;
import com.dornemex.eas.eclite.message.api.DepartmentsResponse;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the team's departments; returns "department_id", "department_name" and
 * "department_names", its path from the root ("星桥科技/研发部"). With "is_multiple_choice"
 * several are ticked (those of "extra_whitelist_lightapp" at first) and the title's button
 * returns them ("department_names_list").
 */
public class DepartmentSelectActivity extends SwipeBackActivity {

    /**
     * Filled only by the response callback. Until the response arrives, the list is empty and has
     * no adapter.
     */
    private final List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();
    /**
     * Reused across presses of the confirm button: it is cleared and refilled each time before
     * being returned.
     */
    private final ArrayList<DepartmentInfo> picked = new ArrayList<DepartmentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.editcolleagueinfo_operate_dept);
        final ListView list = (ListView) findViewById(R.id.simple_list);
        final boolean multiple = getIntent().getBooleanExtra("is_multiple_choice", false);
        // Department ids to tick at first. They are compared with each department's id field.
        final List<String> ticked = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        if (multiple) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getString(R.string.personcontactselect_btnText_confirm));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picked.clear();
                    // Row i of the ListView is departments[i], because the adapter was built from
                    // that list in the same order.
                    for (int i = 0; i < departments.size(); i++) {
                        if (list.isItemChecked(i)) {
                            picked.add(departments.get(i));
                        }
                    }
                    setResult(RESULT_OK, new Intent().putExtra("department_names_list", picked));
                    finish();
                }
            });
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple mode a tap only toggles the row's check, which the ListView does
                // itself.
                if (multiple) {
                    return;
                }
                DepartmentInfo picked = departments.get(position);
                setResult(RESULT_OK, new Intent().putExtra("department_id", picked.getId())
                        .putExtra("department_name", picked.getName()).putExtra("department_names", longName(picked)));
                finish();
            }
        });
        HttpClient.send(this, new DepartmentsRequest(), new DepartmentsResponse(), new Listener<DepartmentsResponse>() {
            @Override
            public void onDataReceived(DepartmentsResponse resp) {
                // The list is replaced, not appended to, so departments and the adapter's names
                // keep the same order and count.
                departments.clear();
                departments.addAll(resp.departments);
                List<String> names = new ArrayList<String>();
                for (DepartmentInfo d : departments) {
                    names.add(d.getName());
                }
                list.setAdapter(new ArrayAdapter<String>(DepartmentSelectActivity.this, multiple
                        ? android.R.layout.simple_list_item_multiple_choice : R.layout.item_dialog_list, names));
                // Runs only in multiple mode when an id list was given. Each row is checked or
                // unchecked according to whether its id is in that list.
                for (int i = 0; multiple && ticked != null && i < departments.size(); i++) {
                    list.setItemChecked(i, ticked.contains(departments.get(i).id));
                }
            }
        });
    }

    /**
     * Finds the parent among the loaded departments and recurses. For C whose parent is B, whose
     * parent A has no parent in the list, the result is "A/B/C"; a department with no loaded
     * parent gives just its own name.
     */
    private String longName(DepartmentInfo dept) {
        for (DepartmentInfo d : departments) {
            if (d.getId().equals(dept.parentId)) {
                return longName(d) + "/" + dept.getName();
            }
        }
        return dept.getName();
    }
}
