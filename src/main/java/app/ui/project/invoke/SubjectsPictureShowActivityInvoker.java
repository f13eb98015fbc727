package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubjectsPictureShowActivityInvoker extends AroundClosure {
    public SubjectsPictureShowActivityInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.state and ignores args. Slot 0 must be the SubjectsPictureShowActivity itself, not
     * just any context.
     */
    @Override
    public Object run(Object[] args) {
        Object[] arguments = this.state;
        ((SubjectsPictureShowActivity) arguments[0]).downloadFile(
                (String) arguments[1], (String) arguments[2],
                Conversions.booleanValue(arguments[3]));
        return null;
    }
}
