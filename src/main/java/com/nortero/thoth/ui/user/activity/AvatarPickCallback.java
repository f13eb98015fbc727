package com.nortero.thoth.ui.user.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

// 头像选择结果回调，取第一张图片上传
    public class AvatarPickCallback implements OnResultCallbackListener<LocalMedia> {

        private final AccountInfoActivity activity;

        public AvatarPickCallback(AccountInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Only the first picked item is used, and its path from getAvailablePath() is uploaded as the avatar.
            AccountInfoActivity.uploadAvatar(activity, new File(result.get(0).getAvailablePath()));
        }

        /**
         * Cancelling the picker leaves the current avatar unchanged.
         */
        @Override
        public void onCancel() {
        }
    }
