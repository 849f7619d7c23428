package com.dorvenex.android.wristbanddemo.bmob;

import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;

/**
 * 使用Bmob当做云端数据库，（http://www.bmob.cn/）<br/>
 * 用于健康文章的下载<br/>
 */

public class BmobDataDownloadManager {
    private static final String TAG = "BmobDataDownloadManager";
    private static final boolean D = true;

    /**
     * Created anew by each downloadArticle call; the per-type download methods reuse it, so
     * downloadArticle must run before any of them.
     */
    private static BmobQuery query;
    /**
     * 每一次从数据库中，下载文章的最大数量。
     */
    private static final int SPORT_MAX_SIZE = 10;
    private static final int SLEEP_MAX_SIZE = 10;
    private static final int HRP_MAX_SIZE = 10;
    private static final int BP_MAX_SIZE = 10;

    /**
     * 下载文章<br/>
     *
     * article_type 1001 - Sport Article<br/>
     * article_type 1002 - Sleep Article<br/>
     * article_type 1003 - Hrp Article<br/>
     * article_type 1004 - Bp Article<br/>
     *
     *
     * @param articleType 文章类型
     * @param numberOfPage 第多少页。（这里是以每10条为一页）
     */
    public static void downloadArticle(int articleType,int numberOfPage,DownLoadListen downLoadListen){
        /*
         * Note：Change table name here.
         */
        query = new BmobQuery("HealthTipsArticle");

        // Only types 1001 to 1004 start a query. Any other value returns without calling the
        // listener.
        switch (articleType){
            case 1001:
                /*
                 * @param 每一页的数据量，由开发者指定
                 */
                downloadSportArticle(SPORT_MAX_SIZE,numberOfPage,downLoadListen);
                break;
            case 1002:
                downloadSleepArticle(SLEEP_MAX_SIZE,numberOfPage,downLoadListen);
                break;
            case 1003:
                downloadHrpArticle(HRP_MAX_SIZE,numberOfPage,downLoadListen);
                break;
            case 1004:
                downloadBpArticle(BP_MAX_SIZE,numberOfPage,downLoadListen);
                break;
        }//switch end

    }//method end

    /**
     * Download all type article in one method.
     *
     * @param maxSize max size of per time downLoad
     */
    public static void downloadAllTypeArticle(int maxSize){

    }//method end
    //=====================Each type article===========================

    public static void downloadSportArticle(int maxSize,int numberOfPage,
                                            DownLoadListen downLoadListen){
        // Page numbers start at 0. With 10 per page, page 0 skips 0 rows and page 2 skips 20,
        // returning rows 21 to 30.
        int skipSize = numberOfPage * maxSize;

        String articleType = "sport";

        queryDataBase(maxSize,skipSize,articleType,downLoadListen);

    }//method end

    public static void downloadSleepArticle(int maxSize,int numberOfPage,
                                            DownLoadListen downLoadListen){
        int skipSize = numberOfPage * maxSize;

        String articleType = "sleep";

        queryDataBase(maxSize,skipSize,articleType,downLoadListen);
    }//method end

    public static void downloadHrpArticle(int maxSize,int numberOfPage,
                                          DownLoadListen downLoadListen){
        int skipSize = numberOfPage * maxSize;

        String articleType = "hrp";

        queryDataBase(maxSize,skipSize,articleType,downLoadListen);
    }

    public static void downloadBpArticle(int maxSize,int numberOfPage,
                                         DownLoadListen downLoadListen){
        int skipSize = numberOfPage * maxSize;

        String articleType = "bp";

        queryDataBase(maxSize,skipSize,articleType,downLoadListen);
    }

    /**
     * @param skipSize 需要跳过多少条
     * @param maxSize 每页多少条
     */
    private static void queryDataBase(int maxSize,int skipSize,String columnValue,
                                      final DownLoadListen downLoadListen){
        query.setLimit(maxSize);
        // Skip and limit are applied after the newest-first ordering, so a page shifts if articles
        // are added between calls.
        query.setSkip(skipSize);
        //Order by desc,the new article has bult first.
        query.order("-createdAt");

        /*
         * Set the query condition.
         */
        //=====================================================
        /*
         * @param columnValue value of the "contentType" column
         */
        query.addWhereEqualTo("contentType",columnValue);

        // The result arrives later through the callback, not on return. Each query calls exactly
        // one of onDownLoadDone or onDownLoadError.
        query.findObjectsByTable(new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray jsonArray, BmobException e) {
                if(e==null){
                   if(D) Log.e(TAG,"downLoad success," +
                           "jsonArray = " + jsonArray.toString());
                    downLoadListen.onDownLoadDone(jsonArray );


                }else{
                    if(D) Log.e(TAG,"downLoad fail," +
                            "error = " + e.toString());
                    downLoadListen.onDownLoadError(e);

                }//if else end
            }//done end
        });
    }//method end

    /**
     * Callback for downloadArticle. It receives the raw JSON rows on success, or the Bmob error on
     * failure.
     */
    public interface DownLoadListen{

        void onDownLoadDone(JSONArray jsonArray);
        void onDownLoadError(BmobException error);

    }//interface end




}//class end
