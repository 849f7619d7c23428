/*
 * Area-code picker: it parses the area_code string array into AreaCode items, sorts them, gives
 * each a group letter and builds the letter index shown by IndexView. Tapping an index letter
 * smooth-scrolls the list to that group's first item. Tapping an item returns its code and name as
 * result extras with RESULT_OK and closes the screen. onCreate must call setUI before initialUI,
 * because initialUI uses the views that setUI binds.
 */
package com.dorvenex.android.wristbanddemo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dorvenex.android.wristbanddemo.utility.DensityUtils;
import com.dorvenex.android.wristbanddemo.view.AreaCode.AreaCode;
import com.dorvenex.android.wristbanddemo.view.AreaCode.AreaCodeAdapter;
import com.dorvenex.android.wristbanddemo.view.AreaCode.AreaCodeDividerDecoration;
import com.dorvenex.android.wristbanddemo.view.AreaCode.AreaCodeGroupDecoration;
import com.dorvenex.android.wristbanddemo.view.AreaCode.IndexView;
import com.dorvenex.android.wristbanddemo.view.AreaCode.LinearLayoutManagerWithSmoothScroller;
import com.dorvenex.android.wristbanddemo.view.AreaCode.MyItemClickListener;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WristbandAreaCodeActivity extends SwipeBackActivity {
    private final static boolean D = true;
    private final static String TAG = "WristbandAreaCodeActivity";
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_NAME = "name";

    private RecyclerView mRecyclerView;
    private IndexView mIndexView;
    private List<String> mIndexList;
    private List<AreaCode> mCodeList;
    private ImageView mivBack;


    /**
     * Returns false for every flag passed in from SwipeBackActivity.
     */
    @Override
    protected boolean onInterceptTouchEvent(boolean b) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_area_code);
        setUI();
        initialUI();
    }

    /**
     * getAreaCodeList must run before setIndexList, because it is what fills mIndexList.
     */
    private void initialUI(){
        mCodeList = getAreaCodeList();
        mIndexView.setIndexList(mIndexList);
        final AreaCodeAdapter areaCodeAdapter = new AreaCodeAdapter(mCodeList);
        areaCodeAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos is the adapter position, so the item comes from the adapter and not straight
                // from mCodeList.
                AreaCode areaCode = (AreaCode)areaCodeAdapter.getItem(pos);
                Log.i(TAG, areaCode.toString());
                Intent intent =new Intent();
                intent.putExtra(EXTRA_CODE,areaCode.getCode());
                intent.putExtra(EXTRA_NAME,areaCode.getArea());
                // The caller reads the result from the extras "code" and "name".
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        mRecyclerView.setAdapter(areaCodeAdapter);
        // Index letters come from the same group names that getAreaCodeList stores on each item,
        // so selectedIndex can match them by plain string equality.
        mIndexView.setOnSelectedListener(new IndexView.OnSelectedListener() {
            @Override
            public void onSelected(String index) {
                selectedIndex(index);
            }
        });
    }

    private void setUI(){
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mIndexView = (IndexView) findViewById(R.id.indexView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Header and divider sizes are given in dp and converted with DensityUtils.dip2px before
        // the decorations receive them.
        AreaCodeGroupDecoration groupDecoration = new AreaCodeGroupDecoration(DensityUtils.dip2px(this,30),
                getResources().getColor(R.color.area_code_group_text_back),
                DensityUtils.dip2px(this,18),
                getResources().getColor(R.color.area_code_group_text),
                DensityUtils.dip2px(this,20));
        mRecyclerView.addItemDecoration(groupDecoration);
        mRecyclerView.addItemDecoration(new AreaCodeDividerDecoration(new ColorDrawable(getResources().getColor(R.color.area_code_div)), DensityUtils.dip2px(this, 20), 0));
        mivBack = (ImageView)findViewById(R.id.ivBack);
        mivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Scans the list in order and takes the first item whose group name equals the tapped letter;
     * if none matches, position stays -1 and no scroll happens.
     */
    private void selectedIndex(String index) {
        int position = -1;
        for (int i = 0; i < mCodeList.size(); i++) {
            if (mCodeList.get(i).getGroupName().equals(index)) {
                position = i;
                break;
            }
        }
        if (-1 != position) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Each resource entry is split on single spaces, and its last token becomes the second
     * constructor argument. Single-token entries are skipped, two tokens are used as they are, and
     * longer entries have all earlier tokens rejoined with spaces. For example, "United States +1"
     * gives "United States" and "+1".
     */
    private List<AreaCode> getAreaCodeList(){
        List<AreaCode> list = new ArrayList<>();
        String[] areaCodeList = getResources().getStringArray(R.array.area_code);
        for (int i = 0; i < areaCodeList.length; i++){
            String[] info = areaCodeList[i].split(" ");
            if (info.length==1) {
                continue;
            } else if (info.length==2) {
                list.add(new AreaCode(info[0], info[1]));
            } else {
                String tempArea = new String();
                for (int j = 0; j < info.length-1; j++) {
                    tempArea =tempArea+info[j]+" ";
                }
                list.add(new AreaCode(tempArea.trim(), info[info.length-1]));
            }
        }
        // 排序
        Collections.sort(list, new Comparator<AreaCode>() {
            @Override
            public int compare(AreaCode lhs, AreaCode rhs) {
                // Only the first character decides when lhs begins with a Chinese character: both
                // first characters are converted to pinyin and compared. Otherwise the whole area
                // strings are compared.
                if (Pinyin.isChinese(lhs.getArea().charAt(0))) { // 中文
                    return Pinyin.toPinyin(lhs.getArea().charAt(0)).compareTo(Pinyin.toPinyin(rhs.getArea().charAt(0)));
                } else {
                    return lhs.getArea().compareTo(rhs.getArea());
                }
            }
        });

        // Index entries are added whenever the group changes from the previous item. The index
        // therefore follows list order and depends on the sort keeping each group together.
        mIndexList = new ArrayList<>();
        String oldName = null;
        for (int j = 0; j < list.size(); j++) {
            AreaCode code = list.get(j);
            String groupName;
            // 拼音
            if (Pinyin.isChinese(code.getArea().charAt(0))) { // 中文
                // A Chinese first character is grouped by the first letter of its pinyin; any
                // other character is used as its own group.
                groupName = String.valueOf(Pinyin.toPinyin(code.getArea().charAt(0)).charAt(0));
            } else {
                groupName = code.getArea().substring(0, 1);
            }
            code.setGroupName(groupName);
            if (!TextUtils.equals(groupName, oldName)) {
                mIndexList.add(groupName);
                // Marks the first item of each group, which starts a new index entry.
                code.setTop(true);
            }
            oldName = groupName;
        }
        return list;
    }
}
