/*
 * Shows a searchable list of country codes with an alphabet index strip. In onCreate the layout,
 * title bar, views and listeners are set up before a CountryCodePresenter is created and asked to
 * load the codes. The presenter delivers lists through showCountries and updateCountries, and both
 * replace the adapter's contents. Searching, clearing, index touches and item clicks are handled
 * by listener objects, each of which receives this activity. The main-looper handler and
 * searchRunnable are fields those helpers can share.
 */
package com.dornemex.eas.eclite.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.base.LoadResult;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.CountryCodeAdapter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CountryCode;
import com.dornemex.eas.eclite.ui.login.contract.CountryContract;
import com.dornemex.eas.eclite.ui.login.presenter.CountryCodePresenter;

import java.util.List;

public class CountryCodeActivity extends MelveNixFragmentActivity implements CountryContract.CountryView {
    EditText searchEdit;
    ImageView clearSearchButton;
    CountryCodeAdapter countryAdapter;
    ListView listView;
    ImageView alphabetIndex;
    /**
     * Holds 27 index characters: '#' followed by A to Z.
     */
    private final String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private View searchButton;
    CountryCodePresenter countryPresenter;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, where adapter
     * updates must happen.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable searchRunnable = new CountrySearchRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_country_code);
        initActionBar(this);
        initViews();
        initListeners();
        this.countryPresenter = new CountryCodePresenter();
        this.countryPresenter.attachView(this);
        // Called after initViews, so the adapter already exists even if results arrive
        // synchronously.
        this.countryPresenter.loadCountryCodes(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter's work from the activity when it is destroyed.
        this.countryPresenter.onDestroy();
    }

    @Override
    public void showCountries(List<CountryCode> result) {
        this.countryAdapter.setCountries(result);
    }

    public void handleResult(LoadResult result) {
    }

    @Override
    public void onLoadResult(Object result) {
        handleResult((LoadResult) result);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTitle("选择国家和地区");
        this.mTitleBar.setRightBtnStatus(4);
    }

    protected void initViews() {
        this.listView = (ListView) findViewById(R.id.invite_local_contact_listview);
        // Divider height 0 together with a null divider removes the row separators completely.
        this.listView.setDividerHeight(0);
        this.listView.setDivider(null);
        this.alphabetIndex = (ImageView) findViewById(R.id.invite_local_contact_alphabet);
        this.searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        this.searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        this.clearSearchButton = (ImageView) findViewById(R.id.search_header_clear);
        this.searchButton = findViewById(R.id.searchBtn);
        // Filtering is driven by the text watcher, not a search button.
        this.searchButton.setVisibility(View.GONE);
        this.searchEdit.addTextChangedListener(new CountrySearchWatcher(this));
        this.clearSearchButton.setOnClickListener(new CountryClearClickListener(this));
        this.countryAdapter = new CountryCodeAdapter(this);
        this.listView.setAdapter(this.countryAdapter);
    }

    protected void initListeners() {
        this.alphabetIndex.setOnTouchListener(new CountryAlphabetTouchListener(this));
        this.listView.setOnItemClickListener(new CountryItemClickListener(this));
    }

    @Override
    public void updateCountries(List<CountryCode> countries) {
        this.countryAdapter.setCountries(countries);
    }
}
