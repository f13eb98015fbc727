package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;

import org.aspectj.runtime.internal.AroundClosure;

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
                (java.lang.String) arguments[1], (java.lang.String) arguments[2],
                org.aspectj.runtime.internal.Conversions.booleanValue(arguments[3]));
        return null;
    }
}
