/*
 * Copies values between TextViews and a bean's fields by matching names through annotations. A
 * handler object declares fields that carry both @ViewInject, which locates the widget through a
 * ViewFinder, and @BeanInject, which names the bean field; the inject overloads only build the
 * finder and call injectObject. Forward mode reads the bean through its public getter into the
 * widget's text, and reverse mode writes the widget's text back into the bean field. A failure on
 * one field pair is logged and the remaining pairs continue.
 */
package core.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.xutils.common.util.LogUtil;
import com.lidroid.xutils.view.ViewFinder;
import org.xutils.view.annotation.ViewInject;

import core.annotation.BeanInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectUtil {

    /**
     * 在view中的子控件与对象的字段之间以字符串的方式注入值
     *
     * @param view    注入层
     * @param to      被注入对象
     * @param reverse 是否反向注入
     */
    public static void inject(View view, Object to, Boolean reverse) {
        // The view serves both as the annotated handler and as the root searched for child views.
        injectObject(view, new ViewFinder(view), to, reverse);
    }

    public static void inject(Object handler, View view, Object to, Boolean reverse) {
        // Lets a separate object carry the annotations while widgets are looked up under view.
        injectObject(handler, new ViewFinder(view), to, reverse);
    }

    public static void inject(Activity activity, Object to, Boolean reverse) {
        injectObject(activity, new ViewFinder(activity), to, reverse);
    }


    /**
     * 将handler中所有有特定注解的字段与to中的字段名一次比较,
     * 若匹配则在view中查找到的对应控件与to对象的字段之间注入值。
     *
     * @param reverse：是否反向。
     *            若false，将to对象的字段值注入到view中去。
     *            若true，将view中的子控件值以字符向的方式注入到to对象的字段中去
     */
    public static void injectObject(Object handler, ViewFinder finder, Object to, Boolean reverse) {
        Class<?> handlerClass = handler.getClass();
        Class<?> toClass = to.getClass();
        // getDeclaredFields returns only fields declared on that class itself, so annotated fields
        // and bean fields inherited from superclasses are not considered.
        Field[] field = handlerClass.getDeclaredFields();
        Field[] toField = toClass.getDeclaredFields();
        if (field != null && toField != null && field.length > 0 && toField.length > 0) {
            for (Field field1 : field) {
                ViewInject viewInject = field1.getAnnotation(ViewInject.class);//获取对象特殊注解
                BeanInject beanInject = field1.getAnnotation(BeanInject.class);
                // Fields missing either annotation are ignored.
                if (viewInject == null || beanInject == null) {
                    continue;
                }
                for (Field field2 : toField) {
                    try {
                        View childView = finder.findViewById(viewInject.value(), viewInject.parentId());
                        if (childView == null) {
                            continue;
                        }
                        if (childView instanceof TextView == false) {
                            continue;
                        }

                        String nameS;//判断注解名称
                        // An empty @BeanInject value falls back to the handler field's own name,
                        // so a field userName with @BeanInject("") pairs with the bean field
                        // userName.
                        if (beanInject.value()!=null&&beanInject.value().equals("")==false){
                            nameS = beanInject.value();
                        }else {
                            nameS = field1.getName();
                        }
                        TextView view = (TextView) childView;
                        String nameV = field2.getName();
                        //判断类和控件名称是否对应
                        if (nameS.equals(nameV) == false) {
                            continue;
                        }
                        if (reverse == false) {//将to对象的字段值注入到view中去
                            field2.setAccessible(true);
                            field1.setAccessible(true);
                            // The getter is looked up by name and must be public, since getMethod
                            // ignores non-public methods; field phone needs getPhone(), and a
                            // missing getter throws NoSuchMethodException, which the outer catch
                            // logs.
                            Method getMethod = toClass.getMethod("get" + upperFirstChar(field2.getName()));
                            Object obj = getMethod.invoke(to);
                            String value = "";
                            // Null shows as empty text; other values use their toString, so 12.5f
                            // becomes 12.5.
                            if (obj != null){value = value+obj;}
                            view.setText(value);
                        }else {//将view中的该控件值注入到to对象的字段值中去
                            field2.setAccessible(true);
                            field1.setAccessible(true);
                            try {
                                // Class.cast passes only for field types that accept a String,
                                // such as String or CharSequence. Float is converted in the
                                // fallback; any other type makes the fallback set throw, which
                                // the outer catch logs.
                                field2.set(to, field2.getType().cast(view.getText().toString()));
                            }catch (Exception e){
                                field2.set(to, field2.getType() == Float.class ? Float.valueOf(view.getText().toString()) : view.getText().toString());
                            }

                            //转义部分类型
                            if (field2.getType() == Float.class){
                                field2.set(to, Float.valueOf(view.getText().toString()));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            }
        }
    }

    public static String upperFirstChar(String str) {
        if (str != null && str.length() > 0) {
            // replaceFirst treats the first character as a regular expression and replaces its
            // first match, so name becomes Name; null or empty input yields an empty string.
            return str.replaceFirst(str.substring(0, 1), str.substring(0, 1).toUpperCase());
        } else {
            return "";
        }
    }
}
