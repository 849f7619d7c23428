/*
 * Shows a paged list of health-tip articles for the ConstantUtils.HEALTH_TIPS_DATA_HRP category,
 * fetched through BmobDataDownloadManager, and opens a tapped article in
 * HealthTipsContentActivity. onResume starts the first load of page 0 when nothing is held yet. A
 * pull-down refresh reloads page 0 and replaces the list, while coming to rest at the bottom asks
 * for the next page and appends it. Every load goes through download, whose callback parses the
 * JSON entries, updates the list and adapter, shows or hides the footer and stops the spinner. The
 * field pageNum is the paging state shared by the scroll listener, the refresh listener and the
 * error callback.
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

public class HealthTipsHrpFragment extends Fragment {

    private static final String TAG = "HealthTipsHrpFragment";
    private static final boolean D = true;

    /**
     * Backing list for the adapter; it is created once in the constructor, so it outlives the view
     * and a recreated view is built over the entries already loaded.
     */
    private List<HtIntroductionBean> htIntroductionBeens;
    /**
     * Footer row that is attached when a download yields no entries, and detached again when
     * entries arrive or on pull-down refresh.
     */
    private LinearLayout footViewHealthTips;
    private ListView lvHrphealthTips;
    private HealthTipsAdapter healthTipsAdapter;
    /**
     * Number of the last page asked for by a bottom load; it is 0 after construction and after
     * each pull-down refresh.
     */
    private int pageNum;
    private Toast mToast;
    private SwipeRefreshLayout srRefreshHealthTips;

    public HealthTipsHrpFragment() {
        htIntroductionBeens = new ArrayList<>();
        pageNum = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_tips_hrp, container, false);

        // Inflated without a parent because it is attached later through addFooterView rather than
        // placed in the layout.
        footViewHealthTips = (LinearLayout) inflater.inflate(R.layout.item_footer_health_tips, null);
        lvHrphealthTips = (ListView) rootView.findViewById(R.id.lvHrphealthTips);
        // The adapter is given htIntroductionBeens; each change made to that list in download is
        // followed by notifyDataSetChanged so the rows are redrawn.
        healthTipsAdapter = new HealthTipsAdapter(htIntroductionBeens, getContext());
        lvHrphealthTips.setAdapter(healthTipsAdapter);
        initRefresh(rootView);

        lvHrphealthTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added as not selectable, so the position here indexes
                // htIntroductionBeens; the article's url, title, small picture url (as "imageUrl")
                // and description go to the content screen as extras.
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
        // Only an empty list triggers a load, so returning to the fragment keeps the shown entries
        // and leaves pageNum as it was; if page 0 comes back empty, the list stays empty and the
        // next resume tries again.
        if (htIntroductionBeens.size() == 0)
            download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
    }

    /**
     * Wires the pull-down refresh and the bottom-of-list paging; it must run after lvHrphealthTips
     * is assigned, since both listeners use it.
     */
    private void initRefresh(View rootView) {
        srRefreshHealthTips = (SwipeRefreshLayout) rootView.findViewById(R.id.srRefreshHrpHealthTips);//设置刷新时动画的颜色
        srRefreshHealthTips.setColorSchemeResources(R.color.step_circle_color_old,
                R.color.sleep_active, R.color.short_video_red);
        srRefreshHealthTips.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loops until no footer is left, so the list starts clean before page 0 is fetched
                // again.
                while (lvHrphealthTips.getFooterViewsCount() > 0) {
                    lvHrphealthTips.removeFooterView(footViewHealthTips);
                }
                // Resets paging so the next bottom load asks for page 1.
                pageNum = 0;
                download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
            }
        });
        //设置滚动刷新
        lvHrphealthTips.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes a shown footer, so resting on the footer also counts
                        // as the end; with 10 rows plus the footer, the count is 11 and a last
                        // visible position of 10 fires a load.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // pageNum is advanced before the result arrives. A page that comes
                            // back empty still leaves the counter moved on; a failed one takes it back.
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
     * The parameter pageNum shadows the field: it is the page sent to the server, and the field is
     * only written in the error callback. refreshType chooses between replacing the list
     * (REFRESH_DOWN_TYPE) and appending to it (REFRESH_UP_TYPE).
     */
    private void download(int pageNum,final int refreshType){
        // Collects this page's parsed entries before any of them reach the shown list.
        final List<HtIntroductionBean> temps = new ArrayList<>();
        BmobDataDownloadManager.downloadArticle(ConstantUtils.HEALTH_TIPS_DATA_HRP, pageNum, new BmobDataDownloadManager.DownLoadListen() {
            @Override
            public void onDownLoadDone(JSONArray jsonArray) {
                // An entry missing any of these keys throws JSONException, and one holding a JSON
                // null throws ClassCastException; either is skipped. The rest of the page is kept.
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

                // An empty page leaves htIntroductionBeens untouched even on a pull-down refresh,
                // so the old entries stay on screen and only the footer is added.
                if(temps.size() > 0){
                    if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE){
                        htIntroductionBeens.clear();
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }else if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE){
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }
                    if(lvHrphealthTips.getFooterViewsCount() > 0) {
                        lvHrphealthTips.removeFooterView(footViewHealthTips);
                    }
                }else{
                    if(lvHrphealthTips.getFooterViewsCount() == 0) {
                        // The false isSelectable argument keeps taps on the footer away from
                        // onItemClick; the count check above stops repeated empty pages from
                        // adding it twice.
                        lvHrphealthTips.addFooterView(footViewHealthTips, null, false);
                    }
                }
                // Stops the refresh spinner whether the page brought entries or not.
                srRefreshHealthTips.setRefreshing(false);
            }

            @Override
            public void onDownLoadError(BmobException error) {
                Log.e(TAG, "error = " + error);
                // A failed bottom load takes the counter back, so the next one asks for the same page.
                if (refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE) {
                    // This uses the parameter, not the field: a failed request for page 3 sets the
                    // field to 2, whatever it held by then, so the next increment asks for 3
                    // again.
                    HealthTipsHrpFragment.this.pageNum = pageNum - 1;
                }
                // The spinner is also stopped on failure; otherwise a failed pull-down refresh
                // would leave it turning.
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
