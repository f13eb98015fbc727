package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.BindCrfActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class BindCrfInvoker extends AroundClosure {
    public BindCrfInvoker(Object[] args) {
        super(args);
    }

    /**
     * Reads the stored array this.state and ignores args. A wrong order or length fails here with a
     * cast or index exception.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        BindCrfActivity.start((BaseActivity) arguments[0], (String) arguments[1], (String) arguments[2],
                (BindCrfActivity.OnModifyListener) arguments[3]);
        return null;
    }
}
