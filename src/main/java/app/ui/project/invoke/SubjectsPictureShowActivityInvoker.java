package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SubjectsPictureShowActivityInvoker extends a_2 {
    public SubjectsPictureShowActivityInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. Slot 0 must be the SubjectsPictureShowActivity itself, not
     * just any context.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        SubjectsPictureShowActivity.performDownload((SubjectsPictureShowActivity) arguments[0],
                (java.lang.String) arguments[1], (java.lang.String) arguments[2],
                l.a.c.b.e_2.b(arguments[3]), (c_2) arguments[4]);
        return null;
    }
}
