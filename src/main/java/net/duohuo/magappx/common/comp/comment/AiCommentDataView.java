/*
 * Loads suggested short comments for a piece of content and shows them as tappable rows.
 * loadAiComment picks the endpoint and parameter name from AiCommentType, hands the returned array
 * to SaveDataCallback, and passes it to the view's setData only when it is non-empty. bindView
 * rebuilds the rows and shows the root only when there is at least one entry. Tapping a row
 * forwards its text to the AiCommentCallback set through setAiCommentCallback.
 */
package net.duohuo.magappx.common.comp.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;

public class AiCommentDataView extends DataView<JSONArray> {

    @BindView(R.id.box)
    LinearLayout boxV;
    /**
     * Null until setAiCommentCallback is called; taps made before then are ignored.
     */
    AiCommentCallback mAiCommentCallback;


    public interface AiCommentCallback {
        void onCommentClick(String content);
    }

    public interface SaveDataCallback {
        void saveData(JSONArray data);
    }

    /**
     * Pairs a content kind with its id. Only the three constants below lead to a request; any
     * other type makes loadAiComment return at once.
     */
    public static class AiCommentType {
        /**
         * 分享
         */
        public static final int TYPE_SHARE = 2;
        /**
         * 资讯
         */
        public static final int TYPE_INFO = 1;
        /**
         * 视频
         */
        public static final int TYPE_VIDEO = 3;

        int type;

        String contentId;

        public AiCommentType(int type, String contentId) {
            this.type = type;
            this.contentId = contentId;
        }
    }


    public AiCommentDataView(Context context, View rootView) {
        super(context, rootView);
        // Hidden from the start, so nothing shows until bindView receives a non-empty array.
        getRootView().setVisibility(View.GONE);
    }

    @Override
    public void bindView(JSONArray data) {
        // Clearing first means each bind replaces the earlier rows instead of adding to them.
        boxV.removeAllViews();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.ai_comment_item, null);
                TextView textV = view.findViewById(R.id.text);
                // Reads element i through SafeJsonUtil, using the index as a string key. For
                // example, index 2 is looked up as "2".
                String content = SafeJsonUtil.getString(data, "" + i);
                // The same content string is captured by the click listener, so a tap reports
                // exactly the text that is shown.
                textV.setText(content);
                boxV.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAiCommentCallback != null) {
                            mAiCommentCallback.onCommentClick(content);
                        }
                    }
                });
            }
            getRootView().setVisibility(View.VISIBLE);
        } else {
            getRootView().setVisibility(View.GONE);
        }
    }

    public void setAiCommentCallback(AiCommentCallback aiCommentCallback) {
        this.mAiCommentCallback = aiCommentCallback;
    }


    public static void loadAiComment(AiCommentDataView aiCommentDataView, AiCommentType aiCommentType, SaveDataCallback saveDataCallback) {
        // Starts with an empty URL, which the branches below replace depending on the type.
        Net net = Net.url("");
        if (AiCommentType.TYPE_SHARE == aiCommentType.type) {
            net.setUrl("https://app.example/mag/circle/v4/show/loadRecommendShortComment");
            net.param("content_id", aiCommentType.contentId);
        } else if (AiCommentType.TYPE_VIDEO == aiCommentType.type) {
            net.setUrl("https://app.example/mag/livevideo/v2/video/loadRecommendShortComment");
            net.param("content_id", aiCommentType.contentId);
        } else if (AiCommentType.TYPE_INFO == aiCommentType.type) {
            net.setUrl("https://app.example/mag/info/v3/info/loadRecommendShortComment");
            // Info content sends its id as "id", while share and video send "content_id".
            net.param("id", aiCommentType.contentId);
        } else {
            return;
        }
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray data = SafeJsonUtil.getJSONArray(result.json(), "data");
                    // The save callback gets the array even when it is empty, so the caller can
                    // store an empty result too.
                    if (saveDataCallback != null) {
                        saveDataCallback.saveData(data);
                    }
                    // An empty result never reaches setData, so rows already on screen are left as
                    // they were.
                    if (data.size() > 0) {
                        if (aiCommentDataView != null) {
                            aiCommentDataView.setData(data);
                        }
                    }
                }
            }
        });
    }
}
