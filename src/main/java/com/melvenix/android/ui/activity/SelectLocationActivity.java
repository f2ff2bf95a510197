package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Names the place to send ("location" in and out); the map search belongs to the check-in screens.
 */
public class SelectLocationActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.multexpression_item_location);
        final LocationInfo given = (LocationInfo) getIntent().getSerializableExtra("location");
        final EditText name = (EditText) findViewById(R.id.location_name);
        if (given != null) {
            name.setText(given.getFeatureName());
        }
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationInfo place = new LocationInfo(given == null ? 0 : given.getLatitude(),
                        given == null ? 0 : given.getLongitude(), name.getText().toString().trim(), null);
                if (place.getFeatureName().length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra("location", place));
                    finish();
                }
            }
        });
    }
}
