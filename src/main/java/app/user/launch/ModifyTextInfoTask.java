package app.user.launch;

import com.nortero.thoth.ui.user.activity.ModifyTextInfoActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ModifyTextInfoTask
extends AroundClosure {
    public ModifyTextInfoTask(Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(Object[] args) {
        // state[1] goes through Conversions.intValue; the other four elements are cast directly, so their order
        // must match this call.
        Object[] state = this.state;
        ModifyTextInfoActivity.start((BaseActivity) state[0], Conversions.intValue(state[1]), (String) state[2], (ModifyTextInfoActivity.OnModifyListener) state[3]);
        return null;
    }
}
