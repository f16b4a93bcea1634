/*
 * Field annotation kept at runtime, so its optional name in value can be read through reflection
 * while the app runs.
 */
package core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在带 @ViewInject 的控件字段上，InjectUtil 按它在对象中找同名字段注入值；
 * value 为空时用控件字段自己的名字
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanInject {
    String value() default "";
}
