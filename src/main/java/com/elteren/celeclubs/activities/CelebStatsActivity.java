/*
 * Shows a statistics dashboard: it requests a report over the network, fills a set of count labels
 * from the reply, and draws a bar chart of daily values. initUI binds the views and listeners and
 * makes the first request. Pull-to-refresh repeats the request with isRefreshing set, so the
 * progress indicator is skipped. The shared callback checks the "header_tag" request header,
 * stores the ReportListBean and calls renderData, which calls renderGraphView for whichever radio
 * button is checked. Switching the radio group redraws the chart from the stored bean without a
 * new request.
 */
package com.elteren.celeclubs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.elteren.celeclubs.R;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.models.ReportListBean;
import com.elteren.celeclubs.networking.ApiClient;
import com.elteren.celeclubs.networking.ApiResponseCallBack;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.AppConstants;
import com.elteren.celeclubs.utils.Utilities;
import com.elteren.celeclubs.widgets.CustomView.RobotoBoldTextView;
import com.elteren.celeclubs.widgets.CustomView.RobotoMediumTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CelebStatsActivity extends BaseActivity {

    /**
     * Set by the swipe listener before a reload and cleared in the callbacks. While true,
     * getDashboardData skips Utilities.showProgress because the swipe layout already shows its own
     * spinner.
     */
    boolean isRefreshing = false;
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            getDashboardData();
        }
    };

    /**
     * Each tile opens its screen only when Utilities.isInternetAvailable reports a connection;
     * otherwise this listener does nothing with the tap.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_photo: {
                    // Handling photos
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent mIntent = new Intent(mThisActivity, CelebPhotoAlbumActivity.class);
                        startActivity(mIntent);
                    }
                    break;
                }
                case R.id.tv_video: {
                    // Handling videos
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent videoIntent = new Intent(mThisActivity, CelebVideoAlbumActivity.class);
                        startActivity(videoIntent);
                    }
                    break;
                }
                case R.id.tv_blog: {
                    if (Utilities.isInternetAvailable(mThisActivity)) {
                        Intent videoIntent = new Intent(mThisActivity, CelebBlogActivity.class);
                        startActivity(videoIntent);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout subscriptionDataLinear, contentDataLinear;
    RobotoBoldTextView followersCount, totalVideoCount, totalPhotoCount,
            totalBlogCount;
    RobotoMediumTextView videosCount, photosCount, trendingCount,
            blogsReadCount, packsCount, exclusiveCount;
    RadioGroup reportGroup;
    BarDataSet barDataSet;


    RelativeLayout tvPhotos, tvVideos, tvBlogs;


    /**
     * Reads the group's checked id rather than the id argument, and ignores any id other than the
     * two report buttons. Before the first reply arrives the bean is null, so renderGraphView
     * draws nothing.
     */
    RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.view_radio:
                    renderGraphView(VIEW_REPORT);
                    break;
                case R.id.subscription_radio:
                    renderGraphView(SUBSCRIPTION_REPORT);
                    break;
            }
        }
    };
    /**
     * Holds the last successful reply and is replaced on every successful load; it stays null
     * until then.
     */
    ReportListBean reportListBean;
    BarChart mChart;
    /**
     * Selector values passed to renderGraphView to choose which per-day count becomes the bar
     * height.
     */
    static final int VIEW_REPORT = 1, SUBSCRIPTION_REPORT = 2;
    ArrayList<BarEntry> valueSet;
    BarEntry barEntryVal;
    ArrayList<IBarDataSet> dataSets;
    BarData dataBar;
    /**
     * Passed as the data set label; the chart's legend is disabled, so the label is not displayed.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celeb_stats);
        setToolBar(false, getString(R.string.dashboard), false, -1);
        initUI();
    }

    /*
    * Initialize UI views and bind data to respective views
    * */
    private void initUI() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        subscriptionDataLinear = (LinearLayout) findViewById(R.id.subscription_data_linear);
        contentDataLinear = (LinearLayout) findViewById(R.id.content_data_linear);

        followersCount = (RobotoBoldTextView) findViewById(R.id.followers_count);
        totalVideoCount = (RobotoBoldTextView) findViewById(R.id.total_video_count);
        totalPhotoCount = (RobotoBoldTextView) findViewById(R.id.total_photo_count);
        totalBlogCount = (RobotoBoldTextView) findViewById(R.id.total_blog_count);
        videosCount = (RobotoMediumTextView) findViewById(R.id.videos_count);
        photosCount = (RobotoMediumTextView) findViewById(R.id.photos_count);
        trendingCount = (RobotoMediumTextView) findViewById(R.id.trending_count);
        blogsReadCount = (RobotoMediumTextView) findViewById(R.id.blogs_read_count);
        packsCount = (RobotoMediumTextView) findViewById(R.id.packs_count);
        exclusiveCount = (RobotoMediumTextView) findViewById(R.id.exclusive_count);
        reportGroup = (RadioGroup) findViewById(R.id.reports_grp);
        tvPhotos = (RelativeLayout) findViewById(R.id.tv_photo);
        tvVideos = (RelativeLayout) findViewById(R.id.tv_video);
        tvBlogs = (RelativeLayout) findViewById(R.id.tv_blog);
        mChart = (BarChart) findViewById(R.id.chart);

        tvPhotos.setOnClickListener(mClickListener);
        tvVideos.setOnClickListener(mClickListener);
        tvBlogs.setOnClickListener(mClickListener);
        reportGroup.setOnCheckedChangeListener(mCheckedChangeListener);
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // The first load runs with isRefreshing still false, so the progress indicator is shown.
        getDashboardData();
    }

    /*
    * Call API
    * */
    private void getDashboardData() {
        if (!isRefreshing) {
            Utilities.showProgress(mThisActivity);
        }
        // The callbacks below only act on replies whose "header_tag" request header is 66, the
        // same number as the first argument here. The session values are read from AppPreference,
        // and langId falls back to the first entry of AppConstants.LANG_ID when no value is
        // stored.
        ApiClient
                .getRetrofitClient(false, false)
                .postCelebDashboardData(
                        66,
                        "report_view",
                        AppPreference.getInstance(mThisActivity).getString(
                                "appKey"),
                        AppPreference.getInstance(mThisActivity).getString(
                                "userId"),
                        AppPreference.getInstance(mThisActivity).getString(
                                "sessionId"),
                        AppPreference.getInstance(mThisActivity).getString(
                                "langId",
                                AppConstants.LANG_ID[0]),
                        AppPreference.getInstance(mThisActivity).getString(
                                "userId")).enqueue(
                mApiResponseCallBack);
    }

    /*
    * Render UI According to type
    * */
    private void renderGraphView(int chartValue) {
        // The lists are rebuilt on every call, so switching reports or refreshing replaces the
        // chart's entries instead of appending to them.
        dataSets = new ArrayList<>();
        valueSet = new ArrayList<BarEntry>();
        barEntryVal = null;
        ArrayList<String> xAxis = new ArrayList<>();
        // With no bean, a null list or an empty list, neither the chart nor the panel visibility
        // is touched.
        if (reportListBean != null && reportListBean.getReport_list() != null
                && !reportListBean.getReport_list().isEmpty()) {
            for (int i = 0; i < reportListBean.getReport_list().size(); i++) {
                // One x-axis label per report row, taken from the row's date after reformatting,
                // so labels and bars line up by index.
                xAxis.add(Utilities.dateFormatChange(reportListBean.getReport_list().get(i).getDate(), "yyyy-mm-dd", "mm/dd"));
                switch (chartValue) {
                    case VIEW_REPORT:
                        // The panel switch is repeated for every row with the same effect: the
                        // view report shows the content counts panel and hides the subscription
                        // panel.
                        contentDataLinear.setVisibility(View.VISIBLE);
                        subscriptionDataLinear.setVisibility(View.GONE);
                        // The bar height is the row's count string parsed as an int, placed at x
                        // index i. For example, row 0 with "12" gives BarEntry(12, 0). A
                        // non-numeric string throws NumberFormatException.
                        barEntryVal = new BarEntry(Integer.parseInt(reportListBean.getReport_list().get(i).getTodays_content_count()), i);
                        break;
                    case SUBSCRIPTION_REPORT:
                        subscriptionDataLinear.setVisibility(View.VISIBLE);
                        contentDataLinear.setVisibility(View.GONE);
                        // Same as the view case, but the bar height is the subscription count and
                        // the subscription panel is shown instead.
                        barEntryVal = new BarEntry(Integer.parseInt(reportListBean.getReport_list().get(i).getTodays_subscription_count()), i);
                        break;
                }
                valueSet.add(barEntryVal);
            }
            barDataSet = new BarDataSet(valueSet, title);
            barDataSet.setColor(Utilities.getColor(mThisActivity, R.color.light_gray));
            barDataSet.setDrawValues(false);
            dataSets.add(barDataSet);
            // BarData pairs the x labels with the entries by index; both lists get exactly one
            // element per report row.
            dataBar = new BarData(xAxis, dataSets);
            mChart.setData(dataBar);
            mChart.setDescription("");
            // setData followed by invalidate triggers a redraw. The axis and legend settings that
            // follow are applied to the same chart object.
            mChart.invalidate();
            mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            mChart.getAxisRight().setDrawLabels(false);
            mChart.getLegend().setEnabled(false);
        }
    }

    /*
    * Send data to respective views
    * */
    private void renderData() {
        // Called only from onSuccess, right after reportListBean is assigned, so the bean is set
        // by the time these labels are filled.
        followersCount.setText(reportListBean.getUsers_following());
        totalVideoCount.setText(reportListBean.getTotal_videos());
        totalPhotoCount.setText(reportListBean.getTotal_images());
        totalBlogCount.setText(reportListBean.getTotal_blogs());
        videosCount.setText(reportListBean.getTotal_video_count());
        photosCount.setText(reportListBean.getTotal_image_count());
        trendingCount.setText(reportListBean.getTotal_trending_count());
        blogsReadCount.setText(reportListBean.getTotal_blog_count());
        packsCount.setText(reportListBean.getSubs_pack_total());
        exclusiveCount.setText(reportListBean.getExclusive_subs_total());
        // Keeps the chart in step with the current selection after new data arrives. If neither
        // button is checked, the labels update but no chart is drawn.
        switch (reportGroup.getCheckedRadioButtonId()) {
            case R.id.view_radio:
                renderGraphView(VIEW_REPORT);
                break;
            case R.id.subscription_radio:
                renderGraphView(SUBSCRIPTION_REPORT);
                break;
        }
    }

    /**
     * API Response Call back
     */
    ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack<BaseBean>() {
        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            // A transport failure has no response header to inspect, so a pending refresh is ended
            // here without any tag check.
            super.onFailure(call, t);
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Get Header Tag to handle API Response
            int headerTag = Integer.parseInt(response.raw().request().header(
                    "header_tag"));
            switch (headerTag) {
                // Only tag 66 is handled. For any other tag, the swipe spinner and isRefreshing
                // stay as they were.
                case 66:
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(Response<BaseBean> response) {
            super.onSuccess(response);
            // The spinner is stopped before the tag check, so any successful reply ends a pending
            // refresh whatever its tag.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            int headerTag = Integer.parseInt(response.raw().request().header(
                    "header_tag"));
            
            switch (headerTag) {
                case 66: {
                    // The body is cast to ReportListBean and kept for later radio switches.
                    // renderData then fills the labels and redraws the chart.
                    reportListBean = (ReportListBean) response.body();
                    renderData();

                    break;
                }
            }

        }
    };

}
