/*
 * Lists sleep health-tip articles of the ConstantUtils.HEALTH_TIPS_DATA_SLEEP category, page by
 * page from BmobDataDownloadManager, and opens the one tapped in HealthTipsContentActivity. The
 * first page is fetched from onResume while the list is still empty. Swiping down refetches page 0
 * and replaces what is shown, and stopping at the bottom fetches the next page and appends it. All
 * fetching runs through download, whose callback turns JSON entries into HtIntroductionBean
 * objects, refreshes the adapter, adds or removes the footer and ends the refresh animation.
 * pageNum is the paging counter read and written by the scroll, refresh and error callbacks.
 */
package com.dorvenex.android.wristbanddemo.healthTip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.bmob.BmobDataDownloadManager;
import com.dorvenex.android.wristbanddemo.healthTip.bean.HtIntroductionBean;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthTipsSleepFragment extends Fragment{

    private static final String TAG = "HealthTipsSleepFragment";
    private static final boolean D = true;

    /**
     * Rows shown by the adapter; since the constructor creates it, entries survive a rebuilt view
     * and are shown again without a new download.
     */
    private List<HtIntroductionBean> htIntroductionBeens;
    /**
     * Footer attached after an empty download and taken off when a later download brings entries
     * or the user refreshes.
     */
    private LinearLayout footViewHealthTips;
    private ListView lvSleephealthTips;
    private HealthTipsAdapter healthTipsAdapter;
    private Toast mToast;
    private SwipeRefreshLayout srRefreshHealthTips;
    /**
     * Last page requested by a bottom load; it starts at 0 and goes back to 0 on each pull-down
     * refresh.
     */
    private int pageNum;

    public HealthTipsSleepFragment() {
        htIntroductionBeens = new ArrayList<>();
        pageNum = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_tips_sleep, container, false);

        // No parent is passed, because the view only joins the list through addFooterView.
        footViewHealthTips = (LinearLayout) inflater.inflate(R.layout.item_footer_health_tips, null);
        lvSleephealthTips = (ListView) rootView.findViewById(R.id.lvSleephealthTips);
        // The list given here is the one download changes; every change there is followed by
        // notifyDataSetChanged.
        healthTipsAdapter = new HealthTipsAdapter(htIntroductionBeens, getContext());
        lvSleephealthTips.setAdapter(healthTipsAdapter);
        initRefresh(rootView);

        lvSleephealthTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because the footer is never selectable, position maps onto htIntroductionBeens;
                // url, title, small picture url (sent as "imageUrl") and description are passed to
                // the article screen.
                Intent intent = new Intent(getActivity(), HealthTipsContentActivity.class);
                intent.putExtra("url", htIntroductionBeens.get(position).getUrl());
                intent.putExtra("title",htIntroductionBeens.get(position).getTitle());
                intent.putExtra("imageUrl",htIntroductionBeens.get(position).getSmallPictureUrl());
                intent.putExtra("description",htIntroductionBeens.get(position).getDescription());
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty: entries already shown are kept on return, and an
        // empty first page is simply fetched again on the next resume.
        if (htIntroductionBeens.size() == 0)
            download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
    }

    /**
     * Sets up both refresh paths; lvSleephealthTips must already be assigned, as both listeners
     * use it.
     */
    private void initRefresh(View rootView) {
        srRefreshHealthTips = (SwipeRefreshLayout) rootView.findViewById(R.id.srRefreshSleepHealthTips);//设置刷新时动画的颜色
        srRefreshHealthTips.setColorSchemeResources(R.color.step_circle_color_old,
                R.color.sleep_active, R.color.short_video_red);
        srRefreshHealthTips.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removes footers until none remain before page 0 is fetched again.
                while (lvSleephealthTips.getFooterViewsCount() > 0) {
                    lvSleephealthTips.removeFooterView(footViewHealthTips);
                }
                // Back to the first page, so the following bottom load requests page 1.
                pageNum = 0;
                download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
            }
        });
        //设置滚动刷新
        lvSleephealthTips.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The footer counts in getCount, so resting on it counts as the end: 8
                        // rows plus the footer give a count of 9, and a last visible position of 8
                        // starts a load.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // The page counter moves on before the result is known. An empty
                            // page still leaves it advanced; a failed one takes it back.
                            pageNum += 1;
                            download(pageNum, ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * The parameter pageNum hides the field and is the page actually requested; refreshType
     * decides whether the result replaces the list (REFRESH_DOWN_TYPE) or is appended
     * (REFRESH_UP_TYPE).
     */
    private void download(int pageNum, final int refreshType){
        // Holds this page's parsed entries apart from the shown list until parsing ends.
        final List<HtIntroductionBean> temps = new ArrayList<>();
        BmobDataDownloadManager.downloadArticle(ConstantUtils.HEALTH_TIPS_DATA_SLEEP, pageNum, new BmobDataDownloadManager.DownLoadListen() {
            @Override
            public void onDownLoadDone(JSONArray jsonArray) {
                // An entry lacking any of these keys throws JSONException, and one holding a JSON
                // null throws ClassCastException; either is skipped, while the others are kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String url = (String) jsonObject.get("url");
                        String uid = (String) jsonObject.get("uid");
                        String title = (String) jsonObject.get("title");
                        String source = (String) jsonObject.get("source");
                        String smallPictureUrl = (String) jsonObject.get("SmallPictureUrl");
                        String displayType = (String) jsonObject.get("displayType");
                        String description = (String) jsonObject.get("description");
                        Log.e(TAG, "url = " + url + ",uid = " + uid + ",title = "
                                + title + ",source = " + source + ",smallPictureUrl = " + smallPictureUrl + ",displayType" + displayType);
                        HtIntroductionBean htIntroductionBean = new HtIntroductionBean(uid,url,smallPictureUrl,title,source,displayType,description);
                        temps.add(htIntroductionBean);
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                // With no usable entries, nothing is cleared even on a pull-down refresh, so the
                // previous rows remain and the footer is shown below them.
                if(temps.size() > 0){
                    if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE){
                        htIntroductionBeens.clear();
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }else if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE){
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }
                    if(lvSleephealthTips.getFooterViewsCount() > 0) {
                        lvSleephealthTips.removeFooterView(footViewHealthTips);
                    }
                }else{
                    if(lvSleephealthTips.getFooterViewsCount() == 0) {
                        // The false isSelectable argument keeps the footer out of onItemClick, and
                        // the zero-count check stops it from being added twice.
                        lvSleephealthTips.addFooterView(footViewHealthTips, null, false);
                    }
                }
                // Ends the refresh animation after both a filled and an empty page.
                srRefreshHealthTips.setRefreshing(false);
            }

            @Override
            public void onDownLoadError(BmobException error) {
                Log.e(TAG, "error = " + error);
                // A failed bottom load takes the counter back, so the next one asks for the same page.
                if (refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE) {
                    // This reads the parameter, so a failed request for page 5 leaves the field at
                    // 4, and the next bottom load increments it back to 5.
                    HealthTipsSleepFragment.this.pageNum = pageNum - 1;
                }
                // Stopping the spinner here keeps a failed pull-down refresh from leaving it
                // running.
                srRefreshHealthTips.setRefreshing(false);
            }
        });
    }
    /*
      * Toast提示
      *
      * @ param string
      * 提示内容
      */
    private void showToast(String string) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(string);
        }
        mToast.show();
    }
    /*
       * Toast提示
       *
       * @ param res
       * 提示内容
       */
    private void showToast(int res) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(res);
        }
        mToast.show();
    }
}
