/*
 * A celebrity's photos shown one at a time, full width, swiped through from the photo the user
 * tapped ("position"). Opened from a celebrity's photo gallery tab (an album, or one month of the
 * timeline with its "contentList") and from photo search results. An album opened without its
 * photos loads them first; more are loaded while fewer than "totalCount" are shown, by album
 * (tag 40) or by month (tag 41). Tapping a photo opens it in PhotoDetailActivity for likes,
 * comments and buzzes.
 */
package com.elteren.celeclubs.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.adapters.ScreenSlidePagerAdapter;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.interfaces.BaseListener;
import com.elteren.celeclubs.interfaces.ListItemClickedButtonEnum;
import com.elteren.celeclubs.models.AlbumBean;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ContentBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoRegularTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extras set up the paging state. The screen then either shows the list it was given at the tapped
 * photo, or starts empty and asks the server for the first page. The page-change listener,
 * loadMore and the response callback share mContentList, currentCount, totalCount and isLoading.
 * Selecting a page near the end of the list starts a load, and the callback appends the returned
 * photos, stores the server's counts and clears isLoading. The tapped photo's index is kept in
 * selectedPos, so the detail screen's result patches that entry's title and description.
 */
public class PhotoGalleryActivity extends BaseActivity {

    /**
     * Request code for PhotoDetailActivity; onActivityResult acts only on results that carry it.
     */
    private static final int RESULT_UPDATE = 1003;
    private ViewPager photoPager;
    private RobotoRegularTextView noContentText;
    private ScreenSlidePagerAdapter mAdapter;
    private ArrayList<ContentBean> mContentList;
    /**
     * subCategoryId picks the endpoint in loadMore: when it is set, the album call (tag 40) is
     * used; when it is null, the month call (tag 41) is used.
     */
    private String subCategoryId, categoryId, month, celebId;
    /**
     * Paging offset sent to the server, kept as the string the server returns; it starts from the
     * extra, or "0" when no list was passed.
     */
    private String currentCount;
    /**
     * totalCount caps paging, since no page-change load starts once the list holds that many
     * photos; a missing or blank count becomes 0, which stops those loads until a response brings
     * one. position is the photo to open at, and selectedPos is the photo whose detail screen is
     * open.
     */
    private int totalCount, position, selectedPos;
    /**
     * Set while a request is in flight so that repeated page selections do not ask for the same
     * page twice; the success path and both failure paths clear it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_photo_gallery);
        setToolBar(false, getString(R.string.photos_text), false, -1);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        subCategoryId = bundle.getString("subCategoryId");
        // Falls back to the photo tab category when the caller sends none.
        categoryId = bundle.getString("categoryId", AppConstants.PHOTO_TAB);
        month = bundle.getString("month");
        position = bundle.getInt("position", 0);
        currentCount = bundle.getString("currentCount", "0");
        totalCount = parseCount(bundle.getString("totalCount"));
        mContentList = bundle.getParcelableArrayList("contentList");
        boolean isFromSearch = bundle.getBoolean("isFromSearch", false);

        // Whose photos: the searched photo's celebrity, the signed-in celebrity, or the
        // celebrity whose page the fan is on.
        if (isFromSearch && mContentList != null && mContentList.size() > position) {
            // From search, the celebrity comes from the tapped photo itself; the size check keeps
            // an out-of-range position from throwing.
            celebId = mContentList.get(position).getCelebId();
        } else if (AppPreference.getInstance(mThisActivity).getString("isCeleb").equals("1")) {
            celebId = AppPreference.getInstance(mThisActivity).getString("userId");
        } else {
            celebId = AppController.getInstance().getCELEB_ID();
        }

        photoPager = (ViewPager) findViewById(R.id.photo_pager);
        noContentText = (RobotoRegularTextView) findViewById(R.id.no_content_text);
        photoPager.addOnPageChangeListener(mPageChangeListener);

        // Opened without photos, paging restarts from zero and the first page is fetched; the
        // callback moves the pager to position once that page arrives.
        if (mContentList == null) {
            mContentList = new ArrayList<>();
            currentCount = "0";
            showPhotos();
            loadMore();
        } else {
            showPhotos();
            photoPager.setCurrentItem(position, false);
            // The listener is called by hand so that opening near the end of the given list
            // fetches the next page at once.
            mPageChangeListener.onPageSelected(position);
        }
    }

    private int parseCount(String count) {
        // Null or blank counts become 0.
        return count == null || count.trim().isEmpty() ? 0 : Integer.parseInt(count.trim());
    }

    private void showPhotos() {
        // A fresh adapter over mContentList; after appending a page, the callback calls
        // notifyDataSetChanged on it.
        mAdapter = new ScreenSlidePagerAdapter(mThisActivity, mListener, mContentList);
        photoPager.setAdapter(mAdapter);
    }

    /**
     * Next page of the album (tag 40) or of the month (tag 41), from currentCount on.
     */
    private void loadMore() {
        // Offline, nothing is sent and isLoading stays false, so a later page change tries again.
        if (!Utilities.isInternetAvailable(mThisActivity)) {
            return;
        }
        isLoading = true;
        // The progress dialog is shown only for the first load into an empty list; later pages
        // load behind the pager.
        if (mContentList.isEmpty()) {
            Utilities.showProgress(mThisActivity);
        }
        if (subCategoryId != null) {
            ApiClient.getRetrofitClient(false, false).postCelebPhotoAlbumData(40, "get_album_contents",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    celebId, subCategoryId, categoryId, currentCount).enqueue(mApiResponseCallBack);
        } else {
            // The month call takes categoryId before celebId, the reverse order of the album call;
            // a missing month is sent as an empty string.
            ApiClient.getRetrofitClient(false, false).postCelebPhotosGalleryData(41, "get_month_contents",
                    AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("langId", AppConstants.LANG_ID[0]),
                    categoryId, celebId, month != null ? month : "", "", currentCount)
                    .enqueue(mApiResponseCallBack);
        }
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            // The next page is asked for while the last but one photo is shown.
            if (!isLoading && page >= mContentList.size() - 2 && mContentList.size() < totalCount) {
                loadMore();
            }
        }
    };

    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            isLoading = false;
            // The tag given to each request comes back as its header_tag header and tells which
            // call answered.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 40:
                case 41:
                    AlbumBean albumBean = (AlbumBean) response.body();
                    // Read before appending: an empty list at this point means this response is
                    // the first page.
                    boolean isFirstPage = mContentList.isEmpty();
                    if (albumBean.getContentList() != null) {
                        mContentList.addAll(albumBean.getContentList());
                    }
                    if (albumBean.getCurrentCount() != null) {
                        // The server's counts replace the local ones only when present, so a
                        // response without them keeps the previous offset and total.
                        currentCount = albumBean.getCurrentCount();
                    }
                    if (albumBean.getTotalCount() != null) {
                        totalCount = parseCount(albumBean.getTotalCount());
                    }
                    mAdapter.notifyDataSetChanged();
                    // The pager is moved to position only after the first page, and only if that
                    // page reaches the wanted photo; otherwise it stays on the first photo.
                    if (isFirstPage && mContentList.size() > position) {
                        photoPager.setCurrentItem(position, false);
                    }
                    updateNoContent();
                    break;
            }
        }

        @Override
        public void onFailure(Response<BaseBean> response) {
            super.onFailure(response);
            // A failure still clears isLoading and shows the empty message when nothing has
            // loaded, so a later page change can retry.
            isLoading = false;
            updateNoContent();
        }

        @Override
        public void onFailure(Call<BaseBean> call, Throwable throwable) {
            super.onFailure(call, throwable);
            isLoading = false;
            updateNoContent();
        }
    };

    private void updateNoContent() {
        noContentText.setVisibility(mContentList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    BaseListener.OnListItemButtonsClickListener mListener = new BaseListener.OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum button, Object... baseBeans) {
            if (button == ListItemClickedButtonEnum.CONTENT_CLICK && Utilities.isInternetAvailable(mThisActivity)) {
                // position here is the tapped page passed to the listener, which hides the field
                // of the same name.
                selectedPos = position;
                Intent intent = new Intent(mThisActivity, PhotoDetailActivity.class);
                // baseBeans[0] is the tapped view, shared with the detail screen for the
                // transition named transition_content.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        (Activity) mThisActivity, (View) baseBeans[0], getString(R.string.transition_content));
                // Only the single tapped photo is sent, under the key contentList.
                intent.putExtra("contentList", mContentList.get(position));
                intent.putExtra("position", position);
                intent.putExtra("isTrending", false);
                startActivityForResult(intent, RESULT_UPDATE, options.toBundle());
            }
        }
    };

    /**
     * PhotoDetailActivity hands back the photo's title and description, which a celebrity may
     * have edited there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_UPDATE && resultCode == RESULT_OK && data != null
                && selectedPos < mContentList.size()) {
            if (data.getStringExtra("contentTitle") != null) {
                mContentList.get(selectedPos).setTitle(data.getStringExtra("contentTitle"));
            }
            if (data.getStringExtra("contentDesc") != null) {
                mContentList.get(selectedPos).setDescription(data.getStringExtra("contentDesc"));
            }
            // Redraws the pages so that the edited title and description show.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, so a caller that waits for a result gets one whether or
        // not anything changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
