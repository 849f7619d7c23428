/*
 * Provides a scrolling, paged list of sport health-tip articles for the
 * ConstantUtils.HEALTH_TIPS_DATA_SPORT category, loaded with BmobDataDownloadManager, where
 * tapping a row opens HealthTipsContentActivity. On resume with an empty list it fetches page 0. A
 * swipe-down refresh fetches page 0 again and replaces the rows, and resting at the list's end
 * fetches the next page and appends it. Each fetch goes through download, whose callback parses
 * the JSON array, updates the list behind the adapter, manages the footer and stops the refresh
 * indicator. The field pageNum carries the paging position between the scroll listener, the
 * refresh listener and the error callback.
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

public class HealthTipsSportFragment extends Fragment{

    private static final String TAG = "HealthTipsSportFragment";
    private static final boolean D = true;

    /**
     * Data behind the adapter; built in the constructor, so it outlasts the fragment's view and is
     * reused when the view is inflated again.
     */
    private List<HtIntroductionBean> htIntroductionBeens;
    /**
     * Footer shown after a download returns no entries; a download with entries or a pull-down
     * refresh removes it.
     */
    private LinearLayout footViewHealthTips;
    private ListView lvSporthealthTips;
    private HealthTipsAdapter healthTipsAdapter;
    private Toast mToast;
    private SwipeRefreshLayout srRefreshHealthTips;
    /**
     * Page most recently requested at the bottom of the list; it is 0 at construction and after
     * every pull-down refresh.
     */
    private int pageNum;

    public HealthTipsSportFragment() {
        htIntroductionBeens = new ArrayList<>();
        pageNum = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_tips_sport, container, false);

        // Inflated with a null parent since it is only attached through addFooterView.
        footViewHealthTips = (LinearLayout) inflater.inflate(R.layout.item_footer_health_tips, null);
        lvSporthealthTips = (ListView) rootView.findViewById(R.id.lvSporthealthTips);
        // download edits this same field's list and then calls notifyDataSetChanged so the adapter
        // redraws.
        healthTipsAdapter = new HealthTipsAdapter(htIntroductionBeens, getContext());
        lvSporthealthTips.setAdapter(healthTipsAdapter);
        initRefresh(rootView);

        lvSporthealthTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added as not selectable, so position points into
                // htIntroductionBeens; the article's url, title, small picture url (under
                // "imageUrl") and description are sent to the content screen.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only delegates; savedInstanceState is not read, so the list and pageNum come from the
        // constructor alone.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing beyond what super stores goes into outState, so the loaded entries and pageNum
        // are not part of the saved state.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load starts only while the list is empty, so returning to the fragment keeps the rows
        // and pageNum; an empty first page is fetched again on the next resume.
        if (htIntroductionBeens.size() == 0)
            download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
    }

    /**
     * Installs the refresh and paging listeners; lvSporthealthTips has to be assigned first,
     * because both listeners use it.
     */
    private void initRefresh(View rootView) {
        srRefreshHealthTips = (SwipeRefreshLayout) rootView.findViewById(R.id.srRefreshSportHealthTips);//设置刷新时动画的颜色
        srRefreshHealthTips.setColorSchemeResources(R.color.step_circle_color_old,
                R.color.sleep_active, R.color.short_video_red);
        srRefreshHealthTips.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps removing until no footer is left, then page 0 is requested again.
                while (lvSporthealthTips.getFooterViewsCount() > 0) {
                    lvSporthealthTips.removeFooterView(footViewHealthTips);
                }
                // Paging restarts, so the next bottom load asks for page 1.
                pageNum = 0;
                download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
            }
        });
        //设置滚动刷新
        lvSporthealthTips.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // A visible footer is included in getCount, so resting on it counts as the
                        // end: 12 rows plus the footer make 13, and a last visible position of 12
                        // triggers the load.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // pageNum advances before the download result is known. An empty
                            // page still leaves it incremented; a failed one takes it back.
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
     * The parameter pageNum shadows the field and is the page sent in the request; refreshType
     * selects replacing the list (REFRESH_DOWN_TYPE) or appending to it (REFRESH_UP_TYPE).
     */
    private void download(int pageNum, final int refreshType){
        // Gathers the parsed entries of this page so the shown list changes only once parsing is
        // done.
        final List<HtIntroductionBean> temps = new ArrayList<>();
        BmobDataDownloadManager.downloadArticle(ConstantUtils.HEALTH_TIPS_DATA_SPORT, pageNum, new BmobDataDownloadManager.DownLoadListen() {
            @Override
            public void onDownLoadDone(JSONArray jsonArray) {
                // An entry missing any of these keys throws JSONException, and one holding a JSON
                // null throws ClassCastException; either is skipped. The remaining entries of the
                // page are still added.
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

                // When no entry could be parsed, the list is left as it was even for a pull-down
                // refresh: the old rows stay and the footer is added.
                if(temps.size() > 0){
                    if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE){
                        htIntroductionBeens.clear();
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }else if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE){
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }
                    if(lvSporthealthTips.getFooterViewsCount() > 0) {
                        lvSporthealthTips.removeFooterView(footViewHealthTips);
                    }
                }else{
                    if(lvSporthealthTips.getFooterViewsCount() == 0) {
                        // Passing false for isSelectable keeps the footer from reaching
                        // onItemClick, and the zero-count test prevents a second copy on repeated
                        // empty pages.
                        lvSporthealthTips.addFooterView(footViewHealthTips, null, false);
                    }
                }
                // The refresh indicator is stopped after every successful response, empty or not.
                srRefreshHealthTips.setRefreshing(false);
            }

            @Override
            public void onDownLoadError(BmobException error) {
                Log.e(TAG, "error = " + error);
                // A failed bottom load takes the counter back, so the next one asks for the same page.
                if (refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE) {
                    // Based on the parameter rather than the field, so a failed request for page 2
                    // leaves the field at 1, and the next bottom load asks for page 2 again.
                    HealthTipsSportFragment.this.pageNum = pageNum - 1;
                }
                // Also ends the indicator on failure, so a failed pull-down refresh does not leave
                // it spinning.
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
