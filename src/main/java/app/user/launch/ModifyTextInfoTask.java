package app.user.launch;

import com.nortero.thoth.ui.user.activity.ModifyTextInfoActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;
import l.a.c.b.e_2;

public class ModifyTextInfoTask
extends a_2 {
    public ModifyTextInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object g(Object[] args) {
        // state[1] goes through e_2.l; the other four elements are cast directly, so their order
        // must match this call.
        Object[] state = this.a;
        ModifyTextInfoActivity.startForResult((BaseActivity) state[0], e_2.l(state[1]), (String) state[2], (ModifyTextInfoActivity.OnTextModifyListener) state[3], (c_2) state[4]);
        return null;
    }
}
