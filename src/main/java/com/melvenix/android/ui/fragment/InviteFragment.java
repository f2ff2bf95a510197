/*
 * Shows a searchable contact list for inviting colleagues. It also shows a horizontal strip of
 * selected contacts, an alphabet index and an invite button that shows the selected count.
 * Contacts load through ApiRequest once the host activity is created, with a loading dialog shown
 * while they load. The request id is kept so onDetach can cancel that request. Touch, click and
 * text events go to listener classes that get this fragment, and they call back into
 * selectContact, updateInviteCount and positionForSortKey.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.InviteContactAdapter;
import com.melvenix.android.ui.adapter.SelectedContactAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class InviteFragment extends KDBaseFragment {

    /**
     * 通讯录
     */
    ListView listView;
    ImageView alphabetView;
    /**
     * 搜索框
     */
    EditText searchEdit;
    ImageView searchClearView;

    /**
     * This is the adapter's backing list: the adapter is built around this list in onCreateView,
     * and selectContact updates items in place.
     */
    List<ContactItem> contacts;
    InviteContactAdapter contactAdapter;

    /**
     * 选择通讯录
     */
    private HorizontalListView selectedListView;
    SelectedContactAdapter selectedAdapter;
    /**
     * The selection strip's adapter shares this list, so changes show after the adapter is
     * notified.
     */
    List<ContactItem> selectedContacts;
    /**
     * 确定按钮
     */
    private Button sureButton;

    /**
     * 排序
     */
    final String sortKeys = "!*ABCDEFGHJKLMNOQRSTVWXYZb";

    /**
     * Stays -1 until loadContacts starts a request; onDetach cancels by this id.
     */
    private int requestId = -1;

    /**
     * Never changed in the shown code, so it stays false.
     */
    private boolean multipleChoice = false;

    private void initViews(View view) {
        searchEdit = (EditText) view.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        searchClearView = (ImageView) view.findViewById(R.id.search_header_clear);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        searchClearView.setOnClickListener(new SearchClearClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_invite_way_contact, container, false);

        initViews(view);

        listView = (ListView) view.findViewById(R.id.invite_colleague_listview);

        contacts = new ArrayList<>();
        contactAdapter = new InviteContactAdapter(mActivity, contacts);
        listView.setAdapter(contactAdapter);

        alphabetView = (ImageView) view.findViewById(R.id.invite_colleague_alphabet);

        selectedListView = (HorizontalListView) view.findViewById(R.id.invite_colleague_horlistview);
        selectedContacts = new ArrayList<>();
        selectedAdapter = new SelectedContactAdapter(mActivity, selectedContacts);
        selectedListView.setAdapter(selectedAdapter);

        sureButton = (Button) view.findViewById(R.id.invite_colleague_bth_sure);

        setListeners();
        return view;
    }

    /**
     * The contact must be in contacts, or indexOf returns -1 and set throws. With multipleChoice
     * true, all items are unchecked and the selection is cleared first, so only this contact
     * remains. With it false, the contact is appended to the existing selection.
     */
    final void selectContact(ContactItem ci) {
        if (multipleChoice) {
            for (ContactItem c : contacts) {
                c.setChecked(false);
            }
        }
        int index = contacts.indexOf(ci);
        ci.setChecked(true);
        contacts.set(index, ci);
        if (multipleChoice && selectedContacts.size() > 0)
            selectedContacts.clear();
        selectedContacts.add(ci);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new ContactItemClickListener(this));

        selectedListView.setOnItemClickListener(new SelectedContactClickListener(this));

        sureButton.setOnClickListener(new InviteSureClickListener(this));

        alphabetView.setOnTouchListener(new AlphabetTouchListener(this));
    }

    private void loadContacts() {
        LoadingDialogHelper.getInstance().show(mActivity, "请稍候...");
        requestId = ApiRequest.execute(mActivity, new ContactsLoadListener(this));
    }

    /**
     * The count comes from selectedContacts alone; for example, three selected contacts give the
     * label "邀请(3)", and a null or empty list gives 0.
     */
    final void updateInviteCount() {
        int selected = 0;
        if (selectedContacts != null && selectedContacts.size() > 0)
            selected = selectedContacts.size();
        sureButton.setText("邀请(" + selected + ")");

    }

    /**
     * "!" returns -2 without scanning. Any other key returns the index of the first contact whose
     * sort key matches, or -1 if none does; for example, with sort keys A, A, B, the key "B" gives
     * 2.
     */
    public int positionForSortKey(String sortKey) {
        int res = -1;
        if ("!".equals(sortKey)) {
            return -2;
        }
        for (int i = 0; i < contacts.size(); i++) {
            String s = contacts.get(i).getSort_key().toString();
            if (s.equals(sortKey)) {
                res = i;
                break;
            }
        }
        return res;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The load starts here instead of in onCreateView, after the host activity exists, because
        // loading uses mActivity for the dialog and the request.
        loadContacts();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // This cancels the contact request so its listener does not run after the fragment has
        // left the activity.
        ApiRequest.getInstance().getRequestManager().cancelRequest(requestId, true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
