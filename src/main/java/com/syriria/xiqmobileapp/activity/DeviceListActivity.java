/*
 * Shows the signed-in user's managed devices as a list that grows by ten at a time whenever the
 * scroll view reaches its bottom, with a search mode, three sort orders and a side drawer.
 * onCreate wires the views and starts the first load. loadData, loadSearchData and their fetch
 * helpers each request one page from DeviceService, and each answer passes through parseData or
 * parseSearchResult into parseResult, which adds it to data and refreshes the adapter before the
 * page counter advances. The shared state is page, data, resets and the two loading flags. Each
 * query change, sort choice and resume calls resetPage before loading page 0, so answers to older
 * requests are dropped.
 */
package com.syriria.xiqmobileapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.device.IntermediateFinishActivity;
import com.syriria.xiqmobileapp.activity.menu_item_activities.AboutMenuPage;
import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;
import com.syriria.xiqmobileapp.adaptor.DeviceListAdapter;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.ManagedDevice;
import com.syriria.xiqmobileapp.model.User;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * Receives drawer item picks through NavigationView and device taps through DeviceListAdapter.
 */
public class DeviceListActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DeviceListAdapter.DeviceListAdapterListener {
    private static final String TAG = DeviceListActivity.class.getCanonicalName();
    public LoginService service;
    public DeviceService deviceService;
    public DeviceListAdapter adapter;
    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public FloatingActionButton topButton;

    public TextView devListOrderTitle;
    public Button grpByConnectedBtn, grpByDisconnectedBtn, defaultGroupBtn;

    /**
     * Set to true only by callRefreshIntent, just before the refresh screen starts.
     */
    public boolean dataToBeUpdated = false;
    /**
     * Devices shown so far. resetPage replaces this with a new list, and parseResult either
     * appends to it or, when it is empty, adopts the answer's list as data itself.
     */
    public ArrayList<ManagedDevice> data = new ArrayList<>();
    /**
     * Index of the next page to request. It starts at 0 and advances only after an answer with at
     * least one device.
     */
    public int page = 0;
    // Counts the list's resets; an answer to a request made before the last reset is dropped.
    public int resets = 0;

    public SearchView searchView;
    /**
     * The active query, or null outside search mode. The scroll listener reads it to request the
     * next page of the same search.
     */
    public String searchString = null;
    public boolean isSearchEnabled = false;
    /**
     * isLoading guards list requests and isSearchLoading guards search requests. While one is
     * true, reaching the bottom in that mode starts no further request.
     */
    public boolean isLoading = false;
    public boolean isSearchLoading = false;

    public DrawerLayout drawer;

    public ImageButton closeBtn;

    /**
     * Sheet that holds the sort buttons. callGroupBy expands it, and the close button and every
     * sort choice collapse it.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Sort order: 1 is connected first, 2 is disconnected first, and any other value gives the
     * default order.
     */
    public int grpByChoice = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleaning up previous used device Data
        clearPreviousSelectedDeviceData();

        // Both services are singletons built from the application context, so they don't hold this
        // activity.
        deviceService = DeviceService.getInstance(getApplicationContext());
        service = LoginService.getInstance(getApplicationContext());
        setContentView(com.syriria.xiqmobileapp.R.layout.activity_device_list);

        // These two calls pass no receiver, so this class gets no answer from them.
        deviceService.getManagedDevices();
        service.getManagedDeviceCount();

        nestedScrollView = findViewById(R.id.nested_scroll_view);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        topButton = findViewById(R.id.top_button);
        searchView = findViewById(R.id.search_bar);
        closeBtn = findViewById(R.id.btn_close);
        devListOrderTitle = findViewById(R.id.dev_list_order_title);
        grpByConnectedBtn = findViewById(R.id.cnctd_first_grp);
        grpByDisconnectedBtn = findViewById(R.id.discnctd_first_grp);
        defaultGroupBtn = findViewById(R.id.default_group);


        // The adapter starts with the same list object as data, and this activity receives its
        // device taps.
        adapter = new DeviceListAdapter(this, data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The RecyclerView then scrolls as part of the outer NestedScrollView, whose listener
        // below drives paging.
        recyclerView.setNestedScrollingEnabled(false);

        // Stays visible until the first answer hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The sort choice persists across launches. showSortChoice must run before loadData so the title
        // and buttons match the order being fetched.
        grpByChoice = PreferenceStorage.getIntPref(getApplicationContext(), "SORT_SELECTION");

        // Gives the default button a second, smaller line under its label.
        defaultGroupBtn.setText(Html.fromHtml("Default<br /><small>Match browser order</small><br />"));

        showSortChoice(grpByChoice);


        // page is 0 here, so this requests the first page in the saved order.
        loadData(page, grpByChoice);

        Toolbar toolbar = findViewById(R.id.dev_list_toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.dev_list_drawer_layout);
        NavigationView navigationView = findViewById(R.id.dev_list_nav_view);

        // The drawer header holds the account switch button and the login and customer name
        // fields.
        View view = navigationView.getHeaderView(0);

        // The switch button is enabled and wired only when this stored flag is true. Otherwise it
        // keeps the state its layout gives it.
        boolean isExtremeAdmin = PreferenceStorage.getBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE");
        if (isExtremeAdmin) {
            Button switchButton = view.findViewById(R.id.btn_switch);
            switchButton.setEnabled(true);
            switchButton.setOnClickListener(this::onSwitchClick);
        }


        // Looks up the inner text view by AppCompat's id so the query text gets the app font and a
        // 16dp size.
        TextView searchBar = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        Typeface font = ResourcesCompat.getFont(getApplicationContext(), com.syriria.xiqmobileapp.R.font.gotham_medium);
        searchBar.setTypeface(font);
        searchBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);


        TextView customerId = view.findViewById(R.id.customer_id);
        TextView customerName = view.findViewById(R.id.customer_org);

        User user = DataHolder.getInstance().getUser();
        // With no user, the error is logged and the header fields keep their layout text.
        if (user == null) {
            Log.e(TAG, "onCreate: User is null");
        } else {
            customerId.setText(user.getLoginName());
            customerName.setText(user.getCustomerName());
        }
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle links the toolbar's drawer icon to the drawer's open and closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.bringToFront();
        toggle.syncState();


        /* to manage scrolling listener */
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                synchronized (this) {
                    // Fires only at the exact bottom, where scrollY equals content height minus
                    // viewport height. For example, with 2000px of content in an 800px view it
                    // fires at scrollY 1200.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        progressBar.setVisibility(View.VISIBLE);
                        topButton.setVisibility(View.VISIBLE);
                        // Search mode pages through the active query, and list mode pages through
                        // the current sort order. Each is guarded by its own loading flag.
                        if (isSearchEnabled) {
                            if (!isSearchLoading)
                                loadSearchData(page, searchString);
                        } else {
                            if (!isLoading) {
                                loadData(page, grpByChoice);
                            }
                        }
                    }
                    // Back at the very top, the scroll-to-top button is hidden again.
                    if (scrollY == 0 && scrollX == 0) {
                        topButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


        /* TO scroll to top */
        topButton.setOnClickListener(this::scrollToTop);


        /* to perform search operation */
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                synchronized (this) {
                    // An empty submit leaves search mode and reloads the list from page 0, but
                    // only when no list request is in flight.
                    if ((query == null) || query.isEmpty()) {
                        // To reset the search query
                        if (!isLoading) {
                            progressBar.setVisibility(View.VISIBLE);
                            isSearchEnabled = false;
                            resetPage();
                            searchString = null;
                            loadData(page, grpByChoice);
                        }
                    } else {
                        // A non-empty submit starts a new search from page 0 unless a search
                        // answer is still awaited. In that case the submit is ignored.
                        if (!isSearchLoading) {
                            progressBar.setVisibility(View.VISIBLE);
                            Log.d(TAG, "onQueryTextSubmit: query" + query);
                            isSearchEnabled = true;
                            resetPage();
                            searchString = query;
                            loadSearchData(page, searchString);
                        }
                    }

                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                synchronized (this) {
                    // Clearing the text returns to the sorted list the same way an empty submit
                    // does.
                    if ((newText == null) || newText.isEmpty()) {
                        // To reset the search query
                        if (!isLoading) {
                            progressBar.setVisibility(View.VISIBLE);
                            isSearchEnabled = false;
                            resetPage();
                            searchString = null;
                            loadData(page, grpByChoice);
                        }
                    } else {
                        // A changed text is searched at once, even while the earlier text's answer
                        // is awaited; that answer is then dropped.
                        if (!isSearchLoading || !newText.equals(searchString)) {
                            progressBar.setVisibility(View.VISIBLE);
                            Log.d(TAG, "onQueryTextChange: newText" + newText);
                            isSearchEnabled = true;
                            resetPage();
                            searchString = newText;
                            loadSearchData(page, searchString);
                        }
                    }

                }
                return false;
            }

        });

        // Built from the sort_bottom view, so that view must carry a bottom sheet behaviour.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sort_bottom));


        closeBtn.setOnClickListener(this::collapseSortSheet);


    }

    /**
     * Clears device-specific state in DataHolder and stores null for the saved device id, name,
     * serial, make, model and stack template. A device flow started from this list then begins
     * without the previous device's values, onboarding location, network policy or image and video
     * counts.
     */
    private void clearPreviousSelectedDeviceData() {
        DataHolder.getInstance().setOnboardDevice(null);
        DataHolder.getInstance().clearLocationOnboardDetails();
        DataHolder.getInstance().setNetworkPolicyToBeAssigned(null);
        DataHolder.getInstance().setVideosCount(0);
        DataHolder.getInstance().setImagesCount(0);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_ID", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_NAME", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "SERIAL_NUM", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MAKE", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MODEL", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "STACK_TEMPLATE_SELECTED", null);
        DataHolder.getInstance().clearPrevDeviceDetails();
    }

    @SuppressLint("RestrictedApi")
    private synchronized void resetPage() {
        page = 0;
        data = new ArrayList<>();
        // No request made before now is awaited any longer.
        resets++;
        isLoading = false;
        isSearchLoading = false;
        adapter.refreshData(data);
        topButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Called only after a non-empty answer has been added to data.
     */
    private synchronized void incrementPage() {
        page++;
    }

    /**
     * Chooses the request by sort choice. 1 and 2 send isConnected with DESC or ASC, where %2C is
     * a percent-encoded comma. Any other value fetches the default order.
     */
    private synchronized void loadData(int page1, int sortChoice) {
        switch (sortChoice) {
            case 1:
                fetchSortedData(page1, "isConnected%2CDESC");
                break;
            case 2:
                fetchSortedData(page1, "isConnected%2CASC");
                break;
            default:
                fetchData(page1);
                break;
        }

    }

    /**
     * Requests one page of ten devices matching the query. reset records resets at request time.
     * For example, if typing "ab" starts a request while resets is 5 and typing "abc" then raises
     * it to 6, the "ab" answer returns without touching the list.
     */
    private synchronized void loadSearchData(int page, String searchString) {
        Log.d(TAG, "loadSearchData: Started");
        Log.d(TAG, "loadSearchData: page = " + page);
        isSearchLoading = true;
        final int reset = resets;
        deviceService.searchDeviceList(page, 10, searchString, new ResponseReceiver() {
            @Override
            public void onSuccess(int successCode, Object data) {
                if (reset != resets) return;
                ArrayList<ManagedDevice> result = (ArrayList<ManagedDevice>) data;
                progressBar.setVisibility(View.INVISIBLE);
                // An empty answer marks the end of the results. page isn't advanced and the flag
                // is cleared, so the next bottom scroll asks for the same page again.
                if (result.isEmpty()) {
                    isSearchLoading = false;
                    Toast toast = Toast.makeText(DeviceListActivity.this, "That's all folks!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else {
                    // parseSearchResult clears the flag and adds the devices, and only then does
                    // the page advance.
                    parseSearchResult(result);
                    incrementPage();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Clearing the flag lets the next bottom scroll retry the same page.
                isSearchLoading = false;
                progressBar.setVisibility(View.INVISIBLE);
                Toast toast = Toast.makeText(DeviceListActivity.this, "Error getting the search result", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Requests one page of ten devices in the default order, and is kept apart from stale answers
     * by the same reset check as the search.
     */
    private synchronized void fetchData(int page1) {
        isLoading = true;
        final int reset = resets;
        deviceService.getDeviceList(page1, 10, new ResponseReceiver() {
            @Override
            public void onSuccess(int successCode, Object data) {
                if (reset != resets) return;
                ArrayList<ManagedDevice> result = (ArrayList<ManagedDevice>) data;
                progressBar.setVisibility(View.INVISIBLE);
                // Example with 23 devices: pages 0 and 1 add 10 each, page 2 adds 3 (page becomes
                // 3), and page 3 comes back empty. The toast then shows and page stays at 3.
                if (result.isEmpty()) {
                    isLoading = false;
                    Toast toast = Toast.makeText(DeviceListActivity.this, "That's all folks!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else {
                    parseData(result);
                    incrementPage();
                }
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
                Toast toast = Toast.makeText(DeviceListActivity.this, "Error getting the device list", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Works like fetchData, but passes sortString so the server returns the devices in that order.
     */
    private void fetchSortedData(int page, String sortString) {
        isLoading = true;
        final int reset = resets;

        deviceService.getSortedDeviceList(page, 10, sortString, new ResponseReceiver() {
            @Override
            public void onSuccess(int successCode, Object data) {
                if (reset != resets) return;
                ArrayList<ManagedDevice> result = (ArrayList<ManagedDevice>) data;
                progressBar.setVisibility(View.INVISIBLE);
                if (result.isEmpty()) {
                    isLoading = false;
                    Toast toast = Toast.makeText(DeviceListActivity.this, "That's all folks!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else {
                    parseData(result);
                    incrementPage();
                }
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
                Toast toast = Toast.makeText(DeviceListActivity.this, "Error getting the device list", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Search answers end here, clearing the search flag before they are added.
     */
    private synchronized void parseSearchResult(ArrayList<ManagedDevice> result) {
        progressBar.setVisibility(View.INVISIBLE);
        isSearchLoading = false;
        parseResult(result);
    }

    /**
     * List answers end here, clearing the list flag before they are added.
     */
    private synchronized void parseData(ArrayList<ManagedDevice> result) {
        progressBar.setVisibility(View.INVISIBLE);
        isLoading = false;
        parseResult(result);
    }

    /**
     * Appends when data already holds devices. Otherwise it adopts the answer's list as data, so
     * after a reset the first page's list becomes the shown list. Either way the adapter is given
     * data afresh.
     */
    private synchronized void parseResult(ArrayList<ManagedDevice> result) {
        if (data != null && !data.isEmpty()) {
            Log.d(TAG, "parseResult:  page + " + page);
            Log.d(TAG, "parseResult:  data:" + data.toString());
            data.addAll(result);
            Log.d(TAG, "parseResult:  data after append:" + data.toString());
        } else {
            Log.d(TAG, "parseResult:  page + " + page);
            Log.d(TAG, "parseResult:  data:" + data.toString());
            data = result;
        }
        adapter.refreshData(data);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every menu item is reported as handled, including ones not matched here.
        switch (id) {
            case R.id.logout:
                callLogoutIntent();
                break;
            case R.id.refresh:
                callRefreshIntent();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes only an unused View, the form a layout click handler has. It opens the welcome screen
     * only when the inherited isValidLog flag is true, and clears the previous device's details
     * first.
     */
    public void callOnboard(View ignoredView) {
        if (isValidLog) {
            DataHolder.getInstance().clearPrevDeviceDetails();
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    private void callLogoutIntent() {
        startActivity(new Intent(this, LogoutConfirmationPage.class));
    }

    private void callRefreshIntent() {
        if (isValidLog) {
            dataToBeUpdated = true;
            startActivity(new Intent(this, RefreshActivity.class));
        }
    }

    /**
     * Runs on the worker thread started by onSwitchClick. An answer whose text contains "otp"
     * opens MultiFactorAuth and keeps this screen. Any other answer, including null, opens
     * MultipleVhmActivity and finishes this screen.
     */
    void callExtAdmin() {

        service.callSwitch(new ResponseReceiver() {

            @Override
            public void onSuccess(int successCode, Object data) {
                hideProgressBar();
                if (data != null && data.toString().contains("otp")) {
                    Intent intent = new Intent(DeviceListActivity.this, MultiFactorAuth.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DeviceListActivity.this, MultipleVhmActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            // Shows the error, finishes this activity and those below it with the same affinity,
            // then starts the login screen in a new task with CLEAR_TOP.
            void showErrorAndLogin(String errMsg) {
                Toast toast = Toast.makeText(DeviceListActivity.this, errMsg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                finishAffinity();
                Intent reLoginIntent = new Intent(DeviceListActivity.this, LoginActivity.class);
                reLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(reLoginIntent);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                // Posted to the UI thread because the toast and screen changes are UI work.
                runOnUiThread(() -> showErrorAndLogin(errorMessage));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    if (isValidLog && !isLoading) {
      progressBar.setVisibility(View.VISIBLE);
      isSearchEnabled = false;
      resetPage();
      searchString = null;
      loadData(page, grpByChoice);

      // Clearing a non-empty query can fire onQueryTextChange with empty text. Because loadData
      // has just set isLoading, that callback starts no second load.
      searchView.setQuery("", false);
      searchView.clearFocus();

    }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.settings:
                Intent intent1 = new Intent(this, SettingsMenuPage.class);
                startActivity(intent1);
                break;

            case R.id.about:
                Intent intent2 = new Intent(this, AboutMenuPage.class);
                startActivity(intent2);
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void logout(View ignoredView) {
        callLogoutIntent();
    }

    @Override
    public void onDeviceSelected(ManagedDevice device) {
        DataHolder.getInstance().setDeviceId(device.getId());
        PreferenceStorage.saveStringPref(getApplicationContext(), "SERIAL_NUM", device.getSerialNumber());

        if (isValidLog) {
            startActivity(new Intent(this, IntermediateFinishActivity.class));
        }
    }

    public void callGroupBy(View ignoredView) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Shows progress and runs the switch call on a new thread so the network request stays off the
     * main thread.
     */
    void onSwitchClick(View ignoredView) {
        showProgressBar();
        new Thread(this::callExtAdmin).start();
    }

    void scrollToTop(View ignoredView) {
        nestedScrollView.scrollTo(0, 0);
        topButton.setVisibility(View.INVISIBLE);
    }

    void collapseSortSheet(View ignoredView) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Disables the active order's button and dims it to 0.4 alpha, and enables the other two at
     * full alpha. The three call*Group methods set the same states inline, so titles and states
     * must be kept matching in both places.
     */
    private void showSortChoice(int sortSelection) {
        switch (sortSelection) {
            case 1:
                devListOrderTitle.setText("Device By Connected First");
                defaultGroupBtn.setEnabled(true);
                defaultGroupBtn.setAlpha(1.0F);

                grpByDisconnectedBtn.setEnabled(true);
                grpByDisconnectedBtn.setAlpha(1.0F);

                grpByConnectedBtn.setEnabled(false);
                grpByConnectedBtn.setAlpha(0.4F);
                break;
            case 2:
                devListOrderTitle.setText("Device By Disconnected First");
                defaultGroupBtn.setEnabled(true);
                defaultGroupBtn.setAlpha(1.0F);

                grpByDisconnectedBtn.setEnabled(false);
                grpByDisconnectedBtn.setAlpha(0.4F);

                grpByConnectedBtn.setEnabled(true);
                grpByConnectedBtn.setAlpha(1.0F);

                break;
            default:
                devListOrderTitle.setText("Device By Default Order");
                defaultGroupBtn.setEnabled(false);
                defaultGroupBtn.setAlpha(0.4F);

                grpByDisconnectedBtn.setEnabled(true);
                grpByDisconnectedBtn.setAlpha(1.0F);

                grpByConnectedBtn.setEnabled(true);
                grpByConnectedBtn.setAlpha(1.0F);
                break;
        }

    }

    /**
     * Collapses the sheet and saves choice 1 so the next onCreate restores it. It then updates the
     * buttons, leaves search mode and reloads from page 0. resetPage runs before loadData so the
     * new order starts at page 0 and answers for the old order are dropped.
     */
    public void callConnectedFirstGroup(View ignoredView) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        devListOrderTitle.setText("Device By Connected First");

        grpByChoice = 1;
        PreferenceStorage.saveIntPref(getApplicationContext(), "SORT_SELECTION", grpByChoice);


        defaultGroupBtn.setEnabled(true);
        defaultGroupBtn.setAlpha(1.0F);

        grpByDisconnectedBtn.setEnabled(true);
        grpByDisconnectedBtn.setAlpha(1.0F);

        grpByConnectedBtn.setEnabled(false);
        grpByConnectedBtn.setAlpha(0.4F);

        progressBar.setVisibility(View.VISIBLE);
        isSearchEnabled = false;
        resetPage();
        searchString = null;
        loadData(page, grpByChoice);
    }

    /**
     * Same sequence as callConnectedFirstGroup with choice 2, which sorts ascending on
     * isConnected.
     */
    public void callDisconnectedFirstGroup(View ignoredView) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        devListOrderTitle.setText("Device By Disconnected First");

        grpByChoice = 2;
        PreferenceStorage.saveIntPref(getApplicationContext(), "SORT_SELECTION", grpByChoice);


        defaultGroupBtn.setEnabled(true);
        defaultGroupBtn.setAlpha(1.0F);

        grpByDisconnectedBtn.setEnabled(false);
        grpByDisconnectedBtn.setAlpha(0.4F);

        grpByConnectedBtn.setEnabled(true);
        grpByConnectedBtn.setAlpha(1.0F);

        progressBar.setVisibility(View.VISIBLE);
        isSearchEnabled = false;
        resetPage();
        searchString = null;
        loadData(page, grpByChoice);
    }

    /**
     * Same sequence with choice 0, which fetches the unsorted default list.
     */
    public void callDefaultGroup(View ignoredView) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        devListOrderTitle.setText("Device By Default Order");

        grpByChoice = 0;
        PreferenceStorage.saveIntPref(getApplicationContext(), "SORT_SELECTION", grpByChoice);


        defaultGroupBtn.setEnabled(false);
        defaultGroupBtn.setAlpha(0.4F);

        grpByDisconnectedBtn.setEnabled(true);
        grpByDisconnectedBtn.setAlpha(1.0F);

        grpByConnectedBtn.setEnabled(true);
        grpByConnectedBtn.setAlpha(1.0F);

        progressBar.setVisibility(View.VISIBLE);
        isSearchEnabled = false;
        resetPage();
        searchString = null;
        loadData(page, grpByChoice);
    }
}
