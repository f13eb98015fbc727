package app.ui.project.invoke;

import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.BindVisitActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class BindVisitInvoker extends a_2 {
    public BindVisitInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a, not the arguments parameter. Slots 0 to 3 must hold the types cast below, in
     * this order.
     */
    @Override
    public Object g(Object[] arguments) {
        Object[] arguments1 = this.a;
        BindVisitActivity.startForResult((BaseActivity) arguments1[0], (SubjectFileEntity) arguments1[1],
                (BindVisitActivity.OnModifyListener) arguments1[2], (c_2) arguments1[3]);
        return null;
    }
}
