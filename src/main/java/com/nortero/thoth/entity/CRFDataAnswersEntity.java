/*
 * Models one form's answer data as public fields: form identity and submitter, status and check
 * flags, and a list of questions. Each QuestionListEntity holds either answer options or, for
 * tables, a list of TableCellList cells, and both end in AnswerEntity option values. Questions
 * order by their sort number and table cells by row then column, so either list can be sorted by
 * natural order; TableCellList also maps its component type to an item-type code for the sub-table
 * preview. There are no accessors, so callers read and write fields directly.
 */
package com.nortero.thoth.entity;

import java.io.Serializable;
import java.util.List;

public class CRFDataAnswersEntity {

    public String formId;
    public String formName;
    public String submitName;
    public String submitDate;
    //表单状态：0新建1保存2提交
    public int formStatus;
    //操作记录-0无，1新建，2更新
    public int auditStatus;
    //表单核查标志-0无，1有
    public int dmCheck;
    //医学核查标志-0无，1有
    public int medicineCheck;
    //待办事始-质疑-0无，1有
    public int queryStatus;
    //电子签名标志-0无，1有
    public int signatureStatus;
    //待办事始-SDV-0无，1有
    public int sdv;
    /**
     * Nothing here initialises this list, so it is null until assigned.
     */
    public List<QuestionListEntity> questionList;


    public static class QuestionListEntity implements Comparable<QuestionListEntity>, Serializable {
        /**
         * commentStatus : 0
         * queryStatus : 0
         * sort : 0
         * questionTitle : 问题1
         * componentType : 101
         * answer : [{"componentType":16,"optionValue":"单选1","prepend":"前缀","append":"后缀","isSelect":0},{"componentType":101,"optionValue":"单选说明题目11","prepend":"题目11","append":"题目11","isSelect":0}]
         */
        //批注状态(0/1/2)
        public int answerCommentStatus;
        //主子表题目Id
        public String anwserId;
        public int dmCheck;
        public int medicineCheck;
        public int queryStatus;
        public int sdv;
        public int sort;
        public String questionTitle;

        //题目类型：101文本，102：单选题，103：多选题，104：下拉，105：形态多选，106：动画多选，107：动画单选,11日期，12：年月，13：年，16：开关，10：项目备份题目信息,9：子题目（施罗德评分下的八，九，十），
        // 子表：1单多选合并，2日期，3：下拉，4：表格数值，5：筛选+表格，6：部位筛选+表格（若是筛选+表格勾选类型的，则title显示“子表查询”,通过题目的类型判断如何处理勾选项如下：101的勾选项是文本框；102、103、104、105、106、107的，勾选项是对应选项。）
        public int componentType;

        //如果是表，此项有数据
        public List<TableCellList> tableCellList;
        public List<AnswerEntity> answer;

        /**
         * Orders ascending by sort and returns only -1, 0 or 1: sort 3 against 5 gives a
         * difference of -2, so -1; equal sorts give 0, so two questions with the same sort count
         * as tied.
         */
        @Override
        public int compareTo(QuestionListEntity entity) {
            if (this.sort == entity.sort) {
                return 0;
            }
            return this.sort - entity.sort > 0 ? 1 : -1;
        }
    }

    public static class TableCellList implements Serializable, Comparable<TableCellList> {

        public int commentStatus;
        //唯一ID，答案ID
        public String anwserId;
        public int dmCheck;
        public int medicineCheck;
        public int queryStatus;
        public int sdv;
        public String batchCellTitle;
        public int td;
        public int tr;
        //101文本，102：单选题，103：多选，104下拉，105形态多选，106动画多选，107动画单选
        public int componentType;
        public List<AnswerEntity> cell;

        /**
         * Compares row tr first and looks at column td only when rows match: (tr 1, td 4) sorts
         * before (tr 2, td 0) because the rows differ, and (tr 1, td 2) before (tr 1, td 3).
         */
        @Override
        public int compareTo(TableCellList cell) {
            if (this.tr == cell.tr) {
                if (this.td == cell.td) {
                    return 0;
                }
                return this.td - cell.td > 0 ? 1 : -1;
            } else {
                return this.tr - cell.tr > 0 ? 1 : -1;
            }
        }

        //子表预览界面的条目类型
        public int getItemType() {
            // Only component types 11, 104, 105 and 106 get their own codes; every other value,
            // including 101, 102, 103 and 107, falls to the default 1000. For example, 104 returns
            // 8000.
            switch (componentType) {
                //日期
                case 11:
                    return 2000;
                //下拉
                case 104:
                    return 8000;
                //形态多选
                case 105:
                    return 7000;
                //动画多选
                case 106:
                    return 5000;
                default:
                    return 1000;
            }
        }
    }

    public static class AnswerEntity implements Serializable {
        /**
         * componentType : 16
         * optionValue : 单选1
         * prepend : 前缀
         * append : 后缀
         * isSelect : 0
         */

        public int componentType;
        public String optionValue;
        public String prepend;
        public String append;
        public int isSelect;
    }


}
