package app.ui.project.invoke;

import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.BindVisitActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class BindVisitInvoker extends AroundClosure {
    public BindVisitInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state, not the arguments parameter. Slots 0 to 3 must hold the types cast below, in
     * this order.
     */
    @Override
    public Object run(Object[] arguments) {
        Object[] state = this.state;
        BindVisitActivity.start((BaseActivity) state[0], (SubjectFileEntity) state[1],
                (BindVisitActivity.OnModifyListener) state[2]);
        return null;
    }
}
