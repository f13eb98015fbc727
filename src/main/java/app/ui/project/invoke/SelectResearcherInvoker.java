package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SelectResearcherActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class SelectResearcherInvoker extends AroundClosure {
    public SelectResearcherInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. Five slots are required, with the two strings at positions 1
     * and 2.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        SelectResearcherActivity.start((BaseActivity) arguments[0], (String) arguments[1],
                (String) arguments[2], (SelectResearcherActivity.OnModifyListener) arguments[3]);
        return null;
    }
}
