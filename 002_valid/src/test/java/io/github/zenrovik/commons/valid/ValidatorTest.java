/*
 * Runs the Validator annotation through a real Bean Validation validator, both on whole Product
 * objects and on single property values, and checks the exact messages produced.
 */
package io.github.zenrovik.commons.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import org.junit.jupiter.api.Test;

class ValidatorTest {

	enum Color {
		RED, GREEN
	}

	static class Product {
		@Validator(name = "名称", notnull = true, max = 5)
		String name;

		@Validator(name = "颜色", enumClass = Color.class)
		String color;

		@Validator(name = "编码", pattern = "[A-Z]{2}\\d{3}")
		String code;

		@Validator(name = "数量", min = 1, max = 99)
		Integer count;

		@Validator(name = "备注", min = 2)
		String remark;

		Product(String name, String color, String code) {
			this.name = name;
			this.color = color;
			this.code = code;
		}
	}

	private final jakarta.validation.Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

	/**
	 * A Set, because violations of different fields come back in no fixed order; each broken field
	 * contributes one message.
	 */
	private Set<String> messages(Product product) {
		return validator.validate(product).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
	}

	/**
	 * validateValue checks one property against a candidate value without building a Product.
	 */
	private List<String> messages(String property, Object value) {
		return validator.validateValue(Product.class, property, value).stream().map(ConstraintViolation::getMessage).toList();
	}

	@Test
	void reportsOneCustomMessagePerBrokenField() {
		assertEquals(Set.of(), messages(new Product("苹果", "RED", "AB123")));
		// Null color and code pass because neither field sets notnull; count and remark also stay
		// null here.
		assertEquals(Set.of(), messages(new Product("苹果", null, null)));
		assertEquals(Set.of("名称不能为空", "颜色必须是[RED, GREEN]之一", "编码格式不正确"),
				messages(new Product("", "BLUE", "AB1234")));
		assertEquals(Set.of("名称长度不能大于5"), messages(new Product("苹果香蕉橘子", "GREEN", "XY000")));
	}

	@Test
	void appliesEachRule() {
		assertEquals(List.of("名称不能为空"), messages("name", null));
		assertEquals(List.of("名称不能为空"), messages("name", "  "));
		assertEquals(List.of(), messages("name", "12345"));
		assertEquals(List.of("数量不能小于1"), messages("count", 0));
		assertEquals(List.of("数量不能大于99"), messages("count", 100));
		// Bounds are inclusive: 99 equals max and passes, like the five-character name above.
		assertEquals(List.of(), messages("count", 99));
		assertEquals(List.of("备注长度不能小于2"), messages("remark", "备"));
		assertEquals(List.of(), messages("remark", null));
		// The pattern must match the whole string, so a leading x fails even though AB123 follows.
		assertEquals(List.of("编码格式不正确"), messages("code", "xAB123"));
	}
}
