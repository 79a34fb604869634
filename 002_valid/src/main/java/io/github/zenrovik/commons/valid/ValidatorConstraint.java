/*
 * Bridges the Jakarta Bean Validation contract to a shared base checker: initialize copies the
 * annotation's settings into the base, and isValid delegates to it with a callback that reports
 * the base's message. Bean Validation calls initialize before isValid.
 */
package io.github.zenrovik.commons.valid;

import io.github.zenrovik.commons.valid.common.BaseValidatorConstraint;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/**
 * @Description: 通用验证器
 */
public class ValidatorConstraint extends BaseValidatorConstraint implements ConstraintValidator<Validator, Object> {

	@Override
	public void initialize(Validator annotation) {
		super.init(annotation.name(), annotation.notnull(), annotation.max(), annotation.min(), annotation.enumClass(),
				annotation.pattern());
		ConstraintValidator.super.initialize(annotation);
	}
	
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
		// The lambda captures this call's context, so any message goes to the current validation.
		return super.isValid(value, (message)-> customMessageForValidation(constraintValidatorContext, message));
	}

	/**
	 * 自定义错误提示
	 * @param constraintContext 验证器上下文
	 * @param message 错误提示
	 */
	private void customMessageForValidation(ConstraintValidatorContext constraintContext, final String message) {
		// Without this, the annotation's default message would also be reported beside the custom
		// one.
		constraintContext.disableDefaultConstraintViolation();
		constraintContext.buildConstraintViolationWithTemplate(message)
				.addConstraintViolation();
	}
}
