/*
 * Requests the recommended game list a page at a time through HttpClient, using the shared
 * instance returned by getInstance.
 */
package app.api.recommend;

import android.content.Context;

import app.api.RequestParams;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;

public class RecommendApi extends RequestParams {
    private static RecommendApi sInstance = new RecommendApi();

    public static RecommendApi getInstance() {
        return sInstance;
    }

    public void fetchRecommendGames(Context context, int page, int count,
                                    RequestCallback<String> callback) {
        // Uses the same page and count keys as the other paged lists.
        HttpClient.request(context, "msa/v4/recommend_game_list",
                RequestParams.pageParams(page, count), callback);
    }
}
