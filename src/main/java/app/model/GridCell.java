/*
 * Mutable holder for one grid cell: its row and column indexes, a text label and a count. Setters
 * allow a cell to be moved or relabeled after creation, and no value is checked, so negative
 * indexes or a null label pass through.
 */
package app.model;

public class GridCell {
    private int rowIndex; // 所在的行
    private int columnIndex; // 所在的列
    private String label; // 内容
    private int count;

    public GridCell(int rowIndex, int columnIndex, String label, int count) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.label = label;
        this.count = count;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
