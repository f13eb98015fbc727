package app.user.launch;

import com.nortero.thoth.ui.user.activity.UserCertificationActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class UserCertificationTask
extends a_2 {
    public UserCertificationTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object g(Object[] args) {
        // state[0] must be a UserCertificationActivity and state[1] a c_2, or the casts throw.
        Object[] state = this.a;
        UserCertificationActivity.openPhotoPicker((UserCertificationActivity) state[0], (c_2) state[1]);
        return null;
    }
}
