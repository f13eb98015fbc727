package app.model;

import com.nortero.thoth.entity.SubjectFileEntity;

import java.util.List;
import java.util.Objects;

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

    /**
     * The index of the row in files that holds this file (same id), or -1 when none does. The
     * position belongs to the list where the edit started, which may be another list.
     */
    public int indexIn(List<SubjectFileEntity> files) {
        for (int i = 0; i < files.size(); i++) {
            if (Objects.equals(files.get(i).getId(), file.getId())) {
                return i;
            }
        }
        return -1;
    }

    public void setFile(SubjectFileEntity file) {
        this.file = file;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
