package app.user.launch;

import android.content.Context;

import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.ui.user.activity.UserInfoActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class UserInfoTask
extends a_2 {
    public UserInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object g(Object[] args) {
        // state must hold Context, UserInfoEntity and c_2 in that order; another order throws
        // ClassCastException.
        Object[] state = this.a;
        UserInfoActivity.openActivity((Context) state[0], (UserInfoEntity) state[1], (c_2) state[2]);
        return null;
    }
}
