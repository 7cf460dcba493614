/*
 * Explains requested permissions to the user: the permission library turns their names into
 * readable text, which is joined one per line into the app's rationale string and shown as the
 * title of a SelfDialog with its text field hidden. Confirming resumes the request with
 * executor.execute, and cancelling ends it with executor.cancel.
 */
package com.mibeno.jyjg.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mibeno.jyjg.R;
import com.mibeno.jyjg.dialog.SelfDialog;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class DefaultRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        String text = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, permissions)));
        //权限说明提示框
        final SelfDialog dialog = new SelfDialog(context);
        dialog.hideEditText(true);
        dialog.setTitle(text);
        dialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The executor is the only link back to the pending request, so each button must
                // call exactly one of execute or cancel.
                executor.execute();
            }
        });
        dialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                executor.cancel();
            }
        });
        dialog.show();
    }
}
