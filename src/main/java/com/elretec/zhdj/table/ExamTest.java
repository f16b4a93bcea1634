/*
 * A question-bank entry (ExamTest table) identified by bank_id plus category_id, with number
 * holding the current position. getChildren and getLast query the TestExamQuestionsJson rows that
 * match both ids, ordered by number, and clearChildren deletes that same set. All three use
 * CAppContext's database and pass DbException on to the caller.
 */
package com.elretec.zhdj.table;

import com.elretec.zhdj.ui.CAppContext;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 *
 * 题库的列表
 */
@Table(name = "ExamTest")
public class ExamTest extends EntityBase {

    public ExamTest(){};

    /**
     * Sets only EntityBase's id and name. bank_id and category_id stay null until assigned, and
     * the query methods filter on them.
     */
    public ExamTest(String id,String name){
        this.id = id;
        this.name = name;
    }

    /**
     * 题库的ID
     */
    @Column(name = "bank_id")
    public String bank_id;

    /**
     * 题库的对应的分类ID
     */
    @Column(name = "category_id")
    public String category_id;

    /**
     * 题库的第几个记录
     * 当前页面显示的
     */
    @Column(name = "number")
    protected int number;

    /**
     * 获取该分类下的所有题目
     */
    public List<TestExamQuestionsJson> getChildren() throws DbException {
        // Both conditions must match: a question with the right category but another bank is not
        // returned.
        return CAppContext.getInstance().getDb().selector(TestExamQuestionsJson.class).where("category_id", "=", this.category_id).and("bank_id","=",this.bank_id).orderBy("number").findAll();
    }

    /**
     * 清空所有的数据
     * @return
     * @throws DbException
     */
    public int clearChildren() throws DbException {
        // Returns the number of rows deleted. Questions of other banks or categories are
        // untouched.
        return CAppContext.getInstance().getDb().delete(TestExamQuestionsJson.class, WhereBuilder.b("category_id","=",this.category_id).and("bank_id","=",this.bank_id));
    }

    /**
     * 获取该分类下的题目，按 number 排序
     * @return
     * @throws DbException
     */
    public List<TestExamQuestionsJson> getLast() throws DbException {
        // Runs the same query as getChildren and returns the whole ordered list, not a single last
        // item.
        return CAppContext.getInstance().getDb().selector(TestExamQuestionsJson.class).where("category_id", "=", this.category_id).and("bank_id","=",this.bank_id).orderBy("number").findAll();
    }

    /**
     * Returns 0 until it is set.
     */
    public int getNumber(){
        return number;
    }

    public void setNumber(int number){
        this.number = number;
    }


}
