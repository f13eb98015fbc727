package app.user.launch;

import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.ui.user.activity.SetUserWorkInfoActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class SetUserWorkInfoTask
extends AroundClosure {
    public SetUserWorkInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state must hold BaseActivity, UserInfoEntity, the OnModifyListener and JoinPoint in that
        // order, or the casts throw.
        Object[] state = this.state;
        SetUserWorkInfoActivity.start((BaseActivity) state[0], (UserInfoEntity) state[1], (SetUserWorkInfoActivity.OnModifyListener) state[2]);
        return null;
    }
}
