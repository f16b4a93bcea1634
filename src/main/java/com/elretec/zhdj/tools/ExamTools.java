/*
 * Keeps local exam state in the database from CAppContext: one ExamTest row per bank and category
 * holding the current position, the TestExamQuestionsJson rows of that test, and
 * ErrorTestExamQuestionsJson rows for wrong answers. makeRecord starts a test by wiping both
 * tables for the pair, then saving a fresh ExamTest at position 1 and the questions. updatePostion
 * moves that position, and getLastTest decides whether to resume or wipe. The counting methods
 * read the saved question rows, so they reflect whatever userAnswer was last stored through
 * saveUpdate. Nearly every method catches database errors, prints them and falls back to null,
 * zero or an empty list.
 */
package com.elretec.zhdj.tools;

import com.elretec.zhdj.entity.ExamQuestionCategoryJson;
import com.elretec.zhdj.table.ErrorTestExamQuestionsJson;
import com.elretec.zhdj.table.ExamTest;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.ui.CAppContext;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.DbManager;

import core.util.CommonUtil;
import core.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 保存答题相关的数据库
 */
public class ExamTools {


    /**
     * Returns the row only when it has questions and its position is below the question count:
     * with 10 questions, position 9 is returned, while at position 10 both tables are cleared for
     * the pair and null comes back. A failing query returns null without deleting anything. With
     * no row, test is null, so getChildren throws into the catch, which runs the same deletes and
     * returns null.
     */
    public static com.elretec.zhdj.table.ExamTest getLastTest(String bank_id,String category_id) {
        DbManager db = CAppContext.getInstance().getDb();
        ExamTest test = null;
        try {
            test = db.selector(ExamTest.class).where("bank_id", "=", bank_id).and("category_id", "=", category_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        try {
            //还没答完则返回上次的测试，否则清除记录
            List<TestExamQuestionsJson> questions = test.getChildren();
            if (questions.size() > 0 && test.getNumber() < questions.size()) {
                return test;
            } else {
                db.delete(com.elretec.zhdj.table.ExamTest.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
                db.delete(TestExamQuestionsJson.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                db.delete(com.elretec.zhdj.table.ExamTest.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
                db.delete(TestExamQuestionsJson.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the questions through the ExamTest row's getChildren; if no row exists or anything
     * throws, a new empty list is returned.
     */
    public static List<TestExamQuestionsJson> getQuestionsByCategoryId(String bank_id, String category_id) {
        DbManager db = CAppContext.getInstance().getDb();
        try {
            ExamTest test = db.selector(ExamTest.class).where("category_id", "=", category_id).and("bank_id", "=", bank_id).findFirst();
            return test.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Stores question.number as the test's position, looked up by the question's own category and
     * bank. Questions with no category are skipped; any failure, including a missing ExamTest row,
     * is only printed.
     */
    public static void updatePostion(TestExamQuestionsJson question) {

        if (CommonUtil.isNullOrEmpty(question.category_id)) {
            return;
        }
        DbManager db = CAppContext.getInstance().getDb();
        try {
            ExamTest test = db.selector(ExamTest.class).where("category_id", "=", question.category_id).and("bank_id", "=", question.bank_id).findFirst();
            //记录一下新的位置
            test.setNumber(question.number);
            db.saveOrUpdate(test);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Two lookups: the stored position, then the question whose number equals it in the same bank
     * and category. Returns null when either row is absent or a query fails.
     */
    public static TestExamQuestionsJson getCurrentTestQuestion(String bank_id, String category_id) {
        DbManager db = CAppContext.getInstance().getDb();
        try {
            ExamTest test = db.selector(ExamTest.class).where("category_id", "=", category_id).and("bank_id", "=", bank_id).findFirst();
            int number = test.getNumber();
            TestExamQuestionsJson question = db.selector(TestExamQuestionsJson.class).where("number", "=", number).and("category_id", "=", category_id).and("bank_id", "=", bank_id).findFirst();
            return question;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Old rows are deleted first so leftover questions from an earlier test cannot mix with the
     * new list. Each item in datas needs bank_id, category_id and number set, since every later
     * lookup filters on them. If any step throws DbException, the pair's rows are deleted again so
     * no partial test remains for getLastTest to resume.
     */
    public static void makeRecord(String bank_id, String category_id, List<TestExamQuestionsJson> datas) {
        DbManager db = CAppContext.getInstance().getDb();
        try {
            db.delete(com.elretec.zhdj.table.ExamTest.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
            db.delete(TestExamQuestionsJson.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
            ExamTest test = new ExamTest();
            test.bank_id = bank_id;
            test.category_id = category_id;
            // 有了 id，updatePostion 的 saveOrUpdate 才改这一条（id 为空时每次都另插一条，进度不变）
            test.id = bank_id + "_" + category_id;
            test.setNumber(1);
            db.save(test);
            db.saveOrUpdate(datas);
        } catch (DbException e) {
            try {
                db.delete(com.elretec.zhdj.table.ExamTest.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
                db.delete(TestExamQuestionsJson.class,WhereBuilder.b("category_id", "=", category_id).and("bank_id", "=", bank_id));
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }

    }


    /**
     * Never returns null: a failed query leaves the initial empty list, and a null result from
     * findAll is replaced by a new one.
     */
    public static List<ErrorTestExamQuestionsJson> getErrorList() {
        List<ErrorTestExamQuestionsJson> errors = new ArrayList<>();
        DbManager db = CAppContext.getInstance().getDb();
        try {
            errors = db.selector(ErrorTestExamQuestionsJson.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (errors == null) {
            return new ArrayList<>();
        } else {
            return errors;
        }
    }

    /**
     * Unlike the overload, there is no null substitution: the result is whatever findAll returned,
     * or null when the query throws.
     */
    public static List<ErrorTestExamQuestionsJson> getErrorList(String category_id) {
        DbManager db = CAppContext.getInstance().getDb();
        List<ErrorTestExamQuestionsJson> errors = null;
        try {
            errors = db.selector(ErrorTestExamQuestionsJson.class).where("category_id", "=", category_id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return errors;

    }

    /**
     * Deletes the error row by the question's id alone; category and bank play no part in this
     * delete.
     */
    public static void deleteError(TestExamQuestionsJson examQuestion) {
        DbManager db = CAppContext.getInstance().getDb();
        try {
            db.deleteById(ErrorTestExamQuestionsJson.class, examQuestion.id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the question with the given wrong answer into the error table; saveOrUpdate updates
     * an existing row with the same primary key instead of adding a second one. The log line
     * reloads the whole error list after every save.
     */
    public static void saveError(TestExamQuestionsJson examQuestion, String errorUserAnswer) {
        ErrorTestExamQuestionsJson json = examQuestion.toErrorExamQuestionsJson(errorUserAnswer);
        DbManager db = CAppContext.getInstance().getDb();
        try {
            db.saveOrUpdate(json);
            MyLogger.d("datas", "" + getErrorList());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the question as it stands; the count methods below read these saved rows.
     */
    public static void saveUpdate(TestExamQuestionsJson examQuestion) {
        DbManager db = CAppContext.getInstance().getDb();
        try {
            db.saveOrUpdate(examQuestion);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts saved questions whose answer is non-empty and exactly equal to consultAnswer. Answers
     * A, B and null against the key A, A, A give 1; a failure gives 0.
     */
    public static int getCorrectCount(String bank_id, String categoryId) {
        DbManager db = CAppContext.getInstance().getDb();
        List<TestExamQuestionsJson> questions = null;
        int correctCount = 0;
        try {
            questions = db.selector(TestExamQuestionsJson.class).where("category_id", "=", categoryId).and("bank_id", "=", bank_id).findAll();
            for (TestExamQuestionsJson taq : questions) {
                if (!CommonUtil.isNullOrEmpty(taq.userAnswer)) {
                    if (taq.userAnswer.equals(taq.consultAnswer)) {
                        correctCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return correctCount;
    }

    /**
     * Only null answers are skipped, so an empty-string answer counts as wrong unless
     * consultAnswer is also empty. Answers A, B and null against A, A, A give 1; unanswered rows
     * count in neither this nor getCorrectCount, so the two need not add up to getTotalTestCount.
     */
    public static int getErrorCount(String bank_id, String categoryId) {
        DbManager db = CAppContext.getInstance().getDb();
        List<TestExamQuestionsJson> questions = null;
        int errorCount = 0;
        try {
            questions = db.selector(TestExamQuestionsJson.class).where("category_id", "=", categoryId).and("bank_id", "=", bank_id).findAll();
            for (TestExamQuestionsJson taq : questions) {
                if (taq.userAnswer != null) {
                    if (!taq.userAnswer.equals(taq.consultAnswer)) {
                        errorCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCount;
    }

    /**
     * Number of stored question rows for the pair, answered or not; 0 when the query fails.
     */
    public static int getTotalTestCount(String bank_id, String category_id) {
        DbManager db = CAppContext.getInstance().getDb();
        List<TestExamQuestionsJson> questions = null;
        int count = 0;
        try {
            questions = db.selector(TestExamQuestionsJson.class).where("category_id", "=", category_id).and("bank_id", "=", bank_id).findAll();
            count = questions.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * One entry per category in the error table, where qustCount is that category's row count:
     * three wrong answers in one category give qustCount 3. categoryName is taken from one of the
     * grouped rows, so it only matches every row when they all share the same name. A failure
     * yields an empty list.
     */
    public static List<ExamQuestionCategoryJson> getAllErrorQuestionCategoryList() {
        List<ExamQuestionCategoryJson> categorys = new ArrayList<ExamQuestionCategoryJson>();
        DbManager db = CAppContext.getInstance().getDb();
        List<DbModel> dbModelList = null;
        try {
            dbModelList = db.selector(ErrorTestExamQuestionsJson.class).
                    groupBy("category_id").
                    select("category_id", "categoryName", "count(category_id)").
                    findAll();
            if (dbModelList != null) {
                for (DbModel model : dbModelList) {
                    ExamQuestionCategoryJson category = new ExamQuestionCategoryJson();
                    category.id = model.getString("category_id");
                    category.categoryName = model.getString("categoryName");
                    category.qustCount = model.getInt("count(category_id)");
                    categorys.add(category);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categorys;
    }

}
