/*
 * Checks whether a string is an 11-digit number starting with 1.
 */
package core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {
    public static Boolean isPhone(String phone){
        Boolean ret = false;
        try {
            String pattern = "^(1[0-9]{10})$"; //13,15，18均可

            //正则表达式编译和执行正则验证
            Pattern p1 = Pattern.compile(pattern);
            Matcher m1 = p1.matcher(phone);
            // matches requires the whole string to fit, so 13812345678 passes while +8613812345678
            // or a 10-digit number fails; null input throws inside the try, so false is returned.
            ret = m1.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }
}
