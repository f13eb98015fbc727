package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.BindCrfActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class BindCrfInvoker extends a_2 {
    public BindCrfInvoker(Object[] args) {
        super(args);
    }

    /**
     * Reads the stored array this.a and ignores args. A wrong order or length fails here with a
     * cast or index exception.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        BindCrfActivity.startForResult((BaseActivity) arguments[0], (java.lang.String) arguments[1], (java.lang.String) arguments[2],
                (BindCrfActivity.OnModifyListener) arguments[3], (c_2) arguments[4]);
        return null;
    }
}
