package app.user.launch;

import android.content.Context;

import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RealNameAuthTask
extends AroundClosure {
    public RealNameAuthTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state must hold Context, UserInfoEntity and JoinPoint in that order; another order throws
        // ClassCastException.
        Object[] state = this.state;
        RealNameAuthenticationActivity.launch((Context) state[0], (UserInfoEntity) state[1], (JoinPoint) state[2]);
        return null;
    }
}
