/*
 * Shows a bottom sheet that lists content declarations fetched from the server and marks the one
 * whose id equals the passed id with a check icon. Tapping a row hands that row's name and id to
 * CheckCallback and closes the sheet. The request is started in the constructor, and rows are
 * inflated into statementBox only when the asynchronous result arrives. A failed request leaves
 * the list empty, with only the cancel control to close the sheet.
 */
package net.duohuo.magappx.circle.show.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magapp.R;

public class ContentStatementDialog extends BottomSheetDialog {
    @BindView(R.id.statement_box)
    LinearLayout statementBox;

    /**
     * Receives the chosen declaration's name and id, both read from the same row object that the
     * list shows.
     */
    public interface CheckCallback {
        void callback(String name, String id);
    }

    public ContentStatementDialog(Context context, String id, CheckCallback callback) {
        super(context, R.style.BottomSheetDialog);
        setContentView(R.layout.view_content_statement);
        // Binding has to happen before the request starts, so that statementBox is already set
        // when the result callback adds rows.
        ButterKnife.bind(this);
        Net.url("https://app.example/mag/circle/v2/contentDeclaration/list").get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray list = result.getList();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = SafeJsonUtil.getJSONObjectFromArray(list, i);
                        View view = LayoutInflater.from(context).inflate(R.layout.view_content_statement_item, null);
                        statementBox.addView(view);
                        TextView contentView = view.findViewById(R.id.content);
                        View checkIcon = view.findViewById(R.id.check_icon);
                        // At most the rows whose id equals the passed id show the check. INVISIBLE
                        // rather than GONE keeps the icon's space, so every row's text lines up.
                        if (SafeJsonUtil.getString(jsonObject, "id").equals(id)) {
                            checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            checkIcon.setVisibility(View.INVISIBLE);
                        }
                        contentView.setText(SafeJsonUtil.getString(jsonObject, "name"));
                        view.setTag(jsonObject);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With a null callback a tap does nothing, and the sheet stays
                                // open until cancel is pressed.
                                if (callback != null) {
                                    callback.callback(
                                            SafeJsonUtil.getString(jsonObject, "name"),
                                            SafeJsonUtil.getString(jsonObject, "id")
                                    );
                                    dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Cancel only closes the sheet and does not call CheckCallback.
     */
    @OnClick(R.id.cancel)
    public void onClose() {
        dismiss();
    }
}
