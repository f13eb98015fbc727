package app.user.launch;

import android.content.Context;

import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.ui.user.activity.AccountInfoActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AccountInfoTask
extends AroundClosure {
    public AccountInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state must hold Context, UserInfoEntity and JoinPoint in that order; another order throws
        // ClassCastException.
        Object[] state = this.state;
        AccountInfoActivity.start((Context) state[0], (UserInfoEntity) state[1]);
        return null;
    }
}
