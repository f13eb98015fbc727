package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SelectResearchCenterActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class SelectResearchCenterInvoker extends AroundClosure {
    public SelectResearchCenterInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. The four slots must match the casts below in order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        SelectResearchCenterActivity.start((BaseActivity) arguments[0], (String) arguments[1],
                (SelectResearchCenterActivity.OnModifyListener) arguments[2]);
        return null;
    }
}
