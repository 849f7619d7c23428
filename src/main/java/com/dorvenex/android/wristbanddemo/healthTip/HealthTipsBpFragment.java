/*
 * Lists blood pressure health tips downloaded page by page through BmobDataDownloadManager and
 * opens a tapped tip in HealthTipsContentActivity. The first page loads on resume while the list
 * is empty. Pulling down reloads page 0 and replaces the rows, and stopping the scroll at the last
 * row asks for the next page and appends it. download parses each response into
 * htIntroductionBeens, the list the adapter shows, while pageNum tracks the last page asked for.
 * An empty response puts a footer under the list, and a non-empty one takes it away.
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

public class HealthTipsBpFragment extends Fragment {

    private static final boolean D = true;
    private final static String TAG = HealthTipsBpFragment.class.getSimpleName();

    private ListView lvBphealthTips;
    private SwipeRefreshLayout srRefreshHealthTips;
    private LinearLayout footViewHealthTips;//listView脚布局

    private List<HtIntroductionBean> htIntroductionBeens = new ArrayList<>();
    private HealthTipsAdapter healthTipsAdapter;

    /**
     * Last page requested: set to 0 by pull-to-refresh, raised by one on each bottom load, and
     * lowered by one when that load fails.
     */
    private int pageNum = 0;
    /**
     * A single toast shared by both showToast overloads.
     */
    private Toast mToast;

    public HealthTipsBpFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_tips_bp, container, false);
        // Inflated once without a parent and reused each time the footer is shown.
        footViewHealthTips = (LinearLayout) inflater.inflate(R.layout.item_footer_health_tips, null);

        lvBphealthTips = (ListView) rootView.findViewById(R.id.lvBphealthTips);
        // The adapter shows htIntroductionBeens itself, so download changes that list and then
        // notifies the adapter.
        healthTipsAdapter = new HealthTipsAdapter(htIntroductionBeens,getContext());

        lvBphealthTips.setAdapter(healthTipsAdapter);

        initRefresh(rootView);

        lvBphealthTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes htIntroductionBeens directly. The footer is added as not
                // selectable, so taps on it do not reach this listener.
                Intent intent = new Intent(getActivity(),HealthTipsContentActivity.class);
                intent.putExtra("url",htIntroductionBeens.get(position).getUrl());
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

        // Only an empty list triggers a load, so coming back from an article keeps the loaded
        // rows. An empty list also retries after a load that returned no rows.
        if(htIntroductionBeens.size()==0){
            download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
        }
    }

    /**
     * 初始化刷新
     */
    private void initRefresh(View rootView){
        srRefreshHealthTips = (SwipeRefreshLayout) rootView.findViewById(R.id.srRefreshBpHealthTips);

        srRefreshHealthTips.setColorSchemeResources( R.color.step_circle_color_old,
                R.color.sleep_active,
                R.color.short_video_red
        );

        srRefreshHealthTips.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the footer before a fresh load. footViewHealthTips is the only footer
                // this list is ever given, so at most one removal happens.
                while (lvBphealthTips.getFooterViewsCount() > 0){
                    lvBphealthTips.removeFooterView(footViewHealthTips);
                }
                pageNum = 0;
                download(0,ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE);
            }
        });

        lvBphealthTips.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // getCount includes the footer. Example: ten rows and no footer give a
                        // count of 10, so stopping with row 9 visible raises pageNum from 0 to 1
                        // and loads page 1 for appending.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {

                            pageNum = pageNum + 1;
                            download(pageNum, ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 通过bmob后端cloud云端来从服务器中下载更新数据
     */
    private void download(int pageNum,final int refreshType){
        // Holds the rows parsed from this one response. The shared list is changed only after
        // parsing finishes, all in one step.
        final List<HtIntroductionBean> temps = new ArrayList<>();
        BmobDataDownloadManager.downloadArticle(ConstantUtils.HEALTH_TIPS_DATA_BP, pageNum, new BmobDataDownloadManager.DownLoadListen() {
            @Override
            public void onDownLoadDone(JSONArray jsonArray) {
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = null;
                    try {
                        // A row missing any of these keys throws JSONException, and one holding a
                        // JSON null throws ClassCastException; either is skipped. The remaining
                        // rows still load.
                        jsonObject = jsonArray.getJSONObject(i);
                        String url = (String) jsonObject.get("url");
                        String uid = (String) jsonObject.get("uid");
                        String title = (String) jsonObject.get("title");
                        String source = (String) jsonObject.get("source");
                        String smallPictureUrl = (String) jsonObject.get("SmallPictureUrl");
                        String displayType = (String) jsonObject.get("displayType");
                        String description = (String) jsonObject.get("description");
                        if(D) Log.e(TAG,"url = "+url+",uid = "+uid+",title = "+title+",source = "
                                +source+",smallPictureUrl = "+smallPictureUrl+",displayType"+displayType);
                        HtIntroductionBean htIntroductionBean = new HtIntroductionBean(uid,url,smallPictureUrl,title,
                                source,displayType,description);
                        temps.add(htIntroductionBean);
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                // A refresh swaps in the new rows and a bottom load appends them. In both cases
                // the footer is then removed.
                if(temps.size()>0){
                    if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_DOWN_TYPE){
                        htIntroductionBeens.clear();
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }else if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE){
                        htIntroductionBeens.addAll(temps);
                        healthTipsAdapter.notifyDataSetChanged();
                    }

                    if(lvBphealthTips.getFooterViewsCount() > 0){
                        lvBphealthTips.removeFooterView(footViewHealthTips);
                    }
                }else{
                    // With no rows, the footer is added once as not selectable, and pageNum keeps
                    // its raised value.
                    if(lvBphealthTips.getFooterViewsCount() == 0){
                        lvBphealthTips.addFooterView(footViewHealthTips, null, false);
                    }
                }
                // Both callbacks stop the refresh spinner, whichever kind of load started it.
                srRefreshHealthTips.setRefreshing(false);
            }

            @Override
            public void onDownLoadError(BmobException error) {
                if(D) Log.e(TAG,"error = "+error);
                // A failed bottom load takes the counter back, so the next one asks for the same page.
                if(refreshType == ConstantUtils.HEALTH_TIPS_REFRESH_UP_TYPE){
                    // The pageNum on the right is the parameter, the page that failed. The field
                    // is reached through HealthTipsBpFragment.this. Example: if page 3 fails, the
                    // field becomes 2.
                    HealthTipsBpFragment.this.pageNum = pageNum - 1;
                }
                srRefreshHealthTips.setRefreshing(false);
            }
        });
    }

    /**
     * Changes the text of the existing toast when there is one, instead of creating another.
     */
    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }

        mToast.show();
    }
    private void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }

        mToast.show();
    }
}
