package app.user.launch;

import android.content.Context;

import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.ui.user.activity.UserInfoActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoTask
extends AroundClosure {
    public UserInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state must hold Context, UserInfoEntity and JoinPoint in that order; another order throws
        // ClassCastException.
        Object[] state = this.state;
        UserInfoActivity.start((Context) state[0], (UserInfoEntity) state[1]);
        return null;
    }
}
