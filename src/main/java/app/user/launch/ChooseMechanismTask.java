package app.user.launch;

import com.nortero.thoth.ui.user.activity.ChooseMechanismActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class ChooseMechanismTask
extends a_2 {
    public ChooseMechanismTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object g(Object[] args) {
        // state must hold BaseActivity, String, the listener and c_2 in that order, or the casts
        // throw ClassCastException.
        Object[] state = this.a;
        ChooseMechanismActivity.startForResult((BaseActivity) state[0], (String) state[1], (ChooseMechanismActivity.OnMechanismSelectedListener) state[2], (c_2) state[3]);
        return null;
    }
}
