package app.user.launch;

import com.nortero.thoth.ui.user.activity.UserCertificationActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class UserCertificationTask
extends AroundClosure {
    public UserCertificationTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state[0] must be a UserCertificationActivity and state[1] a JoinPoint, or the casts throw.
        Object[] state = this.state;
        ((UserCertificationActivity) state[0]).choosePhoto();
        return null;
    }
}
