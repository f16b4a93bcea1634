/*
 * Applies the same phone, email and length rules as VText to the EditText inside a
 * TextInputLayout, and also shows the result on the layout. When the text is invalid, the layout's
 * error is enabled with the message; when it is valid, the error is disabled. Validation runs
 * after every edit through the watcher field and again in getHasError. The constructors require
 * the layout to hold its EditText already, since they call getEditText() on it.
 */
package core.listener;

import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.text.Editable;
import android.text.TextWatcher;

import core.util.ValidateUtil;

/**
 * @Description: TextInputLayout 验证
 */
public class VTextInputLayout {
    TextInputLayout textInputLayout;
    private String name;
    private Boolean hasError = false;
    private String errorMessage;
    private int minLength = 0;
    private int maxLength = 0;
    private Regex reg;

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
     * The watcher is a field initializer, so it exists before either constructor registers it.
     */
    TextWatcher watcher = new TextWatcher() {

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

    /**
     * @param textInputLayout 需要限制的textInputLayout
     * @param reg             类型
     * @param name            textInputLayout的名字
     */

    private VTextInputLayout(TextInputLayout textInputLayout, Regex reg, String name) {
        this.name = name;
        this.reg = reg;
        this.textInputLayout = textInputLayout;
        // getEditText() must be non-null here, which means the layout already contains its
        // EditText.
        textInputLayout.getEditText().addTextChangedListener(watcher);
    }

    /**
     * @param reg             类型
     * @param minLength       最小输入长度
     * @param maxLength       最大输入长度
     * @param name            textInputLayout的名字
     */
    private VTextInputLayout(TextInputLayout textInputLayout, Regex reg, String name, int minLength, int maxLength) {
        this.name = name;
        this.reg = reg;
        this.textInputLayout = textInputLayout;
        textInputLayout.getEditText().addTextChangedListener(watcher);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * @param reg             类型
     * @param name            textInputLayout的名字
     */
    public static VTextInputLayout validate(TextInputLayout textInputLayout, Regex reg, String name) {
        return new VTextInputLayout(textInputLayout, reg, name);
    }

    /**
     * @param minLength       最小输入长度
     * @param maxLength       最大输入长度
     */
    public static VTextInputLayout validate(TextInputLayout textInputLayout, Regex reg, int minLength, int maxLength, String name) {
        return new VTextInputLayout(textInputLayout, reg, name, minLength, maxLength);
    }

    private void validate() {
        hasError = false;
        errorMessage = "";
        // Length is measured on the trimmed text, just as in VText.
        String input = textInputLayout.getEditText().getText().toString().trim();
        if (reg == Regex.PHOEN) {
            if (!ValidateUtil.isPhone(input)) {
                hasError = true;
                errorMessage = "'" + name + "'格式不正确";
            }
        }
        if (reg == Regex.EMAIL) {
            if (!Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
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
        // Checked after the other rules, so an empty field reports the empty message instead of a
        // format or length message.
        if (input.equals("")) {
            hasError = true;
            errorMessage = "'" + name + "'不能为空";
        }
        // Disabling the error on valid input removes any message left from an earlier invalid
        // state.
        if (hasError) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(errorMessage);
        } else
            textInputLayout.setErrorEnabled(false);
    }

    public String getText() {
        return textInputLayout.getEditText().getText().toString().trim();

    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Boolean getHasError() {
        // As well as re-checking, this updates the layout's visible error.
        validate();
        return hasError;
    }
}
