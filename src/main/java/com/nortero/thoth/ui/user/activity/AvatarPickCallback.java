package com.nortero.thoth.ui.user.activity;

import f.l.b.o.a_2;
import f.l.b.q.y;

import java.io.File;
import java.util.ArrayList;

// 头像选择结果回调，取第一张图片上传
    public class AvatarPickCallback implements y<a_2> {

        private final AccountInfoActivity activity;

        public AvatarPickCallback(AccountInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a(ArrayList<a_2> result) {
            // Only the first picked item is used, and its path from p() is uploaded as the avatar.
            AccountInfoActivity.uploadAvatar(activity, new File(result.get(0).p()));
        }

        /**
         * Cancelling the picker leaves the current avatar unchanged.
         */
        @Override
        public void onCancel() {
        }
    }
