package app.ui.project.invoke;

import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureInfoModifyActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubjectsPictureInfoModifyInvoker extends AroundClosure {
    public SubjectsPictureInfoModifyInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. Slot 2 goes through Conversions.booleanValue; the other four slots are cast in
     * the order shown.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        SubjectsPictureInfoModifyActivity.start((BaseActivity) arguments[0], (SubjectFileEntity) arguments[1],
                Conversions.booleanValue(arguments[2]), (SubjectsPictureInfoModifyActivity.OnModifyListener) arguments[3]);
        return null;
    }
}
