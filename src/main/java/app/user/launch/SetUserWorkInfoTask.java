package app.user.launch;

import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.ui.user.activity.SetUserWorkInfoActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SetUserWorkInfoTask
extends a_2 {
    public SetUserWorkInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object g(Object[] args) {
        // state must hold BaseActivity, UserInfoEntity, the OnModifyListener and c_2 in that
        // order, or the casts throw.
        Object[] state = this.a;
        SetUserWorkInfoActivity.startForResult((BaseActivity) state[0], (UserInfoEntity) state[1], (SetUserWorkInfoActivity.OnModifyListener) state[2], (c_2) state[3]);
        return null;
    }
}
