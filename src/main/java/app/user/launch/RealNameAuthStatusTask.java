package app.user.launch;

import com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;
import l.a.c.b.e_2;

public class RealNameAuthStatusTask
extends a_2 {
    public RealNameAuthStatusTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object g(Object[] args) {
        // state[0] must be a RealNameAuthenticationActivity itself, not just any Context, or the
        // cast throws.
        Object[] state = this.a;
        RealNameAuthenticationActivity.openImagePicker((RealNameAuthenticationActivity) state[0], e_2.l(state[1]), (c_2) state[2]);
        return null;
    }
}
