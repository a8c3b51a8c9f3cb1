package net.tortara.runtopia.app.placepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.placepicker.google.GooglePlaceProvider;
import net.tortara.runtopia.app.placepicker.model.Place;
import net.tortara.runtopia.app.placepicker.observer.IPlacesListener;
import net.tortara.runtopia.app.placepicker.view.PlaceRecyclerAdapter;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * 地址选择器
 * Lists places near the current location, or found by a typed search, and returns the chosen
 * one (with its details) to the opener as "select_place" with result code 21.
 */
public class PlacePickActivity extends BaseCompatActivity implements IPlacesListener,
        PlaceRecyclerAdapter.IListWatcher {

    public static final int REQUEST_CODE = 33;
    public static final int RESULT_PLACE = 21;

    public IPlaceProvider placeProvider;
    public PlaceRecyclerAdapter adapter;
    public LinearLayoutManager layoutManager;
    public boolean noMorePlaces;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PlacePickActivity.class), REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_pick);

        adapter = new PlaceRecyclerAdapter(this);
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.place_pick_list);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reaching the last row asks for the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !noMorePlaces
                        && layoutManager.findLastVisibleItemPosition() + 1 >= adapter.getItemCount()) {
                    placeProvider.fetchMore();
                }
            }
        });

        final EditText searchView = (EditText) findViewById(R.id.place_pick_search);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchView.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        noMorePlaces = false;
                        placeProvider.textSearch(text);
                    }
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.place_pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.place_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPlace();
            }
        });

        placeProvider = new GooglePlaceProvider(this).setListener(this);
        placeProvider.initialize();
        PlacePickActivityPermissionsDispatcher.startLocationWithPermissionCheck(this);
    }

    /**
     * With the location permission granted, places near the current position are listed.
     */
    public void startLocation() {
        placeProvider.currentNearby();
    }

    public void showRationaleForStorage(PermissionRequest request) {
        request.proceed();
    }

    public void showDeniedForStorage() {
        ToastUtils.showResourceToast(this, R.string.place_pick_no_location);
    }

    public void showNeverAskForStorage() {
        ToastUtils.showResourceToast(this, R.string.place_pick_no_location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlacePickActivityPermissionsDispatcher.onLocationPermissionResult(this, requestCode, grantResults);
    }

    /**
     * The selected row's details are fetched first; the place goes back once they arrive.
     */
    private void confirmPlace() {
        List<Place> places = adapter.getPlaces();
        int position = adapter.getSelectedPosition();
        if (places == null || position < 0 || position >= places.size()) {
            return;
        }
        placeProvider.placeDetail(places.get(position));
    }

    @Override
    public void onPlaceClick(View v, int position) {
        adapter.selectPosition(position);
    }

    @Override
    public void onPlacesFetched(List<Place> places) {
        adapter.setSelectedPosition(0);
        adapter.setData(places);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlacesAdded(List<Place> places) {
        List<Place> current = adapter.getPlaces();
        if (current == null) {
            onPlacesFetched(places);
            return;
        }
        current.addAll(places);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlacesFetchError(String message) {
        ToastUtils.showToastText(this, message);
    }

    @Override
    public void noMorePlaces() {
        noMorePlaces = true;
    }

    @Override
    public void onPlacesDetailFetched(Place place) {
        Intent data = new Intent();
        data.putExtra("select_place", place);
        setResult(RESULT_PLACE, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (placeProvider != null) {
            placeProvider.destroyed();
        }
    }
}
