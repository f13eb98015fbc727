package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SelectResearchCenterActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SelectResearchCenterInvoker extends a_2 {
    public SelectResearchCenterInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. The four slots must match the casts below in order.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        SelectResearchCenterActivity.launch((BaseActivity) arguments[0], (java.lang.String) arguments[1],
                (SelectResearchCenterActivity.OnModifyListener) arguments[2], (c_2) arguments[3]);
        return null;
    }
}
