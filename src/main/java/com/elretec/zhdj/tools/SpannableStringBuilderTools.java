/*
 * Turns integer status and type codes into short Chinese labels, most of them returned as a
 * SpannableStringBuilder with one ForegroundColorSpan so that a TextView shows the label in a
 * status colour. All methods are static and keep no state. Most follow one pattern: a switch picks
 * a label and a colour, then the colour is spanned over the whole label. Colours are either fixed
 * values or app and common-library resource colours read through AppContext, so the
 * resource-backed methods need AppContext to be set up before they are called. Codes that no case
 * matches yield empty text.
 */
package com.elretec.zhdj.tools;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.elretec.zhdj_sjkg.R;

import core.AppContext;
import core.util.CommonUtil;

public class SpannableStringBuilderTools {
    /**
     * Maps codes 0 to 3 onto four three-character labels. The colours are fixed here: a parsed hex
     * green, red, then gray for both 2 and 3. They are not read from resources, so this method
     * does not touch AppContext. Any other code returns an empty builder with no span.
     */
    public static SpannableStringBuilder getStatus(int status) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        switch (status) {
            case 0:
                // append(text, 0, 3) copies characters 0 to 3 of the three-character label, which
                // is the whole label. The span end of 3 must match that length if a label is
                // changed.
                spannableStringBuilder.append("未开始", 0, 3);
                // SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted at the end of the label take
                // the same colour, while text inserted before it does not.
                spannableStringBuilder
                        .setSpan(new ForegroundColorSpan(Color.parseColor("#2cae71")),
                                0, 3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;

            case 1:
                spannableStringBuilder.append("进行中", 0, 3);
                spannableStringBuilder
                        .setSpan(new ForegroundColorSpan(Color.RED),
                                0, 3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;

            case 2:
                spannableStringBuilder.append("已结束", 0, 3);
                spannableStringBuilder
                        .setSpan(new ForegroundColorSpan(Color.GRAY),
                                0, 3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;

            case 3:
                spannableStringBuilder.append("已取消", 0, 3);
                spannableStringBuilder
                        .setSpan(new ForegroundColorSpan(Color.GRAY),
                                0, 3,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;

            default:
                break;
        }
        return spannableStringBuilder;
    }

    /**
     * Builds a comment prefix: "from:" alone, or "from", the two-character reply word, the reply
     * name and ":" when replyToUserName is non-empty. fromUserName must be non-null because its
     * length is read below.
     */
    public static SpannableStringBuilder getComment(String fromUserName, String replyToUserName) {
        String value = fromUserName;
        if (!CommonUtil.isNullOrEmpty(replyToUserName)) {
            value += ("回复" + replyToUserName);
        }
        value += ":";
        SpannableStringBuilder str = new SpannableStringBuilder(value);
        // The test is true only when a reply name was appended. Without a reply, value is
        // fromUserName's length plus 1; with one, it is that length plus 3 plus the reply name's
        // length. Example: "Tom" replying to "Ann" gives "Tom回复Ann:" of length 9, which is greater
        // than 6, so the black span covers indexes 3 to 5. That is exactly the reply word and
        // neither name.
        if (value.length() > (fromUserName.length() + 3)) {
            str.setSpan(new ForegroundColorSpan(Color.BLACK),
                    fromUserName.length(), (fromUserName.length() + 2),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return str;
    }

    /**
     * Returns a plain String rather than a spanned one. Codes 1 and 2 give the two leave-type
     * labels; anything else gives an empty string.
     */
    public static CharSequence getLeaveTypeName(int leaveTypeId) {
        String name = "";
        switch (CommonUtil.null2Int(leaveTypeId)) {
            case 1:
                name = "因公事";
                break;

            case 2:
                name = "因私事";
                break;
        }
        return name;
    }

    /**
     * Codes 0 to 3 get labels coloured textTitleGray for 0, green for 1 and 2, and red for 3. The
     * gray default also colours the empty text returned for unknown codes. In
     * getShujiEvaluateStatus code 3 means a different grade, so callers must use the method that
     * matches their data.
     */
    public static SpannableStringBuilder getUserEvaluateStatus(int userEvaluateStatus) {
        Resources res = AppContext.getInstance().getResources();
        String status = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(userEvaluateStatus)) {
            case 0:
                status = "未评议";
                color = res.getColor(R.color.textTitleGray);
                break;

            case 1:
                status = "优秀";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 2:
                status = "合格";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 3:
                status = "不合格";
                color = res.getColor(com.zxg.common.R.color.red);
                break;
        }
        // The span runs over the whole chosen label, so its end follows the label's length. For an
        // unknown code it is a zero-length span on empty text.
        SpannableStringBuilder str = new SpannableStringBuilder(status);
        str.setSpan(new ForegroundColorSpan(color),
                0, status.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Same scheme as getUserEvaluateStatus but with five codes. An extra green grade at 3 pushes
     * the red label to 4.
     */
    public static SpannableStringBuilder getShujiEvaluateStatus(int userEvaluateStatus) {
        Resources res = AppContext.getInstance().getResources();
        String status = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(userEvaluateStatus)) {
            case 0:
                status = "未评议";
                color = res.getColor(R.color.textTitleGray);
                break;

            case 1:
                status = "优秀";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 2:
                status = "合格";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 3:
                status = "基本合格";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 4:
                status = "不合格";
                color = res.getColor(com.zxg.common.R.color.red);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(status);
        str.setSpan(new ForegroundColorSpan(color),
                0, status.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Codes 0 and 1 stay textTitleGray, 2 is green and 3 is red. It is declared as CharSequence,
     * though it builds a SpannableStringBuilder like the others.
     */
    public static CharSequence getAginStudyStatus(int aginStudyStatus) {
        Resources res = AppContext.getInstance().getResources();
        String status = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(aginStudyStatus)) {
            case 0:
                status = "申请补学";
                color = res.getColor(R.color.textTitleGray);
                break;

            case 1:
                status = "待审核";
                color = res.getColor(R.color.textTitleGray);
                break;

            case 2:
                status = "审核通过";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 3:
                status = "审核不通过";
                color = res.getColor(com.zxg.common.R.color.red);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(status);
        str.setSpan(new ForegroundColorSpan(color),
                0, status.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * A type of 0 selects the first set of three labels, and every other type value selects the
     * second set. Within each set, id 0 and 1 are textTitleGray, 2 is green, and any other id
     * gives empty text.
     */
    public static CharSequence getShowContrastTypeName(int type, int id) {
        Resources res = AppContext.getInstance().getResources();
        int color = res.getColor(R.color.textTitleGray);
        String name = "";
        if (type == 0) {
            switch (CommonUtil.null2Int(id)) {
                case 0:
                    name = "亮职责";
                    color = res.getColor(R.color.textTitleGray);
                    break;

                case 1:
                    name = "亮身份";
                    color = res.getColor(R.color.textTitleGray);
                    break;

                case 2:
                    name = "亮承诺";
                    color = res.getColor(com.zxg.common.R.color.green);
                    break;
            }
        } else {
            switch (CommonUtil.null2Int(id)) {
                case 0:
                    name = "比技能";
                    color = res.getColor(R.color.textTitleGray);
                    break;

                case 1:
                    name = "比业绩";
                    color = res.getColor(R.color.textTitleGray);
                    break;

                case 2:
                    name = "比作风";
                    color = res.getColor(com.zxg.common.R.color.green);
                    break;
            }
        }
        SpannableStringBuilder str = new SpannableStringBuilder(name);
        str.setSpan(new ForegroundColorSpan(color),
                0, name.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Code 0 is textTitleGray, 1 is green, and 2 and 3 use textGray. The label for 3 begins with a
     * space, so it is three characters long and the span covers the space too.
     */
    public static CharSequence getRotatingTrainingStatus(int status) {
        Resources res = AppContext.getInstance().getResources();
        String name = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(status)) {
            case 0:
                name = "未开始";
                color = res.getColor(R.color.textTitleGray);
                break;

            case 1:
                name = "进行中";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 2:
                name = "已结束";
                color = res.getColor(R.color.textGray);
                break;

            case 3:
                name = " 取消";
                color = res.getColor(R.color.textGray);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(name);
        str.setSpan(new ForegroundColorSpan(color),
                0, name.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Same codes, labels and colours as getRotatingTrainingStatus. The two are separate copies, so
     * editing one leaves the other unchanged.
     */
    public static CharSequence getRepresentativeStatus(int status) {
        Resources res = AppContext.getInstance().getResources();
        String name = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(status)) {
            case 0:
                name = "未开始";
                color = res.getColor(R.color.textTitleGray);
                break;

            case 1:
                name = "进行中";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 2:
                name = "已结束";
                color = res.getColor(R.color.textGray);
                break;

            case 3:
                name = " 取消";
                color = res.getColor(R.color.textGray);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(name);
        str.setSpan(new ForegroundColorSpan(color),
                0, name.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Six codes are mapped: 0 is blue, 1 is green, 2 to 4 are darkred and 5 is red. All of these
     * colours come from the common library's resources rather than the app's own.
     */
    public static CharSequence getOfferLoveStatus(int status) {
        Resources res = AppContext.getInstance().getResources();
        String name = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(status)) {
            case 0:
                name = "未审核";
                color = res.getColor(com.zxg.common.R.color.blue);
                break;

            case 1:
                name = "报名中";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 2:
                name = "审核不通过";
                color = res.getColor(com.zxg.common.R.color.darkred);
                break;

            case 3:
                name = "已取消";
                color = res.getColor(com.zxg.common.R.color.darkred);
                break;

            case 4:
                name = "已结束";
                color = res.getColor(com.zxg.common.R.color.darkred);
                break;

            case 5:
                name = "活动已开始";
                color = res.getColor(com.zxg.common.R.color.red);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(name);
        str.setSpan(new ForegroundColorSpan(color),
                0, name.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Only two codes are mapped: 0 is green and 1 is darkred. Any other code gives empty text with
     * the textTitleGray default.
     */
    public static CharSequence getBookStatus(int status) {
        Resources res = AppContext.getInstance().getResources();
        String borrowstatus = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(status)) {
            case 0:
                borrowstatus = "可以借";
                color = res.getColor(com.zxg.common.R.color.green);
                break;

            case 1:
                borrowstatus = "已借出";
                color = res.getColor(com.zxg.common.R.color.darkred);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(borrowstatus);
        str.setSpan(new ForegroundColorSpan(color),
                0, borrowstatus.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Codes 1 to 5 name activity types, all in textGray. Code 0 sets textGray but no label, so it
     * returns empty text just as an unknown code does; only the colour of the zero-length span
     * differs.
     */
    public static CharSequence getTypeName(int activitytype) {
        Resources res = AppContext.getInstance().getResources();
        String acttypename = "";
        int color = res.getColor(R.color.textTitleGray);
        switch (CommonUtil.null2Int(activitytype)) {
            case 0:
                color = res.getColor(R.color.textGray);
                break;
            case 1:
                acttypename = "支部大会";
                color = res.getColor(R.color.textGray);
                break;
            case 2:
                acttypename = "党小组会";
                color = res.getColor(R.color.textGray);
                break;
            case 3:
                acttypename = "支委会";
                color = res.getColor(R.color.textGray);
                break;
            case 4:
                acttypename = "党课";
                color = res.getColor(R.color.textGray);
                break;
            case 5:
                acttypename = "党委会";
                color = res.getColor(R.color.textGray);
                break;
        }
        SpannableStringBuilder str = new SpannableStringBuilder(acttypename);
        str.setSpan(new ForegroundColorSpan(color),
                0, acttypename.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }
}
