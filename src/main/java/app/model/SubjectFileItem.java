package app.model;

import com.nortero.thoth.entity.SubjectFileEntity;

/**
 * Pairs a file with a position. The position is stored as given and not kept in sync with any
 * list.
 */
public class SubjectFileItem {
    private SubjectFileEntity file;
    private int position;

    public SubjectFileItem(int position, SubjectFileEntity file) {
        this.position = position;
        this.file = file;
    }

    public SubjectFileEntity getFile() {
        return file;
    }

    public int getPosition() {
        return position;
    }

    public void setFile(SubjectFileEntity file) {
        this.file = file;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
