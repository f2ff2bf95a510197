/*
 * Shows a group's members as TextViews labelled with each person's name, and routes taps to an
 * OnItemCallListener. The adapter keeps its own list, replaced wholesale by setParticipants, and a
 * delete flag toggled by setDelete; both trigger a full rebind. The row becomes horizontal once
 * setParticipants gives a RecyclerView without a layout manager a LinearLayoutManager. With the
 * flag on, each name gets a cross and a tap goes to onItemDelete, otherwise to onItemClicked.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members in a row; in delete mode a tap removes one, otherwise it opens them.
 */
public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.Holder> {

    private final Activity activity;
    private final List<ContactPerson> members = new ArrayList<ContactPerson>();
    private boolean delete;
    private OnItemCallListener<ContactPerson> listener;

    public interface OnItemCallListener<T> {
        void onItemClicked(int position, T item);

        boolean onItemDelete(int position, T item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    public ParticipantAdapter(Activity activity, List<ContactPerson> members, Group group) {
        this.activity = activity;
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen until setParticipants is called.
        this.members.addAll(members);
    }

    public void setOnItemCallListener(OnItemCallListener<ContactPerson> listener) {
        this.listener = listener;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
        // Every row's text and tap target depend on the flag, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void setParticipants(List<ContactPerson> list, RecyclerView view) {
        // Only a RecyclerView without a layout manager gets a horizontal, non-reversed
        // LinearLayoutManager; one set elsewhere is kept.
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
        // The old members are always dropped first, so a null list leaves the row empty.
        members.clear();
        // The settings pass no list for a group with no other member.
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        view.setPadding(16, 16, 16, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ContactPerson person = members.get(position);
        ((TextView) holder.itemView).setText(delete ? person.name + " ✕" : person.name);
        // A new click listener is attached at every bind because row views are recycled across
        // positions; it reads the listener and the flag at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing in either mode.
                if (listener == null) {
                    return;
                }
                if (delete) {
                    listener.onItemDelete(position, person);
                } else {
                    listener.onItemClicked(position, person);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
