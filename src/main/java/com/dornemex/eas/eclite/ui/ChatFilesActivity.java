/*
 * Lists one group's picture or file messages, chosen by the tab_position extra.
 * SearchAppMsgActivity.list fills the messages list using the filter "4" for pictures and "8" for
 * files. Taps read that same list: a picture opens the image viewer over all loaded messages,
 * starting at the tapped index, and a file opens its download page.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.MsgParam;
import com.galvonex.ui.activity.SearchAppMsgActivity;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.model.GalleryImage;

/**
 * A group's pictures (tab_position 0) or files (1), newest first: a picture opens the image
 * viewer, a file its download page. Leaving it takes the user back to the chat.
 */
public class ChatFilesActivity extends SwipeBackActivity {

    private final List<MsgItem> messages = new ArrayList<MsgItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        // A missing extra defaults to 0, which means pictures.
        final boolean pictures = getIntent().getIntExtra("tab_position", 0) == 0;
        mTitleBar.setTopTitle(pictures ? R.string.multexpression_item_image : R.string.multexpression_item_file);
        final ListView list = (ListView) findViewById(R.id.simple_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pictures) {
                    // Builds one gallery entry per loaded message, holding only its server id, so
                    // the tapped position indexes the same list the rows came from.
                    ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
                    for (MsgItem m : messages) {
                        GalleryImage image = new GalleryImage();
                        image.idOnServer = m.msgId;
                        images.add(image);
                    }
                    MultiImagesFrameActivity.start(ChatFilesActivity.this, "", images, position, false);
                } else {
                    // The first param of a file message describes the file.
                    openFile(ChatFilesActivity.this, messages.get(position).param.get(0));
                }
            }
        });
        SearchAppMsgActivity.list(list, getIntent().getStringExtra("extra_groupid"), new String[]{pictures ? "4" : "8"},
                messages, new SearchAppMsgActivity.Row() {
                    @Override
                    public String of(MsgItem m) {
                        // Row text is the picture or file name, then the sender, then the send
                        // time.
                        return m.param.get(0).name + "  " + m.nickname + " " + m.sendTime;
                    }
                });
    }

    /** A file sent in a chat: its download page. */
    public static void openFile(android.app.Activity from, MsgParam file) {
        // picUrl serves both as the attachment's first argument and as the fileId in the download
        // path. value is parsed as a long, so a non-numeric value throws NumberFormatException.
        from.startActivity(new Intent(from, DownloadAttachmentActivity.class).putExtra("attachment",
                new Attachment2(file.picUrl, file.name, Long.parseLong(file.value),
                        "/openaccess/chat/file?fileId=" + file.picUrl)));
    }

    /** The settings close on this result, so the user is back in the chat. */
    @Override
    public void finish() {
        // Every call to finish returns RESULT_OK with an empty intent.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}
