/*
 * Holds one set of rules taken from a Validator annotation and checks a value against them,
 * producing only the first failing message. init must run before isValid; a null enum list or null
 * pattern turns that rule off.
 */
package io.github.zenrovik.commons.valid.common;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * @Description: 通用验证器的校验规则; 值违反某条规则时把提示交给回调并返回 false
 */
public abstract class BaseValidatorConstraint {

	private String name;

	private boolean notnull;

	private long max;

	private long min;

	/**
	 * 枚举常量名; null 表示不校验
	 */
	private List<String> enumNames;

	private Pattern pattern;

	@SuppressWarnings("rawtypes")
	protected void init(String name, boolean notnull, long max, long min, Class<? extends Enum> enumClass, String pattern) {
		this.name = name;
		this.notnull = notnull;
		this.max = max;
		this.min = min;
		// Enum.class itself is not an enum type, so the default yields null and skips the enum
		// rule.
		this.enumNames = enumClass.isEnum()
				? Arrays.stream(enumClass.getEnumConstants()).map(Enum::name).toList() : null;
		this.pattern = pattern.isEmpty() ? null : Pattern.compile(pattern);
	}

	/**
	 * 按顺序校验: 非空、最小/最大、枚举、正则; 只报告第一条不通过的规则
	 */
	protected boolean isValid(Object value, Consumer<String> callback) {
		String message = check(value);
		if (message == null) {
			return true;
		}
		callback.accept(message);
		return false;
	}

	private String check(Object value) {
		// Null and blank strings share the notnull rule; null then passes every other rule, but a
		// blank string goes on, so "  " with min 2 passes the length check.
		if (value == null || value instanceof String s && s.isBlank()) {
			if (notnull) {
				return name + "不能为空";
			}
			if (value == null) {
				return null;
			}
		}
		if (value instanceof String s) {
			if (s.length() < min) {
				return name + "长度不能小于" + min;
			}
			if (s.length() > max) {
				return name + "长度不能大于" + max;
			}
		} else if (value instanceof Number n) {
			// Numbers compare as doubles against inclusive bounds, so 99.5 fails max 99; values
			// that are neither String nor Number skip the range rules.
			if (n.doubleValue() < min) {
				return name + "不能小于" + min;
			}
			if (n.doubleValue() > max) {
				return name + "不能大于" + max;
			}
		}
		// The enum and pattern rules test toString, so they apply to any non-null type.
		if (enumNames != null && !enumNames.contains(value.toString())) {
			return name + "必须是" + enumNames + "之一";
		}
		if (pattern != null && !pattern.matcher(value.toString()).matches()) {
			return name + "格式不正确";
		}
		return null;
	}
}
