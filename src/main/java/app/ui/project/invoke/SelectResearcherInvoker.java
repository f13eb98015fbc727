package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SelectResearcherActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SelectResearcherInvoker extends a_2 {
    public SelectResearcherInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. Five slots are required, with the two strings at positions 1
     * and 2.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        SelectResearcherActivity.startForResult((BaseActivity) arguments[0], (java.lang.String) arguments[1],
                (java.lang.String) arguments[2], (SelectResearcherActivity.OnResearcherSelectedListener) arguments[3],
                (c_2) arguments[4]);
        return null;
    }
}
