package app.user.launch;

import com.nortero.thoth.ui.user.activity.ChooseMechanismActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class ChooseMechanismTask
extends AroundClosure {
    public ChooseMechanismTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state must hold BaseActivity, String, the listener and JoinPoint in that order, or the casts
        // throw ClassCastException.
        Object[] state = this.state;
        ChooseMechanismActivity.start((BaseActivity) state[0], (String) state[1], (ChooseMechanismActivity.OnModifyListener) state[2]);
        return null;
    }
}
