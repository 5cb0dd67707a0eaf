/*
 * Shows a three-column grid of alarm videos for one category, or a no-content message when there
 * are none. newInstance packs the category id, a count, a map of already-built views and a video
 * list into the fragment arguments, and onCreateView unpacks them. getFragmentView then returns
 * the view cached for the category, or builds one once. A new view either shows the list it was
 * given or, when the category id matches the count, fetches the list from the server and shows the
 * response through setData.
 */
package com.elteren.celeclubs.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.AlarmVideosAdapter;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.models.AlarmListBean;
import com.elteren.celeclubs.models.AlarmVideoContentBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class AlarmVideosFragment extends BaseFragment {

    /**
     * View references are filled by initUI each time a new category view is inflated.
     */
    RobotoRegularTextView noContentText;
    RecyclerView alarmVideosRecycler;
    private String categoryId;
    private String count;
    View categoryView;
    /**
     * Category id to built view; a hit in getFragmentView skips inflation and initUI, so no second
     * API call is made for that category.
     */
    private HashMap<String, View> mStacks = new HashMap<>();
    AlarmVideosAdapter mAdapter;
    ArrayList<AlarmVideoContentBean> alarmList;

    /**
     * Static, so each newInstance call replaces the listener for every instance, and setData hands
     * the latest one to the adapter.
     */
    static BaseListener.OnListItemButtonsClickListener mListItemButtonsClickListener;

    public AlarmVideosFragment() {
        // Required empty public constructor
    }

    public static AlarmVideosFragment newInstance(HashMap<String, View> stack, String catId,
                                                  ArrayList<AlarmVideoContentBean> list, BaseListener.OnListItemButtonsClickListener buttonsClickListener, int count) {
        AlarmVideosFragment categoryFragment = new AlarmVideosFragment();

        Bundle args = new Bundle();
        args.putString("catId", catId);
        args.putInt("count", (count));
        args.putSerializable("map", stack);
        args.putParcelableArrayList("contents", list);
        categoryFragment.setArguments(args);
        mListItemButtonsClickListener = buttonsClickListener;
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("map")) {
                mStacks = (HashMap<String, View>) argBundle.getSerializable("map");
            }
            if (argBundle.containsKey("catId")) {
                categoryId = argBundle.getString("catId");
            }
            // Stored as a String so initUI can compare it with categoryId; catId "4" with count 4
            // gives "4", which selects the API path.
            if (argBundle.containsKey("count")) {
                count = String.valueOf(argBundle.getInt("count"));
            }
            if (argBundle.containsKey("contents")) {
                alarmList = argBundle.getParcelableArrayList("contents");
            }
        }
        return getFragmentView(categoryId);
    }

    private void initUI(View view) {
        alarmVideosRecycler = (RecyclerView) view.findViewById(R.id.list);
        noContentText = (RobotoRegularTextView) view.findViewById(R.id.no_content_text);

        // Matching id and count means the list is loaded from the server; any other pair uses the
        // list passed in the arguments.
        if (categoryId.equals(count)) {
            getApi();
        } else {
            setData();
        }
    }

    private void setData() {
        // A null or empty list leads to the no-content text and hides the grid.
        if (alarmList != null && !alarmList.isEmpty()) {
            noContentText.setVisibility(View.GONE);
            alarmVideosRecycler.setVisibility(View.VISIBLE);
            mAdapter = new AlarmVideosAdapter(getBaseActivity(), alarmList, mListItemButtonsClickListener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 3);
            alarmVideosRecycler.setLayoutManager(gridLayoutManager);
            alarmVideosRecycler.setAdapter(mAdapter);
        } else {
            alarmVideosRecycler.setVisibility(View.GONE);
            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getString(R.string.no_content_available));
        }
    }

    private View getFragmentView(String categoryName) {
        View view;

        // Reuse the view already built for this category
        if (mStacks.containsKey(categoryName)) {
            view = mStacks.get(categoryName);
        } else {
            // Inflated with no parent because the view is kept in mStacks and returned from
            // onCreateView on later passes.
            categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_video_alarm, null);
            initUI(categoryView);
            mStacks.put(categoryName, categoryView);
            view = categoryView;
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With "map" gone, the next onCreateView keeps the mStacks field as it is instead of
        // replacing it with the map from the arguments.
        getArguments().remove("map");
    }

    public void getApi() {
        Utilities.showProgress(getBaseActivity());
        // The 54 passed here is the tag that onSuccess checks before it handles the response; the
        // session values come from preferences, and langId defaults to the first LANG_ID.
        Call mCall = ApiClient.getRetrofitClient(false, false).postWakeupData(54, "downloaded_content",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", AppConstants.LANG_ID[0]));
        mCall.enqueue(mApiResponseCallBack);
    }

    ApiResponseCallBack<BaseBean> mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // Handles the response only when the request's header_tag parses to 54, and then casts
            // the body to AlarmListBean.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 54) {
                AlarmListBean alarmDataBean = (AlarmListBean) response.body();
                // Replaces any list that came from the arguments, then redraws the grid or the
                // no-content text.
                alarmList = alarmDataBean.getWakeup_data();
                setData();
            }
        }
    };

}
