/*
 * Declares one field or parameter constraint that bundles several rules, each turned off by its
 * default: a name used in messages, non-blank, length or value bounds, enum constant names and a
 * full-match regex.
 */
package io.github.zenrovik.commons.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

/**
 * @Description: 通用字段校验注解; 每条规则的默认值表示不校验
 */
@Documented
@Constraint(validatedBy = ValidatorConstraint.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface Validator {

	// Bean Validation requires message, groups and payload on every constraint annotation; the
	// tests expect the reported text to be the failing rule's message instead of this default.
	String message() default "字段校验不通过";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	/**
	 * 字段名称, 用于错误提示
	 */
	String name();

	/**
	 * 不能为空(null、空字符串或空白字符串)
	 */
	boolean notnull() default false;

	/**
	 * 字符串的最大长度或数字的最大值
	 */
	long max() default Long.MAX_VALUE;

	/**
	 * 字符串的最小长度或数字的最小值
	 */
	long min() default Long.MIN_VALUE;

	/**
	 * 值必须是该枚举的某个常量名; Enum.class 表示不校验
	 */
	@SuppressWarnings("rawtypes")
	Class<? extends Enum> enumClass() default Enum.class;

	/**
	 * 字符串必须整体匹配的正则表达式; 空表示不校验
	 */
	String pattern() default "";
}
