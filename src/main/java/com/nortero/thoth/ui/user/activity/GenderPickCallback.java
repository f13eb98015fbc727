/*
 * Handles the gender dialog's result for UserInfoActivity: it writes the chosen label into that
 * activity's sex row, then sends the chosen index as the new sex through the activity's
 * editUserInfo request.
 */
package com.nortero.thoth.ui.user.activity;

import com.nortero.thoth.http.api.EditUserInfoApi;

import app.client.common.ui.widget.dialog.GenderDialog;
import com.hjq.base.BaseDialog;

import java.util.HashMap;
import java.util.Map;

public class GenderPickCallback implements GenderDialog.Listener<String> {
    final UserInfoActivity activity;

    public GenderPickCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {

    }

    @Override
    public void onSelected(BaseDialog dialog, HashMap<Integer, String> itemMap) {

        int gender = 0;
        String genderText = "男";
        // With several entries the last one iterated wins; an empty map keeps the defaults 0 and
        // 男.
        for (Map.Entry<Integer, String> entry : itemMap.entrySet()) {
            gender = entry.getKey();
            genderText = entry.getValue();
        }

        UserInfoActivity.getSexBar(activity).setRightText(genderText);

        EditUserInfoApi request = new EditUserInfoApi()
                .setSex(gender);

        activity.editUserInfo(request);
    }
}
