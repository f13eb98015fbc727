package app.ui.project.invoke;

import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureInfoModifyActivity;
import com.hjq.base.BaseActivity;

import l.a.b.c_2;
import l.a.c.b.a_2;

public class SubjectsPictureInfoModifyInvoker extends a_2 {
    public SubjectsPictureInfoModifyInvoker(Object[] args) {
        super(args);
    }

    /**
     * Uses this.a and ignores args. Slot 2 goes through e_2.b; the other four slots are cast in
     * the order shown.
     */
    @Override
    public Object g(Object[] args) {
        Object[] arguments = this.a;
        SubjectsPictureInfoModifyActivity.startForResult((BaseActivity) arguments[0], (SubjectFileEntity) arguments[1],
                l.a.c.b.e_2.b(arguments[2]), (SubjectsPictureInfoModifyActivity.OnModifyListener) arguments[3],
                (c_2) arguments[4]);
        return null;
    }
}
