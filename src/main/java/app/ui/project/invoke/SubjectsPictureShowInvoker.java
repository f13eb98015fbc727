package app.ui.project.invoke;

import android.content.Context;

import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SubjectsPictureShowInvoker extends a_2 {
    public SubjectsPictureShowInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. Slots 2 and 3 go through e_2.l and e_2.b respectively.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        SubjectsPictureShowActivity.launchActivity((Context) arguments[0], (SubjectFileEntity) arguments[1],
                l.a.c.b.e_2.l(arguments[2]), l.a.c.b.e_2.b(arguments[3]),
                (c_2) arguments[4]);
        return null;
    }
}
