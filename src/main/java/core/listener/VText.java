/*
 * Checks an EditText's trimmed text against one rule: a phone number via ValidateUtil, an email
 * via the platform pattern, or length bounds for plain text. Instances are created only through
 * the static validate factories. Each constructor attaches a TextWatcher that re-runs validation
 * after every edit. getHasError also re-validates before returning, so the hasError and
 * errorMessage fields always hold the result of the latest check. errorMessage is null until the
 * first check runs.
 */
package core.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

import core.util.ValidateUtil;

/**
 * @Description: EditText 验证
 */
public class VText {
    EditText editText;
    TextWatcher watcher;
    private String name;
    private Boolean hasError = false;
    private String errorMessage; //错误消息
    /**
     * A value of 0 turns a bound off; both bounds are checked only for Regex.TEXT.
     */
    private int minLength = 0; //最小长度限制
    private int maxLength = 0; //最大长度限制
    private Regex reg; //限制类型

    /**
     * Each rule carries an integer code through value(). Validation itself compares the enum
     * constants directly.
     */
    public enum Regex {
        PHOEN(0),
        TEXT(1),
        EMAIL(2);
        private final int value;

        Regex(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * @param editText 需要限制的editText
     * @param reg      类型
     * @param name     EditText的名字
     */
    private VText(EditText editText, Regex reg, String name) {
        this.name = name;
        this.reg = reg;
        this.editText = editText;
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        };
        // Because of this watcher, every edit re-runs validate, so the fields follow the current
        // text.
        editText.addTextChangedListener(watcher);
    }

    /**
     * @param reg        类型
     * @param minLength 最小输入长度
     * @param maxLength 最大输入长度
     * @param name      EditText的名字
     */
    private VText(EditText editText, Regex reg, String name, int minLength, int maxLength) {
        this.name = name;
        this.reg = reg;
        this.editText = editText;
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        };
        editText.addTextChangedListener(watcher);
        // The bounds are assigned after the watcher is attached. validate reads them when it runs,
        // so later edits use these values.
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * @param reg      类型
     * @param name     EditText的名字
     */
    public static VText validate(EditText editText, Regex reg, String name) {
        return new VText(editText, reg, name);
    }

    /**
     * @param minLength 最小输入长度
     * @param maxLength 最大输入长度
     */
    public static VText validate(EditText editText, Regex reg, int minLength, int maxLength, String name) {
        return new VText(editText, reg, name, minLength, maxLength);
    }

    private void validate() {
        hasError = false;
        errorMessage = "";
        // Trimming means outer spaces do not count. For example, "  ab " with minLength 3 becomes
        // "ab" of length 2 and is too short.
        String input = editText.getText().toString().trim();
        // EMAIL is checked against the platform email address pattern.
        if (reg == Regex.EMAIL) {
            if (!Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
                hasError = true;
                errorMessage = "'" + name + "'格式不正确";
            }
        }
        if (reg == Regex.PHOEN) {
            if (!ValidateUtil.isPhone(input)) {
                hasError = true;
                errorMessage = "'" + name + "'格式不正确";
            }
        }
        if (reg == Regex.TEXT) {
            if (minLength > 0) {
                if (input.length() < minLength) {
                    hasError = true;
                    errorMessage = "'" + name + "'至少" + minLength + "个字符";
                }
            }
            if (maxLength > 0) {
                if (input.length() > maxLength) {
                    hasError = true;
                    errorMessage = "'" + name + "'最多允许" + maxLength + "个字符";
                }
            }
        }
        // Checked last, so the empty-input message replaces any format or length message. An empty
        // EMAIL field reports the empty message, not the format one.
        if (input.equals("")) {
            hasError = true;
            errorMessage = "'" + name + "'不能为空";
        }
    }

    public String getText() {
        return editText.getText().toString().trim();

    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Boolean getHasError() {
        // Re-validating here means the result matches the current text even if the watcher has not
        // fired. It also refreshes errorMessage, so call this before getErrorMessage.
        validate();
        return hasError;
    }

}
